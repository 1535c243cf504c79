/*
 * Binds a room card: a decorative frame, a large rounded background image, the owner's avatar and
 * name, a room-type tag, up to four member avatars with a "+N" counter, a red-packet badge and a
 * looping animation. An image value starting with "http" is loaded as a URL; any other non-empty
 * value gets a CDN prefix from AppConfig; an empty value falls back to a bundled image chosen by
 * gender. Each optional view is set or reset on every bind, so recycled cards keep no stale
 * content.
 */
package cn.torvalor.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import cl.app.utils.StringUtils;

import cn.torvalor.bean.RoomInfoBean;
import cn.torvalor.module.helper.CommonHelper;
import cn.torvalor.utils.AppConfig;
import cn.torvalor.utils.ImageUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ixvafen.qianshou.R;

import java.util.ArrayList;
import java.util.List;

public class RoomListAdapter3 extends BaseQuickAdapter<RoomInfoBean, BaseViewHolder> {
    public RoomListAdapter3(List<RoomInfoBean> items) {
        super(R.layout.layout_ku925o, items);
    }

    @Override
    protected void convert(BaseViewHolder holder, RoomInfoBean room) {
        ImageView bigKuang = holder.getView(R.id.item_icon_largeKuangTs);
        // A chat-view id takes priority, and its image name is a fixed prefix plus the id; for
        // example id 3 loads index_bg_chatView_square3.png from CND_BG.
        if (StringUtils.isNotEmpty(room.getChatViewId())) {
            bigKuang.setVisibility(View.VISIBLE);
            ImageUtils.showImg(mContext, AppConfig.CND_BG + "index_bg_chatView_square" + room.getChatViewId() + ".png", bigKuang);
        } else {
            // Without a chat-view id, only guest head ids 2008, 2009, 2031, 2073 and 2074 get a
            // frame. 2031 uses the newYear image name and the others use the christmas one, each
            // with the id appended.
            if (room.getGuestHeadId() == 2008 || room.getGuestHeadId() == 2009
                    || room.getGuestHeadId() == 2031 || room.getGuestHeadId() == 2073
                    || room.getGuestHeadId() == 2074) {
                bigKuang.setVisibility(View.VISIBLE);
                if (room.getGuestHeadId() == 2031) {
                    ImageUtils.showImg(mContext, AppConfig.CND_BG + "qqs_activity_head_newYear" + room.getGuestHeadId() + ".png", bigKuang);
                } else {
                    ImageUtils.showImg(mContext, AppConfig.CND_BG + "qqs_activity_head_christmas" + room.getGuestHeadId() + ".png", bigKuang);
                }
            } else {
                // INVISIBLE rather than GONE keeps the frame's space in the layout.
                bigKuang.setVisibility(View.INVISIBLE);
            }
        }
        // equals is called on getRoomType here, so a null room type throws; the later checks use
        // String.valueOf(n).equals, which accepts null.
        boolean isPrivateRoom = room.getRoomType().equals("7");
        ImageView iv_bg = holder.getView(R.id.item_back);
        // The background prefers the guest avatar, then the owner avatar, then a gender default;
        // each uses 16 dp rounded corners, and URLs without "http" get the big-avatar prefix.
        if (StringUtils.isNotEmpty(room.getGuestAvatar())) {
            if (room.getGuestAvatar().startsWith("http")) {
                ImageUtils.showImgWithRound(mContext, room.getGuestAvatar(), iv_bg, false, StringUtils.Dp2Px(mContext, 16));
            } else {
                ImageUtils.showImgWithRound(mContext, AppConfig.CND_AVATAR_BIG + room.getGuestAvatar(), iv_bg, false, StringUtils.Dp2Px(mContext, 16));
            }
        } else {
            if (StringUtils.isNotEmpty(room.getOwnerAvatar())) {
                if (room.getOwnerAvatar().startsWith("http")) {
                    ImageUtils.showImgWithRound(mContext, room.getOwnerAvatar(), iv_bg, false, StringUtils.Dp2Px(mContext, 16));
                } else {
                    ImageUtils.showImgWithRound(mContext, AppConfig.CND_AVATAR_BIG + room.getOwnerAvatar(), iv_bg, false, StringUtils.Dp2Px(mContext, 16));
                }
            } else {
                if (room.getOwnerGender() == 2) {
                    ImageUtils.showImgResWithRound(mContext, R.mipmap.res_ijsd0dov, iv_bg, false, StringUtils.Dp2Px(mContext, 16));
                } else {
                    ImageUtils.showImgResWithRound(mContext, R.mipmap.res_tri192z8, iv_bg, false, StringUtils.Dp2Px(mContext, 16));
                }
            }
        }
        // Height is set to 173 dp and width to full width on every bind; the cast needs item_back
        // to sit in a ConstraintLayout.
        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) iv_bg.getLayoutParams();
        params.height = StringUtils.dip2Pixel(173);
        params.width = ConstraintLayout.LayoutParams.MATCH_PARENT;
        iv_bg.setLayoutParams(params);
        ImageView img_icon = holder.getView(R.id.item_icon);
        // The small icon uses the owner avatar with the regular avatar prefix, not the big one
        // used for the background.
        if (StringUtils.isNotEmpty(room.getOwnerAvatar())) {
            if (room.getOwnerAvatar().startsWith("http")) {
                ImageUtils.showImg(mContext, room.getOwnerAvatar(), img_icon, true);
            } else {
                ImageUtils.showImg(mContext, AppConfig.CND_AVATAR + room.getOwnerAvatar(), img_icon, true);
            }
        } else {
            if (room.getOwnerGender() == 2) {
                ImageUtils.showImg(mContext, R.mipmap.res_ijsd0dov, img_icon, true);
            } else {
                ImageUtils.showImg(mContext, R.mipmap.res_tri192z8, img_icon, true);
            }
        }

        ImageView tagIV = holder.getView(R.id.iv_xqCard_tagStart);
        // Type 7 (private), types 8 and 9 (same drawable), type 5, and every other type each pick
        // a tag drawable.
        if (isPrivateRoom) {
            tagIV.setImageResource(R.drawable.res_saxzrnox);
        } else if (String.valueOf(8).equals(room.getRoomType())) {
            tagIV.setImageResource(R.drawable.res_uaby8qy0);
        } else if (String.valueOf(9).equals(room.getRoomType())) {
            tagIV.setImageResource(R.drawable.res_uaby8qy0);
        } else if (String.valueOf(5).equals(room.getRoomType())) {
            tagIV.setImageResource(R.drawable.res_9se2x73z);
        } else {
            tagIV.setImageResource(R.drawable.res_4rqn3awd);
        }
        holder.setText(R.id.item_title_sub, String.format("%s", room.getOwnerName()));

        ImageView item_img01 = holder.getView(R.id.item_img01);
        ImageView item_img1 = holder.getView(R.id.item_img1);
        ImageView item_img2 = holder.getView(R.id.item_img2);
        ImageView item_img3 = holder.getView(R.id.item_img3);
        TextView moreImage = holder.getView(R.id.more_cover_tv);
        // The four avatar slots and the counter are hidden first, so a recycled card shows none
        // left from its previous room.
        item_img3.setVisibility(View.GONE);
        item_img1.setVisibility(View.GONE);
        item_img2.setVisibility(View.GONE);
        item_img01.setVisibility(View.GONE);
        moreImage.setVisibility(View.GONE);

        ArrayList<String> avatars = room.getAvatars();
        if (!CommonHelper.isEmpty(avatars)) {
            // Empty entries are dropped before counting, so the slots fill in order with non-empty
            // avatars only; for example [a, "", b] fills the first two slots.
            ArrayList<String> realData = new ArrayList<>();
            for (int i = 0; i < avatars.size(); i++) {
                if (StringUtils.isNotEmpty(avatars.get(i))) {
                    realData.add(avatars.get(i));
                }
            }
            if (!realData.isEmpty()) {
                // With more than four avatars the counter shows the total, not the remainder: six
                // avatars show "+6" next to the four that are drawn.
                if (realData.size() > 4) {
                    moreImage.setVisibility(View.VISIBLE);
                    moreImage.setText("+" + realData.size());
                }
                // realData holds only non-empty strings, so in effect only the size checks decide
                // which slots appear.
                if (StringUtils.isNotEmpty(realData.get(0))) {
                    item_img01.setVisibility(View.VISIBLE);
                    showImg(item_img01, realData.get(0));
                }
                if (realData.size() > 1 && StringUtils.isNotEmpty(realData.get(1))) {
                    item_img1.setVisibility(View.VISIBLE);
                    showImg(item_img1, realData.get(1));
                }
                if (realData.size() > 2 && StringUtils.isNotEmpty(realData.get(2))) {
                    item_img2.setVisibility(View.VISIBLE);
                    showImg(item_img2, realData.get(2));
                }
                if (realData.size() > 3 && StringUtils.isNotEmpty(realData.get(3))) {
                    item_img3.setVisibility(View.VISIBLE);
                    showImg(item_img3, realData.get(3));
                }
            }
        }
        //红包相关的
        if (room.getRedPacket() == 1) {
            // A flag of 1 shows the badge, and any other value hides it.
            holder.setVisible(R.id.iv_roomList_redPacket, true);
        } else {
            holder.setGone(R.id.iv_roomList_redPacket, false);
        }

        ImageView itemAnim = holder.getView(R.id.item_anim);
        // The animated drawable is loaded into item_anim again on every bind, with Glide keeping
        // the decoded resource in its disk cache.
        RequestOptions requestOptions = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.RESOURCE);
        Glide.with(itemAnim)
                .load(R.drawable.res_xpniqfcu)
                .apply(requestOptions)
                .into(itemAnim);
    }

    /**
     * Loads one member avatar: a null view is ignored, an empty value gives
     * AppConfig.DEFAULT_AVATAR, an "http" value is used as it is, and anything else gets
     * CND_AVATAR as a prefix.
     */
    private void showImg(ImageView imageView, String avatar) {
        if (imageView == null) return;

        if (StringUtils.isEmpty(avatar)) {
            ImageUtils.showImg(mContext, AppConfig.DEFAULT_AVATAR, imageView, true);
        } else {
            if (avatar.startsWith("http")) {
                ImageUtils.showImg(mContext, avatar, imageView, true);
            } else {
                ImageUtils.showImg(mContext, AppConfig.CND_AVATAR + avatar, imageView, true);
            }
        }
    }
}
