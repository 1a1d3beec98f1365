/*
 * Base for Robolectric tests that drive the app through its real screens. Before each test it
 * starts and resets the StandInServer, puts every StateValue field back to false or "default", and
 * launches MainActivity. The helpers run the main looper, poll for asynchronous Volley answers,
 * follow the activities the app starts, and perform the login flow the subclasses build on.
 */
package com.jl.sxcitizencard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import citizencard.server.StandInServer;
import com.android.volley.NetworkDispatcher;
import com.jl.sxcitizencard.ac.LoginAc;
import com.jl.sxcitizencard.util.StateValue;

import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Starts the stand-in server and the app from MainActivity, as a person would. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected static final String PHONE = "13800000001", PASSWORD = "123456", ZJHM = "330602199001011234";
    protected StandInServer server;
    protected ActivityController<MainActivity> mainController;
    protected MainActivity main;

    @Before
    public void startApp() {
        server = StandInServer.start();
        server.reset();
        StateValue.ISLOGIN = false;
        // These statics live for the whole JVM, so without this a login from an earlier test would
        // carry into this one.
        StateValue.ICNUMBER = StateValue.NAME = StateValue.TOKEN = StateValue.USERID = "default";
        StateValue.PHONENUMBER = StateValue.PASSWORD = StateValue.kmh = "default";
        mainController = Robolectric.buildActivity(MainActivity.class).setup();
        main = mainController.get();
        idle();
    }

    protected static void idle() {
        // Runs every task queued on the main looper, which is where click follow-ups and Volley
        // responses are delivered.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds (Volley answers on it), at most 10 s. */
    protected static void waitUntil(Callable<Boolean> condition) throws Exception {
        // Polls every 20 ms: each round idles the looper so pending responses get delivered, then
        // checks the condition, and gives up after 10000 ms.
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; Thread.sleep(20)) {
            idle();
            if (condition.call()) {
                return;
            }
        }
        fail("timed out");
    }

    /** Starts the activity that from asked for last, and checks its class. */
    protected static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // setup drives the activity through create, start and resume, so BaseActivity's hooks run
        // with the intent's extras.
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return activity;
    }

    /** Every request so far went through one shared queue: Volley's four network threads, no more. */
    protected static void assertOneRequestQueue() {
        int dispatchers = 0;
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            // Counts live NetworkDispatcher threads across the JVM, so a second RequestQueue would
            // start more threads and break the count.
            dispatchers += thread instanceof NetworkDispatcher ? 1 : 0;
        }
        assertEquals(4, dispatchers);
    }

    protected void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    /** Mine tab -> 立即登录 -> LoginAc, then back on the mine tab. */
    protected LoginAc login(String phone, String password) throws Exception {
        click(main, R.id.main_bottom_bar_mine);
        click(main, R.id.mine_login);
        final LoginAc loginAc = next(main, LoginAc.class);
        ((TextView) loginAc.findViewById(R.id.login_phone)).setText(phone);
        ((TextView) loginAc.findViewById(R.id.login_password)).setText(password);
        click(loginAc, R.id.login_btn);
        // With a blank field LoginAc only toasts and sends nothing, so there is nothing to wait
        // for. Otherwise the wait ends on finish after success or on any toast after failure.
        if (!phone.isEmpty() && !password.isEmpty()) {
            waitUntil(() -> loginAc.isFinishing() || ShadowToast.getLatestToast() != null);
        }
        // Replays the lifecycle MainActivity goes through when LoginAc closes over it.
        mainController.pause().resume();
        idle();
        return loginAc;
    }
}
