package cn.torvalor.module.part2.activity;

import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import cl.base.LogUtil;
import cl.base.RtcEventListener;
import cl.app.utils.LifeHandler;
import cl.app.utils.SpUtils;
import cl.zj.pomelo.ChatEvent;
import cn.torvalor.BaseActivity;
import cn.torvalor.RoomResultListener;
import cn.torvalor.module.helper.ImMessageHelper;
import cn.torvalor.mvp.RequestCodes;
import cn.torvalor.mvp.UserPresenter;
import cn.torvalor.utils.DeviceUtils;
import cn.torvalor.utils.RoomSpeakerState;
import cn.torvalor.views.GiftBoxView;
import java.lang.ref.WeakReference;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;

public class VoiceRoomActivity3 extends BaseActivity implements RequestCodes, View.OnClickListener, RoomResultListener, RtcEventListener, RoomSpeakerState {

    private static final int STAY_ROOM_SHOW_NOTIFY_TIME = 60 * 1000;
    private String gid;

    private static final int STAY_ROOM_ONE = 300000;
    private static final int STAY_ROOM_TWO = 600000;

    private long resumeTime;
    private long stayTime;

    private GiftBoxView mGiftBoxLayout;
    private boolean isOwner;
    private String roomType = "";
    private UserPresenter userPresenter;
    private RecommendHandler recommendHandler;
    private boolean mIsOpenGiftVoice;
    private ImageView mIvGiftVoiceSwitch;

    //是否作弊
    private boolean mIsExitAutoClickApp = false;
    private int mClickSendCount = 0;

    @Override
    protected void onResume() {
        super.onResume();
        LogUtil.log("HG", "onResume");
        mGiftBoxLayout.setScene(0);
        int mCheatValue = SpUtils.getInt(this, "KEY_QQS_CLICK_CHEAT");
        // Only the owner of a type "2" room with a positive threshold is checked.
        if ("2".equals(roomType) && isOwner && mCheatValue > 0) {
            mClickSendCount = 0;
            //开启辅助功能服务
            performAccessibilityData();
        }
        if (userPresenter != null) {
            userPresenter.traceAll(DeviceUtils.getTrackMap(this, "1015100000000", "直播间页面", "页面加载", String.format("%s", SpUtils.getInt(this, "userGender")), null));
        }
        mIsOpenGiftVoice = ImMessageHelper.isOpenGiftVoice(this);
        ImMessageHelper.saveGiftVoice(this, mIsOpenGiftVoice, mIvGiftVoiceSwitch);

        mPreprocessor.setRenderEnable(true);

        resumeTime = System.currentTimeMillis();
        // Screen stays on only while visible; onStop clears the flag.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }


    @Override
    protected void onPause() {
        super.onPause();
        LogUtil.log("HG", "onPause");
    }

    @Override
    protected void onStop() {
        super.onStop();
        LogUtil.log("HG", "onStop");
        // Time of this visible stretch only, e.g. resumed at 1000 ms and stopped at 61000 ms gives
        // 60000.
        stayTime = System.currentTimeMillis() - resumeTime;
        // Clears every pending message, so no stay-time step fires while the room is not visible.
        if (recommendHandler != null) recommendHandler.removeCallbacksAndMessages(null);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    private final LifeHandler mLifeHandler;

    private void checkClickEvent() {
        int mCheatValue = SpUtils.getInt(this, "KEY_QQS_CLICK_CHEAT");
        // Counts are per window: the count is reset below after every check and on each qualifying
        // resume.
        if (mClickSendCount >= mCheatValue) {
            userPresenter.traceAll(DeviceUtils.getTrackMap2(this, "1033000000000", "拉人作弊", null, null, mIsExitAutoClickApp ? "1" : "0", String.valueOf(mClickSendCount)));
            if (mIsExitAutoClickApp) {
                Log.e("HG", "存在作弊行为");
            }
        } else {
            Log.e("HG", "不存在作弊行为");
        }
        mClickSendCount = 0;
        // Schedules the next check one minute later.
        mLifeHandler.sendEmptyMessageDelayed(111, 60000);
    }

    private void updateJoin(boolean add) {
        // If the stored text is not a JSON array or an id is not an integer, the exception is
        // swallowed and the saved list stays unchanged.
        try {
            String gids = SpUtils.getString(this, "key_gids");
            JSONArray jsonArray = new JSONArray(gids);
            if (add) {
                int index = -1;
                for (int i = 0; i < jsonArray.length(); i++) {
                    // Stored ids are integers but compared as strings; getString returns the
                    // integer's text, so "123" matches 123.
                    if (jsonArray.getString(i).equals(gid)) {
                        index = i;
                        break;
                    }
                }
                if (index == -1) {
                    // Adds only when absent, so joining twice keeps a single entry.
                    jsonArray.put(Integer.parseInt(gid));
                }
                Log.d("HG", "updateJoin: " + jsonArray.toString());
                SpUtils.saveString(this, "key_gids", jsonArray.toString());
            } else {
                // Rebuilding drops every entry equal to gid, duplicates included.
                JSONArray newArray = new JSONArray();
                for (int i = 0; i < jsonArray.length(); i++) {
                    String g = jsonArray.getString(i);
                    if (!g.equals(gid)) {
                        newArray.put(Integer.parseInt(g));
                    }
                }
                Log.d("HG", "updateJoin: " + newArray.toString());
                SpUtils.saveString(this, "key_gids", newArray.toString());
            }
        } catch (Exception e) {
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ChatEvent chatEvent) {
        Log.d("HG", "onEvent: " + chatEvent.getType());
        if (chatEvent.getType() == 2) {
            disconnectRtc();
        }
    }

    private static class RecommendHandler extends Handler {
        private WeakReference<VoiceRoomActivity3> reference;

        private RecommendHandler(VoiceRoomActivity3 activity) {
            this.reference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            VoiceRoomActivity3 activity = reference.get();
            // The handler holds the activity only weakly, so messages arriving after it is
            // collected or destroyed are dropped.
            if (activity == null || activity.isDestroyed()) return;

            switch (msg.what) {
                // Message codes are the delay values themselves: 60000 moves to STAY_ROOM_ONE, and
                // both 300000 and 600000 lead to STAY_ROOM_TWO, so these three constants must stay
                // distinct.
                case STAY_ROOM_SHOW_NOTIFY_TIME:
                    activity.changeType(STAY_ROOM_ONE);
                    break;
                case STAY_ROOM_ONE:
                case STAY_ROOM_TWO:
                    activity.changeType(STAY_ROOM_TWO);
                    break;
            }
        }
    }
}
