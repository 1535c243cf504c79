/*
 * Shows nearby users with BaseQuickAdapter. Each row gets an avatar, an admin badge, an age and
 * gender view, a nickname, a declaration and a live-room marker, plus a small grid of up to three
 * extra photos. convert binds one NearUser and ends by calling initRlv, which builds the photo
 * grid with its own ImageAdapter. Tapping a grid photo opens ImagePreviewActivity with all grid
 * photos. Taps on the living container, the greeting container and the avatar are only registered
 * as child clicks; the adapter's child-click listener handles them.
 */
package cn.torvalor.adapter;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cl.app.utils.StringUtils;

import cn.torvalor.bean.NearbyInfo;
import cn.torvalor.module.common.ImagePreviewActivity;
import cn.torvalor.utils.AppConfigUtil;
import cn.torvalor.utils.AppConfig;
import cn.torvalor.utils.ImageUtils;
import cn.torvalor.views.UserInfoView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ixvafen.qianshou.R;

import java.util.ArrayList;
import java.util.List;

public class NearUserAdapter2 extends BaseQuickAdapter<NearbyInfo.NearUser,
        BaseViewHolder> {


    /**
     * Starts with an empty list; rows come later through the BaseQuickAdapter data methods.
     */
    public NearUserAdapter2(int layoutResId) {
        super(layoutResId, new ArrayList<>());

    }

    private ArrayList<String> getList(List<String> pics, String cnd) {
        ArrayList<String> list = new ArrayList<>();
        if (null != pics && !pics.isEmpty()) {
            for (String item : pics) {
                if (!item.startsWith("http")) {
                    list.add(cnd + item);
                } else {
                    list.add(item);
                }
            }

        }
        return list;
    }

    /**
     * Skips the first element of getAvatarAll and shows at most the next three. For six pictures,
     * elements 1 to 3 are shown. With fewer than two pictures the grid is hidden.
     */
    private void initRlv(BaseViewHolder holder, NearbyInfo.NearUser item) {
        RecyclerView rlv = holder.getView(R.id.rlv);

        List<String> pics = item.getAvatarAll();
        if (pics == null || pics.size() <= 1) {
            rlv.setVisibility(View.GONE);
            return;
        }

        ArrayList<String> list = new ArrayList<>();
        List<String> sub = pics.subList(1, pics.size());
        if (sub.size() > 3) {
            // Trend pictures take the trend prefix; all others take the large-avatar prefix.
            list.addAll(getList(sub.subList(0, 3), item.isTrendPic() ? AppConfig.CND_TREND :
                    AppConfig.CND_AVATAR_BIG));
        } else {
            list.addAll(getList(sub, item.isTrendPic() ? AppConfig.CND_TREND : AppConfig.CND_AVATAR_BIG));
        }

        rlv.setVisibility(View.VISIBLE);
        // A new layout manager and adapter are made on every bind, so a recycled row never keeps
        // the previous user's photos.
        rlv.setLayoutManager(new GridLayoutManager(mContext, 3));
        ImageAdapter rp = new ImageAdapter();
        rlv.setAdapter(rp);
        rp.setNewData(list);
        // The handler reads the list that was built for this bind, so the tap index lines up with
        // the photos shown.
        rp.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                String current = list.get(position);
                ArrayList<String> previewList = new ArrayList<>();
                // Entries still lacking "http" after getList get the mid-size avatar prefix.
                // current gets the same treatment so it matches its entry in previewList.
                for (String item : list) {
                    if (!item.startsWith("http")) {
                        previewList.add(AppConfig.CND_AVATAR_MID + item);
                    } else {
                        previewList.add(item);
                    }

                }
                if (!current.startsWith("http")) {
                    current = AppConfig.CND_AVATAR_MID + current;
                }
                ImagePreviewActivity.startActivity(mContext, previewList, current);
            }
        });

    }

    @Override
    protected void convert(BaseViewHolder holder, NearbyInfo.NearUser item) {
        // Registers these views for the adapter's child-click callback instead of handling them
        // here.
        holder.addOnClickListener(R.id.ll_adapterNearBy_living, R.id.ll_adapterNearBy_hiContainer, R.id.item_icon);

        ImageView item_icon = holder.getView(R.id.item_icon);


        // setGone with false removes the badge from the layout when superAdmin is zero or less.
        if (item.getSuperAdmin() > 0) {
            holder.setVisible(R.id.iv_admin, true);
        } else {
            holder.setGone(R.id.iv_admin, false);
        }

        UserInfoView level_view = holder.getView(R.id.level_view);
        // The marital value is looked up by uid, not read from the item.
        String marital = AppConfigUtil.getMaritalValue(item.getUid());
        level_view.setAgeData(item.getGender(), item.getAge(), marital);

        if (StringUtils.isNotEmpty(item.getAvatar())) {
            if (item.getAvatar().startsWith("http")) {
                // Relative avatar paths use the mid-size prefix; 8dp is converted to pixels for
                // the image call.
                ImageUtils.showImg(mContext, item.getAvatar(), item_icon, true, StringUtils.Dp2Px(mContext, 8));
            } else {
                ImageUtils.showImg(mContext, AppConfig.CND_AVATAR_MID + item.getAvatar(), item_icon, true, StringUtils.Dp2Px(mContext, 8));
            }
        } else {
            if (item.getGender() == 2) {
                ImageUtils.showImg(mContext, R.mipmap.res_ijsd0dov, item_icon, true, StringUtils.Dp2Px(mContext, 8));
            } else {
                ImageUtils.showImg(mContext, R.mipmap.res_tri192z8, item_icon, true, StringUtils.Dp2Px(mContext, 8));
            }
        }

        holder.setText(R.id.item_title, item.getNickName());

        if (StringUtils.isNotEmpty(item.getDeclaration())) {
            holder.setText(R.id.item_title_sub, item.getDeclaration());
        } else {
            // Fallback text when the user has written no declaration.
            holder.setText(R.id.item_title_sub, "我想找一个有缘的异性，快来联系我吧～");
        }

        final ImageView item_status1 = holder.getView(R.id.item_status1);

        // Live only when both room id and room type are non-empty. The animated status drawable is
        // loaded through Glide with only the decoded resource cached on disk.
        if (StringUtils.isNotEmpty(item.getRid()) && StringUtils.isNotEmpty(item.getRoomType())) {
            item_icon.setBackgroundResource(R.drawable.res_bndkluqy);
            holder.setVisible(R.id.ll_adapterNearBy_living, true);

            RequestOptions options = new RequestOptions()
                    .diskCacheStrategy(DiskCacheStrategy.RESOURCE);
            Glide.with(item_status1)
                    .load(R.drawable.res_xpniqfcu)
                    .apply(options)
                    .into(item_status1);
        } else {
            // Clears the background and status image so a recycled row does not keep the live
            // look.
            item_icon.setBackgroundResource(0);
            item_status1.setImageDrawable(null);
            holder.setVisible(R.id.ll_adapterNearBy_living, false)
                    .setVisible(R.id.ll_adapterNearBy_hiContainer, true);

        }
        initRlv(holder, item);

    }
}
