package cn.torvalor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cl.app.utils.DialogUtil;
import cl.app.utils.StringUtils;

import cn.torvalor.ItemClickListener;
import cn.torvalor.bean.ChatMessage;
import cn.torvalor.module.helper.ImMessageHelper;
import cn.torvalor.utils.AppConfigUtil;
import cn.torvalor.utils.AppConfig;
import cn.torvalor.utils.ImageUtils;

import com.ixvafen.qianshou.R;

import java.util.ArrayList;

/**
 * Conversation list. msgType 1001, 1002, 1005 and 1006 each fill the title and icon their own way.
 * Every row, whatever its type, gets the time, unread badge and click handlers below.
 */
public class MessageAdapter extends RecyclerView.Adapter<MessageAdapter.MyHolder> {
    private static final String TAG = "TW";
    private Context mContext;
    /**
     * Starts non-null, so getItemCount and getData work before the first setData.
     */
    private ArrayList<ChatMessage> mList = new ArrayList<>();
    private RecyclerView mRecyclerView;
    private ItemClickListener onItemLeftClickHandler;
    private ItemClickListener onItemRightClickHandler;
    private ItemClickListener onItemDeleteClickHandler;

    public MessageAdapter(Context mContext, ItemClickListener onItemLeftClickHandler, ItemClickListener onItemRightClickHandler, ItemClickListener onItemDeleteClickHandler) {
        this.mContext = mContext;
        this.onItemLeftClickHandler = onItemLeftClickHandler;
        this.onItemRightClickHandler = onItemRightClickHandler;
        this.onItemDeleteClickHandler = onItemDeleteClickHandler;
    }

    @NonNull
    @Override
    public MyHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MyHolder(LayoutInflater.from(mContext).inflate(R.layout.layout_avmmn5, parent, false));
    }

    /**
     * A null list leaves the current data in place and skips the refresh. Otherwise the caller's
     * list object itself becomes the adapter's data.
     */
    public void setData(ArrayList<ChatMessage> list) {
        if (mList == null) {
            this.mList = new ArrayList();
        }
        if (list != null) {
            this.mList = list;
            notifyDataSetChanged();
        }
    }

    /**
     * Returns the live list, so changes made through it need a notify call to show.
     */
    public ArrayList<ChatMessage> getData() {
        return mList;
    }

    @Override
    public void onBindViewHolder(@NonNull MyHolder holder, int position) {

        // A null entry binds nothing and sets no click listeners.
        ChatMessage bean = mList.get(position);
        if (bean == null) {
            return;
        }
        switch (bean.getMsgType()) {
            case 1001: {//谁看过我
                holder.item_title.setText("谁看过我");
                ImageUtils.showImg(mContext, R.mipmap.res_e6mvzvim, holder.item_icon, true);
                // The subtitle is cleared when there is no nickname, so a recycled row does not
                // keep the previous text.
                if (StringUtils.isNotEmpty(bean.getNickName())) {

                    holder.item_title_sub.setText(String.format("%s查看了您的信息", bean.getNickName()));
                } else {
                    holder.item_title_sub.setText("");
                }
            }
            break;
            case 1002:
                holder.item_title.setText("陌生人消息");
                ImageUtils.showImg(mContext, R.mipmap.res_dms3f5o3, holder.item_icon, true);

                if (StringUtils.isNotEmpty(bean.getNickName())) {
                    holder.item_title_sub.setText(String.format("%s:%s", bean.getNickName(), bean.getContent()));
                }
                // Order matters: a gift with an amount wins over a charge type, which wins over
                // lover bind and unbind. The plain content is the fallback.
                if (bean.getGiftId() != 0 && StringUtils.isNotEmpty(bean.getGiftAmount())) {
                    holder.item_title_sub.setText("[送你一件礼物希望你喜欢]");
                } else if (StringUtils.isNotEmpty(bean.getChargeType())) {
                    holder.item_title_sub.setText(String.format("%s:[充值玫瑰]", bean.getNickName()));
                } else if (ImMessageHelper.isLoverBindMessage(bean.getType())) {
                    holder.item_title_sub.setText("[情侣申请消息]");
                } else if (ImMessageHelper.isLoverDelMessage(bean.getType())) {
                    holder.item_title_sub.setText("[情侣解除消息]");
                } else {
                    holder.item_title_sub.setText(bean.getContent());
                }
                break;

            case 1005: {
                holder.item_title.setText(bean.getNickName());
                holder.item_time.setText(StringUtils.formatTime(bean.getTime()));
                holder.item_title_sub.setText(bean.getContent());

                if (bean.getGiftId() != 0 && StringUtils.isNotEmpty(bean.getGiftAmount())) {
                    holder.item_title_sub.setText("[送你一件礼物希望你喜欢]");
                } else if (StringUtils.isNotEmpty(bean.getChargeType())) {
                    holder.item_title_sub.setText(String.format("%s:[充值玫瑰]", bean.getNickName()));
                } else if (StringUtils.isNotEmpty(bean.getType())) {
                    // Only these five types have known text. Voice shows a fixed label and the
                    // card types show their content. Any other non-empty type shows the
                    // unknown-type placeholder.
                    if ("voice".equals(bean.getType()) || "sendCardNormal".equals(bean.getType()) ||
                            "askCardNormal".equals(bean.getType()) || "askCardRefuse".equals(bean.getType()) ||
                            "askCardAgree".equals(bean.getType())) {

                        if ("voice".equals(bean.getType())) {
                            holder.item_title_sub.setText("语音消息");
                        } else {
                            holder.item_title_sub.setText(bean.getContent());
                        }

                    } else if (ImMessageHelper.isLoverBindMessage(bean.getType())) {
                        holder.item_title_sub.setText("[情侣申请消息]");
                    } else if (ImMessageHelper.isLoverDelMessage(bean.getType())) {
                        holder.item_title_sub.setText("[情侣解除消息]");
                    } else {
                        holder.item_title_sub.setText("{未知的消息类型}");
                    }
                } else {
                    holder.item_title_sub.setText(bean.getContent());
                }

                if (StringUtils.isNotEmpty(bean.getAvatar())) {
                    // Avatars starting with "http" are used as given. Anything else is treated as
                    // a path under AppConfig.CND_AVATAR.
                    if (bean.getAvatar().startsWith("http")) {
                        ImageUtils.showImg(mContext, bean.getAvatar(), holder.item_icon, true);
                    } else {
                        ImageUtils.showImg(mContext, AppConfig.CND_AVATAR + bean.getAvatar(), holder.item_icon, true);
                    }
                } else {
                    // Without an avatar, gender 2 picks one placeholder image and any other value
                    // picks the other.
                    if (bean.getGender() == 2) {
                        ImageUtils.showImg(mContext, R.mipmap.res_ijsd0dov, holder.item_icon, true);
                    } else {
                        ImageUtils.showImg(mContext, R.mipmap.res_tri192z8, holder.item_icon, true);
                    }
                }

                //性别
                if (bean.getGender() == 2) {
                    ImageUtils.showImg(mContext, R.mipmap.res_jvrgmcxs, holder.item_sex, false);
                    holder.layout_age.setBackgroundResource(R.drawable.res_805xqect);
                } else {
                    ImageUtils.showImg(mContext, R.mipmap.res_jnauqx80, holder.item_sex, false);
                    holder.layout_age.setBackgroundResource(R.drawable.res_4wsvuufg);
                }
                //年龄
                if (bean.getAge() > 0) {
                    holder.item_age.setVisibility(View.VISIBLE);
                    holder.item_age.setText("" + bean.getAge());
                } else {
                    holder.item_age.setVisibility(View.GONE);
                }
                //城市
                String location = bean.getLocation();
                // Empty locations and values containing "_" show an empty text.
                if (StringUtils.isNotEmpty(location) && !location.contains("_")) {
                    holder.item_location.setText(bean.getLocation());
                } else {
                    holder.item_location.setText("");
                }
            }
            break;

            case 1006:
                holder.item_title.setText(AppConfigUtil.getAppFieldNameByKey("im", "派对记录"));
                ImageUtils.showImg(mContext, R.mipmap.res_fuhr5pdl, holder.item_icon, true);
                holder.item_title_sub.setText(bean.getNickName());
                break;
        }

        //消息时间
        if (bean.getTime() > 0) {
            holder.item_time.setVisibility(View.VISIBLE);
            holder.item_time.setText(StringUtils.getChatDistance(bean.getTime()));
        } else {
            holder.item_time.setVisibility(View.GONE);
        }

        //消息未读条数
        if (StringUtils.isNotEmpty(bean.getExt1())) {
            holder.item_unread.setVisibility(View.VISIBLE);
            holder.item_unread.setText(bean.getExt1());
        } else {
            holder.item_unread.setVisibility(View.GONE);
        }

        holder.item_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getBindingAdapterPosition gives the current position, not the one at bind time.
                // It may be RecyclerView.NO_POSITION (-1), which is passed on unchanged.
                onItemLeftClickHandler.onItemClick(holder.getBindingAdapterPosition());
            }
        });

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemRightClickHandler.onItemClick(holder.getBindingAdapterPosition());
            }
        });

        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Returning false leaves the long press unconsumed, so releasing the finger also
                // fires the row's click listener.
                showDeleteDialog(holder.getBindingAdapterPosition());
                return false;
            }
        });

    }

    /**
     * The callback passes the position captured when the dialog opened, even if the list changes
     * while it is shown.
     */
    private void showDeleteDialog(int pos) {
        DialogUtil.getInstance().show(mContext, "温馨提示",
                "是否删除该聊天", "删除", "取消",
                true, (dialog, which) -> {
                    if (null != onItemDeleteClickHandler) {
                        onItemDeleteClickHandler.onItemClick(pos);
                    }
                });
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        this.mRecyclerView = recyclerView;
    }

    @Override
    public int getItemCount() {
        return mList == null ? 0 : mList.size();
    }

    static class MyHolder extends RecyclerView.ViewHolder {
        ImageView item_icon;
        TextView item_title;
        TextView item_time;
        TextView item_title_sub;
        View layout_age;
        TextView item_age;
        ImageView item_sex;
        TextView item_location;
        TextView item_unread;
        ImageView itemIconFrame;

        private MyHolder(View view) {
            super(view);
            item_icon = view.findViewById(R.id.item_icon);
            item_title = view.findViewById(R.id.item_title);
            item_title_sub = view.findViewById(R.id.item_title_sub);
            layout_age = view.findViewById(R.id.layout_age);
            item_age = view.findViewById(R.id.item_age);
            item_sex = view.findViewById(R.id.item_sex);
            item_location = view.findViewById(R.id.item_location);
            item_unread = view.findViewById(R.id.item_unread);
            item_time = view.findViewById(R.id.item_time);
            itemIconFrame = view.findViewById(R.id.item_iconFrame);
        }
    }

}
