/*
 * Shows a list of score records in a plain RecyclerView adapter. Each row has an avatar, nickname,
 * formatted record time, score and description. The list is held by reference and swapped through
 * setData, which redraws every row. The holder looks up its views once, and the bind step only
 * fills them from the ScoreBean at that position.
 */
package cn.torvalor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cl.app.utils.StringUtils;

import cn.torvalor.ItemClickListener;
import cn.torvalor.bean.ScoreBean;
import cn.torvalor.utils.AppConfig;
import cn.torvalor.utils.ImageUtils;

import com.ixvafen.qianshou.R;

import java.util.ArrayList;

public class ScoreRecordAdapter extends RecyclerView.Adapter<ScoreRecordAdapter.MyHolder> {
    private Context mContext;
    /**
     * May be null, whether passed to the constructor or to setData; getItemCount then reports 0,
     * so no row is bound.
     */
    private ArrayList<ScoreBean> mList;
    private ItemClickListener onItemClickHandler;

    public ScoreRecordAdapter(Context context, ArrayList<ScoreBean> list,
                              ItemClickListener clickListener) {
        this.mList = list;
        this.mContext = context;
        this.onItemClickHandler = clickListener;
    }

    /**
     * Replaces the list reference rather than copying into it, then rebinds all rows, since no
     * finer change information is given.
     */
    public void setData(ArrayList<ScoreBean> list) {
        this.mList = list;
        notifyDataSetChanged();
    }

    @Override
    public MyHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View inflate = LayoutInflater.from(mContext)
                .inflate(R.layout.layout_ydlr6t, viewGroup, false);
        return new MyHolder(inflate);
    }

    @Override
    public void onBindViewHolder(MyHolder myHolder, int i) {
        ScoreBean scoreBean = mList.get(i);
        String avatar = scoreBean.getAvatar();
        // A value starting with "http" is used as given, any other non-empty value is treated as a
        // path under the avatar CDN base (for example "a.jpg" becomes CND_AVATAR + "a.jpg"), and
        // an empty avatar falls back to the default avatar.
        if (StringUtils.isNotEmpty(avatar)) {
            if (avatar.startsWith("http")) {
                ImageUtils.showImg(mContext, avatar, myHolder.item_icon, true);
            } else {
                ImageUtils.showImg(mContext, AppConfig.CND_AVATAR + avatar, myHolder.item_icon, true);
            }
        } else {
            ImageUtils.showImg(mContext, AppConfig.DEFAULT_AVATAR, myHolder.item_icon, true);
        }
        myHolder.tv_info1.setText(scoreBean.getNickName());
        myHolder.tv_info2.setText(StringUtils.formatRecordTime(scoreBean.getCreateTime()));
        // Prefixes the score with a plus sign, so a score of 5 shows as "+5".
        myHolder.tv_info3.setText(String.format("+%s", scoreBean.getScore()));
        myHolder.tv_info4.setText(scoreBean.getDesc());
    }


    @Override
    public int getItemCount() {
        return mList == null ? 0 : mList.size();
    }

    /**
     * Caches the row's child views so binding does no lookups.
     */
    static class MyHolder extends RecyclerView.ViewHolder {
        ImageView item_icon;
        TextView tv_info1;
        TextView tv_info2;
        TextView tv_info3;
        TextView tv_info4;

        private MyHolder(View view) {
            super(view);
            item_icon = view.findViewById(R.id.item_icon);
            tv_info1 = view.findViewById(R.id.tv_info1);
            tv_info2 = view.findViewById(R.id.tv_info2);
            tv_info3 = view.findViewById(R.id.tv_info3);
            tv_info4 = view.findViewById(R.id.tv_info4);
        }
    }
}
