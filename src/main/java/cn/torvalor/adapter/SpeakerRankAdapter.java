/*
 * Shows a ranking list of SpeakerRankInfo.SpeakerRanks in a RecyclerView, in the order the list
 * holds them. Each row gets a rank marker that depends only on its position, plus avatar,
 * nickname, amount, gender icon, optional age and location. setData swaps the held list and
 * redraws everything, and a null list counts as empty.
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

import cn.torvalor.bean.SpeakerRankInfo;
import cn.torvalor.utils.AppConfig;
import cn.torvalor.utils.ImageUtils;

import com.ixvafen.qianshou.R;

import java.util.ArrayList;

public class SpeakerRankAdapter extends RecyclerView.Adapter<SpeakerRankAdapter.MyHolder> {
    private ArrayList<SpeakerRankInfo.SpeakerRanks> mList;
    private Context mContext;

    /**
     * The list is kept as the given reference. Changes made to it later appear only after setData
     * or a notify call.
     */
    public SpeakerRankAdapter(Context context, ArrayList<SpeakerRankInfo.SpeakerRanks> list) {
        mList = list;
        mContext = context;
    }

    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself.
        View view = LayoutInflater.from(mContext).inflate(R.layout.layout_c1guzl, parent, false);
        return new MyHolder(view);
    }

    /**
     * Replaces the reference and redraws every row; null gives an empty list through getItemCount.
     */
    public void setData(ArrayList<SpeakerRankInfo.SpeakerRanks> list) {
        mList = list;
        this.notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(MyHolder holder, int position) {
        SpeakerRankInfo.SpeakerRanks user = mList.get(position);

        // The first three positions each show their own image badge and hide the number. Position
        // 3 and later hide the badge and show position + 1, e.g. position 3 shows "4". Both views
        // are set in every branch, so recycled rows switch cleanly between the two kinds.
        switch (position) {
            case 0:
                holder.item_tag111.setVisibility(View.VISIBLE);
                holder.item_tag222.setVisibility(View.GONE);
                ImageUtils.showImg(mContext, R.mipmap.res_wl9ji0tp, holder.item_tag111, false);
                break;
            case 1:
                holder.item_tag111.setVisibility(View.VISIBLE);
                holder.item_tag222.setVisibility(View.GONE);
                ImageUtils.showImg(mContext, R.mipmap.res_ao97z8dp, holder.item_tag111, false);
                break;
            case 2:
                holder.item_tag111.setVisibility(View.VISIBLE);
                holder.item_tag222.setVisibility(View.GONE);
                ImageUtils.showImg(mContext, R.mipmap.res_f0zwfz0m, holder.item_tag111, false);
                break;
            default:
                holder.item_tag111.setVisibility(View.GONE);
                holder.item_tag222.setVisibility(View.VISIBLE);
                holder.item_tag222.setText(String.format("%s", (position + 1)));
                break;
        }


        // "http" avatars load directly and other non-empty values are prefixed with CND_AVATAR. An
        // empty avatar falls back to a bundled image chosen by gender code 2 versus any other
        // value.
        if (StringUtils.isNotEmpty(user.getAvatar())) {
            if (user.getAvatar().startsWith("http")) {
                ImageUtils.showImg(mContext, user.getAvatar(), holder.item_icon, true);
            } else {
                ImageUtils.showImg(mContext, AppConfig.CND_AVATAR + user.getAvatar(), holder.item_icon, true);
            }
        } else {
            if (user.getGender() == 2) {
                ImageUtils.showImg(mContext, R.mipmap.res_ijsd0dov, holder.item_icon, true);
            } else {
                ImageUtils.showImg(mContext, R.mipmap.res_tri192z8, holder.item_icon, true);
            }
        }

        holder.item_title.setText(user.getNickName());

        // The amount is shown as getAmount returns it, without formatting.
        holder.item_title_right.setText(user.getAmount());

        // Both branches set the icon and age background so a recycled row loses the previous
        // user's styling.
        if (user.getGender() == 2) {
            ImageUtils.showImg(mContext, R.mipmap.res_jvrgmcxs, holder.item_sex, false);
            holder.layout_age.setBackgroundResource(R.drawable.res_805xqect);
        } else {
            ImageUtils.showImg(mContext, R.mipmap.res_jnauqx80, holder.item_sex, false);
            holder.layout_age.setBackgroundResource(R.drawable.res_4wsvuufg);
        }

        // An empty age is hidden as GONE so it takes no space in the age container.
        if (StringUtils.isNotEmpty(user.getAge())) {
            holder.item_age.setVisibility(View.VISIBLE);
            holder.item_age.setText(user.getAge());
        } else {
            holder.item_age.setVisibility(View.GONE);
        }

        // The location is set as returned, with no emptiness check or filtering.
        holder.item_location.setText(user.getLocation());
    }

    @Override
    public int getItemCount() {
        return mList == null ? 0 : mList.size();
    }

    /**
     * Looks up the row's child views once per inflated row for reuse across binds.
     */
    static class MyHolder extends RecyclerView.ViewHolder {

        View layout_age;
        ImageView item_sex;
        TextView item_age;
        TextView item_location;
        ImageView item_tag111;
        TextView item_tag222;
        ImageView item_icon;
        TextView item_title;
        TextView item_title_sub;
        TextView item_title_right;

        private MyHolder(View view) {
            super(view);
            layout_age = view.findViewById(R.id.layout_age);
            item_sex = view.findViewById(R.id.item_sex);
            item_age = view.findViewById(R.id.item_age);
            item_location = view.findViewById(R.id.item_location);
            item_tag111 = view.findViewById(R.id.item_tag111);
            item_tag222 = view.findViewById(R.id.item_tag222);
            item_icon = view.findViewById(R.id.item_icon);
            item_title = view.findViewById(R.id.item_title);
            item_title_sub = view.findViewById(R.id.item_title_sub);
            item_title_right = view.findViewById(R.id.item_title_right);
        }
    }
}
