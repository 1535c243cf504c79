/*
 * Shows a ranked list of InviteBean2 entries, one row per entry with nickname, score and avatar. A
 * row's place in the list is its rank: positions 0 to 2 get an image badge, and later rows show
 * the number position + 1 as text. The list is held by reference and replaced as a whole through
 * setData, which rebinds every visible row.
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
import cn.torvalor.bean.InviteBean2;
import cn.torvalor.utils.AppConfig;
import cn.torvalor.utils.ImageUtils;

import com.ixvafen.qianshou.R;

import java.util.ArrayList;

public class RankListAdapter extends RecyclerView.Adapter<RankListAdapter.MyHolder> {

    /**
     * Read by index in onBindViewHolder. A null list counts as zero rows in getItemCount.
     */
    private ArrayList<InviteBean2> mList;
    private Context mContext;
    private ItemClickListener onItemClickHandler;

    public RankListAdapter(Context context, ArrayList<InviteBean2> list, ItemClickListener itemClickHandler) {
        mList = list;
        mContext = context;
        onItemClickHandler = itemClickHandler;
    }

    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        return new MyHolder(LayoutInflater.from(mContext).inflate(R.layout.layout_mojiim, parent, false));
    }

    /**
     * Stores the given list without copying it and calls notifyDataSetChanged, so every visible
     * row rebinds. Later edits to that same list show only after another notify.
     */
    public void setData(ArrayList<InviteBean2> list) {
        mList = list;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(MyHolder holder, final int position) {
        InviteBean2 bean = mList.get(position);
        holder.item_title.setText(bean.getNickName());
        holder.item_tag3.setText(bean.getScore());
        // An avatar starting with "http" is loaded as given. Any other non-empty value is prefixed
        // with AppConfig.CND_AVATAR, and an empty one falls back to AppConfig.DEFAULT_AVATAR.
        String avatar = bean.getAvatar();
        if (StringUtils.isNotEmpty(avatar)) {
            if (avatar.startsWith("http")) {
                ImageUtils.showImg(mContext, avatar, holder.item_icon, true);
            } else {
                ImageUtils.showImg(mContext, AppConfig.CND_AVATAR + avatar, holder.item_icon, true);
            }
        } else {
            ImageUtils.showImg(mContext, AppConfig.DEFAULT_AVATAR, holder.item_icon, true);
        }
        // Both badges are hidden first because a recycled holder may still show the badge from an
        // earlier position. The switch then turns exactly one of them back on.
        holder.item_tag.setVisibility(View.INVISIBLE);
        holder.item_tag2.setVisibility(View.INVISIBLE);
        // Example: position 0 shows the first badge image, while position 4 keeps the image hidden
        // and shows the text "5".
        switch (position) {
            case 0:
                holder.item_tag.setVisibility(View.VISIBLE);
                ImageUtils.showImg(mContext, R.mipmap.res_eb3t5elo, holder.item_tag, false);
                break;
            case 1:
                holder.item_tag.setVisibility(View.VISIBLE);
                ImageUtils.showImg(mContext, R.mipmap.res_kkonvu2c, holder.item_tag, false);
                break;
            case 2:
                holder.item_tag.setVisibility(View.VISIBLE);
                ImageUtils.showImg(mContext, R.mipmap.res_9930jgh1, holder.item_tag, false);
                break;
            default:
                holder.item_tag2.setVisibility(View.VISIBLE);
                holder.item_tag2.setText(String.format("%s", position + 1));
        }
    }

    @Override
    public int getItemCount() {
        return mList == null ? 0 : mList.size();
    }

    static class MyHolder extends RecyclerView.ViewHolder {
        ImageView item_icon;
        ImageView item_tag;
        TextView item_tag2;
        TextView item_title;
        TextView item_tag3;

        private MyHolder(View itemView) {
            super(itemView);
            item_icon = itemView.findViewById(R.id.item_icon);
            item_tag = itemView.findViewById(R.id.item_tag);
            item_title = itemView.findViewById(R.id.item_title);
            item_tag2 = itemView.findViewById(R.id.item_tag2);
            item_tag3 = itemView.findViewById(R.id.item_tag3);

        }
    }
}
