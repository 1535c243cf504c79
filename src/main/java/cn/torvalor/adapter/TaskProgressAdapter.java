/*
 * Lists the user's task records in one of two layouts chosen by status. Status 2 shows
 * layout_part2 with a reward, an active score and a claim image that calls the single handler with
 * the position. Any other status shows layout_part1 with validity days, creation time, active
 * score, days to expiry, and a two-part progress bar with a percentage. The icon is chosen by task
 * id in both cases.
 */
package cn.torvalor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import cl.app.utils.StringUtils;

import cn.torvalor.ItemClickListener;
import cn.torvalor.bean.TaskListResult;
import cn.torvalor.utils.ImageUtils;

import com.ixvafen.qianshou.R;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;

public class TaskProgressAdapter extends RecyclerView.Adapter<TaskProgressAdapter.MyHolder> {
    private ArrayList<TaskListResult.TaskInfo> mList;
    private Context mContext;
    /**
     * Used only by status-2 rows and called without a null check.
     */
    private ItemClickListener onItemClickHandler;

    public TaskProgressAdapter(Context context, ArrayList<TaskListResult.TaskInfo> list, ItemClickListener itemClickListener) {
        mList = list;
        mContext = context;
        onItemClickHandler = itemClickListener;
    }

    @NonNull
    @Override
    public MyHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int posit) {
        return new MyHolder(LayoutInflater.from(mContext).inflate(R.layout.layout_836vcs, viewGroup, false));
    }

    public void setData(ArrayList<TaskListResult.TaskInfo> list) {
        mList = list;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull MyHolder myHolder, int position) {
        TaskListResult.TaskInfo info = mList.get(position);
        myHolder.item_title.setText(info.getName());
        myHolder.item_title2.setText(info.getName());
        // Each branch makes one part visible and hides the other with GONE, so a recycled holder
        // never shows both.
        if (info.getStatus() == 2) {
            myHolder.layout_part1.setVisibility(View.GONE);
            myHolder.layout_part2.setVisibility(View.VISIBLE);
            ImageUtils.showImg(mContext, R.mipmap.res_sud2wnsn, myHolder.iv_tag2, false);
            ImageUtils.showImg(mContext, R.mipmap.res_gy8j6x36, myHolder.iv_tag3, false);

            myHolder.tv_info6.setText(String.format("%s颗", StringUtils.formatWithDot4(info.getRewardBeans())));
            myHolder.tv_info7.setText(String.format("%s", StringUtils.formatWithDot2(info.getActiveScore())));

            // The handler is not null-checked, so one must be supplied whenever a status-2 row can
            // appear.
            ImageUtils.showImg(mContext, R.mipmap.res_gqbwqv3d, myHolder.item_fun, false);
            myHolder.item_fun.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onItemClickHandler.onItemClick(position);
                }
            });
        } else {
            myHolder.layout_part1.setVisibility(View.VISIBLE);
            myHolder.layout_part2.setVisibility(View.GONE);
            myHolder.item_info1.setText(String.format("活跃度有效期：%s天", info.getActiveDay()));
            myHolder.item_info2.setText(String.format("%s", StringUtils.formatRecordTime(info.getCreateTime())));
            myHolder.item_info3.setText(String.format("活跃度%s", StringUtils.formatWithDot2(info.getActiveScore())));

            // Zero or negative results from leftDays show the same "today" text, so past deadlines
            // never produce a negative day count.
            int hasDay = StringUtils.leftDays(info.getTaskEnd());
            if (hasDay < 1) {
                myHolder.item_info4.setText(String.format("%s过期", "今天"));
            } else {
                myHolder.item_info4.setText(String.format("%s天后过期", hasDay));
            }

            int cur = info.getProgress();
            // activeDay must be a positive integer string. A non-numeric value makes parseInt
            // throw, and zero makes the percentage below Infinity or NaN, which the BigDecimal
            // constructor rejects.
            int total = Integer.parseInt(info.getActiveDay()) * 5;


            ConstraintLayout.LayoutParams para;
            // horizontalWeight sets each view's share of a weighted ConstraintLayout chain, so the
            // filled and empty parts split in the ratio cur to (total - cur). setLayoutParams is
            // what applies the change to the view.
            para = (ConstraintLayout.LayoutParams) myHolder.item_progress1.getLayoutParams();
            para.horizontalWeight = cur;
            myHolder.item_progress1.setLayoutParams(para);
            para = (ConstraintLayout.LayoutParams) myHolder.item_progress2.getLayoutParams();
            para.horizontalWeight = total - cur;
            myHolder.item_progress2.setLayoutParams(para);
            // Example: activeDay "6" gives total 30, and progress 12 gives weights 12 and 18 and
            // the text 12 * 100 / 30 = "40.00%". Rounding HALF_UP to two places turns 1 of 3 into
            // 33.33.
            BigDecimal bd2 = new BigDecimal((cur * 100f) / total).setScale(2, RoundingMode.HALF_UP);
            myHolder.item_info5.setText(bd2 + "%");
        }
        // Ids outside 1 to 7 load nothing, leaving item_icon as it was.
        switch (info.getTaskId()) {
            case 1:
                ImageUtils.showImg(mContext, R.mipmap.res_9rlmjacg, myHolder.item_icon, false);
                break;
            case 2:
                ImageUtils.showImg(mContext, R.mipmap.res_uwl5ijfd, myHolder.item_icon, false);
                break;
            case 3:
                ImageUtils.showImg(mContext, R.mipmap.res_dbi5r6m5, myHolder.item_icon, false);
                break;
            case 4:
                ImageUtils.showImg(mContext, R.mipmap.res_8ap4mq7w, myHolder.item_icon, false);
                break;
            case 5:
                ImageUtils.showImg(mContext, R.mipmap.res_bxjy2hrv, myHolder.item_icon, false);
                break;
            case 6:
                ImageUtils.showImg(mContext, R.mipmap.res_9eh8lr8f, myHolder.item_icon, false);
                break;
            case 7:
                ImageUtils.showImg(mContext, R.mipmap.res_tcvk8mil, myHolder.item_icon, false);
                break;
        }
    }

    @Override
    public int getItemCount() {
        return mList == null ? 0 : mList.size();
    }

    static class MyHolder extends RecyclerView.ViewHolder {
        ImageView item_icon, item_fun;
        View layout_part1, layout_part2;
        TextView item_title, item_title2, item_info1, item_info2, item_info3, item_info4, item_info5, tv_info6, tv_info7;
        /**
         * The two progress views carry no content; only their layout weights change on each bind.
         */
        View item_progress1, item_progress2;
        ImageView iv_tag2, iv_tag3;

        private MyHolder(View inflate) {
            super(inflate);
            item_icon = inflate.findViewById(R.id.item_icon);
            item_fun = inflate.findViewById(R.id.item_fun);
            layout_part1 = inflate.findViewById(R.id.layout_part1);
            item_title = inflate.findViewById(R.id.item_title);
            item_title2 = inflate.findViewById(R.id.item_title2);
            item_info1 = inflate.findViewById(R.id.item_info1);
            item_info2 = inflate.findViewById(R.id.item_info2);
            item_info3 = inflate.findViewById(R.id.item_info3);
            item_info4 = inflate.findViewById(R.id.item_info4);
            item_info5 = inflate.findViewById(R.id.item_info5);
            item_progress1 = inflate.findViewById(R.id.item_progress1);
            item_progress2 = inflate.findViewById(R.id.item_progress2);
            layout_part2 = inflate.findViewById(R.id.layout_part2);
            iv_tag2 = inflate.findViewById(R.id.iv_tag2);
            iv_tag3 = inflate.findViewById(R.id.iv_tag3);
            tv_info6 = inflate.findViewById(R.id.tv_info6);
            tv_info7 = inflate.findViewById(R.id.tv_info7);
        }
    }

}
