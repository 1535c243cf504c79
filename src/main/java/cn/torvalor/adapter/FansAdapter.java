/*
 * Shows a fan ranking list, one row per FansRankBean.Fans, with avatar, nickname, gender badge,
 * optional age, location and score. onBindViewHolder chooses the avatar source and styles the
 * gender badge. It also attaches an avatar-only tap that reports both the row position and the
 * fan's uid to the ItemActionListener. setData replaces the list and redraws all rows.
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

import cn.torvalor.ItemActionListener;
import cn.torvalor.bean.FansRankBean;
import cn.torvalor.utils.AppConfig;
import cn.torvalor.utils.ImageUtils;

import com.ixvafen.qianshou.R;

import java.util.ArrayList;

public class FansAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private ArrayList<FansRankBean.Fans> mList;
    private Context mContext;
    private ItemActionListener itemChildClickHandler;

    public FansAdapter(Context mContext, ArrayList<FansRankBean.Fans> mList, ItemActionListener itemChildClickHandler) {
        this.mList = mList;
        this.mContext = mContext;
        this.itemChildClickHandler = itemChildClickHandler;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every holder is a FansContentHolder, which is what allows the unchecked cast in
        // onBindViewHolder.
        return new FansContentHolder(LayoutInflater.from(mContext).inflate(R.layout.layout_94mf5p, parent, false));
    }


    public void setData(ArrayList<FansRankBean.Fans> list) {
        mList = list;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final FansRankBean.Fans bean = mList.get(position);
        FansContentHolder myV=((FansContentHolder) holder);
        // Picks the avatar source in three steps. A value starting with "http" is used as a full
        // URL, and any other non-empty value is a path added to AppConfig.CND_AVATAR. An empty
        // value falls back to a bundled placeholder chosen by gender.
        if (StringUtils.isNotEmpty(bean.getAvatar())) {
            if (bean.getAvatar().startsWith("http")) {
                ImageUtils.showImg(mContext, bean.getAvatar(), myV.item_icon,true);
            } else {
                ImageUtils.showImg(mContext, AppConfig.CND_AVATAR + bean.getAvatar(), myV.item_icon,true);
            }
        } else {
            // Gender 2 selects one placeholder. Every other value, including 0 or unknown codes,
            // gets the other.
            if (bean.getGender() == 2) {
                ImageUtils.showImg(mContext, R.mipmap.res_ijsd0dov, myV.item_icon,true);
            } else {
                ImageUtils.showImg(mContext, R.mipmap.res_tri192z8, myV.item_icon,true);
            }

        }
        myV.item_title.setText(bean.getNickName());
        // The same gender test drives both the sex icon and the age badge background, so the two
        // always change together.
        if (bean.getGender()==2){
            ImageUtils.showImg(mContext,R.mipmap.res_jvrgmcxs,myV.item_sex,false);
            myV.layout_age.setBackgroundResource(R.drawable.res_805xqect);
        } else {
            ImageUtils.showImg(mContext,R.mipmap.res_jnauqx80,myV.item_sex,false);
            myV.layout_age.setBackgroundResource(R.drawable.res_4wsvuufg);
        }
        // An age of zero or less hides the number. Otherwise the value becomes text, so 23 is
        // shown as "23".
        if (bean.getAge()>0){
            myV.item_age.setVisibility(View.VISIBLE);
            myV.item_age.setText(""+bean.getAge());
        } else {
            myV.item_age.setVisibility(View.GONE);
        }
        myV.item_location.setText(bean.getLocation());
        // The score is shown as its plain string form, with no unit or rounding added.
        myV.item_title_gift.setText(String.format("%s", bean.getScore()));
        // Only the avatar listens for taps, not the whole row. The callback receives the position
        // and the fan's uid together.
        myV.item_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                itemChildClickHandler.onItemClick(position, bean.getUid());
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list is treated as empty.
        return mList == null ? 0 : mList.size();
    }

    static class FansContentHolder extends RecyclerView.ViewHolder {
        ImageView item_icon;
        TextView item_title;
        TextView item_location;
        TextView item_title_gift;
        ImageView item_sex;
        TextView item_age;
        View layout_age;

        private FansContentHolder(View itemView) {
            super(itemView);
            item_icon=itemView.findViewById(R.id.item_icon);
            item_title=itemView.findViewById(R.id.item_title);
            item_location=itemView.findViewById(R.id.item_location);
            item_title_gift=itemView.findViewById(R.id.item_title_gift);
            item_sex=itemView.findViewById(R.id.item_sex);
            layout_age=itemView.findViewById(R.id.layout_age);
            item_age=itemView.findViewById(R.id.item_age);
        }
    }

}
