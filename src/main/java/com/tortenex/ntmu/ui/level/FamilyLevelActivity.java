/*
 * Hosts a two-page dress screen: page 0 is a FamilyLevelFragment of type 0 (seat frames) and page
 * 1 one of type 1 (entry effects), both switched by a ViewPager with a tab indicator. initView
 * finds the header views, creates both fragments before the pager adapter reads them, links the
 * indicator and then starts loadOwnDress. That request fills the header avatar and the user's
 * current seat frame. The first fragment's listener previews a picked frame on the same label
 * view, so whichever of the two updates runs last decides what the label shows.
 */
package com.tortenex.ntmu.ui.level;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.tortenex.chatting.view.BarrageView;
import com.tortenex.common.util.ImageLoader;
import com.tortenex.common.core.BaseActivity;
import com.tortenex.common.net.Callback;
import com.tortenex.ntmu.R;
import com.tortenex.user.bean.OwnAdressBean;
import com.tortenex.user.net.NetService;
import com.tortenex.user.widget.DeltaIndicator;

import java.util.ArrayList;
import java.util.List;

@Route(path = "/app/dress")
public class FamilyLevelActivity extends BaseActivity implements View.OnClickListener {

    BarrageView hornView;
    private ImageView iconView;
    private TextView seatFrameText;
    private ImageView labelView;

    /**
     * Indexed by page position in getPageTitle, so it needs at least as many entries as the
     * fragments list holds.
     */
    private String[] titles = {"座位框", "进场特效"};
    private List<Fragment> fragments = new ArrayList<>();

    private ImageView backButton;
    private DeltaIndicator tabLayout;
    private ViewPager viewPager;

    /**
     * Set to the selected page index by the page change listener below.
     */
    private int currentPage = 0;

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void initView() {
        hornView = findViewById(R.id.bv_horn);
        iconView = findViewById(R.id.iv_icon);
        seatFrameText = findViewById(R.id.tv_seat_frame);
        labelView = findViewById(R.id.iv_label);
        FamilyLevelFragment levelFragment = FamilyLevelFragment.newInstance(0);
        // Only the type 0 page gets this listener; a picked frame url is drawn on the header
        // label, which is made visible even if loadOwnDress had hidden it.
        levelFragment.setListener(new FamilyLevelFragment.OnFrameSelectedListener() {
            @Override
            public void onFrameSelected(String frame) {
                labelView.setVisibility(View.VISIBLE);
                ImageLoader.instance.display(FamilyLevelActivity.this, frame, labelView, -1);
            }
        });
        // Both fragments go into the list before setAdapter, because the adapter's getCount and
        // getItem read this list directly.
        fragments.add(levelFragment);
        fragments.add(FamilyLevelFragment.newInstance(1));
        backButton = findViewById(R.id.iv_back);
        tabLayout = findViewById(com.tortenex.user.R.id.tab_layout);
        viewPager = findViewById(R.id.vp_family_center);
        setBarVisible(false, false);

        backButton.setOnClickListener(this);
        // A limit of 3 is above the two pages, so neither page is torn down when the user switches
        // and each keeps its loaded list.
        viewPager.setOffscreenPageLimit(3);
        viewPager.setAdapter(new MyViewPagerAdapter(getSupportFragmentManager()));
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                currentPage = position;
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Called after setAdapter, so the pager already has both pages when the indicator is
        // attached.
        tabLayout.setViewPager(viewPager);

        loadOwnDress();
    }

    private void loadOwnDress() {
        // Type 0 asks for seat frame data; only host_info is read here, for the avatar and the
        // frame currently in use.
        NetService.getInstance(this).getOwnAdress(0, new Callback<OwnAdressBean>() {
            @Override
            public void onSuccess(int code, OwnAdressBean ownAdressBean, int id) {
                ImageLoader.instance.load(FamilyLevelActivity.this, ownAdressBean.getHost_info().getFace(), iconView, R.drawable.common_avter_placeholder);

                // An empty seat frame hides the label; otherwise the label is shown and the frame
                // image loaded into it.
                if(TextUtils.isEmpty(ownAdressBean.getHost_info().getSeat_frame())){
                    labelView.setVisibility(View.GONE);
                }else {
                    labelView.setVisibility(View.VISIBLE);
                    ImageLoader.instance.load(FamilyLevelActivity.this, ownAdressBean.getHost_info().getSeat_frame(), labelView, -1);
                }
            }

            @Override
            public void onError(String message, Throwable tr, int id) {

            }

            @Override
            public boolean isAlive() {
                // Ties the callback to the activity's lifetime through isActivityAlive.
                return isActivityAlive();
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_back) {
            finish();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.user_activity_family_level;
    }

    /**
     * An inner class so getItem, getPageTitle and getCount can read the activity's fragments and
     * titles.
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
