/*
 * Builds one AlertDialog whose content depends on the runtime type of the object passed to
 * setDataAndEvent: a user card in two forms, a room-type chooser, several invitation prompts, a
 * speaker ranking list, or an online-reward panel. setDataAndEvent shows the dialog first,
 * inflates the matching layout and fills it from the object. It then wires click listeners that
 * report choices through OnClickEvent.onConfirm and mostly dismiss, sizes the window with
 * setMargin in every branch except the reward panel, and installs the view. In the reward panel,
 * freezeList, rewardInRoomAdapter and a lazily created OnlineHandler share state: a tap marks an
 * item selected, and a message keyed by the item's position clears the mark 500 ms later through
 * changePerformance.
 */
package cn.torvalor.views;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cl.base.UserInfo;
import cl.base.UserPrefs;
import cl.app.utils.SpUtils;
import cl.app.utils.StringUtils;

import cn.torvalor.ItemClickListener;
import cn.torvalor.adapter.SpeakerRankAdapter;
import cn.torvalor.adapter.FreezeAdapter;
import cn.torvalor.bean.RoomBean;
import cn.torvalor.bean.UserInfoBean;
import cn.torvalor.bean.OnlineRewardCheck;
import cn.torvalor.bean.InviteBean;
import cn.torvalor.bean.SpeakerRankInfo;
import cn.torvalor.module.helper.CommonHelper;
import cn.torvalor.module.part3.activity.LoverShowActivity2;
import cn.torvalor.utils.AppConfigUtil;
import cn.torvalor.utils.GiftShopUtils;
import cn.torvalor.utils.EventMessage;
import cn.torvalor.utils.AppConfig;
import cn.torvalor.utils.ImageUtils;

import com.ixvafen.qianshou.R;

import org.json.JSONObject;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * Each call to setDataAndEvent fills this dialog once from the given object. The Context captured
 * by the constructors is used for layout inflation, image loading, preference reads and window
 * metrics.
 */
public class ActionDialog extends AlertDialog {

    /**
     * Log tag, used only by the debug line that prints the reward data in the reward branch.
     */
    private static final String TAG = "BWD";
    private Context mContext;
    /**
     * Horizontal margin in dp that setMargin converts with StringUtils.Dp2Px and subtracts from
     * the display width. For example, if the conversion yields 165 pixels on a 1080-pixel-wide
     * display, the dialog becomes 915 pixels wide.
     */
    private static final int MARGIN_DEFAULT = 55;
    /**
     * Backing list for the reward panel's RecyclerView. It is recreated each time the reward
     * branch runs. Its indices are the positions that the item listener, the handler messages and
     * changePerformance all use, so the three must agree on it.
     */
    private ArrayList<OnlineRewardCheck.FreezeBean> freezeList;
    /**
     * Stays null until the first tap on a reward item that is neither sent to the caller nor
     * returned early. After that the same handler is reused for every later tap.
     */
    private OnlineHandler onlineHandler;
    /**
     * Set only in the reward branch. changePerformance pushes the updated list through it, so the
     * handler path assumes this branch has already run.
     */
    private FreezeAdapter rewardInRoomAdapter;

    /**
     * Static nested Handler that holds the dialog only through a WeakReference. A delayed message
     * still queued after the dialog closes then does not hold the dialog strongly. Its no-argument
     * constructor binds it to the looper of the thread that creates it, here the thread running
     * the item click callback.
     */
    private static class OnlineHandler extends Handler {
        private WeakReference<ActionDialog> weakReference;

        private OnlineHandler(ActionDialog activity) {
            this.weakReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The reference may already be cleared. The reset also runs only while the dialog is
            // showing, so a message that arrives after dismissal changes nothing. msg.what carries
            // the list position chosen in the item listener.
            ActionDialog activity = weakReference.get();
            if (activity != null && activity.isShowing()) {
                activity.changePerformance(msg.what);
            }

        }
    }

    /**
     * Clears the selected flag of the item at the given position and hands the whole list back to
     * the adapter so the row redraws. The position comes from message.what and must still be a
     * valid index into freezeList when the message is handled.
     */
    private void changePerformance(int position) {
        OnlineRewardCheck.FreezeBean bean = freezeList.get(position);
        bean.setSelected(false);
        freezeList.set(position, bean);
        rewardInRoomAdapter.setData(freezeList);
    }


    /**
     * Both constructors finish in init, so mContext is set whether or not a theme resource is
     * given.
     */
    public ActionDialog(@NonNull Context context) {
        super(context);
        init(context);
    }

    public ActionDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        init(context);
    }

    /**
     * Stores the context that every later inflation, image load and preference read in this class
     * depends on.
     */
    private void init(Context mContext) {
        this.mContext = mContext;

    }

    /**
     * Dispatches on the runtime type of action. UserInfo, RoomBean, InviteBean, SpeakerRankInfo
     * and OnlineRewardCheck each build their own view, and any other type dismisses at once.
     * onClickEvent receives an EventMessage for user cards, the same mutated RoomBean or
     * InviteBean for room and invite choices, and a String for the reward panel. show() runs
     * before any content is built, so each branch's setContentView replaces whatever the
     * AlertDialog installed when shown, and getWindow() is ready for setMargin.
     */
    public void setDataAndEvent(Object action, OnClickEvent onClickEvent) {
        // Outside taps do not close the dialog by default. Room type 5 and the reward panel switch
        // this back on.
        setCanceledOnTouchOutside(false);
        show();
        if (action instanceof UserInfo) {
            UserInfo response = (UserInfo) action;
            // showPlace 0 builds the full card with relationship badges, VIP marks, a head frame
            // and several action buttons. showPlace 1 builds a reduced card below.
            if (response.getShowPlace() == 0) {  //在直播间
                View view = LayoutInflater.from(mContext).inflate(R.layout.layout_gea89e, null);
                ImageView dialog_item_ql_lock = view.findViewById(R.id.dialog_item_ql_lock);
                ImageView dialog_ql = view.findViewById(R.id.dialog_ql);
                ImageView dialog_ql_tag = view.findViewById(R.id.dialog_ql_tag);
                // These badge images are loaded before any visibility is decided. The lover and
                // fan blocks below choose which of them stay visible.
                ImageUtils.showImg(mContext, R.mipmap.res_3r0b3ykp, dialog_item_ql_lock, false);
                ImageUtils.showImg(mContext, R.mipmap.res_8tj4ft6u, dialog_ql_tag, false);
                ImageView dialog_close = view.findViewById(R.id.dialog_close);
                View vip_tag = view.findViewById(R.id.vip_tag);
                ImageView dialog_item_icon = view.findViewById(R.id.dialog_item_icon);
                ImageView dialog_item_fans = view.findViewById(R.id.dialog_item_fans);
                ImageView item_icon_avatar = view.findViewById(R.id.item_icon_avatar);
                ImageUtils.showImg(mContext, R.mipmap.res_4oi8i8fy, dialog_item_fans, false);
                ImageView item_icon_hn = view.findViewById(R.id.item_icon_hn);//爵位
                ImageView item_icon_tag = view.findViewById(R.id.item_icon_tag);  //vip
                ImageView item_vip_tag = view.findViewById(R.id.item_vip_tag); //vip
                ImageView dialog_fan = view.findViewById(R.id.dialog_fan); //粉丝
                TextView dialog_item_title = view.findViewById(R.id.dialog_item_title); //人名
                TextView dialog_item_tag = view.findViewById(R.id.dialog_item_tag); //位置
                TextView dialog_fun_left = view.findViewById(R.id.dialog_fun_left); //@他
                TextView dialog_fun_right = view.findViewById(R.id.dialog_fun_right);
                TextView dialog_item_description = view.findViewById(R.id.dialog_item_description);

                TextView dialog_info_tag1 = view.findViewById(R.id.dialog_info_tag1);
                TextView dialog_info_tag2 = view.findViewById(R.id.dialog_info_tag2);
                TextView dialog_info_tag3 = view.findViewById(R.id.dialog_info_tag3);
                View item_dialog_manager = view.findViewById(R.id.dialog_item_manager);
                View dialog_to_friend = view.findViewById(R.id.dialog_to_friend);  //+好友
                // The add-friend button is made visible only when the user is not a friend, has a
                // non-empty uid, and that uid differs from the "userId" stored in preferences, so
                // the card never offers it for the current user. Otherwise it keeps the visibility
                // set in the layout.
                if (!response.isIsfriend() && StringUtils.isNotEmpty(response.getUid()) && !response.getUid().equals(SpUtils.getString(mContext, "userId"))) {
                    dialog_to_friend.setVisibility(View.VISIBLE);  //是不是好友
                }
                // The lock icon sends EVENT_QL_LIST with the user's lover applications and the
                // value 1, then closes the card.
                dialog_item_ql_lock.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onClickEvent.onConfirm(new EventMessage(EventMessage.EVENT_QL_LIST, response.getLoverApplys(), 1));
                        dismiss();
                    }
                });

                // Lover information takes priority over fans. When both are present, the fan views
                // are hidden and the lover avatar is shown in their place, and the fan branch is
                // never entered.
                if (response.getLoverInfo() != null) {  //是不是情侣
                    dialog_item_fans.setVisibility(View.GONE); //粉丝
                    dialog_fan.setVisibility(View.GONE); //骑士

                    dialog_ql.setVisibility(View.VISIBLE); //情侣icon
                    dialog_ql_tag.setVisibility(View.VISIBLE);
                    // Tapping the lover icon starts LoverShowActivity2 directly with this user's
                    // uid and rid instead of going through onClickEvent.
                    dialog_ql.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            LoverShowActivity2.start(mContext, response.getUid(), response.getRid());
                            dismiss();
                        }
                    });
                    // Avatar path rule: a value starting with "http" is loaded as is, any other
                    // non-empty value is appended to AppConfig.CND_AVATAR, and an empty value
                    // falls back to a placeholder chosen by gender. For example, "a/b.jpg" loads
                    // CND_AVATAR + "a/b.jpg".
                    String avatar_ = response.getLoverInfo().getAvatar();
                    if (StringUtils.isNotEmpty(avatar_)) {
                        if (avatar_.startsWith("http")) {
                            ImageUtils.showImg(mContext, avatar_, dialog_ql, true);
                        } else {
                            ImageUtils.showImg(mContext, AppConfig.CND_AVATAR + avatar_, dialog_ql, true);
                        }
                    } else {
                        // Gender 2 selects one placeholder, and every other gender value,
                        // including 0 or unknown, selects the other.
                        if (response.getLoverInfo().getGender() == 2) {
                            ImageUtils.showImg(mContext, R.mipmap.res_ijsd0dov, dialog_ql, true);
                        } else {
                            ImageUtils.showImg(mContext, R.mipmap.res_tri192z8, dialog_ql, true);
                        }
                    }
                } else if (response.getFans() != null && response.getFans().size() > 0) { //是不是粉丝
                    dialog_item_fans.setVisibility(View.VISIBLE); //粉丝
                    dialog_fan.setVisibility(View.VISIBLE); //骑士
                    dialog_ql.setVisibility(View.GONE); //情侣icon
                    dialog_ql_tag.setVisibility(View.GONE);
                    UserInfo.Fans fans = response.getFans().get(0);
                    if (fans != null) {
                        // Both the fan badge and the fan avatar load only when the avatar is
                        // non-empty and the score is at least 1000. A score of 999 leaves both
                        // views visible without these images.
                        if (StringUtils.isNotEmpty(fans.getAvatar()) && fans.getScore() >= 1000) {
                            ImageUtils.showImg(mContext, R.mipmap.res_2s1qofbs, dialog_item_fans, false);
                            if (fans.getAvatar().startsWith("http")) {
                                ImageUtils.showImg(mContext, fans.getAvatar(), dialog_fan, true);
                            } else {
                                ImageUtils.showImg(mContext, AppConfig.CND_AVATAR + fans.getAvatar(), dialog_fan, true);
                            }
                        }

                    }
                }

                // Only "vip7" and "vip30" set badge images and the vip_tag background. Any other
                // non-empty value leaves all three as the layout defines them, and an empty type
                // sets a third background.
                if (StringUtils.isNotEmpty(response.getVipType())) {  //判断vip等级
                    switch (response.getVipType()) {
                        case "vip7"://一周
                            ImageUtils.showImg(mContext, R.mipmap.res_2zih9d6z, item_vip_tag, false);
                            ImageUtils.showImg(mContext, R.mipmap.res_k3x5gjwl, item_icon_tag, false);
                            vip_tag.setBackgroundResource(R.drawable.res_a0gdpkj7);
                            break;
                        case "vip30": //月vip
                            ImageUtils.showImg(mContext, R.mipmap.res_8zucpuvj, item_vip_tag, false);
                            ImageUtils.showImg(mContext, R.mipmap.res_nwg5yc8k, item_icon_tag, false);
                            vip_tag.setBackgroundResource(R.drawable.res_hk5bzk6i);
                            break;
                        default:
                            break;
                    }
                } else {
                    vip_tag.setBackgroundResource(R.drawable.res_s1jsojoi);
                }
                // The head frame picture is the "pic" field of the shop entry found for headId.
                // JSONObject.optString returns an empty string when that field is missing.
                if (StringUtils.isNotEmpty(response.getHeadId())) {
                    JSONObject shopBean = GiftShopUtils.getShopBean(mContext, response.getHeadId());
                    String pic = shopBean.optString("pic");
                    ImageUtils.showEffectImg(mContext, pic, item_icon_avatar, false);
                }
                // Visibility is decided only after the images are loaded. These views are first
                // reset to GONE and then shown again only by the conditions that follow.
                item_icon_tag.setVisibility(View.GONE);  //vip 显示  影藏
                item_vip_tag.setVisibility(View.GONE);
                item_icon_avatar.setVisibility(View.GONE);  //头像
                // Both VIP badge views are shown for any non-empty VIP type, including values the
                // switch above does not recognise.
                if (StringUtils.isNotEmpty(response.getVipType())) {
                    item_icon_tag.setVisibility(View.VISIBLE);
                    item_vip_tag.setVisibility(View.VISIBLE);
                }
                // The frame view is shown when either headId or headType is non-empty. Only headId
                // leads to an image load above.
                if (StringUtils.isNotEmpty(response.getHeadId()) || StringUtils.isNotEmpty(response.getHeadType())) {
                    item_icon_avatar.setVisibility(View.VISIBLE);
                }
                // The rank icon is hidden unconditionally in this card.
                item_icon_hn.setVisibility(View.GONE); //爵位
                // The manager entry follows isHasAdmin, and its click handler below does not
                // dismiss the card.
                if (response.isHasAdmin()) {  //是不是管理员
                    item_dialog_manager.setVisibility(View.VISIBLE);
                } else {
                    item_dialog_manager.setVisibility(View.GONE);
                }
                // The main avatar uses the first element of the avatar list with the
                // CND_AVATAR_MID prefix, unlike the lover and fan avatars, which use CND_AVATAR.
                // An empty list and an empty first element both fall back to the same gender
                // placeholder.
                if (!CommonHelper.isEmpty(response.getAvatar())) {
                    String headImg = response.getAvatar().get(0);
                    if (StringUtils.isNotEmpty(headImg)) {
                        if (headImg.startsWith("http")) {
                            ImageUtils.showImg(mContext, headImg, dialog_item_icon, true);
                        } else {
                            ImageUtils.showImg(mContext, AppConfig.CND_AVATAR_MID + headImg, dialog_item_icon, true);
                        }
                    } else {
                        if (response.getGender() == 2) {
                            ImageUtils.showImg(mContext, R.mipmap.res_ijsd0dov, dialog_item_icon, true);
                        } else {
                            ImageUtils.showImg(mContext, R.mipmap.res_tri192z8, dialog_item_icon, true);
                        }
                    }

                } else {
                    if (response.getGender() == 2) {
                        ImageUtils.showImg(mContext, R.mipmap.res_ijsd0dov, dialog_item_icon, true);
                    } else {
                        ImageUtils.showImg(mContext, R.mipmap.res_tri192z8, dialog_item_icon, true);
                    }
                }
                dialog_item_title.setText(response.getNickName());
                // The declaration is written only when non-empty. Otherwise the description keeps
                // whatever text the layout defines.
                if (StringUtils.isNotEmpty(response.getDeclaration())) {
                    dialog_item_description.setText(response.getDeclaration());
                }

                // Age, height and location each get their own tag view, which is hidden when the
                // value is empty so that no blank chip remains.
                if (StringUtils.isNotEmpty(response.getAge())) {
                    dialog_info_tag1.setVisibility(View.VISIBLE);
                    dialog_info_tag1.setText(response.getAge());
                } else {
                    dialog_info_tag1.setVisibility(View.GONE);
                }

                if (StringUtils.isNotEmpty(response.getHeight())) {
                    dialog_info_tag2.setVisibility(View.VISIBLE);
                    dialog_info_tag2.setText(response.getHeight());
                } else {
                    dialog_info_tag2.setVisibility(View.GONE);
                }


                if (StringUtils.isNotEmpty(response.getLocation())) {
                    dialog_info_tag3.setVisibility(View.VISIBLE);
                    dialog_info_tag3.setText(response.getLocation());
                } else {
                    dialog_info_tag3.setVisibility(View.GONE);
                }

                dialog_close.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismiss();
                    }
                });

                // The fans icon reports EVENT_USER_INFO_FANS with the uid and closes the card.
                dialog_item_fans.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onClickEvent.onConfirm(new EventMessage(EventMessage.EVENT_USER_INFO_FANS, response.getUid()));
                        dismiss();
                    }
                });
                // Tapping the avatar reports EVENT_USER_INFO_DETAIL with the uid.
                dialog_item_icon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onClickEvent.onConfirm(new EventMessage(EventMessage.EVENT_USER_INFO_DETAIL, response.getUid()));
                        dismiss();
                    }
                });
                // The left button passes the nickname rather than the uid, with EVENT_USER_AT.
                dialog_fun_left.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onClickEvent.onConfirm(new EventMessage(EventMessage.EVENT_USER_AT, response.getNickName()));
                        dismiss();
                    }
                });
                // The right button passes EVENT_USER_GIFT with both the uid and the whole UserInfo
                // object.
                dialog_fun_right.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onClickEvent.onConfirm(new EventMessage(EventMessage.EVENT_USER_GIFT, response.getUid(), response));
                        dismiss();
                    }
                });

                // Carries the same event type and payload as the right-hand button.
                dialog_to_friend.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onClickEvent.onConfirm(new EventMessage(EventMessage.EVENT_USER_GIFT, response.getUid(), response));
                        dismiss();
                    }
                });


                // The manager entry reports EVENT_GROUP_CHAT_ROOM_MANAGE but leaves the card open,
                // unlike the other action buttons.
                item_dialog_manager.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onClickEvent.onConfirm(new EventMessage(EventMessage.EVENT_GROUP_CHAT_ROOM_MANAGE, response.getUid(), response));
                    }
                });

                // setMargin runs before setContentView. It only changes the window's layout
                // attributes, which exist because show() already ran.
                setMargin();
                setContentView(view);
            } else if (response.getShowPlace() == 1) {
                View view = LayoutInflater.from(mContext).inflate(R.layout.layout_vnnoe7, null);
                ImageView dialog_close = view.findViewById(R.id.dialog_close);
                ImageView dialog_item_icon = view.findViewById(R.id.dialog_item_icon);
                TextView dialog_item_title = view.findViewById(R.id.dialog_item_title);
                TextView dialog_fun_left = view.findViewById(R.id.dialog_fun_left);
                TextView dialog_item_description = view.findViewById(R.id.dialog_item_description);

                TextView dialog_info_tag1 = view.findViewById(R.id.dialog_info_tag1);
                TextView dialog_info_tag2 = view.findViewById(R.id.dialog_info_tag2);
                TextView dialog_info_tag3 = view.findViewById(R.id.dialog_info_tag3);

                // Here the list is checked only for null and size. The first entry goes straight
                // into the http/CND_AVATAR_MID prefix rule without an empty check.
                if (response.getAvatar() != null && response.getAvatar().size() > 0) {
                    String headImg = response.getAvatar().get(0);
                    if (headImg.startsWith("http")) {
                        ImageUtils.showImg(mContext, headImg, dialog_item_icon, true);
                    } else {
                        ImageUtils.showImg(mContext, AppConfig.CND_AVATAR_MID + headImg, dialog_item_icon, true);
                    }
                } else {
                    if (response.getGender() == 2) {
                        ImageUtils.showImg(mContext, R.mipmap.res_ijsd0dov, dialog_item_icon, true);
                    } else {
                        ImageUtils.showImg(mContext, R.mipmap.res_tri192z8, dialog_item_icon, true);
                    }
                }


                dialog_item_title.setText(response.getNickName());

                if (StringUtils.isNotEmpty(response.getDeclaration())) {
                    dialog_item_description.setText(response.getDeclaration());
                }

                if (StringUtils.isNotEmpty(response.getAge())) {
                    dialog_info_tag1.setVisibility(View.VISIBLE);
                    dialog_info_tag1.setText(response.getAge());
                } else {
                    dialog_info_tag1.setVisibility(View.GONE);
                }

                if (StringUtils.isNotEmpty(response.getHeight())) {
                    dialog_info_tag2.setVisibility(View.VISIBLE);
                    dialog_info_tag2.setText(response.getHeight());
                } else {
                    dialog_info_tag2.setVisibility(View.GONE);
                }


                if (StringUtils.isNotEmpty(response.getLocation())) {
                    dialog_info_tag3.setVisibility(View.VISIBLE);
                    dialog_info_tag3.setText(response.getLocation());
                } else {
                    dialog_info_tag3.setVisibility(View.GONE);
                }

                dialog_close.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismiss();
                    }
                });

                dialog_item_icon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Same detail and @ events as the full card, each followed by dismissal.
                        onClickEvent.onConfirm(new EventMessage(EventMessage.EVENT_USER_INFO_DETAIL, response.getUid()));
                        dismiss();
                    }
                });
                dialog_fun_left.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onClickEvent.onConfirm(new EventMessage(EventMessage.EVENT_USER_AT, response.getNickName()));
                        dismiss();
                    }
                });

                setMargin();
                setContentView(view);
            }

        } else if (action instanceof RoomBean) {
            // ROOMTYPE 1 offers two named room types, ROOMTYPE 5 offers a chooser with preference
            // gates, and any other value dismisses. The chosen values are written into the same
            // RoomBean instance that is then passed to onConfirm.
            RoomBean bad = (RoomBean) action;
            switch (bad.getROOMTYPE()) {
                case 1:
                    View view = LayoutInflater.from(mContext).inflate(R.layout.layout_p6ih95, null);
                    EditText input_room_name = view.findViewById(R.id.input_room_name);
                    // The current room name is shown only as a hint, so an untouched field still
                    // yields that name through the fallback in the buttons.
                    input_room_name.setHint(bad.getName());
                    View room_create_close = view.findViewById(R.id.room_create_close);
                    View btn_room_create_normal = view.findViewById(R.id.btn_room_create_normal); //普通
                    View btn_room_create_special = view.findViewById(R.id.btn_room_create_special); //特殊
                    room_create_close.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dismiss();
                        }
                    });
                    btn_room_create_normal.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The text is used as typed. Only a length of zero falls back to the
                            // hint, so typing nothing with hint "Room" sets name "Room" and type
                            // "1".
                            String trim = input_room_name.getText().toString();
                            if (trim.length() > 0) {
                                ((RoomBean) action).setName(trim);
                            } else {
                                ((RoomBean) action).setName(input_room_name.getHint().toString());
                            }
                            ((RoomBean) action).setType("1");
                            onClickEvent.onConfirm(action);
                            dismiss();
                        }
                    });
                    btn_room_create_special.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Same name rule as the normal button, but the type is "2".
                            String trim = input_room_name.getText().toString();
                            if (trim.length() > 0) {
                                ((RoomBean) action).setName(trim);
                            } else {
                                ((RoomBean) action).setName(input_room_name.getHint().toString());
                            }
                            ((RoomBean) action).setType("2");
                            onClickEvent.onConfirm(action);
                            dismiss();
                        }
                    });
                    setMargin();
                    setContentView(view);
                    break;
                case 5:
                    // This chooser, unlike the default, can be closed by tapping outside.
                    setCanceledOnTouchOutside(true);
                    View view5 = LayoutInflater.from(mContext).inflate(R.layout.layout_pm2s3b, null);
                    TextView input_room_name5 = view5.findViewById(R.id.input_room_name);

                    View room_create_close5 = view5.findViewById(R.id.room_create_close);
                    View btn_room_create_normal5 = view5.findViewById(R.id.btn_room_create_normal); //天使场
                    View btn_room_create_special5 = view5.findViewById(R.id.btn_room_create_special);//非诚勿扰
                    View btn_room_create_audio = view5.findViewById(R.id.btn_room_create_audio);  //语音场
                    View layout_rule = view5.findViewById(R.id.layout_rule);
                    // The "key_fcwr" preference sets the status text. When it is false, the
                    // special button also gets a different background, and its click handler below
                    // does nothing.
                    if (SpUtils.getBoolean(mContext, "key_fcwr")) {
                        input_room_name5.setText("本周可开启多人场");

                    } else {
                        input_room_name5.setText("本周不可开启多人场");
                        btn_room_create_special5.setBackgroundResource(R.drawable.res_0w9s3wh1);
                    }
                    // The angel button is only ever made visible here. When the preference is
                    // false it keeps the layout's visibility.
                    if (SpUtils.getBoolean(mContext, "key_angel_room_open")) {
                        btn_room_create_normal5.setVisibility(View.VISIBLE);
                    }


                    room_create_close5.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dismiss();
                        }
                    });
                    // The audio room option has no preference gate: it always sets type "6" with a
                    // fixed name and reports it.
                    btn_room_create_audio.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ((RoomBean) action).setName("多人语音场");
                            ((RoomBean) action).setType("6");
                            onClickEvent.onConfirm(action);
                            dismiss();
                        }
                    });
                    btn_room_create_normal5.setOnClickListener(new View.OnClickListener() {//天使场
                        @Override
                        public void onClick(View v) {
                            // The preference is read again at tap time, so a value changed after
                            // the dialog opened decides whether type "5" is reported. When it is
                            // false, the tap neither reports nor dismisses.
                            if (SpUtils.getBoolean(mContext, "key_angel_room_open")) {
                                ((RoomBean) action).setName("七人天使场");
                                ((RoomBean) action).setType("5");
                                onClickEvent.onConfirm(action);
                                dismiss();
                            }
                        }
                    });
                    btn_room_create_special5.setOnClickListener(new View.OnClickListener() { //非诚勿扰
                        @Override
                        public void onClick(View v) {
                            // Same tap-time check on "key_fcwr" before reporting type "3". When it
                            // is false, the dialog stays open.
                            if (SpUtils.getBoolean(mContext, "key_fcwr")) {
                                ((RoomBean) action).setName("非诚勿扰");
                                ((RoomBean) action).setType("3");
                                onClickEvent.onConfirm(action);
                                dismiss();
                            }
                        }
                    });
                    // The rules area reports the RoomBean with type "100" and the same name as the
                    // special room, so a receiver has to tell it apart by type alone.
                    layout_rule.setOnClickListener(new View.OnClickListener() { //规则
                        @Override
                        public void onClick(View v) {
                            ((RoomBean) action).setName("非诚勿扰");
                            ((RoomBean) action).setType("100");
                            onClickEvent.onConfirm(action);
                            dismiss();
                        }
                    });


                    setMargin();
                    setContentView(view5);
                    break;
                default:
                    // The dialog was already shown at the top, so an unknown room type opens and
                    // closes in the same call.
                    dismiss();
                    break;
            }

        } else if (action instanceof InviteBean) {
            // Invitations are chosen by the string room type "1", "2", "5", "7" or "9". Any other
            // value dismisses. Accept handlers pass the InviteBean unchanged, and refusal handlers
            // either flag it cancelled or only close.
            InviteBean bdt = (InviteBean) action;
            switch (bdt.getRoomType()) {
                // Type "1" shows the inviting owner and one guest slot. The slot shows the guest
                // when there is one, or a placeholder chosen by the current user's gender.
                case "1": {
                    View view1 = LayoutInflater.from(mContext).inflate(R.layout.layout_z2z9pz, null);
                    View dialog_refuse_icon = view1.findViewById(R.id.dialog_refuse_icon);
                    View dialog_accept_icon = view1.findViewById(R.id.dialog_accept_icon);
                    dialog_accept_icon.setBackgroundResource(R.drawable.res_5kxcgp73);
                    ImageView dialog_invite_owner = view1.findViewById(R.id.dialog_invite_owner);
                    ImageView dialog_invite_tag = view1.findViewById(R.id.dialog_invite_tag);
                    ImageView dialog_invite_guest = view1.findViewById(R.id.dialog_invite_guest);
                    ImageView dialog_invite_guest_online = view1.findViewById(R.id.dialog_invite_guest_online);
                    TextView dialog_title_owner = view1.findViewById(R.id.dialog_title_owner);
                    TextView dialog_title_sub_owner = view1.findViewById(R.id.dialog_title_sub_owner);

                    View layout_dialog_guest = view1.findViewById(R.id.layout_dialog_guest);
                    TextView dialog_title_guest = view1.findViewById(R.id.dialog_title_guest);
                    TextView dialog_title_sub_guest = view1.findViewById(R.id.dialog_title_sub_guest);

                    if (bdt.getGender() == 2) {
                        ImageUtils.showImg(mContext, R.mipmap.res_eoa8vmgp, dialog_invite_tag, false);
                    } else {
                        ImageUtils.showImg(mContext, R.mipmap.res_xenvau0e, dialog_invite_tag, false);
                    }
                    dialog_title_owner.setText(bdt.getNickName());
                    // The subtitle joins age and location with " | ". For example, age "25" with
                    // location "Paris" gives "25 | Paris", age "25" alone gives "25 | ", and
                    // location alone gives just the location.
                    StringBuilder hobbyBuilder = new StringBuilder();
                    if (StringUtils.isNotEmpty(bdt.getAge())) {
                        hobbyBuilder.append(bdt.getAge() + " | ");
                    }
                    if (StringUtils.isNotEmpty(bdt.getLocation())) {
                        hobbyBuilder.append(bdt.getLocation());
                    }
                    dialog_title_sub_owner.setText(hobbyBuilder.toString());

                    // The owner avatar uses the three-argument ImageUtils.showImg for URLs and the
                    // four-argument form with true only for the gender placeholders.
                    if (StringUtils.isNotEmpty(bdt.getAvatar())) {
                        if (bdt.getAvatar().startsWith("http")) {
                            ImageUtils.showImg(mContext, bdt.getAvatar(), dialog_invite_owner);
                        } else {
                            ImageUtils.showImg(mContext, AppConfig.CND_AVATAR_MID + bdt.getAvatar(), dialog_invite_owner);
                        }
                    } else {
                        if (bdt.getGender() == 2) {
                            ImageUtils.showImg(mContext, R.mipmap.res_ijsd0dov, dialog_invite_owner, true);
                        } else {
                            ImageUtils.showImg(mContext, R.mipmap.res_tri192z8, dialog_invite_owner, true);
                        }
                    }
                    // When a guest uid exists, the guest block and online image are shown and the
                    // empty-slot image is hidden. The guest subtitle reuses the same builder.
                    if (StringUtils.isNotEmpty(bdt.getGusetUid())) { //嘉宾信息
                        layout_dialog_guest.setVisibility(View.VISIBLE);
                        dialog_invite_guest_online.setVisibility(View.VISIBLE);
                        dialog_invite_guest.setVisibility(View.INVISIBLE);
                        dialog_title_guest.setText(bdt.getGuestNickName());
                        // The builder is cleared first. Without this, the guest subtitle would
                        // start with the owner's age and location.
                        hobbyBuilder.delete(0, hobbyBuilder.toString().length());
                        if (StringUtils.isNotEmpty(bdt.getGuestAge())) {
                            hobbyBuilder.append(bdt.getGuestAge() + " | ");
                        }
                        if (StringUtils.isNotEmpty(bdt.getGuestLocation())) {
                            hobbyBuilder.append(bdt.getGuestLocation());
                        }
                        dialog_title_sub_guest.setText(hobbyBuilder.toString());

                        // An empty guest avatar leaves the online image visible but without a
                        // loaded picture.
                        if (StringUtils.isNotEmpty(bdt.getGuestAvatar())) {
                            if (bdt.getGuestAvatar().startsWith("http")) {
                                ImageUtils.showImg(mContext, bdt.getGuestAvatar(), dialog_invite_guest_online);
                            } else {
                                ImageUtils.showImg(mContext, AppConfig.CND_AVATAR_MID + bdt.getGuestAvatar(), dialog_invite_guest_online);
                            }
                        }
                    } else {
                        // Without a guest, the empty-slot image is picked by the current user's
                        // "userGender" preference, not by the inviter's gender.
                        layout_dialog_guest.setVisibility(View.INVISIBLE);
                        dialog_invite_guest_online.setVisibility(View.INVISIBLE);
                        dialog_invite_guest.setVisibility(View.VISIBLE);
                        int gender = SpUtils.getInt(mContext, "userGender");
                        if (gender == 2) {
                            ImageUtils.showImg(mContext, R.mipmap.res_ezm0c9ny, dialog_invite_guest, false);
                        } else {
                            ImageUtils.showImg(mContext, R.mipmap.res_t17o73de, dialog_invite_guest, false);
                        }
                    }

                    TextView descriptionTextView = view1.findViewById(R.id.dialog_content);
                    descriptionTextView.setText(String.format("%s邀请您来聚会", bdt.getNickName()));
                    // Refusal sets the cancel flag on the same InviteBean before passing it back.
                    // Acceptance passes it unchanged, so receivers tell the two apart by that
                    // flag.
                    dialog_refuse_icon.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ((InviteBean) action).setCancel(true);
                            onClickEvent.onConfirm(action);
                            dismiss();
                        }
                    });
                    dialog_accept_icon.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            onClickEvent.onConfirm(action);
                            dismiss();
                        }
                    });
                    setMargin();
                    setContentView(view1);
                    break;
                }
                // Type "2" shows a single inviter with gender, age, height and location chips.
                // When the avatar is empty, the owner image keeps the layout's default.
                case "2": {
                    View view2 = LayoutInflater.from(mContext).inflate(R.layout.layout_1cdmiw, null);
                    View dialog_refuse_icon = view2.findViewById(R.id.dialog_refuse_icon);
                    View dialog_accept_icon = view2.findViewById(R.id.dialog_accept_icon);
                    ImageView dialog_invite_owner = view2.findViewById(R.id.dialog_invite_owner);
                    ImageView dialog_invite_owner222 = view2.findViewById(R.id.dialog_invite_owner222);
                    ImageUtils.showImg(mContext, R.mipmap.res_csb2r5jg, dialog_invite_owner222, false);
                    TextView dialog_title_owner = view2.findViewById(R.id.dialog_title_owner);
                    dialog_accept_icon.setBackgroundResource(R.drawable.res_5iv83j8w);
                    dialog_title_owner.setText(bdt.getNickName());
                    if (StringUtils.isNotEmpty(bdt.getAvatar())) {
                        if (bdt.getAvatar().startsWith("http")) {
                            ImageUtils.showImg(mContext, bdt.getAvatar(), dialog_invite_owner, true);
                        } else {
                            ImageUtils.showImg(mContext, AppConfig.CND_AVATAR_MID + bdt.getAvatar(), dialog_invite_owner, true);
                        }
                    }
                    LinearLayout layout_age = view2.findViewById(R.id.layout_age); //年龄
                    ImageView item_sex = view2.findViewById(R.id.item_sex); //性别
                    TextView item_age = view2.findViewById(R.id.item_age); //年龄

                    // Gender 2 selects one icon and chip background, and every other value selects
                    // the other pair. Types "5", "7" and "9" repeat this same choice.
                    if (bdt.getGender() == 2) {
                        ImageUtils.showImg(mContext, R.mipmap.res_jvrgmcxs, item_sex, false);
                        layout_age.setBackgroundResource(R.drawable.res_805xqect);
                    } else {
                        ImageUtils.showImg(mContext, R.mipmap.res_jnauqx80, item_sex, false);
                        layout_age.setBackgroundResource(R.drawable.res_4wsvuufg);
                    }
                    if (StringUtils.isNotEmpty(bdt.getAge())) {
                        item_age.setVisibility(View.VISIBLE);
                        item_age.setText(bdt.getAge());
                    } else {
                        item_age.setVisibility(View.GONE);
                    }
                    TextView item_height = view2.findViewById(R.id.item_height); //身高
                    String height = bdt.getHeight();
                    if (StringUtils.isNotEmpty(height)) {
                        item_height.setVisibility(View.VISIBLE);
                        item_height.setText(height);
                    } else {
                        item_height.setVisibility(View.GONE);
                    }
                    TextView item_location = view2.findViewById(R.id.item_location); //地址
                    String location = bdt.getLocation();
                    if (StringUtils.isNotEmpty(location)) {
                        item_location.setVisibility(View.VISIBLE);
                        item_location.setText(location);
                    } else {
                        item_location.setVisibility(View.GONE);
                    }
                    TextView dialog_content = view2.findViewById(R.id.dialog_content);
                    // The fee line depends on the current user's gender from UserPrefs: gender 2
                    // gets empty text, and everyone else gets the per-minute text.
                    if (UserPrefs.getGender() == 2) {
                        dialog_content.setText("");
                    } else {
                        dialog_content.setText("20玫瑰每分钟");
                    }
                    // As in type "1", refusal flags the bean cancelled and reports it, and
                    // acceptance reports it unchanged.
                    dialog_refuse_icon.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ((InviteBean) action).setCancel(true);
                            onClickEvent.onConfirm(action);
                            dismiss();
                        }
                    });
                    dialog_accept_icon.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            onClickEvent.onConfirm(action);
                            dismiss();
                        }
                    });
                    setMargin();
                    setContentView(view2);
                    break;
                }
                // Type "5" shows the inviter in the first image and up to three speakers in the
                // other three. The title comes from AppConfigUtil under "inviteAngel", with the
                // given text as its default.
                case "5": {  //七人
                    View view5 = LayoutInflater.from(mContext).inflate(R.layout.layout_3vl9do, null);
                    View dialog_tv_cancel = view5.findViewById(R.id.dialog_tv_cancel);
                    View dialog_tv_confirm = view5.findViewById(R.id.dialog_tv_confirm);
                    ImageView item_img1 = view5.findViewById(R.id.item_img1);
                    ImageView item_img2 = view5.findViewById(R.id.item_img2);
                    ImageView item_img3 = view5.findViewById(R.id.item_img3);
                    ImageView item_img4 = view5.findViewById(R.id.item_img4);
                    TextView item_title = view5.findViewById(R.id.item_title);
                    TextView tv_title = view5.findViewById(com.push.R.id.tv_title);
                    tv_title.setText(AppConfigUtil.getAppFieldNameByKey("inviteAngel", "邀请你围观七人交友派对"));
                    if (StringUtils.isNotEmpty(bdt.getAvatar())) {
                        if (bdt.getAvatar().startsWith("http")) {
                            ImageUtils.showImg(mContext, bdt.getAvatar(), item_img1, true);
                        } else {
                            ImageUtils.showImg(mContext, AppConfig.CND_AVATAR_MID + bdt.getAvatar(), item_img1, true);
                        }
                    } else {
                        if (bdt.getGender() == 2) {
                            ImageUtils.showImg(mContext, R.mipmap.res_ijsd0dov, item_img1, true);
                        } else {
                            ImageUtils.showImg(mContext, R.mipmap.res_tri192z8, item_img1, true);
                        }
                    }
                    // The three speaker slots first get one placeholder. They are then filled in
                    // list order by speakers that are non-null, have a non-empty avatar and have
                    // gender 2, with j counting the filled slots. For example, speakers [gender 1
                    // A, gender 2 B, gender 2 C with empty avatar, gender 2 D] fill the first two
                    // slots with B and D and leave the third as the placeholder.
                    if (bdt.getSpeaker() != null && bdt.getSpeaker().size() > 0) {
                        ArrayList<UserInfoBean> speaker = bdt.getSpeaker();
                        ImageUtils.showImg(mContext, R.mipmap.res_sf8a8w4w, item_img2, true);
                        ImageUtils.showImg(mContext, R.mipmap.res_sf8a8w4w, item_img3, true);
                        ImageUtils.showImg(mContext, R.mipmap.res_sf8a8w4w, item_img4, true);
                        int j = 0;
                        for (int i = 0; i < speaker.size(); i++) {
                            UserInfoBean bau = speaker.get(i);
                            if (bau != null && StringUtils.isNotEmpty(bau.getAvatar())) {
                                if (bau.getGender() == 2) {
                                    switch (j) {
                                        case 0:
                                            showImg(item_img2, bau.getAvatar(), bdt.getRoomType().equals("3"));
                                            j++;
                                            break;
                                        case 1:
                                            showImg(item_img3, bau.getAvatar(), bdt.getRoomType().equals("3"));
                                            j++;
                                            break;
                                        case 2:
                                            showImg(item_img4, bau.getAvatar(), bdt.getRoomType().equals("3"));
                                            j++;
                                            break;
                                    }
                                }
                            }
                        }
                    } else {
                        // With no speaker list, all three slots get a different placeholder from
                        // the one used when a list exists.
                        ImageUtils.showImg(mContext, R.mipmap.res_ijsd0dov, item_img2, true);
                        ImageUtils.showImg(mContext, R.mipmap.res_ijsd0dov, item_img3, true);
                        ImageUtils.showImg(mContext, R.mipmap.res_ijsd0dov, item_img4, true);
                    }

                    item_title.setText(bdt.getNickName());
                    LinearLayout layout_age = view5.findViewById(R.id.layout_age); //年龄
                    ImageView item_sex = view5.findViewById(R.id.item_sex); //性别
                    TextView item_age = view5.findViewById(R.id.item_age); //年龄

                    if (bdt.getGender() == 2) {
                        ImageUtils.showImg(mContext, R.mipmap.res_jvrgmcxs, item_sex, false);
                        layout_age.setBackgroundResource(R.drawable.res_805xqect);
                    } else {
                        ImageUtils.showImg(mContext, R.mipmap.res_jnauqx80, item_sex, false);
                        layout_age.setBackgroundResource(R.drawable.res_4wsvuufg);
                    }
                    if (StringUtils.isNotEmpty(bdt.getAge())) {
                        item_age.setVisibility(View.VISIBLE);
                        item_age.setText(bdt.getAge());
                    } else {
                        item_age.setVisibility(View.GONE);
                    }
                    TextView item_height = view5.findViewById(R.id.item_height); //身高
                    String height = bdt.getHeight();
                    if (StringUtils.isNotEmpty(height)) {
                        item_height.setVisibility(View.VISIBLE);
                        item_height.setText(height);
                    } else {
                        item_height.setVisibility(View.GONE);
                    }
                    TextView item_location = view5.findViewById(R.id.item_location); //地址
                    String location = bdt.getLocation();
                    if (StringUtils.isNotEmpty(location)) {
                        item_location.setVisibility(View.VISIBLE);
                        item_location.setText(location);
                    } else {
                        item_location.setVisibility(View.GONE);
                    }
                    // Cancel only closes. Unlike types "1" and "2", the caller gets no callback
                    // for a refusal here.
                    dialog_tv_cancel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dismiss();
                        }
                    });
                    // Confirm reports the unchanged InviteBean and closes.
                    dialog_tv_confirm.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            onClickEvent.onConfirm(action);
                            dismiss();
                        }
                    });
                    setMargin();
                    setContentView(view5);
                    break;
                }

                // Type "7" draws the inviter through ImageUtils.showCircleImage, which receives
                // the raw avatar value and gender directly instead of going through the http
                // prefix rule used elsewhere.
                case "7": {
                    View view7 = LayoutInflater.from(mContext).inflate(R.layout.layout_1yrht3, null);
                    ImageView iv_inviteAuction_head = view7.findViewById(R.id.iv_inviteAuction_head);
                    ImageUtils.showCircleImage(mContext, iv_inviteAuction_head, bdt.getAvatar(), bdt.getGender());
                    TextView tv_inviteAuction_name = view7.findViewById(R.id.tv_inviteAuction_name);
                    tv_inviteAuction_name.setText(bdt.getNickName());
                    LinearLayout layout_age = view7.findViewById(R.id.layout_age); //年龄
                    ImageView item_sex = view7.findViewById(R.id.item_sex); //性别
                    TextView item_age = view7.findViewById(R.id.item_age); //年龄

                    if (bdt.getGender() == 2) {
                        ImageUtils.showImg(mContext, R.mipmap.res_jvrgmcxs, item_sex, false);
                        layout_age.setBackgroundResource(R.drawable.res_805xqect);
                    } else {
                        ImageUtils.showImg(mContext, R.mipmap.res_jnauqx80, item_sex, false);
                        layout_age.setBackgroundResource(R.drawable.res_4wsvuufg);
                    }
                    if (StringUtils.isNotEmpty(bdt.getAge())) {
                        item_age.setVisibility(View.VISIBLE);
                        item_age.setText(bdt.getAge());
                    } else {
                        item_age.setVisibility(View.GONE);
                    }
                    TextView item_height = view7.findViewById(R.id.item_height); //身高
                    String height = bdt.getHeight();
                    if (StringUtils.isNotEmpty(height)) {
                        item_height.setVisibility(View.VISIBLE);
                        item_height.setText(height);
                    } else {
                        item_height.setVisibility(View.GONE);
                    }
                    TextView item_location = view7.findViewById(R.id.item_location); //地址
                    String location = bdt.getLocation();
                    if (StringUtils.isNotEmpty(location)) {
                        item_location.setVisibility(View.VISIBLE);
                        item_location.setText(location);
                    } else {
                        item_location.setVisibility(View.GONE);
                    }
                    // The refuse button is looked up and wired inline. It only dismisses and sends
                    // no callback.
                    view7.findViewById(R.id.dialog_refuse_icon).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dismiss();
                        }
                    });
                    view7.findViewById(R.id.dialog_accept_icon).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            onClickEvent.onConfirm(action);
                            dismiss();
                        }
                    });

                    setMargin();
                    setContentView(view7);
                    break;
                }
                // Type "9" follows the same structure as type "7" with its own layout, including
                // the same callback-free refusal.
                case "9": {
                    View view9 = LayoutInflater.from(mContext).inflate(R.layout.layout_uc237f, null);
                    ImageView iv_inviteAuction_head = view9.findViewById(R.id.iv_inviteAuction_head);
                    ImageUtils.showCircleImage(mContext, iv_inviteAuction_head, bdt.getAvatar(), bdt.getGender());
                    TextView tv_inviteAuction_name = view9.findViewById(R.id.tv_inviteAuction_name);
                    tv_inviteAuction_name.setText(bdt.getNickName());
                    LinearLayout layout_age = view9.findViewById(R.id.layout_age); //年龄
                    ImageView item_sex = view9.findViewById(R.id.item_sex); //性别
                    TextView item_age = view9.findViewById(R.id.item_age); //年龄

                    if (bdt.getGender() == 2) {
                        ImageUtils.showImg(mContext, R.mipmap.res_jvrgmcxs, item_sex, false);
                        layout_age.setBackgroundResource(R.drawable.res_805xqect);
                    } else {
                        ImageUtils.showImg(mContext, R.mipmap.res_jnauqx80, item_sex, false);
                        layout_age.setBackgroundResource(R.drawable.res_4wsvuufg);
                    }
                    if (StringUtils.isNotEmpty(bdt.getAge())) {
                        item_age.setVisibility(View.VISIBLE);
                        item_age.setText(bdt.getAge());
                    } else {
                        item_age.setVisibility(View.GONE);
                    }
                    TextView item_height = view9.findViewById(R.id.item_height); //身高
                    String height = bdt.getHeight();
                    if (StringUtils.isNotEmpty(height)) {
                        item_height.setVisibility(View.VISIBLE);
                        item_height.setText(height);
                    } else {
                        item_height.setVisibility(View.GONE);
                    }
                    TextView item_location = view9.findViewById(R.id.item_location); //地址
                    String location = bdt.getLocation();
                    if (StringUtils.isNotEmpty(location)) {
                        item_location.setVisibility(View.VISIBLE);
                        item_location.setText(location);
                    } else {
                        item_location.setVisibility(View.GONE);
                    }
                    view9.findViewById(R.id.dialog_refuse_icon).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dismiss();
                        }
                    });
                    view9.findViewById(R.id.dialog_accept_icon).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            onClickEvent.onConfirm(action);
                            dismiss();
                        }
                    });

                    setMargin();
                    setContentView(view9);
                    break;
                }
                // Any other invitation type dismisses right after being shown.
                default:
                    dismiss();
                    break;
            }

        } else if (action instanceof SpeakerRankInfo) {
            // Shows the speaker ranking as a list plus a total line. The adapter is attached only
            // when the rank list is non-null, so a null list leaves the RecyclerView empty.
            SpeakerRankInfo rankInfo = (SpeakerRankInfo) action;
            View view = LayoutInflater.from(mContext).inflate(R.layout.layout_wyhrbv, null);
            View dialog_close = view.findViewById(R.id.dialog_close);
            TextView dialog_item_title_sub = view.findViewById(R.id.dialog_item_title_sub);
            RecyclerView dialog_recycler = view.findViewById(R.id.dialog_recycler);
            dialog_recycler.setLayoutManager(new WrapLinearLayoutManager(mContext));
            if (rankInfo.getSpeakerRanks() != null) {
                dialog_recycler.setAdapter(new SpeakerRankAdapter(mContext, rankInfo.getSpeakerRanks()));
            }
            ImageView tag1 = view.findViewById(R.id.tag1);
            ImageUtils.showImg(mContext, R.mipmap.res_pg43wtsu, tag1, false);
            // Colouring starts at index 5 because the prefix before the total is five characters
            // long. For example, totals 120 gives a string whose characters from index 5 onward,
            // "120", get the warning colour.
            StringUtils.setSpanColor(dialog_item_title_sub, String.format("本场玫瑰：%s", rankInfo.getTotals()), 5, mContext.getResources().getColor(R.color.color_new_warn));
            dialog_close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
            setMargin();
            setContentView(view);
        } else if (action instanceof OnlineRewardCheck) {
            // The reward panel can be closed by tapping outside. It is also the one branch that
            // never calls setMargin, so its window keeps the default width.
            setCanceledOnTouchOutside(true);
            OnlineRewardCheck bcs = (OnlineRewardCheck) action;
            View view = LayoutInflater.from(mContext).inflate(R.layout.layout_761g3w, null);
            View dialog_close = view.findViewById(R.id.dialog_close);
            View layout_freeze = view.findViewById(R.id.layout_freeze);
            RecyclerView recyclerView = view.findViewById(com.push.R.id.recyclerView);
            TextView tv_info1 = view.findViewById(R.id.tv_info1);
            TextView tv_info2 = view.findViewById(R.id.tv_info2);
            TextView tv_info5 = view.findViewById(R.id.tv_info5);
            // Both thresholds are inserted into the condition texts as they come from the bean.
            tv_info1.setText(String.format("A:次日直播业绩大于%s元", bcs.getTarget1()));
            tv_info2.setText(String.format("B:冻结后3日业绩连续大于%s元", bcs.getTarget2()));
            TextView dialog_confirm = view.findViewById(R.id.dialog_confirm);
            ImageView dialog_item_icon = view.findViewById(R.id.dialog_item_icon);
            ImageUtils.showImg(mContext, AppConfig.XQ_ONLINE_REWARD, dialog_item_icon, false);
            // A new list is created on every call. The adapter below is built on it, and
            // changePerformance and the item listener read it by position.
            freezeList = new ArrayList<>();
            Log.d(TAG, "setDataAndEvent: " + bcs.toString());
            // With freeze entries, the list replaces the freeze layout and the final note is
            // numbered 4. Without them, the freeze layout shows and the note is numbered 5.
            if (bcs.getFreezes() != null && bcs.getFreezes().size() > 0) {
                layout_freeze.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
                freezeList.addAll(bcs.getFreezes());
                tv_info5.setText("4.当日取得时长奖励时处于解冻中的用户在24点之前完成业绩次日自动解冻");
            } else {
                layout_freeze.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
                tv_info5.setText("5.当日取得时长奖励时处于解冻中的用户在24点之前完成业绩次日自动解冻");
            }
            // Items with condition2 equal to 3 or condition1 above 0 report their date string to
            // the caller and skip the highlight. Any other item is marked selected and reset
            // later. For example, condition1 0 and condition2 1 gives a 500 ms highlight and no
            // callback.
            rewardInRoomAdapter = new FreezeAdapter(mContext, freezeList, bcs.getTarget1(), bcs.getTarget2(), new ItemClickListener() {
                @Override
                public void onItemClick(int position) {
                    OnlineRewardCheck.FreezeBean bean = freezeList.get(position);
                    if (bean.getCondition2() == 3 || (bean.getCondition1() > 0)) {
                        onClickEvent.onConfirm(bean.getDate());
                        return;
                    }
                    // highlight the item briefly, then reset it after a delay
                    bean.setSelected(true);
                    freezeList.set(position, bean);
                    rewardInRoomAdapter.setData(freezeList);
                    if (onlineHandler == null) {
                        onlineHandler = new OnlineHandler(ActionDialog.this);
                    }
                    // Only one reset is pending per item: a new tap on the same item cancels its
                    // earlier one before posting its own.
                    onlineHandler.removeMessages(position);
                    // message.what is the list position. It is both the key that removeMessages
                    // matches and the index changePerformance reads when the message arrives.
                    Message message = onlineHandler.obtainMessage();
                    message.what = position;
                    onlineHandler.sendMessageDelayed(message, 500);
                }
            });
            recyclerView.setAdapter(rewardInRoomAdapter);
            recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
            // With isReward true the button is inert either way. Its text depends only on whether
            // any freeze entries were loaded.
            if (bcs.isReward()) {
                if (freezeList.size() == 0) {
                    dialog_confirm.setText("已领取");
                    dialog_confirm.setOnClickListener(null);
                    dialog_confirm.setTextColor(mContext.getResources().getColor(R.color.color_new_main_black_light_min));
                } else {
                    dialog_confirm.setText("解冻后方可领取");
                    dialog_confirm.setOnClickListener(null);
                    dialog_confirm.setTextColor(mContext.getResources().getColor(R.color.color_new_main_black_light_min));
                }
            } else {
                // Below 240 the button shows the remaining count and takes no click. At 240 or
                // more, the decision moves to income.
                if (bcs.getOnlineTime() < 240) {
                    dialog_confirm.setTextColor(mContext.getResources().getColor(R.color.color_new_main_black));
                    int remainingMinutes = 240 - bcs.getOnlineTime();
                    // The remaining minutes are coloured by the length of the number. Example:
                    // onlineTime 200 gives remainingMinutes 40 and the text "40分钟后可领取", so
                    // characters 0 to 2 are coloured.
                    StringUtils.setSpanColor(dialog_confirm, String.format("%s分钟后可领取", (240 - bcs.getOnlineTime())), 0, String.format("%s", remainingMinutes).length(), mContext.getResources().getColor(R.color.color_new_warn));
                    dialog_confirm.setOnClickListener(null);
                } else {
                    // Income is divided by 100 with integer division. Income 99 gives 0 and the
                    // not-claimable text, while income 250 gives 2 and an active button.
                    int yeji = bcs.getIncome() / 100;
                    if (yeji == 0) {
                        // In this case the text colour is left as the layout or earlier state set
                        // it, and any listener is removed.
                        dialog_confirm.setText(String.format("业绩%s不可领取", yeji));
                        dialog_confirm.setOnClickListener(null);
                    } else {
                        dialog_confirm.setTextColor(mContext.getResources().getColor(R.color.color_new_main));
                        dialog_confirm.setText("点击领取");
                        // The claim button reports the fixed string "getReward" and leaves the
                        // panel open, so the caller decides when to close or refresh it.
                        dialog_confirm.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                onClickEvent.onConfirm("getReward");
                            }
                        });
                    }
                }
            }

            dialog_close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
            setContentView(view);
        } else {
            // Any action type not handled above closes the dialog that was opened at the top of
            // this method.
            dismiss();
        }

    }

    /**
     * Loads a speaker avatar for the type "5" invitation. Values starting with "http" load
     * directly, others get the CND_AVATAR prefix, and empty values get a fixed placeholder
     * regardless of gender.
     */
    private void showImg(ImageView img, String headImg, boolean isAngel) {
        if (StringUtils.isNotEmpty(headImg)) {
            if (headImg.startsWith("http")) {
                ImageUtils.showImg(mContext, headImg, img, true);
            } else {
                ImageUtils.showImg(mContext, AppConfig.CND_AVATAR + headImg, img, true);
            }
        } else {
            ImageUtils.showImg(mContext, R.mipmap.res_ijsd0dov, img, true);
        }
    }

    /**
     * A single callback for every branch. The argument is an EventMessage for user cards, the
     * mutated RoomBean or InviteBean for room and invite choices, the item date for some reward
     * entries, or the string "getReward".
     */
    public interface OnClickEvent {
        void onConfirm(Object object);

    }

    /**
     * Makes the dialog as wide as the display minus MARGIN_DEFAULT converted to pixels, with the
     * height wrapping the content. It must run after show(), because it edits the live window's
     * attributes.
     */
    private void setMargin() {       //宽度和高度
        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        // If the window manager, display, window or attributes are missing, the method returns and
        // the window keeps its default size.
        if (wm == null || wm.getDefaultDisplay() == null || getWindow() == null || getWindow().getAttributes() == null) {
            return;
        }
        wm.getDefaultDisplay().getMetrics(dm);
        WindowManager.LayoutParams attributes = getWindow().getAttributes();
        attributes.width = dm.widthPixels - StringUtils.Dp2Px(mContext, MARGIN_DEFAULT);
        attributes.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        // The attributes object is written back to the window, which makes the new width and
        // height take effect.
        getWindow().setAttributes(attributes);  //宽度和高度
    }
}
