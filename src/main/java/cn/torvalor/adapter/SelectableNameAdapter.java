/*
 * Shows ReportItem names as tappable rows whose look follows each item's selected flag. Selected
 * rows get one background and red text; unselected rows get another background and dark text. A
 * tap forwards only the row position to the handler. The selection state lives in the items, so
 * the adapter has to be notified, for example through setData, before the highlight updates.
 */
package cn.torvalor.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.torvalor.ItemClickListener;
import cn.torvalor.bean.ReportItem;

import com.ixvafen.qianshou.R;

import java.util.ArrayList;

public class SelectableNameAdapter extends RecyclerView.Adapter<SelectableNameAdapter.MyHolder> {

    private ArrayList<ReportItem> mList;
    private Context mContext;
    private ItemClickListener onItemClickHandler;

    public SelectableNameAdapter(Context context, ArrayList<ReportItem> list, ItemClickListener itemClickHandler) {
        mList = list;
        mContext = context;
        onItemClickHandler = itemClickHandler;
    }

    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        return new MyHolder(LayoutInflater.from(mContext).inflate(R.layout.layout_jw0ylm, parent, false));
    }

    /**
     * Replaces the list reference without copying it and rebinds all rows.
     */
    public void setData(ArrayList<ReportItem> list) {
        mList = list;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(MyHolder holder, final int position) {
        ReportItem bean = mList.get(position);
        // Both branches set the background and the text color, so a recycled row never keeps the
        // previous item's highlight.
        if (bean.isSelected()) {
            holder.mFlAdapterJbContainer.setBackgroundResource(R.drawable.res_kzu1oqho);
            holder.item_title.setTextColor(Color.parseColor("#F42C2F"));
        } else {
            holder.mFlAdapterJbContainer.setBackgroundResource(R.drawable.res_wxq271lq);
            holder.item_title.setTextColor(Color.parseColor("#1B1B1D"));
        }
        holder.item_title.setText(bean.getName());
        // The captured final position is what onItemClick receives. Each bind replaces the earlier
        // listener on this row.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onItemClickHandler.onItemClick(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mList == null ? 0 : mList.size();
    }

    static class MyHolder extends RecyclerView.ViewHolder {
        TextView item_title;

        FrameLayout mFlAdapterJbContainer;

        private MyHolder(View itemView) {
            super(itemView);
            item_title = itemView.findViewById(R.id.item_title);
            mFlAdapterJbContainer = itemView.findViewById(R.id.fl_adapterItemJb_container);
        }
    }
}
