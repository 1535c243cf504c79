/*
 * Renders room cards in a multi-type quick-adapter list, where each RoomInfoBean's item type picks
 * one of two card layouts. convert reads the holder's view type and sends types 1 and 2 to
 * roomListThreeLoadData and every other type to roomListOtherLoadData. Both bind a decoration
 * frame, a large rounded picture sized in code, the owner's small avatar, tags, a red-packet mark
 * and an animation drawable; the second also shows up to four participant avatars with a "+N"
 * count. Relative image names get an AppConfig prefix, and values starting with "http" are used
 * unchanged.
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
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ixvafen.qianshou.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 房间列表adapter
 **/
public class RoomListAdapter extends BaseMultiItemQuickAdapter<RoomInfoBean, BaseViewHolder> {


    /**
     * Types 1 and 2 share one layout and types 5, 7, 8, 9 and 10 share another. Only these seven
     * types have a layout registered here.
     */
    public RoomListAdapter(List<RoomInfoBean> datas) {
        super(datas);

        addItemType(1, R.layout.layout_t70lyx);
        addItemType(2, R.layout.layout_t70lyx);

        addItemType(5, R.layout.layout_3u4ijn);
        addItemType(7, R.layout.layout_3u4ijn);
        addItemType(8, R.layout.layout_3u4ijn);
        addItemType(9, R.layout.layout_3u4ijn);
        addItemType(10, R.layout.layout_3u4ijn);

    }

    @Override
    protected void convert(BaseViewHolder helper, RoomInfoBean item) {
        // Dispatch follows the holder's view type, which the library takes from the bound item;
        // any type other than 1 or 2 goes to the second binder.
        int type = helper.getItemViewType();
        switch (type) {
            case 1:
            case 2:
                roomListThreeLoadData(helper, item);
                break;
            default:
                roomListOtherLoadData(helper, item);
                break;
        }
    }

    /**
     * Binds the card layout for types 1 and 2: frame, owner avatar and name, large guest picture,
     * guest name line, room-type tag, red-packet mark and animation.
     */
    private void roomListThreeLoadData(BaseViewHolder helper, RoomInfoBean item) {

        ImageView imageLargKuang = helper.getView(R.id.item_icon_largeKuang);
        // A non-empty chatViewId takes priority, e.g. "3" loads CND_BG +
        // "index_bg_chatView_square3.png". Otherwise any non-zero guestHeadId loads the matching
        // "qqs_activity_head_newYear" image. Otherwise the frame is INVISIBLE, so it keeps its
        // space in the layout.
        if (StringUtils.isNotEmpty(item.getChatViewId())) {
            imageLargKuang.setVisibility(View.VISIBLE);
            ImageUtils.showImg(mContext, AppConfig.CND_BG + "index_bg_chatView_square" + item.getChatViewId() + ".png", imageLargKuang);
        } else if (item.getGuestHeadId() != 0) {
            imageLargKuang.setVisibility(View.VISIBLE);
            ImageUtils.showImg(mContext, AppConfig.CND_BG + "qqs_activity_head_newYear" + item.getGuestHeadId() + ".png", imageLargKuang);
        } else {
            imageLargKuang.setVisibility(View.INVISIBLE);
        }

        ImageView ivOwnerHead = helper.getView(R.id.item_icon);
        // "http" values load directly and other non-empty values are prefixed with CND_AVATAR. An
        // empty value falls back to a bundled image picked by gender code 2 versus anything else.
        if (StringUtils.isNotEmpty(item.getOwnerAvatar())) {
            if (item.getOwnerAvatar().startsWith("http")) {
                ImageUtils.showImg(mContext, item.getOwnerAvatar(), ivOwnerHead, true);
            } else {
                ImageUtils.showImg(mContext, AppConfig.CND_AVATAR + item.getOwnerAvatar(), ivOwnerHead, true);
            }
        } else {
            if (item.getOwnerGender() == 2) {
                ImageUtils.showImg(mContext, R.mipmap.res_ijsd0dov, ivOwnerHead, true);
            } else {
                ImageUtils.showImg(mContext, R.mipmap.res_tri192z8, ivOwnerHead, true);
            }
        }

        helper.setText(R.id.item_topic, item.getOwnerName());

        ImageView ivGuestHead = helper.getView(R.id.item_icon_large);
        // The large picture uses a fallback chain: the guest avatar, then the owner's avatar, then
        // the bundled image for the owner's gender. Relative names are prefixed with
        // CND_AVATAR_BIG rather than CND_AVATAR, and corners are rounded by 16 dp converted to
        // pixels.
        if (StringUtils.isNotEmpty(item.getGuestAvatar())) {
            if (item.getGuestAvatar().startsWith("http")) {
                ImageUtils.showImgWithRound(mContext, item.getGuestAvatar(), ivGuestHead, false, StringUtils.Dp2Px(mContext, 16));
            } else {
                ImageUtils.showImgWithRound(mContext, AppConfig.CND_AVATAR_BIG + item.getGuestAvatar(), ivGuestHead, false, StringUtils.Dp2Px(mContext, 16));
            }
        } else {
            if (StringUtils.isNotEmpty(item.getOwnerAvatar())) {
                if (item.getOwnerAvatar().startsWith("http")) {
                    ImageUtils.showImgWithRound(mContext, item.getOwnerAvatar(), ivGuestHead, false, StringUtils.Dp2Px(mContext, 16));
                } else {
                    ImageUtils.showImgWithRound(mContext, AppConfig.CND_AVATAR_BIG + item.getOwnerAvatar(), ivGuestHead, false, StringUtils.Dp2Px(mContext, 16));
                }
            } else {
                if (item.getOwnerGender() == 2) {
                    ImageUtils.showImgResWithRound(mContext, R.mipmap.res_ijsd0dov, ivGuestHead, false, StringUtils.Dp2Px(mContext, 16));
                } else {
                    ImageUtils.showImgResWithRound(mContext, R.mipmap.res_tri192z8, ivGuestHead, false, StringUtils.Dp2Px(mContext, 16));
                }
            }
        }

        // The cast requires the picture's parent to be a ConstraintLayout. On every bind the
        // height is fixed at 173 dp in pixels and the width fills the parent.
        ConstraintLayout.LayoutParams linearLayoutBig = (ConstraintLayout.LayoutParams) ivGuestHead.getLayoutParams();
        linearLayoutBig.height = StringUtils.dip2Pixel(173);
        linearLayoutBig.width = ConstraintLayout.LayoutParams.MATCH_PARENT;
        ivGuestHead.setLayoutParams(linearLayoutBig);
        //嘉宾昵称和年龄地址
        if (item.getGusetUid() != 0) {
            // A guest uid of 0 means no guest. When there is a guest, an empty nickname still
            // shows the "虚位以待" placeholder.
            helper.setText(R.id.item_title, StringUtils.isEmpty(item.getGuestNickName()) ? "虚位以待" : item.getGuestNickName());
            // The line is built as age + "岁·" + location, e.g. age 25 and location "X" give
            // "25岁·X". Age 0 becomes "未知·" and a null location becomes "未知", while an empty
            // location is appended as empty.
            StringBuilder builder = new StringBuilder();
            if (item.getGuestAge() != 0) {
                builder.append(item.getGuestAge());
                builder.append("岁·");
            } else {
                builder.append("未知·");
            }
            if (item.getGuestLocation() != null) {
                builder.append(item.getGuestLocation());
            } else {
                builder.append("未知");
            }
            helper.setText(R.id.item_guest, builder.toString());
        } else {
            // Without a guest the title shows the placeholder and the subtitle is cleared, so
            // recycled cards drop old guest text.
            helper.setText(R.id.item_title, "虚位以待");
            helper.setText(R.id.item_guest, "");
        }

        // Only room type "2" shows the tag. Otherwise setGone with false makes it GONE, removing
        // it from the layout.
        if (item.getRoomType() != null && "2".equals(item.getRoomType())) {
            helper.setVisible(R.id.iv_xqCard_tagStart, true);
        } else {
            helper.setGone(R.id.iv_xqCard_tagStart, false);
        }
        // Any value other than 1 hides the mark as GONE.
        if (item.getRedPacket() == 1) {//1有红包
            helper.setVisible(R.id.iv_roomList_redPacket, true);
        } else {
            helper.setGone(R.id.iv_roomList_redPacket, false);
        }

        ImageView item_anim = helper.getView(R.id.item_anim);

        // DiskCacheStrategy.RESOURCE makes Glide keep the decoded, transformed result on disk
        // instead of the source data. The same drawable is loaded into the animation view on every
        // bind.
        RequestOptions options = new RequestOptions();
        options.diskCacheStrategy(DiskCacheStrategy.RESOURCE);
        Glide.with(item_anim)
                .load(R.drawable.res_xpniqfcu)
                .apply(options)
                .into(item_anim);

    }

    /**
     * Binds the shared card layout for types 5, 7, 8, 9 and 10, and for any other type that is not
     * 1 or 2.
     */
    private void roomListOtherLoadData(BaseViewHolder helper, RoomInfoBean item) {

        ImageView item_icon_largeKuangTs = helper.getView(R.id.item_icon_largeKuangTs);
        // chatViewId wins as in the other layout. After it, only guestHeadId 2008, 2009, 2031,
        // 2073 and 2074 get a frame: 2031 uses the "qqs_activity_head_newYear" prefix and the
        // other four use "qqs_activity_head_christmas", e.g. 2008 loads CND_BG +
        // "qqs_activity_head_christmas2008.png". Any other id leaves the frame INVISIBLE.
        if (StringUtils.isNotEmpty(item.getChatViewId())) {
            item_icon_largeKuangTs.setVisibility(View.VISIBLE);
            ImageUtils.showImg(mContext, AppConfig.CND_BG + "index_bg_chatView_square" + item.getChatViewId() + ".png", item_icon_largeKuangTs);
        } else if (item.getGuestHeadId() == 2008 || item.getGuestHeadId() == 2009 || item.getGuestHeadId() == 2031 || item.getGuestHeadId() == 2073
                || item.getGuestHeadId() == 2074) {
            item_icon_largeKuangTs.setVisibility(View.VISIBLE);
            if (item.getGuestHeadId() == 2031) {
                ImageUtils.showImg(mContext, AppConfig.CND_BG + "qqs_activity_head_newYear" + item.getGuestHeadId() + ".png", item_icon_largeKuangTs);
            } else {
                ImageUtils.showImg(mContext, AppConfig.CND_BG + "qqs_activity_head_christmas" + item.getGuestHeadId() + ".png", item_icon_largeKuangTs);
            }
        } else {
            item_icon_largeKuangTs.setVisibility(View.INVISIBLE);
        }

        // equals is called on the room type itself, so getRoomType() must be non-null for these
        // cards. The flag picks the tag image below.
        boolean haveRoom = item.getRoomType().equals("7");

        ImageView item_back = helper.getView(R.id.item_back);
        // Same three-step fallback as the large guest picture in the other layout, using
        // CND_AVATAR_BIG and 16 dp rounded corners.
        if (StringUtils.isNotEmpty(item.getGuestAvatar())) {
            if (item.getGuestAvatar().startsWith("http")) {
                ImageUtils.showImgWithRound(mContext, item.getGuestAvatar(), item_back, false, StringUtils.Dp2Px(mContext, 16));
            } else {
                ImageUtils.showImgWithRound(mContext, AppConfig.CND_AVATAR_BIG + item.getGuestAvatar(), item_back, false, StringUtils.Dp2Px(mContext, 16));
            }
        } else {
            if (StringUtils.isNotEmpty(item.getOwnerAvatar())) {
                if (item.getOwnerAvatar().startsWith("http")) {
                    ImageUtils.showImgWithRound(mContext, item.getOwnerAvatar(), item_back, false, StringUtils.Dp2Px(mContext, 16));
                } else {
                    ImageUtils.showImgWithRound(mContext, AppConfig.CND_AVATAR_BIG + item.getOwnerAvatar(), item_back, false, StringUtils.Dp2Px(mContext, 16));
                }
            } else {
                if (item.getOwnerGender() == 2) {
                    ImageUtils.showImgResWithRound(mContext, R.mipmap.res_ijsd0dov, item_back, false, StringUtils.Dp2Px(mContext, 16));
                } else {
                    ImageUtils.showImgResWithRound(mContext, R.mipmap.res_tri192z8, item_back, false, StringUtils.Dp2Px(mContext, 16));
                }
            }
        }

        // Same fixed sizing as the other layout; the cast again requires a ConstraintLayout
        // parent.
        ConstraintLayout.LayoutParams linearLayoutBig = (ConstraintLayout.LayoutParams) item_back.getLayoutParams();
        linearLayoutBig.height = StringUtils.dip2Pixel(173);
        linearLayoutBig.width = ConstraintLayout.LayoutParams.MATCH_PARENT;
        item_back.setLayoutParams(linearLayoutBig);

        ImageView item_icon = helper.getView(R.id.item_icon);
        if (StringUtils.isNotEmpty(item.getOwnerAvatar())) {
            if (item.getOwnerAvatar().startsWith("http")) {
                ImageUtils.showImg(mContext, item.getOwnerAvatar(), item_icon, true);
            } else {
                ImageUtils.showImg(mContext, AppConfig.CND_AVATAR + item.getOwnerAvatar(), item_icon, true);
            }
        } else {
            if (item.getOwnerGender() == 2) {
                ImageUtils.showImg(mContext, R.mipmap.res_ijsd0dov, item_icon, true);
            } else {
                ImageUtils.showImg(mContext, R.mipmap.res_tri192z8, item_icon, true);
            }
        }

        ImageView item_tag = helper.getView(R.id.iv_xqCard_tagStart);
        // Tag by room type: "7" and "5" each have their own image, "8" and "9" share one, and any
        // other value gets a default. Every case sets an image, so a recycled tag is always
        // replaced.
        if (haveRoom) {
            item_tag.setImageResource(R.drawable.res_saxzrnox);
        } else {
            if (String.valueOf(8).equals(item.getRoomType())) {
                item_tag.setImageResource(R.drawable.res_uaby8qy0);
            } else if (String.valueOf(9).equals(item.getRoomType())) {
                item_tag.setImageResource(R.drawable.res_uaby8qy0);
            } else if (String.valueOf(5).equals(item.getRoomType())) {
                item_tag.setImageResource(R.drawable.res_9se2x73z);
            } else {
                item_tag.setImageResource(R.drawable.res_4rqn3awd);
            }
        }

        // String.format with "%s" turns a null owner name into the text "null".
        helper.setText(R.id.item_title_sub, String.format("%s", item.getOwnerName()));

        ImageView item_img01 = helper.getView(R.id.item_img01);
        ImageView item_img1 = helper.getView(R.id.item_img1);
        ImageView item_img2 = helper.getView(R.id.item_img2);
        ImageView item_img3 = helper.getView(R.id.item_img3);
        TextView moreCoverTv = helper.getView(R.id.more_cover_tv);

        // All four slots and the counter start hidden on each bind because rows are recycled; only
        // slots with data are shown again below.
        item_img3.setVisibility(View.GONE);
        item_img1.setVisibility(View.GONE);
        item_img2.setVisibility(View.GONE);
        item_img01.setVisibility(View.GONE);
        moreCoverTv.setVisibility(View.GONE);

        ArrayList<String> avatars = item.getAvatars();
        if (!CommonHelper.isEmpty(avatars)) {
            // Blank entries are dropped first so slot indexes refer to real avatars, e.g. ["a",
            // "", "b"] becomes ["a", "b"] and fills two slots.
            ArrayList<String> arrayList = new ArrayList<>();
            for (int i = 0; i < avatars.size(); i++) {
                if (StringUtils.isNotEmpty(avatars.get(i))) {
                    arrayList.add(avatars.get(i));
                }
            }

            if (!arrayList.isEmpty()) {
                //超过4个人就显示+号
                if (arrayList.size() > 4) {
                    moreCoverTv.setVisibility(View.VISIBLE);
                    // The counter shows the total, not the overflow: six avatars give "+6" while
                    // the first four fill the slots.
                    moreCoverTv.setText("+" + arrayList.size());
                }
                if (StringUtils.isNotEmpty(arrayList.get(0))) {
                    item_img01.setVisibility(View.VISIBLE);
                    showImg(item_img01, arrayList.get(0));
                }
                if (arrayList.size() > 1) {
                    if (StringUtils.isNotEmpty(arrayList.get(1))) {
                        item_img1.setVisibility(View.VISIBLE);
                        showImg(item_img1, arrayList.get(1));
                    }
                }
                if (arrayList.size() > 2) {
                    if (StringUtils.isNotEmpty(arrayList.get(2))) {
                        item_img2.setVisibility(View.VISIBLE);
                        showImg(item_img2, arrayList.get(2));
                    }
                }
                if (arrayList.size() > 3) {
                    if (StringUtils.isNotEmpty(arrayList.get(3))) {
                        item_img3.setVisibility(View.VISIBLE);
                        showImg(item_img3, arrayList.get(3));
                    }
                }
            }
        }

        if (item.getRedPacket() == 1) {//0没有，1有红包
            helper.setVisible(R.id.iv_roomList_redPacket, true);
        } else {
            helper.setGone(R.id.iv_roomList_redPacket, false);
        }

        // Same cached animation load as the other layout.
        ImageView item_anim = helper.getView(R.id.item_anim);

        RequestOptions options = new RequestOptions();
        options.diskCacheStrategy(DiskCacheStrategy.RESOURCE);
        Glide.with(item_anim)
                .load(R.drawable.res_xpniqfcu)
                .apply(options)
                .into(item_anim);
    }

    /**
     * Loads one small avatar slot. A null view or empty name does nothing; an "http" value loads
     * directly and anything else is prefixed with CND_AVATAR.
     */
    private void showImg(ImageView item_img, String avatar) {
        if (item_img != null) {
            if (StringUtils.isEmpty(avatar)) {
                return;
            }

            if (avatar.startsWith("http")) {
                ImageUtils.showImg(mContext, avatar, item_img, true);
            } else {
                ImageUtils.showImg(mContext, AppConfig.CND_AVATAR + avatar, item_img, true);
            }
        }
    }
}
