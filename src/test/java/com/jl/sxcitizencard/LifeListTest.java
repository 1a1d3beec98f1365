/*
 * Drives the life tab's three article lists through its ViewPager and checks paging in steps of 10
 * up to 25 articles, pull-to-refresh back to the first page, recovery after an expired token, and
 * the web page each row opens. Helpers find each page's RecyclerView among the child fragments of
 * the fragment in main_fra. They send swipe gestures to its parent layout and read titles by
 * binding fresh view holders. LISTS, KINDS and FIRST_TITLES are indexed together by pager page, so
 * their order must match the pager's. Every test logs in and selects the life tab before using the
 * helpers.
 */
package com.jl.sxcitizencard;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.jl.sxcitizencard.ac.LoginAc;
import com.jl.sxcitizencard.ac.MyWebview;
import com.jl.sxcitizencard.fra.GuideListViewFra;
import com.jl.sxcitizencard.fra.NoticeListViewFra;
import com.jl.sxcitizencard.fra.PolicyListViewFra;
import com.jl.sxcitizencard.util.UserManegment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** Life tab: guide, policy and notice lists against 25 seeded articles each. */
public class LifeListTest extends AppTest {
    /**
     * Index i here, in KINDS and in FIRST_TITLES all describe pager page i.
     */
    private static final Class<?>[] LISTS = {GuideListViewFra.class, PolicyListViewFra.class, NoticeListViewFra.class};
    /**
     * KINDS is the article-id prefix, so the first row of page 1 links to id p1; FIRST_TITLES is
     * the title expected at row 0 after a first load or refresh.
     */
    private static final String[] KINDS = {"g", "p", "n"}, FIRST_TITLES = {"办事指南 1", "政策法规 1", "公告 1"};

    /** Opens the life tab on page index and waits for its first page. */
    private RecyclerView openList(int index) throws Exception {
        final RecyclerView recycler = listView(index);
        // 10 rows is one page, so this waits for the first page only, not for later loads.
        waitUntil(() -> recycler.getAdapter() != null && recycler.getAdapter().getItemCount() == 10);
        return recycler;
    }

    /**
     * Idling after setCurrentItem lets the pager create and lay out the page before recyclerOf
     * looks up its fragment.
     */
    private RecyclerView listView(int index) {
        ViewPager pager = main.findViewById(R.id.life_vp_pager);
        pager.setCurrentItem(index);
        idle();
        return recyclerOf(index);
    }

    /** The list of page index, which the pager keeps while it shows that page or one beside it. */
    private RecyclerView recyclerOf(int index) {
        // The life fragment is whatever sits in main_fra, so the life tab must already be
        // selected; the list fragments are its children.
        Fragment lifeFra = main.getSupportFragmentManager().findFragmentById(R.id.main_fra);
        Fragment list = null;
        // Matches the exact class, not subclasses; if none matches, list stays null and the lookup
        // below throws NullPointerException.
        for (Fragment fragment : lifeFra.getChildFragmentManager().getFragments()) {
            if (fragment.getClass() == LISTS[index]) {
                list = fragment;
            }
        }
        return list.getView().findViewById(R.id.swipe_target);
    }

    /** Drags on the list's SwipeToLoadLayout from fromY to toY, then lets its 2 s delay pass. */
    private void drag(RecyclerView recycler, float fromY, float toY) {
        // The gesture goes to the RecyclerView's parent, the layout that handles pull gestures.
        View layout = (View) recycler.getParent();
        long t = SystemClock.uptimeMillis();
        // All three events share downTime t and x 100, with move and up 50 ms apart. Dragging
        // toward smaller y (300 to 50) pulls up for load-more; toward larger y (50 to 400) pulls
        // down for refresh.
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, fromY, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, toY, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 100, toY, 0));
        // 2100 ms covers the 2 s delay with 100 ms to spare.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
    }

    private void loadMore(RecyclerView recycler) {
        // The list must sit at its last row before the upward drag, and the 100 ms idle lets that
        // scroll take effect.
        recycler.scrollToPosition(recycler.getAdapter().getItemCount() - 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        drag(recycler, 300, 50);
    }

    private List<String> titles(RecyclerView recycler) {
        List<String> titles = new ArrayList<>();
        RecyclerView.Adapter adapter = recycler.getAdapter();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            // Each position is bound into a new holder of view type 0 rather than read from
            // on-screen children, so rows outside the visible area count too; every row must use
            // type 0 and contain lv_title.
            RecyclerView.ViewHolder holder = adapter.createViewHolder(recycler, 0);
            adapter.bindViewHolder(holder, i);
            titles.add(((TextView) holder.itemView.findViewById(R.id.lv_title)).getText().toString());
        }
        return titles;
    }

    @Test
    public void listsShowFirstPageRefreshBackToItAndOpenArticles() throws Exception {
        login(PHONE, PASSWORD);
        click(main, R.id.main_bottom_bar_life);
        for (int i = 0; i < LISTS.length; i++) {
            // Per list: first page of 10, one load-more to 20, a refresh from the top back to 10
            // starting with the first title, then a click on row 0 opening MyWebview.
            final RecyclerView recycler = openList(i);
            // Lets the first page lay out so getChildAt(0) returns a bound row.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            View row = recycler.getChildAt(0);
            assertEquals("2026-12-25", ((TextView) row.findViewById(R.id.lv_time)).getText().toString());

            loadMore(recycler);
            waitUntil(() -> recycler.getAdapter().getItemCount() == 20);
            // Returns to the top so the downward drag counts as a refresh, not a scroll.
            recycler.scrollToPosition(0);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            drag(recycler, 50, 400);
            waitUntil(() -> recycler.getAdapter().getItemCount() == 10);
            assertEquals(FIRST_TITLES[i], titles(recycler).get(0));

            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            recycler.getChildAt(0).performClick();
            Intent intent = shadowOf(main).getNextStartedActivity();
            assertEquals(MyWebview.class.getName(), intent.getComponent().getClassName());
            // For page 1 this expects the server root plus
            // "/ytjApp/app/pages/wenzhang.html?id=p1".
            assertEquals(System.getProperty("citizencard.server") + "/ytjApp/app/pages/wenzhang.html?id=" + KINDS[i] + "1",
                    intent.getStringExtra("URL"));
        }
    }

    @Test
    public void refreshAfterAFailedFirstLoadAndARepeatedRefreshShowTheFirstPageOnce() throws Exception {
        login(PHONE, PASSWORD);
        // Expiring the token before the tab opens makes each list's first load fail with one
        // toast; after logging in again, two refreshes in a row must still leave one page of 10.
        server.expire(UserManegment.getInstance().getLoginInfo(main).getAccess_token());
        ShadowToast.reset();
        click(main, R.id.main_bottom_bar_life);
        // Showing page 1 keeps pages 0 and 2 alive beside it, so recyclerOf can reach all three
        // lists afterwards.
        listView(1);
        waitUntil(() -> ShadowToast.shownToastCount() == LISTS.length);
        LoginAc again = Robolectric.buildActivity(LoginAc.class).setup().get();
        ((TextView) again.findViewById(R.id.login_phone)).setText(PHONE);
        ((TextView) again.findViewById(R.id.login_password)).setText(PASSWORD);
        click(again, R.id.login_btn);
        // LoginAc finishes itself on a successful login, as LoginTest asserts.
        waitUntil(again::isFinishing);
        for (int i = 0; i < LISTS.length; i++) {
            final RecyclerView recycler = recyclerOf(i);
            for (int pull = 0; pull < 2; pull++) {
                // A refresh is detected by the adapter instance changing; the item count alone
                // cannot show the second refresh, since it stays 10.
                final RecyclerView.Adapter before = recycler.getAdapter();
                drag(recycler, 50, 400);
                waitUntil(() -> recycler.getAdapter() != before);
            }
            assertEquals(10, recycler.getAdapter().getItemCount());
            assertEquals(FIRST_TITLES[i], titles(recycler).get(0));
        }
    }

    @Test
    public void loadMoreShowsAll25OnceThenSaysNoMore() throws Exception {
        login(PHONE, PASSWORD);
        click(main, R.id.main_bottom_bar_life);
        // 25 seeded articles in pages of 10 load as 10, 20, then 25; a fourth load adds nothing
        // and shows the no-more toast.
        for (int i = 0; i < LISTS.length; i++) {
            final RecyclerView recycler = openList(i);
            loadMore(recycler);
            waitUntil(() -> recycler.getAdapter().getItemCount() == 20);
            loadMore(recycler);
            waitUntil(() -> recycler.getAdapter().getItemCount() == 25);
            // 25 distinct titles shows no article repeats across pages.
            assertEquals(25, new HashSet<>(titles(recycler)).size());
            loadMore(recycler);
            assertEquals("没有更多信息了", ShadowToast.getTextOfLatestToast());
            assertEquals(25, recycler.getAdapter().getItemCount());
            // Clears toasts so a missing no-more toast on the next list is not hidden by this
            // one's.
            ShadowToast.reset();
        }
    }
}
