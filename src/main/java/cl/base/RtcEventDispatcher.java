/*
 * Receives Agora RTC engine callbacks and forwards most of them, in registration order, to every
 * registered RtcEventListener. Arguments pass through unchanged, except that onClientRoleChanged
 * drops the role options. Remote video stats are not forwarded: onRemoteVideoStats accumulates
 * them under a lock, and retrieveStatsInfo turns the totals into averages and resets them, so each
 * read covers only the callbacks since the previous read. One local video state also makes it
 * restart local video through RtcManager, after the listeners have been told.
 */
package cl.base;

import io.agora.rtc2.ClientRoleOptions;
import io.agora.rtc2.Constants;
import io.agora.rtc2.IRtcEngineEventHandler;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;

public class RtcEventDispatcher extends IRtcEngineEventHandler {
    private static final String TAG = "CAW";
    private long toastTime = 0;
    /**
     * Listeners are kept in insertion order; addEventHandler ignores a listener that is already
     * present, so a listener is never called twice for one event.
     */
    private ArrayList<RtcEventListener> mEventHandlers = new ArrayList<>();


    public void addEventHandler(RtcEventListener handler) {
        if (!this.mEventHandlers.contains(handler))
            this.mEventHandlers.add(handler);
    }

    /**
     * Removes by equals; removing a listener that was never added has no effect.
     */
    public void removeEventHandler(RtcEventListener handler) {
        this.mEventHandlers.remove(handler);
    }

    /**
     * After this, engine events reach no listener until new ones are added; the stats totals are
     * not touched.
     */
    public void removeAllEventHandler(){
        this.mEventHandlers.clear();
    }

    private Disposable disposable;

    @Override
    public void onJoinChannelSuccess(final String channel, final int uid, final int elapsed) {
        // Logs the listener count, so an empty list, and hence a join that nobody sees, shows up
        // in the log.
        LogUtil.log(TAG, "onJoinChannelSuccess--size-->" + mEventHandlers.size());
        for (RtcEventListener handler : mEventHandlers) {
            handler.onJoinChannelSuccess(channel, uid, elapsed);
        }
    }

    @Override
    public void onConnectionStateChanged(int state, int reason) {
        super.onConnectionStateChanged(state, reason);

        for (RtcEventListener handler : mEventHandlers) {
            handler.onConnectionStateChanged(state, reason);
        }

    }

    @Override
    public void onRejoinChannelSuccess(String channel, final int uid, final int elapsed) {
        LogUtil.log(TAG, "onRejoinChannelSuccess--size--> " + mEventHandlers.size());
        for (RtcEventListener handler : mEventHandlers) {
            handler.onRejoinChannelSuccess(channel, uid, elapsed);
        }
    }

    @Override
    public void onNetworkQuality(final int uid, final int txQuality, final int rxQuality) {
        for (RtcEventListener handler : mEventHandlers) {
        }
    }

    @Override
    public void onUserJoined(final int uid, int elapsed) {
        for (RtcEventListener handler : mEventHandlers) {
            handler.onUserJoined(uid, elapsed);
        }
    }

    @Override
    public void onUserOffline(final int uid, final int reason) {
        for (RtcEventListener handler : mEventHandlers) {
            handler.onUserOffline(uid, reason);
        }
    }

    @Override
    public void onRemoteVideoStateChanged(final int uid, final int state, final int reason, final int elapsed) {
        for (RtcEventListener handler : mEventHandlers) {
            handler.onRemoteVideoStateChanged(uid, state, reason, elapsed);
        }
    }

    @Override
    public void onLocalVideoStateChanged(Constants.VideoSourceType source, int state, int reason) {
        for (RtcEventListener handler : mEventHandlers) {
            handler.onLocalVideoStateChanged(source,state,reason);
        }
        // Local capture failed: restart the local video
        if(state == 3 &&
                reason == 4) {
            RtcManager.INSTANCE.rtcEngine().enableLocalVideo(false);
            RtcManager.INSTANCE.rtcEngine().enableLocalVideo(true);
            LogUtil.log(TAG,"Camera reopen completed");
        }
    }

    @Override
    public void onAudioVolumeIndication(AudioVolumeInfo[] speakers, int totalVolume) {
        for (RtcEventListener handler : mEventHandlers) {
            handler.onAudioVolumeIndication(speakers, totalVolume);
        }
    }

    @Override
    public void onPermissionError(int permission) {
        for (RtcEventListener handler : mEventHandlers) {
            handler.onPermissionError(permission);
        }
    }

    @Override
    public void onAudioRouteChanged(int routing) {
        for (RtcEventListener handler : mEventHandlers) {
            handler.onAudioRouteChanged(routing);
        }
    }

    @Override
    public void onLocalVideoStats(Constants.VideoSourceType source, LocalVideoStats stats) {
        for (RtcEventListener handler : mEventHandlers) {
            handler.onLocalVideoStats(source, stats);
        }
    }

    @Override
    public void onSnapshotTaken(int uid, String filePath, int width, int height, int errorCode) {
        for (RtcEventListener handler : mEventHandlers) {
            handler.onSnapshotTaken(uid, filePath, width, height, errorCode);
        }
    }

    @Override
    public void onError(int err) {
        super.onError(err);
        // Logged before forwarding, so the error code appears even when no listener is registered.
        LogUtil.log(TAG, "onError-->" + err);
        for (RtcEventListener handler : mEventHandlers) {
            handler.onError(err);
        }
    }

    @Override
    public void onConnectionLost() {
        super.onConnectionLost();
        for (RtcEventListener handler : mEventHandlers) {
            handler.onConnectionLost();
        }
    }

    @Override
    public void onClientRoleChangeFailed(int reason, int currentRole) {
        super.onClientRoleChangeFailed(reason, currentRole);
        for (RtcEventListener handler : mEventHandlers) {
            handler.onClientRoleChangeFailed(reason, currentRole);
        }
    }

    @Override
    public void onClientRoleChanged(int oldRole, int newRole, ClientRoleOptions newRoleOptions) {
        super.onClientRoleChanged(oldRole, newRole, newRoleOptions);
        for (RtcEventListener handler : mEventHandlers) {
            // Listeners get only the two roles; newRoleOptions is used only by the superclass
            // call.
            handler.onClientRoleChanged(oldRole, newRole);
        }
    }

    @Override
    public void onLeaveChannel(RtcStats stats) {
        super.onLeaveChannel(stats);
        for (RtcEventListener handler : mEventHandlers) {
            handler.onLeaveChannel(stats);
        }
    }

    /**
     * The raw bytes are passed on as received, so every listener sees the same array.
     */
    @Override
    public void onStreamMessage(int uid, int streamId, byte[] data) {
        for (RtcEventListener handler : mEventHandlers) {
            handler.onStreamMessage(uid, streamId, data);
        }
    }

    @Override
    public void onLocalAudioStateChanged(int state, int error) {
        super.onLocalAudioStateChanged(state, error);
        for (RtcEventListener handler : mEventHandlers) {
            handler.onLocalAudioStateChanged(state, error);
        }
    }

    /**
     * Snapshot returned by retrieveStatsInfo: width and height are the latest remote values, and
     * the other three fields are integer averages.
     */
    public static class StatsInfo{
        public int width;
        public int height;
        public int renderFps;
        public int decoderFps;
        public int receivedBitrate;
    }

    /**
     * Averages since the previous call, then resets the totals. For example, render rates 30 and
     * 25 over two callbacks sum to 55, and 55 / 2 gives 27. With no callbacks since the last read,
     * the three averages stay 0 while width and height keep their last values.
     */
    public StatsInfo retrieveStatsInfo() {
        StatsInfo statsInfo = new StatsInfo();
        // Reading and resetting under the same lock as onRemoteVideoStats stops a callback from
        // landing between the average and the reset, where it would be lost.
        synchronized (this) {
            statsInfo.width = mWidth;
            statsInfo.height = mHeight;
            if (mCallbackCount > 0) {
                statsInfo.renderFps = (mSumRenderFps / mCallbackCount);
                statsInfo.decoderFps = (mSumDecoderFps / mCallbackCount);
                statsInfo.receivedBitrate = (mSumReceivedBitrate / mCallbackCount);
            }
            mCallbackCount = 0;
            mSumRenderFps = 0;
            mSumDecoderFps = 0;
            mSumReceivedBitrate = 0;
        }
        return statsInfo;
    }

    private int mWidth, mHeight = 0;

    /**
     * Running totals since the last retrieveStatsInfo call, and how many callbacks fed them.
     */
    private int mCallbackCount, mSumRenderFps, mSumDecoderFps, mSumReceivedBitrate = 0;

    @Override
    public void onRemoteVideoStats(RemoteVideoStats stats) {
        super.onRemoteVideoStats(stats);
        synchronized (this) {
            // Size is overwritten on each callback rather than averaged, so only the last
            // callback's size is reported.
            mWidth = stats.width;
            mHeight = stats.height;
            mSumRenderFps += stats.rendererOutputFrameRate;
            mSumDecoderFps += stats.decoderOutputFrameRate;
            mSumReceivedBitrate += stats.receivedBitrate;
            mCallbackCount++;
        }
    }

}
