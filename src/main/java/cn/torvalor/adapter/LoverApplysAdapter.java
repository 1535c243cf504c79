/*
 * Lists lover applications as selectable rows showing the other user's avatar, nickname and ID.
 * Selection is read from each LoverApplys through isSelected. A row tap reports its position to
 * the ItemClickListener, and setData swaps the list and redraws all rows.
 */
package cn.torvalor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cl.base.UserInfo;
import cl.app.utils.StringUtils;

import cn.torvalor.ItemClickListener;
import cn.torvalor.utils.AppConfig;
import cn.torvalor.utils.ImageUtils;

import com.ixvafen.qianshou.R;

import java.util.ArrayList;

public class LoverApplysAdapter extends RecyclerView.Adapter<LoverApplysAdapter.MyHolder> {
    private ArrayList<UserInfo.LoverApplys> mList;
    private Context mContext;
    private ItemClickListener onItemClickHandler;

    public LoverApplysAdapter(Context mContext, ArrayList<UserInfo.LoverApplys> mList, ItemClickListener onItemClickHandler) {
        this.mList = mList;
        this.mContext = mContext;
        this.onItemClickHandler = onItemClickHandler;
    }

    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyHolder(LayoutInflater.from(mContext).inflate(R.layout.layout_nibqyr, parent, false));
    }

    /**
     * Replaces the list reference and redraws every row, including the selection icons.
     */
    public void setData(ArrayList<UserInfo.LoverApplys> list) {
        mList = list;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(MyHolder holder, int position) {
        final UserInfo.LoverApplys bean = mList.get(position);

        // Same avatar rule as the other list adapters: "http" values are used as they are, other
        // non-empty values get the CND_AVATAR prefix. An empty value picks a placeholder by
        // gender, where 2 picks one image and any other value the other.
        if (StringUtils.isNotEmpty(bean.getAvatar())) {
            if (bean.getAvatar().startsWith("http")) {
                ImageUtils.showImg(mContext, bean.getAvatar(), holder.item_icon,true);
            } else {
                ImageUtils.showImg(mContext, AppConfig.CND_AVATAR + bean.getAvatar(), holder.item_icon,true);
            }
        } else {
            if (bean.getGender() == 2) {
                ImageUtils.showImg(mContext, R.mipmap.res_ijsd0dov, holder.item_icon,true);
            } else {
                ImageUtils.showImg(mContext, R.mipmap.res_tri192z8, holder.item_icon,true);
            }
        }

        // Both branches set an icon, so recycled rows show only the current item's selection
        // state.
        if (bean.isSelected()){
            holder.item_icon_sub.setImageResource(R.mipmap.res_4a2lrxwu);
        } else {
            holder.item_icon_sub.setImageResource(R.mipmap.res_zamqvxq7);
        }

        holder.item_title.setText(bean.getNickName());

        // Exceptions from this ID lookup are caught and ignored. On failure the subtitle keeps
        // whatever text it had.
        try {
            // Shows the other party's ID. When fromId equals the sender uid, the receiver's uid is
            // shown, otherwise the sender's. With fromId 7, sendUid 7 and receiveUid 9, the
            // subtitle reads "ID:9".
            if (StringUtils.isNotEmpty(bean.getFromId())&&bean.getFromId().equals(bean.getSendUid())){
                holder.item_title_sub.setText(String.format("ID:%s", bean.getReceiveUid()));
            } else {
                holder.item_title_sub.setText(String.format("ID:%s", bean.getSendUid()));
            }
        } catch (Exception exception){

        }

        // The whole row is tappable and reports only its position.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemClickHandler.onItemClick(position);
            }
        });

    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return mList == null ? 0 : mList.size();
    }

    static class MyHolder extends RecyclerView.ViewHolder {
        ImageView item_icon;
        ImageView item_icon_sub;
        TextView item_title;
        TextView item_title_sub;

        private MyHolder(View itemView) {
            super(itemView);
            item_icon=itemView.findViewById(R.id.item_icon);
            item_icon_sub=itemView.findViewById(R.id.item_icon_sub);
            item_title=itemView.findViewById(R.id.item_title);
            item_title_sub=itemView.findViewById(R.id.item_title_sub);
        }
    }

}
