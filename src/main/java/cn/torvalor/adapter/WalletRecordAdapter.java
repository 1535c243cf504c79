/*
 * Binds wallet money records into rows that show an icon and label chosen by record type, the
 * amount with its unit, and a formatted time. Taps are reported by position to the given
 * ItemClickListener. The divider is hidden on the last row only. The list is held by reference,
 * and setData swaps it and redraws all rows.
 */
package cn.torvalor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cl.app.utils.StringUtils;

import cn.torvalor.ItemClickListener;
import cn.torvalor.bean.MoneyRecordBean;
import cn.torvalor.utils.ImageUtils;

import com.ixvafen.qianshou.R;

import java.util.ArrayList;

public class WalletRecordAdapter extends RecyclerView.Adapter<WalletRecordAdapter.MyHolder> {
    private ItemClickListener onItemClickHandler;
    private ArrayList<MoneyRecordBean.Records> mList;
    private Context mContext;

    public WalletRecordAdapter(Context mContext, ArrayList<MoneyRecordBean.Records> mList, ItemClickListener onItemClickHandler) {
        this.mList = mList;
        this.mContext = mContext;
        this.onItemClickHandler = onItemClickHandler;
    }


    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyHolder(LayoutInflater.from(mContext).inflate(R.layout.layout_vi9ro2, parent, false));
    }

    public void setData(ArrayList<MoneyRecordBean.Records> mList) {
        this.mList = mList;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(MyHolder holder, final int position) {
        final MoneyRecordBean.Records mTemp = mList.get(position);
        // This is checked on every bind, so after setData redraws the list, a row that is no
        // longer last shows its divider again. With three records, only position 2 hides it.
        if (position == mList.size() - 1) {
            holder.item_line.setVisibility(View.GONE);
        } else {
            holder.item_line.setVisibility(View.VISIBLE);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // There is no null check here, so the handler passed to the constructor must be
                // non-null.
                onItemClickHandler.onItemClick(position);
            }
        });
        // Types 98 and 1 share one icon with different labels, and type 3 has its own icon. Any
        // other type matches no case and sets neither the icon nor the label.
        switch (mTemp.getType()) {
            case 98:
                ImageUtils.showImg(mContext, R.mipmap.res_9m3n6jvt, holder.item_icon, false);
                holder.item_title_sub2.setText("现金兑换");
                break;
            case 1:
                ImageUtils.showImg(mContext, R.mipmap.res_9m3n6jvt, holder.item_icon, false);
                holder.item_title_sub2.setText("现金充值");
                break;
            case 3:
                ImageUtils.showImg(mContext, R.mipmap.res_tx1gb3nr, holder.item_icon, false);
                holder.item_title_sub2.setText("兑换礼物");
                break;
        }
        // The amount goes in through %s, so it prints as its value's string form, followed by the
        // unit text.
        holder.item_title.setText(String.format("%s趣宝", mTemp.getAmount()));
        holder.item_title_sub.setText(StringUtils.formatTime(mTemp.getTime()));
    }


    @Override
    public int getItemCount() {
        return mList == null ? 0 : mList.size();
    }


    static class MyHolder extends RecyclerView.ViewHolder {
        ImageView item_icon;
        TextView item_title;
        TextView item_title_sub;
        TextView item_title_sub2;
        TextView item_title_money;
        View item_line;

        private MyHolder(View view) {
            super(view);
            item_icon = view.findViewById(R.id.item_icon);
            item_title = view.findViewById(R.id.item_title);
            item_title_sub = view.findViewById(R.id.item_title_sub);
            item_title_sub2 = view.findViewById(R.id.item_title_sub2);
            item_title_money = view.findViewById(R.id.item_title_money);
            item_line = view.findViewById(R.id.item_line);
        }
    }

}
