/*
 * Lists dress items and marks two things on each row: the item in use gets a visible label, and
 * the tapped item gets the row's selected state. setItems replaces the rows and clears the
 * selection. Each bound row installs a click handler that stores the row's current adapter
 * position in selected and rebinds every row, so only that row shows as selected. The handler then
 * calls the listener twice: first onItemSelected with ownership and id, then onItemApply with
 * position and image. The selection lives only in this adapter and is lost on setItems.
 */
package com.tortenex.ntmu.ui.level;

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
import com.tortenex.user.bean.OwnAdressBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The dress items of a page, the one in use marked. A tap selects the item (one at a time) and
 * hands it to the listener: its ownership and id, then its position and image.
 */
public class LevelAdapter extends RecyclerView.Adapter<LevelAdapter.ViewHolder> {

    public interface OnItemActionListener {
        void onItemSelected(int isOwn, int id);

        void onItemApply(int pos, String url);
    }

    private final Context context;
    private final List<OwnAdressBean.ListBean> items = new ArrayList<>();
    /**
     * -1 means no row is selected. Bound positions start at 0, so no row matches it.
     */
    private int selected = -1;
    private OnItemActionListener listener;

    public LevelAdapter(Context context) {
        this.context = context;
    }

    public void setOnItemActionListener(OnItemActionListener listener) {
        this.listener = listener;
    }

    public void setItems(List<OwnAdressBean.ListBean> list) {
        items.clear();
        items.addAll(list);
        // The old index would point at a different item in the new list, so it is reset along with
        // the rows.
        selected = -1;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.user_item_family_level, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {
        final OwnAdressBean.ListBean item = items.get(position);
        ImageLoader.instance.display(context, item.getImg(), holder.imgView, -1);
        holder.nameText.setText(item.getName());
        // Only an is_use of exactly 1 shows the label; any other value hides it.
        holder.useText.setVisibility(item.is_use() == 1 ? View.VISIBLE : View.GONE);
        holder.itemView.setSelected(position == selected);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read when the click happens, not taken from the bind-time
                // position, because rows move or get rebound after this listener is set. While the
                // adapter is being updated it can be RecyclerView.NO_POSITION, which is -1.
                int pos = holder.getAdapterPosition();
                selected = pos;
                notifyDataSetChanged();
                if (listener != null) {
                    listener.onItemSelected(item.is_own(), item.getId());
                    // The order is fixed, so a listener sees onItemSelected before onItemApply for
                    // the same tap.
                    listener.onItemApply(pos, item.getImg());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView imgView;
        final TextView nameText;
        final TextView useText;

        ViewHolder(View itemView) {
            super(itemView);
            imgView = itemView.findViewById(R.id.iv_level_img);
            nameText = itemView.findViewById(R.id.tv_level_name);
            useText = itemView.findViewById(R.id.tv_level_use);
        }
    }
}
