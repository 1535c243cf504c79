/*
 * Binds a list of ChatMessage2 room chat entries to a RecyclerView, giving each entry one of
 * several row layouts. getItemViewType turns the message type, plus whether a VIP type is set,
 * into a view type. onCreateViewHolder inflates the matching holder, and onBindViewHolder
 * recomputes the same view type to fill it. Chat rows and the default entered-the-room rows share
 * one long set of rules for bubble, medal, avatar, badges and title tags, while tip, gift,
 * singing-seat and gift-order rows take shorter paths. Bubble bitmaps are fetched by cacheBitmap
 * into a URL-keyed map, so a bubble is drawn from the plain image on first bind and as a
 * nine-patch once the bitmap has arrived.
 */
package cn.torvalor.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import cl.base.AppConfig2;
import cl.app.utils.NinePatchBuilder;
import cl.app.utils.StringUtils;

import cn.torvalor.H5WebActivity;
import cn.torvalor.ItemActionListener;
import cn.torvalor.bean.ChatMessage2;
import cn.torvalor.utils.ImageLoadUtils;
import cn.torvalor.utils.AppConfigStore;
import cn.torvalor.utils.AvatarFrameHelper;
import cn.torvalor.utils.EventMessage;
import cn.torvalor.utils.RoomRoleUtils;
import cn.torvalor.utils.AppConfig;
import cn.torvalor.utils.ImageUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.ixvafen.qianshou.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import org.greenrobot.eventbus.EventBus;

/**
 * 房间消息列表Adapter
 */
@Deprecated
public class ChatMessageAdapter2 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Backing list, held by reference with the caller and replaced by setData. Bind and view-type
     * lookups index straight into it, so it must not change without a matching notify call on this
     * adapter.
     */
    private ArrayList<ChatMessage2> mList;
    /**
     * Used for inflation, resources and image loading. The tip-link click handler casts it to
     * Activity, so it must be an Activity for those links to open.
     */
    private Context mContext;
    /**
     * May be null; each click handler below checks it before forwarding a tap.
     */
    private ItemActionListener itemChildClickHandler;
    /**
     * Bubble background bitmaps keyed by their full URL. cacheBitmap fills it asynchronously and
     * both bubble-drawing paths in onBindViewHolder read it. Entries are only ever added here.
     */
    private Map<String, Bitmap> mMap;
    /**
     * Read only by the activityNewEgg tip, where it decides whether the message's display role is
     * matched with RoomRoleUtils.isOwner or with RoomRoleUtils.isOther.
     */
    private boolean isOwner;
    /**
     * Takes effect on the next bind of each tip row; it does not refresh rows already on screen.
     */
    public void setOwner(boolean owner){
        isOwner = owner;
    }
    /**
     * Keeps the caller's list without copying it and starts with an empty bubble cache; nothing is
     * inflated until RecyclerView asks.
     */
    public ChatMessageAdapter2(Context context, ArrayList<ChatMessage2> list, ItemActionListener onItemChildClick) {
        this.mList = list;
        this.mContext = context;
        itemChildClickHandler = onItemChildClick;
        mMap = new HashMap<>();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // viewType is the value from getItemViewType, so 22 (type 2 with a VIP type) shares the
        // chat layout with 2, and 7 falls to the default enter layout. Types 1 and 8 share one tip
        // layout while 6 uses another; all three are read through TipHolder's single item_title.
        switch (viewType) {
            case 1:
            case 8:
                // 提示信息
                return new TipHolder(LayoutInflater.from(mContext).inflate(R.layout.layout_y4e8mi, parent, false));
            case 2:
            case 22:
                // 普通消息
                return new MsgHolder(LayoutInflater.from(mContext).inflate(R.layout.layout_dmslp9, parent, false));
            case 3:
                return new GiftHolder(LayoutInflater.from(mContext).inflate(R.layout.layout_vkbwvs, parent, false));
            case 6:
                return new TipHolder(LayoutInflater.from(mContext).inflate(R.layout.layout_tvb31f, parent, false));
            case 9:
                return new GiftNewHolder(LayoutInflater.from(mContext).inflate(R.layout.layout_ft4f6l, parent, false));
            case 12:
                return new SingingSeatHolder(LayoutInflater.from(mContext).inflate(R.layout.layout_3vxrnx, parent, false));
            case 13:
            case 14:
            case 15:
                // The view type is handed to the holder so it can tell 13, 14 and 15 apart in its
                // own layout.
                return new GiftMessageHolder3(LayoutInflater.from(mContext).inflate(R.layout.layout_o1ff0m, parent, false),viewType);
            // Covers 4, 5, 7 and any unlisted type. onBindViewHolder's default branch casts to
            // EnterHolder, so both switches must keep the same grouping of types.
            default:
                // 进入房间消息
                return new EnterHolder(LayoutInflater.from(mContext).inflate(R.layout.layout_05na9t, parent, false));
        }
    }

    /**
     * Replaces the list reference and redraws every row, since no diff is computed. A null list is
     * allowed; getItemCount then reports 0.
     */
    public void setData(ArrayList<ChatMessage2> list) {
        this.mList = list;
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // Only type 2 and the unlisted types look at vipType. A VIP chat message (2) becomes 22,
        // and any unlisted type with a non-empty VIP type becomes 7, the enter layout. For example
        // type 8 with a VIP type yields 7, so it is drawn by EnterHolder rather than TipHolder;
        // type 12 or 13 with a VIP type goes the same way.
        int type = mList.get(position).getMessageType();
        switch (type) {
            case 1:
            case 3:
            case 4:
            case 5:
            case 6:
            case 9:
                return mList.get(position).getMessageType();
            // Types 2 and the default both need the second lookup; the listed types never consult
            // vipType.
            case 2:
                if (StringUtils.isNotEmpty(mList.get(position).getVipType())) {
                    return 22;
                } else {
                    return mList.get(position).getMessageType();
                }
            default:
                if (StringUtils.isNotEmpty(mList.get(position).getVipType())) {
                    return 7;
                }else {
                    return mList.get(position).getMessageType();
                }
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        // position is final so the click listeners below can capture it. It is the position at
        // bind time, so a listener reports a stale index if rows are inserted above without this
        // row being rebound.
        final ChatMessage2 bean = mList.get(position);
        // An activity tail of "0" is cleared on the bean itself. Every later check in this bind,
        // and every later bind of the same item, therefore treats it as no tail.
        if (StringUtils.isNotEmpty(bean.getActivityTail()) && "0".equals(bean.getActivityTail())) {
            bean.setActivityTail("");
        }
        // Recomputes the view type rather than reading the holder's. Both come from the same
        // function, so each case's cast matches the holder onCreateViewHolder built for that type.
        switch (getItemViewType(position)) {
            case 2:
            case 22:
                MsgHolder msgHolder = (MsgHolder) holder;
                // Corner decorations are hidden on every bind because holders are recycled;
                // nothing in this adapter shows them.
                msgHolder.mIvRightTop.setVisibility(View.GONE);
                msgHolder.mIvLeftBottom.setVisibility(View.GONE);
                // Red-packet rows, and layouts whose bubble container is null, skip the custom
                // bubble: the container, when present, gets the default bubble drawable.
                if (msgHolder.mShaderContainer == null || bean.isRedPacket) {
                    if (msgHolder.mShaderContainer != null) {
                        msgHolder.mShaderContainer.setBackgroundResource(R.drawable.res_7evie0e7);
                    }
                } else {
                    if (StringUtils.isNotEmpty(bean.bubbelId)) {
                        // mBitmap is a shared field used as a scratch variable. It holds the
                        // cached bitmap for this bubble URL, or null while cacheBitmap has not yet
                        // delivered it.
                        mBitmap = mMap.get(AppConfig.CND_SHOP + "xq_shop_bubbel_chatBg_" + bean.bubbelId+ ".png");
                        if (mBitmap != null) {
                            // Builds a stretchable background from the cached bitmap with a
                            // centered stretch region of 2 on each axis, so the bubble's edges
                            // keep their size while the middle stretches to fit the text.
                            NinePatchDrawable ninePatch = new NinePatchBuilder(mContext.getResources(), mBitmap)
                                    .addXCenteredRegion(2 ) // x左右
                                    .addYCenteredRegion(2 )
                                    .build();
                            // If no nine-patch comes back, the bitmap is requested again and the
                            // plain image is set as background for now.
                            if (ninePatch != null) {
                                msgHolder.mShaderContainer.setBackground(ninePatch);
                            } else {
                                cacheBitmap(AppConfig.CND_SHOP + "xq_shop_bubbel_chatBg_" + bean.bubbelId + ".png");
                                ImageUtils.setImageBackGround(mContext, AppConfig.CND_SHOP + "xq_shop_bubbel_chatBg_" + bean.bubbelId + ".png", msgHolder.mShaderContainer);
                            }
                        } else {
                            // First bind for this bubble id: starts the async fetch into mMap and
                            // sets the image directly. Any later bind of a row with the same
                            // bubble id, once the fetch has finished, takes the nine-patch path
                            // above.
                            cacheBitmap(AppConfig.CND_SHOP + "xq_shop_bubbel_chatBg_" + bean.bubbelId + ".png");
                            ImageUtils.setImageBackGround(mContext, AppConfig.CND_SHOP + "xq_shop_bubbel_chatBg_" + bean.bubbelId + ".png", msgHolder.mShaderContainer);
                        }
                    } else {
                        // No bubble id means the default bubble drawable, which also resets a
                        // recycled holder that last showed a custom bubble.
                        msgHolder.mShaderContainer.setBackgroundResource(R.drawable.res_7evie0e7);
                    }
                }
                // Medal icon: hidden when there is no medal id, or when the configured entry is
                // missing or has no picture.
                if (StringUtils.isEmpty(bean.getMedalId())) {
                    msgHolder.ivHonor.setVisibility(View.GONE);
                }else {
                    AppConfig2.EffectShop medal = AppConfigStore.getInstance().getMedialConfigByEffectId(mContext, bean.getMedalId());
                    if(medal == null || StringUtils.isEmpty(medal.getPic())){
                        msgHolder.ivHonor.setVisibility(View.GONE);
                    }else {
                        msgHolder.ivHonor.setVisibility(View.VISIBLE);
                        // A .webp picture is played as an animation sized to 16dp; any other
                        // picture goes through showEffectImg.
                        if(medal.getPic().endsWith(".webp")){
                            ImageUtils.showWebPAnim(medal.getPic(), msgHolder.ivHonor, StringUtils.dip2Pixel(16.0F));
                        }else {
                            ImageUtils.showEffectImg(mContext, medal.getPic(), msgHolder.ivHonor, false);
                        }
                    }
                }
                // A value starting with http is used as a full URL; otherwise it is treated as a
                // path appended to CND_AVATAR. For example "a/1.png" becomes CND_AVATAR +
                // "a/1.png".
                if (StringUtils.isNotEmpty(bean.getAvatar())) {
                    if (bean.getAvatar().startsWith("http")){
                        ImageUtils.showImg(mContext, bean.getAvatar(), msgHolder.item_icon, true);
                    } else {
                        ImageUtils.showImg(mContext, AppConfig.CND_AVATAR + bean.getAvatar(), msgHolder.item_icon, true);
                    }
                } else {
                    // With no avatar a built-in image is chosen by gender: 2 picks one image and
                    // every other value, including unset ones, picks the other.
                    if (bean.getGender() == 2) {
                        ImageUtils.showImg(mContext, R.mipmap.res_ijsd0dov, msgHolder.item_icon, true);
                    } else{
                        ImageUtils.showImg(mContext, R.mipmap.res_tri192z8, msgHolder.item_icon, true);
                    }
                }
                // Shows the headType effect over the avatar, or hides the overlay when headType is
                // empty.
                replaceImage(bean,msgHolder.item_icon_mask);

                // Chat rows pass a limit of 4 to subString; enter rows pass 6.
                msgHolder.item_name.setText(StringUtils.subString(bean.getNickName(), 4));
                // Age text is shown only when present, and hidden otherwise so a recycled holder
                // does not keep the last row's age.
                if (StringUtils.isNotEmpty(bean.getAge())) {
                    msgHolder.item_age.setText(bean.getAge());
                    msgHolder.item_age.setVisibility(View.VISIBLE);
                } else {
                    msgHolder.item_age.setVisibility(View.GONE);
                }
                // Gender 2 selects one sex icon and age-badge background; every other value
                // selects the other pair.
                if (bean.getGender() == 2) {
                    ImageUtils.showImg(mContext, R.mipmap.res_jvrgmcxs, msgHolder.item_sex, false);
                    msgHolder.layout_age.setBackgroundResource(R.drawable.res_805xqect);
                } else {
                    ImageUtils.showImg(mContext, R.mipmap.res_jnauqx80, msgHolder.item_sex, false);
                    msgHolder.layout_age.setBackgroundResource(R.drawable.res_4wsvuufg);
                }
                // Tapping the avatar reports the bind-time position and the sender uid.
                msgHolder.item_icon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (itemChildClickHandler != null) {
                            itemChildClickHandler.onItemClick(position, bean.getUid());
                        }
                    }
                });
                // Message content may carry a color marker that splits it into plain text and a
                // highlighted tail.
                String content = bean.getContent();

                if (StringUtils.isNotEmpty(content)) {
                    // For "Hi#FDF300Bob" the split gives "Hi" and "Bob", rendered as Hi followed
                    // by Bob in that color. The limit of -1 keeps a trailing empty part, so
                    // "Hi#FDF300" still yields two parts and splitStr[1] exists. If the marker
                    // occurs twice, only the first two parts are shown. Both parts are
                    // HTML-encoded, so user text such as "<b>" shows literally instead of being
                    // parsed by Html.fromHtml.
                    if (content.contains("#FDF300")) {
                        String[] splitStr = content.split("#FDF300", -1);
                        msgHolder.item_title_sub.setText(Html.fromHtml(String.format("%s<font color='#FDF300'>%s</font>", TextUtils.htmlEncode(splitStr[0]), TextUtils.htmlEncode(splitStr[1]))));
                    } else {
                        msgHolder.item_title_sub.setText(content);
                    }
                }else {
                    // Cleared explicitly so a recycled holder does not keep the previous message's
                    // text.
                    msgHolder.item_title_sub.setText("");
                }
                // Title tags follow a fixed precedence. A super admin hides all of them; otherwise
                // a single-love name or activity tail wins, then lover name, then guard name, then
                // the rank-title image. Each branch sets all four containers so a recycled row
                // never shows two tags at once.
                if (bean.getSuperAdmin()>0) {
                    msgHolder.iv_admin.setVisibility(View.VISIBLE);
                    msgHolder.layout_title_container_ql.setVisibility(View.GONE);
                    msgHolder.layout_title_container.setVisibility(View.GONE);
                    msgHolder.fl_activeQl_container.setVisibility(View.GONE);
                    msgHolder.mIvTitleImage.setVisibility(View.GONE);
                } else {
                    msgHolder.iv_admin.setVisibility(View.GONE);
                    if(StringUtils.isNotEmpty(bean.getSingleLoveName())||StringUtils.isNotEmpty(bean.getActivityTail())){
                        msgHolder.layout_title_container_ql.setVisibility(View.GONE);
                        msgHolder.layout_title_container.setVisibility(View.GONE);
                        msgHolder.fl_activeQl_container.setVisibility(View.VISIBLE);
                        msgHolder.mIvTitleImage.setVisibility(View.GONE);
                        // Couple text: the part after the first underscore of the activity tail,
                        // cut to 3 characters plus "..". For a tail "x_abcdef" the parts are "x"
                        // and "abcdef", giving "abc.." before the fixed suffix. With no underscore
                        // the name part is empty.
                        if(StringUtils.isNotEmpty(bean.getSingleLoveName())||bean.getActivityTail().contains("2023newYear4")) {
                            String[] fromName = bean.getActivityTail().split("_");
                            String fromNamePart = fromName.length > 1 ? fromName[1] : "";
                            fromNamePart = fromNamePart.length() > 3 ? fromNamePart.substring(0, 3) + ".." : fromNamePart;
                            String fromText = fromNamePart + "的甜蜜情侣";
                            msgHolder.tv_activeQl.setText(fromText);
                            msgHolder.fl_activeQl_container.setBackgroundResource(R.drawable.res_0cg5d4hx);
                            msgHolder.iv_activeQl.setImageResource(R.mipmap.res_t19q2wdu);
                            msgHolder.mIvTailActive.setVisibility(View.GONE);
                            msgHolder.tv_activeQl.setVisibility(View.VISIBLE);
                            msgHolder.iv_activeQl.setVisibility(View.VISIBLE);
                        }else {
                            // Any other tail shows only an image. The couple text and container
                            // background are cleared, and one of six fixed tail codes picks a
                            // local or remote icon.
                            msgHolder.fl_activeQl_container.setBackground(null);
                            msgHolder.tv_activeQl.setVisibility(View.GONE);
                            msgHolder.iv_activeQl.setVisibility(View.GONE);
                            msgHolder.mIvTailActive.setVisibility(View.VISIBLE);
                            if (bean.getActivityTail().equals("2023january_1")) {
                                msgHolder.mIvTailActive.setImageResource(R.mipmap.res_9pz96cur);
                            }else if (bean.getActivityTail().equals("2023january_2")) {
                                msgHolder.mIvTailActive.setImageResource(R.mipmap.res_twupab3b);
                            }else if (bean.getActivityTail().equals("2023goddess_1")) {
                                ImageUtils.showImg(mContext, AppConfig.CND_BG + "qqs_icon_woman_sister.png", msgHolder.mIvTailActive);
                            }else if (bean.getActivityTail().equals("2023goddess_2")) {
                                ImageUtils.showImg(mContext, AppConfig.CND_BG + "qqs_icon_woman_brother.png", msgHolder.mIvTailActive);
                            }else if (bean.getActivityTail().equals("2023foolSpring_1")) {
                                ImageUtils.showImg(mContext, AppConfig.CND_BG + "qqs_icon_driveCome_man_v1.png", msgHolder.mIvTailActive);
                            }else if (bean.getActivityTail().equals("2023foolSpring_2")) {
                                ImageUtils.showImg(mContext, AppConfig.CND_BG + "qqs_icon_driveCome_woman_v1.png", msgHolder.mIvTailActive);
                            }else {
                                msgHolder.mIvTailActive.setVisibility(View.GONE);
                                msgHolder.fl_activeQl_container.setVisibility(View.GONE);
                            }

                        }
                    }else if (StringUtils.isNotEmpty(bean.getLoverName())) {
                        msgHolder.layout_title_container_ql.setVisibility(View.VISIBLE);
                        msgHolder.layout_title_container.setVisibility(View.GONE);
                        msgHolder.fl_activeQl_container.setVisibility(View.GONE);
                        msgHolder.mIvTitleImage.setVisibility(View.GONE);
                        // Lover and guard names pass a limit of 4 here; enter rows pass 3.
                        msgHolder.item_title_ql.setText(String.format("%s的情侣", StringUtils.subString(bean.getLoverName(), 4)));
                    } else if (StringUtils.isNotEmpty(bean.getGuardName())) {
                        msgHolder.layout_title_container_ql.setVisibility(View.GONE);
                        msgHolder.layout_title_container.setVisibility(View.VISIBLE);
                        msgHolder.fl_activeQl_container.setVisibility(View.GONE);
                        msgHolder.mIvTitleImage.setVisibility(View.GONE);
                        msgHolder.item_title.setText(String.format("%s的守护", StringUtils.subString(bean.getGuardName(), 4)));
                    } else {
                        msgHolder.layout_title_container_ql.setVisibility(View.GONE);
                        msgHolder.layout_title_container.setVisibility(View.GONE);
                        msgHolder.fl_activeQl_container.setVisibility(View.GONE);
                        // Rank title is loaded as qqs_userTitle_<rankTitle>.png under CND_QQS_BG;
                        // an empty rankTitle hides the image.
                        if (TextUtils.isEmpty(bean.rankTitle)) {
                            msgHolder.mIvTitleImage.setVisibility(View.GONE);
                        } else {
                            msgHolder.mIvTitleImage.setVisibility(View.VISIBLE);
                            ImageUtils.showImg(mContext, AppConfig.CND_QQS_BG+"qqs_userTitle_" +bean.rankTitle+".png", msgHolder.mIvTitleImage);
                        }
                    }

                }
                // The avatar frame is set on every bind from headId, whichever title branch ran.
                AvatarFrameHelper.setAvatarImageFrameData(mContext, bean.getHeadId(), msgHolder.itemIconFrame);

                // Red-packet rows show an extra circular avatar built from the same avatar and
                // gender.
                if (bean.isRedPacket){
                    msgHolder.rlRedPacketMsgContainer.setVisibility(View.VISIBLE);
                    ImageUtils.showCircleImage(mContext,msgHolder.mIvRedPacketMsgImage,bean.getAvatar(),bean.getGender());
                } else {
                    msgHolder.rlRedPacketMsgContainer.setVisibility(View.GONE);
                }

                // The age badge is hidden only when a lover or guard tag and a medal are both
                // visible; in every other case it is shown. It reads visibilities set earlier in
                // this bind, so it must stay after them. Example: guard tag and medal both visible
                // gives hidden; guard tag visible with no medal gives shown.
                if ((msgHolder.layout_title_container.getVisibility() == View.GONE && msgHolder.layout_title_container_ql.getVisibility() == View.GONE) || msgHolder.ivHonor.getVisibility() == View.GONE) {
                    msgHolder.layout_age.setVisibility(View.VISIBLE);
                } else {
                    msgHolder.layout_age.setVisibility(View.GONE);
                }

                break;

            // Default covers the enter types (4, 5, 7 and unlisted). It repeats the chat row's
            // rules with white text, a name limit of 6 and title-name limits of 3, has no
            // red-packet part, and shows fixed entered-the-room text instead of message content.
            default:
                EnterHolder enterHolder = (EnterHolder) holder;
                // Text colors are set to white on every bind since this holder never varies them.
                enterHolder.item_name.setTextColor(Color.WHITE);
                enterHolder.item_age.setTextColor(Color.WHITE);
                enterHolder.item_title_sub.setTextColor(Color.WHITE);
                // Corner decorations are hidden on every bind, as in the chat branch.
                enterHolder.mIvRightTop.setVisibility(View.GONE);
                enterHolder.mIvLeftBottom.setVisibility(View.GONE);
                // Same bubble rules as the chat branch: red packets or a missing container get the
                // default drawable, otherwise the cached nine-patch or a direct image with a
                // fetch.
                if (enterHolder.mShaderContainer == null||bean.isRedPacket) {
                    if (enterHolder.mShaderContainer != null) {
                        enterHolder.mShaderContainer.setBackgroundResource(R.drawable.res_7evie0e7);
                    }
                } else {
                    if (StringUtils.isNotEmpty(bean.bubbelId)) {
                        mBitmap = mMap.get(AppConfig.CND_SHOP + "xq_shop_bubbel_chatBg_" + bean.bubbelId + ".png");
                        if (mBitmap != null) {
                            NinePatchDrawable ninePatch = new NinePatchBuilder(mContext.getResources(), mBitmap)
                                    .addXCenteredRegion(2) // x左右
                                    .addYCenteredRegion(2)
                                    .build();
                            if (ninePatch != null) {
                                enterHolder.mShaderContainer.setBackground(ninePatch);
                            } else {
                                cacheBitmap(AppConfig.CND_SHOP + "xq_shop_bubbel_chatBg_" + bean.bubbelId + ".png");
                                ImageUtils.setImageBackGround(mContext, AppConfig.CND_SHOP + "xq_shop_bubbel_chatBg_" + bean.bubbelId + ".png", enterHolder.mShaderContainer);
                            }
                        } else {
                            cacheBitmap(AppConfig.CND_SHOP + "xq_shop_bubbel_chatBg_" + bean.bubbelId + ".png");
                            ImageUtils.setImageBackGround(mContext, AppConfig.CND_SHOP + "xq_shop_bubbel_chatBg_" + bean.bubbelId + ".png", enterHolder.mShaderContainer);
                        }
                    } else {
                        enterHolder.mShaderContainer.setBackgroundResource(R.drawable.res_7evie0e7);
                    }
                }
                if (StringUtils.isEmpty(bean.getMedalId())) {
                    enterHolder.ivHonor.setVisibility(View.GONE);
                }else {
                    AppConfig2.EffectShop medal = AppConfigStore.getInstance().getMedialConfigByEffectId(mContext, bean.getMedalId());
                    if(medal == null || StringUtils.isEmpty(medal.getPic())){
                        enterHolder.ivHonor.setVisibility(View.GONE);
                    }else {
                        enterHolder.ivHonor.setVisibility(View.VISIBLE);
                        if(medal.getPic().endsWith(".webp")){
                            ImageUtils.showWebPAnim(medal.getPic(), enterHolder.ivHonor, StringUtils.dip2Pixel(16.0F));
                        }else {
                            ImageUtils.showEffectImg(mContext, medal.getPic(), enterHolder.ivHonor, false);
                        }
                    }
                }
                // Same URL and gender fallback as the chat row avatar.
                if (StringUtils.isNotEmpty(bean.getAvatar())) {
                    if (bean.getAvatar().startsWith("http")) {
                        ImageUtils.showImg(mContext, bean.getAvatar(), enterHolder.item_icon, true);
                    } else {
                        ImageUtils.showImg(mContext, AppConfig.CND_AVATAR + bean.getAvatar(), enterHolder.item_icon, true);
                    }
                } else {
                    if (bean.getGender() == 2) {
                        ImageUtils.showImg(mContext, R.mipmap.res_ijsd0dov, enterHolder.item_icon, true);
                    } else {
                        ImageUtils.showImg(mContext, R.mipmap.res_tri192z8, enterHolder.item_icon, true);
                    }
                }
                replaceImage(bean,enterHolder.item_icon_mask);
                // Enter rows allow a longer name than chat rows: a limit of 6 against 4.
                enterHolder.item_name.setText(StringUtils.subString(bean.getNickName(), 6));
                if (StringUtils.isNotEmpty(bean.getAge())) {
                    enterHolder.item_age.setText(bean.getAge());
                    enterHolder.item_age.setVisibility(View.VISIBLE);
                } else {
                    enterHolder.item_age.setVisibility(View.GONE);
                }
                if (bean.getGender() == 2) {
                    ImageUtils.showImg(mContext, R.mipmap.res_jvrgmcxs, enterHolder.item_sex, false);
                    enterHolder.layout_age.setBackgroundResource(R.drawable.res_805xqect);
                } else {
                    ImageUtils.showImg(mContext, R.mipmap.res_jnauqx80, enterHolder.item_sex, false);
                    enterHolder.layout_age.setBackgroundResource(R.drawable.res_4wsvuufg);
                }
                // Tapping the avatar reports the bind-time position and the sender uid.
                enterHolder.item_icon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (itemChildClickHandler != null) {
                            itemChildClickHandler.onItemClick(position, bean.getUid());
                        }
                    }
                });
                // Same title precedence as the chat branch: super admin, then single-love or
                // activity tail, then lover, guard, and rank title.
                if (bean.getSuperAdmin()>0) {
                    enterHolder.iv_admin.setVisibility(View.VISIBLE);
                    enterHolder.layout_title_container_ql.setVisibility(View.GONE);
                    enterHolder.layout_title_container.setVisibility(View.GONE);
                    enterHolder.fl_activeQl_container.setVisibility(View.GONE);
                    enterHolder.mIvTitleImage.setVisibility(View.GONE);
                } else {
                    enterHolder.iv_admin.setVisibility(View.GONE);
                    if(StringUtils.isNotEmpty(bean.getSingleLoveName())||StringUtils.isNotEmpty(bean.getActivityTail())){
                        enterHolder.layout_title_container_ql.setVisibility(View.GONE);
                        enterHolder.layout_title_container.setVisibility(View.GONE);
                        enterHolder.fl_activeQl_container.setVisibility(View.VISIBLE);
                        enterHolder.mIvTitleImage.setVisibility(View.GONE);

                        // Same couple-text rule: text after the first underscore, cut to 3
                        // characters plus "..".
                        if(StringUtils.isNotEmpty(bean.getSingleLoveName())||bean.getActivityTail().contains("2023newYear4")) {
                            String[] fromName = bean.getActivityTail().split("_");
                            String fromNamePart = fromName.length > 1 ? fromName[1] : "";
                            fromNamePart = fromNamePart.length() > 3 ? fromNamePart.substring(0, 3) + ".." : fromNamePart;
                            String fromText = fromNamePart + "的甜蜜情侣";
                            enterHolder.tv_activeQl.setText(fromText);
                            enterHolder.fl_activeQl_container.setBackgroundResource(R.drawable.res_0cg5d4hx);
                            enterHolder.iv_activeQl.setImageResource(R.mipmap.res_t19q2wdu);
                            enterHolder.mIvTailActive.setVisibility(View.GONE);
                            enterHolder.tv_activeQl.setVisibility(View.VISIBLE);
                            enterHolder.iv_activeQl.setVisibility(View.VISIBLE);
                        }else {
                            // Image-only tail: one of six fixed codes picks the icon.
                            enterHolder.fl_activeQl_container.setBackground(null);
                            enterHolder.tv_activeQl.setVisibility(View.GONE);
                            enterHolder.iv_activeQl.setVisibility(View.GONE);
                            enterHolder.mIvTailActive.setVisibility(View.VISIBLE);
                            if (bean.getActivityTail().equals("2023january_1")) {
                                enterHolder.mIvTailActive.setImageResource(R.mipmap.res_9pz96cur);
                            }else if (bean.getActivityTail().equals("2023january_2")) {
                                enterHolder.mIvTailActive.setImageResource(R.mipmap.res_twupab3b);
                            }else if (bean.getActivityTail().equals("2023goddess_1")) {
                                ImageUtils.showImg(mContext, AppConfig.CND_BG + "qqs_icon_woman_sister.png", enterHolder.mIvTailActive);
                            }else if (bean.getActivityTail().equals("2023goddess_2")) {
                                ImageUtils.showImg(mContext, AppConfig.CND_BG + "qqs_icon_woman_brother.png", enterHolder.mIvTailActive);
                            }else if (bean.getActivityTail().equals("2023foolSpring_1")) {
                                ImageUtils.showImg(mContext, AppConfig.CND_BG + "qqs_icon_driveCome_man_v1.png", enterHolder.mIvTailActive);
                            }else if (bean.getActivityTail().equals("2023foolSpring_2")) {
                                ImageUtils.showImg(mContext, AppConfig.CND_BG + "qqs_icon_driveCome_woman_v1.png", enterHolder.mIvTailActive);
                            }else {
                                enterHolder.mIvTailActive.setVisibility(View.GONE);
                                enterHolder.fl_activeQl_container.setVisibility(View.GONE);
                            }
                        }

                    }else if (StringUtils.isNotEmpty(bean.getLoverName())) {
                        enterHolder.layout_title_container_ql.setVisibility(View.VISIBLE);
                        enterHolder.layout_title_container.setVisibility(View.GONE);
                        enterHolder.fl_activeQl_container.setVisibility(View.GONE);
                        enterHolder.mIvTitleImage.setVisibility(View.GONE);
                        // Lover and guard names pass a limit of 3 here, one less than in chat
                        // rows.
                        enterHolder.item_title_ql.setText(String.format("%s的情侣", StringUtils.subString(bean.getLoverName(), 3)));
                    } else if (StringUtils.isNotEmpty(bean.getGuardName())) {
                        enterHolder.layout_title_container_ql.setVisibility(View.GONE);
                        enterHolder.layout_title_container.setVisibility(View.VISIBLE);
                        enterHolder.fl_activeQl_container.setVisibility(View.GONE);
                        enterHolder.mIvTitleImage.setVisibility(View.GONE);
                        enterHolder.item_title.setText(String.format("%s的守护", StringUtils.subString(bean.getGuardName(), 3)));
                    } else {
                        enterHolder.layout_title_container_ql.setVisibility(View.GONE);
                        enterHolder.layout_title_container.setVisibility(View.GONE);
                        enterHolder.fl_activeQl_container.setVisibility(View.GONE);
                        // An empty rankTitle hides the title image; otherwise the remote title
                        // image is loaded.
                        if (TextUtils.isEmpty(bean.rankTitle)) {
                            enterHolder.mIvTitleImage.setVisibility(View.GONE);
                        } else {
                            enterHolder.mIvTitleImage.setVisibility(View.VISIBLE);
                            ImageUtils.showImg(mContext, AppConfig.CND_QQS_BG+"qqs_userTitle_" +bean.rankTitle+".png", enterHolder.mIvTitleImage);
                        }
                    }
                }
                // Fixed sub-title; the message content is never shown in these rows.
                enterHolder.item_title_sub.setText("进入了房间");
                // Same age-badge rule as chat rows: hidden only when a lover or guard tag and a
                // medal are both visible.
                if ((enterHolder.layout_title_container.getVisibility() == View.GONE && enterHolder.layout_title_container_ql.getVisibility() == View.GONE) || enterHolder.ivHonor.getVisibility() == View.GONE) {
                    enterHolder.layout_age.setVisibility(View.VISIBLE);
                } else {
                    enterHolder.layout_age.setVisibility(View.GONE);
                }
                // Avatar frame from headId, set after the text so every enter row gets one.
                AvatarFrameHelper.setAvatarImageFrameData(mContext,bean.getHeadId(),enterHolder.itemIconFrame);
                break;

            // Type 8 tips that were not turned into 7 by a VIP type. Listed activity types and the
            // xiaozhushou type get a styled line "nickname:content" with an optional link label;
            // every other type shows plain content.
            case 8:
                TipHolder tipHolder = (TipHolder) holder;
                SpannableString tipContent = null;
                StringBuilder builder = new StringBuilder();


                // length is where the grey prefix ends: nickname plus the colon. For nickname
                // "Ann" and content "hi" the text is "Ann:hi", length is 4, so "Ann:" is grey and
                // "hi" (4 to 6) is white. With an empty nickname length is 1, covering just the
                // colon.
                int length = StringUtils.isNotEmpty(bean.getNickName())?bean.getNickName().length()+1:1;
                // Five activity types share the styled path; only activityNewEgg changes the link
                // label or the page arguments.
                if ("2021NewYear".equals(bean.getType()) || "goddess".equals(bean.getType()) || "tomb".equals(bean.getType()) ||"activityUnify".equals(bean.getType()) || "activityNewEgg".equals(bean.getType()) ) {

                    builder.append(bean.getNickName()).append(":").append(bean.getContent());

                    //是否是游蛋活动
                    boolean isEggAct = "activityNewEgg".equals(bean.getType());
                    // Default link label; activityNewEgg rows replace it below.
                    String str = " 立即查看 >";
                    // 游蛋活动按展示角色决定是否显示activitySkipWord
                    if(isEggAct){
                        // With a display role, an owner viewer sees the skip word only when
                        // RoomRoleUtils.isOwner accepts the role, and any other viewer only when
                        // RoomRoleUtils.isOther does; otherwise the label becomes a single space.
                        // With no display role every viewer sees the skip word.
                        if (StringUtils.isNotEmpty(bean.getDisplayRole())) {
                            if(isOwner){//于房主
                                if(RoomRoleUtils.isOwner(bean.getDisplayRole())){
                                    str = " " + bean.getActivitySkipWord();
                                }else {
                                    str = " ";
                                }
                            }else {
                                if(RoomRoleUtils.isOther(bean.getDisplayRole())){
                                    str = " " + bean.getActivitySkipWord();
                                }else {
                                    str = " ";
                                }
                            }

                        } else {
                            str = " " + bean.getActivitySkipWord();
                        }
                        if (StringUtils.isEmpty(str)) {
                            str = " ";
                        }
                    }

                    // A link is added only when there is a URL and the label has visible text. A
                    // label of only a space gives the plain two-color line with no suffix.
                    if(!TextUtils.isEmpty(bean.activityUrl)){
                        if(StringUtils.isNotEmpty(str.trim())){
                            tipContent = new SpannableString(builder.toString() + str);
                            // Grey prefix, then white message body. The clickable label span
                            // starts one past the body to skip the label's leading space. With
                            // "Ann:hi" (6) and " 立即查看 >" (7), the link covers 7 to 13, the whole
                            // label after the space.
                            tipContent.setSpan(new ForegroundColorSpan(Color.parseColor("#59ffffff")), 0, length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                            tipContent.setSpan(new ForegroundColorSpan(Color.WHITE), length, builder.toString().length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                            tipContent.setSpan(new ClickableSpan() {
                                @Override
                                public void onClick(@NonNull View widget) {
                                    // activityNewEgg passes its type to the web page as an extra
                                    // argument; the other activity types open the URL with only
                                    // the fixed "5" argument. mContext must be an Activity for the
                                    // cast.
                                    if(isEggAct){
                                        H5WebActivity.startActivity((Activity) mContext, bean.activityUrl, "5", bean.getType());
                                    }else {
                                        H5WebActivity.startActivity((Activity) mContext, bean.activityUrl, "5");
                                    }
                                }
                                @SuppressLint("ResourceAsColor")
                                @Override
                                public void updateDrawState(@NonNull TextPaint ds) {
                                    // The link is drawn in a fixed yellow with no underline or
                                    // shadow, overriding the default link style.
                                    super.updateDrawState(ds);
                                    ds.setColor(Color.parseColor("#ffd860"));
                                    ds.setUnderlineText(false);
                                    ds.clearShadowLayer();
                                }
                            }, builder.toString().length() + 1, builder.toString().length() + str.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }else {
                            // Without a link the text is just "nickname:content", with the same
                            // grey and white split.
                            String nickName = StringUtils.isEmpty(bean.getNickName()) ? "" : bean.getNickName();
                            tipContent = new SpannableString(builder.toString());
                            tipContent.setSpan(new ForegroundColorSpan(Color.parseColor("#59ffffff")), 0, nickName.length() + 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                            tipContent.setSpan(new ForegroundColorSpan(Color.WHITE), length, builder.toString().length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                        }

                    }else {
                        String nickName = StringUtils.isEmpty(bean.getNickName()) ? "" : bean.getNickName();
                        tipContent = new SpannableString(builder.toString());
                        tipContent.setSpan(new ForegroundColorSpan(Color.parseColor("#59ffffff")), 0, nickName.length() + 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                        tipContent.setSpan(new ForegroundColorSpan(Color.WHITE), length, builder.toString().length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    }

                } else if("xiaozhushou".equals(bean.getType())){
                    // The xiaozhushou type always gets the fixed label " 立即查看 >".
                    builder.append(bean.getNickName()).append(":").append(bean.getContent());
                    String str = " 立即查看 >";
                    tipContent = new SpannableString(builder.toString() + str);
                    tipContent.setSpan(new ForegroundColorSpan(Color.parseColor("#59ffffff")), 0, length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    tipContent.setSpan(new ForegroundColorSpan(Color.WHITE), length, builder.toString().length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    // The span ends at body length + 7, which equals the label's 7 characters, so
                    // a different label needs this constant changed too.
                    tipContent.setSpan(new ClickableSpan() {
                        @Override
                        public void onClick(@NonNull View widget) {
                            // Tapping posts a gift-data event on the default EventBus instead of
                            // opening anything here.
                            EventBus.getDefault().post(new EventMessage(EventMessage.EVENT_GET_GIFT_DATA, "messageContent"));
                        }
                        @SuppressLint("ResourceAsColor")
                        @Override
                        public void updateDrawState(@NonNull TextPaint ds) {
                            super.updateDrawState(ds);
                            ds.setColor(Color.parseColor("#ffd860"));
                            ds.setUnderlineText(false);
                            ds.clearShadowLayer();
                        }
                    }, builder.toString().length() + 1, builder.toString().length() + 7, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                } else {
                    // 其他类型显示原内容
                    tipHolder.item_title.setText(bean.getContent());
                    // This break skips the styled setText below, which would otherwise overwrite
                    // the plain content with a null tipContent.
                    break;
                }
                // Reached only by the styled paths, where tipContent has been built.
                tipHolder.item_title.setText(tipContent);
                // LinkMovementMethod routes taps to ClickableSpan; without it the link label would
                // not respond. It is set even when no link span was added.
                tipHolder.item_title.setMovementMethod(LinkMovementMethod.getInstance());
                break;

            // Classic gift row: sender and receiver avatars use the same URL and gender fallback
            // rules as chat rows.
            case 3:
                GiftHolder giftHolder = (GiftHolder) holder;
                if (StringUtils.isNotEmpty(bean.getAvatar())) {
                    if (bean.getAvatar().startsWith("http")){
                        ImageUtils.showImg(mContext, bean.getAvatar(), giftHolder.item_icon, true);
                    } else {
                        ImageUtils.showImg(mContext, AppConfig.CND_AVATAR + bean.getAvatar(), giftHolder.item_icon, true);
                    }
                } else {
                    if (bean.getGender() == 2) {
                        ImageUtils.showImg(mContext, R.mipmap.res_ijsd0dov, giftHolder.item_icon, true);
                    } else{
                        ImageUtils.showImg(mContext, R.mipmap.res_tri192z8, giftHolder.item_icon, true);
                    }
                }
                // Receiver avatar follows the same rules using the receiver's own avatar and
                // gender.
                if (StringUtils.isNotEmpty(bean.getReceiverAvatar())) {
                    if (bean.getReceiverAvatar().startsWith("http")){
                        ImageUtils.showImg(mContext, bean.getReceiverAvatar(), giftHolder.item_icon_sub, true);
                    } else {
                        ImageUtils.showImg(mContext, AppConfig.CND_AVATAR + bean.getReceiverAvatar(), giftHolder.item_icon_sub, true);
                    }
                } else{
                    if (bean.getReceiverGender() == 2) {
                        ImageUtils.showImg(mContext, R.mipmap.res_ijsd0dov, giftHolder.item_icon_sub, true);
                    } else{
                        ImageUtils.showImg(mContext, R.mipmap.res_tri192z8, giftHolder.item_icon_sub, true);
                    }
                }
                // Each avatar is tappable on its own: the sender's reports the uid, the receiver's
                // reports the receiver id.
                giftHolder.item_icon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (itemChildClickHandler != null) {
                            itemChildClickHandler.onItemClick(position, bean.getUid());
                        }
                    }
                });
                giftHolder.item_icon_sub.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (itemChildClickHandler != null) {
                            itemChildClickHandler.onItemClick(position, bean.getReceiverId());
                        }
                    }
                });
                // Both names pass a limit of 2, and each name's color follows its own gender.
                giftHolder.item_title.setText(StringUtils.subString(bean.getNickName(), 2));
                if (bean.getGender() == 2) {
                    giftHolder.item_title.setTextColor(mContext.getResources().getColor(R.color.color_msg_gift));
                } else {
                    giftHolder.item_title.setTextColor(mContext.getResources().getColor(R.color.color_msg_foreground));
                }
                if (bean.getReceiverGender() == 2) {
                    giftHolder.item_title_sub.setTextColor(mContext.getResources().getColor(R.color.color_msg_gift));
                } else {
                    giftHolder.item_title_sub.setTextColor(mContext.getResources().getColor(R.color.color_msg_foreground));
                }
                giftHolder.item_title_sub.setText(StringUtils.subString(bean.getReceiverName(), 2));

                // Gift icon goes through showGiftImg rather than showImg.
                ImageUtils.showGiftImg(mContext, bean.getGiftIcon(), giftHolder.item_icon_gift, true);
                // The gift caption is name, "x", amount with no spaces; for "Rose" and 3 it is
                // "Rosex3".
                String title_gift = bean.getGiftName() + "x" + bean.getGiftAmount();
                giftHolder.item_title_gift.setText(title_gift);
                break;
            // New-style gift row centred on the receiver: only the receiver avatar is shown, and
            // tapping it reports the receiver id.
            case 9:
                GiftNewHolder giftNewHolder = (GiftNewHolder) holder;
                if (StringUtils.isNotEmpty(bean.getReceiverAvatar())) {
                    if (bean.getReceiverAvatar().startsWith("http")){
                        ImageUtils.showImg(mContext, bean.getReceiverAvatar(), giftNewHolder.item_icon, true);
                    } else {
                        ImageUtils.showImg(mContext, AppConfig.CND_AVATAR + bean.getReceiverAvatar(), giftNewHolder.item_icon,true);
                    }
                } else {
                    if (bean.getReceiverGender() == 2) {
                        ImageUtils.showImg(mContext, R.mipmap.res_ijsd0dov, giftNewHolder.item_icon, true);
                    } else {
                        ImageUtils.showImg(mContext, R.mipmap.res_tri192z8, giftNewHolder.item_icon, true);
                    }
                }

                giftNewHolder.item_icon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (itemChildClickHandler != null) {
                            itemChildClickHandler.onItemClick(position, bean.getReceiverId());
                        }
                    }
                });
                giftNewHolder.item_title.setText(bean.getReceiverName());
                // The sender name is prefixed with a space so it sits after the receiver name.
                giftNewHolder.item_title_sub.setText(" "+bean.getNickName());
                AvatarFrameHelper.setAvatarImageFrameData(mContext,bean.getHeadId(),giftNewHolder.itemIconFrame);
                // A hat type of "green" gets the green theme and caption; any other non-empty hat
                // type gets the red theme and caption.
                if (StringUtils.isNotEmpty(bean.getHatType())){
                    if (bean.getHatType().equals("green")){
                        giftNewHolder.item_title.setTextColor(Color.parseColor("#43DE49"));
                        giftNewHolder.item_title_sub.setTextColor(Color.parseColor("#FADC0C"));
                        giftNewHolder.clGiftContainer.setBackgroundResource(R.drawable.res_177ncscj);
                        giftNewHolder.item_title_gift.setText("赠送的绿色");
                    }else {
                        giftNewHolder.item_title.setTextColor(Color.parseColor("#EB3428"));
                        giftNewHolder.item_title_sub.setTextColor(Color.parseColor("#FADC0C"));
                        giftNewHolder.clGiftContainer.setBackgroundResource(R.drawable.res_xiata6l8);
                        giftNewHolder.item_title_gift.setText("赠送的红色");

                    }
                }else {
                    // With no hat type only the default background is set; colors and caption are
                    // not touched.
                    giftNewHolder.clGiftContainer.setBackgroundResource(R.drawable.res_o27k8i07);
                }
                break;
            // Plain tip rows of types 1 and 6 show the content as is, with no spans.
            case 1:
            case 6:
                ((TipHolder) holder).item_title.setText(bean.getContent());
                break;
            // A tap anywhere on the row goes to onItemKtvWheatClick; the holder fills itself from
            // the bean.
            case 12:
                SingingSeatHolder singingSeatHolder = (SingingSeatHolder) holder;
                singingSeatHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (itemChildClickHandler != null) {
                            itemChildClickHandler.onItemKtvWheatClick();
                        }
                    }
                });
                singingSeatHolder.setData(bean);
                break;
            // Gift-order rows: the holder calls back with a uid and a message type.
            case 13:
            case 14:
            case 15:
                GiftMessageHolder3 giftMessageHolder = (GiftMessageHolder3) holder;
                giftMessageHolder.setClickAction(new Function2<String , Integer,Unit>() {
                    @Override
                    public Unit invoke(String myUid,Integer messageType) {
                        if (itemChildClickHandler != null) {
                            // Type 13 is forwarded as true, 14 and 15 as false.
                            itemChildClickHandler.onItemKtvOrderOrJump(myUid,messageType==13);
                        }
                        // Function2 is typed to return Unit; null is returned in its place.
                        return null;
                    }
                });
                giftMessageHolder.setData(bean);
                break;


        }
    }
    /**
     * Scratch field written during a bind to hold one mMap lookup; each read comes right after its
     * write in the same step.
     */
    private Bitmap mBitmap ;


    /**
     * Fetches a bubble image as a bitmap and stores it in mMap under its URL. It returns at once
     * when the context's activity is destroyed. The row that started the fetch keeps its directly
     * set background until it is bound again.
     */
    private void cacheBitmap(String url) {
        if (ImageLoadUtils.isActivityDestroy(mContext)) {
            return;
        }
        // Glide's memory and disk caches are both bypassed, so each call downloads again and mMap
        // is the only copy kept.
        Glide.with(mContext)
                .asBitmap()
                .load(url)
                .centerCrop()
                .skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .into(new CustomTarget<Bitmap>() {
                    // Nothing to release on clear; mMap holds its own reference to the bitmap.
                    @Override
                    public void onLoadCleared(@Nullable Drawable placeholder) {

                    }

                    // Runs when the load completes. A failed load never reaches it, so the URL
                    // stays unmapped and the next bind starts another fetch.
                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                        // Keyed by the same string built in onBindViewHolder, so the lookups there
                        // must build the URL identically.
                        mMap.put(url, resource);
                    }
                });
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return mList == null ? 0 : mList.size();
    }

    /**
     * Shared by chat and enter rows: shows the effect image named by headType over the avatar, or
     * hides the overlay when headType is empty.
     */
    private void replaceImage(ChatMessage2 chatMessage2, ImageView image) {
        if (StringUtils.isNotEmpty(chatMessage2.getHeadType())) {
            image.setVisibility(View.VISIBLE);
            ImageUtils.showEffectImg(mContext,chatMessage2.getHeadType(),image, false);
        } else {
            image.setVisibility(View.GONE);
        }
    }
    /**
     * One text view, used by the layouts for types 1, 6 and 8.
     */
    static class TipHolder extends RecyclerView.ViewHolder {
        TextView item_title;

        private TipHolder(View item) {
            super(item);
            item_title = item.findViewById(R.id.item_title);
        }
    }

    /**
     * Views of the enter layout; bind hides or shows each tag container on every pass since
     * holders are recycled.
     */
    static class EnterHolder extends RecyclerView.ViewHolder {
        ImageView item_icon, item_sex,itemIconFrame,mIvTitleImage,mIvManAndWomen,mIvRightTop,mIvLeftBottom,item_icon_mask;
        TextView item_name, item_age, item_title_sub, item_title_ql, item_title;
        View layout_title_container_ql, layout_title_container, layout_age,  iv_admin;
        /**
         * Bubble container; onBindViewHolder treats null as no bubble and skips it.
         */
        ConstraintLayout mShaderContainer;
        FrameLayout fl_activeQl_container ;
        ImageView iv_activeQl ;
        TextView tv_activeQl ;
        ImageView mIvTailActive;

        /**
         * Medal icon, shown or hidden by the medal config on each bind.
         */
        private ImageView ivHonor;

        /**
         * Looks up every view once, so bind never searches the tree.
         */
        private EnterHolder(View item) {
            super(item);
            iv_admin = item.findViewById(R.id.iv_admin);
            item_name = item.findViewById(R.id.item_name);
            layout_age = item.findViewById(R.id.layout_age);
            item_sex = item.findViewById(R.id.item_sex);
            item_age = item.findViewById(R.id.item_age);
            item_icon = item.findViewById(R.id.item_icon);
            layout_title_container_ql = item.findViewById(R.id.layout_title_container_ql);
            layout_title_container = item.findViewById(R.id.layout_title_container);
            item_title_ql = item.findViewById(R.id.item_title_ql);
            item_title = item.findViewById(R.id.item_title);
            item_title_sub = item.findViewById(R.id.item_title_sub);
            itemIconFrame = item.findViewById(R.id.item_icon_frame);
            mIvTitleImage = item.findViewById(R.id.iv_titleImage);
            mIvManAndWomen= item.findViewById(R.id.iv_titleLabel_manAndWomen);
            // The bubble container is looked up by the tag1 id.
            mShaderContainer = item.findViewById(R.id.tag1);
            mIvLeftBottom = item.findViewById(R.id.iv_qipao_item_leftBottom);
            mIvRightTop = item.findViewById(R.id.iv_qipao_item_rightTop);
            item_icon_mask = item.findViewById(R.id.item_icon_mask);
            fl_activeQl_container = item.findViewById(R.id.fl_activeQl_container); ;
            iv_activeQl = item.findViewById(R.id.iv_activeQl); ;
            tv_activeQl = item.findViewById(R.id.tv_activeQl); ;
            mIvTailActive = item.findViewById(R.id.iv_adapterChatTail_active);
            ivHonor = item.findViewById(R.id.iv_honor);
        }
    }
    /**
     * Views of the chat layout; the same set as EnterHolder plus the red-packet container and
     * image.
     */
    static class MsgHolder extends RecyclerView.ViewHolder {
        ImageView item_icon,item_sex, itemIconFrame,mIvTitleImage,mIvManAndWomen,mIvRightTop,mIvLeftBottom,
                item_icon_mask,mIvRedPacketMsgImage;
        TextView item_name, item_age, item_title_sub, item_title_ql, item_title;
        View layout_title_container_ql,iv_admin, layout_title_container, layout_age;
        /**
         * Bubble container; null is allowed and skipped by bind, as for EnterHolder.
         */
        ConstraintLayout mShaderContainer;
        FrameLayout fl_activeQl_container ;
        ImageView iv_activeQl ;
        TextView tv_activeQl ;
        ImageView mIvTailActive;

        private ImageView ivHonor;
        /**
         * Shown only for red-packet messages and hidden otherwise on each bind.
         */
        RelativeLayout rlRedPacketMsgContainer;
        private MsgHolder(View item) {
            super(item);
            iv_admin = item.findViewById(R.id.iv_admin);
            item_name = item.findViewById(R.id.item_name);
            layout_age = item.findViewById(R.id.layout_age);
            item_sex = item.findViewById(R.id.item_sex);
            item_age = item.findViewById(R.id.item_age);
            item_title_ql = item.findViewById(R.id.item_title_ql);
            layout_title_container_ql = item.findViewById(R.id.layout_title_container_ql);
            item_icon = item.findViewById(R.id.item_icon);
            item_title = item.findViewById(R.id.item_title);
            item_title_sub = item.findViewById(R.id.item_title_sub);
            layout_title_container = item.findViewById(R.id.layout_title_container);
            itemIconFrame = item.findViewById(R.id.item_icon_frame);
            // Red-packet views exist only in the chat layout.
            rlRedPacketMsgContainer = item.findViewById(R.id.rl_redPacket_msgContainer);
            mIvRedPacketMsgImage = item.findViewById(R.id.iv_redPacket_msgImage);
            mIvTitleImage = item.findViewById(R.id.iv_titleImage);
            mShaderContainer = item.findViewById(R.id.tag1);
            mIvManAndWomen= item.findViewById(R.id.iv_titleLabel_manAndWomen);
            mIvLeftBottom = item.findViewById(R.id.iv_qipao_item_leftBottom);
            mIvRightTop = item.findViewById(R.id.iv_qipao_item_rightTop);
            item_icon_mask = item.findViewById(R.id.item_icon_mask);
            fl_activeQl_container = item.findViewById(R.id.fl_activeQl_container); ;
            iv_activeQl = item.findViewById(R.id.iv_activeQl); ;
            tv_activeQl = item.findViewById(R.id.tv_activeQl); ;
            mIvTailActive = item.findViewById(R.id.iv_adapterChatTail_active);

            ivHonor = item.findViewById(R.id.iv_honor);
        }
    }

    /**
     * Views of the new-style gift layout; bind fills the receiver avatar, names, frame and
     * hat-type theme.
     */
    static class GiftNewHolder extends RecyclerView.ViewHolder {
        ImageView item_icon,itemIconFrame ;
        TextView item_title, item_title_sub,item_title_gift,mTvGx,mTvGet,mTvAqm;
        /**
         * Its background is swapped by hat type on each bind.
         */
        RelativeLayout clGiftContainer ;
        private GiftNewHolder(View item) {
            super(item);
            item_icon = item.findViewById(R.id.item_icon);
            item_title = item.findViewById(R.id.item_title);
            item_title_sub = item.findViewById(R.id.item_title_sub);
            item_title_gift = item.findViewById(R.id.item_title_gift);
            itemIconFrame = item.findViewById(R.id.item_icon_frame);
            clGiftContainer = item.findViewById(R.id.ll_adapterMessage_getGift);
            mTvGx = item.findViewById(R.id.tv_getGift_gx);
            mTvGet = item.findViewById(R.id.tv_getGift_sh);
            mTvAqm = item.findViewById(R.id.tv_aqm);
        }
    }

    /**
     * Views of the classic gift layout with sender and receiver avatars side by side.
     */
    static class GiftHolder extends RecyclerView.ViewHolder {
        ImageView item_icon, item_icon_sub, item_icon_gift, itemIconFrame,itemIconSubFrame;
        TextView item_title, item_title_sub, item_title_gift;

        private GiftHolder(View item) {
            super(item);
            item_icon = item.findViewById(R.id.item_icon);
            item_title = item.findViewById(R.id.item_title);
            item_title_sub = item.findViewById(R.id.item_title_sub);
            item_icon_sub = item.findViewById(R.id.item_icon_sub);
            item_icon_gift = item.findViewById(R.id.item_icon_gift);
            item_title_gift = item.findViewById(R.id.item_title_gift);
            itemIconFrame = item.findViewById(R.id.item_icon_frame);
            // The receiver avatar has its own frame view, separate from the sender's.
            itemIconSubFrame = item.findViewById(R.id.item_iconSub_frame);
        }
    }
}
