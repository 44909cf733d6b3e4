/*
 * Binds RankBean items to rank rows. The place shown is the row position plus one, not a value
 * from the bean, so the list must already be in rank order. The adapter keeps the caller's list
 * rather than a copy, so a caller that changes it must notify the adapter.
 */
package com.tortenex.ntmu.ui.main.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.tortenex.ntmu.R;
import com.tortenex.ntmu.bean.RankBean;

import java.util.List;

/**
 * The places of a rank list in order: number, nickname and value.
 */
public class RankAdapter extends RecyclerView.Adapter<RankAdapter.Holder> {
    private final List<RankBean> list;
    private final Context context;

    public RankAdapter(List<RankBean> list, Context context) {
        this.list = list;
        this.context = context;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.main_item_rank, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        RankBean bean = list.get(position);
        // Position 0 shows as 1 and position 9 as 10. The number is turned into a String because
        // setText with an int would look it up as a string resource.
        holder.number.setText(String.valueOf(position + 1));
        holder.nickname.setText(bean.getNickname());
        // The value is shown as plain text with no formatting.
        holder.value.setText(String.valueOf(bean.getValue()));
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView number;
        final TextView nickname;
        final TextView value;

        Holder(View itemView) {
            super(itemView);
            number = itemView.findViewById(R.id.tv_rank_number);
            nickname = itemView.findViewById(R.id.tv_rank_nickname);
            value = itemView.findViewById(R.id.tv_rank_value);
        }
    }
}
