package com.tortenex.ntmu.ui.family;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.tortenex.ntmu.R;
import com.tortenex.ntmu.bean.FamilyCenterInfoBean.RoomInfoBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FamilyRoomFragmentTest {

    @Test
    public void showsTheRoomsHandedToItOnceItsViewExists() {
        List<RoomInfoBean> rooms = Arrays.asList(new RoomInfoBean("1001", "阿星的房间", ""), new RoomInfoBean("1002", "小鱼的房间", ""));
        FamilyRoomFragment fragment = FamilyRoomFragment.newInstance();
        fragment.updateRooms(rooms); // no view yet: dropped
        FragmentActivity host = Robolectric.setupActivity(FragmentActivity.class);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        RecyclerView list = fragment.getView().findViewById(R.id.rv_family_room);
        assertEquals(0, list.getAdapter().getItemCount());

        fragment.updateRooms(null);
        fragment.updateRooms(rooms);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, list.getChildCount());
        assertEquals("小鱼的房间", ((TextView) list.getChildAt(1).findViewById(R.id.tv_room_name)).getText().toString());
    }
}
