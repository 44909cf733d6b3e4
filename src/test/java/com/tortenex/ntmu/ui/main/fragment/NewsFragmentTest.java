package com.tortenex.ntmu.ui.main.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.tortenex.common.bean.event.C2CMsgBean;
import com.tortenex.common.core.manager.UnreadManager;
import com.tortenex.ntmu.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import imsdk.ImSdk;

@RunWith(RobolectricTestRunner.class)
public class NewsFragmentTest {
    private int posted;
    private ActivityController<FragmentActivity> controller;
    private View root;
    private TextView dot;

    @Subscribe
    public void onMessages(C2CMsgBean event) {
        posted++;
    }

    @Before
    public void setUp() {
        ImSdk.setConversations(Collections.singletonList(new ImSdk.Conversation("10002", "hi", 1, 3)));
        controller = Robolectric.buildActivity(FragmentActivity.class).setup();
        controller.get().getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, NewsFragment.newInstance()).commitNow();
        findViews();
        EventBus.getDefault().register(this);
    }

    private void findViews() {
        shadowOf(Looper.getMainLooper()).idle();
        root = controller.get().findViewById(android.R.id.content);
        dot = root.findViewById(R.id.new_point);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
        controller.pause().stop().destroy(); // its message page leaves EventBus
        ImSdk.setConversations(Collections.emptyList());
    }

    /** The IM receives one unread message from the peer, and the app hears of it. */
    private void messageArrives(String peer) {
        List<ImSdk.Conversation> list = new ArrayList<>(ImSdk.getConversations());
        list.add(new ImSdk.Conversation(peer, "hello", 2, 1));
        ImSdk.setConversations(list);
        EventBus.getDefault().post(new C2CMsgBean());
    }

    @Test
    public void threePagesAndTheDotFollowsTheImsUnreadCountUntilIgnored() {
        TabLayout tabs = root.findViewById(R.id.tl_news);
        assertEquals(3, tabs.getTabCount());
        String[] titles = {"消息", "关注", "粉丝"};
        for (int i = 0; i < 3; i++) {
            TextView title = tabs.getTabAt(i).getCustomView().findViewById(R.id.tv_tab_title);
            assertEquals(titles[i], title.getText().toString());
        }
        assertEquals(3, UnreadManager.INSTANCE.getUnreadCount()); // the IM's, when the page is made
        assertEquals(View.VISIBLE, dot.getVisibility());

        posted = 0;
        root.findViewById(R.id.tv_igone).performClick();
        assertEquals(0, UnreadManager.INSTANCE.getUnreadCount());
        assertEquals(0, ImSdk.getConversations().get(0).getUnread()); // read in the IM too
        assertEquals(1, posted);
        assertEquals(View.GONE, dot.getVisibility());

        messageArrives("10101");
        assertEquals(View.VISIBLE, dot.getVisibility());
    }

    @Test
    public void afterTheScreenIsRecreatedIgnoreStillHidesTheDot() {
        controller.recreate(); // the restored message page is not the one that the new page made
        findViews();
        assertEquals(View.VISIBLE, dot.getVisibility());
        root.findViewById(R.id.tv_igone).performClick();
        assertEquals(View.GONE, dot.getVisibility());
    }

    @Test
    public void openingTheMessagePageHidesTheDotThoughMessagesStayUnread() {
        ViewPager pager = root.findViewById(R.id.vp_news);
        pager.setCurrentItem(2);
        messageArrives("10101");
        assertEquals(View.VISIBLE, dot.getVisibility());

        pager.setCurrentItem(0);
        assertEquals(View.GONE, dot.getVisibility());
        assertEquals(4, UnreadManager.INSTANCE.getUnreadCount());
    }
}
