/*
 * Lists point records. Each row shows the amount with a "点" suffix, a formatted time, and a title
 * chosen by the record type. Type 1 is a top-up, type 2 is a rose transfer to the uid from
 * getBuyUid, and any other type leaves the title blank.
 */
package cn.torvalor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cl.app.utils.StringUtils;

import cn.torvalor.bean.PointRecordList;

import com.ixvafen.qianshou.R;

import java.util.ArrayList;

/**
 * 点数记录
 */
public class PointRecordAdapter extends RecyclerView.Adapter<PointRecordAdapter.MyHolder> {

    private ArrayList<PointRecordList.PointRecord> mList;
    private Context mContext;

    public PointRecordAdapter(Context context, ArrayList<PointRecordList.PointRecord> list) {
        this.mList = list;
        this.mContext = context;
    }

    @Override
    public MyHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MyHolder(LayoutInflater.from(mContext).inflate(R.layout.item_point_record, parent, false));
    }

    public void setData(ArrayList<PointRecordList.PointRecord> list) {
        this.mList = list;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(MyHolder holder, final int position) {
        final PointRecordList.PointRecord data = mList.get(position);
        // The amount is followed by "点", e.g. 50 shows as "50点".
        holder.item_title_sub.setText(String.format("%s点", data.getAmount()));
        holder.item_time.setText(StringUtils.formatRecordTime(data.getTime()));
        // The default branch clears the title, so a recycled row never keeps the previous record's
        // text.
        switch (data.getType()) {
            case 1://充点
                holder.item_title.setText("充点");
                break;
            case 2://划拨玫瑰
                // The buyer uid is filled in, e.g. 88 gives "给ID:88划拨玫瑰".
                holder.item_title.setText(String.format("给ID:%s划拨玫瑰", data.getBuyUid()));
                break;
            default:
                holder.item_title.setText("");
                break;
        }
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows.
        return mList == null ? 0 : mList.size();
    }

    static class MyHolder extends RecyclerView.ViewHolder {
        TextView item_title_sub, item_time, item_title;

        private MyHolder(View itemView) {
            super(itemView);
            item_title = itemView.findViewById(R.id.item_title);
            item_title_sub = itemView.findViewById(R.id.item_title_sub);
            item_time = itemView.findViewById(R.id.item_time);
        }
    }
}
