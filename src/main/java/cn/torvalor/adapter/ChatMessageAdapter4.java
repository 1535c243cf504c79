/*
 * Feeds a RecyclerView that draws a chat conversation from a list of ChatMessage objects, using
 * one of three row layouts per message: a profile intro card, an incoming row or an outgoing row.
 * onBindViewHolder decides what a message row shows by testing fields in a fixed order: card
 * request types first, then charge type, gift id, group invite text, voice or lover types, and
 * finally plain text. Row buttons do no work themselves; each reports the holder's current adapter
 * position to one of the ItemClickListener callbacks given to the constructor. The voice state set
 * by showVoice and hideVoice, the gift list and the room cards saved in preferences all feed the
 * binding, and every setter triggers a full rebind.
 */
package cn.torvalor.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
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

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cl.base.AppConfig2;
import cl.base.GiftInfo2;
import cl.base.RoomCard;
import cl.base.UserInfo;
import cl.app.utils.SpUtils;
import cl.app.utils.StringUtils;

import cn.torvalor.ItemClickListener;
import cn.torvalor.WebPageActivity;
import cn.torvalor.bean.ChatMessage;
import cn.torvalor.module.helper.ImMessageHelper;
import cn.torvalor.module.part2.activity.UserDetailActivity;
import cn.torvalor.utils.AppConfig;
import cn.torvalor.utils.AvatarFrameHelper;
import cn.torvalor.utils.GiftShopUtils;
import cn.torvalor.utils.ImageUtils;

import com.google.gson.Gson;
import com.ixvafen.qianshou.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class ChatMessageAdapter4 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final String TAG = "MessageInChatRoomAdapte";
    /**
     * View types returned by getItemViewType; TYPE_LEFT is also what onCreateViewHolder falls back
     * to for any value other than TYPE_INTRO and TYPE_RIGHT.
     */
    private static final int TYPE_LEFT = 1001;
    private static final int TYPE_RIGHT = 1002;
    /**
     * Public; getItemViewType compares ChatMessage.getItemType() against it, and a match draws the
     * profile intro card whatever the message's other fields hold.
     */
    public static final int TYPE_INTRO = 1003;

    private Context mContext;
    /**
     * Held by reference, not copied; setData swaps the reference, and getItemCount treats null as
     * an empty list.
     */
    private ArrayList<ChatMessage> mList;

    /**
     * Each handler receives the holder's binding adapter position at click time, which is
     * RecyclerView.NO_POSITION if the row is no longer bound to this adapter.
     */
    private ItemClickListener onItemClickHandler;
    private ItemClickListener onRefuseCardHandler;
    private ItemClickListener onSendCardHandler;
    private ItemClickListener onChargeClickHandler;
    private ItemClickListener onChargeConfirmHandler;
    private ItemClickListener onJoinGroupHandler;
    private ItemClickListener onVoiceClickHandler;

    private ItemClickListener onAgreeLoverHandler;
    private ItemClickListener onRefuseLoverHandler;

    private ArrayList<GiftInfo2> giftList;

    /**
     * Together these mark which row's voice icon shows its playing image: only the row whose
     * position equals voicePos while showVoice is true.
     */
    private boolean showVoice;
    /**
     * Compared directly with the bind position, so it must be the adapter position of the voice
     * row; it is not adjusted when rows are inserted or removed.
     */
    private int voicePos;

    private UserInfo userInfo;

    /**
     * Stores the info and rebinds every row.
     */
    public void setUserInfo(UserInfo info) {
        this.userInfo = info;
        notifyDataSetChanged();
    }

    /**
     * Switches the voice icon of the row at pos to its playing image; the full
     * notifyDataSetChanged also returns any row that was playing before to its idle icon.
     */
    public void showVoice(int pos) {
        this.showVoice = true;
        this.voicePos = pos;
        notifyDataSetChanged();
    }

    /**
     * Returns every voice row to its idle icon; voicePos keeps its old value but is ignored while
     * showVoice is false.
     */
    public void hideVoice() {
        this.showVoice = false;
        notifyDataSetChanged();
    }

    /**
     * All handlers but the two lover handlers are called without a null check, so they must be
     * non-null. The lover handlers may be null. giftList must be non-null once a gift message is bound.
     */
    public ChatMessageAdapter4(Context mContext, ArrayList<ChatMessage> mList, ArrayList<GiftInfo2> giftList
            , ItemClickListener onItemClickHandler
            , ItemClickListener onRefuseCardHandler
            , ItemClickListener onSendCardHandler
            , ItemClickListener onChargeClickHandler
            , ItemClickListener onChargeConfirmHandler
            , ItemClickListener onJoinGroupHandler
            , ItemClickListener onVoiceClickHandler
            , ItemClickListener onAgreeLoverHandler
            , ItemClickListener onRefuseLoverHandler
    ) {
        // The lists are kept as given, so later changes to them show up on the next bind.
        this.mList = mList;
        this.mContext = mContext;
        this.onItemClickHandler = onItemClickHandler;
        this.onRefuseCardHandler = onRefuseCardHandler;
        this.onSendCardHandler = onSendCardHandler;
        this.onChargeClickHandler = onChargeClickHandler;
        this.onChargeConfirmHandler = onChargeConfirmHandler;
        this.onJoinGroupHandler = onJoinGroupHandler;
        this.onVoiceClickHandler = onVoiceClickHandler;
        this.onAgreeLoverHandler = onAgreeLoverHandler;
        this.onRefuseLoverHandler = onRefuseLoverHandler;
        this.giftList = giftList;
    }


    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Intro rows get their own holder; outgoing rows use one layout and everything else,
        // including unknown view types, uses the incoming layout, with both message layouts
        // sharing MyHolder and its view ids.
        switch (viewType) {
            case TYPE_INTRO:
                return new IntroViewHolder(LayoutInflater.from(mContext).inflate(R.layout.layout_novo9p, parent, false));
            case TYPE_RIGHT:
                return new MyHolder(LayoutInflater.from(mContext).inflate(R.layout.layout_yzg8w3, parent, false));
            default:
                return new MyHolder(LayoutInflater.from(mContext).inflate(R.layout.layout_4dj8i5, parent, false));
        }
    }

    @Override
    public int getItemViewType(int position) {
        // An intro item type wins over every other field of the message.
        ChatMessage bcf = mList.get(position);
        if (bcf.getItemType() == TYPE_INTRO) {
            return bcf.getItemType();
        }
        // A message counts as outgoing only when both the other party's avatar and nickname are
        // non-empty; if either is empty the row is drawn as incoming.
        if (StringUtils.isNotEmpty(bcf.getOtherAvatar())
                && StringUtils.isNotEmpty(bcf.getOtherNickName())) {
            //发出的消息，本机的头像，本机的名称
            return TYPE_RIGHT;
        }
        return TYPE_LEFT;
    }

    /**
     * Replaces the list reference and rebinds all rows; positions held elsewhere, such as
     * voicePos, are not remapped.
     */
    public void setData(ArrayList<ChatMessage> mList) {
        this.mList = mList;
        notifyDataSetChanged();
    }

    /**
     * Returns the name of the first gift whose id equals gid, or an empty string when none
     * matches; for example with ids 3 and 7 in the list, gid 7 gives the second gift's name and
     * gid 5 gives an empty string.
     */
    private String getGiftName(int gid) {
        for (int i = 0; i < giftList.size(); i++) {
            if (gid == giftList.get(i).getId()) {
                return giftList.get(i).getName();
            }
        }
        return "";
    }

    /**
     * Same linear lookup as getGiftName but returns the image path; an unmatched id yields an
     * empty string, which is still passed on to ImageUtils.showGiftImg.
     */
    private String getGiftIcon(int gid) {
        for (int i = 0; i < giftList.size(); i++) {
            if (gid == giftList.get(i).getId()) {
                return giftList.get(i).getImg();
            }
        }
        return "";
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
        // Computed once here, though the branches below call getItemViewType(i) again and get the
        // same value.
        int itemViewType = getItemViewType(i);

        // Final so the ClickableSpan created below can read ext9 from this message when it is
        // tapped.
        final ChatMessage bean = mList.get(i);
        if (itemViewType == TYPE_INTRO) {
            IntroViewHolder holder = (IntroViewHolder) viewHolder;
            holder.setViewData(bean);
            return;
        }


        // Holders are recycled, so views that only some message kinds show are hidden and the
        // voice click listener is cleared before every bind; each branch below turns back on only
        // what it needs.
        final MyHolder holder = (MyHolder) viewHolder;
        //语音的显示状态
        holder.layout_voice.setVisibility(View.GONE);
        holder.layout_voice.setOnClickListener(null);
        holder.mTvGiftContentTag.setVisibility(View.GONE);
        holder.mClLoverContainer.setVisibility(View.GONE);

        // Uses the same field as the outgoing test: when the other nickname is set the other
        // party's avatar is shown, otherwise the message's own avatar.
        String head;
        if (StringUtils.isNotEmpty(bean.getOtherNickName())) {
            head = bean.getOtherAvatar();
        } else {
            head = bean.getAvatar();
        }


        // The card texts below name the other party through getNickName, whichever side the row is
        // on.
        String name = bean.getNickName();
        // Avatar frame id: incoming rows use the frame carried on the message, outgoing rows use
        // the locally stored head effect, and a missing effect leaves it null for
        // AvatarFrameHelper.
        String cardLeft = null;
        if (getItemViewType(i) == TYPE_LEFT) {
            cardLeft = bean.getHeadId();
        } else {
            AppConfig2.EffectShop headData = GiftShopUtils.getHeadData(mContext);
            if (headData != null) {
                cardLeft = headData.getEffectId();
            }
        }

        // The avatar tap goes to onItemClickHandler on every message row, whatever kind of message
        // it holds.
        holder.item_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The handler receives the position at click time, not the bound one, so it stays
                // right after rows move.
                onItemClickHandler.onItemClick(holder.getBindingAdapterPosition());
            }
        });

        // Hidden by default; only the group invite branch shows it again.
        holder.item_confirm.setVisibility(View.GONE);

        String type = bean.getType();


        // Card messages are tested first, so a card type wins over any charge type or gift fields
        // on the same message; an empty type skips this branch.
        if (StringUtils.isNotEmpty(type) &&
                (type.equals("sendCardNormal") || type.equals("askCardNormal") || type.equals("askCardRefuse") || type.equals("askCardAgree"))) {
            //开播卡赠送
            holder.layout_normal.setVisibility(View.GONE);
            holder.layout_special.setVisibility(View.VISIBLE);
            holder.layout_charge.setVisibility(View.GONE);

            // Incoming rows handle all four card types.
            if (getItemViewType(i) == TYPE_LEFT) {
                switch (type) {
                    case "sendCardNormal":
                        holder.item_title2.setText("开播卡赠送");
                        // Without a card id, or when the id is not among the stored room cards,
                        // the generic gift sentence is shown instead of the card kind and days.
                        if (StringUtils.isEmpty(bean.getRoomCardId())) {
                            holder.item_title_sub.setText(String.format("好友%s给你赠送了一张开播卡", name));
                        } else {
                            RoomCard roomCard = getRoomCard(bean.getRoomCardId());
                            if (roomCard == null) {
                                holder.item_title_sub.setText(String.format("好友%s给你赠送了一张开播卡", name));
                            } else {
                                String desc = "";
                                // Card types three and seven map to a label; any other type leaves
                                // desc empty so the sentence carries no label. The card's time
                                // fills the days slot, so a card of type three with time 7 from A
                                // reads 好友A给你赠送了一张大厅开播卡(7天).
                                if (roomCard.getType().equals("three")) {
                                    desc = "大厅";
                                } else if (roomCard.getType().equals("seven")) {
                                    desc = "天使";
                                }
                                holder.item_title_sub.setText(String.format("好友%s给你赠送了一张%s开播卡(%d天)", name, desc, roomCard.getTime()));
                            }
                        }
                        holder.item_fun_left.setVisibility(View.GONE);
                        holder.item_fun_right.setVisibility(View.GONE);
                        holder.tv_status.setVisibility(View.GONE);
                        break;
                    case "askCardNormal":
                        holder.item_title2.setText("开播卡索要");
                        // A non-empty status means the request was already answered: 1 shows the
                        // refused label and any other value shows the agreed label, with both
                        // action buttons hidden.
                        if (StringUtils.isNotEmpty(bean.getTypeStatus())) {
                            holder.item_title_sub.setText(String.format("好友%s向你发起了开播卡索要，处理完成", name));
                            holder.item_fun_left.setVisibility(View.GONE);
                            holder.item_fun_right.setVisibility(View.GONE);
                            holder.tv_status.setVisibility(View.VISIBLE);
                            switch (bean.getTypeStatus()) {
                                case "1":
                                    holder.tv_status.setText("已拒绝");
                                    break;
                                default:
                                    holder.tv_status.setText("已同意");
                                    break;
                            }
                        } else {
                            // An unanswered request shows both buttons, and each one reports the
                            // click position to its own handler.
                            holder.item_title_sub.setText(String.format("好友%s向你发起了开播卡索要，待处理", name));
                            holder.item_fun_left.setVisibility(View.VISIBLE);
                            holder.item_fun_right.setVisibility(View.VISIBLE);
                            holder.tv_status.setVisibility(View.GONE);
                            holder.item_fun_left.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Left button refuses the request, right button sends the card.
                                    onRefuseCardHandler.onItemClick(holder.getBindingAdapterPosition());
                                }
                            });
                            holder.item_fun_right.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    onSendCardHandler.onItemClick(holder.getBindingAdapterPosition());
                                }
                            });
                        }
                        break;
                    // Both of these types describe the result of a request the local user sent, so
                    // they show a fixed status line and no buttons.
                    case "askCardRefuse":
                        holder.item_title2.setText("开播卡索要");
                        holder.item_title_sub.setText(String.format("你向好友%s发起了开播卡索要，对方已拒绝", name));
                        holder.item_fun_left.setVisibility(View.GONE);
                        holder.item_fun_right.setVisibility(View.GONE);
                        holder.tv_status.setVisibility(View.VISIBLE);
                        holder.tv_status.setText("对方拒绝了你的索要");
                        break;
                    case "askCardAgree":
                        holder.item_title2.setText("开播卡索要");
                        holder.item_title_sub.setText(String.format("你向好友%s发起了开播卡索要，对方已同意", name));
                        holder.item_fun_left.setVisibility(View.GONE);
                        holder.item_fun_right.setVisibility(View.GONE);
                        holder.tv_status.setVisibility(View.VISIBLE);
                        holder.tv_status.setText("对方同意了你的索要");
                        break;
                }
            } else {
                // Outgoing rows handle only sendCardNormal and askCardNormal; askCardRefuse or
                // askCardAgree on an outgoing row changes nothing beyond the layout switch above.
                switch (type) {
                    case "sendCardNormal":
                        holder.item_title2.setText("开播卡赠送");
                        // getRoomCard returns null for an empty or unmatched id, which selects the
                        // generic sentence.
                        RoomCard roomCard = getRoomCard(bean.getRoomCardId());
                        if (roomCard == null) {
                            holder.item_title_sub.setText(String.format("你向好友%s赠送了一张开播卡", name));
                        } else {
                            String desc = "";
                            if (roomCard.getType().equals("three")) {
                                desc = "大厅";
                            } else if (roomCard.getType().equals("seven")) {
                                desc = "天使";
                            }
                            holder.item_title_sub.setText(String.format("你向好友%s赠送了一张%s开播卡(%d天)", name, desc, roomCard.getTime()));
                        }
                        holder.item_fun_left.setVisibility(View.GONE);
                        holder.item_fun_right.setVisibility(View.GONE);
                        holder.tv_status.setVisibility(View.GONE);
                        break;
                    case "askCardNormal":
                        holder.item_title2.setText("开播卡索要");
                        // An outgoing request always shows the waiting sentence with no status
                        // line and no buttons.
                        holder.item_title_sub.setText(String.format("你向好友%s发起了开播卡索要，请等待对方确认", name));
                        holder.item_fun_left.setVisibility(View.GONE);
                        holder.item_fun_right.setVisibility(View.GONE);
                        holder.tv_status.setVisibility(View.GONE);
                        break;
                }
            }
        } else if (StringUtils.isNotEmpty(bean.getChargeType())) {
            //充值信息
            holder.layout_normal.setVisibility(View.GONE);
            holder.layout_special.setVisibility(View.GONE);
            holder.layout_charge.setVisibility(View.VISIBLE);

            // Each charge state sets the visibility of the charge sub-views it uses, because a
            // holder may have shown another state before: 1 is a request from the local user, 2 is
            // an offer from the other side with an amount to pick, 3 is the other side's
            // confirmation with point and amount, and 4 is the completed transfer.
            switch (bean.getChargeType()) {
                case "1":
                    holder.layout_charge_end.setVisibility(View.GONE);
                    holder.item_charge_title.setText("充值玫瑰");
                    // State 1 shows only the title and the name line, with no amount and no
                    // button.
                    holder.item_charge_name.setText(String.format("你向%s发起了玫瑰充值，请等待对方确认", bean.getNickName()));
                    holder.item_charge_name.setVisibility(View.VISIBLE);
                    holder.layout_charge_point.setVisibility(View.GONE);
                    holder.layout_charge_heart.setVisibility(View.GONE);
                    holder.item_charge_count.setVisibility(View.GONE);
                    holder.item_charge_confirm.setVisibility(View.GONE);
                    break;
                case "2":
                    holder.layout_charge_end.setVisibility(View.GONE);
                    holder.item_charge_title.setText("充值玫瑰");
                    // State 2 shows the tappable amount and the confirm button; the amount text is
                    // the message's charge amount string.
                    holder.item_charge_name.setText(String.format("%s代理向你发起了玫瑰充值，请选择需要的档位", bean.getNickName()));
                    holder.item_charge_name.setVisibility(View.VISIBLE);
                    holder.layout_charge_point.setVisibility(View.GONE);
                    holder.layout_charge_heart.setVisibility(View.GONE);
                    holder.item_charge_count.setVisibility(View.VISIBLE);
                    holder.item_charge_confirm.setVisibility(View.VISIBLE);
                    holder.item_charge_count.setText(bean.getChargeAmount());
                    // A non-empty looker id marks the offer as already confirmed, so the button
                    // shows the confirmed label and no listeners are attached in this bind.
                    if (StringUtils.isEmpty(bean.getLookerId())) {
                        holder.item_charge_confirm.setText("确认");
                        holder.item_charge_count.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Tapping the amount goes to the charge click handler and the confirm
                                // button to the charge confirm handler. In state "3" the confirm
                                // button goes to the charge click handler instead.
                                onChargeClickHandler.onItemClick(holder.getBindingAdapterPosition());
                            }
                        });
                        holder.item_charge_confirm.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                onChargeConfirmHandler.onItemClick(holder.getBindingAdapterPosition());
                            }
                        });
                    } else {
                        holder.item_charge_confirm.setText("已确认");
                    }
                    break;
                case "3":
                    holder.layout_charge_end.setVisibility(View.GONE);
                    // Point and amount are shown as the raw strings carried on the message.
                    holder.item_charge_point.setText(bean.getChargePoint());
                    holder.item_charge_heart.setText(bean.getChargeAmount());
                    holder.item_charge_title.setText("对方已确认");
                    holder.item_charge_name.setVisibility(View.GONE);
                    holder.layout_charge_point.setVisibility(View.VISIBLE);
                    holder.layout_charge_heart.setVisibility(View.VISIBLE);
                    holder.item_charge_count.setVisibility(View.GONE);
                    holder.item_charge_confirm.setVisibility(View.VISIBLE);
                    if (StringUtils.isNotEmpty(bean.getLookerId())) {
                        holder.item_charge_confirm.setText("已确认");
                    } else {
                        holder.item_charge_confirm.setText("确认");
                        holder.item_charge_confirm.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                onChargeClickHandler.onItemClick(holder.getBindingAdapterPosition());
                            }
                        });
                    }
                    break;
                case "4":
                    // Only this state shows the end panel, with the transferred amount in
                    // item_charge_point_end.
                    holder.item_charge_title.setText("已划拨");
                    holder.layout_charge_end.setVisibility(View.VISIBLE);
                    holder.item_charge_point_end.setText(bean.getChargeAmount());
                    holder.item_charge_name.setVisibility(View.VISIBLE);
                    holder.item_charge_name.setText(String.format("%s已向您的账户划拨玫瑰", bean.getNickName()));
                    holder.layout_charge_point.setVisibility(View.GONE);
                    holder.layout_charge_heart.setVisibility(View.GONE);
                    holder.item_charge_count.setVisibility(View.GONE);
                    holder.item_charge_confirm.setVisibility(View.GONE);
                    break;
            }
        } else {
            // Plain message layout: the gift panel and the text start hidden so that only the
            // matching branch below shows its part.
            holder.layout_normal.setVisibility(View.VISIBLE);
            holder.layout_special.setVisibility(View.GONE);
            holder.layout_charge.setVisibility(View.GONE);

            holder.layout_gift.setVisibility(View.GONE);
            holder.tv_content.setVisibility(View.GONE);

            // A gift row needs both a non-zero gift id and a non-empty amount; if either is
            // missing the message falls through to the invite, voice, lover or text checks.
            if (bean.getGiftId() != 0 && StringUtils.isNotEmpty(bean.getGiftAmount())) {
                //礼物消息
                if (getItemViewType(i) == TYPE_RIGHT) {
                    // Outgoing gift rows get their own bubble background; incoming gift rows show
                    // the message content as a tag when it is non-empty.
                    holder.layout_normal.setBackgroundResource(R.drawable.res_qtn7ihmc);
                } else { //接收到礼物消息时显示标签语
                    if (StringUtils.isNotEmpty(bean.getContent())) {
                        holder.mTvGiftContentTag.setVisibility(View.VISIBLE);
                        holder.mTvGiftContentTag.setText(bean.getContent());
                    }
                }
                holder.layout_gift.setVisibility(View.VISIBLE);
                // The colored span runs from index 3, just after the three-character prefix, up to
                // the full-width comma, covering name and amount: with name 玫瑰 and amount 5 the
                // text is 送给你玫瑰*5，希望你能喜欢 and indices 3 to 7 cover 玫瑰*5. An unknown gift id leaves
                // the name empty, so the span covers only *5.
                String txt = String.format("送给你%s*%s，希望你能喜欢", getGiftName(bean.getGiftId()), bean.getGiftAmount());
                StringUtils.setSpanColor(holder.item_gift_detail, txt, 3, txt.indexOf("，"), Color.parseColor("#FF3366"));
                ImageUtils.showGiftImg(mContext, getGiftIcon(bean.getGiftId()), holder.item_gift_icon, true);
            } else if (bean.getContent() != null && bean.getContent().equals("【群组邀请】")) {
                holder.item_confirm.setVisibility(View.VISIBLE);
                holder.tv_content.setVisibility(View.VISIBLE);
                // A non-empty looker id marks the invite as already joined; otherwise the label
                // depends on the gender value stored in preferences, where the value 2 shows the
                // label without the rose cost.
                if (StringUtils.isNotEmpty(bean.getLookerId())) {
                    holder.item_confirm.setText("已加入");
                } else {
                    if (SpUtils.getInt(mContext, "userGender") == 2) {
                        holder.item_confirm.setText("同意");
                    } else {
                        holder.item_confirm.setText("同意(20玫瑰)");
                    }

                }
                // The group id is split on four underscores, and exactly three parts put the
                // middle one into the text as the group name, so a____Team____b yields Team; any
                // other part count shows the sentence without a name.
                String[] strArr = bean.getGid().split("____");
                if (strArr.length == 3) {
                    holder.tv_content.setText(String.format("邀请你加入群组%s", strArr[1]));
                } else {
                    holder.tv_content.setText("邀请你加入群组");
                }
                // The join handler is attached even when the button already shows the joined
                // label.
                holder.item_confirm.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onJoinGroupHandler.onItemClick(holder.getBindingAdapterPosition());
                    }
                });
            } else {
                // Any other non-empty type lands here: voice, a lover type, or an unknown type
                // that shows the placeholder text.
                if (StringUtils.isNotEmpty(type)) {
                    // 语音 || 情侣消息
                    if (getItemViewType(i) == TYPE_RIGHT) {
                        // Outgoing voice, lover and unknown-type rows use the same bubble
                        // background as outgoing text rows.
                        holder.layout_normal.setBackgroundResource(R.drawable.res_kbugqmqx);
                    }
                    holder.tv_content.setVisibility(View.VISIBLE);
                    // Voice rows keep the text view visible but empty beside the voice icon; the
                    // icon picks a playing or idle image per side, and only the row at voicePos
                    // shows playing while showVoice is set.
                    if ("voice".equals(type)) {
                        holder.layout_voice.setVisibility(View.VISIBLE);
                        holder.tv_content.setText("");
                        if (showVoice && i == voicePos) {
                            if (getItemViewType(i) == TYPE_LEFT) {
                                ImageUtils.showImg(mContext, R.mipmap.res_pseksfd9, holder.item_voice, false);
                            } else {
                                ImageUtils.showImg(mContext, R.mipmap.res_yvu2bg0s, holder.item_voice, false);
                            }
                        } else {
                            if (getItemViewType(i) == TYPE_LEFT) {
                                ImageUtils.showImg(mContext, R.mipmap.res_5gp3idas, holder.item_voice, false);
                            } else {
                                ImageUtils.showImg(mContext, R.mipmap.res_kxh64w9m, holder.item_voice, false);
                            }
                        }
                        // Set again on each bind because the reset at the top of the method
                        // cleared it.
                        holder.layout_voice.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                onVoiceClickHandler.onItemClick(holder.getBindingAdapterPosition());
                            }
                        });
                    } else if (ImMessageHelper.isLoverMessage(type)) {
                        // ImMessageHelper decides which types count as lover messages; only the
                        // four types in the switch fill the card, and any other lover type just
                        // shows the container.
                        holder.mClLoverContainer.setVisibility(View.VISIBLE);
                        holder.tv_content.setText("");
                        switch (type) {
                            case "loverSendUnlock":
                                holder.mGroupMessageBtn.setVisibility(View.GONE);
                                holder.mGroupMessageLover.setVisibility(View.GONE);
                                holder.mTvLoverTitle.setText(String.format("你成功与%s解除了情侣关系", bean.getNickName()));
                                break;
                            // Status ext8 is 1 for waiting, 2 for accepted with the relation name
                            // and 3 for refused, and other values set no result text; ext7 is the
                            // gift name quoted in the content line.
                            case "loverSendApply":
                                // The relation word falls back to the default 情侣 when the message
                                // carries no lover name.
                                String loverText = StringUtils.isNotEmpty(bean.getLoverName()) ? bean.getLoverName() : "情侣";
                                holder.mTvLoverTitle.setText(String.format("申请与%s结为%s", bean.getNickName(), loverText));
                                holder.mTvLoverContent.setText(String.format("已成功赠送'%s'情侣礼物给Ta", bean.getExt7()));
                                holder.mGroupMessageBtn.setVisibility(View.GONE);
                                holder.mGroupMessageLover.setVisibility(View.VISIBLE);
                                if ("1".equals(bean.getExt8())) {
                                    holder.mTvLoverResult.setText("等待对方同意中...");
                                } else if ("2".equals(bean.getExt8())) {
                                    String loveText = StringUtils.isNotEmpty(bean.getLoverName()) ? bean.getLoverName() : "情侣";
                                    holder.mTvLoverResult.setText(String.format("恭喜成功结为%s！", loveText));
                                } else if ("3".equals(bean.getExt8())) {
                                    holder.mTvLoverResult.setText("很遗憾，对方拒绝了！");
                                }
                                break;
                            // Only status 1 shows the button group, so agree and refuse can be
                            // tapped; statuses 2 to 4 hide it and show a result label instead.
                            case "loverReceiveApply":
                                holder.mTvLoverTitle.setText(bean.getNickName());
                                String text = StringUtils.isNotEmpty(bean.getLoverName()) ? bean.getLoverName() : "情侣";
                                holder.mTvLoverContent.setText(String.format("赠送了'%s'情侣礼物给你，申请和你结为%s", bean.getExt7(), text));
                                if ("1".equals(bean.getExt8())) {
                                    holder.mGroupMessageBtn.setVisibility(View.VISIBLE);
                                    holder.mGroupMessageLover.setVisibility(View.VISIBLE);
                                    holder.mTvLoverResult.setText("");
                                } else if ("2".equals(bean.getExt8())) {
                                    holder.mGroupMessageBtn.setVisibility(View.GONE);
                                    holder.mGroupMessageLover.setVisibility(View.VISIBLE);
                                    holder.mTvLoverResult.setText("已同意");
                                } else if ("3".equals(bean.getExt8())) {
                                    holder.mGroupMessageBtn.setVisibility(View.GONE);
                                    holder.mGroupMessageLover.setVisibility(View.VISIBLE);
                                    holder.mTvLoverResult.setText("已拒绝");
                                } else if ("4".equals(bean.getExt8())) {
                                    holder.mGroupMessageBtn.setVisibility(View.GONE);
                                    holder.mGroupMessageLover.setVisibility(View.VISIBLE);
                                    holder.mTvLoverResult.setText("对方已有情侣");
                                }
                                break;
                            case "loverReceiveUnlock":
                                holder.mGroupMessageBtn.setVisibility(View.GONE);
                                holder.mGroupMessageLover.setVisibility(View.GONE);
                                String msg = String.format("%s成功于%s主动与你解除了情侣关系", bean.getNickName(), StringUtils.formatChineseDate(bean.getTime()));
                                holder.mTvLoverTitle.setText(msg);
                                break;
                        }
                    } else {
                        holder.tv_content.setText("{未知的消息类型}");
                    }

                } else {
                    //文本消息
                    if (getItemViewType(i) == TYPE_RIGHT) {
                        // Outgoing text rows get the outgoing bubble background; incoming rows
                        // keep the layout's own.
                        holder.layout_normal.setBackgroundResource(R.drawable.res_kbugqmqx);
                    }
                    holder.tv_content.setVisibility(View.VISIBLE);
                    // An empty content falls back to the unknown-type placeholder; only messages
                    // whose sender id is 10000 get link or HTML handling, and all others show the
                    // text as is.
                    String text = bean.getContent();
                    if (StringUtils.isNotEmpty(text)) {
                        //特殊处理后台使用10000给用户发送消息情况
                        if ("10000".equals(bean.getSendId())) {
                            if (StringUtils.isNotEmpty(bean.getExt9())) {
                                // The suffix 点击查看> is five characters long, so both spans cover
                                // exactly that suffix: for a text of length 10 they run from 10 to
                                // 15.
                                SpannableString content = new SpannableString(text + "点击查看>");
                                content.setSpan(new ForegroundColorSpan(Color.parseColor("#E3292A")), text.length(), text.length() + 5, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                                ClickableSpan clickSpan = new ClickableSpan() {
                                    @Override
                                    public void onClick(@NonNull View widget) {
                                        // Opens the page whose address is read from ext9 of the
                                        // message captured at bind time.
                                        WebPageActivity.startActivity(mContext, bean.getExt9());
                                    }

                                    @Override
                                    public void updateDrawState(@NonNull TextPaint ds) {
                                        // A ClickableSpan repaints its own range with the link
                                        // color, so the color is set here as well; without this
                                        // the suffix would take the TextView's default link color
                                        // and underline.
                                        super.updateDrawState(ds);
                                        ds.setColor(Color.parseColor("#E3292A")); // 这个就是设置超链接的颜色
                                        ds.setUnderlineText(false);   // 这个就是设置超链接要不要下划线
                                        ds.clearShadowLayer();   //去除阴影部分
                                    }
                                };
                                content.setSpan(clickSpan, text.length(), text.length() + 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                                holder.tv_content.setText(content);
                                // LinkMovementMethod is what routes taps on the text to the
                                // ClickableSpan; without it the suffix would not react.
                                holder.tv_content.setMovementMethod(LinkMovementMethod.getInstance());
                            } else {
                                // The pattern matches the two characters backslash and n, not a
                                // newline character, so escaped line breaks in the text become br
                                // tags before the text is parsed as HTML.
                                String strAgreement = text.replaceAll("\\\\n", "<br>");
                                holder.tv_content.setText(Html.fromHtml(strAgreement));
                            }
                        } else {
                            holder.tv_content.setText(text);
                        }
                    } else {
                        holder.tv_content.setText("{未知的消息类型}");
                    }
                }

            }

        }

        // Avatar values starting with http are loaded as given, and other values are treated as
        // paths under AppConfig.CND_AVATAR. With no avatar, one of two placeholders is chosen by
        // gender, the value 2 picking the first.
        if (StringUtils.isNotEmpty(head)) {
            if (head.startsWith("http")) {
                ImageUtils.showImg(mContext, head, holder.item_icon, true);
            } else {
                ImageUtils.showImg(mContext, AppConfig.CND_AVATAR + head, holder.item_icon, true);
            }
        } else {
            if (bean.getGender() == 2) {
                ImageUtils.showImg(mContext, R.mipmap.res_ijsd0dov, holder.item_icon, true);
            } else {
                ImageUtils.showImg(mContext, R.mipmap.res_tri192z8, holder.item_icon, true);
            }
        }

        // Applies the frame chosen above to the frame view on both sides; cardLeft may be null
        // here.
        AvatarFrameHelper.setAvatarImageFrameData(mContext, cardLeft, holder.itemViewRightFrame);

        // The time label shows only when the message asks for it and carries a positive time.
        if (bean.getTimeShow() && bean.getTime() > 0) {
            holder.item_time.setVisibility(View.VISIBLE);
            holder.item_time.setText(StringUtils.getChatDistance(bean.getTime()));
        } else {
            holder.item_time.setVisibility(View.GONE);
        }

        // The tag view is visible on the last position only.
        if (i == mList.size() - 1) {
            holder.item_tag.setVisibility(View.VISIBLE);
        } else {
            holder.item_tag.setVisibility(View.GONE);
        }

        // Set on every message row whether or not the lover buttons are visible; the lover handlers
        // are optional, so each is null-checked.
        holder.mTvLoverAgree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onAgreeLoverHandler != null) {
                    onAgreeLoverHandler.onItemClick(holder.getBindingAdapterPosition());
                }
            }
        });
        holder.mTvLoverRefuse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onRefuseLoverHandler != null) {
                    onRefuseLoverHandler.onItemClick(holder.getBindingAdapterPosition());
                }
            }
        });
    }

    /**
     * Reads the room card list saved as a JSON array string under key_room_card, decodes each
     * element with Gson and returns the first card whose id, as a string, equals the given id. Any
     * exception, such as a missing or malformed string, is printed and treated as not found, as is
     * a null or empty id. The list is parsed again on every call.
     */
    private RoomCard getRoomCard(String id) {
        try {
            String msg = SpUtils.getString(mContext, "key_room_card");
            JSONArray arr = new JSONArray(msg);
            Gson gson = new Gson();
            for (int i = 0; i < arr.length(); i++) {
                RoomCard roomCard = gson.fromJson(arr.get(i).toString(), RoomCard.class);
                if (String.valueOf(roomCard.getId()).equals(id)) {
                    return roomCard;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public int getItemCount() {
        // Null-safe because setData may store a null list.
        return mList == null ? 0 : mList.size();
    }

    /**
     * Holds the views of both the incoming and outgoing layouts, each looked up once here; the
     * bind code uses them without null checks, so both layouts need every id.
     */
    static class MyHolder extends RecyclerView.ViewHolder {
        ImageView item_icon;
        ImageView itemViewRightFrame;
        ImageView item_gift_icon;
        ImageView item_voice;
        View item_tag;
        TextView item_time;
        TextView tv_content;
        TextView item_gift_detail;
        TextView mTvGiftContentTag;

        View layout_gift;
        View layout_normal;

        // 特殊消息的框架
        View layout_special;
        TextView item_title_sub;
        View item_fun_left;
        View item_fun_right;
        TextView tv_status;
        // 特殊消息结束

        // 充值消息体
        View layout_charge;
        TextView item_charge_title;
        TextView item_charge_name;
        View layout_charge_point;
        TextView item_charge_point;
        View layout_charge_heart;
        TextView item_charge_heart;
        TextView item_charge_count;
        Button item_charge_confirm;
        View layout_charge_end;
        TextView item_charge_point_end;

        TextView item_title2;
        TextView item_confirm;
        View layout_voice;

        //情侣消息
        Group mGroupMessageBtn;
        Group mGroupMessageLover;
        ConstraintLayout mClLoverContainer;
        TextView mTvLoverTitle;
        TextView mTvLoverContent;
        TextView mTvLoverResult;
        TextView mTvLoverRefuse;
        TextView mTvLoverAgree;

        /**
         * Private; only the enclosing adapter creates these holders, from onCreateViewHolder.
         */
        private MyHolder(@NonNull View itemView) {
            super(itemView);
            item_icon = itemView.findViewById(R.id.item_icon);
            itemViewRightFrame = itemView.findViewById(R.id.item_icon_frame);
            item_gift_icon = itemView.findViewById(R.id.item_gift_icon);
            item_voice = itemView.findViewById(R.id.item_voice);
            item_tag = itemView.findViewById(R.id.item_tag);
            item_time = itemView.findViewById(R.id.item_time);
            tv_content = itemView.findViewById(R.id.tv_content);
            item_gift_detail = itemView.findViewById(R.id.item_gift_detail);
            layout_gift = itemView.findViewById(R.id.layout_gift);
            layout_normal = itemView.findViewById(R.id.layout_normal);
            layout_special = itemView.findViewById(R.id.layout_special);
            item_title_sub = itemView.findViewById(R.id.item_title_sub);
            item_fun_left = itemView.findViewById(R.id.item_fun_left);
            item_fun_right = itemView.findViewById(R.id.item_fun_right);
            tv_status = itemView.findViewById(R.id.tv_status);
            item_title2 = itemView.findViewById(R.id.item_title2);
            item_confirm = itemView.findViewById(R.id.item_confirm);
            layout_voice = itemView.findViewById(R.id.layout_voice);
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
            mTvGiftContentTag = itemView.findViewById(R.id.tv_msgGiftTag);
            mClLoverContainer = itemView.findViewById(R.id.cl_message_loverContainer);
            mGroupMessageLover = itemView.findViewById(R.id.group_messageLover);
            mGroupMessageBtn = itemView.findViewById(R.id.group_messageLover_btn);
            mTvLoverTitle = itemView.findViewById(R.id.tv_messageLover_title);
            mTvLoverContent = itemView.findViewById(R.id.tv_messageLover_content);
            mTvLoverResult = itemView.findViewById(R.id.tv_messageLover_result);
            mTvLoverRefuse = itemView.findViewById(R.id.tv_messageLover_refuse);
            mTvLoverAgree = itemView.findViewById(R.id.tv_messageLover_agree);
        }
    }


    /**
     * 显示人员简要信息
     */
    static class IntroViewHolder extends RecyclerView.ViewHolder {

        ImageView item_icon;
        TextView nick_name_tv;
        TextView sub_title_tv;

        RecyclerView rlv;
        ImageAdapter picAdapter;

        public IntroViewHolder(@NonNull View itemView) {
            super(itemView);
            item_icon = itemView.findViewById(R.id.item_icon);
            nick_name_tv = itemView.findViewById(R.id.nick_name_tv);
            sub_title_tv = itemView.findViewById(R.id.sub_title_tv);
            rlv = itemView.findViewById(R.id.rlv);
            // Four columns, matching the cap of four pictures in setViewData.
            rlv.setLayoutManager(new GridLayoutManager(itemView.getContext(), 4));
            picAdapter = new ImageAdapter();
            rlv.setAdapter(picAdapter);
            // Returning true consumes each touch that reaches this listener, and a finger lift
            // opens the profile of the bound user, the same target as the row click below.
            rlv.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (response != null && event.getAction() == MotionEvent.ACTION_UP) {
                        UserDetailActivity.startActivity(itemView.getContext(), response.getUid());
                    }
                    return true;
                }
            });
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clicks before any UserInfo has been bound do nothing.
                    if (response == null) return;
                    UserDetailActivity.startActivity(itemView.getContext(), response.getUid());
                }
            });
        }


        /**
         * Prefixes every entry that does not start with http and keeps the rest unchanged, so
         * a.jpg becomes prefix plus a.jpg; a null or empty list gives an empty result.
         */
        private ArrayList<String> getList(List<String> list, String prefix) {
            ArrayList<String> res = new ArrayList<>();
            if (list != null && !list.isEmpty()) {
                for (String str : list) {
                    if (!str.startsWith("http")) {
                        res.add(prefix + str);
                    } else {
                        res.add(str);
                    }
                }
            }
            return res;
        }

        /**
         * The user bound last, read by both click paths; it is only replaced when a message
         * carries a UserInfo, so a message with other data leaves the previous user in place.
         */
        private UserInfo response;

        /**
         * Fills the card only when the message's data object is a UserInfo; otherwise no view is
         * touched.
         */
        public void setViewData(ChatMessage bcf) {
            if (bcf.getDataObj() instanceof UserInfo) {
                UserInfo info = (UserInfo) bcf.getDataObj();
                response = info;
                if (StringUtils.isEmpty(info.getDeclaration())) {
                    sub_title_tv.setText("我想找一个有缘的异性，快来联系我吧～");
                } else {
                    sub_title_tv.setText(info.getDeclaration());
                }

                ArrayList<String> datas = null;
                // Pictures come from the avatar list without its first entry, which is used as the
                // head image below, or, when there is at most one avatar, from the trend pictures;
                // for example six avatars give five extra pictures.
                if (info.getAvatar() != null && info.getAvatar().size() > 1) {
                    datas = getList(info.getAvatar().subList(1, info.getAvatar().size()), AppConfig.CND_AVATAR_MID);
                } else if (info.getTrendInfo() != null && info.getTrendInfo().getPictures() != null) {
                    datas = getList(info.getTrendInfo().getPictures(), AppConfig.CND_TREND);
                }
                if (datas != null && datas.size() > 0) {
                    rlv.setVisibility(View.VISIBLE);
                    // At most four pictures are passed on, filling one row of the four-column
                    // grid; with five extras only the first four are shown.
                    if (datas.size() > 4) {
                        picAdapter.setNewData(datas.subList(0, 4));
                    } else {
                        picAdapter.setNewData(datas);
                    }
                } else {
                    rlv.setVisibility(View.GONE);
                }

                // The title is the nickname, two spaces, then the age with 岁, ·height with cm and
                // ·profession, each part only when non-empty: nickname A, age 25, height 165 and
                // no profession give A  25岁·165cm.
                StringBuilder title = new StringBuilder();
                title.append(info.getNickName() + "  ");
                if (StringUtils.isNotEmpty(info.getAge())) {
                    title.append(info.getAge());
                    title.append("岁");
                }
                if (StringUtils.isNotEmpty(info.getHeight())) {
                    title.append("·");
                    title.append(info.getHeight());
                    title.append("cm");
                }
                if (StringUtils.isNotEmpty(info.getProfession())) {
                    title.append("·");
                    title.append(info.getProfession());
                }
                nick_name_tv.setText(title.toString());

                // The first avatar entry is loaded like the message rows: as given when it starts
                // with http, under CND_AVATAR otherwise, and a gender placeholder from the message
                // when it is absent.
                String head = null;
                if (info.getAvatar() != null && info.getAvatar().size() > 0) {
                    head = info.getAvatar().get(0);
                }
                if (StringUtils.isNotEmpty(head)) {
                    if (head.startsWith("http")) {
                        ImageUtils.showImg(item_icon.getContext(), head, item_icon, true);
                    } else {
                        ImageUtils.showImg(item_icon.getContext(), AppConfig.CND_AVATAR + head, item_icon, true);
                    }
                } else {
                    if (bcf.getGender() == 2) {
                        ImageUtils.showImg(item_icon.getContext(), R.mipmap.res_ijsd0dov, item_icon, true);
                    } else {
                        ImageUtils.showImg(item_icon.getContext(), R.mipmap.res_tri192z8, item_icon, true);
                    }
                }
            }

        }
    }
}
