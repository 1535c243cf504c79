// Stand-in for Agora RTC SDK 4.x (the music player behind IAgoraMusicPlayer): there is no audio device, so a song opens
// at once with length 0 and, once played, completes at once. Each state change reaches the observers on the main
// looper, as the SDK's callback thread would.
package io.agora.musiccontentcenter;

import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import io.agora.mediaplayer.Constants;
import io.agora.mediaplayer.IMediaPlayerObserver;

/**
 * play() is accepted only after open, stop or completion, and it sends PLAYING and then
 * PLAYBACK_COMPLETED back to back. Unlike the SDK's player, no playback time passes and only state
 * callbacks arrive. Volume, pitch, track and dual-mono values are only stored, with no audio to
 * apply them to.
 */
class MusicPlayerImpl implements IAgoraMusicPlayer {
    private final int mPlayerId;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private final List<IMediaPlayerObserver> mObservers = new CopyOnWriteArrayList<>();
    private volatile Constants.MediaPlayerState mState = Constants.MediaPlayerState.PLAYER_STATE_IDLE;
    private String mPlaySrc = "";
    private int mPlayoutVolume = 100;
    private int mPublishSignalVolume = 100;
    private int mAudioDualMonoMode;
    private int mAudioTrack;
    private int mAudioPitch;

    MusicPlayerImpl(int playerId) {
        mPlayerId = playerId;
    }

    private void setState(final Constants.MediaPlayerState state) {
        mState = state;
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (IMediaPlayerObserver observer : mObservers) {
                    observer.onPlayerStateChanged(state, Constants.MediaPlayerError.PLAYER_ERROR_NONE);
                }
            }
        });
    }

    @Override
    public int open(long songCode, long startPos) {
        mPlaySrc = String.valueOf(songCode);
        setState(Constants.MediaPlayerState.PLAYER_STATE_OPENING);
        setState(Constants.MediaPlayerState.PLAYER_STATE_OPEN_COMPLETED);
        return 0;
    }

    @Override
    public int play() {
        if (mState != Constants.MediaPlayerState.PLAYER_STATE_OPEN_COMPLETED
                && mState != Constants.MediaPlayerState.PLAYER_STATE_STOPPED
                && mState != Constants.MediaPlayerState.PLAYER_STATE_PLAYBACK_COMPLETED) {
            return -1;
        }
        setState(Constants.MediaPlayerState.PLAYER_STATE_PLAYING);
        setState(Constants.MediaPlayerState.PLAYER_STATE_PLAYBACK_COMPLETED);
        return 0;
    }

    @Override
    public int stop() {
        setState(Constants.MediaPlayerState.PLAYER_STATE_STOPPED);
        return 0;
    }

    @Override
    public long getPlayPosition() {
        // This stays 0, where the SDK's player reports the current position as a song plays.
        return 0;
    }

    @Override
    public long getDuration() {
        return 0;
    }

    @Override
    public String getPlaySrc() {
        return mPlaySrc;
    }

    @Override
    public Constants.MediaPlayerState getState() {
        return mState;
    }

    @Override
    public int getMediaPlayerId() {
        return mPlayerId;
    }

    @Override
    public int registerPlayerObserver(IMediaPlayerObserver observer) {
        if (observer != null && !mObservers.contains(observer)) mObservers.add(observer);
        return 0;
    }

    @Override
    public int unRegisterPlayerObserver(IMediaPlayerObserver observer) {
        mObservers.remove(observer);
        return 0;
    }

    @Override
    public int destroy() {
        mObservers.clear();
        mState = Constants.MediaPlayerState.PLAYER_STATE_IDLE;
        return 0;
    }

    @Override
    public int adjustPlayoutVolume(int volume) {
        mPlayoutVolume = volume;
        return 0;
    }

    @Override
    public int adjustPublishSignalVolume(int volume) {
        mPublishSignalVolume = volume;
        return 0;
    }

    @Override
    public int setAudioDualMonoMode(int mode) {
        mAudioDualMonoMode = mode;
        return 0;
    }

    @Override
    public int selectAudioTrack(int index) {
        mAudioTrack = index;
        return 0;
    }

    @Override
    public int setAudioPitch(int pitch) {
        mAudioPitch = pitch;
        return 0;
    }
}
