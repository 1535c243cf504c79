/*
 * Lists feature entries as icon-and-title rows and reports each tap with the tapped FunItem
 * itself, not its position. A small marker view appears on entries of type 1 whenever any of the
 * three DeviceUtils checks returns false. setData replaces the list reference and rebinds every
 * row.
 */
package cn.torvalor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.torvalor.ItemClickCallback;
import cn.torvalor.bean.FunItem;
import cn.torvalor.utils.DeviceUtils;
import cn.torvalor.utils.ImageUtils;

import com.ixvafen.qianshou.R;

import java.util.ArrayList;

public class TaskEntryAdapter extends RecyclerView.Adapter<TaskEntryAdapter.MyHolder> {

    private ArrayList<FunItem> mList;
    private Context mContext;
    private ItemClickCallback<FunItem> onItemClickHandler;

    public TaskEntryAdapter(Context context, ArrayList<FunItem> list, ItemClickCallback<FunItem> onItemClickHandler) {
        mList = list;
        mContext = context;
        this.onItemClickHandler = onItemClickHandler;
    }

    @Override
    public MyHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MyHolder(LayoutInflater.from(mContext).inflate(R.layout.layout_umd31o, parent, false));
    }


    public void setData(ArrayList<FunItem> list) {
        mList = list;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull MyHolder holder, int i) {
        FunItem bean = mList.get(i);

        // The marker is hidden first on every bind so that a recycled holder never carries it over
        // from another entry. Only the type 1 branch below turns it back on.
        holder.item_point.setVisibility(View.GONE);
        ImageUtils.showImg(mContext, bean.iconRes, holder.item_icon, false);
        if (bean.type == 1) { //认证
            // The three checks run on every bind, so the marker reflects their current result each
            // time the row is redrawn, for example after setData.
            if (!DeviceUtils.checkWxBind(mContext) || !DeviceUtils.checkPhoneBind(mContext) || !DeviceUtils.checkRealName(mContext))
                holder.item_point.setVisibility(View.VISIBLE);
        }

        holder.item_title.setText(bean.title);

        // The listener captures bean directly, so the callback receives the item that was bound to
        // this row rather than an index into the list.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickHandler != null) {
                    onItemClickHandler.onItemClick(bean);
                }
            }
        });


    }


    @Override
    public int getItemCount() {
        return mList == null ? 0 : mList.size();
    }

    static class MyHolder extends RecyclerView.ViewHolder {

        ImageView item_icon;
        TextView item_title;
        View item_point;


        private MyHolder(@NonNull View itemView) {
            super(itemView);
            item_icon = itemView.findViewById(R.id.item_icon);
            item_title = itemView.findViewById(R.id.item_title);
            item_point = itemView.findViewById(R.id.item_point);
        }
    }
}
