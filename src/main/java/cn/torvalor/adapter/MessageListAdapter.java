package cn.torvalor.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cl.app.utils.DialogUtil;
import cl.app.utils.StringUtils;

import cn.torvalor.ItemClickListener;
import cn.torvalor.bean.ChatMessage;
import cn.torvalor.module.helper.ImMessageHelper;
import cn.torvalor.utils.AppConfig;
import cn.torvalor.utils.ImageUtils;

import com.ixvafen.qianshou.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists recent chats. The constructor keeps the caller's list by reference, while setData copies.
 */
public class MessageListAdapter extends RecyclerView.Adapter<MessageListAdapter.MyHolder> {
    private static final String TAG = "TW";

    private ArrayList<ChatMessage> mList;
    private Context mContext;
    private ItemClickListener onItemClickHandler;
    private ItemClickListener onItemDeleteClickHandler;
    private ItemClickListener mOnAvatarHandler;
    private int msgType;

    public MessageListAdapter(Context mContext, int msgType, ArrayList<ChatMessage> list,
                              ItemClickListener listener, ItemClickListener avatarListener,
                              ItemClickListener deleteListener) {
        this.mList = list;
        this.mContext = mContext;
        this.msgType = msgType;
        this.onItemClickHandler = listener;
        this.mOnAvatarHandler = avatarListener;
        this.onItemDeleteClickHandler = deleteListener;
    }

    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyHolder(LayoutInflater.from(mContext).inflate(R.layout.layout_aiocgq, parent, false));
    }

    /**
     * The copy is taken before clear(), so passing the adapter's own list does not wipe the data.
     * oldSize is read before clearing so the removal range covers the old rows. A null argument
     * throws.
     */
    public void setData(ArrayList<ChatMessage> list) {
        List<ChatMessage> dataList = new ArrayList<>(list);
        if (mList == null) {
            mList = new ArrayList<>();
        }
        int oldSize = mList.size();
        mList.clear();
        notifyItemRangeRemoved(0, oldSize);
        mList.addAll(dataList);
        notifyItemRangeInserted(0, dataList.size());
    }

    @Override
    public void onBindViewHolder(MyHolder holder, int position) {
        ChatMessage chatMessage = mList.get(position);
        Log.d(TAG, "onBindViewHolder: " + chatMessage.getMsgType() + " " + chatMessage.getNickName() + "  " + chatMessage.getAvatar());
        // Avatars starting with "http" (https included) are used as full URLs, and anything else
        // is prefixed with CND_AVATAR. With no avatar, gender 2 gets one placeholder and every
        // other value gets the other.
        if (StringUtils.isNotEmpty(chatMessage.getAvatar())) {
            if (chatMessage.getAvatar().startsWith("http")) {
                ImageUtils.showImg(mContext, chatMessage.getAvatar(), holder.item_icon, true);
            } else {
                ImageUtils.showImg(mContext, AppConfig.CND_AVATAR + chatMessage.getAvatar(), holder.item_icon, true);
            }
        } else if (chatMessage.getGender() == 2) {
            ImageUtils.showImg(mContext, R.mipmap.res_ijsd0dov, holder.item_icon, true);
        } else {
            ImageUtils.showImg(mContext, R.mipmap.res_tri192z8, holder.item_icon, true);
        }

        if (StringUtils.isNotEmpty(chatMessage.getNickName())) {
            // Names of 6 or more characters go through subString with 4, while a 5-character name
            // is shown whole.
            if (chatMessage.getNickName().length() > 5) {
                holder.item_title.setText(StringUtils.subString(chatMessage.getNickName(), 4));
            } else {
                holder.item_title.setText(chatMessage.getNickName());
            }
        } else {
            holder.item_title.setText(chatMessage.getNickName());
        }

        // For item type 1001 the relative time goes into the subtitle, and item_time is not set.
        if (chatMessage.getMsgType() == 1001) {
            holder.item_title_sub.setText(String.format("%s查看了您的个人信息", StringUtils.getChatDistance(chatMessage.getTime())));
        } else {
            holder.item_time.setText(StringUtils.getChatDistance(chatMessage.getTime()));
            // Subtitle precedence: gift (non-zero id and an amount), then recharge, then a named
            // type, then plain content.
            if (chatMessage.getGiftId() != 0 && StringUtils.isNotEmpty(chatMessage.getGiftAmount())) {
                holder.item_title_sub.setText("[送你一件礼物希望你喜欢]");
            } else if (StringUtils.isNotEmpty(chatMessage.getChargeType())) {
                holder.item_title_sub.setText(String.format("%s:[充值玫瑰]", chatMessage.getNickName()));
            } else if (StringUtils.isNotEmpty(chatMessage.getType())) {
                if ("voice".equals(chatMessage.getType())
                        || "sendCardNormal".equals(chatMessage.getType())
                        || "askCardNormal".equals(chatMessage.getType())
                        || "askCardRefuse".equals(chatMessage.getType())
                        || "askCardAgree".equals(chatMessage.getType())) {
                    // Voice gets a fixed label, while the card types show their own content text.
                    if ("voice".equals(chatMessage.getType())) {
                        holder.item_title_sub.setText("语音消息");
                    } else {
                        holder.item_title_sub.setText(chatMessage.getContent());
                    }
                } else if (ImMessageHelper.isLoverBindMessage(chatMessage.getType())) {
                    holder.item_title_sub.setText("[情侣申请消息]");
                } else if (ImMessageHelper.isLoverDelMessage(chatMessage.getType())) {
                    holder.item_title_sub.setText("[情侣解除消息]");
                } else {
                    holder.item_title_sub.setText("{未知的消息类型}");
                }
            } else {
                holder.item_title_sub.setText(chatMessage.getContent());
            }
        }

        // ext1 is the unread badge text, and an empty value hides the badge.
        if (StringUtils.isNotEmpty(chatMessage.getExt1())) {
            holder.item_unread.setVisibility(View.VISIBLE);
            holder.item_unread.setText(chatMessage.getExt1());
        } else {
            holder.item_unread.setVisibility(View.GONE);
        }

        // The position is read at click time so it reflects later inserts and removals. This
        // handler is called without a null check, so the constructor's listener must be non-null.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemClickHandler.onItemClick(holder.getBindingAdapterPosition());
            }
        });
        holder.item_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != mOnAvatarHandler) {
                    mOnAvatarHandler.onItemClick(holder.getBindingAdapterPosition());
                }
            }
        });

        // msgType is fixed per adapter, so a 1001 list never gets long-press delete and no stale
        // listener is left. Returning false leaves the long press unconsumed.
        if (msgType != 1001) {
            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    showDeleteDialog(holder.getBindingAdapterPosition());
                    return false;
                }
            });
        }
    }

    /**
     * 显示删除消息对话框
     */
    private void showDeleteDialog(final int position) {
        // The callback receives the position captured when the dialog opened, not one looked up
        // again on confirm.
        DialogUtil.getInstance().show(mContext, "温馨提示", "是否删除该聊天", "删除", "取消", true,
                (dialogInterface, i) -> {
                    if (null != onItemDeleteClickHandler) {
                        onItemDeleteClickHandler.onItemClick(position);
                    }
                });
    }


    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return mList == null ? 0 : mList.size();
    }

    static class MyHolder extends RecyclerView.ViewHolder {
        ImageView item_icon;
        TextView item_title, item_title_sub, item_unread, item_time;

        private MyHolder(View itemView) {
            super(itemView);
            item_icon = itemView.findViewById(R.id.item_icon);
            item_title = itemView.findViewById(R.id.item_title);
            item_title_sub = itemView.findViewById(R.id.item_title_sub);
            item_unread = itemView.findViewById(R.id.item_unread);
            item_time = itemView.findViewById(R.id.item_time);
        }
    }
}
