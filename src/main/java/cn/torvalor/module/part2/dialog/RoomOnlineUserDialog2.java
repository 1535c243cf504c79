/*
 * Shows a bottom sheet of the room's online users, passed in through the "rid" and "onlineList"
 * arguments, with per-row actions: open a profile, mute, kick, mention and send a gift. Mute and
 * kick close the sheet and send a request. A static callback turns the server reply into an
 * EventBus message: 20014 for a mute, 20015 for a kick, 200014 for one specific mute failure, or a
 * socket-error event that carries the parsed error text. onEvent receives these messages on the
 * main thread and edits onlineList, which is the same list the adapter shows. The host connects
 * through RoomOnlineUserActionListener and can replace the list with setOnlineList.
 */
package cn.torvalor.module.part2.dialog;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import cl.zj.pomelo.PomeloCallback;
import cl.zj.pomelo.PomeloPacket;
import cl.app.utils.ToastUtil;

import cn.torvalor.TorvalorApplication;
import cn.torvalor.ItemClickListener;
import cn.torvalor.adapter.UserListAdapter2;
import cn.torvalor.bean.BaseResponse;
import cn.torvalor.bean.ChatMessage2;
import cn.torvalor.helper.BlackListHelper;
import cn.torvalor.module.part2.activity.UserDetailActivity;
import cn.torvalor.utils.EventMessage;
import cn.torvalor.utils.ErrorParser;
import cn.torvalor.views.WrapLinearLayoutManager;

import com.google.gson.Gson;
import com.ixvafen.qianshou.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import me.jessyan.autosize.utils.AutoSizeUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class RoomOnlineUserDialog2 extends DialogFragment {
    private static final String TAG = "RoomOnlineUserDialog";

    private UserListAdapter2 allAdapter;

    private String rid;
    /**
     * Comes from the arguments and goes to the adapter as is. onEvent edits it and setOnlineList
     * replaces it, and every click handler reads rows from it by position.
     */
    private ArrayList<ChatMessage2> onlineList;
    /**
     * Host callback for mentions, gifts and one mute failure. Every use is null-checked, so
     * without it those actions only close the sheet.
     */
    private RoomOnlineUserActionListener onlineUserActionListener;
    private TextView item_tag1;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.layout_w37vki, container);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NORMAL, R.style.Dialog_FullScreen);
    }

    @Override
    public void onStart() {
        super.onStart();
        if (getDialog() != null && getContext() != null) {
            Window window = getDialog().getWindow();
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            layoutParams.height = AutoSizeUtils.dp2px(getContext(), 438);
            layoutParams.gravity = Gravity.BOTTOM;
            window.setAttributes(layoutParams);
            getDialog().getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The check keeps a second onViewCreated on the same instance from registering twice,
        // which EventBus rejects with an exception.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
        if (getArguments() != null) {
            rid = getArguments().getString("rid");
            // The cast is unchecked, so the argument must hold a serializable ArrayList of
            // ChatMessage2.
            onlineList = (ArrayList<ChatMessage2>) getArguments().getSerializable("onlineList");
        }
        item_tag1 = view.findViewById(R.id.item_tag1);
        View item_close_online_all = view.findViewById(R.id.item_close_online_all);
        View item_close_online_all2 = view.findViewById(R.id.item_close_online_all2);
        // Both close views use dismissAllowingStateLoss, so the sheet can close even after the
        // host's state has been saved.
        item_close_online_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismissAllowingStateLoss();
            }
        });
        item_close_online_all2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismissAllowingStateLoss();
            }
        });
        RecyclerView allRecyclerView = view.findViewById(R.id.allRecyclerView);
        allRecyclerView.setLayoutManager(new WrapLinearLayoutManager(getContext()));
        // The adapter takes five click handlers, in this order: open profile, mute, kick, mention,
        // gift. Each one ignores positions at or past the list size.
        allRecyclerView.setAdapter(allAdapter = new UserListAdapter2(getContext(), onlineList,
                new ItemClickListener() {
                    @Override
                    public void onItemClick(int position) {
                        if (position < onlineList.size())
                            UserDetailActivity.startActivity(getContext(), onlineList.get(position).getUid(), rid, "");
                    }
                },
                new ItemClickListener() {
                    @Override
                    public void onItemClick(int position) {
                        if (position < onlineList.size()) {
                            dismissAllowingStateLoss();
                            // The request goes out after the sheet is dismissed; the row is marked
                            // muted only when a 20014 event arrives.
                            changeSpeakerForbid(onlineList.get(position).getUid());
                            // Rebinds the adapter to the same list, which the mute request has not
                            // changed yet.
                            allAdapter.setData(onlineList);
                        }
                    }
                }, new ItemClickListener() {
            @Override
            public void onItemClick(int position) {
                if (position < onlineList.size()) {
                    dismissAllowingStateLoss();
                    // The row is removed only after the server confirms the kick through event
                    // 20015.
                    kickCustomer(onlineList.get(position).getUid());
                }
            }
        }, new ItemClickListener() {
            @Override
            public void onItemClick(int position) {
                if (position < onlineList.size()) {
                    // Users on the local blacklist are skipped, and the sheet stays open.
                    if (BlackListHelper.isHasBlackList(getContext(), onlineList.get(position).getUid())) {
                        return;
                    }
                    dismissAllowingStateLoss();
                    if (onlineUserActionListener != null) {
                        // Builds a mention string; a nickname Amy becomes "@Amy " with a trailing
                        // space.
                        onlineUserActionListener.addFriend(String.format("@%s ", onlineList.get(position).getNickName()));
                    }
                }
            }
        }, new ItemClickListener() {
            @Override
            public void onItemClick(int position) {
                if (position < onlineList.size()) {
                    if (BlackListHelper.isHasBlackList(getContext(), onlineList.get(position).getUid())) {
                        return;
                    }
                    dismissAllowingStateLoss();
                    if (onlineUserActionListener != null) {
                        onlineUserActionListener.giveGift(onlineList.get(position).getUid());
                    }
                }
            }
        }));
        // The count is written once here from the argument list; later removals and setOnlineList
        // do not change it.
        item_tag1.setText(String.format("在线列表（%d）", onlineList.size()));
    }

    private void changeSpeakerForbid(String userId) {
        // Any JSON or client exception is posted as a 15002 event, so a send that fails still gives feedback.
        try {
            JSONObject data = new JSONObject();
            data.put("forbidId", userId);
            // Sends the user id as forbidId together with a time of 24.
            data.put("time", 24);
            TorvalorApplication.getClient().request("chat.chatHandler.forbid", data.toString(), new ChangeSpeakerForbidHandler(this, userId));
        } catch (Exception e) {
            EventBus.getDefault().post(new EventMessage(EventMessage.EVENT_ERROR_ON_SOCKET, e.toString()));
        }
    }

    private void kickCustomer(String forbidId) {
        try {
            JSONObject data = new JSONObject();
            data.put("forbidId", forbidId);
            // A kick uses the same forbidId key and time value as a mute.
            data.put("time", 24);
            TorvalorApplication.getClient().request("chat.chatHandler.kickRoom", data.toString(), new KickCustomerHandler(this, forbidId));
        } catch (Exception e) {
            EventBus.getDefault().post(new EventMessage(EventMessage.EVENT_ERROR_ON_SOCKET, e.toString()));
        }
    }

    public interface RoomOnlineUserActionListener {
        void addFriend(String data);

        void giveGift(String uid);

        void onSpeakerForbidError();
    }

    public void setOnlineUserActionListener(RoomOnlineUserActionListener onlineUserActionListener) {
        this.onlineUserActionListener = onlineUserActionListener;
    }

    public void setOnlineList(ArrayList<ChatMessage2> onlineList) {
        this.onlineList = onlineList;
        // The new list reaches the adapter only while the sheet is visible. Otherwise only the
        // field changes, and the adapter keeps its old list until setData is called again.
        if (allAdapter != null && isVisible())
            allAdapter.setData(onlineList);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventMessage msg) {
        // The content is the uid that KickCustomerHandler confirmed as kicked.
        if (msg.getType() == 20015) {
            ToastUtil.show("该用户已被踢出");
            // Only the first matching entry is removed. The same list is then handed back to
            // the adapter.
            for (int i = 0; i < onlineList.size(); i++) {
                if (msg.getContent().equals(onlineList.get(i).getUid())) {
                    onlineList.remove(i);
                    break;
                }
            }
            if (allAdapter != null) {
                allAdapter.setData(onlineList);
            }
        } else if (msg.getType() == 20014) {
            // Mute confirmed: unlike a kick, every row with that uid is flagged, and the rows are
            // redrawn in place.
            for (ChatMessage2 message : onlineList) {
                if (msg.getContent().equals(message.getUid())) {
                    message.setSpeakerForbidden(true);
                }
            }
            if (allAdapter != null) allAdapter.notifyDataSetChanged();
            ToastUtil.show("该用户已被禁言");
        } else if (msg.getType() == 200014) {
            if (onlineUserActionListener != null) {
                onlineUserActionListener.onSpeakerForbidError();
            }
        }
    }

    /**
     * Static and holding a weak reference, so a pending request does not keep the dialog alive. It
     * also stores the target uid so the posted event can name that user.
     */
    private static class ChangeSpeakerForbidHandler implements PomeloCallback {
        private WeakReference<RoomOnlineUserDialog2> weakReference;
        private String forbidId;

        private ChangeSpeakerForbidHandler(RoomOnlineUserDialog2 dialog, String forbidId) {
            this.weakReference = new WeakReference<>(dialog);
            this.forbidId = forbidId;
        }

        @Override
        public void onData(PomeloPacket.Message data) {
            // Drops the reply once the dialog has been collected or is detached.
            if (weakReference.get() == null || weakReference.get().isDetached())
                return;
            BaseResponse baseResponse = new Gson().fromJson(data.getBodyJson().toString(), BaseResponse.class);
            if (baseResponse.getError() == 0) {
                EventBus.getDefault().post(new EventMessage(20014, forbidId));
            } else {
                // For one specific error text the host is also told through event 200014. In every
                // error case the parsed text is posted as a socket-error event.
                if ("玫瑰不足".equals(ErrorParser.parseError(baseResponse.getError()))) {
                    EventBus.getDefault().post(new EventMessage(200014, forbidId));
                }
                EventBus.getDefault().post(new EventMessage(EventMessage.EVENT_ERROR_ON_SOCKET, ErrorParser.parseError(baseResponse.getError())));
            }
        }
    }

    /**
     * Follows the mute handler's pattern, but success posts 20015 and there is no special error
     * case.
     */
    private static class KickCustomerHandler implements PomeloCallback {
        private final WeakReference<RoomOnlineUserDialog2> weakReference;
        private String forbidId;

        private KickCustomerHandler(RoomOnlineUserDialog2 dialog, String forbidId) {
            this.weakReference = new WeakReference<>(dialog);
            this.forbidId = forbidId;
        }

        @Override
        public void onData(PomeloPacket.Message data) {
            if (weakReference.get() == null || weakReference.get().isDetached())
                return;
            BaseResponse baseResponse = new Gson().fromJson(data.getBodyJson().toString(), BaseResponse.class);
            if (baseResponse.getError() == 0) {
                EventBus.getDefault().post(new EventMessage(20015, forbidId));
            } else {
                EventBus.getDefault().post(new EventMessage(EventMessage.EVENT_ERROR_ON_SOCKET, ErrorParser.parseError(baseResponse.getError())));
            }
        }
    }
}
