/*
 * Shows a family's rooms in a vertical list: initView creates the adapter and binds it to the
 * RecyclerView, and updateRooms later hands a room list to that adapter.
 */
package com.tortenex.ntmu.ui.family;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tortenex.common.core.BaseFragment;
import com.tortenex.ntmu.R;
import com.tortenex.ntmu.bean.FamilyCenterInfoBean;

import java.util.List;

public class FamilyRoomFragment extends BaseFragment {

    RecyclerView roomList;

    private RoomAdapter roomAdapter;

    public static FamilyRoomFragment newInstance() {
        return new FamilyRoomFragment();
    }

    @Override
    public void initView(View view) {
        roomAdapter = new RoomAdapter(getContextSafe());
        roomList = view.findViewById(R.id.rv_family_room);
        roomList.setLayoutManager(new LinearLayoutManager(getContextSafe()));
        roomList.setAdapter(roomAdapter);
    }

    public void updateRooms(List<FamilyCenterInfoBean.RoomInfoBean> roomInfoList) {
        // Calls made before initView has created the adapter, or with a null list, are ignored
        // rather than queued, so rooms pushed that early are not kept.
        if (roomAdapter != null && roomInfoList != null)
            roomAdapter.setRooms(roomInfoList);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_family_room;
    }
}
