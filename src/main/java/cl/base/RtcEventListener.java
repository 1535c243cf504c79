/*
 * Callback interface for receiving real-time channel, user, media-state, network and error events,
 * using Agora RTC engine types for stats, volume info and video source. Every method except one is
 * abstract, so implementers must provide all the others.
 */
package cl.base;

import io.agora.rtc2.Constants;
import io.agora.rtc2.IRtcEngineEventHandler;

public interface RtcEventListener {
    void onJoinChannelSuccess(String channel, int uid, int elapsed);
    void onRejoinChannelSuccess(String channel, int uid, int elapsed);
    void onClientRoleChanged(int oldRole, int newRole);
    void onClientRoleChangeFailed(int reason, int currentRole);
    void onLeaveChannel(IRtcEngineEventHandler.RtcStats states);
    void onUserJoined(int uid, int elapsed);
    void onUserOffline(int uid, int reason);
    void onStreamMessage(int uid, int streamId, byte[] data);
    void onAudioVolumeIndication(IRtcEngineEventHandler.AudioVolumeInfo[] speakers, int totalVolume);
    void onNetworkQuality(int uid, int txQuality, int rxQuality);
    void onLocalVideoStats(Constants.VideoSourceType source, IRtcEngineEventHandler.LocalVideoStats stats);
    void onLocalVideoStateChanged(Constants.VideoSourceType source, int state, int error);
    void onSnapshotTaken(int uid, String filePath, int width, int height, int errCode);
    void onConnectionLost();
    void onConnectionStateChanged(int state, int reason);
    void onAudioRouteChanged(int routing);
    void onRemoteVideoStateChanged(int uid, int state, int reason, int elapsed);
    void onError(int err);
    void onPermissionError(int permission);

    /**
     * The one optional callback: it has an empty default, so implementers override it only when
     * they need local audio state.
     */
    default void onLocalAudioStateChanged(int state, int error) {

    }

}
