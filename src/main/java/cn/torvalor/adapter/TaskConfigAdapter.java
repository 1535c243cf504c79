/*
 * Lists task configurations; each row shows a cost, a reward, an active score, a receive count and
 * an icon chosen by id. onBindViewHolder wires the two handlers supplied at construction, passing
 * the bound position to both. The item_fun text button goes to the claim handler and the iv_tag4
 * image goes to the detail handler. A config with id 1 gets dark grey text and one button label,
 * and every other id gets white text and another label. setData replaces the list and rebinds all
 * rows.
 */
package cn.torvalor.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cl.app.utils.StringUtils;

import cn.torvalor.ItemClickListener;
import cn.torvalor.bean.TaskListResult;
import cn.torvalor.utils.ImageUtils;

import com.ixvafen.qianshou.R;

import java.util.ArrayList;

public class TaskConfigAdapter extends RecyclerView.Adapter<TaskConfigAdapter.MyHolder> {
    private ArrayList<TaskListResult.TaskConfigs> mList;
    private Context mContext;
    /**
     * Both handlers are called without a null check, so callers must pass non-null listeners.
     */
    private ItemClickListener onClaimClickHandler, onDetailClickHandler;

    public TaskConfigAdapter(Context context, ArrayList<TaskListResult.TaskConfigs> list, ItemClickListener claimClickListener, ItemClickListener detailClickListener) {
        mList = list;
        mContext = context;
        onClaimClickHandler = claimClickListener;
        onDetailClickHandler = detailClickListener;
    }

    @NonNull
    @Override
    public MyHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int posit) {
        return new MyHolder(LayoutInflater.from(mContext).inflate(R.layout.layout_0wx0ug, viewGroup, false));
    }

    /**
     * Replaces the list reference and redraws every row. The list may be null, which shows
     * nothing.
     */
    public void setData(ArrayList<TaskListResult.TaskConfigs> list) {
        mList = list;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull MyHolder myHolder, int position) {
        TaskListResult.TaskConfigs info = mList.get(position);
        myHolder.item_fun.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClaimClickHandler.onItemClick(position);
            }
        });
        myHolder.iv_tag4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onDetailClickHandler.onItemClick(position);
            }
        });

        // Cost and reward use formatWithDot4 and the active score uses formatWithDot2 from
        // StringUtils; only the first two get the 颗 unit suffix.
        myHolder.tv_info1.setText(String.format("%s颗", StringUtils.formatWithDot4(info.getCostBeans())));
        myHolder.tv_info2.setText(String.format("%s颗", StringUtils.formatWithDot4(info.getRewardBeans())));
        myHolder.tv_info3.setText(String.format("%s", StringUtils.formatWithDot2(info.getActiveScore())));

        // The four tag images are the same for every row and are reloaded on each bind.
        ImageUtils.showImg(mContext, R.mipmap.res_sud2wnsn, myHolder.iv_tag1, false);
        ImageUtils.showImg(mContext, R.mipmap.res_sud2wnsn, myHolder.iv_tag2, false);
        ImageUtils.showImg(mContext, R.mipmap.res_gy8j6x36, myHolder.iv_tag3, false);
        ImageUtils.showImg(mContext, R.mipmap.res_h4r7t7l8, myHolder.iv_tag4, false);

        // Each branch sets the color of every text view it styles, so a recycled holder never
        // keeps the colors of the row it showed before.
        if (info.getId()==1) {
            myHolder.item_fun.setText("免费领取");

            myHolder.item_title.setTextColor(Color.parseColor("#333333"));
            myHolder.item_title2.setTextColor(Color.parseColor("#333333"));

            myHolder.tv_tag1.setTextColor(Color.parseColor("#999999"));
            myHolder.tv_tag2.setTextColor(Color.parseColor("#999999"));
            myHolder.tv_tag3.setTextColor(Color.parseColor("#999999"));
            myHolder.iv_tag5.setTextColor(Color.parseColor("#999999"));

            myHolder.tv_info1.setTextColor(Color.parseColor("#666666"));
            myHolder.tv_info2.setTextColor(Color.parseColor("#666666"));
            myHolder.tv_info3.setTextColor(Color.parseColor("#666666"));
            myHolder.tv_info4.setTextColor(Color.parseColor("#666666"));


        } else {
            myHolder.item_fun.setText("兑换");

            // -1 is 0xFFFFFFFF, opaque white. #CCFFFFFF is white at alpha 0xCC (204 of 255, about
            // 80 percent) and is used for the secondary labels.
            myHolder.item_title.setTextColor(-1);
            myHolder.item_title2.setTextColor(-1);

            myHolder.tv_tag1.setTextColor(Color.parseColor("#CCFFFFFF"));
            myHolder.tv_tag2.setTextColor(Color.parseColor("#CCFFFFFF"));
            myHolder.tv_tag3.setTextColor(Color.parseColor("#CCFFFFFF"));
            myHolder.iv_tag5.setTextColor(-1);

            myHolder.tv_info1.setTextColor(-1);
            myHolder.tv_info2.setTextColor(-1);
            myHolder.tv_info3.setTextColor(-1);
            myHolder.tv_info4.setTextColor(-1);
        }
        myHolder.item_title.setText(info.getName());
        // Shows the claimed count against the total; for example, receiveCount 3 and amount 10
        // give "3/10".
        myHolder.item_title2.setText(String.format("%s/%s", info.getReceiveCount(), info.getAmount()));

        // Ids outside 1 to 7 load no image, leaving item_icon as it was.
        switch (info.getId()) {
            case 1:
                ImageUtils.showImg(mContext, R.mipmap.res_g4izgt6y, myHolder.item_icon, false);
                break;
            case 2:
                ImageUtils.showImg(mContext, R.mipmap.res_c04m2ly1, myHolder.item_icon, false);
                break;
            case 3:
                ImageUtils.showImg(mContext, R.mipmap.res_in0gickh, myHolder.item_icon, false);
                break;
            case 4:
                ImageUtils.showImg(mContext, R.mipmap.res_n6djfg2j, myHolder.item_icon, false);
                break;
            case 5:
                ImageUtils.showImg(mContext, R.mipmap.res_e9jmtiyt, myHolder.item_icon, false);
                break;
            case 6:
                ImageUtils.showImg(mContext, R.mipmap.res_0z792xip, myHolder.item_icon, false);
                break;
            case 7:
                ImageUtils.showImg(mContext, R.mipmap.res_6o393t33, myHolder.item_icon, false);
                break;
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows, matching the null that setData accepts.
        return mList == null ? 0 : mList.size();
    }

    /**
     * Looks up the row's views once per inflated layout, so later binds skip repeated findViewById
     * calls.
     */
    static class MyHolder extends RecyclerView.ViewHolder {
        ImageView item_icon, iv_tag1, iv_tag2, iv_tag3, iv_tag4;
        TextView item_title, item_title2, tv_tag1, tv_tag2, tv_tag3, iv_tag5, tv_info1, tv_info2, tv_info3, tv_info4,item_fun;

        private MyHolder(View inflate) {
            super(inflate);
            item_fun = inflate.findViewById(R.id.item_fun);
            item_title = inflate.findViewById(R.id.item_title);
            item_title2 = inflate.findViewById(R.id.item_title2);
            tv_tag1 = inflate.findViewById(R.id.tv_tag1);
            tv_tag2 = inflate.findViewById(R.id.tv_tag2);
            tv_tag3 = inflate.findViewById(R.id.tv_tag3);
            iv_tag5 = inflate.findViewById(R.id.iv_tag5);
            tv_info1 = inflate.findViewById(R.id.tv_info1);
            tv_info2 = inflate.findViewById(R.id.tv_info2);
            tv_info3 = inflate.findViewById(R.id.tv_info3);
            tv_info4 = inflate.findViewById(R.id.tv_info4);
            item_icon = inflate.findViewById(R.id.item_icon);
            iv_tag1 = inflate.findViewById(R.id.iv_tag1);
            iv_tag2 = inflate.findViewById(R.id.iv_tag2);
            iv_tag3 = inflate.findViewById(R.id.iv_tag3);
            iv_tag4 = inflate.findViewById(R.id.iv_tag4);
        }
    }

}
