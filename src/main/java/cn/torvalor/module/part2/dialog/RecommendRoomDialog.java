/*
 * Shows a full-height side panel listing rooms fetched from the server and lets the user switch to
 * one of them. When the view is created it registers on the default EventBus, builds the adapter
 * over a list the dialog owns, and sends a room-list request. The request callback reposts the
 * reply as event 13002, and onEvent refills that same list on the main thread and hands it to the
 * adapter. A tapped room whose id differs from rid goes to the listener set through
 * setChangeRoomClickListener, and every tap closes the panel.
 */
package cn.torvalor.module.part2.dialog;

import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cl.zj.pomelo.PomeloCallback;
import cl.zj.pomelo.PomeloPacket;
import cl.app.utils.ToastUtil;

import cn.torvalor.TorvalorApplication;
import cn.torvalor.ItemClickListener;
import cn.torvalor.adapter.RoomListAdapter2;
import cn.torvalor.bean.RoomListResponse2;
import cn.torvalor.bean.RoomInfoBean;
import cn.torvalor.utils.EventMessage;

import com.google.gson.Gson;
import com.ixvafen.qianshou.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import me.jessyan.autosize.utils.AutoSizeUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class RecommendRoomDialog extends DialogFragment {
    private static final String TAG = "RecommendRoomDialog";
    private RoomListAdapter2 xqRoomListAdapter;
    /**
     * Shared by the adapter, the click handler and onEvent: onEvent clears and refills this list
     * in place, and the click handler reads rows from it by adapter position.
     */
    private ArrayList<RoomInfoBean> xqRoomList;
    /**
     * Id of the current room, read from the "rid" argument; a tapped room with this id is not
     * passed to the listener.
     */
    private String rid;

    public interface ChangeRoomClickListener {
        void changeRoomClick(RoomInfoBean room);
    }

    /**
     * Receives the chosen room; if it is never set, tapping another room only closes the panel.
     */
    private ChangeRoomClickListener changeRoomClickListener;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.layout_n0oqkf, container);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NORMAL, R.style.Dialog_FullScreen);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Window attributes are set here, once the dialog exists: a 150dp strip at full height,
        // pinned to the start edge, with layout flags that let the content extend under the system
        // bars.
        if (getDialog() != null && getContext() != null) {
            Window window = getDialog().getWindow();
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            layoutParams.width = AutoSizeUtils.dp2px(getContext(), 150);
            layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
            layoutParams.gravity = Gravity.START;
            window.setAttributes(layoutParams);
            getDialog().getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Registration has to happen before the request goes out, so the 13002 event posted by the
        // callback finds a subscriber; the matching unregister is in onDestroy.
        EventBus.getDefault().register(this);
        xqRoomList = new ArrayList<>();
        if (getArguments() != null) {
            rid = getArguments().getString("rid");
        }

        RecyclerView otherRecyclerView = view.findViewById(R.id.otherRecyclerView);
        xqRoomListAdapter = new RoomListAdapter2(getContext(), xqRoomList, new ItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Positions at or past the list size are ignored, but the panel still closes
                // below.
                if (xqRoomList != null && position < xqRoomList.size()) {
                    RoomInfoBean room = xqRoomList.get(position);
                    if (rid.equals(room.getRid())) {
                        ToastUtil.show("您正在当前房间中");
                    } else {
                        if (changeRoomClickListener != null) {
                            changeRoomClickListener.changeRoomClick(room);
                        }
                    }
                }
                dismiss();
            }
        });
        otherRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        otherRecyclerView.setAdapter(xqRoomListAdapter);
        getRoomList();
    }

    public void setChangeRoomClickListener(ChangeRoomClickListener changeRoomClickListener) {
        this.changeRoomClickListener = changeRoomClickListener;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Static and holding only a weak reference, so a pending request does not keep the dialog
     * alive. It touches no views and only reposts the reply for onEvent to handle on the main
     * thread.
     */
    private static class GetRoomListHandler implements PomeloCallback {
        private WeakReference<RecommendRoomDialog> weakReference;

        private GetRoomListHandler(RecommendRoomDialog dialog) {
            this.weakReference = new WeakReference<>(dialog);
        }

        @Override
        public void onData(PomeloPacket.Message data) {
            if (weakReference.get() == null || weakReference.get().isDetached())
                return;
            EventBus.getDefault().post(new EventMessage(13002, data));
        }
    }

    private void getRoomList() {
        try {
            JSONObject param = new JSONObject();
            // The limit is sent as the string "10", not a number.
            param.put("type", "room");
            param.put("limit", "10");
            param.put("isCacheRid", true);
            TorvalorApplication.getClient().request("hall.hallHandler.getRoomList", param.toString(), new GetRoomListHandler(this));
        } catch (Exception e) {
            Log.d(TAG, "getRoomList: " + e.getMessage() + e.getCause());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventMessage msg) {
        // Every EventMessage posted on the default bus arrives here, so other types are ignored.
        if (msg.getType() == 13002) {
            RoomListResponse2 response = new Gson().fromJson(msg.getMessage().getBodyJson().toString(), RoomListResponse2.class);
            // The list is cleared before the result check, so a reply with a non-zero code or
            // error, for example code 0 and error 1, leaves the panel empty.
            xqRoomList.clear();
            if (response.getCode() == 0 && response.getError() == 0) {
                Log.d(TAG, "onData: " + response.getRoomList());
                xqRoomList.addAll(response.getRoomList());
            }
            xqRoomListAdapter.setData(xqRoomList);

        }
    }
}
