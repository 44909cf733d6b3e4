/*
 * Shows a family's rooms in a RecyclerView. setRooms copies the given list into the adapter's own
 * list and redraws every row. Each bound row then loads the room icon through ImageLoader, with
 * the avatar placeholder drawable, and shows the room name. Rows have no selection and no click
 * handling.
 */
package com.tortenex.ntmu.ui.family;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.tortenex.common.util.ImageLoader;
import com.tortenex.ntmu.R;
import com.tortenex.ntmu.bean.FamilyCenterInfoBean;

import java.util.ArrayList;
import java.util.List;

/**
 * A family's rooms: icon and name.
 */
public class RoomAdapter extends RecyclerView.Adapter<RoomAdapter.ViewHolder> {

    private final Context context;
    /**
     * This is the adapter's own list. Changes to the list passed to setRooms don't show until
     * setRooms is called again.
     */
    private final List<FamilyCenterInfoBean.RoomInfoBean> rooms = new ArrayList<>();

    public RoomAdapter(Context context) {
        this.context = context;
    }

    /**
     * Replaces every row in one step. notifyDataSetChanged rebinds the whole list instead of
     * animating single items, and an empty list leaves the view empty.
     */
    public void setRooms(List<FamilyCenterInfoBean.RoomInfoBean> list) {
        rooms.clear();
        rooms.addAll(list);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_family_room, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // The position comes from RecyclerView and always lies within getItemCount, which is the
        // size of this same list.
        FamilyCenterInfoBean.RoomInfoBean room = rooms.get(position);
        ImageLoader.instance.display(context, room.getChat_room_icon(), holder.iconView, R.drawable.common_avter_placeholder);
        holder.nameText.setText(room.getChat_room_name());
    }

    @Override
    public int getItemCount() {
        return rooms.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView iconView;
        final TextView nameText;

        ViewHolder(View itemView) {
            super(itemView);
            iconView = itemView.findViewById(R.id.iv_room_icon);
            nameText = itemView.findViewById(R.id.tv_room_name);
        }
    }
}
