/*
 * Displays purchasable point packages, one row per PointBean with its point count and price, and
 * highlights the selected package through the row background. A tap anywhere on a row reports its
 * position to the ItemClickListener; the adapter never changes isSelected, so the listener's owner
 * must update the beans and refresh the adapter. onCreateViewHolder builds only MyHolder, which is
 * why onBindViewHolder can cast every holder to it.
 */
package cn.torvalor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.torvalor.ItemClickListener;
import cn.torvalor.PointBean;

import com.ixvafen.qianshou.R;

import java.util.ArrayList;

public class PointPackageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context mContext;

    private ArrayList<PointBean> mList;
    private ItemClickListener onItemClickHandler;

    public PointPackageAdapter(Context ctx, ArrayList<PointBean> usList, ItemClickListener onItemClickHandler) {
        this.mList = usList;
        this.mContext = ctx;
        this.onItemClickHandler = onItemClickHandler;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyHolder(LayoutInflater.from(mContext).inflate(R.layout.item_point_package, parent, false));
    }

    /**
     * Replaces the list reference and rebinds every row; a null list shows nothing because
     * getItemCount returns zero for it.
     */
    public void setData(ArrayList<PointBean> list) {
        this.mList = list;
        notifyDataSetChanged();
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        PointBean bean = mList.get(position);
        MyHolder myHolder = (MyHolder) holder;

        // A bean with 100 points and price 30 shows "x100点" and "30.0元"; the ".0" is appended
        // literally after the text of getPrice.
        myHolder.item_title.setText(String.format("x%s点", bean.getPoint()));
        myHolder.item_title_sub.setText(String.format("%s.0元", bean.getPrice()));

        // The whole row is the touch target; with a null listener the tap does nothing.
        myHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (onItemClickHandler != null) {
                    onItemClickHandler.onItemClick(position);
                }
            }
        });

        // Both branches set a background, so a recycled row never keeps the highlight of the row
        // it showed before.
        if (bean.isSelected()) {
            myHolder.itemView.setBackgroundResource(R.drawable.bg_point_selected);
        } else {
            myHolder.itemView.setBackgroundResource(R.drawable.bg_point_normal);
        }
    }

    @Override
    public int getItemCount() {

        return mList == null ? 0 : mList.size();
    }


    static class BottomHolder extends RecyclerView.ViewHolder {

        private BottomHolder(View itemView) {
            super(itemView);
        }
    }

    static class HeaderHolder extends RecyclerView.ViewHolder {

        ImageView header_image;

        TextView header_title;

        private HeaderHolder(View itemView) {
            super(itemView);

            header_image = itemView.findViewById(R.id.header_image);
            header_title = itemView.findViewById(com.push.R.id.header_title);
        }
    }

    static class MyHolder extends RecyclerView.ViewHolder {

        TextView item_title;
        TextView item_title_sub;

        private MyHolder(View itemView) {
            super(itemView);

            item_title = itemView.findViewById(R.id.item_title);
            item_title_sub = itemView.findViewById(R.id.item_title_sub);
        }
    }
}
