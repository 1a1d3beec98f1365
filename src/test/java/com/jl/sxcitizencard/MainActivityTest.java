/*
 * Checks that the app opens on the home tab, that the mine tab shows the selected colour, and that
 * the service and life tabs start LoginAc while logged out, leaving the current fragment in place.
 */
package com.jl.sxcitizencard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.RadioButton;

import com.jl.sxcitizencard.ac.LoginAc;
import com.jl.sxcitizencard.fra.HomeFra;
import com.jl.sxcitizencard.fra.MineFra;

import java.lang.reflect.Proxy;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.SSLSession;

import org.junit.Test;

public class MainActivityTest extends AppTest {

    @Test
    public void startsOnHomeTab() {
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.main_fra) instanceof HomeFra);
        // The home fragment's SSL set-up still checks host names: a peer with no certificate fails.
        SSLSession session = (SSLSession) Proxy.newProxyInstance(SSLSession.class.getClassLoader(), new Class<?>[] {SSLSession.class},
                (proxy, method, args) -> {
                    throw new SSLPeerUnverifiedException("no certificate");
                });
        assertFalse(HttpsURLConnection.getDefaultHostnameVerifier().verify("127.0.0.1", session));
    }

    @Test
    public void mineTabShowsColouredAndServiceAndLifeAskForLoginWhileLoggedOut() {
        click(main, R.id.main_bottom_bar_mine);
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.main_fra) instanceof MineFra);
        // color_app_01 is the selected tab's text colour and color_app_02 the colour of the
        // others.
        assertEquals(main.getResources().getColor(R.color.color_app_01),
                ((RadioButton) main.findViewById(R.id.main_bottom_bar_mine)).getCurrentTextColor());
        assertEquals(main.getResources().getColor(R.color.color_app_02),
                ((RadioButton) main.findViewById(R.id.main_bottom_bar_home)).getCurrentTextColor());
        // getNextStartedActivity consumes the intent, so each pass sees only its own tab's LoginAc
        // start; MineFra stays shown because the switch is refused.
        for (int tab : new int[] {R.id.main_bottom_bar_service, R.id.main_bottom_bar_life}) {
            click(main, tab);
            assertEquals(LoginAc.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
            assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.main_fra) instanceof MineFra);
        }
    }
}
