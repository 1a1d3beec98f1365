/*
 * Checks the rows of the mine tab, the home shortcuts and the service menu: which URL each opens
 * in MyWebview, which first need login or a person binding, and how home shortcuts scroll the
 * service tab to a section. opens clicks a view and consumes the next started intent, so each
 * check sees only its own click. Tests that need binding log in with a second account that starts
 * unbound and bind it by calling saveICNumberAndName directly.
 */
package com.jl.sxcitizencard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ScrollView;
import android.widget.TextView;

import com.jl.sxcitizencard.ac.LoginAc;
import com.jl.sxcitizencard.ac.MyWebview;
import com.jl.sxcitizencard.fra.ServiceFra;
import com.jl.sxcitizencard.util.UrlUtils;
import com.jl.sxcitizencard.util.UserManegment;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Mine tab rows, home shortcuts and the service menu. */
public class MenuTest extends AppTest {

    /** Clicks the view and returns the URL of the web page it opened. */
    private String opens(int id) {
        click(main, id);
        // Null if the click only showed a toast, in which case the next line throws
        // NullPointerException.
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(MyWebview.class.getName(), intent.getComponent().getClassName());
        return intent.getStringExtra("URL");
    }

    @Test
    public void mineShowsCacheSizeAndClearsIt() throws Exception {
        // A 3 KB file in the cache dir makes the shown size non-zero in KB; clearing must delete
        // it and show "0K".
        File cached = new File(main.getCacheDir(), "page.bin");
        try (FileOutputStream out = new FileOutputStream(cached)) {
            out.write(new byte[3 * 1024]);
        }
        click(main, R.id.main_bottom_bar_mine);
        TextView cacheTv = main.findViewById(R.id.mine_cache_tv);
        assertTrue(cacheTv.getText().toString().endsWith("KB"));
        click(main, R.id.mine_cache);
        assertEquals("缓存已清理", ShadowToast.getTextOfLatestToast());
        assertEquals("0K", cacheTv.getText().toString());
        assertFalse(cached.exists());
    }

    @Test
    public void mineWebEntriesOpenTheirPagesAndModifyNeedsBinding() throws Exception {
        login("13800000002", "654321");
        click(main, R.id.mine_msg_update);
        assertEquals("进行该操作前请进行人员绑定!", ShadowToast.getTextOfLatestToast());
        // No intent means the toast replaced the page start.
        assertNull(shadowOf(main).getNextStartedActivity());
        // Writing the ID number and name straight into UserManegment counts as binding, after
        // which the same row opens its page.
        UserManegment.getInstance().saveICNumberAndName(main, ZJHM, "张三");
        assertEquals(UrlUtils.gerenxinxixiugai, opens(R.id.mine_msg_update));
        assertEquals(UrlUtils.renyuanbangding, opens(R.id.mine_msg_bond));
        assertEquals(UrlUtils.yijianfankui, opens(R.id.mine_advice));
    }

    @Test
    public void homeShortcutsNeedLoginAndBindingThenOpenTheirPages() throws Exception {
        // Logged out, a shortcut goes to LoginAc before any binding check.
        click(main, R.id.home_kabao);
        assertEquals(LoginAc.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        login("13800000002", "654321");
        click(main, R.id.main_bottom_bar_home);
        click(main, R.id.home_kabao);
        assertEquals("进行该操作前请在我的界面进行人员绑定!", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(main).getNextStartedActivity());

        UserManegment.getInstance().saveICNumberAndName(main, ZJHM, "张三");
        assertEquals(UrlUtils.kabao, opens(R.id.home_kabao));
        assertEquals(UrlUtils.kabao, opens(R.id.home_recharge_img));
        assertEquals(UrlUtils.zhanghuxinxichaxun, opens(R.id.home_select_img));
        assertEquals(UrlUtils.linianzhanghugongji, opens(R.id.home_family));
        // The party-fee URL is the base URL with the bound ID number appended.
        assertEquals(UrlUtils.dangyuanjiaofei + ZJHM, opens(R.id.home_party_member));
        assertEquals(UrlUtils.wenzhang, opens(R.id.home_news1));
        click(main, R.id.home_benefit);
        assertEquals("即将开放...", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void homeServiceShortcutsScrollTheServiceTabToTheirSection() throws Exception {
        login(PHONE, PASSWORD);
        // Each pair is a home shortcut and the service-tab section it must scroll to; home_more
        // maps to the same section as the citizen card shortcut.
        int[][] shortcuts = {{R.id.home_citizen_card_service, R.id.citizen_card_service}, {R.id.home_society_service, R.id.society_service},
                {R.id.home_labor, R.id.labor_monitor}, {R.id.home_employ, R.id.employment_service}, {R.id.home_more, R.id.citizen_card_service}};
        for (int[] shortcut : shortcuts) {
            click(main, R.id.main_bottom_bar_home);
            click(main, shortcut[0]);
            // 300 ms gives the tab switch and the posted scroll time to run.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
            assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.main_fra) instanceof ServiceFra);
            ScrollView scrollView = main.findViewById(R.id.service_scrollview);
            // A section lower than maxScroll can only be scrolled to maxScroll, hence the min: top
            // 900 with maxScroll 600 expects scrollY 600.
            int maxScroll = scrollView.getChildAt(0).getHeight() - scrollView.getHeight();
            assertTrue(maxScroll > 0);
            assertEquals(Math.min(main.findViewById(shortcut[1]).getTop(), maxScroll), scrollView.getScrollY());
        }
    }

    @Test
    public void serviceMenuEntriesOpenTheirPagesAndPartyNeedsBinding() throws Exception {
        login("13800000002", "654321");
        click(main, R.id.main_bottom_bar_service);
        click(main, R.id.service_party);
        assertEquals("请进行绑定后再来查询", ShadowToast.getTextOfLatestToast());
        UserManegment.getInstance().saveICNumberAndName(main, ZJHM, "张三");
        // Two entries open kabao, and party carries the ID number as on the home tab.
        Object[][] entries = {
                {R.id.service_card_select, UrlUtils.kabao}, {R.id.service_card_lost, UrlUtils.shiminkaguashi},
                {R.id.service_card_recharge, UrlUtils.kabao}, {R.id.service_progress_select, UrlUtils.gerenzhikajinduchaxun},
                {R.id.service_account_select, UrlUtils.zhanghuxinxichaxun}, {R.id.service_card_service_sit, UrlUtils.fuwuwangdian},
                {R.id.service_change_select, UrlUtils.jiaoyimingxi}, {R.id.service_card_mangment, UrlUtils.dianziqianbao},
                {R.id.service_soselty_select, UrlUtils.canbaoxinxi}, {R.id.service_linianzhanghugongji, UrlUtils.linianzhanghugongji},
                {R.id.service_labor, UrlUtils.laodongjiancha}, {R.id.service_luyongbeian_select, UrlUtils.luyongbeian},
                {R.id.service_employ_select, UrlUtils.jiuyechuangye}, {R.id.service_employ_manage, UrlUtils.Attention},
                {R.id.service_old_select, UrlUtils.yanglaochaxun}, {R.id.service_company_login, UrlUtils.qiyeshebaodengjishenling},
                {R.id.service_party, UrlUtils.dangyuanjiaofei + ZJHM}};
        for (Object[] entry : entries) {
            // entry[0] is a boxed Integer because the table is Object[][].
            assertEquals(entry[1], opens((Integer) entry[0]));
        }
    }
}
