/*
 * Shows one ranking list with day, week and all-time filters. rankType from the arguments picks
 * the source: types 0 and 1 call getRankList with a server code from getRequestType, while type 2,
 * made by newRoomInstance with a room id, calls getRoomRankList with mode passed as is and hides
 * the all-time filter. Tapping a filter sets mode, moves the selected text and underline, and
 * reloads. Pull to refresh and load more also reload the same range. Results replace the contents
 * of listData, the list shared with the adapter, and a response is dropped if the range changed
 * after its request was sent.
 */
package com.tortenex.ntmu.ui.main.fragment;

import android.content.Context;
import android.os.Bundle;
import androidx.recyclerview.widget.LinearLayoutManager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.tortenex.common.util.LoadingHelper;
import com.tortenex.common.core.BaseFragment;
import com.tortenex.common.net.Callback;
import com.tortenex.common.view.xrecyclerview.XRecyclerView;
import com.tortenex.ntmu.R;
import com.tortenex.ntmu.bean.RankBean;
import com.tortenex.ntmu.bean.RoomRankBean;
import com.tortenex.ntmu.net.NetService;
import com.tortenex.ntmu.ui.main.adapter.RankAdapter;

import java.util.ArrayList;
import java.util.List;

public class RankListFragment extends BaseFragment implements View.OnClickListener, XRecyclerView.LoadingListener {
    private int rankType;
    private XRecyclerView mXRv;
    private RankAdapter mAdapter;
    private FrameLayout mFlRankDay;
    private FrameLayout mFlRankWeek;
    private FrameLayout mFlRankAll;
    private TextView mTvRankDay;
    private TextView mTvRankWeek;
    private TextView mTvRankAll;
    private View mTabRankDay;
    private View mTabRankWeek;
    private View mTabRankAll;
    /**
     * Shared with RankAdapter and only cleared and refilled, never reassigned, so the adapter
     * always sees the current rows.
     */
    private List<RankBean> listData = new ArrayList<>();
    /**
     * 0 is day, 1 week and 2 all-time, as the comments in getRequestType mark.
     */
    private int mode;
    private Context context;
    private LoadingHelper loadingHelper;
    private String roomId;


    public static RankListFragment newInstance(int type) {
        RankListFragment listFragment = new RankListFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("rank_type", type);
        listFragment.setArguments(bundle);
        return listFragment;
    }

    /**
     * Adds room_id for room lists; with newInstance there is no room_id, so getString returns
     * null.
     */
    public static RankListFragment newRoomInstance(int type, String id) {
        RankListFragment listFragment = new RankListFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("rank_type", type);
        bundle.putString("room_id", id);
        listFragment.setArguments(bundle);
        return listFragment;
    }

    @Override
    public void initView(View view) {
        // Taken once here and used by the adapter, the layout manager and every request.
        context = getContext();
        rankType = getArguments().getInt("rank_type");
        roomId = getArguments().getString("room_id");
        mAdapter = new RankAdapter(listData,context);
        mTvRankDay = view.findViewById(R.id.tv_rank_day);
        mTvRankWeek = view.findViewById(R.id.tv_rank_week);
        mTvRankAll = view.findViewById(R.id.tv_rank_all);
        mFlRankDay = view.findViewById(R.id.fl_rank_day);
        mFlRankWeek = view.findViewById(R.id.fl_rank_week);
        mFlRankAll = view.findViewById(R.id.fl_rank_all);
        mTabRankDay = view.findViewById(R.id.tab_rank_day);
        mTabRankWeek = view.findViewById(R.id.tab_rank_week);
        mTabRankAll = view.findViewById(R.id.tab_rank_all);
        mFlRankDay.setOnClickListener(this);
        mFlRankWeek.setOnClickListener(this);
        mFlRankAll.setOnClickListener(this);
        mXRv = view.findViewById(R.id.rv_rank_list);
        mXRv.setLoadingListener(this);
        // Load more is off, so the list only reloads through refresh and the filter taps.
        mXRv.setLoadingMoreEnabled(false);
        mXRv.setLayoutManager(new LinearLayoutManager(context));
        mXRv.setAdapter(mAdapter);
        mTvRankDay.setSelected(true);
        mTvRankWeek.setSelected(false);
        mTvRankAll.setSelected(false);
        mTabRankDay.setVisibility(View.VISIBLE);
        mTabRankWeek.setVisibility(View.GONE);
        mTabRankAll.setVisibility(View.GONE);
        // Room lists have no all-time tab.
        if (rankType == 2) {
            mFlRankAll.setVisibility(View.GONE);
        }

        loadingHelper = new LoadingHelper();
        loadingHelper.attach(mXRv);
        // The first load uses the day range, since mode starts at 0.
        loadRankList();
        loadingHelper.showState(LoadingHelper.LOADING);
    }

    /**
     * Maps rankType and mode to the server's range code, e.g. rankType 1 with week (mode 1) gives
     * 3 and rankType 0 with day gives 4. Any other combination, rankType 2 included, falls through
     * to 0; room lists do not call this.
     */
    public int getRequestType() {
        if (rankType == 0) {
            if (mode == 0) {//日榜
                return 4;
            } else if (mode == 1) {//周榜
                return 1;
            } else if (mode == 2) {//总榜
                return 0;
            }
        }
        if (rankType == 1) {
            if (mode == 0) {//日榜
                return 5;
            } else if (mode == 1) {//周榜
                return 3;
            } else if (mode == 2) {//总榜
                return 2;
            }
        }
        return 0;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Each branch sets mode before calling loadRankList, so both the request and its isAlive
        // check use the new range.
        if (id == R.id.fl_rank_week) {
            mode = 1;
            mTvRankWeek.setSelected(true);
            mTvRankAll.setSelected(false);
            mTvRankDay.setSelected(false);
            mTabRankDay.setVisibility(View.GONE);
            mTabRankWeek.setVisibility(View.VISIBLE);
            mTabRankAll.setVisibility(View.GONE);
            loadRankList();
        }
        if (id == R.id.fl_rank_all) {
            mode = 2;
            mTvRankWeek.setSelected(false);
            mTvRankAll.setSelected(true);
            mTvRankDay.setSelected(false);
            mTabRankDay.setVisibility(View.GONE);
            mTabRankWeek.setVisibility(View.GONE);
            mTabRankAll.setVisibility(View.VISIBLE);
            loadRankList();

        }
        if (id == R.id.fl_rank_day) {
            mode = 0;
            mTvRankWeek.setSelected(false);
            mTvRankAll.setSelected(false);
            mTvRankDay.setSelected(true);
            mTabRankDay.setVisibility(View.VISIBLE);
            mTabRankWeek.setVisibility(View.GONE);
            mTabRankAll.setVisibility(View.GONE);
            loadRankList();
        }
    }


    private void showRankList(List<RankBean> data) {
        if(rankType==2){
            mFlRankAll.setVisibility(View.GONE);
        }
        // Replaces rows in place, so an empty response empties the list.
        listData.clear();
        listData.addAll(data);
        mAdapter.notifyDataSetChanged();
    }

    private void loadRankList() {
        // An answer for a range that is no longer selected is dropped, whichever arrives last.
        final int requestMode = mode;
        // Types 0 and 1 use the global rank request; every other type is treated as a room list.
        if (rankType != 2) {
            com.tortenex.ntmu.net.NetService.Companion.getInstance(context).getRankList(getRequestType(), new Callback<List<RankBean>>() {
                @Override
                public void onSuccess(int code, List<RankBean> rankBeans, int flag) {
                    // The callback's third argument is passed straight to the loading helper as
                    // the state to show.
                    loadingHelper.showState(flag);
                    mXRv.refreshComplete();
                    showRankList(rankBeans);
                }

                @Override
                public void onError(String message, Throwable tr, int errorCode) {
                    mXRv.refreshComplete();
                    // The error view's retry reloads with whatever mode is current at the time of
                    // the tap.
                    loadingHelper.showError(errorCode, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            loadRankList();
                        }
                    });
                }

                @Override
                public boolean isAlive() {
                    // E.g. tap week and then day before the week reply arrives: requestMode is 1
                    // while mode is 0, so the week reply is ignored.
                    return isViewAlive() && requestMode == mode;
                }
            });
        } else {
            // Room rankings take mode directly (0, 1 or 2) rather than a code from getRequestType.
            NetService.Companion.getInstance(context).getRoomRankList(roomId, mode, new Callback<RoomRankBean>() {
                @Override
                public void onSuccess(int code, RoomRankBean roomRankBean, int id) {
                    // A room result always shows the content state, and a room error shows the
                    // error state without a retry action.
                    loadingHelper.showState(LoadingHelper.CONTENT);
                    mXRv.refreshComplete();
                    showRankList(roomRankBean.getList());
                }

                @Override
                public void onError(String message, Throwable tr, int id) {
                    loadingHelper.showState(LoadingHelper.ERROR);
                    mXRv.refreshComplete();
                }

                @Override
                public boolean isAlive() {
                    return isViewAlive() && requestMode == mode;
                }
            });
        }
    }

    @Override
    public void onRefresh() {
        // Pull to refresh reloads the currently selected range.
        loadRankList();
    }

    @Override
    public void onLoadMore() {
        loadRankList();
    }

    @Override
    public int getLayoutId() {
        return R.layout.main_fragment_rank_list;
    }
}
