/*
 * Shows two ranking tabs, each a RankListFragment, with rank types 0 and 1 titled charm and
 * contribution. initView fills the fragment list, attaches a pager adapter built on the child
 * fragment manager, and lets TabLayout build its tabs from that adapter's page titles.
 */
package com.tortenex.ntmu.ui.main.fragment;

import androidx.annotation.Nullable;
import com.google.android.material.tabs.TabLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;
import android.view.View;

import com.tortenex.common.core.BaseFragment;
import com.tortenex.ntmu.R;

import java.util.ArrayList;
import java.util.List;

public class RankFragment extends BaseFragment {

    public static RankFragment newInstance() {
        return new RankFragment();
    }

    private ViewPager viewPager;
    private TabLayout tabLayout;

    /**
     * The list order matches titles, because both are read by the same page position.
     */
    private List<Fragment> fragments = new ArrayList<>();
    private String[] titles = {"魅力榜", "贡献榜"};

    @Override
    public void initView(View view) {
        fragments.add(RankListFragment.newInstance(0));
        fragments.add(RankListFragment.newInstance(1));
        tabLayout = view.findViewById(R.id.tl_rank);
        viewPager = view.findViewById(R.id.vp_rank);
        viewPager.setAdapter(new MyViewPagerAdapter(getChildFragmentManager()));
        // Creates one tab per adapter page, labelled with getPageTitle.
        tabLayout.setupWithViewPager(viewPager);
    }

    @Override
    public int getLayoutId() {
        return R.layout.main_fragment_rank;
    }

    /**
     * An inner class so it can read the fragment's list and titles.
     */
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
