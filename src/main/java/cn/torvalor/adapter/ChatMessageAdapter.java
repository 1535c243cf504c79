/*
 * Binds a list of chat messages to rows in one of three layouts, chosen by each message's gravity
 * value. Left and right rows share one holder that shows avatar, name, role, time, gender and VIP
 * views, while any other value gets a plain centered text row. getItemViewType returns the
 * gravity, onCreateViewHolder inflates the matching layout, and onBindViewHolder casts the holder
 * by that same value, so these three must stay in step. Left rows take their VIP level and head
 * frame from the message, while right rows read them from stored preferences and GiftShopUtils.
 * Taps on a row's avatar reach the supplied ItemClickListener with the row position.
 */
package cn.torvalor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cl.base.AppConfig2;
import cl.app.utils.SpUtils;
import cl.app.utils.StringUtils;

import cn.torvalor.ItemClickListener;
import cn.torvalor.bean.ChatMessage3;
import cn.torvalor.utils.GiftShopUtils;
import cn.torvalor.utils.AppConfig;
import cn.torvalor.utils.ImageUtils;

import com.ixvafen.qianshou.R;

import org.json.JSONObject;

import java.util.ArrayList;

/**
 * 消息列表
 */
public class ChatMessageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * These values are compared directly with ChatMessage3.getGravity(), which doubles as the view
     * type. Only 1001 and 1003 get the full row layout; 1002 or any unlisted value falls through
     * to the centered layout.
     */
    public static final int GRIVATE_LEFT = 1001;//左
    public static final int GRIVATE_CENTER = 1002;//中
    public static final int GRIVATE_RIGHT = 1003;//右
    /**
     * Held by reference and not copied. setData swaps it and rebinds every row, and a null list
     * counts as zero rows.
     */
    private ArrayList<ChatMessage3> mList;
    private Context mContext;
    private ItemClickListener onItemClickHandler;

    public ChatMessageAdapter(Context context, ArrayList<ChatMessage3> list, ItemClickListener onItemClickHandler) {
        this.mList = list;
        this.mContext = context;
        this.onItemClickHandler = onItemClickHandler;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Left and right share MyHolder but inflate different layouts. Every other type, including
        // GRIVATE_CENTER, gets a HeaderHolder, which matches the cast in onBindViewHolder's else
        // branch.
        switch (viewType) {
            case GRIVATE_LEFT:
                return new MyHolder(LayoutInflater.from(mContext).inflate(R.layout.item_chat_left, parent, false));
            case GRIVATE_RIGHT:
                return new MyHolder(LayoutInflater.from(mContext).inflate(R.layout.item_chat_right, parent, false));
        }
        return new HeaderHolder(LayoutInflater.from(mContext).inflate(R.layout.item_chat_center, parent, false));
    }

    /**
     * Replaces the whole list and redraws every row, without per-item change events.
     */
    public void setData(ArrayList<ChatMessage3> list) {
        this.mList = list;
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // Only called for positions below getItemCount, so a null list never reaches this call.
        return mList.get(position).getGravity();
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        final ChatMessage3 data = mList.get(position);
        int type = getItemViewType(position);
        // The full-row branch. Its type check mirrors onCreateViewHolder, so the cast to MyHolder
        // matches the holder that was inflated.
        if (type == GRIVATE_LEFT || type == GRIVATE_RIGHT) {
            final MyHolder myHolder = (MyHolder) holder;
            switch (getItemViewType(position)) {
                case GRIVATE_LEFT:
                    // Left rows take the VIP level from the message. Only "vip3", "vip7" and
                    // "vip30" load images, and only those make the tags visible below.
                    if (StringUtils.isNotEmpty(data.getVipType())) {
                        switch (data.getVipType()) {
                            case "vip3":
                                ImageUtils.showImg(mContext, R.mipmap.img_vip_tag1, myHolder.item_icon_tag, false);
                                ImageUtils.showImg(mContext, R.mipmap.vip_tag1, myHolder.item_vip_tag, false);
                                break;
                            case "vip7":
                                ImageUtils.showImg(mContext, R.mipmap.img_vip_tag2, myHolder.item_icon_tag, false);
                                ImageUtils.showImg(mContext, R.mipmap.vip_tag2, myHolder.item_vip_tag, false);
                                break;
                            case "vip30":
                                ImageUtils.showImg(mContext, R.mipmap.img_vip_tag3, myHolder.item_icon_tag, false);
                                ImageUtils.showImg(mContext, R.mipmap.vip_tag3, myHolder.item_vip_tag, false);
                                break;
                        }
                    }
                    // The head id is looked up in the gift shop data. The "pic" field of the
                    // returned JSON is then drawn as an effect image over the avatar.
                    if (StringUtils.isNotEmpty(data.getHeadId())) {
                        //头像
                        JSONObject jsonObject = GiftShopUtils.getShopBean(mContext, data.getHeadId());
                        String pic = jsonObject.optString("pic");
                        ImageUtils.showEffectImg(mContext, pic, myHolder.item_icon_avatar, false);
                    }
                    // All three badges are hidden first, so a recycled holder never keeps badges
                    // from an earlier message. The checks after this re-show only what this
                    // message needs.
                    myHolder.item_icon_tag.setVisibility(View.GONE);//VIP标识
                    myHolder.item_vip_tag.setVisibility(View.GONE);//VIP标识
                    myHolder.item_icon_avatar.setVisibility(View.GONE);//头像配置
                    if ("vip3".equals(data.getVipType()) || "vip7".equals(data.getVipType()) || "vip30".equals(data.getVipType())) {
                        myHolder.item_icon_tag.setVisibility(View.VISIBLE);//VIP标识
                        myHolder.item_vip_tag.setVisibility(View.VISIBLE);
                    }
                    // The avatar frame shows only when a head id is set and its frame was loaded.
                    if (StringUtils.isNotEmpty(data.getHeadId())) {
                        myHolder.item_icon_avatar.setVisibility(View.VISIBLE);
                    }
                    break;
                case GRIVATE_RIGHT:
                    // Right rows ignore the message's own VIP field and use the value stored under
                    // "key_vip_tag", so every right row shows the same tag.
                    String vipType = SpUtils.getString(mContext, "key_vip_tag");
                    if (StringUtils.isNotEmpty(vipType)) {
                        switch (vipType) {
                            case "vip3":
                                ImageUtils.showImg(mContext, R.mipmap.img_vip_tag1, myHolder.item_icon_tag, false);
                                ImageUtils.showImg(mContext, R.mipmap.vip_tag1, myHolder.item_vip_tag, false);
                                break;
                            case "vip7":
                                ImageUtils.showImg(mContext, R.mipmap.img_vip_tag2, myHolder.item_icon_tag, false);
                                ImageUtils.showImg(mContext, R.mipmap.vip_tag2, myHolder.item_vip_tag, false);
                                break;
                            case "vip30":
                                ImageUtils.showImg(mContext, R.mipmap.img_vip_tag3, myHolder.item_icon_tag, false);
                                ImageUtils.showImg(mContext, R.mipmap.vip_tag3, myHolder.item_vip_tag, false);
                                break;
                        }
                    }
                    // Stays null when no head data is stored. The frame is then hidden.
                    String headEffectId = null;
                    // The head frame also comes from stored head data rather than from the
                    // message. Its effect id is resolved through the same getShopBean lookup used
                    // for left rows.
                    AppConfig2.EffectShop shopData = GiftShopUtils.getHeadData(mContext);
                    if (shopData != null) {
                        headEffectId = shopData.getEffectId();
                    }
                    if (StringUtils.isNotEmpty(headEffectId)) {
                        //头像
                        JSONObject jsonObject = GiftShopUtils.getShopBean(mContext, headEffectId);
                        String pic = jsonObject.optString("pic");
                        ImageUtils.showEffectImg(mContext, pic, myHolder.item_icon_avatar, false);
                    }
                    // Same hide-then-show order as the left branch, for the same recycling reason.
                    myHolder.item_icon_tag.setVisibility(View.GONE);//VIP标识
                    myHolder.item_vip_tag.setVisibility(View.GONE);//VIP标识
                    myHolder.item_icon_avatar.setVisibility(View.GONE);//头像配置
                    if ("vip3".equals(vipType) || "vip7".equals(vipType) || "vip30".equals(vipType)) {
                        myHolder.item_icon_tag.setVisibility(View.VISIBLE);//VIP标识
                        myHolder.item_vip_tag.setVisibility(View.VISIBLE);
                    }
                    if (StringUtils.isNotEmpty(headEffectId)) {
                        myHolder.item_icon_avatar.setVisibility(View.VISIBLE);
                    }
                    break;
            }

            // Shared by both sides. A value starting with "http" is used as it is, and any other
            // non-empty value is appended to AppConfig.CND_AVATAR, so "a.png" loads CND_AVATAR +
            // "a.png".
            if (StringUtils.isNotEmpty(data.getAvatar())) {
                if (data.getAvatar().startsWith("http")) {
                    ImageUtils.showImg(mContext, data.getAvatar(), myHolder.item_icon, true);
                } else {
                    ImageUtils.showImg(mContext, AppConfig.CND_AVATAR + data.getAvatar(), myHolder.item_icon, true);
                }
            } else {
                //根据性别设置默认头像
                if (data.getGender() == 2) {
                    // Gender 2 gets the female placeholder. Every other value, including 0 or
                    // unknown codes, gets the male one.
                    ImageUtils.showImg(mContext, R.mipmap.img_place_woman, myHolder.item_icon, true);
                } else {
                    ImageUtils.showImg(mContext, R.mipmap.img_place_man, myHolder.item_icon, true);
                }
            }
            // The listener reports the position this row was bound with. It is replaced on every
            // bind, so the latest binding decides which position is sent.
            myHolder.item_icon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickHandler != null) {
                        onItemClickHandler.onItemClick(position);
                    }
                }
            });
            // A non-empty type marks a gift message: the content line becomes a giving phrase and
            // the gift name and picture are shown. Otherwise the plain text content is shown and
            // both gift views are hidden.
            if (StringUtils.isNotEmpty(data.getType())) {
                if (StringUtils.isNotEmpty(data.getReceiverName())) {
                    // The phrase is "送给" plus the receiver name, passed through
                    // StringUtils.subString with a limit of 6. The colour span runs from index 2
                    // to the end, so it covers everything after the two-character prefix; for
                    // "送给Amy" it colours "Amy", indices 2 to 5.
                    String text = StringUtils.subString(String.format("送给%s", StringUtils.isNotEmpty(data.getReceiverName()) ? data.getReceiverName() : ""), 6);
                    StringUtils.setSpanColor(myHolder.item_content, text, 2, text.length(), mContext.getResources().getColor(R.color.group_invite));
                } else {
                    myHolder.item_content.setText("送出");//送出礼物
                }
                myHolder.item_content_tag.setText(data.getGiftName());//xx礼物
                if (StringUtils.isNotEmpty(data.getGiftPath())) {
                    ImageUtils.showImg(mContext, data.getGiftPath(), myHolder.item_content_gift, false);
                }
                myHolder.item_content_gift.setVisibility(View.VISIBLE);
                myHolder.item_content_tag.setVisibility(View.VISIBLE);
            } else {
                myHolder.item_content.setText(data.getContent());
                myHolder.item_content_gift.setVisibility(View.GONE);
                myHolder.item_content_tag.setVisibility(View.GONE);
            }
            myHolder.item_title.setText(data.getNickName());
            // Owner is checked before admin, so a message flagged as both shows only the owner
            // tag.
            if (data.isOwner()) {//房主
                myHolder.item_tag2.setVisibility(View.VISIBLE);
                myHolder.item_tag3.setVisibility(View.GONE);
            } else if (data.isAdmin()) {//管理员
                myHolder.item_tag2.setVisibility(View.GONE);
                myHolder.item_tag3.setVisibility(View.VISIBLE);
            } else {//普通用户
                myHolder.item_tag2.setVisibility(View.GONE);
                myHolder.item_tag3.setVisibility(View.GONE);
            }
            // Time shows only on messages flagged showTime, formatted from the stored time by
            // getChatDistance.
            if (data.isShowTime()) {
                myHolder.item_time.setVisibility(View.VISIBLE);
                myHolder.item_time.setText(StringUtils.getChatDistance(data.getTime()));
            } else {
                myHolder.item_time.setVisibility(View.GONE);
            }
            // Same gender rule as the placeholder avatar: 2 is female, and anything else is male.
            if (data.getGender() == 2) {
                myHolder.item_tag.setImageResource(R.mipmap.icon_woman2);
            } else {
                myHolder.item_tag.setImageResource(R.mipmap.icon_man2);
            }
        } else {
            ((HeaderHolder) holder).item_content.setText(data.getContent());
        }

    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows, which also keeps getItemViewType and onBindViewHolder from
        // being called.
        return mList == null ? 0 : mList.size();
    }

    /**
     * Serves both the left and the right layout, so each of those layouts must define every id
     * looked up below.
     */
    static class MyHolder extends RecyclerView.ViewHolder {
        ImageView item_tag, item_icon, item_content_gift,
                item_icon_tag, item_vip_tag, item_icon_avatar;
        TextView item_content, item_content_tag, item_time, item_title;
        View item_tag2, item_tag3;

        private MyHolder(View itemView) {
            super(itemView);
            item_icon = itemView.findViewById(R.id.item_icon);
            item_icon_avatar = itemView.findViewById(R.id.item_icon_avatar);
            item_time = itemView.findViewById(R.id.item_time);
            item_icon_tag = itemView.findViewById(R.id.item_icon_tag);
            item_vip_tag = itemView.findViewById(R.id.item_vip_tag);
            item_tag = itemView.findViewById(R.id.item_tag);
            item_title = itemView.findViewById(R.id.item_title);
            item_tag2 = itemView.findViewById(R.id.item_tag2);
            item_tag3 = itemView.findViewById(R.id.item_tag3);
            item_content = itemView.findViewById(R.id.item_content);
            item_content_gift = itemView.findViewById(R.id.item_content_gift);
            item_content_tag = itemView.findViewById(R.id.item_content_tag);
        }
    }

    /**
     * Used for centered rows; only the text content is bound.
     */
    static class HeaderHolder extends RecyclerView.ViewHolder {
        TextView item_content;

        private HeaderHolder(View itemView) {
            super(itemView);
            item_content = itemView.findViewById(R.id.item_content);
        }
    }
}
