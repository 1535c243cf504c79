/*
 * Shows a list of BagItem entries as rows with an icon and a label, where the item's id string
 * picks both a fixed label with its unit and a bundled image. The list reference comes from the
 * constructor or from setData, which triggers a full rebind, and onBindViewHolder reads it by
 * position.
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

import cn.torvalor.bean.BagItem;
import cn.torvalor.utils.ImageUtils;

import com.ixvafen.qianshou.R;

import java.util.ArrayList;

public class GiftListAdapter extends RecyclerView.Adapter<GiftListAdapter.MyHolder> {
    private Context mContext;
    private ArrayList<BagItem> mList;

    public GiftListAdapter(Context context, ArrayList<BagItem> items) {
        mList = items;
        mContext = context;
    }

    @Override
    public MyHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new MyHolder(LayoutInflater.from(mContext).inflate(R.layout.layout_jn7rbw, viewGroup, false));
    }

    /**
     * Keeps the passed reference, so later changes to that list show only after another notify
     * call.
     */
    public void setData(ArrayList<BagItem> newData) {
        mList = newData;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(MyHolder holder, int position) {
        BagItem item = mList.get(position);
        // Ids other than "1" to "8" match no case, so a recycled holder keeps the text and image
        // of the item it showed before.
        switch (item.getId()) {
            case "1":
                // Each label is built as a name, "x", the count and an optional unit character;
                // for example a count of 3 in case "5" gives the name followed by "x3" and the
                // unit.
                holder.tv_info2.setText(String.format("%sx%s", "玫瑰", item.getCount()));
                ImageUtils.showImg(mContext, R.mipmap.res_wheeruqt, holder.iv_info1, false);
                break;
            case "2":
                // For id "2" the count goes through StringUtils.formatMoney with an empty unit,
                // instead of being printed as it is.
                holder.tv_info2.setText(String.format("%sx%s", "现金", StringUtils.formatMoney(item.getCount(), "", false)));
                ImageUtils.showImg(mContext, R.mipmap.res_in8ukmyn, holder.iv_info1, false);
                break;
            case "3":
                holder.tv_info2.setText(String.format("%sx%s天", "国庆快乐头像框", item.getCount()));
                ImageUtils.showImg(mContext, R.mipmap.res_1f4kp02b, holder.iv_info1, false);
                break;
            case "4":
                holder.tv_info2.setText(String.format("%sx%s天", "国庆快乐进场特效", item.getCount()));
                ImageUtils.showImg(mContext, R.mipmap.res_h6ric5ko, holder.iv_info1, false);
                break;
            case "5":
                holder.tv_info2.setText(String.format("%sx%s台", "微波炉", item.getCount()));
                ImageUtils.showImg(mContext, R.mipmap.res_blvmfpw9, holder.iv_info1, false);
                break;
            case "6":
                holder.tv_info2.setText(String.format("%sx%s台", "洗衣机", item.getCount()));
                ImageUtils.showImg(mContext, R.mipmap.res_ntd7kvlt, holder.iv_info1, false);
                break;
            case "7":
                holder.tv_info2.setText(String.format("%sx%s台", "冰箱", item.getCount()));
                ImageUtils.showImg(mContext, R.mipmap.res_lzay8y6o, holder.iv_info1, false);
                break;
            case "8":
                holder.tv_info2.setText(String.format("%sx%s台", "高端手机", item.getCount()));
                ImageUtils.showImg(mContext, R.mipmap.res_dsieh54u, holder.iv_info1, false);
                break;
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the adapter can be attached before any data arrives.
        return mList == null ? 0 : mList.size();
    }

    /**
     * Looks the views up once per inflated row, so binding does not search the view tree each
     * time.
     */
    static class MyHolder extends RecyclerView.ViewHolder {

        ImageView iv_info1;
        TextView tv_info1;
        TextView tv_info2;

        private MyHolder(View itemview) {
            super(itemview);
            iv_info1 = itemview.findViewById(R.id.iv_info1);
            tv_info1 = itemview.findViewById(R.id.tv_info1);
            tv_info2 = itemview.findViewById(R.id.tv_info2);
        }
    }
}
