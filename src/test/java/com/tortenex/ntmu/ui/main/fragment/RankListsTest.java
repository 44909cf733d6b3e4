/*
 * Drives the rank screens under Robolectric against the shared TestServer. Each test logs in,
 * hosts a rank fragment in a bare FragmentActivity, and reads the RecyclerView rows back as
 * "number.nickname value" strings, so whole lists can be compared in one assertion. The list, the
 * loading view and the error view are told apart by their position in the list's parent frame.
 * Tabs are switched by clicking, and the request type a fragment reports afterwards is checked
 * alongside the list the server returns. DataHelper is cleared before each test so a login from an
 * earlier test cannot carry over.
 */
package com.tortenex.ntmu.ui.main.fragment;

import static com.tortenex.ntmu.TestServer.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.tortenex.common.util.DataHelper;
import com.tortenex.ntmu.R;
import com.tortenex.ntmu.TestServer;
import com.tortenex.ntmu.ui.rank.RoomRankListFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubs.server.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class RankListsTest {
    /**
     * Hit counts on this server are read just before an action and compared after it, so the
     * checks do not depend on how many requests came earlier.
     */
    private final ApiServer server = TestServer.get();
    /**
     * Root view of the most recently hosted fragment; host() overwrites it, so click(), selected()
     * and visibility() always act on the last fragment hosted.
     */
    private View root;

    @Before
    public void setUp() {
        DataHelper.INSTANCE.clear();
    }

    /**
     * Builds a fresh activity on every call and commits with commitNow so the view exists at once,
     * then idles the main looper so work posted during creation runs before the view is taken.
     */
    private <F extends Fragment> F host(F fragment) {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        root = fragment.getView();
        return fragment;
    }

    /**
     * Arguments go under the keys rank_type and room_id; roomId may be null, as the type 0 and 1
     * room tests pass it.
     */
    private static RoomRankListFragment room(int rankType, String roomId) {
        RoomRankListFragment fragment = new RoomRankListFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("rank_type", rankType);
        bundle.putString("room_id", roomId);
        fragment.setArguments(bundle);
        return fragment;
    }

    private static RecyclerView list(View root) {
        return root.findViewById(R.id.rv_rank_list);
    }

    /** LoadingHelper's frame around the list: the list, the loading view, the error view. */
    private static View state(View root, int index) {
        // Index 0 is the list, 1 the loading view and 2 the error view; this holds only while the
        // list's direct parent is that frame.
        return ((ViewGroup) list(root).getParent()).getChildAt(index);
    }

    /** Waits until the list is shown with these places, each "number.nickname value". */
    private static void shows(View root, String... expected) {
        List<String> wanted = Arrays.asList(expected);
        try {
            // If the wait times out, its AssertionError is caught and assertEquals repeats the
            // comparison, so a failure prints the expected and actual rows instead of a bare
            // timeout.
            await(() -> shown(root).equals(wanted));
        } catch (AssertionError timedOut) {
            assertEquals(wanted, shown(root));
        }
    }

    private static List<String> shown(View root) {
        RecyclerView list = list(root);
        List<String> places = new ArrayList<>();
        // A list that is not VISIBLE (INVISIBLE while the error view shows, or GONE) reads as no
        // rows, so shows(root) with no places means nothing is displayed.
        if (list.getVisibility() != View.VISIBLE) {
            return places;
        }
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            // A row the layout manager has not laid out has no view and reads as "?", which never
            // equals an expected entry, so the wait keeps polling.
            View item = list.getLayoutManager().findViewByPosition(i);
            places.add(item == null ? "?" : text(item, R.id.tv_rank_number) + "." + text(item, R.id.tv_rank_nickname)
                    + " " + text(item, R.id.tv_rank_value));
        }
        return places;
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private void click(int id) {
        root.findViewById(id).performClick();
    }

    private boolean selected(int id) {
        return root.findViewById(id).isSelected();
    }

    private int visibility(int id) {
        return root.findViewById(id).getVisibility();
    }

    @Test
    public void rankFragmentHoldsTheCharmAndContributionLists() {
        TestServer.login("13800000001");
        host(RankFragment.newInstance());
        TabLayout tabs = root.findViewById(R.id.tl_rank);
        assertEquals("魅力榜", tabs.getTabAt(0).getText().toString());
        assertEquals("贡献榜", tabs.getTabAt(1).getText().toString());
        ViewPager pager = root.findViewById(R.id.vp_rank);
        FragmentPagerAdapter pages = (FragmentPagerAdapter) pager.getAdapter();
        RankListFragment charm = (RankListFragment) pages.getItem(0);
        RankListFragment contribution = (RankListFragment) pages.getItem(1);
        assertEquals(4, charm.getRequestType());
        assertEquals(5, contribution.getRequestType());
        // Each page's list is awaited through its own view, so this needs the pager to have
        // created both pages' views, not just the visible one.
        shows(charm.getView(), "1.小鱼 520", "2.阿星 300");
        shows(contribution.getView(), "1.阿星 520", "2.月半 300");
    }

    @Test
    public void dayWeekAndAllTabsLoadTheirListsByRequestCode() {
        TestServer.login("13800000001");
        // Type 1 opens on the day tab; the week and all frames below switch its request type to 3
        // and then to 2.
        RankListFragment fragment = host(RankListFragment.newInstance(1));
        assertTrue(selected(R.id.tv_rank_day));
        shows(root, "1.阿星 520", "2.月半 300");

        click(R.id.fl_rank_week);
        assertEquals(3, fragment.getRequestType());
        assertTrue(selected(R.id.tv_rank_week));
        assertFalse(selected(R.id.tv_rank_day));
        // Besides the selected state of the tab texts, each tab has an indicator view that only
        // the selected tab shows.
        assertEquals(View.VISIBLE, visibility(R.id.tab_rank_week));
        assertEquals(View.GONE, visibility(R.id.tab_rank_day));
        shows(root, "1.阿星 520", "2.月半 300", "3.小鱼 100");

        click(R.id.fl_rank_all);
        assertEquals(2, fragment.getRequestType());
        assertTrue(selected(R.id.tv_rank_all));
        assertEquals(View.VISIBLE, visibility(R.id.tab_rank_all));
        assertEquals(View.GONE, visibility(R.id.tab_rank_week));
        shows(root, "1.青柠 1000", "2.阿星 520", "3.月半 300", "4.小鱼 100");

        // A type 0 fragment takes request type 1 for the week and 0 for all; its clicks go through
        // charm's own view, which is also root now.
        RankListFragment charm = host(RankListFragment.newInstance(0));
        shows(root, "1.小鱼 520", "2.阿星 300"); // the day's answer is in before the week is asked for
        charm.getView().findViewById(R.id.fl_rank_week).performClick();
        assertEquals(1, charm.getRequestType());
        shows(root, "1.小鱼 520", "2.阿星 400");
        charm.getView().findViewById(R.id.fl_rank_all).performClick();
        assertEquals(0, charm.getRequestType());
        shows(root, "1.小鱼 1520", "2.阿星 400");
    }

    @Test
    public void anErrorShowsTheRetryViewAndAPullRefreshesTheList() {
        // No login yet, so the first request is refused; the error view appears while the list is
        // INVISIBLE, not GONE.
        host(RankListFragment.newInstance(0));
        await(() -> state(root, 2).getVisibility() == View.VISIBLE);
        assertEquals(View.INVISIBLE, list(root).getVisibility());
        assertEquals("加载失败，点击重试", ((TextView) state(root, 2)).getText().toString());

        TestServer.login("13800000001");
        // Clicking the error view retries; with a login now in place the list loads and the error
        // view goes GONE.
        state(root, 2).performClick();
        shows(root, "1.小鱼 520", "2.阿星 300");
        assertEquals(View.GONE, state(root, 2).getVisibility());

        int before = server.hits("rank/list");
        // The pull must cause exactly one more rank/list request.
        pull(list(root));
        await(() -> server.hits("rank/list") == before + 1);
        shows(root, "1.小鱼 520", "2.阿星 300");
    }

    /**
     * Sends a down, move and up sequence at x 100, moving y from 10 to 90 to 170 over 100 ms: a
     * downward drag of 160 pixels.
     */
    private static void pull(View view) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, 90, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 100, 170, 0));
    }

    @Test
    public void roomRankShowsTheRoomsListAndTotalWithoutTheAllTab() {
        TestServer.login("13800000001");
        // Room type 2 shows that room's list with a total and hides the all tab; the total is the
        // sum of the shown values, 520 + 300 = 820, and 920 once the week adds 100.
        host(room(2, "1001"));
        shows(root, "1.阿星 520", "2.月半 300");
        assertEquals(View.GONE, visibility(R.id.tv_rank_all));
        assertEquals(View.VISIBLE, visibility(R.id.tv_total));
        assertEquals("贡献总值：820", text(root, R.id.tv_total));

        // Room fragments switch tabs by clicking the text views themselves, not frames as
        // RankListFragment does.
        click(R.id.tv_rank_week);
        assertTrue(selected(R.id.tv_rank_week));
        shows(root, "1.阿星 520", "2.月半 300", "3.小鱼 100");
        assertEquals("贡献总值：920", text(root, R.id.tv_total));

        host(room(2, "1002"));
        // Room 1002 returns no rows, so the wait is on the loading view (index 1) going GONE;
        // after that the list must show nothing and the total is hidden.
        await(() -> state(root, 1).getVisibility() == View.GONE);
        shows(root);
        assertEquals(View.GONE, visibility(R.id.tv_total));

        // an unknown room: the error view, with no retry behind it
        host(room(2, "999"));
        await(() -> state(root, 2).getVisibility() == View.VISIBLE);
        int before = server.hits("rank/room");
        state(root, 2).performClick();
        // Idling after the click lets any request it posted be sent before counting; the unchanged
        // rank/room count shows none was made.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(before, server.hits("rank/room"));
    }

    @Test
    public void roomRankOfTypesZeroAndOneShowsTheGlobalLists() {
        TestServer.login("13800000001");
        // Types 1 and 0 with no room id show the same lists the plain rank fragment shows for
        // those types, keep the all tab and show no total.
        host(room(1, null));
        shows(root, "1.阿星 520", "2.月半 300");
        click(R.id.tv_rank_all);
        shows(root, "1.青柠 1000", "2.阿星 520", "3.月半 300", "4.小鱼 100");
        assertEquals(View.VISIBLE, visibility(R.id.tv_rank_all));
        assertEquals(View.GONE, visibility(R.id.tv_total));

        host(room(0, null));
        shows(root, "1.小鱼 520", "2.阿星 300"); // the day's, before the week is asked for
        click(R.id.tv_rank_week);
        shows(root, "1.小鱼 520", "2.阿星 400");
    }
}
