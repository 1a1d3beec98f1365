/*
 * Opens web pages from the mine tab and calls the JavaScript interface registered as "android"
 * directly. It checks the user data the interface returns, its dialogs, token renewal followed by
 * a reload, recharge navigation, photo upload and closing the page. Normally MyWebview is used.
 * With SDK_INT forced to 19 MyXwalkview opens instead, and the bridge sits on a WebView that is
 * the XWalkView's first child. Calls that show UI run on a separate thread, as page script would,
 * and the main looper is idled afterwards.
 */
package com.jl.sxcitizencard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Build;
import android.webkit.WebView;
import android.widget.TextView;

import com.jl.sxcitizencard.ac.MyWebview;
import com.jl.sxcitizencard.ac.MyXwalkview;
import com.jl.sxcitizencard.util.IosDialogUtil;
import com.jl.sxcitizencard.util.MyWebViewJS;
import com.jl.sxcitizencard.util.MyXWalkViewJS;
import com.jl.sxcitizencard.util.StateValue;
import com.jl.sxcitizencard.util.UrlUtils;
import com.jl.sxcitizencard.util.UserManegment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;
import org.xwalk.core.XWalkView;

/** Web pages opened from the mine tab and the calls their JavaScript makes into the app. */
public class WebBridgeTest extends AppTest {

    private String storedToken() {
        return UserManegment.getInstance().getLoginInfo(main).getAccess_token();
    }

    /** Calls the bridge as page script does, on a thread of its own, then lets the main looper run. */
    private static void onBridgeThread(Runnable call) throws Exception {
        // A throwable on the worker thread would otherwise be lost; it is kept and rethrown as
        // AssertionError on the test thread after join.
        AtomicReference<Throwable> failure = new AtomicReference<>();
        Thread thread = new Thread(() -> {
            try {
                call.run();
            } catch (Throwable t) {
                failure.set(t);
            }
        });
        thread.start();
        thread.join();
        if (failure.get() != null) {
            throw new AssertionError(failure.get());
        }
        // Runs whatever the bridge posted to the main looper so its dialog state can be asserted.
        idle();
    }

    @Test
    public void webViewBridgeServesLoginAndDoesItsWork() throws Exception {
        login(PHONE, PASSWORD);
        click(main, R.id.mine_advice);
        final MyWebview page = next(main, MyWebview.class);
        WebView webView = page.findViewById(R.id.webview);
        final ShadowWebView shadow = shadowOf(webView);
        assertEquals(UrlUtils.yijianfankui, shadow.getLastLoadedUrl());
        assertTrue(webView.getSettings().getJavaScriptEnabled());
        MyWebViewJS js = (MyWebViewJS) shadow.getJavascriptInterface("android");

        // These come from PHONE's login record and its binding.
        assertEquals(ZJHM, js.getICNumber());
        assertEquals("张三", js.getName());
        assertEquals("u1001", js.getUserId());
        assertEquals(storedToken(), js.getdAccess_token());
        assertEquals(PHONE, js.getPhoneNumber());

        // showToast shows a dialog with dialog_txt, not an Android Toast.
        onBridgeThread(() -> js.showToast("已提交"));
        assertEquals("已提交", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_txt)).getText().toString());
        onBridgeThread(() -> js.showLoading("加载中"));
        assertTrue(IosDialogUtil.progressDialog.isShowing());
        onBridgeThread(js::closeLoading);
        assertFalse(IosDialogUtil.progressDialog.isShowing());

        final String old = storedToken();
        js.updateToken();
        // Waits for both a new token and exactly one reload, so the reload is tied to the renewal.
        waitUntil(() -> !storedToken().equals(old) && shadow.getReloadInvocations() == 1);
        assertEquals(server.token(PHONE), storedToken());

        js.recharge("K001", "G01", "1");
        assertEquals("K001", StateValue.kmh);
        // recharge stores the card number in StateValue.kmh and opens the order page with its
        // three arguments as kmh, gacode and czbz.
        assertEquals(UrlUtils.shishidingdan + "?kmh=K001&gacode=G01&czbz=1",
                shadowOf(page).getNextStartedActivity().getStringExtra("URL"));

        File photo = new File(page.getCacheDir(), "photo.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // A real 60x60 JPEG file, not empty bytes, is given to the upload.
            Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        js.updatePhoto(photo.getPath());
        // Two reloads: the one after updateToken plus the one after the upload.
        waitUntil(() -> shadow.getReloadInvocations() == 2);
        assertEquals("上传成功", ShadowToast.getTextOfLatestToast());
        // After the upload the server's record for ZJHM has a non-empty aac100.
        assertNotEquals("", server.person(ZJHM).getString("aac100"));

        js.finishThisPage();
        assertTrue(page.isFinishing());
    }

    @Test
    public void bindingFromThePageLetsHomeApplyQueryTheCard() throws Exception {
        login("13800000002", "654321");
        click(main, R.id.mine_msg_bond);
        MyWebview page = next(main, MyWebview.class);
        assertEquals(UrlUtils.renyuanbangding, shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());
        MyWebViewJS js = (MyWebViewJS) shadowOf((WebView) page.findViewById(R.id.webview)).getJavascriptInterface("android");
        // Binding through the page's bridge replaces the stored ID and name, after which home
        // apply opens the progress-query page instead of asking for binding.
        js.saveUserICNumberAndName("330602198505052345", "李四");
        assertEquals("李四", js.getName());

        click(main, R.id.main_bottom_bar_home);
        click(main, R.id.home_apply_img);
        waitUntil(() -> shadowOf(main).peekNextStartedActivity() != null);
        assertEquals(UrlUtils.gerenzhikajinduchaxun, shadowOf(main).getNextStartedActivity().getStringExtra("URL"));
    }

    @Test
    public void oldDevicesUseXWalkViewWithTheSameBridge() throws Exception {
        int sdk = Build.VERSION.SDK_INT;
        // SDK 19 takes the XWalkView path; finally restores the real value so later tests are
        // unaffected.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 19);
        try {
            login(PHONE, PASSWORD);
            click(main, R.id.mine_advice);
            MyXwalkview page = next(main, MyXwalkview.class);
            XWalkView xWalkView = page.findViewById(R.id.xwalkview);
            // The XWalkView's first child is a WebView, so the same shadow checks apply.
            final ShadowWebView shadow = shadowOf((WebView) xWalkView.getChildAt(0));
            assertEquals(UrlUtils.yijianfankui, shadow.getLastLoadedUrl());
            MyXWalkViewJS js = (MyXWalkViewJS) shadow.getJavascriptInterface("android");
            assertEquals(ZJHM, js.getICNumber());

            final String old = storedToken();
            js.updateToken();
            waitUntil(() -> !storedToken().equals(old) && shadow.getReloadInvocations() == 1);

            js.recharge("K002", "G02", "0");
            // Here recharge starts another MyXwalkview rather than MyWebview.
            assertEquals(MyXwalkview.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
            js.finishThisPage();
            assertTrue(page.isFinishing());
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
    }
}
