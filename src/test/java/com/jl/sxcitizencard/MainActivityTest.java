package com.jl.sxcitizencard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.RadioButton;

import com.jl.sxcitizencard.ac.LoginAc;
import com.jl.sxcitizencard.fra.HomeFra;
import com.jl.sxcitizencard.fra.MineFra;

import org.junit.Test;

public class MainActivityTest extends AppTest {

    @Test
    public void startsOnHomeTabWithHomeColoured() {
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.main_fra) instanceof HomeFra);
        int chosen = main.getResources().getColor(R.color.color_app_01);
        int other = main.getResources().getColor(R.color.color_app_02);
        assertEquals(chosen, ((RadioButton) main.findViewById(R.id.main_bottom_bar_home)).getCurrentTextColor());
        assertEquals(other, ((RadioButton) main.findViewById(R.id.main_bottom_bar_mine)).getCurrentTextColor());
    }

    @Test
    public void mineTabShowsAndServiceAndLifeAskForLoginWhileLoggedOut() {
        click(main, R.id.main_bottom_bar_mine);
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.main_fra) instanceof MineFra);
        for (int tab : new int[] {R.id.main_bottom_bar_service, R.id.main_bottom_bar_life}) {
            click(main, tab);
            assertEquals(LoginAc.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
            assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.main_fra) instanceof MineFra);
        }
    }
}
