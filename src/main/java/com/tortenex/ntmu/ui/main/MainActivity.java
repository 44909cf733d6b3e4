/*
 * Hosts three fragments in a ViewPager, under a row of BottomItem tabs built in code from three
 * parallel arrays. A tab click jumps to its page without animation, and the pager's page-change
 * callback checks the matching tab, so the tabs follow the pager however the page changes. While
 * it exists, the activity is registered on EventBus. A logged-out LoginEvent clears the network
 * session, opens the login route and closes this screen.
 */
package com.tortenex.ntmu.ui.main;

import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.quararen.base.weigdt.BottomItem;
import com.tortenex.common.bean.event.LoginEvent;
import com.tortenex.common.core.BaseActivity;
import com.tortenex.common.util.NetworkUtil;
import com.tortenex.ntmu.R;
import com.tortenex.ntmu.ui.main.fragment.NewsFragment;
import com.tortenex.ntmu.ui.main.fragment.RankFragment;
import com.tortenex.user.view.user_center.fragment.MineFragment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.List;

/**
 * The main screen: the message, rank and user-centre tabs. A logout returns to the login.
 */
@Route(path = "/main/main")
public class MainActivity extends BaseActivity {
    /**
     * TITLES, ICONS and CHECKED_ICONS are read at the same index. They must stay the same length
     * and in the same order as the fragments array in initView.
     */
    private static final String[] TITLES = {"消息", "排行", "我的"};
    private static final int[] ICONS = {R.drawable.main_tab_news, R.drawable.main_tab_rank, R.drawable.main_tab_mine};
    private static final int[] CHECKED_ICONS = {R.drawable.main_tab_news_checked, R.drawable.main_tab_rank_checked,
            R.drawable.main_tab_mine_checked};

    private final List<BottomItem> tabs = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.main_activity_main;
    }

    @Override
    protected void initView() {
        // Unregistered in onDestroy, so onLoginEvent receives events for the whole life of the
        // activity.
        EventBus.getDefault().register(this);
        final Fragment[] fragments = {NewsFragment.newInstance(), RankFragment.newInstance(), MineFragment.newInstance()};
        final ViewPager viewPager = findViewById(R.id.vp_main);
        // All tabs stay created, so a tab becomes visible only once its fragment is attached.
        viewPager.setOffscreenPageLimit(fragments.length - 1);
        // FragmentPagerAdapter calls getItem only when the fragment manager has no fragment for a
        // position yet. The array supplies the instance created up front for each page.
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return fragments[position];
            }

            @Override
            public int getCount() {
                return fragments.length;
            }
        });
        LinearLayout tabLayout = findViewById(R.id.ll_tabs);
        for (int i = 0; i < TITLES.length; i++) {
            BottomItem item = new BottomItem(this);
            item.setDrawablesAndTitle(ICONS[i], CHECKED_ICONS[i], TITLES[i]);
            final int page = i;
            // false switches pages without the scroll animation. onPageSelected still fires, so
            // the tabs are updated through check.
            item.setOnClickListener(v -> viewPager.setCurrentItem(page, false));
            // Zero width with weight 1 gives each tab an equal share of the row.
            tabLayout.addView(item, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
            tabs.add(item);
        }
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                check(position);
            }
        });
        // The listener is added after the adapter, so it doesn't hear about the initial page; the
        // first tab is checked by hand.
        check(0);
    }

    /**
     * Checks the tab at position and unchecks all others. A position outside the list leaves every
     * tab unchecked.
     */
    private void check(int position) {
        for (int i = 0; i < tabs.size(); i++) {
            tabs.get(i).setChecked(i == position);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginEvent(LoginEvent event) {
        // Only a logged-out event acts; a successful login event is ignored here.
        if (!event.getLoginStatus()) {
            // The session is cleared before the login route opens. finish then removes this
            // screen, so back doesn't return to it.
            NetworkUtil.INSTANCE.logout();
            ARouter.getInstance().build("/login/login").navigation(this);
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
