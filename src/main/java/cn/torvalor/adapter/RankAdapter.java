/*
 * Shows ranked users as an avatar plus a count badge. Badge colours mark the first three
 * positions, and large counts are shortened to 万 units. The avatar is either a full URL, a path
 * appended to the avatar CDN prefix, or a gender-based default image when the value is empty. Only
 * taps on the avatar report the bound position, and only when a listener is set.
 */
package cn.torvalor.adapter;

import android.annotation.SuppressLint;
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
import cn.torvalor.bean.RankUser;
import cn.torvalor.utils.AppConfig;
import cn.torvalor.utils.ImageUtils;

import com.ixvafen.qianshou.R;

import java.math.BigDecimal;
import java.util.List;

public class RankAdapter extends RecyclerView.Adapter<RankAdapter.MyHolder> {

    private List<RankUser> mList;
    private Context mContext;
    private ItemClickListener onItemClickHandler;


    public RankAdapter(Context mContext, List<RankUser> mList, ItemClickListener onItemClickHandler) {
        this.mList = mList;
        this.mContext = mContext;
        this.onItemClickHandler = onItemClickHandler;
    }

    @NonNull
    @Override
    public MyHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MyHolder(LayoutInflater.from(mContext).inflate(R.layout.layout_ie4icb, parent, false));
    }

    public void setData(List<RankUser> mList) {
        this.mList = mList;
        notifyDataSetChanged();
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull MyHolder holder, int position) {
        RankUser data = mList.get(position);
        // Values starting with http are used as they are, and anything else is treated as a
        // relative path under AppConfig.CND_AVATAR. Gender 2 picks one default image, and every
        // other gender value picks the other.
        if (StringUtils.isNotEmpty(data.getAvatar())) {
            if (data.getAvatar().startsWith("http")) {
                ImageUtils.showImg(mContext, data.getAvatar(), holder.item_icon, true);
            } else {
                ImageUtils.showImg(mContext, AppConfig.CND_AVATAR + data.getAvatar(), holder.item_icon, true);
            }
        } else {
            if (data.getGender() == 2) {
                ImageUtils.showImg(mContext, R.mipmap.res_ijsd0dov, holder.item_icon, true);
            } else {
                ImageUtils.showImg(mContext, R.mipmap.res_tri192z8, holder.item_icon, true);
            }
        }

        // Positions 0, 1 and 2 each get their own text colour and background; every later position
        // gets white text on one shared background. The style follows the adapter position, not
        // any rank field in the data.
        if (position == 0) {
            holder.item_title.setTextColor(Color.parseColor("#943434"));
            holder.item_title.setBackgroundResource(R.drawable.res_46j9qitr);
        } else if (position == 1) {
            holder.item_title.setTextColor(Color.parseColor("#83298B"));
            holder.item_title.setBackgroundResource(R.drawable.res_3j9cj8jm);
        } else if (position == 2) {
            holder.item_title.setTextColor(Color.parseColor("#505AB4"));
            holder.item_title.setBackgroundResource(R.drawable.res_c0mtt571);
        } else {
            holder.item_title.setTextColor(Color.WHITE);
            holder.item_title.setBackgroundResource(R.drawable.res_6lk2d6uf);
        }
        // Below 10000, every branch prints the raw count, so 4321 shows as 4321. From 10000 up,
        // the count is shown in 万 (ten-thousand) units, cut off rather than rounded.
        if (data.getCount() < 1000) {
            holder.item_title.setText(String.format("%s", data.getCount()));
        } else if (data.getCount() < 5000) {
            holder.item_title.setText(String.format("%s", data.getCount()));
        } else if (data.getCount() < 10000) {
            holder.item_title.setText(String.format("%s", data.getCount()));
        } else if (data.getCount() < 100000) {
            // Two decimals, cut off: 12345 / 10000f = 1.2345, shown as 1.23万.
            holder.item_title.setText(String.format("%s万", new BigDecimal(data.getCount() / 10000f).setScale(2, BigDecimal.ROUND_DOWN)));
        } else if (data.getCount() < 1000000) {
            // One decimal, cut off: 123456 gives 12.3456, shown as 12.3万.
            holder.item_title.setText(String.format("%s万", new BigDecimal(data.getCount() / 10000f).setScale(1, BigDecimal.ROUND_DOWN)));
        } else {
            // Integer division drops the remainder: 1234567 shows as 123万.
            holder.item_title.setText(String.format("%s万", data.getCount() / 10000));
        }
        holder.item_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With a null listener, taps do nothing.
                if (onItemClickHandler != null)
                    onItemClickHandler.onItemClick(position);
            }
        });
    }


    @Override
    public int getItemCount() {
        return mList == null ? 0 : mList.size();
    }

    static class MyHolder extends RecyclerView.ViewHolder {

        ImageView item_icon;
        TextView item_title;

        private MyHolder(@NonNull View itemView) {
            super(itemView);
            item_icon = itemView.findViewById(R.id.item_icon);
            item_title = itemView.findViewById(R.id.item_title);
        }
    }

}
