/*
 * Shows one rank list with day, week and all tabs, set up from the fragment arguments "rank_type"
 * and "room_id". For rank types 0 and 1 it loads a global list whose request type getRequestType
 * derives from the rank type and the selected tab. For type 2 it loads the room's list by room id,
 * shows a contribution total and hides the all tab. Every tab click and every pull to refresh goes
 * through loadRank, and LoadingHelper switches the list between loading, content and error states.
 */
package com.tortenex.ntmu.ui.rank;

import android.content.Context;
import androidx.recyclerview.widget.LinearLayoutManager;
import android.view.View;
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

public class RoomRankListFragment extends BaseFragment implements View.OnClickListener, XRecyclerView.LoadingListener {

    private Context context;
    private List<RankBean> rankList = new ArrayList<>();
    private RankAdapter adapter;
    private TextView totalText;
    private TextView dayText, weekText, allText;
    private XRecyclerView recyclerView;
    /**
     * Selected range: 0 is day, 1 is week and 2 is all. It starts at 0, matching the day tab that
     * initView selects.
     */
    private int timeType;
    /**
     * Read from the arguments: 2 selects the room rank, while 0 and 1 are the global kinds mapped
     * in getRequestType.
     */
    private int rankType;
    private String roomId;
    private LoadingHelper loadingHelper;

    @Override
    public int getLayoutId() {
        return R.layout.main_fragment_room_rank_list;
    }

    @Override
    public void initView(View contentView) {
        context = getContext();
        rankType = getArguments().getInt("rank_type");
        roomId=getArguments().getString("room_id");
        adapter = new RankAdapter(rankList, context);
        totalText = contentView.findViewById(R.id.tv_total);
        dayText = contentView.findViewById(R.id.tv_rank_day);
        weekText = contentView.findViewById(R.id.tv_rank_week);
        allText = contentView.findViewById(R.id.tv_rank_all);
        dayText.setOnClickListener(this);
        weekText.setOnClickListener(this);
        allText.setOnClickListener(this);
        recyclerView = contentView.findViewById(R.id.rv_rank_list);
        recyclerView.setLoadingListener(this);
        recyclerView.setLoadingMoreEnabled(false);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(adapter);
        dayText.setSelected(true);
        weekText.setSelected(false);
        allText.setSelected(false);
        // The room rank has no all tab, so its timeType is only 0 or 1.
        if (rankType == 2) {
            allText.setVisibility(View.GONE);
        }
        loadingHelper = new LoadingHelper();
        loadingHelper.attach(recyclerView);
        loadRank();
        loadingHelper.showState(LoadingHelper.LOADING);
    }



    // Maps rank type and time range to the request type of the rank list
    public int getRequestType() {
        if (rankType == 0) {
            if (timeType == 0) {
                return 4;
            }
            if (timeType == 1) {
                return 1;
            }
            if (timeType == 2) {
                return 0;
            }
        }
        if (rankType == 1) {
            if (timeType == 0) {
                return 5;
            }
            if (timeType == 1) {
                return 3;
            }
            if (timeType == 2) {
                return 2;
            }
        }
        return 0;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_rank_week) {
            timeType = 1;
            weekText.setSelected(true);
            allText.setSelected(false);
            dayText.setSelected(false);
            loadRank();

        }
        if (id == R.id.tv_rank_all) {
            timeType = 2;
            weekText.setSelected(false);
            allText.setSelected(true);
            dayText.setSelected(false);
            loadRank();
        }
        if (id == R.id.tv_rank_day) {
            timeType = 0;
            weekText.setSelected(false);
            allText.setSelected(false);
            dayText.setSelected(true);
            loadRank();
        }
    }

    /**
     * Refills the list the adapter holds in place and then notifies it.
     */
    private void showRank(List<RankBean> rankBeanList) {
        if (rankType == 2) {
            allText.setVisibility(View.GONE);
        }
        rankList.clear();
        rankList.addAll(rankBeanList);
        adapter.notifyDataSetChanged();
    }


    private void loadRank() {
        // An answer for a range that is no longer selected is dropped, whichever arrives last.
        final int requestedTime = timeType;
        // Global lists send the mapped request type, while the room branch below passes timeType
        // unchanged.
        if (rankType != 2) {
            NetService.Companion.getInstance(context).getRankList(getRequestType(), new Callback<List<RankBean>>() {
                @Override
                public void onSuccess(int code, List<RankBean> result, int flag) {
                    loadingHelper.showState(LoadingHelper.CONTENT);
                    recyclerView.refreshComplete();
                    showRank(result);
                }

                @Override
                public void onError(String msg, Throwable throwable, int errorCode) {
                    recyclerView.refreshComplete();
                    // The retry click calls loadRank again, so it loads whichever tab is selected
                    // when it is clicked.
                    loadingHelper.showError(errorCode, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            loadRank();
                        }
                    });
                }

                @Override
                public boolean isAlive() {
                    return isFragmentAlive() && requestedTime == timeType;
                }
            });
        } else {
            NetService.Companion.getInstance(context).getRoomRankList(roomId,timeType, new Callback<RoomRankBean>() {
                @Override
                public void onSuccess(int code, RoomRankBean result, int flag) {
                    loadingHelper.showState(LoadingHelper.CONTENT);
                    recyclerView.refreshComplete();
                    showRank(result.getList());
                    // A total of 0 hides the total line; a total of 120 shows it with 120 appended
                    // to the label.
                    if (result.getTotal() != 0) {
                        totalText.setVisibility(View.VISIBLE);
                        totalText.setText("贡献总值：" + result.getTotal());
                    } else {
                        totalText.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onError(String msg, Throwable throwable, int errorCode) {
                    // The room branch shows the error state without a retry listener.
                    loadingHelper.showState(LoadingHelper.ERROR);
                    recyclerView.refreshComplete();
                }

                @Override
                public boolean isAlive() {
                    return isFragmentAlive() && requestedTime == timeType;
                }
            });
        }

    }

    @Override
    public void onRefresh() {
        loadRank();
    }

    @Override
    public void onLoadMore() {
        loadRank();
    }
}
