/*
 * Binds a list of nearby users into rows showing avatar, name, count, gender icon, age, location,
 * a selection mark and a diamond value, and reports taps by position to the ItemClickListener
 * passed in. setData swaps the list and redraws every row, and getItemCount treats a null list as
 * empty. MyHolder looks up each row's views once, so binding only sets values.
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
import cn.torvalor.bean.NearbyInfo;
import cn.torvalor.utils.AppConfig;
import cn.torvalor.utils.ImageUtils;

import com.ixvafen.qianshou.R;

import java.util.ArrayList;

public class NearUserAdapter extends RecyclerView.Adapter<NearUserAdapter.MyHolder> {
    private ItemClickListener onItemClickHandler;
    /**
     * The list is kept by reference, as assigned in the constructor and setData. Changes the
     * caller makes to it appear after the next notify call.
     */
    private ArrayList<NearbyInfo.NearUser> mList;
    private Context mContext;

    public NearUserAdapter(Context mContext, ArrayList<NearbyInfo.NearUser> mList, ItemClickListener onItemClickHandler) {
        this.mList = mList;
        this.mContext = mContext;
        this.onItemClickHandler = onItemClickHandler;
    }


    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyHolder(LayoutInflater.from(mContext).inflate(R.layout.layout_h4mi5i, parent, false));
    }

    public void setData(ArrayList<NearbyInfo.NearUser> mList) {
        this.mList = mList;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(MyHolder holder, final int position) {
        final NearbyInfo.NearUser mTemp = mList.get(position);

        // An avatar starting with "http" is used as is. Otherwise AppConfig.CND_AVATAR is
        // prefixed, so "a/b.png" becomes CND_AVATAR + "a/b.png". With no avatar, a bundled image
        // is picked by gender.
        if (StringUtils.isNotEmpty(mTemp.getAvatar())) {
            if(mTemp.getAvatar().startsWith("http")){
                ImageUtils.showImg(mContext, mTemp.getAvatar(), holder.item_icon, true);
            }else{
                ImageUtils.showImg(mContext, AppConfig.CND_AVATAR+mTemp.getAvatar(), holder.item_icon, true);
            }
        } else {
            // Gender 2 picks one default image, and every other value, including 0, picks the
            // other.
            if (mTemp.getGender() == 2) {
                ImageUtils.showImg(mContext, R.mipmap.res_ijsd0dov, holder.item_icon, true);
            } else {
                ImageUtils.showImg(mContext, R.mipmap.res_tri192z8, holder.item_icon, true);
            }
        }
        holder.item_title.setText(mTemp.getNickName());
        holder.item_count.setText(mTemp.getSpeakerCount());
        // Gender 2 again selects the sex icon and the age badge background, and every other value
        // uses the second pair.
        if (mTemp.getGender() == 2) {
            ImageUtils.showImg(mContext, R.mipmap.res_jvrgmcxs, holder.item_sex, false);
            holder.layout_age.setBackgroundResource(R.drawable.res_805xqect);
        } else {
            ImageUtils.showImg(mContext, R.mipmap.res_jnauqx80, holder.item_sex, false);
            holder.layout_age.setBackgroundResource(R.drawable.res_4wsvuufg);
        }

        // An empty age hides the age text instead of leaving it blank. The badge background set
        // above stays in place.
        if (StringUtils.isNotEmpty(mTemp.getAge())) {
            holder.item_age.setVisibility(View.VISIBLE);
            holder.item_age.setText(mTemp.getAge());
        } else {
            holder.item_age.setVisibility(View.GONE);
        }

        holder.item_location.setText(mTemp.getLocation());
        // Both states set an image, so a recycled row never shows another user's mark.
        if (mTemp.isSelected()) {
            holder.item_click.setImageResource(R.mipmap.res_own3htts);
        } else {
            holder.item_click.setImageResource(R.mipmap.res_ucmwu50h);
        }
        holder.item_amount.setText(mTemp.getDiamond());
        // The listener captures the position at bind time. A null handler makes taps do nothing.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickHandler != null) {
                    onItemClickHandler.onItemClick(position);
                }
            }
        });
    }


    @Override
    public int getItemCount() {
        return mList == null ? 0 : mList.size();
    }


    static class MyHolder extends RecyclerView.ViewHolder {
        View layout_age;
        ImageView item_sex;
        TextView item_age;
        TextView item_location;
        ImageView item_icon;
        TextView item_title;
        TextView item_count;
        ImageView item_click;
        TextView item_amount;

        private MyHolder(View view) {
            super(view);
            layout_age = view.findViewById(R.id.layout_age);
            item_sex = view.findViewById(R.id.item_sex);
            item_age = view.findViewById(R.id.item_age);
            item_location = view.findViewById(R.id.item_location);
            item_icon = view.findViewById(R.id.item_icon);
            item_title = view.findViewById(R.id.item_title);
            item_count = view.findViewById(R.id.item_count);
            item_click = view.findViewById(R.id.item_click);
            item_amount = view.findViewById(R.id.item_amount);
        }
    }

}
