/*
 * Renders a chat conversation in a RecyclerView, giving each row one of three looks: an intro card
 * about the other user, a bubble for messages the signed-in user sent, or a bubble for messages
 * from anyone else. getItemViewType compares each message's sender id with the "userId" stored in
 * SpUtils, and onCreateViewHolder inflates a matching layout. onBindViewHolder then branches on
 * the message type and its ext fields to show room-card, gift, group-invite, lover or plain-text
 * content. Gift details come from the gift list passed to the constructor, and room cards come
 * from a JSON string kept in SpUtils. Buttons in a row report the holder's current adapter
 * position through the listeners given at construction.
 */
package cn.torvalor.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cl.base.ActivityTrackingApp;
import cl.base.UserInfo;
import cl.base.AppConfig2;
import cl.base.RoomCard;
import cl.base.GiftInfo2;
import cl.app.utils.SpUtils;
import cl.app.utils.StringUtils;

import cn.torvalor.WebPageActivity;
import cn.torvalor.ItemClickListener;
import cn.torvalor.module.helper.ImMessageHelper;
import cn.torvalor.module.part2.activity.UserDetailActivity;
import cn.torvalor.utils.ImageLoadUtils;
import cn.torvalor.utils.LuckyGiftUtils;
import cn.torvalor.utils.GiftShopUtils;
import cn.torvalor.utils.AvatarFrameHelper;
import cn.torvalor.utils.AppConfig;
import cn.torvalor.utils.ImageUtils;

import com.google.gson.Gson;
import com.ixvafen.qianshou.R;

import java.util.ArrayList;
import java.util.List;

import msg.db.MessageEntity;

import org.json.JSONArray;

/**
 * Non-intro rows all share MyHolder, so onBindViewHolder can cast any holder that is not an intro
 * row to it.
 */
public class ChatAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * TYPE_INTRO is chosen only for the message type "intro", and TYPE_RIGHT only when the sender
     * matches the stored user id. Every other message falls back to TYPE_LEFT.
     */
    private static final int TYPE_LEFT = 1001;
    private static final int TYPE_RIGHT = 1002;
    public static final int TYPE_INTRO = 1003;
    private Context mContext;
    /**
     * The caller's list is stored by reference, not copied, so later changes to it appear after a
     * notify call.
     */
    private ArrayList<MessageEntity> mList;
    private ItemClickListener onItemClickHandler;
    /**
     * Each handler receives the clicked row's binding adapter position. onItemClickHandler fires
     * only from the avatar of left rows, and the refuse and send handlers only from a pending card
     * request. onJoinGroupHandler fires from the group invite button, and the two lover handlers
     * from the lover agree and refuse buttons.
     */
    private ItemClickListener onRefuseCardHandler;
    private ItemClickListener onSendCardHandler;
    private ItemClickListener onJoinGroupHandler;
    private ItemClickListener onAgreeLoverHandler;
    private ItemClickListener onRefuseLoverHandler;
    /**
     * Scanned linearly by id in the three getGift helpers; an empty list makes them all return an
     * empty string.
     */
    private ArrayList<GiftInfo2> giftList;

    /**
     * Shared by every intro row. It stays null until setIntroInfo is called, and
     * IntroViewHolder.setViewData ignores null.
     */
    private UserInfo introInfo;

    public ChatAdapter(Context context, ArrayList<MessageEntity> list, ArrayList<GiftInfo2> giftList, ItemClickListener onItemClickHandler, ItemClickListener onRefuseCardHandler, ItemClickListener onSendCardHandler, ItemClickListener onJoinGroupHandler, ItemClickListener onAgreeLoverHandler, ItemClickListener onRefuseLoverHandler) {
        mList = list;
        mContext = context;
        this.onItemClickHandler = onItemClickHandler;
        this.onRefuseCardHandler = onRefuseCardHandler;
        this.onSendCardHandler = onSendCardHandler;
        this.onJoinGroupHandler = onJoinGroupHandler;
        this.onAgreeLoverHandler = onAgreeLoverHandler;
        this.onRefuseLoverHandler = onRefuseLoverHandler;
        this.giftList = giftList;
    }

    /**
     * Rebinds every row, because the intro row reads this field only at bind time.
     */
    public void setIntroInfo(UserInfo introInfo) {
        this.introInfo = introInfo;
        notifyDataSetChanged();
    }

    /**
     * The right and intro types get their own layouts, and any other type, including TYPE_LEFT,
     * gets the left layout.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_RIGHT) {
            return new MyHolder(LayoutInflater.from(mContext).inflate(R.layout.layout_yzg8w3, parent, false));
        } else if (viewType == TYPE_INTRO) {
            return new IntroViewHolder(LayoutInflater.from(mContext).inflate(R.layout.layout_novo9p, parent, false));
        }
        return new MyHolder(LayoutInflater.from(mContext).inflate(R.layout.layout_4dj8i5, parent, false));
    }

    /**
     * Called several times during each bind, and every call reads the stored user id from SpUtils
     * again. The "intro" check comes first, so an intro message sent by the current user still
     * becomes TYPE_INTRO. Example: with stored userId "42", a text message whose sendUserId is
     * "42" is TYPE_RIGHT.
     */
    @Override
    public int getItemViewType(int position) {
        MessageEntity bean = mList.get(position);
        if ("intro".equals(bean.getMessageType())) {
            return TYPE_INTRO;
        } else if (SpUtils.getString(ActivityTrackingApp.getInstance(), "userId").equals(bean.getSendUserId())) {
            return TYPE_RIGHT;
        } else {
            return TYPE_LEFT;
        }
    }


    /**
     * Replaces the list reference and rebinds all rows; passing null makes getItemCount return 0.
     */
    public void setData(ArrayList<MessageEntity> list) {
        mList = list;
        notifyDataSetChanged();
    }

    /**
     * Compares by numeric id, so the string id is parsed with Integer.parseInt on each loop step.
     * A non-numeric id throws NumberFormatException once the list is non-empty, and an id with no
     * match returns an empty string.
     */
    private String getGiftName(String giftId) {
        for (int i = 0; i < giftList.size(); i++) {
            if (Integer.parseInt(giftId) == giftList.get(i).getId()) {
                return giftList.get(i).getName();
            }
        }
        return "";
    }

    /**
     * Uses the same linear scan as getGiftName but takes an already parsed id. It returns the
     * gift's image string, or an empty string when nothing matches.
     */
    private String getGiftIcon(int giftId) {
        for (int i = 0; i < giftList.size(); i++) {
            if (giftId == giftList.get(i).getId()) {
                return giftList.get(i).getImg();
            }
        }
        return "";
    }

    /**
     * Returns the matching gift's diamond count as text, so a gift with diamond 520 gives "520".
     * An unmatched id gives an empty string.
     */
    private String getGiftValue(String giftId) {
        for (int i = 0; i < giftList.size(); i++) {
            if (Integer.parseInt(giftId) == giftList.get(i).getId()) {
                return giftList.get(i).getDiamond() + "";
            }
        }
        return "";
    }

    /**
     * Holders are recycled, so every bind must reset the visibility, text and listeners a previous
     * row may have left before this row's branch sets its own. The order is: reset shared parts,
     * pick the avatar and frame by side, fill content by message type, then set the avatar image,
     * frame, time, last-row tag and lover buttons.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // Intro rows return right after binding, because IntroViewHolder has none of MyHolder's
        // views.
        int type = getItemViewType(position);
        MessageEntity bean = mList.get(position);
        if (type == TYPE_INTRO) {
            ((IntroViewHolder) holder).setViewData(introInfo);
            return;
        }

        // Hides the parts that only some branches show, so a recycled holder does not keep a voice
        // view, gift tag, lover card or festive card from its previous row.
        MyHolder myHolder = (MyHolder) holder;
        myHolder.layout_voice.setVisibility(View.GONE);
        myHolder.layout_voice.setOnClickListener(null);
        myHolder.mTvGiftContentTag.setVisibility(View.GONE);
        myHolder.mClLoverContainer.setVisibility(View.GONE);
        myHolder.clMessageDrag.setVisibility(View.GONE);
        String userIcon = "";
        // Own messages use the avatar saved in SpUtils, and other messages use the avatar stored
        // on the message.
        if (getItemViewType(position) == TYPE_RIGHT) {
            userIcon = SpUtils.getString(mContext, "avatar");
        } else {
            userIcon = bean.getOtherUserAvatar();
        }

        // The other user's name fills both directions: it is the recipient in right-row texts and
        // the sender in left-row texts.
        String userName = bean.getOtherUserName();


        String avatarFrame = null;
        // Left rows use the frame id carried on the message. Own rows use the effect id from
        // GiftShopUtils.getHeadData, and the frame stays null when that returns null.
        if (getItemViewType(position) == TYPE_LEFT) {
            avatarFrame = bean.getOtherUserHeadId();
        } else {
            AppConfig2.EffectShop headData = GiftShopUtils.getHeadData(mContext);
            if (headData != null) {
                avatarFrame = headData.getEffectId();
            }
        }
        // Replaced on every bind. The check uses the position captured at bind time, while the
        // handler gets getBindingAdapterPosition, which follows later moves. Only left rows react,
        // so tapping your own avatar does nothing.
        myHolder.item_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (getItemViewType(position) == TYPE_LEFT) {
                    onItemClickHandler.onItemClick(myHolder.getBindingAdapterPosition());
                }

            }
        });

        // Hidden by default; only the group invite branch shows it.
        myHolder.item_confirm.setVisibility(View.GONE);

        String msgType = bean.getMessageType();

        // Card-style messages use layout_special instead of the normal bubble. The non-empty check
        // runs before the equals calls, so a null type goes to the normal branch.
        if (StringUtils.isNotEmpty(msgType) && (msgType.equals("sendCardNormal") || msgType.equals("askCardNormal") || msgType.equals("askCardRefuse") || msgType.equals("askCardAgree") || msgType.equals("cnyearCard"))) {
            myHolder.layout_normal.setVisibility(View.GONE);
            myHolder.layout_special.setVisibility(View.VISIBLE);
            myHolder.layout_charge.setVisibility(View.GONE);
            // Left rows handle all five card types. Right rows handle only sendCardNormal,
            // askCardNormal and cnyearCard.
            if (getItemViewType(position) == TYPE_LEFT) {
                switch (msgType) {
                    case "sendCardNormal":
                        RoomCard card;
                        String cardDes = "";
                        myHolder.item_title2.setText("开播卡赠送");
                        // When ext1 has no card id, the generic text is shown without looking up a
                        // card.
                        if (StringUtils.isEmpty(bean.getMessageExt1())) {
                            myHolder.item_title_sub.setText(String.format("好友%s给你赠送了一张开播卡", userName));
                        } else {
                            // getRoomCard returns null when no stored card has this id or the
                            // stored JSON cannot be parsed, and either case falls back to the
                            // generic text.
                            card = getRoomCard(bean.getMessageExt1());
                            if (card == null) {
                                myHolder.item_title_sub.setText(String.format("好友%s给你赠送了一张开播卡", userName));
                            } else {
                                // Only the types "three" and "seven" get a label; any other type
                                // leaves cardDes empty. getTime fills the %d, so a card time of 7
                                // prints 7 inside the parentheses.
                                if (card.getType().equals("three")) {
                                    cardDes = "大厅";
                                } else if (card.getType().equals("seven")) {
                                    cardDes = "天使";
                                }
                                myHolder.item_title_sub.setText(String.format("好友%s给你赠送了一张%s开播卡(%d天)", userName, cardDes, card.getTime()));
                            }
                        }
                        myHolder.item_fun_left.setVisibility(View.GONE);
                        myHolder.item_fun_right.setVisibility(View.GONE);
                        myHolder.tv_status.setVisibility(View.GONE);
                        break;
                    case "askCardNormal":
                        myHolder.item_title2.setText("开播卡索要");
                        // An empty status means the request is still pending, so the refuse and
                        // agree buttons are shown and wired to their handlers.
                        if (StringUtils.isNotEmpty(bean.getMessageStatus())) {
                            myHolder.item_title_sub.setText(String.format("好友%s向你发起了开播卡索要，处理完成", userName));
                            myHolder.item_fun_left.setVisibility(View.GONE);
                            myHolder.item_fun_right.setVisibility(View.GONE);
                            myHolder.tv_status.setVisibility(View.VISIBLE);
                            // Status "1" shows the refused label, and any other non-empty status
                            // shows the agreed label.
                            switch (bean.getMessageStatus()) {
                                case "1":
                                    myHolder.tv_status.setText("已拒绝");
                                    break;
                                default:
                                    myHolder.tv_status.setText("已同意");
                                    break;
                            }
                        } else {
                            myHolder.item_title_sub.setText(String.format("好友%s向你发起了开播卡索要，待处理", userName));
                            myHolder.item_fun_left.setVisibility(View.VISIBLE);
                            myHolder.item_fun_right.setVisibility(View.VISIBLE);
                            myHolder.tv_status.setVisibility(View.GONE);
                            // Refuse goes to onRefuseCardHandler and agree goes to
                            // onSendCardHandler. These listeners are set only in the pending
                            // state; the handled state hides both buttons instead.
                            myHolder.item_fun_left.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    onRefuseCardHandler.onItemClick(myHolder.getBindingAdapterPosition());
                                }
                            });
                            myHolder.item_fun_right.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    onSendCardHandler.onItemClick(myHolder.getBindingAdapterPosition());
                                }
                            });
                        }
                        break;
                    case "askCardRefuse":
                        myHolder.item_title2.setText("开播卡索要");
                        myHolder.item_title_sub.setText(String.format("你向好友%s发起了开播卡索要，对方已拒绝", userName));
                        myHolder.item_fun_left.setVisibility(View.GONE);
                        myHolder.item_fun_right.setVisibility(View.GONE);
                        myHolder.tv_status.setVisibility(View.VISIBLE);
                        myHolder.tv_status.setText("对方拒绝了你的索要");
                        break;
                    case "askCardAgree":
                        myHolder.item_title2.setText("开播卡索要");
                        myHolder.item_title_sub.setText(String.format("你向好友%s发起了开播卡索要，对方已同意", userName));
                        myHolder.item_fun_left.setVisibility(View.GONE);
                        myHolder.item_fun_right.setVisibility(View.GONE);
                        myHolder.tv_status.setVisibility(View.VISIBLE);
                        myHolder.tv_status.setText("对方同意了你的索要");
                        break;
                    // Hides layout_special and uses clMessageDrag instead. LuckyGiftUtils looks up
                    // an image name for the id in ext1. If one is found, it is loaded from under
                    // AppConfig.CND_BG as the container background; otherwise a bundled drawable
                    // is set and dragonEmptyView is shown.
                    case "cnyearCard":
                        myHolder.layout_special.setVisibility(View.GONE);
                        myHolder.clMessageDrag.setVisibility(View.VISIBLE);
                        myHolder.dragonEmptyView.setVisibility(View.GONE);
                        String messageImgById = LuckyGiftUtils.INSTANCE.getMessageImgById(bean.getMessageExt1());
                        if (StringUtils.isNotEmpty(messageImgById)) {
                            ImageLoadUtils.loadNormalDrawable(myHolder.clMessageDrag, AppConfig.CND_BG + messageImgById);
                        } else {
                            myHolder.clMessageDrag.setBackgroundResource(R.drawable.res_4mvci6rh);
                            myHolder.dragonEmptyView.setVisibility(View.VISIBLE);
                        }
                        break;
                }
            } else {
                switch (msgType) {
                    case "sendCardNormal":
                        String cardDes = "";
                        myHolder.item_title2.setText("开播卡赠送");
                        // Unlike the left branch, this calls getRoomCard without first checking
                        // ext1; a null result falls back to the generic text.
                        RoomCard card = getRoomCard(bean.getMessageExt1());
                        if (card == null) {
                            myHolder.item_title_sub.setText(String.format("你向好友%s赠送了一张开播卡", userName));
                        } else {
                            if (card.getType().equals("three")) {
                                cardDes = "大厅";
                            } else if (card.getType().equals("seven")) {
                                cardDes = "天使";
                            }
                            myHolder.item_title_sub.setText(String.format("你向好友%s赠送了一张%s开播卡(%d天)", userName, cardDes, card.getTime()));
                        }
                        myHolder.item_fun_left.setVisibility(View.GONE);
                        myHolder.item_fun_right.setVisibility(View.GONE);
                        myHolder.tv_status.setVisibility(View.GONE);
                        break;
                    case "askCardNormal":
                        myHolder.item_title2.setText("开播卡索要");
                        myHolder.item_title_sub.setText(String.format("你向好友%s发起了开播卡索要，请等待对方确认", userName));
                        myHolder.item_fun_left.setVisibility(View.GONE);
                        myHolder.item_fun_right.setVisibility(View.GONE);
                        myHolder.tv_status.setVisibility(View.GONE);
                        break;
                    // Same as the left cnyearCard case except for the fallback background
                    // drawable.
                    case "cnyearCard":
                        myHolder.layout_special.setVisibility(View.GONE);
                        myHolder.clMessageDrag.setVisibility(View.VISIBLE);
                        myHolder.dragonEmptyView.setVisibility(View.GONE);
                        String messageImgById = LuckyGiftUtils.INSTANCE.getMessageImgById(bean.getMessageExt1());
                        if (StringUtils.isNotEmpty(messageImgById)) {
                            ImageLoadUtils.loadNormalDrawable(myHolder.clMessageDrag, AppConfig.CND_BG + messageImgById);
                        } else {
                            myHolder.clMessageDrag.setBackgroundResource(R.drawable.res_kbugqmqx);
                            myHolder.dragonEmptyView.setVisibility(View.VISIBLE);
                        }
                        break;
                }
            }
        } else {
            // Non-card messages use the normal bubble. The gift and text parts start hidden, and
            // each branch below shows only the one it needs.
            myHolder.layout_normal.setVisibility(View.VISIBLE);
            myHolder.layout_special.setVisibility(View.GONE);
            myHolder.layout_charge.setVisibility(View.GONE);
            myHolder.layout_gift.setVisibility(View.GONE);
            myHolder.tv_content.setVisibility(View.GONE);
            //礼物
            if (StringUtils.isNotEmpty(bean.getMessageExt1()) && StringUtils.isNotEmpty(bean.getMessageExt3())) {
                // A message is treated as a gift when both ext1 and ext3 are non-empty: ext1 is
                // used as the gift id, and ext3 is printed after the asterisk in the detail text.
                // Own gift rows get a separate bubble background. On left rows, any message
                // content is shown in the gift tag.
                if (getItemViewType(position) == TYPE_RIGHT) {
                    myHolder.layout_normal.setBackgroundResource(R.drawable.res_qtn7ihmc);
                } else {
                    if (StringUtils.isNotEmpty(bean.getMessageContent())) {
                        myHolder.mTvGiftContentTag.setVisibility(View.VISIBLE);
                        myHolder.mTvGiftContentTag.setText(bean.getMessageContent());
                    }
                }
                myHolder.item_gift_value.setText(getGiftValue(bean.getMessageExt1()));
                myHolder.layout_gift.setVisibility(View.VISIBLE);
                String content = String.format("送给你%s*%s，希望你能喜欢", getGiftName(bean.getMessageExt1()), bean.getMessageExt3());
                // Colours from index 3, just after the three-character prefix, up to the first
                // full-width comma, which covers the gift name and count. Example: name X and
                // count 2 give text beginning 送给你X*2，, where the comma is at index 6, so "X*2" at
                // indexes 3 to 5 is coloured.
                StringUtils.setSpanColor(myHolder.item_gift_detail, content, 3, content.indexOf("，"), Color.parseColor("#FF48F0"));
                // Parses ext1 again as an int to find the icon; a gift missing from the list
                // passes an empty string to showGiftImg.
                ImageUtils.showGiftImg(mContext, getGiftIcon(Integer.parseInt(bean.getMessageExt1())), myHolder.item_gift_icon, true);
            } else if (bean.getMessageContent() != null && bean.getMessageContent().equals("【群组邀请】")) {
                myHolder.item_confirm.setVisibility(View.VISIBLE);
                myHolder.tv_content.setVisibility(View.VISIBLE);
                if (StringUtils.isNotEmpty(bean.getMessageStatus())) {
                    myHolder.item_confirm.setText("已加入");
                } else {
                    if (SpUtils.getInt(mContext, "userGender") == 2) {
                        myHolder.item_confirm.setText("同意");
                    } else {
                        myHolder.item_confirm.setText("同意(20玫瑰)");
                    }
                }
                // ext1 is split on four underscores. With exactly three parts, the middle part is
                // shown as the group name, so "a____Team____b" shows Team. Any other count shows
                // the text without a name.
                String[] strings = bean.getMessageExt1().split("____");
                if (strings.length == 3) {
                    myHolder.tv_content.setText(String.format("邀请你加入群组%s", strings[1]));
                } else {
                    myHolder.tv_content.setText("邀请你加入群组");
                }
                // The join listener is set whether or not the status says the user already joined.
                myHolder.item_confirm.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onJoinGroupHandler.onItemClick(myHolder.getBindingAdapterPosition());
                    }
                });
            } else {
                // Any other non-empty type is either a lover message, as judged by
                // ImMessageHelper.isLoverMessage, or gets the unknown-type placeholder.
                if (StringUtils.isNotEmpty(msgType)) {
                    if (getItemViewType(position) == TYPE_RIGHT) {
                        // Right rows set the text bubble background here because a recycled right
                        // holder may still carry the gift background.
                        myHolder.layout_normal.setBackgroundResource(R.drawable.res_kbugqmqx);
                    }
                    myHolder.tv_content.setVisibility(View.VISIBLE);
                    if (ImMessageHelper.isLoverMessage(msgType)) {
                        myHolder.mClLoverContainer.setVisibility(View.VISIBLE);
                        myHolder.tv_content.setVisibility(View.GONE);
                        switch (msgType) {
                            case "loverSendApply":
                                // ext5 names the relationship, falling back to the default word
                                // when empty, and ext2 is shown as the gift name. ext4 holds the
                                // state: "1" means waiting, "2" accepted and "3" refused. The
                                // agree and refuse buttons stay hidden for applications the user
                                // sent.
                                String loveQuality = StringUtils.isNotEmpty(bean.getMessageExt5()) ? bean.getMessageExt5() : "情侣";
                                myHolder.mTvLoverTitle.setText(String.format("申请与%s结为%s", bean.getOtherUserName(), loveQuality));
                                myHolder.mTvLoverContent.setText(String.format("已成功赠送'%s'情侣礼物给Ta", bean.getMessageExt2()));
                                myHolder.mGroupMessageBtn.setVisibility(View.GONE);
                                myHolder.mGroupMessageLover.setVisibility(View.VISIBLE);
                                if ("1".equals(bean.getMessageExt4())) {
                                    myHolder.mTvLoverResult.setText("等待对方同意中...");
                                } else if ("2".equals(bean.getMessageExt4())) {
                                    String loverQuality2 = StringUtils.isNotEmpty(bean.getMessageExt5()) ? bean.getMessageExt5() : "情侣";
                                    myHolder.mTvLoverResult.setText(String.format("恭喜成功结为%s！", loverQuality2));
                                } else if ("3".equals(bean.getMessageExt4())) {
                                    myHolder.mTvLoverResult.setText("很遗憾，对方拒绝了！");
                                }
                                break;
                            // For received applications, an ext4 of "1" or any value not listed
                            // shows the agree and refuse buttons with an empty result. The values
                            // "2", "3" and "4" hide the buttons and show a fixed result text.
                            case "loverReceiveApply":
                                myHolder.mTvLoverTitle.setText(bean.getOtherUserName());
                                String loverQuality3 = StringUtils.isNotEmpty(bean.getMessageExt5()) ? bean.getMessageExt5() : "情侣";
                                myHolder.mTvLoverContent.setText(String.format("赠送了'%s'情侣礼物给你，申请和你结为%s", bean.getMessageExt2(), loverQuality3));
                                if ("1".equals(bean.getMessageExt4())) {
                                    myHolder.mGroupMessageBtn.setVisibility(View.VISIBLE);
                                    myHolder.mGroupMessageLover.setVisibility(View.VISIBLE);
                                    myHolder.mTvLoverResult.setText("");
                                } else if ("2".equals(bean.getMessageExt4())) {
                                    myHolder.mGroupMessageBtn.setVisibility(View.GONE);
                                    myHolder.mGroupMessageLover.setVisibility(View.VISIBLE);
                                    myHolder.mTvLoverResult.setText("已同意");
                                } else if ("3".equals(bean.getMessageExt4())) {
                                    myHolder.mGroupMessageBtn.setVisibility(View.GONE);
                                    myHolder.mGroupMessageLover.setVisibility(View.VISIBLE);
                                    myHolder.mTvLoverResult.setText("已拒绝");
                                } else if ("4".equals(bean.getMessageExt4())) {
                                    myHolder.mGroupMessageBtn.setVisibility(View.GONE);
                                    myHolder.mGroupMessageLover.setVisibility(View.VISIBLE);
                                    myHolder.mTvLoverResult.setText("对方已有情侣");
                                } else {
                                    myHolder.mGroupMessageBtn.setVisibility(View.VISIBLE);
                                    myHolder.mGroupMessageLover.setVisibility(View.VISIBLE);
                                    myHolder.mTvLoverResult.setText("");
                                }
                                break;
                            // Unlock notices hide both lover groups and show only the title line.
                            case "loverSendUnlock":
                                myHolder.mGroupMessageBtn.setVisibility(View.GONE);
                                myHolder.mGroupMessageLover.setVisibility(View.GONE);
                                myHolder.mTvLoverTitle.setText(String.format("你成功与%s解除了情侣关系", bean.getOtherUserName()));
                                break;
                            case "loverReceiveUnlock":
                                myHolder.mGroupMessageBtn.setVisibility(View.GONE);
                                myHolder.mGroupMessageLover.setVisibility(View.GONE);
                                // The unlock time shown is the message send time, formatted by
                                // formatChineseDate.
                                String messageTime = StringUtils.formatChineseDate(bean.getMessageSendTime());
                                myHolder.mTvLoverTitle.setText(String.format("%s成功于%s主动与你解除了情侣关系", bean.getOtherUserName(), messageTime));
                                break;
                        }
                    } else {
                        myHolder.tv_content.setText("{未知的消息类型}");
                    }
                } else {
                    if (getItemViewType(position) == TYPE_RIGHT) {
                        myHolder.layout_normal.setBackgroundResource(R.drawable.res_kbugqmqx);
                    }
                    myHolder.tv_content.setVisibility(View.VISIBLE);
                    // Messages with no type are shown as plain content text.
                    String messageContentExt = bean.getMessageContent();
                    if (StringUtils.isNotEmpty(messageContentExt)) {
                        // Sender id "10000" gets special rendering. With a URL in ext1, a
                        // clickable suffix is appended that opens ext1 in WebPageActivity. Without
                        // one, the content is parsed as HTML.
                        if ("10000".equals(bean.getSendUserId())) {
                            if (StringUtils.isNotEmpty(bean.getMessageExt1())) {
                                // The appended suffix is five characters long, so both spans run
                                // from the content length to length + 5. Example: 8 characters of
                                // content give a span from 8 to 13, which covers only the suffix.
                                SpannableString spanStr = new SpannableString(messageContentExt + "点击查看>");
                                // The colour span and the click span cover the same range.
                                // updateDrawState sets the colour again because ClickableSpan
                                // otherwise draws with the link colour and an underline.
                                spanStr.setSpan(new ForegroundColorSpan(Color.parseColor("#E3292A")), messageContentExt.length(), messageContentExt.length() + 5, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                                spanStr.setSpan(new ClickableSpan() {
                                    @Override
                                    public void onClick(View widget) {
                                        WebPageActivity.startActivity(mContext, bean.getMessageExt1());
                                    }

                                    @Override
                                    public void updateDrawState(TextPaint ds) {
                                        super.updateDrawState(ds);
                                        ds.setColor(Color.parseColor("#E3292A"));
                                        ds.setUnderlineText(false);      //设置超链接是否带下划线
                                        ds.clearShadowLayer();
                                    }
                                }, messageContentExt.length(), messageContentExt.length() + 5, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                                myHolder.tv_content.setText(spanStr);
                                // LinkMovementMethod is needed for the ClickableSpan to receive
                                // taps.
                                myHolder.tv_content.setMovementMethod(LinkMovementMethod.getInstance());
                            } else {
                                // The regex matches a literal backslash followed by n, not a
                                // newline character. Replacing it with <br> makes escaped line
                                // breaks in the content display as real line breaks after HTML
                                // parsing.
                                String str = messageContentExt.replaceAll("\\\\n", "<br>");
                                myHolder.tv_content.setText(Html.fromHtml(str));
                            }
                        } else {
                            myHolder.tv_content.setText(messageContentExt);
                        }
                    } else {
                        myHolder.tv_content.setText("{未知的消息类型}");
                    }
                }
            }
        }
        // Avatar strings starting with http are used as full URLs; any other string is treated as
        // a path under AppConfig.CND_AVATAR.
        if (StringUtils.isNotEmpty(userIcon)) {
            if (userIcon.startsWith("http")) {
                ImageUtils.showImg(mContext, userIcon, myHolder.item_icon, true);
            } else {
                ImageUtils.showImg(mContext, AppConfig.CND_AVATAR + userIcon, myHolder.item_icon, true);
            }
        } else {
            // With no avatar, a default image is picked by gender. Own rows use the stored user
            // gender, left rows use the message's other-user gender, 2 picks one image and any
            // other value picks the other.
            int userGender = SpUtils.getInt(mContext, "userGender");
            if (getItemViewType(position) == TYPE_LEFT) {
                userGender = bean.getOtherUserGender();
            }
            if (userGender == 2) {
                ImageUtils.showImg(mContext, R.mipmap.res_ijsd0dov, myHolder.item_icon, true);
            } else {
                ImageUtils.showImg(mContext, R.mipmap.res_tri192z8, myHolder.item_icon, true);
            }
        }

        // Applies the frame chosen earlier for this side, which may be null.
        AvatarFrameHelper.setAvatarImageFrameData(mContext, avatarFrame, myHolder.itemViewRightFrame);
        // A null or non-positive send time hides the time label; otherwise getChatDistance formats
        // the time relative to now.
        if (bean.getMessageSendTime() == null || bean.getMessageSendTime() <= 0) {
            myHolder.item_time.setVisibility(View.GONE);
        } else {
            myHolder.item_time.setVisibility(View.VISIBLE);
            String distanceTime = StringUtils.getChatDistance(bean.getMessageSendTime());
            myHolder.item_time.setText(distanceTime);
        }
        // item_tag is visible only on the row at the list's last position.
        if (position == mList.size() - 1) {
            myHolder.item_tag.setVisibility(View.VISIBLE);
        } else {
            myHolder.item_tag.setVisibility(View.GONE);
        }

        // These listeners are set on every row. The null checks let the lover handlers be passed as
        // null.
        myHolder.mTvLoverAgree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onAgreeLoverHandler != null) {
                    onAgreeLoverHandler.onItemClick(myHolder.getBindingAdapterPosition());
                }
            }
        });

        myHolder.mTvLoverRefuse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onRefuseLoverHandler != null) {
                    onRefuseLoverHandler.onItemClick(myHolder.getBindingAdapterPosition());
                }
            }
        });

    }


    /**
     * Reads the JSON array stored under key_room_card and decodes each element with Gson, stopping
     * at the first card whose id, as a string, equals the given id. The whole array is parsed
     * again on every call. Any exception while parsing is printed and the method returns null, the
     * same as when nothing matches. Example: id "5" matches a card whose getId() is 5.
     */
    private RoomCard getRoomCard(String id) {
        JSONArray jsonArray = null;
        try {
            String content = SpUtils.getString(mContext, "key_room_card");
            jsonArray = new JSONArray(content);
            Gson gson = new Gson();
            for (int i = 0; i < jsonArray.length(); i++) {
                RoomCard roomCard = gson.fromJson(jsonArray.get(i).toString(), RoomCard.class);
                if (String.valueOf(roomCard.getId()).equals(id)) {
                    return roomCard;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Treats a null list as empty.
     */
    @Override
    public int getItemCount() {
        if (mList == null) {
            return 0;
        }
        return mList.size();
    }

    /**
     * Looks up every view once per inflated layout, so binds avoid repeated findViewById calls.
     * The left and right layouts share this holder, and a view id missing from a layout leaves its
     * field null, since findViewById returns null.
     */
    static class MyHolder extends RecyclerView.ViewHolder {
        ImageView item_icon, item_gift_icon;
        TextView item_time, item_title2, item_title_sub, item_gift_detail, item_charge_title, item_charge_name, item_charge_point, item_charge_heart, item_charge_count, item_charge_point_end;
        Button item_charge_confirm;
        TextView item_confirm;
        View layout_normal, layout_special, layout_gift, layout_charge, layout_charge_point, layout_charge_heart, layout_charge_end;
        View item_fun_left, item_fun_right;
        TextView tv_status;
        ImageView itemViewRightFrame;
        ConstraintLayout mClLoverContainer;
        Group mGroupMessageLover, mGroupMessageBtn;
        TextView mTvLoverTitle, mTvLoverContent, mTvLoverResult, mTvLoverRefuse, mTvLoverAgree;
        TextView mTvGiftContentTag, item_gift_value;

        View dragonEmptyView;

        ConstraintLayout clMessageDrag;


        ImageView item_voice;
        TextView tv_content;
        View layout_voice, item_tag;

        private MyHolder(View itemView) {
            super(itemView);
            item_voice = itemView.findViewById(R.id.item_voice);
            layout_voice = itemView.findViewById(R.id.layout_voice);
            item_tag = itemView.findViewById(R.id.item_tag);
            // tv_content is resolved from com.push.R rather than from the app's own R.
            tv_content = itemView.findViewById(com.push.R.id.tv_content);
            layout_gift = itemView.findViewById(R.id.layout_gift);
            item_icon = itemView.findViewById(R.id.item_icon);
            item_gift_icon = itemView.findViewById(R.id.item_gift_icon);
            item_time = itemView.findViewById(R.id.item_time);
            item_gift_detail = itemView.findViewById(R.id.item_gift_detail);
            layout_normal = itemView.findViewById(R.id.layout_normal);
            layout_special = itemView.findViewById(R.id.layout_special);
            item_title_sub = itemView.findViewById(R.id.item_title_sub);
            item_fun_left = itemView.findViewById(R.id.item_fun_left);
            item_fun_right = itemView.findViewById(R.id.item_fun_right);
            tv_status = itemView.findViewById(R.id.tv_status);
            item_title2 = itemView.findViewById(R.id.item_title2);
            item_confirm = itemView.findViewById(R.id.item_confirm);
            layout_charge = itemView.findViewById(R.id.layout_charge);
            item_charge_title = itemView.findViewById(R.id.item_charge_title);
            item_charge_name = itemView.findViewById(R.id.item_charge_name);
            layout_charge_point = itemView.findViewById(R.id.layout_charge_point);
            item_charge_point = itemView.findViewById(R.id.item_charge_point);
            layout_charge_heart = itemView.findViewById(R.id.layout_charge_heart);
            item_charge_heart = itemView.findViewById(R.id.item_charge_heart);
            item_charge_count = itemView.findViewById(R.id.item_charge_count);
            item_charge_confirm = itemView.findViewById(R.id.item_charge_confirm);
            layout_charge_end = itemView.findViewById(R.id.layout_charge_end);
            item_charge_point_end = itemView.findViewById(R.id.item_charge_point_end);
            // Holds the avatar frame for both left and right rows.
            itemViewRightFrame = itemView.findViewById(R.id.item_icon_frame);
            mTvGiftContentTag = itemView.findViewById(R.id.tv_msgGiftTag);

            //情侣
            mClLoverContainer = itemView.findViewById(R.id.cl_message_loverContainer);
            mGroupMessageLover = itemView.findViewById(R.id.group_messageLover);
            mGroupMessageBtn = itemView.findViewById(R.id.group_messageLover_btn);
            mTvLoverTitle = itemView.findViewById(R.id.tv_messageLover_title);
            mTvLoverContent = itemView.findViewById(R.id.tv_messageLover_content);
            mTvLoverResult = itemView.findViewById(R.id.tv_messageLover_result);
            mTvLoverRefuse = itemView.findViewById(R.id.tv_messageLover_refuse);
            mTvLoverAgree = itemView.findViewById(R.id.tv_messageLover_agree);

            clMessageDrag = itemView.findViewById(R.id.cl_message_drag);

            dragonEmptyView = itemView.findViewById(R.id.tv_dragon_content);

            item_gift_value = itemView.findViewById(R.id.gift_value_tv);


        }
    }

    /**
     * Shows the other user's profile line, declaration, avatar and up to four pictures. Tapping
     * the row or touching the picture grid opens UserDetailActivity for the bound user.
     */
    static class IntroViewHolder extends RecyclerView.ViewHolder {

        ImageView item_icon;

        TextView nick_name_tv;

        TextView sub_title_tv;

        /**
         * Uses a four-column grid, which matches the limit of four pictures in setViewData.
         */
        RecyclerView rlv;

        private ImageAdapter picAdapter;


        /**
         * Set by setViewData. While it is null, the touch and click handlers do nothing.
         */
        private UserInfo response;

        public IntroViewHolder(View itemView) {
            super(itemView);
            item_icon = itemView.findViewById(R.id.item_icon);
            nick_name_tv = itemView.findViewById(R.id.nick_name_tv);
            sub_title_tv = itemView.findViewById(com.push.R.id.sub_title_tv);

            rlv = itemView.findViewById(R.id.rlv);
            rlv.setLayoutManager(new GridLayoutManager(itemView.getContext(), 4));
            picAdapter = new ImageAdapter();
            rlv.setAdapter(picAdapter);
            // Returning true consumes every touch on the grid, so neither its items nor the row's
            // click listener receive it. The detail screen is started from onTouch for each event
            // that reaches it.
            rlv.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (response != null) {
                        UserDetailActivity.startActivity(itemView.getContext(), response.getUid());
                    }
                    return true;
                }
            });
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (response != null) {
                        UserDetailActivity.startActivity(itemView.getContext(), response.getUid());
                    }
                }
            });
        }

        /**
         * Prefixes each entry that does not start with http with the given base and keeps the
         * others as they are. Null or empty input gives an empty list. Example: "a.jpg" with
         * prefix P becomes "Pa.jpg".
         */
        private ArrayList<String> getList(List<String> pictures, String prefix) {
            ArrayList<String> picList = new ArrayList<>();
            if (pictures != null && !pictures.isEmpty()) {
                for (String item : pictures) {
                    if (!item.startsWith("http")) {
                        picList.add(prefix + item);
                    } else {
                        picList.add(item);
                    }
                }
            }
            return picList;
        }

        /**
         * Does nothing for null, so the views keep whatever was bound before.
         */
        public void setViewData(UserInfo response) {
            if (response != null) {
                this.response = response;
                if (StringUtils.isEmpty(response.getDeclaration())) {
                    sub_title_tv.setText("我想找一个有缘的异性，快来联系我吧～");
                } else {
                    sub_title_tv.setText(response.getDeclaration());
                }
                ArrayList<String> pictures = null;
                // Avatar 0 is used as the round icon further down, so the grid shows the avatars
                // after it under CND_AVATAR_MID. Trend pictures under CND_TREND are used only when
                // there is at most one avatar.
                if (response.getAvatar() != null && response.getAvatar().size() > 1) {
                    pictures = getList(response.getAvatar().subList(1, response.getAvatar().size()), AppConfig.CND_AVATAR_MID);
                } else if (response.getTrendInfo() != null && response.getTrendInfo().getPictures() != null) {
                    pictures = getList(response.getTrendInfo().getPictures(), AppConfig.CND_TREND);
                }
                if (pictures != null && pictures.size() > 0) {
                    rlv.setVisibility(View.VISIBLE);
                    // At most four pictures are passed on; for example, six pictures pass only
                    // indexes 0 to 3 as a subList view.
                    if (pictures.size() > 4) {
                        picAdapter.setNewData(pictures.subList(0, 4));
                    } else {
                        picAdapter.setNewData(pictures);
                    }
                } else {
                    rlv.setVisibility(View.GONE);
                }

                // Builds the nickname and two spaces, then an optional age with the age unit,
                // height with cm and profession. Each optional part after the age is preceded by a
                // middle dot. Example: nickname A, age 25, no height and profession P give "A
                // 25岁·P".
                StringBuilder sb = new StringBuilder();
                sb.append(response.getNickName() + "  ");
                if (StringUtils.isNotEmpty(response.getAge())) {
                    sb.append(response.getAge());
                    sb.append("岁");
                }

                if (StringUtils.isNotEmpty(response.getHeight())) {
                    sb.append("·");
                    sb.append(response.getHeight());
                    sb.append("cm");
                }

                if (StringUtils.isNotEmpty(response.getProfession())) {
                    sb.append("·");
                    sb.append(response.getProfession());
                }
                nick_name_tv.setText(sb.toString());

                String userIcon = null;
                // Only the first avatar becomes the icon; a null or empty avatar list leads to the
                // gender fallback.
                if (response.getAvatar() != null && response.getAvatar().size() > 0) {
                    userIcon = response.getAvatar().get(0);
                }
                if (StringUtils.isNotEmpty(userIcon)) {
                    if (userIcon.startsWith("http")) {
                        ImageUtils.showImg(item_icon.getContext(), userIcon, item_icon, true);
                    } else {
                        ImageUtils.showImg(item_icon.getContext(), AppConfig.CND_AVATAR + userIcon, item_icon, true);
                    }
                } else {
                    // Uses the same gender fallback as the chat rows: 2 picks one default image,
                    // and any other value picks the other.
                    if (response.getGender() == 2) {
                        ImageUtils.showImg(item_icon.getContext(), R.mipmap.res_ijsd0dov, item_icon, true);
                    } else {
                        ImageUtils.showImg(item_icon.getContext(), R.mipmap.res_tri192z8, item_icon, true);
                    }
                }
            }
        }
    }
}
