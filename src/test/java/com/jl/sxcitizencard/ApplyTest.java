/*
 * Exercises the card application flow end to end against the StandInServer. It covers the status
 * query that chooses between login, the binding message and ApplyAc, and step one's dictionary
 * pickers, photo upload and the codes it passes on. It also covers step two's bank, site and date
 * pickers and submission, re-login after the server rejects an expired token, and the order in
 * which missing fields are reported. Pickers are driven through the real IosDialog rows found by
 * their text, and every asynchronous step waits through waitUntil.
 */
package com.jl.sxcitizencard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.jl.sxcitizencard.ac.ApplyAc;
import com.jl.sxcitizencard.ac.ApplyNextAc;
import com.jl.sxcitizencard.ac.LoginAc;
import com.jl.sxcitizencard.ac.MyWebview;
import com.jl.sxcitizencard.bean.UserInfo;
import com.jl.sxcitizencard.util.UrlUtils;
import com.jl.sxcitizencard.util.UserManegment;

import java.io.File;
import java.io.FileOutputStream;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Card application: status query, step 1 (ApplyAc) and step 2 (ApplyNextAc). */
public class ApplyTest extends AppTest {
    /** Bound to 王五, whose card type, nationality, nation and bank are blank. */
    private static final String OPEN_PHONE = "13800000003", OPEN_PASSWORD = "112233", OPEN_ZJHM = "330602199202023456";

    /**
     * Reads the displayed text of the view with this id, which must be a TextView.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void setText(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    /**
     * Depth-first search of the view tree for the first TextView whose text matches exactly,
     * returning null when none does so callers can retry.
     */
    private static TextView findText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return (TextView) view;
        }
        // The instanceof test in the loop condition ends the loop at once for leaf views.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            TextView found = findText(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Taps the picker until its action sheet holds name (its list has come), checks that a user could tap it, then picks name. */
    private void pick(final Activity activity, final int id, final String name) throws Exception {
        // Each round reopens the sheet. Until the dictionary request answers, the sheet lacks the
        // name, so it is dismissed and the click repeated. Clickability is asserted only once the
        // row is found, because performClick fires the listener even on a view a user could not
        // tap.
        waitUntil(() -> {
            click(activity, id);
            Dialog sheet = ShadowDialog.getLatestDialog();
            TextView item = findText(sheet.getWindow().getDecorView(), name);
            if (item == null) {
                sheet.dismiss();
                return false;
            }
            assertTrue(activity.findViewById(id).isClickable());
            item.performClick();
            return true;
        });
        // Flushes the work posted by the row tap before the caller inspects the screen.
        idle();
    }

    private void applyFromHome() throws Exception {
        click(main, R.id.main_bottom_bar_home);
        click(main, R.id.home_apply_img);
        // Waits for either outcome of the status request: an activity started from main, or a
        // dialog showing the binding message. Because && binds tighter than ||, the dialog check
        // forms a single branch.
        waitUntil(() -> shadowOf(main).peekNextStartedActivity() != null || ShadowDialog.getLatestDialog() != null
                && findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "进行该操作前请在我的界面进行人员绑定!") != null);
    }

    private ApplyAc openApply(String phone, String password) throws Exception {
        login(phone, password);
        applyFromHome();
        return next(main, ApplyAc.class);
    }

    /** 张三's step 1, once the server's codes show. */
    private ApplyAc openApply() throws Exception {
        final ApplyAc applyAc = openApply(PHONE, PASSWORD);
        // Step one fills nation and nationality from the server and replaces the certificate
        // placeholder, so the test waits for all three before using the form.
        waitUntil(() -> !text(applyAc, R.id.apply_nation).isEmpty() && !text(applyAc, R.id.apply_nationality).isEmpty()
                && !"请选择".equals(text(applyAc, R.id.apply_certificate_tv)));
        return applyAc;
    }

    /** 王五's step 1 with 外国人护照, 中国，大陆 and 回族 picked. */
    private ApplyAc pickStepOne() throws Exception {
        // Uses the account whose fields are blank, so these pickers stay clickable and must be
        // chosen by hand.
        ApplyAc applyAc = openApply(OPEN_PHONE, OPEN_PASSWORD);
        pick(applyAc, R.id.apply_certificate_tv, "外国人护照");
        pick(applyAc, R.id.apply_nationality, "中国，大陆");
        pick(applyAc, R.id.apply_nation, "回族");
        return applyAc;
    }

    private ApplyNextAc openApplyNext() throws Exception {
        ApplyAc applyAc = openApply();
        click(applyAc, R.id.apply_next);
        final ApplyNextAc nextAc = next(applyAc, ApplyNextAc.class);
        // Step two is ready once the bank field shows text.
        waitUntil(() -> !text(nextAc, R.id.apply_bank).isEmpty());
        return nextAc;
    }

    private void pickDate(Activity activity, int id, int year, int month, int day) {
        click(activity, id);
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Month numbers start at 0 here, so (2020, 2, 5) means March 5 and the field should read
        // 20200305.
        dialog.updateDate(year, month, day);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    @Test
    public void statusQueryOpensApplyBindMessageOrLogin() throws Exception {
        click(main, R.id.main_bottom_bar_home);
        click(main, R.id.home_apply_img);
        // While logged out, the apply button goes straight to LoginAc.
        assertEquals(LoginAc.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        login(PHONE, PASSWORD);
        applyFromHome();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(ApplyAc.class.getName(), intent.getComponent().getClassName());
        // The UserInfo extra carries the server's aae330 value for the first account, expected to
        // be "00".
        assertEquals("00", ((UserInfo) intent.getSerializableExtra("UserInfo")).getAae330());
        click(main, R.id.main_bottom_bar_service);
        click(main, R.id.service_card_apply);
        // The service tab's entry runs the same status query and passes the same bound id number.
        waitUntil(() -> shadowOf(main).peekNextStartedActivity() != null);
        assertEquals(ZJHM, ((UserInfo) shadowOf(main).getNextStartedActivity().getSerializableExtra("UserInfo")).getAac002());

        click(main, R.id.main_bottom_bar_mine);
        click(main, R.id.mine_login);
        // Logs in with an account that has no bound person, so no activity is started and
        // applyFromHome's wait ends on the binding message.
        login("13800000002", "654321");
        applyFromHome();
        assertEquals(null, shadowOf(main).peekNextStartedActivity());
        // All requests across the three logins still went through the single shared queue.
        assertOneRequestQueue();
    }

    @Test
    public void stepOneLoadsDictionariesPicksUploadsPhotoAndPassesCodes() throws Exception {
        ApplyAc applyAc = pickStepOne();
        assertEquals("王五", text(applyAc, R.id.apply_certificate_name));
        assertEquals("外国人护照", text(applyAc, R.id.apply_certificate_tv));
        assertEquals("回族", text(applyAc, R.id.apply_nation));

        File picked = new File(applyAc.getCacheDir(), "picked.jpg");
        writeJpeg(picked);
        File storage = Environment.getExternalStorageDirectory();
        // Points external storage at a folder that does not exist, so the first pick fails with
        // the permission toast; the second pick, with storage restored, leads to a crop intent.
        ShadowEnvironment.setExternalStorageDirectory(new File(storage, "missing").toPath());
        click(applyAc, R.id.apply_up_photo);
        shadowOf(applyAc).receiveResult(shadowOf(applyAc).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(picked)));
        assertEquals("请检查手机存储等权限", ShadowToast.getTextOfLatestToast());
        ShadowEnvironment.setExternalStorageDirectory(storage.toPath());
        click(applyAc, R.id.apply_up_photo);
        shadowOf(applyAc).receiveResult(shadowOf(applyAc).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(picked)));
        Intent crop = shadowOf(applyAc).getNextStartedActivity();
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        // The app reads the cropped image from cutcamera.jpg on external storage, so the test
        // writes that file before returning the crop result with no data.
        writeJpeg(new File(Environment.getExternalStorageDirectory(), "cutcamera.jpg"));
        shadowOf(applyAc).receiveResult(crop, Activity.RESULT_OK, null);
        waitUntil(() -> "上传成功".equals(ShadowToast.getTextOfLatestToast()));
        // A successful upload leaves a long string in the person's aac100 field on the server.
        assertTrue(server.person(OPEN_ZJHM).getString("aac100").length() > 20);

        click(applyAc, R.id.apply_next);
        UserInfo userInfo = (UserInfo) shadowOf(applyAc).getNextStartedActivity().getSerializableExtra("userInfo");
        // The picked labels reach step two as codes, and the birth date matches characters 7 to 14
        // of the account's 18-character id number.
        assertEquals("08", userInfo.getAac058());
        assertEquals("03", userInfo.getAac005());
        assertEquals("CHN", userInfo.getAac161());
        assertEquals("19920202", userInfo.getAac006());
    }

    private static void writeJpeg(File file) throws Exception {
        // Creates the parent folders first so writing works in a fresh sandbox; a blank 60 by 60
        // JPEG is enough for the app to decode.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
    }

    @Test
    public void stepTwoPicksBankSiteAndDatesThenSubmits() throws Exception {
        ApplyAc applyAc = pickStepOne();
        click(applyAc, R.id.apply_next);
        ApplyNextAc nextAc = next(applyAc, ApplyNextAc.class);
        // For this account the address comes prefilled from the server.
        assertEquals("绍兴市越城区中兴路3号", text(nextAc, R.id.apply_address));
        pick(nextAc, R.id.apply_bank, "中国银行");
        pick(nextAc, R.id.apply_card_bank_site_tv, "偏门支行");
        // Months start at 0, so (2020, 2, 5) shows 20200305 and (2040, 11, 25) shows 20401225.
        pickDate(nextAc, R.id.apply_certificate_date_tv, 2020, 2, 5);
        assertEquals("20200305", text(nextAc, R.id.apply_certificate_date_tv));
        pickDate(nextAc, R.id.apply_certificate_expiration_date_tv, 2040, 11, 25);
        assertEquals("20401225", text(nextAc, R.id.apply_certificate_expiration_date_tv));
        // Switching the bank clears the site picked for the previous bank, so the next submit
        // stops at the site check.
        pick(nextAc, R.id.apply_bank, "中国工商银行");
        click(nextAc, R.id.apply_btn);
        assertEquals("请选择银行网点", ShadowToast.getTextOfLatestToast());
        pick(nextAc, R.id.apply_bank, "中国银行");
        pick(nextAc, R.id.apply_card_bank_site_tv, "偏门支行");

        click(nextAc, R.id.apply_btn);
        waitUntil(() -> "申领成功".equals(ShadowToast.getTextOfLatestToast()));
        JSONObject application = server.applications().get(0);
        assertEquals("08", application.getString("aac058"));
        assertEquals("CHN", application.getString("aac161"));
        assertEquals("03", application.getString("aac005"));
        // The record the server stored carries the step-one codes, the bank and site codes and the
        // issue date exactly as submitted.
        assertEquals("10400", application.getString("aae008"));
        assertEquals("100000715", application.getString("azf331"));
        assertEquals("20200305", application.getString("aab098"));
        // A successful submission moves the person's aae330 away from "00".
        assertNotEquals("00", server.person(OPEN_ZJHM).getString("aae330"));

        // After success the app opens MyWebview on shimingshenling. Its back press must start
        // MainActivity with CLEAR_TOP, which only happens when the RETURN extra is "0".
        MyWebview web = next(nextAc, MyWebview.class);
        assertEquals(UrlUtils.shimingshenling, shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadedUrl());
        web.onBackPressed();
        Intent home = shadowOf(web).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertOneRequestQueue();
    }

    @Test
    public void stepTwoSubmitAnsweredWith9998LogsInAgain() throws Exception {
        ApplyNextAc nextAc = openApplyNext();
        pickDate(nextAc, R.id.apply_certificate_date_tv, 2020, 2, 5);
        pickDate(nextAc, R.id.apply_certificate_expiration_date_tv, 2040, 2, 5);
        // This account's bank is prefilled, so only the site needs picking.
        pick(nextAc, R.id.apply_card_bank_site_tv, "工行绍兴市分行");
        final String old = UserManegment.getInstance().getLoginInfo(main).getAccess_token();
        // Expiring the saved token makes the server reject the submission. The app must log in
        // again with the stored phone number and password and save the new token, while no
        // application is recorded.
        server.expire(old);
        click(nextAc, R.id.apply_btn);
        // Waits for the persisted token to change, then checks that it equals the server's current
        // token for that phone number.
        waitUntil(() -> !UserManegment.getInstance().getLoginInfo(main).getAccess_token().equals(old));
        assertEquals(server.token(PHONE), UserManegment.getInstance().getLoginInfo(main).getAccess_token());
        assertTrue(server.applications().isEmpty());
    }

    @Test
    public void prefilledPickersAreLockedAndValidationStopsAtTheFirstMissingFieldInFormOrder() throws Exception {
        ApplyAc applyAc = openApply();
        assertEquals("居民身份证（户口簿）", text(applyAc, R.id.apply_certificate_tv));
        assertEquals("中国，大陆", text(applyAc, R.id.apply_nationality));
        // Fields the server prefilled are made non-clickable, so their pickers cannot be opened.
        assertFalse(applyAc.findViewById(R.id.apply_certificate_tv).isClickable());
        assertFalse(applyAc.findViewById(R.id.apply_nation).isClickable());
        // Both fields are cleared, so the first toast proves the number is checked before the
        // name.
        setText(applyAc, R.id.apply_certificate_number, "");
        setText(applyAc, R.id.apply_certificate_name, "");
        click(applyAc, R.id.apply_next);
        assertEquals("证件号码不能为空", ShadowToast.getTextOfLatestToast());
        setText(applyAc, R.id.apply_certificate_number, ZJHM);
        click(applyAc, R.id.apply_next);
        assertEquals("姓名不能为空", ShadowToast.getTextOfLatestToast());
        setText(applyAc, R.id.apply_certificate_name, "张三");
        click(applyAc, R.id.apply_next);
        final ApplyNextAc nextAc = next(applyAc, ApplyNextAc.class);
        waitUntil(() -> !text(nextAc, R.id.apply_bank).isEmpty());
        assertEquals("中国工商银行", text(nextAc, R.id.apply_bank));
        assertFalse(nextAc.findViewById(R.id.apply_bank).isClickable());
        assertEquals("绍兴市越城区胜利路1号", text(nextAc, R.id.apply_address));
        click(nextAc, R.id.apply_btn);
        // Step two reports the issue date, the expiry date, the address and then the site, one at
        // a time in that order.
        assertEquals("请选择发证证期", ShadowToast.getTextOfLatestToast());
        pickDate(nextAc, R.id.apply_certificate_date_tv, 2020, 2, 5);
        click(nextAc, R.id.apply_btn);
        assertEquals("请选择证件有效截止日期", ShadowToast.getTextOfLatestToast());
        pickDate(nextAc, R.id.apply_certificate_expiration_date_tv, 2040, 2, 5);
        setText(nextAc, R.id.apply_address, "");
        click(nextAc, R.id.apply_btn);
        assertEquals("请填写联系地址", ShadowToast.getTextOfLatestToast());
        setText(nextAc, R.id.apply_address, "绍兴");
        click(nextAc, R.id.apply_btn);
        assertEquals("请选择银行网点", ShadowToast.getTextOfLatestToast());
        // No failed validation ever reaches the server.
        assertTrue(server.applications().isEmpty());
    }
}
