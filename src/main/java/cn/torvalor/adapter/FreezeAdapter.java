/*
 * Renders FreezeBean records, each with two conditions: the first line shows the date one day
 * after the creation time together with target1, and the second shows target2. condition1 > 0
 * marks the first line as met. condition2 is read as a count out of 3 and sets the weights of
 * item_p1 and item_p2. A selected row, or one whose condition2 equals 3, is drawn in its completed
 * state. Taps on item_fun pass the row position to the listener.
 */
package cn.torvalor.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cl.app.utils.StringUtils;

import cn.torvalor.ItemClickListener;
import cn.torvalor.bean.OnlineRewardCheck;

import com.ixvafen.qianshou.R;

import java.util.ArrayList;

public class FreezeAdapter extends RecyclerView.Adapter<FreezeAdapter.MyHolder> {
    private Context mContext;
    private ArrayList<OnlineRewardCheck.FreezeBean> mList;
    private ItemClickListener onItemClickHandler;
    /**
     * Thresholds shown in the text only: target1 in the first condition line, target2 in the
     * second.
     */
    private int target1;
    private int target2;

    public FreezeAdapter(Context context, ArrayList<OnlineRewardCheck.FreezeBean> data, int target1, int target2, ItemClickListener onItemClickHandler) {
        mList = data;
        mContext = context;
        this.onItemClickHandler = onItemClickHandler;
        this.target1 = target1;
        this.target2 = target2;
    }

    @NonNull
    @Override
    public MyHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MyHolder(LayoutInflater.from(mContext).inflate(R.layout.layout_w2h8z2, parent, false));
    }

    public void setData(ArrayList<OnlineRewardCheck.FreezeBean> data) {
        mList = data;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull MyHolder holder, int position) {
        OnlineRewardCheck.FreezeBean bean = mList.get(position);
        long createTime = bean.getCreateTime();
        String formatTime = StringUtils.formatDottedDate(createTime);
        // 24*60*60*1000 is 86,400,000 ms, which fits in an int before it is widened and added to
        // the long createTime, so the second date is exactly one day later.
        String nextDayTime = StringUtils.formatDottedDate(createTime + (24 * 60 * 60 * 1000));
        holder.item_time.setText(formatTime);
        holder.item_title1.setText(String.format("%s日业绩大于%s元", nextDayTime, target1));
        holder.item_title2.setText(String.format("冻结后连续3日业绩大于%s元", target2));

        // The button uses the first background with the tag hidden when condition2 is 3 or
        // condition1 is positive. Otherwise it uses the second background and shows the tag.
        if (bean.getCondition2() == 3 || bean.getCondition1() > 0) {
            holder.item_fun.setBackgroundResource(R.drawable.res_k6fd2aqw);
            holder.item_tag.setVisibility(View.GONE);
        } else {
            holder.item_fun.setBackgroundResource(R.drawable.res_rm89pp6b);
            holder.item_tag.setVisibility(View.VISIBLE);
        }

        // The params are cast to LinearLayout params, mutated in place and reapplied below. This
        // works only if both views sit in a LinearLayout.
        LinearLayout.LayoutParams p1 = (LinearLayout.LayoutParams) holder.item_p1.getLayoutParams();
        LinearLayout.LayoutParams p2 = (LinearLayout.LayoutParams) holder.item_p2.getLayoutParams();

        // Selection overrides both conditions: both lines use white text on the highlighted
        // background, and the weights become 0 and 3.
        if (bean.isSelected()) {
            holder.item_title1.setTextColor(Color.parseColor("#FFFFFF"));
            holder.item_title11.setBackgroundResource(R.drawable.res_rhg5zrjh);
            holder.item_title2.setTextColor(Color.parseColor("#FFFFFF"));
            holder.item_title22.setBackgroundResource(R.drawable.res_rhg5zrjh);

            p1.weight = 0;
            p2.weight = 3;
        } else {
            // When the row is not selected, each line is styled on its own condition.
            if (bean.getCondition1() > 0) {
                holder.item_title1.setTextColor(Color.parseColor("#FFFFFF"));
                holder.item_title11.setBackgroundResource(R.drawable.res_rhg5zrjh);
            } else {
                holder.item_title1.setTextColor(Color.parseColor("#333333"));
                holder.item_title11.setBackgroundResource(R.drawable.res_lk1imlly);
            }

            if (bean.getCondition2() > 0) {
                // A count of 3 uses the same weights as the selected state, 0 and 3, not the 3 and
                // 0 the general formula would give.
                if (bean.getCondition2() == 3) {
                    holder.item_title2.setTextColor(Color.parseColor("#FFFFFF"));
                    holder.item_title22.setBackgroundResource(R.drawable.res_rhg5zrjh);

                    p1.weight = 0;
                    p2.weight = 3;
                } else {
                    holder.item_title2.setTextColor(Color.parseColor("#333333"));
                    holder.item_title22.setBackgroundResource(R.drawable.res_lk1imlly);

                    // Weights split 3 between the two views; for example, condition2 = 1 gives 1
                    // and 2, and condition2 = 2 gives 2 and 1.
                    p1.weight = bean.getCondition2();
                    p2.weight = 3 - bean.getCondition2();
                }
            } else {
                holder.item_title2.setTextColor(Color.parseColor("#333333"));
                holder.item_title22.setBackgroundResource(R.drawable.res_lk1imlly);

                // The same formula applies here; condition2 = 0 gives weights 0 and 3.
                p1.weight = bean.getCondition2();
                p2.weight = 3 - bean.getCondition2();
            }

        }

        // Reapplying the params asks the views to lay out again with the new weights.
        holder.item_p1.setLayoutParams(p1);
        holder.item_p2.setLayoutParams(p2);
        holder.item_fun.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Called without a null check, so this adapter must be built with a non-null
                // listener.
                onItemClickHandler.onItemClick(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mList == null ? 0 : mList.size();
    }


    static class MyHolder extends RecyclerView.ViewHolder {
        TextView item_title1;
        TextView item_title2;
        TextView item_time;
        View item_fun;
        View item_tag;
        View item_title11;
        View item_title22;
        View item_p1;
        View item_p2;

        private MyHolder(View view) {
            super(view);
            item_title1 = view.findViewById(R.id.item_title1);
            item_title2 = view.findViewById(R.id.item_title2);
            item_title11 = view.findViewById(R.id.item_title11);
            item_title22 = view.findViewById(R.id.item_title22);
            item_time = view.findViewById(R.id.item_time);
            item_fun = view.findViewById(R.id.item_fun);
            item_tag = view.findViewById(R.id.item_tag);
            item_p1 = view.findViewById(R.id.item_p1);
            item_p2 = view.findViewById(R.id.item_p2);
        }
    }

}
