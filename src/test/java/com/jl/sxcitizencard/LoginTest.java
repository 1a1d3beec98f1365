/*
 * Covers login, its persistence across a restart, input and password errors, logout, and token
 * renewal after the server expires a token. Login state lives both in static StateValue fields and
 * in UserManegment's stored record; the restart test clears ISLOGIN so only the stored copy can
 * restore the session. storedToken reads the token UserManegment holds for main, which the renewal
 * tests compare before and after server.expire.
 */
package com.jl.sxcitizencard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.jl.sxcitizencard.ac.LoginAc;
import com.jl.sxcitizencard.ac.MyWebview;
import com.jl.sxcitizencard.util.StateValue;
import com.jl.sxcitizencard.util.UserManegment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class LoginTest extends AppTest {

    private String mineLoginText(MainActivity activity) {
        return ((TextView) activity.findViewById(R.id.mine_login)).getText().toString();
    }

    private String storedToken() {
        return UserManegment.getInstance().getLoginInfo(main).getAccess_token();
    }

    @Test
    public void loginIsStoredAndOutlivesARestart() throws Exception {
        // login returns the LoginAc it used; a finishing LoginAc means the login succeeded.
        assertTrue(login(PHONE, PASSWORD).isFinishing());
        assertTrue(StateValue.ISLOGIN);
        assertEquals("退出登录", mineLoginText(main));
        assertEquals(View.VISIBLE, main.findViewById(R.id.mine_msg_bond).getVisibility());

        StateValue.ISLOGIN = false; // a new process keeps only what was stored
        MainActivity restarted = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Lets the restarted activity's start-up work run before its login state is read.
        idle();
        // Each stored field must come back from storage alone, including the password and the
        // token the server issued to PHONE.
        assertTrue(UserManegment.getInstance().isLogin(restarted));
        UserManegment.LoginInfo info = UserManegment.getInstance().getLoginInfo(restarted);
        assertEquals("u1001", info.getUserid());
        assertEquals(server.token(PHONE), info.getAccess_token());
        assertEquals(ZJHM, info.getZjhm());
        assertEquals("张三", info.getXm());
        assertEquals(PHONE, info.getPhoneNumber());
        assertEquals(PASSWORD, info.getPassword());
        click(restarted, R.id.main_bottom_bar_mine);
        assertEquals("退出登录", mineLoginText(restarted));
    }

    @Test
    public void wrongPasswordShowsServerMessageAndEmptyFieldSendsNothing() throws Exception {
        LoginAc loginAc = login(PHONE, "bad");
        assertEquals("手机号或密码错误", ShadowToast.getTextOfLatestToast());
        assertFalse(loginAc.isFinishing());
        assertFalse(UserManegment.getInstance().isLogin(main));

        // The empty-field attempts must be rejected before any request: the 300 ms sleep and idle
        // give a stray request time to land, and a null server token for PHONE shows none got
        // through.
        login(PHONE, "");
        assertEquals("密码不能为空", ShadowToast.getTextOfLatestToast());
        login("", PASSWORD);
        assertEquals("手机号不能为空", ShadowToast.getTextOfLatestToast());
        Thread.sleep(300);
        idle();
        assertNull(server.token(PHONE));
    }

    @Test
    public void logoutClearsLoginAndHidesRows() throws Exception {
        login(PHONE, PASSWORD);
        // While logged in, mine_login acts as the logout button.
        click(main, R.id.mine_login);
        assertEquals("退出登录成功!", ShadowToast.getTextOfLatestToast());
        assertFalse(StateValue.ISLOGIN);
        assertFalse(UserManegment.getInstance().isLogin(main));
        assertEquals("立即登录", mineLoginText(main));
        assertEquals(View.GONE, main.findViewById(R.id.mine_msg_bond).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.mine_msg_update).getVisibility());
    }

    @Test
    public void aboutOpensServerUrlAndExpiredTokenIsRefreshedByHeartbeat() throws Exception {
        login(PHONE, PASSWORD);
        click(main, R.id.mine_about);
        // The about page starts asynchronously, so wait for its intent before taking it.
        waitUntil(() -> shadowOf(main).peekNextStartedActivity() != null);
        MyWebview about = next(main, MyWebview.class);
        assertEquals(System.getProperty("citizencard.server") + "/ytjApp/app/pages/guanyu.html",
                shadowOf((WebView) about.findViewById(R.id.webview)).getLastLoadedUrl());

        // Expiring the token and opening about again must make the app get a new one, equal to
        // what the server now holds for PHONE.
        String old = storedToken();
        server.expire(old);
        click(main, R.id.mine_about);
        waitUntil(() -> !storedToken().equals(old));
        assertEquals(server.token(PHONE), storedToken());
    }

    @Test
    public void homeApplyAnsweredWith9998LogsInAgain() throws Exception {
        login(PHONE, PASSWORD);
        String old = storedToken();
        // Same expiry, reached through the home apply shortcut; both the stored token and
        // StateValue.TOKEN must move off the old value.
        server.expire(old);
        click(main, R.id.main_bottom_bar_home);
        click(main, R.id.home_apply_img);
        waitUntil(() -> !storedToken().equals(old));
        assertEquals(server.token(PHONE), storedToken());
        assertNotEquals(old, StateValue.TOKEN);
    }
}
