/*
 * Binds task entries into rows and reports taps by position to the given ItemClickListener. An
 * entry with a non-empty _id shows its details: an icon chosen by task id, reward beans, active
 * score and an output percentage. An entry with an empty _id shows a fixed icon and the item_fun
 * view instead. setData replaces the list by reference and redraws all rows.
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

import cn.torvalor.ItemClickListener;
import cn.torvalor.bean.TaskListResult;
import cn.torvalor.utils.ImageUtils;

import com.ixvafen.qianshou.R;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;

public class TaskListAdapter extends RecyclerView.Adapter<TaskListAdapter.MyHolder> {
    private ItemClickListener onItemClickHandler;
    private ArrayList<TaskListResult.TaskInfo> mList;
    private Context mContext;

    public TaskListAdapter(Context mContext, ArrayList<TaskListResult.TaskInfo> mList, ItemClickListener onItemClickHandler) {
        this.mList = mList;
        this.mContext = mContext;
        this.onItemClickHandler = onItemClickHandler;
    }


    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyHolder(LayoutInflater.from(mContext).inflate(R.layout.layout_gpk0vb, parent, false));
    }

    public void setData(ArrayList<TaskListResult.TaskInfo> mList) {
        this.mList = mList;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(MyHolder holder, final int position) {
        TaskListResult.TaskInfo mTemp = mList.get(position);
        // An empty _id switches the row to the item_fun view instead of the task details.
        if (StringUtils.isNotEmpty(mTemp.get_id())) {
            // Task ids 1 through 7 map to seven icons. Other ids match no case and load no icon.
            switch (mTemp.getTaskId()) {
                case 1:
                    ImageUtils.showImg(mContext, R.mipmap.res_qw68yamm, holder.item_icon, false);
                    break;
                case 2:
                    ImageUtils.showImg(mContext, R.mipmap.res_k9wfz9dp, holder.item_icon, false);
                    break;
                case 3:
                    ImageUtils.showImg(mContext, R.mipmap.res_glaq516y, holder.item_icon, false);
                    break;
                case 4:
                    ImageUtils.showImg(mContext, R.mipmap.res_qxac9ezp, holder.item_icon, false);
                    break;
                case 5:
                    ImageUtils.showImg(mContext, R.mipmap.res_dsl1xjla, holder.item_icon, false);
                    break;
                case 6:
                    ImageUtils.showImg(mContext, R.mipmap.res_72bnxqql, holder.item_icon, false);
                    break;
                case 7:
                    ImageUtils.showImg(mContext, R.mipmap.res_uaeq9gzh, holder.item_icon, false);
                    break;

            }
            // Task 1 uses dark grey text and every other task uses white. Both branches set the
            // colors, so recycled rows never keep an earlier color.
            if (mTemp.getTaskId() == 1) {
                holder.tv_bean.setTextColor(Color.parseColor("#666666"));
                holder.tv_fire.setTextColor(Color.parseColor("#666666"));
                holder.item_title_sub2.setTextColor(Color.parseColor("#666666"));
            }else{
                holder.tv_bean.setTextColor(Color.parseColor("#FFFFFF"));
                holder.tv_fire.setTextColor(Color.parseColor("#FFFFFF"));
                holder.item_title_sub2.setTextColor(Color.parseColor("#FFFFFF"));
            }

            // Both visibilities are set here and again in the else branch, because a recycled
            // holder may come from the other kind of row.
            holder.layout_content.setVisibility(View.VISIBLE);
            holder.item_fun.setVisibility(View.GONE);
            holder.item_title.setText(mTemp.getName());
            holder.tv_bean.setText(String.format("%s颗", StringUtils.formatWithDot4(mTemp.getRewardBeans())));
            holder.tv_fire.setText(String.format("%s", StringUtils.formatWithDot2(mTemp.getActiveScore())));
            // progress as a percentage of activeDay * 5
            float score=mTemp.getProgress() * 100.0F / (Integer.parseInt(mTemp.getActiveDay()) * 5);
            // Rounds half-up to two places, so 33.3333 shows as 33.33 and 60.0 as 60.00. A
            // non-finite score from a zero activeDay makes this constructor throw
            // NumberFormatException.
            BigDecimal bigDecimal=new BigDecimal(score).setScale(2, RoundingMode.HALF_UP);
            // The percent sign is passed as an argument so it stays out of the format pattern,
            // where a bare % would be read as a conversion.
            holder.item_title_sub2.setText(String.format("已产出：%s%s", bigDecimal, "%"));
        } else {
            ImageUtils.showImg(mContext, R.mipmap.res_2m2x5292, holder.item_icon, false);
            holder.layout_content.setVisibility(View.GONE);
            holder.item_fun.setVisibility(View.VISIBLE);
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike NearUserAdapter there is no null check, so the handler given to the
                // constructor must be non-null or a tap throws NullPointerException.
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
        TextView item_title_sub2;
        TextView tv_bean;
        TextView tv_fire;
        View item_fun;
        View layout_content;
        ImageView item_icon;

        private MyHolder(View view) {
            super(view);
            item_fun = view.findViewById(R.id.item_fun);
            layout_content = view.findViewById(R.id.layout_content);
            item_title = view.findViewById(R.id.item_title);
            item_title_sub2 = view.findViewById(R.id.item_title_sub2);
            tv_bean = view.findViewById(R.id.tv_bean);
            tv_fire = view.findViewById(R.id.tv_fire);
            item_icon = view.findViewById(R.id.item_icon);
        }
    }

}
