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
    public void startsOnHomeTab() {
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.main_fra) instanceof HomeFra);
    }

    @Test
    public void mineTabShowsColouredAndServiceAndLifeAskForLoginWhileLoggedOut() {
        click(main, R.id.main_bottom_bar_mine);
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.main_fra) instanceof MineFra);
        assertEquals(main.getResources().getColor(R.color.color_app_01),
                ((RadioButton) main.findViewById(R.id.main_bottom_bar_mine)).getCurrentTextColor());
        assertEquals(main.getResources().getColor(R.color.color_app_02),
                ((RadioButton) main.findViewById(R.id.main_bottom_bar_home)).getCurrentTextColor());
        for (int tab : new int[] {R.id.main_bottom_bar_service, R.id.main_bottom_bar_life}) {
            click(main, tab);
            assertEquals(LoginAc.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
            assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.main_fra) instanceof MineFra);
        }
    }
}
