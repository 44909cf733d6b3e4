/*
 * Robolectric tests open SystemMessageActivity against the TestServer, which serves 23 system
 * messages newest first in pages of ten. Tests read the rows from the MessageAdapter of
 * base_recycler and load more by scrolling to the end. They refresh by calling the
 * SwipeRefreshLayout's private listener and count requests on chat/system_messages. Each test logs
 * in through C2CMsgVmTest.login before opening the activity, because the first page is requested
 * as soon as it opens.
 */
package com.quararen.c2cmsg;

import static com.tortenex.ntmu.TestServer.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.quararen.base.R;
import com.quararen.base.been.MessageBean;
import com.quararen.user.setting.AboutActivity;
import com.tortenex.ntmu.TestServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.List;

import stubs.server.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class SystemMessageActivityTest {
    /**
     * The ApiServer whose per-path hit counters the tests compare.
     */
    private final ApiServer server = TestServer.get();
    private SystemMessageActivity activity;
    private RecyclerView list;

    private void open() {
        // setup runs the activity through create, start and resume, so the first page request is
        // already under way when this returns.
        activity = Robolectric.buildActivity(SystemMessageActivity.class).setup().get();
        list = activity.findViewById(R.id.base_recycler);
    }

    private List<MessageBean.ListBean> rows() {
        return ((MessageAdapter) list.getAdapter()).getData();
    }

    private boolean refreshing() {
        return ((SwipeRefreshLayout) activity.findViewById(R.id.base_refresh)).isRefreshing();
    }

    private void scrollToEnd() {
        list.scrollBy(0, -300); // a real scroll down comes from above the end
        // Idling the main looper lets the small scroll and its callbacks settle before the large
        // jump.
        shadowOf(Looper.getMainLooper()).idle();
        // 100_000 pixels is far past the end of any list here, so this always reaches the bottom
        // and asks for the next page.
        list.scrollBy(0, 100_000);
    }

    private void pullToRefresh() throws Exception {
        // mListener is SwipeRefreshLayout's private refresh listener. Calling onRefresh on it runs
        // the same refresh a pull gesture would start.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(activity.findViewById(R.id.base_refresh))).onRefresh();
    }

    @Test
    public void opensOnPageOneAndLoadsMoreUntilAnEmptyPage() {
        C2CMsgVmTest.login("13800000001");
        open();
        assertEquals("官方小助手", ((TextView) activity.findViewById(R.id.base_toolbar_title)).getText().toString());
        // Page one holds 10 rows, newest first, ending the refresh indicator.
        await(() -> rows().size() == 10);
        assertEquals("官方通知 23", rows().get(0).getContent());
        assertFalse(refreshing());

        scrollToEnd();
        await(() -> rows().size() == 20);
        scrollToEnd();
        await(() -> rows().size() == 23);
        // All 23 rows are loaded, so the next scroll asks for a fourth page, which comes back
        // empty.
        int before = server.hits("chat/system_messages");
        scrollToEnd();
        await(() -> server.hits("chat/system_messages") == before + 1);
        // Idling lets the empty answer be handled before the next scroll.
        shadowOf(Looper.getMainLooper()).idle();
        scrollToEnd(); // the empty page ended loading more
        // A fixed 500 ms pause: await only lets time pass, so any further request would be counted
        // before the assert.
        long end = System.currentTimeMillis() + 500;
        await(() -> System.currentTimeMillis() > end);
        assertEquals(before + 1, server.hits("chat/system_messages"));
        assertEquals(23, rows().size());
    }

    @Test
    public void refreshStartsAgainFromPageOne() throws Exception {
        C2CMsgVmTest.login("13800000001");
        open();
        await(() -> rows().size() == 10);
        scrollToEnd();
        await(() -> rows().size() == 20);

        list.scrollToPosition(0); // the list is pulled down from its top
        pullToRefresh();
        // Refresh replaces the 20 loaded rows with page one alone.
        await(() -> rows().size() == 10 && !refreshing());
        assertEquals("官方通知 23", rows().get(0).getContent());
        scrollToEnd();
        await(() -> rows().size() == 20);
        // Row 10 is "官方通知 13" (23 − 10), so loading more after a refresh asks for page two again
        // rather than page three.
        assertEquals("官方通知 13", rows().get(10).getContent());
    }

    @Test
    public void aMessageWithALinkOpensItsRouteThroughUrlClickListener() throws Exception {
        C2CMsgVmTest.login("13800000001");
        open();
        await(() -> rows().size() == 10);
        shadowOf(Looper.getMainLooper()).idle();

        // _ARouter's mContext is static, so null is passed as the target when setting it.
        Field ctx = Class.forName("com.alibaba.android.arouter.launcher._ARouter").getDeclaredField("mContext");
        ctx.setAccessible(true);
        ctx.set(null, RuntimeEnvironment.getApplication()); // ARouter keeps the first test's application
        list.findViewHolderForAdapterPosition(0).itemView.performClick(); // no link
        // A row without a url starts no activity.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertEquals("/userCenter/about", rows().get(3).getUrl());
        // Row 3 carries the route /userCenter/about, so its click is resolved by ARouter to
        // AboutActivity.
        list.findViewHolderForAdapterPosition(3).itemView.performClick();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(AboutActivity.class.getName(), next.getComponent().getClassName());
    }
}
