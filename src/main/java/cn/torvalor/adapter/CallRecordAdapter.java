/*
 * Shows a list of CallRecord entries, one inflated row per record with three texts: whole minutes,
 * a percentage derived from those minutes, and a reformatted date. setData swaps the backing list
 * and redraws every row, and a null list yields zero rows.
 */
package cn.torvalor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.torvalor.bean.CallRecord;

import com.ixvafen.qianshou.R;

import java.util.ArrayList;

public class CallRecordAdapter extends RecyclerView.Adapter<CallRecordAdapter.MyHolder> {

    private ArrayList<CallRecord> mList;
    private Context mContext;

    public CallRecordAdapter(Context mContext, ArrayList<CallRecord> mList) {
        this.mList = mList;
        this.mContext = mContext;
    }

    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyHolder(LayoutInflater.from(mContext).inflate(R.layout.layout_tsrrjr, parent, false));
    }

    /**
     * Keeps the passed list by reference and redraws all rows, with no diffing.
     */
    public void setData(ArrayList<CallRecord> data) {
        mList = data;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(MyHolder holder, int position) {
        final CallRecord record = mList.get(position);

        // Integer division drops partial minutes, and each minute adds 20 points, capped at 100.
        // For example, 59 s gives 0 and 0%, 190 s gives 3 and 60%, and 400 s gives 6, whose 120 is
        // capped to 100%.
        int mCount = record.getSecond() / 60;//分钟数
        int mRate = mCount * 20;
        if (mRate > 100) {
            mRate = 100;
        }

        holder.tv_info1.setText(String.format("%s分钟", mCount));
        holder.tv_info2.setText(mRate + "%");
        // Turns an eight-character value such as 12345678 into 1234-56-78. A null or shorter
        // string throws, and the catch shows the raw value instead.
        try {
            holder.tv_info3.setText(record.getDate().substring(0, 4) + "-"
                    + record.getDate().substring(4, 6) + "-" + record.getDate().substring(6));
        } catch (Exception e) {
            holder.tv_info3.setText(record.getDate());
        }
    }


    @Override
    public int getItemCount() {
        return mList == null ? 0 : mList.size();
    }

    static class MyHolder extends RecyclerView.ViewHolder {

        TextView tv_info1, tv_info2, tv_info3;

        private MyHolder(View view) {
            super(view);
            tv_info1 = view.findViewById(R.id.tv_info1);
            tv_info2 = view.findViewById(R.id.tv_info2);
            tv_info3 = view.findViewById(R.id.tv_info3);
        }
    }

}
