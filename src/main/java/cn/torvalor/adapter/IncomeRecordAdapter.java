/*
 * Lists income records in a RecyclerView. Each row gets a fixed icon, a label for task income, a
 * formatted time, a signed amount and a status text. The list is held by reference and replaced as
 * a whole through setData, which triggers a full rebind.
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

import cl.app.utils.StringUtils;

import cn.torvalor.bean.BeansBean;
import cn.torvalor.utils.ImageUtils;

import com.ixvafen.qianshou.R;

import java.util.ArrayList;

public class IncomeRecordAdapter extends RecyclerView.Adapter<IncomeRecordAdapter.MyHolder> {

    private ArrayList<BeansBean.RecordBean> mList;
    private Context mContext;

    public IncomeRecordAdapter(Context context, ArrayList<BeansBean.RecordBean> list) {
        mList = list;
        mContext = context;
    }

    @Override
    public MyHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MyHolder(LayoutInflater.from(mContext).inflate(R.layout.layout_asvq21, parent, false));
    }


    /**
     * Swaps in the new list reference and redraws every row. A null list is allowed and shows no
     * rows, through getItemCount.
     */
    public void setData(ArrayList<BeansBean.RecordBean> list) {
        mList = list;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull MyHolder holder, int i) {
        BeansBean.RecordBean bean = mList.get(i);

        ImageUtils.showImg(mContext, R.mipmap.res_albdopqb, holder.item_icon, false);

        // Only type 3 writes tv_info1; no other type sets it in this method.
        if (bean.getType() ==3) { //任务
            holder.tv_info1.setText("完成任务收入");
        }

        holder.tv_info2.setText(StringUtils.formatRecordTime(bean.getTime()));

        // The sign comes from the raw amount and the magnitude is formatted on its own. For
        // example, -12 gives "-" followed by the formatted 12. An amount of 0 also takes the minus
        // sign.
        holder.tv_info3.setText(String.format("%s%s", bean.getAmount() > 0 ? "+" : "-", StringUtils.formatWithDot4(Math.abs(bean.getAmount()))));

        // Positive amounts get the issued status; zero and negative amounts get the consumed one,
        // matching the sign chosen above.
        holder.tv_info4.setText(bean.getAmount() > 0 ? "已发放" : "已消耗");


    }


    @Override
    public int getItemCount() {
        return mList == null ? 0 : mList.size();
    }

    static class MyHolder extends RecyclerView.ViewHolder {

        ImageView item_icon;
        TextView tv_info1;
        TextView tv_info2;
        TextView tv_info3;
        TextView tv_info4;

        private MyHolder(@NonNull View itemView) {
            super(itemView);
            item_icon = itemView.findViewById(R.id.item_icon);
            tv_info1 = itemView.findViewById(R.id.tv_info1);
            tv_info2 = itemView.findViewById(R.id.tv_info2);
            tv_info3 = itemView.findViewById(R.id.tv_info3);
            tv_info4 = itemView.findViewById(R.id.tv_info4);
        }
    }
}
