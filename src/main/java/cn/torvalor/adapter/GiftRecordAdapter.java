/*
 * Shows gift-income records as a list with a single row type: each MoneyRecordBean.Records entry
 * becomes one row with an amount, a sender line, a formatted time and the gift icon. setData
 * replaces the backing list and redraws, and each bind reads only the current entry.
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

/**
 * 礼物收益
 */
public class GiftRecordAdapter extends RecyclerView.Adapter<GiftRecordAdapter.MyHolder> {
    /**
     * Held by reference; null counts as empty in getItemCount.
     */
    private ArrayList<MoneyRecordBean.Records> mList;
    private Context mContext;
    private ItemClickListener onItemClickHandler;

    public GiftRecordAdapter(Context mContext, ArrayList<MoneyRecordBean.Records> mList,ItemClickListener onItemClickHandler) {
        this.mList = mList;
        this.mContext = mContext;
        this.onItemClickHandler = onItemClickHandler;
    }

    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyHolder(LayoutInflater.from(mContext).inflate(R.layout.layout_k0x2nw, parent, false));
    }

    public void setData(ArrayList<MoneyRecordBean.Records> data) {
        this.mList = data;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(MyHolder holder, int position) {
        final MoneyRecordBean.Records item = mList.get(position);
        // The amount shown is the product of getAmount and getGiftAmount, passed through
        // StringUtils.formatWithDot2By100 and suffixed with 元; for instance, amount 3 and
        // giftAmount 50 pass 150 to the formatter.
        holder.item_title.setText(String.format("%s元", StringUtils.formatWithDot2By100(item.getAmount() * item.getGiftAmount())));
        // The sender line reads nickname, then relateUid in brackets, then 打赏, then the gift name,
        // e.g. "nick(42)打赏rose".
        holder.tv_info1.setText(String.format("%s(%s)打赏%s", item.getNickName(), item.getRelateUid(), item.getName()));
        // Raw record time is formatted by StringUtils.formatRecordTime before display.
        holder.tv_info2.setText(StringUtils.formatRecordTime(item.getTime()));
        ImageUtils.showGiftImg(mContext, item.getIcon(), holder.item_icon, true);
    }

    @Override
    public int getItemCount() {
        // A null list yields zero rows, so onBindViewHolder never indexes it.
        return mList == null ? 0 : mList.size();
    }

    static class MyHolder extends RecyclerView.ViewHolder {
        ImageView item_icon;
        TextView item_title;
        TextView tv_info1;
        TextView tv_info2;

        private MyHolder(View view) {
            super(view);
            item_icon = view.findViewById(R.id.item_icon);
            tv_info1 = view.findViewById(R.id.tv_info1);
            tv_info2 = view.findViewById(R.id.tv_info2);
            item_title = view.findViewById(R.id.item_title);
        }
    }
}
