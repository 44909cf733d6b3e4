/*
 * Shows goods with their name and price, and keeps a single selection in each bean's own selected
 * flag. A tap sets that flag on the tapped bean, clears it on every other bean, rebinds all rows
 * so the state shows, and then hands the bean to the listener if one is set. The list belongs to
 * the caller, so the caller sees the selection, and it survives rebinds.
 */
package com.tortenex.ntmu.ui.pay;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.tortenex.ntmu.R;
import com.tortenex.ntmu.bean.GoodsBean;

import java.util.List;

/**
 * The goods on sale. A tap marks the item as the one selected and hands it to the listener.
 */
public class GoodsAdapter extends RecyclerView.Adapter<GoodsAdapter.ViewHolder> {

    public interface GoodsSelectListener {
        void onGoodsSelected(GoodsBean goodsBean);
    }

    private final List<GoodsBean> list;
    private final Context context;
    private GoodsSelectListener goodsSelectListener;

    public GoodsAdapter(List<GoodsBean> list, Context context) {
        this.list = list;
        this.context = context;
    }

    public void setGoodsSelectListener(GoodsSelectListener goodsSelectListener) {
        this.goodsSelectListener = goodsSelectListener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.main_item_goods, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        final GoodsBean bean = list.get(position);
        holder.nameText.setText(bean.getTrade_name());
        // The price is formatted through the main_pay_money string resource, so that resource
        // decides how it reads.
        holder.moneyText.setText(context.getString(R.string.main_pay_money, bean.getPay_money()));
        holder.itemView.setSelected(bean.getSelected());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The comparison is by reference, so only the tapped bean is selected even when
                // two beans hold equal data.
                for (GoodsBean goods : list) {
                    goods.setSelected(goods == bean);
                }
                // Every row must rebind, because the row selected before needs its state cleared
                // and its position isn't tracked.
                notifyDataSetChanged();
                if (goodsSelectListener != null) {
                    goodsSelectListener.onGoodsSelected(bean);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView nameText;
        final TextView moneyText;

        ViewHolder(View itemView) {
            super(itemView);
            nameText = itemView.findViewById(R.id.tv_goods_name);
            moneyText = itemView.findViewById(R.id.tv_goods_money);
        }
    }
}
