/*
 * Intent extras fill the name, type and forbid message in parseIntent before initView reads them
 * to fill the name field and start the camera preview. A tap on start runs createRoom, which
 * checks the forbid message, falls back to the handed-in name when the field is blank, and sends
 * the request through CreateRoomHandler while mCreating is clear. The answer comes back on the UI
 * thread to onCreateRoom, which clears mCreating and opens the room page picked by mType.
 * onDestroy stops the preview and drops the surface.
 */
package cn.torvalor.module.part2.activity;

import android.content.Context;
import android.content.Intent;
import android.view.SurfaceView;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;

import cl.app.utils.StringUtils;
import cl.app.utils.ToastUtil;
import cl.base.LogUtil;
import cl.base.RtcManager;
import cl.zj.pomelo.PomeloCallback;
import cl.zj.pomelo.PomeloPacket;

import cn.torvalor.BaseActivity;
import cn.torvalor.TorvalorApplication;
import cn.torvalor.bean.CreateRoomResponse;
import cn.torvalor.module.part4.activity.BeautyAdjustActivity;
import cn.torvalor.module.sing.SingRoomActivity;
import cn.torvalor.utils.ErrorParser;

import app.auction.AuctionRoomActivity;

import com.google.gson.Gson;
import com.ixvafen.qianshou.R;

import io.agora.rtc2.Constants;
import io.agora.rtc2.IRtcEngineEventHandler;
import io.agora.rtc2.video.VideoCanvas;

import org.json.JSONObject;

import java.lang.ref.WeakReference;

/**
 * 开播预览: the host sees the local camera, can change the room name and adjust beauty, then
 * starts the room. Start sends hall.hallHandler.createRoom and, on success, opens the new room by
 * its type and closes this page. A forbid message handed over by the home page blocks type "2".
 */
public class LivePreviewActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "LivePreview";
    private static final String PARAMS_NAME = "PARAMS_NAME";
    private static final String PARAMS_TYPE = "PARAMS_TYPE";
    private static final String PARAMS_ERROR_MSG = "PARAMS_ERROR_MSG";
    private static final int REQUEST_CODE_BEAUTY = 1101;

    private String mName;
    private String mType;
    private String mExclusiveErrorMsg;
    /**
     * True from sending createRoom until onCreateRoom runs or building the request throws; while
     * set, further taps on start do nothing.
     */
    private boolean mCreating;

    private FrameLayout mFlPreviewContainer;
    private EditText mEtName;

    /**
     * @param name             the room name shown first
     * @param type             the room type to create ("1", "2", "5", "7", "9")
     * @param exclusiveErrorMsg why the user may not open a type "2" room; empty when allowed
     */
    public static void start(Context context, String name, String type, String exclusiveErrorMsg) {
        Intent intent = new Intent(context, LivePreviewActivity.class);
        intent.putExtra(PARAMS_NAME, name);
        intent.putExtra(PARAMS_TYPE, type);
        intent.putExtra(PARAMS_ERROR_MSG, exclusiveErrorMsg);
        context.startActivity(intent);
    }

    @Override
    protected void setFitsSystemWindows(boolean fitsSystemWindows) {
        super.setFitsSystemWindows(false);
    }

    @Override
    public void parseIntent() {
        mName = getIntent().getStringExtra(PARAMS_NAME);
        mType = getIntent().getStringExtra(PARAMS_TYPE);
        mExclusiveErrorMsg = getIntent().getStringExtra(PARAMS_ERROR_MSG);
        // A missing or empty type becomes "1", so onCreateRoom's switch always has a value; e.g.
        // an intent without PARAMS_TYPE creates a type "1" room and opens RoomEntryActivity.
        if (StringUtils.isEmpty(mType)) {
            mType = "1";
        }
    }

    @Override
    public int layoutResId() {
        return R.layout.layout_live_preview;
    }

    @Override
    public void initView() {
        mFlPreviewContainer = findViewById(R.id.fl_livePreview_container);
        mEtName = findViewById(R.id.et_livePreview_name);
        // When mName is null the field starts empty, and createRoom then sends mName as the name.
        mEtName.setText(mName);
        findViewById(R.id.iv_livePreview_close).setOnClickListener(this);
        findViewById(R.id.ll_livePreview_beauty).setOnClickListener(this);
        findViewById(R.id.tv_livePreview_start).setOnClickListener(this);
        // Runs after the views are found, since startCameraPreview adds its surface to
        // mFlPreviewContainer.
        startCameraPreview();
    }

    /**
     * Shows the local camera while the RTC engine is ready; without it the page still works, with
     * no picture.
     */
    private void startCameraPreview() {
        if (!RtcManager.INSTANCE.getInitEngineSuccess()) {
            return;
        }
        SurfaceView view = new SurfaceView(this);
        // -1 and -1 are MATCH_PARENT for width and height, so the picture fills the container.
        mFlPreviewContainer.addView(view, -1, -1);
        // RENDER_MODE_HIDDEN scales the video to fill the surface and crops what overflows; uid 0
        // stands for the local user.
        rtcEngine().setupLocalVideo(new VideoCanvas(view, VideoCanvas.RENDER_MODE_HIDDEN, 0));
        rtcEngine().setClientRole(Constants.CLIENT_ROLE_AUDIENCE);
        rtcEngine().startPreview();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_livePreview_close) {
            finish();
        } else if (id == R.id.ll_livePreview_beauty) {
            BeautyAdjustActivity.start(this, 2, REQUEST_CODE_BEAUTY);
        } else if (id == R.id.tv_livePreview_start) {
            createRoom();
        }
    }

    private void createRoom() {
        // The forbid message blocks only type "2"; with type "5" and a non-empty message the
        // request is still sent.
        if (StringUtils.isNotEmpty(mExclusiveErrorMsg) && "2".equals(mType)) {
            ToastUtil.show(mExclusiveErrorMsg);
            return;
        }
        // Blank or whitespace-only input falls back to the name handed in, e.g. "  " trims to ""
        // and mName is sent.
        String name = mEtName.getText().toString().trim();
        if (StringUtils.isEmpty(name)) {
            name = mName;
        }
        // One request at a time; the flag clears when the answer comes back.
        if (mCreating) {
            return;
        }
        mCreating = true;
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("name", name);
            jsonObject.put("roomType", mType);
            // CreateRoomHandler holds this page only weakly and hands the answer back through
            // runOnUiThread.
            TorvalorApplication.getClient().request("hall.hallHandler.createRoom", jsonObject.toString(),
                    new CreateRoomHandler(this));
        } catch (Exception e) {
            // Clearing the flag lets the user tap start again after the JSON could not be built or
            // the request threw.
            mCreating = false;
            LogUtil.log(TAG, "createRoom fail: " + e.getMessage());
        }
    }

    private void onCreateRoom(PomeloPacket.Message data) {
        // Cleared first, so any failure below leaves the start button usable again.
        mCreating = false;
        CreateRoomResponse response = new Gson().fromJson(data.getBodyJson().toString(), CreateRoomResponse.class);
        // Success needs both error 0 and code 200; a null body shows the message for error -1.
        if (response == null || response.getError() != 0 || response.getCode() != 200) {
            ToastUtil.show(ErrorParser.parseError(response == null ? -1 : response.getError()));
            return;
        }
        // Types "1" and "2" share one room page; e.g. type "7" opens AuctionRoomActivity with the
        // new rid, the type and true.
        switch (mType) {
            case "1":
            case "2":
                RoomEntryActivity.startActivity(this, response.getRid(), mType, true, false);
                break;
            case "5":
                RoomOwnerEntryActivity.startActivity(this, response.getRid(), mType, true);
                break;
            case "7":
                AuctionRoomActivity.start(this, response.getRid(), mType, true);
                break;
            case "9":
                SingRoomActivity.Companion.startActivity(this, response.getRid(), mType);
                break;
            default:
                // An unknown type returns before finish, so this page stays open with no room page
                // started.
                return;
        }
        finish();
    }

    @Override
    protected void onDestroy() {
        // Guarded by the same engine check as startCameraPreview, which is the only place the
        // preview is started.
        if (RtcManager.INSTANCE.getInitEngineSuccess()) {
            rtcEngine().stopPreview();
        }
        if (mFlPreviewContainer != null) {
            // Removes the SurfaceView that was handed to setupLocalVideo.
            mFlPreviewContainer.removeAllViews();
        }
        super.onDestroy();
    }

    /**
     * This page uses the engine only for the local preview, so these channel and remote-user
     * events have empty bodies.
     */
    @Override
    public void onUserOffline(int uid, int reason) {
    }

    @Override
    public void onJoinChannelSuccess(String channel, int uid, int elapsed) {
    }

    @Override
    public void onUserJoined(int uid, int elapsed) {
    }

    @Override
    public void onAudioVolumeIndication(IRtcEngineEventHandler.AudioVolumeInfo[] speakers, int totalVolume) {
    }

    @Override
    public void onRemoteVideoStateChanged(int uid, int state, int reason, int elapsed) {
    }

    /**
     * Holds the page weakly, so a late answer does not keep a closed page alive.
     */
    private static class CreateRoomHandler implements PomeloCallback {
        private final WeakReference<LivePreviewActivity> weakReference;

        CreateRoomHandler(LivePreviewActivity activity) {
            this.weakReference = new WeakReference<>(activity);
        }

        @Override
        public void onData(final PomeloPacket.Message data) {
            final LivePreviewActivity activity = weakReference.get();
            // A page already gone or closing drops the answer without clearing mCreating.
            if (activity == null || activity.isFinishing()) {
                return;
            }
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    activity.onCreateRoom(data);
                }
            });
        }
    }
}
