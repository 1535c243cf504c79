/*
 * Renders a group's operation log: each OperateList entry becomes a row with an avatar, a sentence
 * built from its type and the affected member's name, the handler's name, and a time. A row can
 * also show a date header above it, driven by each entry's isShowTime flag, so the caller decides
 * where date blocks start before passing the list in. setData replaces the list and redraws every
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

import cl.app.utils.StringUtils;

import cn.torvalor.ItemActionListener;
import cn.torvalor.bean.GroupLogBean;
import cn.torvalor.utils.AppConfig;
import cn.torvalor.utils.ImageUtils;

import com.ixvafen.qianshou.R;

import java.util.ArrayList;

public class GroupOperateAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private ArrayList<GroupLogBean.OperateList> mList;
    private ItemActionListener itemChildClickHandler;

    private Context mContext;

    /**
     * The list may be null, and getItemCount then reports zero until setData supplies one.
     */
    public GroupOperateAdapter(Context mContext, ArrayList<GroupLogBean.OperateList> mList, ItemActionListener itemChildClickHandler) {
        this.mList = mList;
        this.mContext = mContext;
        this.itemChildClickHandler = itemChildClickHandler;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        return new GroupOperateAdapter.FansContentHolder(LayoutInflater.from(mContext).inflate(R.layout.item_group_operate, viewGroup, false));
    }

    public void setData(ArrayList<GroupLogBean.OperateList> mList) {
        this.mList = mList;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        GroupLogBean.OperateList xqGroupHistory = mList.get(position);
        GroupOperateAdapter.FansContentHolder fansHolder = (GroupOperateAdapter.FansContentHolder) holder;
        // A non-empty avatar starting with "http" is used as is and other paths get the
        // AppConfig.CND_AVATAR prefix; with no avatar, gender 2 picks the female default and every
        // other value, 0 included, the male one.
        if (StringUtils.isNotEmpty(xqGroupHistory.getAvatar())) {
            if (xqGroupHistory.getAvatar().startsWith("http")) {
                ImageUtils.showImg(mContext, xqGroupHistory.getAvatar(), fansHolder.item_icon, true);
            } else {
                ImageUtils.showImg(mContext, AppConfig.CND_AVATAR + xqGroupHistory.getAvatar(), fansHolder.item_icon, true);
            }
        } else {
            if (xqGroupHistory.getGender() == 2) {
                ImageUtils.showImg(mContext, R.mipmap.ic_avatar_female, fansHolder.item_icon, true);
            } else {
                ImageUtils.showImg(mContext, R.mipmap.ic_avatar_male, fansHolder.item_icon, true);
            }
        }

        // The handler line is hidden rather than shown with an empty name, and shown again when
        // the next entry bound to this view has one.
        if (StringUtils.isNotEmpty(xqGroupHistory.getOperateName())) {
            fansHolder.item_title_sub.setVisibility(View.VISIBLE);
            fansHolder.item_title_sub.setText(String.format("处理人:%s", xqGroupHistory.getOperateName()));
        } else {
            fansHolder.item_title_sub.setVisibility(View.GONE);
        }

        // Types 1 to 5 each place the affected member's name in a fixed sentence; for type 4 and
        // name "A" the title becomes "A已加入群组". Any other type leaves the title from the view's
        // previous binding.
        switch (xqGroupHistory.getType()) {
            case 1:
                fansHolder.item_title.setText(String.format("已将%s设置为管理员", xqGroupHistory.getOperatedName()));
                break;
            case 2:
                fansHolder.item_title.setText(String.format("已将%s的管理员取消", xqGroupHistory.getOperatedName()));
                break;
            case 3:
                fansHolder.item_title.setText(String.format("%s已退出群组", xqGroupHistory.getOperatedName()));
                break;
            case 4:
                fansHolder.item_title.setText(String.format("%s已加入群组", xqGroupHistory.getOperatedName()));
                break;
            case 5:
                fansHolder.item_title.setText(String.format("已将%s移出群组", xqGroupHistory.getOperatedName()));
                break;
        }
        // item_title_gift always gets the hour-level time, while the month, day and week date
        // appears only in the optional header.
        fansHolder.item_title_gift.setText(StringUtils.formatTimeInHour(xqGroupHistory.getCreateTime()));
        // GONE removes the header's space entirely, so only flagged entries open a new date block
        // in the list.
        if (xqGroupHistory.isShowTime()) {
            fansHolder.layout_date_time.setVisibility(View.VISIBLE);
            fansHolder.item_date_time.setText(StringUtils.formatTimeForMonthDayWeek(xqGroupHistory.getCreateTime()));
        } else {
            fansHolder.layout_date_time.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return mList == null ? 0 : mList.size();
    }

    static class FansContentHolder extends RecyclerView.ViewHolder {
        ImageView item_icon;
        TextView item_title, item_title_sub, item_title_gift, item_date_time;

        View layout_date_time;

        private FansContentHolder(@NonNull View view) {
            super(view);
            item_icon = view.findViewById(R.id.item_icon);
            item_title = view.findViewById(R.id.item_title);
            item_title_sub = view.findViewById(R.id.item_title_sub);
            item_title_gift = view.findViewById(R.id.item_title_gift);
            layout_date_time = view.findViewById(R.id.layout_date_time);
            item_date_time = view.findViewById(R.id.item_date_time);
        }
    }
}
