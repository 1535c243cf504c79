/*
 * Binds a list of activity record entries into RecyclerView rows that show an icon, a title, a
 * time, a signed amount and a status text. The list is held by reference and is replaced as a
 * whole through setData, which redraws every row. The entry type picks the title, the icon and the
 * amount formatter, while the amount color and the status text depend only on the amount's sign.
 */
package cn.torvalor.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cl.app.utils.StringUtils;

import cn.torvalor.bean.ActiveBeans;
import cn.torvalor.utils.ImageUtils;

import com.ixvafen.qianshou.R;

import java.util.ArrayList;

public class ActiveRecordAdapter extends RecyclerView.Adapter<ActiveRecordAdapter.MyHolder> {
    /**
     * Holds the caller's list itself rather than a copy, and may be null, in which case
     * getItemCount reports no rows.
     */
    private ArrayList<ActiveBeans.RcActiveBean> mList;
    private Context mContext;

    public ActiveRecordAdapter(Context context, ArrayList<ActiveBeans.RcActiveBean> list) {
        mList   = list;
        mContext= context;
    }

    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every row is inflated from one fixed layout, with the parent passed for layout params
        // but not attached, as RecyclerView requires of onCreateViewHolder.
        return new MyHolder(LayoutInflater.from(mContext).inflate(R.layout.layout_ekj28g, parent, false));
    }

    //刷新适配器
    public void setData(ArrayList<ActiveBeans.RcActiveBean> list) {
        // Swaps in the new list reference and redraws every row, with no per-item diff or change
        // animation.
        mList = list;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(MyHolder holder, int position) {
        ActiveBeans.RcActiveBean bean = mList.get(position);
        int type = bean.getType();
        // Only types 1 and 2 set the title, the icon and the amount text here, and each type uses
        // its own formatter.
        switch (type) {
            case 1:
                // The sign comes from the amount and the digits from its absolute value, so 3
                // shows as "+" before 3 and -3 as "-" before 3. An amount of zero is not greater
                // than 0, so it gets "-".
                holder.tv_info3.setText(String.format("%s%s", (bean.getAmount() > 0 ? "+" : "-"), StringUtils.formatWithDot2(Math.abs(bean.getAmount()))));
                ImageUtils.showImg(mContext, R.mipmap.res_kop0v3p0, holder.item_icon, false);
                holder.tv_info1.setText("领取任务奖励");
                break;
            case 2:
                holder.tv_info1.setText(bean.getAmount() > 0 ? "活跃度加成" : "活跃度扣除");
                // Uses the same sign rule as type 1, with zero again shown as "-", but formats the
                // digits through formatWithDot2By100. The icon below also switches on amount > 0.
                holder.tv_info3.setText(String.format("%s%s", bean.getAmount() <= 0 ? "-" : "+", StringUtils.formatWithDot2By100(Math.abs(bean.getAmount()))));
                if (bean.getAmount() > 0) {
                    ImageUtils.showImg(mContext, R.mipmap.res_albdopqb, holder.item_icon, false);
                } else {
                    ImageUtils.showImg(mContext, R.mipmap.res_5exbg40h, holder.item_icon, false);
                }
                break;
        }
        // These last lines run for every type, so time, amount color and status are set even when
        // the switch matched nothing.
        holder.tv_info2.setText(StringUtils.formatRecordTime(bean.getTime()));
        // Positive amounts get one color and one status label, and zero or negative amounts get
        // the other pair, whatever the type.
        holder.tv_info3.setTextColor(Color.parseColor(bean.getAmount() > 0 ? "#FE5075" : "#3DF2AF"));
        holder.tv_info4.setText(bean.getAmount() > 0 ? "已发送" : "已折减");
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so no bind is ever requested for it.
        return mList == null ? 0 : mList.size();
    }

    static class MyHolder extends RecyclerView.ViewHolder {
        TextView tv_info1, tv_info2, tv_info3, tv_info4;
        ImageView item_icon;

        /**
         * Looks up the five views once per holder so binding does not search the view tree again.
         */
        private MyHolder(View view) {
            super(view);
            item_icon = view.findViewById(R.id.item_icon);
            tv_info1  = view.findViewById(R.id.tv_info1);
            tv_info2  = view.findViewById(R.id.tv_info2);
            tv_info3  = view.findViewById(R.id.tv_info3);
            tv_info4  = view.findViewById(R.id.tv_info4);
        }
    }
}
