/*
 * Renders a room's chat feed in a RecyclerView, where each ChatMessage2 becomes a tip line, a text
 * message, a gift notice, a heart notice or an entry notice. getItemViewType turns the message
 * type and the vipType field into a view type, onCreateViewHolder inflates the matching layout and
 * holder, and onBindViewHolder fills that holder from the same bean. The adapter, its caller and
 * every bind share the one list reference, and clicks on avatars go back through the shared
 * ItemActionListener with the position and a user id. Resource images come from mipmaps, network
 * avatars from ImageUtils, and frame images from GiftShopUtils lookups by head id.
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

import cl.app.utils.SpUtils;
import cl.app.utils.StringUtils;

import cn.torvalor.ItemActionListener;
import cn.torvalor.bean.ChatMessage2;
import cn.torvalor.utils.GiftShopUtils;
import cn.torvalor.utils.AppConfig;
import cn.torvalor.utils.ImageUtils;

import com.ixvafen.qianshou.R;

import java.util.ArrayList;

/**
 * 聊天消息列表
 */
public class ChatMessageAdapter3 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final String TAG="QZ";
    /**
     * The caller's list itself, not a copy, so changes the caller makes show up on the next bind;
     * it may be null, which getItemCount reports as an empty feed.
     */
    private ArrayList<ChatMessage2> mList;
    /**
     * Used to inflate every row layout, to load images through ImageUtils, to read colours, and to
     * fetch the stored "userId" that marks one's own messages.
     */
    private Context mContext;
    /**
     * May be null; every click listener checks it at click time, so a null handler makes avatar
     * taps do nothing rather than throw.
     */
    private ItemActionListener itemChildClickHandler;

    /**
     * Stores the three arguments as given; nothing is bound until RecyclerView asks for holders,
     * so the list may still be filled after construction as long as notify is called.
     */
    public ChatMessageAdapter3(Context context, ArrayList<ChatMessage2> list, ItemActionListener clickHandler) {
        mList = list;
        mContext = context;
        itemChildClickHandler = clickHandler;
    }

    /**
     * Each view type returned by getItemViewType gets its own layout: 1 and 6 share TipHolder, 2
     * and 22 share MsgHolder, 4, 7 and every unlisted number share EnterHolder. onBindViewHolder
     * casts the holder by the same view type, so the two switches must change together or the cast
     * fails.
     */
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        switch (viewType) {
            case 1:
                return new TipHolder(LayoutInflater.from(mContext).inflate(R.layout.layout_y4e8mi, parent, false));
            case 2:
                return new MsgHolder(LayoutInflater.from(mContext).inflate(R.layout.layout_s9a5z5, parent, false));
            case 3:
                return new GiftHolder(LayoutInflater.from(mContext).inflate(R.layout.layout_vkbwvs, parent, false));
            case 4:
            // The default shares the type-4 layout, so any view type without a case, such as a
            // message type 9 with no vipType, still gets an EnterHolder and is bound by the
            // matching default branch below.
            default:
                return new EnterHolder(LayoutInflater.from(mContext).inflate(R.layout.layout_9tm3tr, parent, false));
            // Case 5 sits after the default label, which is legal in Java; label order does not
            // affect which case matches.
            case 5:
                return new HeartHolder(LayoutInflater.from(mContext).inflate(R.layout.layout_ytawta, parent, false));
            case 6:
                return new TipHolder(LayoutInflater.from(mContext).inflate(R.layout.layout_tvb31f, parent, false));
            case 7:
                return new EnterHolder(LayoutInflater.from(mContext).inflate(R.layout.layout_05na9t, parent, false));
            // Type 22 is never a message type from the bean; getItemViewType makes it for type-2
            // messages that carry a vipType, giving them a separate layout with the same holder
            // fields.
            case 22:
                return new MsgHolder(LayoutInflater.from(mContext).inflate(R.layout.layout_eyp7og, parent, false));
        }

    }

    /**
     * Swaps the whole list reference and redraws every row; no diffing is done, so callers adding
     * one item still pay a full rebind. Passing null leaves an empty feed, because getItemCount
     * checks for null.
     */
    public void setData(ArrayList<ChatMessage2> list) {
        this.mList = list;
        notifyDataSetChanged();
    }

    /**
     * Message types 1 and 3 to 6 always keep their own number. A type-2 message becomes 22 when
     * vipType is non-empty, and any other type becomes 7 when vipType is non-empty. For example
     * type 2 with vipType "vip7" gives 22, type 4 with "vip7" stays 4, and type 8 with "vip7"
     * gives 7.
     */
    @Override
    public int getItemViewType(int position) {
        switch (mList.get(position).getMessageType()) {
            // Placed first but reached only for types not named below; an unlisted type with no
            // vipType returns itself, which onCreateViewHolder and onBindViewHolder then treat
            // through their default branches.
            default:
                if (StringUtils.isNotEmpty(mList.get(position).getVipType())) {
                    return 7;
                } else {
                    return mList.get(position).getMessageType();
                }
            case 1:
            case 3:
            case 4:
            case 5:
            case 6:
                return mList.get(position).getMessageType();
            // Only this type gets a separate VIP view type; the check uses StringUtils.isNotEmpty,
            // so a null and an empty vipType both keep type 2.
            case 2:
                    if (StringUtils.isNotEmpty(mList.get(position).getVipType())) {
                        return 22;
                    } else {
                        return mList.get(position).getMessageType();

                    }
        }
    }

    /**
     * The lint check against using the position parameter in listeners is silenced here; every
     * listener below reports the position seen at this bind, so after items move the caller must
     * rebind, for example through setData, for the index to match.
     */
    @SuppressLint("RecyclerView")
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Captured as final so the click listeners below read the uid and receiver id of the
        // message bound at this time.
        final ChatMessage2 bean = mList.get(position);
        // Holds the text shown in item_title_sub for the message and entry branches; it starts
        // empty for every bind.
        StringBuilder sb = new StringBuilder();
        // Counts the nickname length once per bind and is passed plus one to setSpanColor; for
        // nickname "Amy" it becomes 3 and the argument 4.
        int len = 0;
        // Recomputes the view type rather than reading holder.getItemViewType(); both agree as
        // long as the list is not changed between create and bind.
        switch (getItemViewType(position)) {
            // Type-1 tips show only what their inflated layout already contains; no field of the
            // bean is read.
            case 1:
                break;
            // Plain chat message without a vipType; shows timestamp, avatar, name badges and a
            // coloured "nickname:content" line.
            case 2:
                MsgHolder son1 = (MsgHolder) holder;

                // Both branches set visibility because holders are recycled; without the GONE
                // branch a row would keep the timestamp of a message bound before it.
                if (bean.isTimeShow()) {
                    son1.item_time.setVisibility(View.VISIBLE);
                    // getChatDistance turns the stored time into the shown text; the bean's time
                    // value is passed as is.
                    son1.item_time.setText(StringUtils.getChatDistance(bean.getTime()));
                } else {
                    son1.item_time.setVisibility(View.GONE);
                }

                // A non-empty avatar starting with "http" is used as the full URL; any other
                // non-empty value is appended to AppConfig.CND_AVATAR, so "u/12.png" becomes
                // CND_AVATAR + "u/12.png". An empty or null avatar shows one of two bundled
                // images.
                if (StringUtils.isNotEmpty(bean.getAvatar())) {
                    if (bean.getAvatar().startsWith("http")) {
                        ImageUtils.showImg(mContext, bean.getAvatar(), son1.item_icon, true);
                    } else {
                        ImageUtils.showImg(mContext, AppConfig.CND_AVATAR + bean.getAvatar(), son1.item_icon, true);
                    }
                } else {
                    // Gender 2 picks the first bundled image; every other value, including 0 and
                    // 1, picks the second.
                    if (bean.getGender() == 2) {
                        ImageUtils.showImg(mContext, R.mipmap.res_ijsd0dov, son1.item_icon, true);
                    } else {
                        ImageUtils.showImg(mContext, R.mipmap.res_tri192z8, son1.item_icon, true);
                    }
                }
                // A new listener is set at each bind, replacing the one left by the previous
                // message in this recycled holder.
                son1.item_icon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (itemChildClickHandler != null) {
                            itemChildClickHandler.onItemClick(position, bean.getUid());
                        }
                    }
                });

                // A null nickname or content is appended by StringBuilder as the text "null", so
                // nickname null with content "hi" gives "null:hi".
                sb.append(bean.getNickName());
                sb.append(":");
                sb.append(bean.getContent());

                //判断是否显示vip
                son1.item_vip_tag.setVisibility(View.GONE);

                // Only the levels "1", "2" and "3" show an icon; any other non-empty level and an
                // empty level hide the view, so a recycled row never keeps an old badge.
                if (StringUtils.isNotEmpty(bean.getAngelLevel())) {
                    son1.item_icon_angel.setVisibility(View.VISIBLE);
                    switch (bean.getAngelLevel()) {
                        case "3":
                            ImageUtils.showImg(mContext, R.mipmap.res_cce4qwmb, son1.item_icon_angel, false);
                            break;
                        case "2":
                            ImageUtils.showImg(mContext, R.mipmap.res_kxfn917r, son1.item_icon_angel, false);
                            break;
                        case "1":
                            ImageUtils.showImg(mContext, R.mipmap.res_zmrw7yrl, son1.item_icon_angel, false);
                            break;
                        default:
                            son1.item_icon_angel.setVisibility(View.GONE);
                            break;
                    }
                } else {
                    son1.item_icon_angel.setVisibility(View.GONE);
                }

                // Loads the two VIP images for "vip30", "vip7" and "vip3"; any other non-empty
                // value loads nothing, yet the later check still makes both views visible with
                // whatever image they last held.
                if (StringUtils.isNotEmpty(bean.getVipType())) {
                    switch (bean.getVipType()) {
                        case "vip30":
                            ImageUtils.showImg(mContext, R.mipmap.res_nwg5yc8k, son1.item_icon_tag, false);
                            ImageUtils.showImg(mContext, R.mipmap.res_8zucpuvj, son1.item_vip_tag, false);
                            break;
                        case "vip7":
                            ImageUtils.showImg(mContext, R.mipmap.res_k3x5gjwl, son1.item_icon_tag, false);
                            ImageUtils.showImg(mContext, R.mipmap.res_2zih9d6z, son1.item_vip_tag, false);
                            break;
                        case "vip3":
                            ImageUtils.showImg(mContext, R.mipmap.res_9fwqs30c, son1.item_icon_tag, false);
                            ImageUtils.showImg(mContext, R.mipmap.res_a2b4fi6a, son1.item_vip_tag, false);
                            break;
                    }
                }

                // Looks up the head id in the gift shop data and loads its "pic" as the frame
                // image; the id "2005" skips the lookup, though a non-empty head id still makes
                // the frame view visible below.
                if (StringUtils.isNotEmpty(bean.getHeadId()) && !"2005".equals(bean.getHeadId())) {
                    String headPic = GiftShopUtils.getShopBean(mContext, bean.getHeadId()).optString("pic");
                    ImageUtils.showEffectImg(mContext, headPic, son1.item_icon_avatar, false);
                }

                // Images are loaded first and visibility is decided afterwards: all three views
                // are reset to GONE so a recycled row starts hidden, then shown only by the checks
                // that follow.
                son1.item_icon_tag.setVisibility(View.GONE);
                son1.item_vip_tag.setVisibility(View.GONE);
                son1.item_icon_avatar.setVisibility(View.GONE);

                // Visibility follows only whether vipType is non-empty, not which value it holds.
                if (StringUtils.isNotEmpty(bean.getVipType())) {
                    son1.item_icon_tag.setVisibility(View.VISIBLE);
                    son1.item_vip_tag.setVisibility(View.VISIBLE);
                }

                // The frame view shows when either a head id or a head type is set; with only a
                // head type nothing was loaded above, so the view shows its previous image, if
                // any.
                if (StringUtils.isNotEmpty(bean.getHeadId()) || StringUtils.isNotEmpty(bean.getHeadType())) {
                    son1.item_icon_avatar.setVisibility(View.VISIBLE);
                }

                // A lover name wins over a guard name; the lover title container shows "name的情侣",
                // so "Bo" becomes "Bo的情侣", and the guard container and sub icon are hidden.
                if (StringUtils.isNotEmpty(bean.getLoverName())) {
                    son1.layout_title_container_ql.setVisibility(View.VISIBLE);
                    son1.layout_title_container.setVisibility(View.GONE);

                    son1.item_icon_sub.setVisibility(View.GONE);
                    son1.item_title_ql.setText(String.format("%s的情侣", bean.getLoverName()));
                } else if (StringUtils.isNotEmpty(bean.getGuardName())) {
                    // Guard title only when no lover name is set; the container shows "name的守护"
                    // and the sub icon appears only when head type is empty.
                    son1.layout_title_container_ql.setVisibility(View.GONE);
                    son1.layout_title_container.setVisibility(View.VISIBLE);

                    if (StringUtils.isEmpty(bean.getHeadType())) {
                        son1.item_icon_sub.setVisibility(View.VISIBLE);
                    } else {
                        son1.item_icon_sub.setVisibility(View.GONE);
                    }
                    son1.item_title.setText(String.format("%s的守护", bean.getGuardName()));
                } else {
                    // Neither name set, so both title containers and the sub icon are hidden to
                    // clear any state from the row's previous message.
                    son1.layout_title_container_ql.setVisibility(View.GONE);
                    son1.layout_title_container.setVisibility(View.GONE);
                    son1.item_icon_sub.setVisibility(View.GONE);
                }

                // An empty nickname adds nothing, so for "null:hi" len stays 0 and the span
                // argument is 1.
                if (StringUtils.isNotEmpty(bean.getNickName())) {
                    len = len + bean.getNickName().length();
                }
                //自己发的消息显示黄色，其余白色
                if (StringUtils.isNotEmpty(bean.getUid()) && bean.getUid().equals(SpUtils.getString(mContext, "userId"))) {
                    // For "Amy:hi" the argument is 3 + 1 = 4, the index just past the colon; the
                    // same span length is passed for both colours, only the colour changes.
                    StringUtils.setSpanColor(son1.item_title_sub, sb.toString(), len + 1, Color.YELLOW);
                } else {
                    StringUtils.setSpanColor(son1.item_title_sub, sb.toString(), len + 1, Color.WHITE);
                }
                break;
            // Gift notice with two people: the sender on the left icon and title, the receiver on
            // the sub icon and sub title, plus the gift image and a name-and-count line.
            case 3:
                // Unlike the message branches, this one sets no visibility, so every view in the
                // gift layout keeps the visibility it was inflated with.
                GiftHolder son3 = (GiftHolder) holder;
                if (StringUtils.isNotEmpty(bean.getAvatar())) {
                    if (bean.getAvatar().startsWith("http")) {
                        ImageUtils.showImg(mContext, bean.getAvatar(), son3.item_icon, true);
                    } else {
                        ImageUtils.showImg(mContext, AppConfig.CND_AVATAR + bean.getAvatar(), son3.item_icon, true);
                    }
                } else {
                    if (bean.getGender() == 2) {
                        ImageUtils.showImg(mContext, R.mipmap.res_ijsd0dov, son3.item_icon, true);
                    } else {
                        ImageUtils.showImg(mContext, R.mipmap.res_tri192z8, son3.item_icon, true);
                    }
                }
                // The receiver avatar follows the same rule as the sender's: "http" prefix used as
                // is, other non-empty values prefixed with CND_AVATAR, empty falls back by
                // receiver gender.
                if (StringUtils.isNotEmpty(bean.getReceiverAvatar())) {
                    if (bean.getReceiverAvatar().startsWith("http")) {
                        ImageUtils.showImg(mContext, bean.getReceiverAvatar(), son3.item_icon_sub, true);
                    } else {
                        ImageUtils.showImg(mContext, AppConfig.CND_AVATAR + bean.getReceiverAvatar(), son3.item_icon_sub, true);
                    }
                } else {
                    if (bean.getReceiverGender() == 2) {
                        ImageUtils.showImg(mContext, R.mipmap.res_ijsd0dov, son3.item_icon_sub, true);
                    } else {
                        ImageUtils.showImg(mContext, R.mipmap.res_tri192z8, son3.item_icon_sub, true);
                    }
                }
                // Tapping the sender avatar reports the sender uid; the sub icon below reports the
                // receiver id, so the handler gets a different id for each side of the same row.
                son3.item_icon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (itemChildClickHandler != null) {
                            itemChildClickHandler.onItemClick(position, bean.getUid());
                        }
                    }
                });
                son3.item_icon_sub.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (itemChildClickHandler != null) {
                            itemChildClickHandler.onItemClick(position, bean.getReceiverId());
                        }
                    }
                });
                // Both names pass through StringUtils.subString with a limit of 2 here, while the
                // heart branch uses 4.
                son3.item_title.setText(StringUtils.subString(bean.getNickName(), 2));
                // Name colours follow gender: 2 uses color_msg_gift, any other value
                // color_msg_foreground, for sender and receiver separately.
                if (bean.getGender() == 2) {
                    // Resources.getColor(int) without a theme is deprecated on newer API levels
                    // but still returns the colour resource.
                    son3.item_title.setTextColor(mContext.getResources().getColor(R.color.color_msg_gift));
                } else {
                    son3.item_title.setTextColor(mContext.getResources().getColor(R.color.color_msg_foreground));
                }
                if (bean.getReceiverGender() == 2) {
                    son3.item_title_sub.setTextColor(mContext.getResources().getColor(R.color.color_msg_gift));
                } else {
                    son3.item_title_sub.setTextColor(mContext.getResources().getColor(R.color.color_msg_foreground));
                }
                son3.item_title_sub.setText(StringUtils.subString(bean.getReceiverName(), 2));
                // The gift icon goes through showGiftImg rather than showImg, with the gift icon
                // value passed as given.
                ImageUtils.showGiftImg(mContext, bean.getGiftIcon(), son3.item_icon_gift, true);
                String giftName = bean.getGiftName();
                String giftAmount = bean.getGiftAmount();
                // Plain concatenation, so gift "Rose" with amount "3" shows "Rosex3", and a null
                // name or amount shows as "null".
                son3.item_title_gift.setText(giftName + "x" + giftAmount);
                break;
            case 4:
            default:
                // Reached for type 4 and for any view type without its own case;
                // onCreateViewHolder returns EnterHolder for the same set, so this cast holds.
                EnterHolder son4 = (EnterHolder) holder;

                if (StringUtils.isNotEmpty(bean.getAvatar())) {
                    if (bean.getAvatar().startsWith("http")) {
                        ImageUtils.showImg(mContext, bean.getAvatar(), son4.item_icon, true);
                    } else {
                        ImageUtils.showImg(mContext, AppConfig.CND_AVATAR + bean.getAvatar(), son4.item_icon, true);
                    }
                } else {
                    if (bean.getGender() == 2) {
                        ImageUtils.showImg(mContext, R.mipmap.res_ijsd0dov, son4.item_icon, true);
                    } else {
                        ImageUtils.showImg(mContext, R.mipmap.res_tri192z8, son4.item_icon, true);
                    }
                }
                son4.item_icon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (itemChildClickHandler != null) {
                            itemChildClickHandler.onItemClick(position, bean.getUid());
                        }
                    }
                });

                // Builds "nickname进入房间"; a null nickname gives "null进入房间".
                sb.append(bean.getNickName());
                sb.append("进入房间");

                //判断是否显示vip
                son4.item_vip_tag.setVisibility(View.GONE);

                // Same three-level badge rule as the message branch: only "1", "2" and "3" show an
                // icon, anything else hides it.
                if (StringUtils.isNotEmpty(bean.getAngelLevel())) {
                    son4.item_icon_angel.setVisibility(View.VISIBLE);
                    switch (bean.getAngelLevel()) {
                        case "3":
                            ImageUtils.showImg(mContext, R.mipmap.res_zmrw7yrl, son4.item_icon_angel, false);
                            break;
                        case "2":
                            ImageUtils.showImg(mContext, R.mipmap.res_kxfn917r, son4.item_icon_angel, false);
                            break;
                        case "1":
                            ImageUtils.showImg(mContext, R.mipmap.res_cce4qwmb, son4.item_icon_angel, false);
                            break;
                        default:
                            son4.item_icon_angel.setVisibility(View.GONE);
                            break;
                    }
                } else {
                    son4.item_icon_angel.setVisibility(View.GONE);
                }

                // Same VIP image choice as the message branch; visibility is set later from
                // whether vipType is empty.
                if (StringUtils.isNotEmpty(bean.getVipType())) {
                    switch (bean.getVipType()) {
                        case "vip30":
                            ImageUtils.showImg(mContext, R.mipmap.res_nwg5yc8k, son4.item_icon_tag, false);
                            ImageUtils.showImg(mContext, R.mipmap.res_8zucpuvj, son4.item_vip_tag, false);
                            break;
                        case "vip7":
                            ImageUtils.showImg(mContext, R.mipmap.res_k3x5gjwl, son4.item_icon_tag, false);
                            ImageUtils.showImg(mContext, R.mipmap.res_2zih9d6z, son4.item_vip_tag, false);
                            break;
                        case "vip3":
                            ImageUtils.showImg(mContext, R.mipmap.res_9fwqs30c, son4.item_icon_tag, false);
                            ImageUtils.showImg(mContext, R.mipmap.res_a2b4fi6a, son4.item_vip_tag, false);
                            break;
                    }
                }

                // Same frame lookup as the message branch, with "2005" skipping the load.
                if (StringUtils.isNotEmpty(bean.getHeadId()) && !"2005".equals(bean.getHeadId())) {
                    String headPic = GiftShopUtils.getShopBean(mContext, bean.getHeadId()).optString("pic");
                    ImageUtils.showEffectImg(mContext, headPic, son4.item_icon_avatar, false);
                }

                // Reset to GONE before the checks below so a recycled entry row does not keep the
                // badges of an earlier message.
                son4.item_icon_tag.setVisibility(View.GONE);
                son4.item_vip_tag.setVisibility(View.GONE);
                son4.item_icon_avatar.setVisibility(View.GONE);

                if (StringUtils.isNotEmpty(bean.getVipType())) {
                    son4.item_icon_tag.setVisibility(View.VISIBLE);
                    son4.item_vip_tag.setVisibility(View.VISIBLE);
                }

                if (StringUtils.isNotEmpty(bean.getHeadId()) || StringUtils.isNotEmpty(bean.getHeadType())) {
                    son4.item_icon_avatar.setVisibility(View.VISIBLE);
                }

                // In this branch the span colour is set inside each title case: the lover and
                // guard cases use color_msg_foreground, the plain case white; there is no yellow
                // for one's own entry.
                if (StringUtils.isNotEmpty(bean.getLoverName())) {
                    son4.layout_title_container_ql.setVisibility(View.VISIBLE);
                    son4.layout_title_container.setVisibility(View.GONE);

                    son4.item_icon_sub.setVisibility(View.GONE);

                    // For nickname "Amy" len becomes 3 and the span argument 4, with the text
                    // "Amy进入房间".
                    if (StringUtils.isNotEmpty(bean.getNickName())) {
                        len = len + bean.getNickName().length();
                    }

                    // The colour comes from resources here rather than a Color constant, so it
                    // follows the app's colour definition.
                    StringUtils.setSpanColor(son4.item_title_sub, sb.toString(), len + 1, mContext.getResources().getColor(R.color.color_msg_foreground));

                    son4.item_title_ql.setText(String.format("%s的情侣", bean.getLoverName()));
                } else if (StringUtils.isNotEmpty(bean.getGuardName())) {
                    son4.layout_title_container_ql.setVisibility(View.GONE);
                    son4.layout_title_container.setVisibility(View.VISIBLE);

                    // As in the message branch, the guard sub icon shows only when head type is
                    // empty.
                    if (StringUtils.isEmpty(bean.getHeadType())) {
                        son4.item_icon_sub.setVisibility(View.VISIBLE);
                    } else {
                        son4.item_icon_sub.setVisibility(View.GONE);
                    }

                    if (StringUtils.isNotEmpty(bean.getNickName())) {
                        len = len + bean.getNickName().length();
                    }

                    StringUtils.setSpanColor(son4.item_title_sub, sb.toString(), len + 1, mContext.getResources().getColor(R.color.color_msg_foreground));

                    son4.item_title.setText(String.format("%s的守护", bean.getGuardName()));
                } else {
                    // Neither name set: both title containers and the sub icon are hidden, and the
                    // text gets the white span.
                    son4.layout_title_container_ql.setVisibility(View.GONE);
                    son4.layout_title_container.setVisibility(View.GONE);
                    son4.item_icon_sub.setVisibility(View.GONE);

                    if (StringUtils.isNotEmpty(bean.getNickName())) {
                        len = len + bean.getNickName().length();
                    }
                    StringUtils.setSpanColor(son4.item_title_sub, sb.toString(), len + 1, Color.WHITE);
                }

                // Runs after setSpanColor in every title case and sets item_title_sub to the plain
                // string built above.
                son4.item_title_sub.setText(sb.toString());
                break;
            // Heart notice between two people; it has the same layout of fields as the gift notice
            // but shows a heart count instead of a gift.
            case 5:
                HeartHolder son5 = (HeartHolder) holder;
                if (StringUtils.isNotEmpty(bean.getAvatar())) {
                    if (bean.getAvatar().startsWith("http")) {
                        ImageUtils.showImg(mContext, bean.getAvatar(), son5.item_icon, true);
                    } else {
                        ImageUtils.showImg(mContext, AppConfig.CND_AVATAR + bean.getAvatar(), son5.item_icon, true);
                    }
                } else {
                    if (bean.getGender() == 2) {
                        ImageUtils.showImg(mContext, R.mipmap.res_ijsd0dov, son5.item_icon, true);
                    } else {
                        ImageUtils.showImg(mContext, R.mipmap.res_tri192z8, son5.item_icon, true);
                    }
                }
                // Receiver avatar rule is the same as in the gift branch, with the fallback picked
                // by receiver gender.
                if (StringUtils.isNotEmpty(bean.getReceiverAvatar())) {
                    if (bean.getReceiverAvatar().startsWith("http")) {
                        ImageUtils.showImg(mContext, bean.getReceiverAvatar(), son5.item_icon_sub, true);
                    } else {
                        ImageUtils.showImg(mContext, AppConfig.CND_AVATAR + bean.getReceiverAvatar(), son5.item_icon_sub, true);
                    }
                } else {
                    if (bean.getReceiverGender() == 2) {
                        ImageUtils.showImg(mContext, R.mipmap.res_ijsd0dov, son5.item_icon_sub, true);
                    } else {
                        ImageUtils.showImg(mContext, R.mipmap.res_tri192z8, son5.item_icon_sub, true);
                    }
                }
                // Sender tap reports the uid and receiver tap the receiver id, each with the
                // position captured at this bind.
                son5.item_icon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (itemChildClickHandler != null) {
                            itemChildClickHandler.onItemClick(position, bean.getUid());
                        }
                    }
                });
                son5.item_icon_sub.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (itemChildClickHandler != null) {
                            itemChildClickHandler.onItemClick(position, bean.getReceiverId());
                        }
                    }
                });
                // Names pass through StringUtils.subString with a limit of 4, where the gift
                // branch uses 2.
                son5.item_title.setText(StringUtils.subString(bean.getNickName(), 4));
                if (bean.getGender() == 2) {
                    son5.item_title.setTextColor(mContext.getResources().getColor(R.color.color_msg_gift));
                } else {
                    son5.item_title.setTextColor(mContext.getResources().getColor(R.color.color_msg_foreground));
                }
                if (bean.getReceiverGender() == 2) {
                    son5.item_title_sub.setTextColor(mContext.getResources().getColor(R.color.color_msg_gift));
                } else {
                    son5.item_title_sub.setTextColor(mContext.getResources().getColor(R.color.color_msg_foreground));
                }
                son5.item_title_sub.setText(StringUtils.subString(bean.getReceiverName(), 4));
                // Amount "5" gives "，两人爱心+5"; the amount string is inserted unchanged by
                // String.format, and null gives "null".
                son5.item_title_gift.setText(String.format("，两人爱心+%s", bean.getGiftAmount()));
                break;
            // Type-6 tips use their own layout but the same TipHolder, and show the message
            // content as plain text.
            case 6:
                TipHolder son6 = (TipHolder) holder;
                son6.item_title.setText(bean.getContent());
                break;
            // Entry notice for any message type other than 1 to 6 whose vipType is non-empty; it
            // uses EnterHolder with its own layout.
            case 7:
                EnterHolder son7 = (EnterHolder) holder;

                if (StringUtils.isNotEmpty(bean.getAvatar())) {
                    if (bean.getAvatar().startsWith("http")) {
                        ImageUtils.showImg(mContext, bean.getAvatar(), son7.item_icon, true);
                    } else {
                        ImageUtils.showImg(mContext, AppConfig.CND_AVATAR + bean.getAvatar(), son7.item_icon, true);
                    }
                } else {
                    if (bean.getGender() == 2) {
                        ImageUtils.showImg(mContext, R.mipmap.res_ijsd0dov, son7.item_icon, true);
                    } else {
                        ImageUtils.showImg(mContext, R.mipmap.res_tri192z8, son7.item_icon, true);
                    }
                }
                son7.item_icon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (itemChildClickHandler != null) {
                            itemChildClickHandler.onItemClick(position, bean.getUid());
                        }
                    }
                });

                //判断是否显示vip
                son7.item_vip_tag.setVisibility(View.GONE);

                // The text is built before the title checks, since each title case below passes it
                // to setSpanColor.
                sb.append(bean.getNickName());
                sb.append("进入房间");
                // Same badge rule: only "1", "2" and "3" show an icon.
                if (StringUtils.isNotEmpty(bean.getAngelLevel())) {
                    son7.item_icon_angel.setVisibility(View.VISIBLE);
                    switch (bean.getAngelLevel()) {
                        case "3":
                            ImageUtils.showImg(mContext, R.mipmap.res_zmrw7yrl, son7.item_icon_angel, false);
                            break;
                        case "2":
                            ImageUtils.showImg(mContext, R.mipmap.res_kxfn917r, son7.item_icon_angel, false);
                            break;
                        case "1":
                            ImageUtils.showImg(mContext, R.mipmap.res_cce4qwmb, son7.item_icon_angel, false);
                            break;
                        default:
                            son7.item_icon_angel.setVisibility(View.GONE);
                            break;
                    }
                } else {
                    son7.item_icon_angel.setVisibility(View.GONE);
                }

                // With this view type vipType is always non-empty, so this switch always runs, but
                // a value other than the three listed loads no image.
                if (StringUtils.isNotEmpty(bean.getVipType())) {
                    switch (bean.getVipType()) {
                        case "vip30":
                            ImageUtils.showImg(mContext, R.mipmap.res_nwg5yc8k, son7.item_icon_tag, false);
                            ImageUtils.showImg(mContext, R.mipmap.res_8zucpuvj, son7.item_vip_tag, false);
                            break;
                        case "vip7":
                            ImageUtils.showImg(mContext, R.mipmap.res_k3x5gjwl, son7.item_icon_tag, false);
                            ImageUtils.showImg(mContext, R.mipmap.res_2zih9d6z, son7.item_vip_tag, false);
                            break;
                        case "vip3":
                            ImageUtils.showImg(mContext, R.mipmap.res_9fwqs30c, son7.item_icon_tag, false);
                            ImageUtils.showImg(mContext, R.mipmap.res_a2b4fi6a, son7.item_vip_tag, false);
                            break;
                    }
                }

                // Same frame lookup by head id, skipping "2005".
                if (StringUtils.isNotEmpty(bean.getHeadId()) && !"2005".equals(bean.getHeadId())) {
                    String headPic = GiftShopUtils.getShopBean(mContext, bean.getHeadId()).optString("pic");
                    ImageUtils.showEffectImg(mContext, headPic, son7.item_icon_avatar, false);
                }

                // Same reset-then-show order as the other branches, needed because the holder may
                // come from a recycled row.
                son7.item_icon_tag.setVisibility(View.GONE);
                son7.item_vip_tag.setVisibility(View.GONE);
                son7.item_icon_avatar.setVisibility(View.GONE);

                // Always true for view type 7, since getItemViewType returns 7 only when vipType
                // is non-empty.
                if (StringUtils.isNotEmpty(bean.getVipType())) {
                    son7.item_icon_tag.setVisibility(View.VISIBLE);
                    son7.item_vip_tag.setVisibility(View.VISIBLE);
                }

                if (StringUtils.isNotEmpty(bean.getHeadId()) || StringUtils.isNotEmpty(bean.getHeadType())) {
                    son7.item_icon_avatar.setVisibility(View.VISIBLE);
                }

                // Lover name wins over guard name; in both the span uses color_msg_foreground and
                // in the plain case white.
                if (StringUtils.isNotEmpty(bean.getLoverName())) {
                    son7.layout_title_container_ql.setVisibility(View.VISIBLE);
                    son7.layout_title_container.setVisibility(View.GONE);

                    son7.item_icon_sub.setVisibility(View.GONE);
                    son7.item_title_ql.setText(String.format("%s的情侣", bean.getLoverName()));

                    if (StringUtils.isNotEmpty(bean.getNickName())) {
                        len = len + bean.getNickName().length();
                    }

                    StringUtils.setSpanColor(son7.item_title_sub, sb.toString(), len + 1, mContext.getResources().getColor(R.color.color_msg_foreground));
                } else if (StringUtils.isNotEmpty(bean.getGuardName())) {
                    son7.layout_title_container_ql.setVisibility(View.GONE);
                    son7.layout_title_container.setVisibility(View.VISIBLE);

                    if (StringUtils.isEmpty(bean.getHeadType())) {
                        son7.item_icon_sub.setVisibility(View.VISIBLE);
                    } else {
                        son7.item_icon_sub.setVisibility(View.GONE);
                    }

                    son7.item_title.setText(String.format("%s的守护", bean.getGuardName()));

                    if (StringUtils.isNotEmpty(bean.getNickName())) {
                        len = len + bean.getNickName().length();
                    }

                    StringUtils.setSpanColor(son7.item_title_sub, sb.toString(), len + 1, mContext.getResources().getColor(R.color.color_msg_foreground));
                } else {
                    son7.layout_title_container_ql.setVisibility(View.GONE);
                    son7.layout_title_container.setVisibility(View.GONE);
                    son7.item_icon_sub.setVisibility(View.GONE);

                    // Nickname "Amy" gives len 3 and argument 4 against the text "Amy进入房间".
                    if (StringUtils.isNotEmpty(bean.getNickName())) {
                        len = len + bean.getNickName().length();
                    }
                    StringUtils.setSpanColor(son7.item_title_sub, sb.toString(), len + 1, Color.WHITE);
                }

                // Sets the plain text after the span call, as in the type-4 branch.
                son7.item_title_sub.setText(sb.toString());
                break;
            // Chat message of type 2 with a non-empty vipType, bound like type 2 but into its own
            // layout.
            case 22:
                MsgHolder son22 = (MsgHolder) holder;

                // Timestamp shown or hidden on each bind so recycled rows do not keep an earlier
                // time.
                if (bean.isTimeShow()) {
                    son22.item_time.setVisibility(View.VISIBLE);
                    son22.item_time.setText(StringUtils.getChatDistance(bean.getTime()));
                } else {
                    son22.item_time.setVisibility(View.GONE);
                }

                // Same avatar rule: "http" URLs as is, other non-empty values prefixed with
                // CND_AVATAR, empty falls back by gender.
                if (StringUtils.isNotEmpty(bean.getAvatar())) {
                    if (bean.getAvatar().startsWith("http")) {
                        ImageUtils.showImg(mContext, bean.getAvatar(), son22.item_icon, true);
                    } else {
                        ImageUtils.showImg(mContext, AppConfig.CND_AVATAR + bean.getAvatar(), son22.item_icon, true);
                    }
                } else {
                    if (bean.getGender() == 2) {
                        ImageUtils.showImg(mContext, R.mipmap.res_ijsd0dov, son22.item_icon, true);
                    } else {
                        ImageUtils.showImg(mContext, R.mipmap.res_tri192z8, son22.item_icon, true);
                    }
                }
                son22.item_icon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (itemChildClickHandler != null) {
                            itemChildClickHandler.onItemClick(position, bean.getUid());
                        }
                    }
                });

                // Same "nickname:content" text as type 2; null parts appear as "null".
                sb.append(bean.getNickName());
                sb.append(":");
                sb.append(bean.getContent());

                //判断是否显示vip
                son22.item_vip_tag.setVisibility(View.GONE);

                // Only "1", "2" and "3" show an angel icon; any other value hides it.
                if (StringUtils.isNotEmpty(bean.getAngelLevel())) {
                    son22.item_icon_angel.setVisibility(View.VISIBLE);
                    switch (bean.getAngelLevel()) {
                        case "1":
                            ImageUtils.showImg(mContext, R.mipmap.res_zmrw7yrl, son22.item_icon_angel, false);
                            break;
                        case "2":
                            ImageUtils.showImg(mContext, R.mipmap.res_kxfn917r, son22.item_icon_angel, false);
                            break;
                        case "3":
                            ImageUtils.showImg(mContext, R.mipmap.res_cce4qwmb, son22.item_icon_angel, false);
                            break;
                        default:
                            son22.item_icon_angel.setVisibility(View.GONE);
                            break;
                    }
                } else {
                    son22.item_icon_angel.setVisibility(View.GONE);
                }

                // vipType is non-empty for this view type, so this switch always runs; values
                // other than the three listed load no image.
                if (StringUtils.isNotEmpty(bean.getVipType())) {
                    switch (bean.getVipType()) {
                        case "vip30":
                            ImageUtils.showImg(mContext, R.mipmap.res_nwg5yc8k, son22.item_icon_tag, false);
                            ImageUtils.showImg(mContext, R.mipmap.res_8zucpuvj, son22.item_vip_tag, false);
                            break;
                        case "vip7":
                            ImageUtils.showImg(mContext, R.mipmap.res_k3x5gjwl, son22.item_icon_tag, false);
                            ImageUtils.showImg(mContext, R.mipmap.res_2zih9d6z, son22.item_vip_tag, false);
                            break;
                        case "vip3":
                            ImageUtils.showImg(mContext, R.mipmap.res_9fwqs30c, son22.item_icon_tag, false);
                            ImageUtils.showImg(mContext, R.mipmap.res_a2b4fi6a, son22.item_vip_tag, false);
                            break;
                    }
                }

                // Same frame lookup by head id, skipping "2005".
                if (StringUtils.isNotEmpty(bean.getHeadId()) && !"2005".equals(bean.getHeadId())) {
                    String headPic = GiftShopUtils.getShopBean(mContext, bean.getHeadId()).optString("pic");
                    ImageUtils.showEffectImg(mContext, headPic, son22.item_icon_avatar, false);
                }

                // All three views reset to GONE, then the next two checks reveal them; since
                // vipType is set here, the VIP tag and icon tag always end up visible.
                son22.item_icon_tag.setVisibility(View.GONE);
                son22.item_vip_tag.setVisibility(View.GONE);
                son22.item_icon_avatar.setVisibility(View.GONE);

                if (StringUtils.isNotEmpty(bean.getVipType())) {
                    son22.item_icon_tag.setVisibility(View.VISIBLE);
                    son22.item_vip_tag.setVisibility(View.VISIBLE);
                }

                if (StringUtils.isNotEmpty(bean.getHeadId()) || StringUtils.isNotEmpty(bean.getHeadType())) {
                    son22.item_icon_avatar.setVisibility(View.VISIBLE);
                }

                // Lover name wins over guard name and hides the guard container and sub icon.
                if (StringUtils.isNotEmpty(bean.getLoverName())) {
                    son22.layout_title_container_ql.setVisibility(View.VISIBLE);
                    son22.layout_title_container.setVisibility(View.GONE);

                    son22.item_icon_sub.setVisibility(View.GONE);
                    son22.item_title_ql.setText(String.format("%s的情侣", bean.getLoverName()));
                } else if (StringUtils.isNotEmpty(bean.getGuardName())) {
                    son22.layout_title_container_ql.setVisibility(View.GONE);
                    son22.layout_title_container.setVisibility(View.VISIBLE);

                    if (StringUtils.isEmpty(bean.getHeadType())) {
                        son22.item_icon_sub.setVisibility(View.VISIBLE);
                    } else {
                        son22.item_icon_sub.setVisibility(View.GONE);
                    }

                    son22.item_title.setText(String.format("%s的守护", bean.getGuardName()));
                } else {
                    son22.layout_title_container_ql.setVisibility(View.GONE);
                    son22.layout_title_container.setVisibility(View.GONE);
                    son22.item_icon_sub.setVisibility(View.GONE);
                }

                // The span argument is the nickname length plus one, covering the colon; for
                // "Amy:hi" it is 4.
                if (StringUtils.isNotEmpty(bean.getNickName())) {
                    len = len + bean.getNickName().length();
                }
                //自己发的消息显示黄色，其余白色
                if (StringUtils.isNotEmpty(bean.getUid()) && bean.getUid().equals(SpUtils.getString(mContext, "userId"))) {
                    // One's own message is the one whose uid equals the stored "userId"; an empty
                    // uid always gets white.
                    StringUtils.setSpanColor(son22.item_title_sub, sb.toString(), len + 1, Color.YELLOW);
                } else {
                    StringUtils.setSpanColor(son22.item_title_sub, sb.toString(), len + 1, Color.WHITE);
                }
                break;
        }
    }

    /**
     * Returns 0 for a null list, so the other callbacks, which index mList directly, are not
     * called until a list is set.
     */
    @Override
    public int getItemCount() {
        return mList == null ? 0 : mList.size();
    }

    /**
     * Holds the single text view used by both tip layouts, found once when the holder is created.
     */
    static class TipHolder extends RecyclerView.ViewHolder {
        TextView item_title;

        /**
         * findViewById runs once per holder, not per bind, so binds only set values on the cached
         * views.
         */
        private TipHolder(View itemView) {
            super(itemView);
            item_title = itemView.findViewById(R.id.item_title);
        }
    }

    /**
     * Caches the views used by both message layouts (types 2 and 22); both layouts must define
     * every id here, since binds call them without null checks.
     */
    static class MsgHolder extends RecyclerView.ViewHolder {
        ImageView item_icon_angel;
        ImageView item_icon_avatar;
        TextView item_title_ql;
        View layout_title_container_ql;
        ImageView item_icon;
        ImageView item_vip_tag;
        TextView item_title;
        TextView item_time;
        TextView item_title_sub;
        View item_icon_sub;
        View layout_title_container;
        ImageView item_icon_tag;

        /**
         * Each lookup runs once when RecyclerView creates the holder; the same fields serve both
         * message layouts.
         */
        private MsgHolder(View itemView) {
            super(itemView);
            item_icon_angel = itemView.findViewById(R.id.item_icon_angel);
            item_icon_avatar = itemView.findViewById(R.id.item_icon_avatar);
            item_title_ql = itemView.findViewById(R.id.item_title_ql);
            layout_title_container_ql = itemView.findViewById(R.id.layout_title_container_ql);

            item_icon = itemView.findViewById(R.id.item_icon);
            item_vip_tag = itemView.findViewById(R.id.item_vip_tag);
            item_title = itemView.findViewById(R.id.item_title);
            item_time = itemView.findViewById(R.id.item_time);
            item_title_sub = itemView.findViewById(R.id.item_title_sub);
            item_icon_sub = itemView.findViewById(R.id.item_icon_sub);
            layout_title_container = itemView.findViewById(R.id.layout_title_container);
            item_icon_tag = itemView.findViewById(R.id.item_icon_tag);
        }
    }

    /**
     * Caches the views of both entry layouts (type 4 and its fallback, and type 7); binds use
     * every field except none are null-checked, so each layout needs all these ids.
     */
    static class EnterHolder extends RecyclerView.ViewHolder {
        ImageView item_icon;
        ImageView item_icon_avatar;
        ImageView item_icon_angel;
        View layout_title_container_ql;
        View layout_title_container;
        View item_icon_sub;
        TextView item_title_ql;
        ImageView item_vip_tag;
        TextView item_title;
        ImageView item_icon_tag;
        TextView item_title_sub;

        /**
         * Views are looked up once per created holder and then reused across binds of any entry
         * message.
         */
        private EnterHolder(View itemView) {
            super(itemView);
            item_icon = itemView.findViewById(R.id.item_icon);
            item_icon_avatar = itemView.findViewById(R.id.item_icon_avatar);
            item_icon_angel = itemView.findViewById(R.id.item_icon_angel);
            layout_title_container_ql = itemView.findViewById(R.id.layout_title_container_ql);
            layout_title_container = itemView.findViewById(R.id.layout_title_container);
            item_icon_sub = itemView.findViewById(R.id.item_icon_sub);
            item_title_ql = itemView.findViewById(R.id.item_title_ql);
            item_vip_tag = itemView.findViewById(R.id.item_vip_tag);
            item_title = itemView.findViewById(R.id.item_title);
            item_icon_tag = itemView.findViewById(R.id.item_icon_tag);
            item_title_sub = itemView.findViewById(R.id.item_title_sub);
        }
    }

    /**
     * Caches the views of the gift notice layout; the two tag views are found here but not set by
     * the gift bind.
     */
    static class GiftHolder extends RecyclerView.ViewHolder {
        ImageView item_icon;
        TextView item_title;
        TextView item_title_sub;
        ImageView item_icon_sub;
        ImageView item_icon_gift;
        TextView item_title_gift;
        View item_icon_tag;
        View item_icon_tag2;

        /**
         * Runs once per created holder; the bind only sets images, text and colours on these
         * cached views.
         */
        private GiftHolder(View itemView) {
            super(itemView);
            item_icon = itemView.findViewById(R.id.item_icon);
            item_title = itemView.findViewById(R.id.item_title);
            item_title_sub = itemView.findViewById(R.id.item_title_sub);
            item_icon_sub = itemView.findViewById(R.id.item_icon_sub);
            item_icon_gift = itemView.findViewById(R.id.item_icon_gift);
            item_title_gift = itemView.findViewById(R.id.item_title_gift);
            item_icon_tag = itemView.findViewById(R.id.item_icon_tag);
            item_icon_tag2 = itemView.findViewById(R.id.item_icon_tag2);
        }
    }

    /**
     * Has the same fields as GiftHolder, filled from the heart notice layout.
     */
    static class HeartHolder extends RecyclerView.ViewHolder {
        ImageView item_icon;
        TextView item_title;
        TextView item_title_sub;
        ImageView item_icon_sub;
        ImageView item_icon_gift;
        TextView item_title_gift;
        View item_icon_tag;
        View item_icon_tag2;

        /**
         * Looks up the heart notice views once per holder; the bind sets avatars, names, colours
         * and the count text on them.
         */
        private HeartHolder(View itemView) {
            super(itemView);
            item_icon = itemView.findViewById(R.id.item_icon);
            item_title = itemView.findViewById(R.id.item_title);
            item_title_sub = itemView.findViewById(R.id.item_title_sub);
            item_icon_sub = itemView.findViewById(R.id.item_icon_sub);
            item_icon_gift = itemView.findViewById(R.id.item_icon_gift);
            item_title_gift = itemView.findViewById(R.id.item_title_gift);
            item_icon_tag = itemView.findViewById(R.id.item_icon_tag);
            item_icon_tag2 = itemView.findViewById(R.id.item_icon_tag2);
        }
    }
}
