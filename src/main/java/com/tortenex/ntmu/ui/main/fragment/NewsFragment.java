/*
 * Builds the message center: three tabs holding a ConversationFragment and two FriendFragment
 * lists (arguments 1 and 2, titled follows and fans). initView creates the child pages, attaches
 * the pager and TabLayout, gives every tab a custom view and keeps the red dot from the first tab.
 * The dot follows UnreadManager's count each time ConversationFragment reports a change through
 * onUnreadChanged. It is hidden when the first tab is selected, and the ignore button clears every
 * unread count before posting a C2CMsgBean on EventBus.
 */
package com.tortenex.ntmu.ui.main.fragment;

import androidx.annotation.Nullable;
import com.google.android.material.tabs.TabLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.tortenex.common.bean.event.C2CMsgBean;
import com.tortenex.common.core.BaseFragment;
import com.tortenex.common.core.manager.UnreadManager;
import com.tortenex.ntmu.R;
import com.tortenex.user.view.conversation.ConversationFragment;
import com.tortenex.user.view.news.FriendFragment;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class NewsFragment extends BaseFragment implements ConversationFragment.OnUnreadChangeListener {

    public static NewsFragment newInstance() {
        return new NewsFragment();
    }

    private ViewPager viewPager;
    private TabLayout tabLayout;

    /**
     * List order is tab order, and titles uses the same indexes.
     */
    private List<Fragment> fragments = new ArrayList<>();
    private String[] titles = {"消息", "关注", "粉丝"};

    ConversationFragment conversationFragment;

    private TextView redPoint;

    private TextView ignoreButton;

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void initView(View view) {
        conversationFragment = ConversationFragment.newInstance();
        // Registered before the page is shown, so unread changes from the conversation list reach
        // onUnreadChanged.
        conversationFragment.setUnreadChangeListener(this);
        fragments.add(conversationFragment);
        fragments.add(FriendFragment.newInstance(1));
        fragments.add(FriendFragment.newInstance(2));

        tabLayout = view.findViewById(R.id.tl_news);
        viewPager = view.findViewById(R.id.vp_news);
        ignoreButton = view.findViewById(R.id.tv_igone);
        ignoreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears the unread counts, then posts an empty C2CMsgBean on the default EventBus
                // for any subscriber to that event.
                UnreadManager.INSTANCE.clearUnread();
                EventBus.getDefault().post(new C2CMsgBean());
            }
        });

        // The child fragment manager is used because these pages are nested inside this fragment.
        viewPager.setAdapter(new MyViewPagerAdapter(getChildFragmentManager()));
        // With autoRefresh false, TabLayout does not rebuild its tabs when the adapter's content
        // changes, so the custom views set in initTabs are kept.
        tabLayout.setupWithViewPager(viewPager,false);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
            // Opening the messages tab hides the dot whatever the unread count; it shows again on
            // the next onUnreadChanged with a count above 0.
            if(position==0){
                redPoint.setVisibility(View.GONE);
            }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Must run after setupWithViewPager, which creates the tabs, and before onUnreadChanged,
        // which uses the redPoint assigned here.
        initTabs();
        onUnreadChanged();
    }
    private void initTabs() {
        for (int i = 0; i < tabLayout.getTabCount(); i++) {

            TabLayout.Tab tab = tabLayout.getTabAt(i);
            if (tab != null)
                tab.setCustomView(R.layout.main_news_tab);
            if(i==0){
                // The red dot is taken only from the first tab's custom view.
                redPoint = tab.getCustomView().findViewById(R.id.new_point);
            }
            ((TextView) tab.getCustomView().findViewById(R.id.tv_tab_title)).setText(titles[i]);
        }
    }

    @Override
    public void onUnreadChanged() {
       // Any count above 0 shows the dot; 0 hides it.
       if (UnreadManager.INSTANCE.getUnreadCount()>0){
           redPoint.setVisibility(View.VISIBLE);
       }else {
           redPoint.setVisibility(View.GONE);
       }
    }

    @Override
    public int getLayoutId() {
        return R.layout.main_fragment_news;
    }

    public class MyViewPagerAdapter extends FragmentPagerAdapter {

        public MyViewPagerAdapter(FragmentManager supportFragmentManager) {
            super(supportFragmentManager);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Nullable
        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }

        @Override
        public int getCount() {
            return fragments.size();
        }
    }

}
