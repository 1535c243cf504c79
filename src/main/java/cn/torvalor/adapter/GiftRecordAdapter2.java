/*
 * Renders reward records as rows showing the amount, the recipient details, a formatted time and a
 * gift icon, inflated from a fixed layout. The list is kept by reference rather than copied.
 * setData swaps the list and redraws every row, and a null list shows as empty.
 */
package cn.torvalor.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cl.app.utils.StringUtils;

import cn.torvalor.ItemClickListener;
import cn.torvalor.bean.MoneyRecordBean;
import cn.torvalor.utils.ImageUtils;

import com.ixvafen.qianshou.R;

import java.util.ArrayList;

/**
 * 打赏记录
 */
public class GiftRecordAdapter2 extends RecyclerView.Adapter<GiftRecordAdapter2.MyHolder> {

    /**
     * Shared with the caller, so changes made to it outside show up on the next bind or refresh.
     */
    private ArrayList<MoneyRecordBean.Records> mList;
    private Context mContext;
    private ItemClickListener onItemClickHandler;


    public GiftRecordAdapter2(Context mContext, ArrayList<MoneyRecordBean.Records> mList, ItemClickListener onItemClickHandler) {
        this.mList = mList;
        this.mContext = mContext;
        this.onItemClickHandler = onItemClickHandler;
    }

    @NonNull
    @Override
    public MyHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MyHolder(LayoutInflater.from(mContext).inflate(R.layout.layout_k0x2nw, parent, false));
    }

    /**
     * Replaces the reference instead of merging, then forces a full rebind because no per-item
     * difference is worked out.
     */
    public void setData(ArrayList<MoneyRecordBean.Records> mList) {
        this.mList = mList;
        notifyDataSetChanged();
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull MyHolder holder, int position) {
        MoneyRecordBean.Records data = mList.get(position);
        // The amount goes through %s, so it prints in its own string form; an amount that prints
        // as 50 gives 50趣宝.
        holder.item_title.setText(String.format("%s趣宝", data.getAmount()));
        // Joins the nickname, the related uid in parentheses and then the name: nickname A, uid
        // 1001 and name Rose give 打赏A(1001)Rose.
        holder.tv_info1.setText(String.format("打赏%s(%s)%s", data.getNickName(), data.getRelateUid(), data.getName()));
        holder.tv_info2.setText(StringUtils.formatRecordTime(data.getTime()));
        ImageUtils.showGiftImg(mContext, data.getIcon(), holder.item_icon, true);
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows, so after setData(null) binding is never reached.
        return mList == null ? 0 : mList.size();
    }

    /**
     * Looks up the four child views once per inflated row, so binding does not search for them
     * again.
     */
    static class MyHolder extends RecyclerView.ViewHolder {

        ImageView item_icon;
        TextView item_title, tv_info1, tv_info2;

        private MyHolder(@NonNull View itemView) {
            super(itemView);
            item_icon = itemView.findViewById(R.id.item_icon);
            item_title = itemView.findViewById(R.id.item_title);
            tv_info1 = itemView.findViewById(R.id.tv_info1);
            tv_info2 = itemView.findViewById(R.id.tv_info2);
        }
    }

}
