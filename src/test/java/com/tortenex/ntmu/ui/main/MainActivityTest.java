package com.tortenex.ntmu.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;

import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.quararen.base.weigdt.BottomItem;
import com.tortenex.ntmu.R;
import com.tortenex.ntmu.TestServer;
import com.tortenex.ntmu.ui.main.fragment.NewsFragment;
import com.tortenex.ntmu.ui.main.fragment.RankFragment;
import com.tortenex.user.view.user_center.fragment.MineFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void theThreeTabsSwitchTheirPagesAndShowWhichIsChecked() {
        TestServer.login("13800000001");
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        ViewPager pager = activity.findViewById(R.id.vp_main);
        ViewGroup tabs = activity.findViewById(R.id.ll_tabs);
        Class<?>[] pages = {NewsFragment.class, RankFragment.class, MineFragment.class};
        String[] titles = {"消息", "排行", "我的"};
        assertEquals(3, tabs.getChildCount());
        for (int i = 0; i < 3; i++) {
            BottomItem item = (BottomItem) tabs.getChildAt(i);
            item.performClick();
            assertEquals(i, pager.getCurrentItem());
            assertSame(pages[i], pager.getAdapter().instantiateItem(pager, i).getClass());
            assertEquals(titles[i], item.getTitle());
            for (int j = 0; j < 3; j++) {
                TextView name = tabs.getChildAt(j).findViewById(com.quararen.base.R.id.name);
                assertEquals(Color.parseColor(i == j ? "#56BFEB" : "#2E2D2D"), name.getCurrentTextColor());
            }
            ImageView icon = item.findViewById(com.quararen.base.R.id.icon);
            ImageView other = tabs.getChildAt((i + 1) % 3).findViewById(com.quararen.base.R.id.icon);
            assertNotSame(icon.getDrawable().getConstantState(), other.getDrawable().getConstantState());
        }
        controller.pause().stop().destroy(); // its subscribers leave EventBus
    }

    @Test
    public void theNewsAndRankPagesHostedAnewShowTheirOwnNestedPages() {
        TestServer.login("13800000001");
        ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class).setup();
        FragmentManager manager = controller.get().getSupportFragmentManager();
        Fragment[][] pages = {{NewsFragment.newInstance(), NewsFragment.newInstance()}, {RankFragment.newInstance(), RankFragment.newInstance()}};
        int[] pagers = {R.id.vp_news, R.id.vp_rank};
        for (int i = 0; i < 2; i++) {
            manager.beginTransaction().add(android.R.id.content, pages[i][0]).commitNow();
            TestServer.awaitAnswers(); // its pager has laid out its pages
            manager.beginTransaction().remove(pages[i][0]).commitNow();
            manager.beginTransaction().add(android.R.id.content, pages[i][1]).commitNow();
            TestServer.awaitAnswers();
            ViewPager pager = pages[i][1].getView().findViewById(pagers[i]);
            Fragment page = (Fragment) pager.getAdapter().instantiateItem(pager, 0);
            assertSame(pager, page.getView().getParent());
            manager.beginTransaction().remove(pages[i][1]).commitNow();
        }
        controller.pause().stop().destroy();
    }
}
