/*
 * Shows each gift of a list as an icon; setData swaps the whole list and rebinds every row.
 */
package cn.torvalor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import cl.base.GiftInfo2;

import cn.torvalor.utils.ImageUtils;

import com.ixvafen.qianshou.R;

import java.util.ArrayList;

public class GiftImageAdapter extends RecyclerView.Adapter<GiftImageAdapter.MyHolder> {

    private Context mContext;
    private ArrayList<GiftInfo2> mList;

    static class MyHolder extends RecyclerView.ViewHolder {
        ImageView item_icon;

        private MyHolder(View convertView) {
            super(convertView);
            item_icon = convertView.findViewById(R.id.item_icon);
        }
    }

    public GiftImageAdapter(Context context, ArrayList<GiftInfo2> list) {
        this.mList = list;
        this.mContext = context;
    }

    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyHolder(LayoutInflater.from(this.mContext).inflate(R.layout.item_gift_image, parent, false));
    }

    /**
     * The list is held by reference, so later changes to it appear only after another notify.
     */
    public void setData(ArrayList<GiftInfo2> list) {
        this.mList = list;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(final MyHolder myHolder, final int position) {

        GiftInfo2 item = this.mList.get(position);
        ImageUtils.showGiftImg(this.mContext, item.getImg(), myHolder.item_icon, true);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the adapter can be attached before data arrives.
        return this.mList == null ? 0 : this.mList.size();
    }

}
