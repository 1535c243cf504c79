/*
 * Binds NearbyUser entries into one row layout holding an avatar, a nickname, an ID line, a gender
 * and age badge, and a room block. Each bind sets every optional view both ways, shown or hidden,
 * because holders are reused across rows. Taps on item_fun go to the third callback and taps on
 * the avatar go to the second, each with the row position.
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
import cn.torvalor.bean.NearbyUser;
import cn.torvalor.utils.AppConfig;
import cn.torvalor.utils.ImageUtils;
import cn.torvalor.views.UserIdView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.ixvafen.qianshou.R;

import java.util.ArrayList;

public class NearbyAdapter extends RecyclerView.Adapter<NearbyAdapter.MyHolder> {
    /**
     * Held by reference; null is treated as empty by getItemCount.
     */
    private ArrayList<NearbyUser> mList;
    private Context mContext;
    private ItemClickListener OnItemClickHandler1;
    private ItemClickListener OnItemClickHandler2;
    private ItemClickListener OnItemClickHandler3;
    private ItemClickListener OnItemClickHandler4;

    /**
     * Stores the context for inflating and image loading, along with the callbacks that click
     * listeners forward to with the row position.
     */
    public NearbyAdapter(Context mContext, ArrayList<NearbyUser> mList, ItemClickListener OnItemClickHandler1, ItemClickListener OnItemClickHandler2, ItemClickListener OnItemClickHandler3, ItemClickListener OnItemClickHandler4) {
        this.mList = mList;
        this.mContext = mContext;
        this.OnItemClickHandler1 = OnItemClickHandler1;
        this.OnItemClickHandler2 = OnItemClickHandler2;
        this.OnItemClickHandler3 = OnItemClickHandler3;
        this.OnItemClickHandler4 = OnItemClickHandler4;
    }

    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyHolder(LayoutInflater.from(mContext).inflate(R.layout.layout_kczljs, parent, false));
    }

    public void setData(ArrayList<NearbyUser> data) {
        this.mList = data;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(MyHolder holder, final int position) {
        final NearbyUser userBean = mList.get(position);
        // Avatar choice: a value starting with "http" is used as-is, another non-empty value is
        // prefixed with AppConfig.CND_AVATAR, and an empty one falls back to
        // AppConfig.DEFAULT_AVATAR whatever the gender.
        if (StringUtils.isNotEmpty(userBean.getAvatar())) {
            if (userBean.getAvatar().startsWith("http")) {
                ImageUtils.showImg(mContext, userBean.getAvatar(), holder.item_icon, true);
            } else {
                ImageUtils.showImg(mContext, AppConfig.CND_AVATAR + userBean.getAvatar(), holder.item_icon, true);
            }
        } else {
            ImageUtils.showImg(mContext, AppConfig.DEFAULT_AVATAR, holder.item_icon, true);
        }
        holder.item_title.setText(userBean.getNickName());

        // A non-empty niceUid swaps the plain ID line for the UserIdView; otherwise the line reads
        // "ID:" plus the uid, so uid 1001 gives "ID:1001".
        if (StringUtils.isNotEmpty(userBean.getNiceUid())) {
            holder.item_title2.setVisibility(View.GONE);
            holder.beautyNumView.setVisibility(View.VISIBLE);
            holder.beautyNumView.setBeautyView(userBean.getNiceUid());
        } else {
            holder.beautyNumView.setVisibility(View.GONE);
            holder.item_title2.setVisibility(View.VISIBLE);
            holder.item_title2.setText(String.format("ID:%s", userBean.getUid()));
        }

        // Gender equal to 2 gets one icon and background pair, and every other value gets the
        // other pair.
        if (userBean.getGender() == 2) {
            ImageUtils.showImg(mContext, R.mipmap.res_jvrgmcxs, holder.item_sex, false);
            holder.layout_age.setBackgroundResource(R.drawable.res_805xqect);
        } else {
            ImageUtils.showImg(mContext, R.mipmap.res_jnauqx80, holder.item_sex, false);
            holder.layout_age.setBackgroundResource(R.drawable.res_4wsvuufg);
        }

        // Age is hidden when empty so a recycled holder does not show a previous row's age.
        if (StringUtils.isNotEmpty(userBean.getAge())) {
            holder.item_age.setVisibility(View.VISIBLE);
            holder.item_age.setText(String.format("%s", userBean.getAge()));
        } else {
            holder.item_age.setVisibility(View.GONE);
        }

        String location = userBean.getLocation();
        String height = userBean.getHeight();
        if (StringUtils.isNotEmpty(location)) {
            StringUtils.isNotEmpty(height);
        } else {
            StringUtils.isNotEmpty(height);
        }

        // The room block shows only when both rid and roomType are non-empty; the else branch
        // resets visibility and the avatar background so recycled holders drop stale room state.
        if (StringUtils.isNotEmpty(userBean.getRid()) && StringUtils.isNotEmpty(userBean.getRoomType())) {
            holder.ll_adapterNearBy_living.setVisibility(View.VISIBLE);
            RequestOptions options = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.RESOURCE);
            // Loads the room image with the disk strategy that caches the decoded result, so
            // repeated binds skip decoding it again.
            Glide.with(holder.item_status1).load(R.drawable.res_xpniqfcu).apply(options).into(holder.item_status1);
            holder.item_icon.setBackgroundResource(R.drawable.res_bndkluqy);
        } else {
            holder.ll_adapterNearBy_living.setVisibility(View.GONE);
            holder.item_icon.setBackgroundResource(0);
        }

        // The position is captured when the row is bound and passed unchanged to the handler when
        // tapped.
        holder.item_fun.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                OnItemClickHandler3.onItemClick(position);
            }
        });

        holder.item_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                OnItemClickHandler2.onItemClick(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mList == null ? 0 : mList.size();
    }

    /**
     * Holder that looks up every child view once at creation, so binding does no view searches.
     */
    static class MyHolder extends RecyclerView.ViewHolder {
        ImageView item_sex;
        TextView item_age;
        View layout_age;
        UserIdView beautyNumView;
        ImageView item_icon;
        TextView item_title;
        TextView item_title2;
        ImageView item_status1;
        ImageView item_fun;
        View ll_adapterNearBy_living;

        private MyHolder(View view) {
            super(view);
            item_icon = view.findViewById(R.id.item_icon);
            item_fun = view.findViewById(R.id.item_fun);
            item_title = view.findViewById(R.id.item_title);
            item_title2 = view.findViewById(R.id.item_title2);
            item_status1 = view.findViewById(R.id.item_status1);
            ll_adapterNearBy_living = view.findViewById(R.id.ll_adapterNearBy_living);
            layout_age = view.findViewById(R.id.layout_age);
            item_sex = view.findViewById(R.id.item_sex);
            item_age = view.findViewById(R.id.item_age);
            // The ID badge is a UserIdView filled via setBeautyView when a niceUid exists.
            beautyNumView = view.findViewById(R.id.beauty_num_view);
        }
    }

}
