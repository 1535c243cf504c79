/*
 * Lists group members with avatar, nickname, gender icon, age badge, location and a role tag, and
 * forwards avatar and menu taps to two ItemActionListener callbacks together with the member uid.
 * The row at position 0 is handled apart from the rest: it shows the ic_tag_first image and hides
 * the menu button, while later rows show the menu and a tag only when the member is an admin.
 * Avatar values beginning with "http" are loaded as-is, others get AppConfig.CND_AVATAR in front,
 * and an empty avatar falls back to a default image chosen by gender.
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
import cn.torvalor.bean.GroupMember;
import cn.torvalor.utils.AppConfig;
import cn.torvalor.utils.ImageUtils;

import com.ixvafen.qianshou.R;

import java.util.ArrayList;

public class FansAdapter2 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context mContext;

    private ArrayList<GroupMember> mList;
    private ItemActionListener onAvatarClickHandler;

    private ItemActionListener onMenuClickHandler;

    public FansAdapter2(Context ctx, ArrayList<GroupMember> usList, ItemActionListener onAvatarClickHandler, ItemActionListener onMenuClickHandler) {
        this.mList = usList;
        this.mContext = ctx;
        this.onAvatarClickHandler = onAvatarClickHandler;
        this.onMenuClickHandler = onMenuClickHandler;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new FansContentHolder(LayoutInflater.from(mContext).inflate(R.layout.item_group_member, parent, false));
    }

    public void setData(ArrayList<GroupMember> list) {
        this.mList = list;
        notifyDataSetChanged();
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final GroupMember bean = mList.get(position);

        // Every holder comes from onCreateViewHolder, which builds only FansContentHolder, so this
        // cast holds for all rows; a second view type would need a matching check here.
        FansContentHolder fansHolder = (FansContentHolder) holder;
        // Reset first so a recycled holder that carried a tag for an earlier row starts hidden;
        // the branches below show it again only where needed.
        fansHolder.item_title_gift.setVisibility(View.GONE);
        // Position 0 always shows the ic_tag_first image whatever isAdmin says. For position 5
        // with isAdmin true the menu shows and the tag shows ic_tag_admin; with isAdmin false the
        // tag stays hidden.
        if (position == 0) {
            fansHolder.item_fun.setVisibility(View.GONE);
            fansHolder.item_title_gift.setVisibility(View.VISIBLE);
            ImageUtils.showImg(mContext, R.mipmap.ic_tag_first, fansHolder.item_title_gift, false);
        } else {
            fansHolder.item_title_gift.setVisibility(View.GONE);
            fansHolder.item_fun.setVisibility(View.VISIBLE);
            if (bean.isAdmin()) {
                fansHolder.item_title_gift.setVisibility(View.VISIBLE);
                ImageUtils.showImg(mContext, R.mipmap.ic_tag_admin, fansHolder.item_title_gift, false);
            }
        }

        if (StringUtils.isNotEmpty(bean.getAvatar())) {

            // A value such as "a/b.png" is loaded from AppConfig.CND_AVATAR + "a/b.png", while any
            // value starting with "http", including "https", is loaded unchanged.
            if (bean.getAvatar().startsWith("http")) {
                ImageUtils.showImg(mContext, bean.getAvatar(), fansHolder.item_icon, true);
            } else {
                ImageUtils.showImg(mContext, AppConfig.CND_AVATAR + bean.getAvatar(), fansHolder.item_icon, true);
            }

        } else {

            // Gender 2 picks its own default avatar; every other value, including 0 or unknown
            // codes, uses the general default.
            if (bean.getGender() == 2) {
                ImageUtils.showImg(mContext, R.mipmap.ic_avatar_default_gender_2, fansHolder.item_icon, true);
            } else {
                ImageUtils.showImg(mContext, R.mipmap.ic_avatar_default, fansHolder.item_icon, true);
            }
        }

        fansHolder.item_title.setText(bean.getNickName());

        // The same gender test drives both the gender icon and the age badge background, so the
        // two always change together.
        if (bean.getGender() == 2) {
            ImageUtils.showImg(mContext, R.mipmap.ic_gender_2, fansHolder.item_sex, false);
            fansHolder.layout_age.setBackgroundResource(R.drawable.bg_age_gender_2);
        } else {
            ImageUtils.showImg(mContext, R.mipmap.ic_gender_default, fansHolder.item_sex, false);
            fansHolder.layout_age.setBackgroundResource(R.drawable.bg_age_default);
        }
        // An empty age hides only the age text; the badge background and gender icon stay visible.
        if (StringUtils.isNotEmpty(bean.getAge())) {
            fansHolder.item_age.setVisibility(View.VISIBLE);
            fansHolder.item_age.setText(bean.getAge());
        } else {
            fansHolder.item_age.setVisibility(View.GONE);
        }

        String location = bean.getLocation();
        fansHolder.item_location.setText(location);

        fansHolder.item_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Both listeners are called without a null check, so callers must pass non-null
                // handlers; each gets the bound position and the uid captured at bind time.
                onAvatarClickHandler.onItemClick(position, bean.getUid());
            }
        });

        fansHolder.item_fun.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onMenuClickHandler.onItemClick(position, bean.getUid());
            }
        });
    }

    @Override
    public int getItemCount() {

        return mList == null ? 0 : mList.size();
    }

    /**
     * Holds the eight views a member row updates, each looked up once when the holder is created.
     */
    static class FansContentHolder extends RecyclerView.ViewHolder {

        View layout_age;
        ImageView item_sex;
        TextView item_age;
        TextView item_location;

        ImageView item_icon;

        TextView item_title;
        ImageView item_title_gift;

        View item_fun;

        private FansContentHolder(View itemView) {
            super(itemView);

            layout_age = itemView.findViewById(R.id.layout_age);
            item_sex = itemView.findViewById(R.id.item_sex);
            item_age = itemView.findViewById(R.id.item_age);
            item_location = itemView.findViewById(R.id.item_location);
            item_icon = itemView.findViewById(R.id.item_icon);
            item_title = itemView.findViewById(R.id.item_title);
            item_title_gift = itemView.findViewById(R.id.item_title_gift);
            item_fun = itemView.findViewById(R.id.item_fun);
        }
    }
}
