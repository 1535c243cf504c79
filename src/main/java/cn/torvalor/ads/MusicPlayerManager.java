/*
 * Plays audio from URLs with one ExoPlayer per integer type, so each kind of sound can be played
 * and released on its own. Play and release requests are wrapped in MediaSource messages and
 * posted to a single HandlerThread. Its handler runs them one at a time and reports exceptions
 * instead of letting them escape. playerMap maps each type to an ExoPlayerImpl; entries are
 * created on first play and never removed. The SimpleExoPlayer inside an entry is built, released
 * and cleared as playback starts, fails or is torn down. isPlaying, getPlayerByType and
 * setVolumeByType read the map directly on the caller's thread.
 */
package cn.torvalor.ads;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import cl.base.ActivityTrackingApp;
import cl.app.utils.StringUtils;

import cn.torvalor.bean.MediaSource;
import cn.torvalor.utils.DeviceUtils;

import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Log;
import com.google.android.exoplayer2.util.Util;
import com.socks.library.KLog;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class MusicPlayerManager {
    private final static String TAG = "BHF";
    private static MusicPlayerManager instance;
    /**
     * Message what codes understood by playHandler; only their distinctness matters.
     */
    private final static int PLAY = 101;
    private final static int STOP = 102;
    private final static int RELEASE = 103;
    private final static int RELEASE_ALL = 105;
    /**
     * Keyed by the type argument of the public methods; a ConcurrentHashMap because the handler
     * thread writes while caller threads read.
     */
    private final Map<Integer, ExoPlayerImpl> playerMap = new ConcurrentHashMap<>();
    private HandlerThread playHandlerThread;
    private Handler playHandler;

    private MusicPlayerManager() {
        createHandlerThreadIfNeed();
        createHandlerIfNeed();
    }

    public static MusicPlayerManager getInstance() {
        if (instance == null) {
            synchronized (MusicPlayerManager.class) {
                if (instance == null) {
                    instance = new MusicPlayerManager();
                }
            }
        }
        return instance;
    }

    private void createHandlerThreadIfNeed() {
        if (playHandlerThread == null) {
            playHandlerThread = new HandlerThread("playHandlerThread");
            playHandlerThread.start();
        }
    }

    private void createHandlerIfNeed() {
        if (playHandler == null) {
            // Bound to the handler thread's looper, so requests run in the order sent. Each case
            // catches its own exceptions so that none escapes the looper.
            playHandler = new Handler(playHandlerThread.getLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    switch (msg.what) {
                        case PLAY:
                            try {
                                MediaSource mMediaSource = (MediaSource) msg.obj;
                                playMusicNow(mMediaSource);
                            } catch (Exception e) {
                                CrashReport.postCatchedException(e);
                            }
                            break;
                        case RELEASE_ALL:
                            try {
                                releaseAllAction();
                            } catch (Exception e) {
                                KLog.e(e.getMessage());
                            }
                            break;
                        case RELEASE:
                            try {
                                MediaSource mMediaSource = (MediaSource) msg.obj;
                                releaseMediaPlayerNow(mMediaSource);
                            } catch (Exception e) {
                                CrashReport.postCatchedException(e);
                            }
                            break;
                        case STOP:
                            try {
                                MediaSource mMediaSource = (MediaSource) msg.obj;
                                stopMediaPlayerDispatch(mMediaSource);
                            } catch (Exception e) {
                                CrashReport.postCatchedException(e);
                            }
                    }
                }
            };
        }
    }

    public void playMusic(String url, int type) {
        playMusic(url, type, true);
    }

    public void playMusic(String url, int type, boolean openVoice) {
        Message msg = new Message();
        msg.what = PLAY;
        // MediaSource takes url, openVoice, then type; nothing plays until the handler thread
        // picks up the message.
        MediaSource mediaSource = new MediaSource(url, openVoice, type);
        msg.obj = mediaSource;
        playHandler.sendMessage(msg);
    }

    /**
     * Runs on the handler thread. Example: playMusic(url, 2, false) creates or reuses the entry
     * for type 2 and sets openVoice false before play, so play sets volume 0.
     */
    private synchronized void playMusicNow(MediaSource mediaSource) {
        ExoPlayerImpl exoPlayerImpl = playerMap.get(mediaSource.type);
        if (exoPlayerImpl == null) {
            exoPlayerImpl = new ExoPlayerImpl();
            playerMap.put(mediaSource.type, exoPlayerImpl);
        }
        exoPlayerImpl.openVoice = mediaSource.openVoice;
        exoPlayerImpl.play(mediaSource.url);
    }

    public void releaseMediaPlayer(int type) {
        Message msg = new Message();
        msg.what = RELEASE;
        // This MediaSource carries only the type; releaseMediaPlayerNow looks up the entry by it.
        msg.obj = new MediaSource(type);
        playHandler.sendMessage(msg);
    }

    /**
     * Null when the type was never played or its player was cleared after a release or error.
     */
    public SimpleExoPlayer getPlayerByType(int type) {
        ExoPlayerImpl exoPlayerImpl = playerMap.get(type);
        if (exoPlayerImpl == null || exoPlayerImpl.exoPlayer == null) {
            return null;
        }

        return exoPlayerImpl.exoPlayer;
    }

    public void setVolumeByType(boolean mute, int type) {
        SimpleExoPlayer simpleExoPlayer = getPlayerByType(type);
        if (simpleExoPlayer == null) {
            return;
        }
        // Not posted to the handler, so the volume is applied on the caller's thread: unmuting
        // uses DeviceUtils.getMusicVolume and muting sets 0.
        if (!mute) {
            float volume = DeviceUtils.getMusicVolume(ActivityTrackingApp.getInstance());
            simpleExoPlayer.setVolume(volume);
        } else {
            simpleExoPlayer.setVolume(0f);
        }
    }

    private void stopMediaPlayerDispatch(MediaSource mediaSource) {
        ExoPlayerImpl exoPlayerImpl = playerMap.get(mediaSource.type);
        if (exoPlayerImpl != null) {
            exoPlayerImpl.stopMediaPlayerDispatch();
        }
    }

    public void releaseAllPlayer() {
        Message msg = new Message();
        msg.what = RELEASE_ALL;
        playHandler.sendMessage(msg);
    }

    /**
     * Entries stay in the map after release, so a later play of the same type reuses its
     * ExoPlayerImpl and builds a new player if needed.
     */
    private void releaseAllAction() {
        if (playerMap.isEmpty()) {
            return;
        }
        for (Map.Entry<Integer, ExoPlayerImpl> entry : playerMap.entrySet()) {
            ExoPlayerImpl _exoPlayerImpl = entry.getValue();
            if (_exoPlayerImpl != null) {
                _exoPlayerImpl.releaseMediaPlayerNow();
            }
        }
    }

    private void releaseMediaPlayerNow(MediaSource mediaSource) {
        ExoPlayerImpl exoPlayerImpl = playerMap.get(mediaSource.type);
        if (exoPlayerImpl != null) {
            exoPlayerImpl.releaseMediaPlayerNow();
        }
    }

    /**
     * Reads the map on the caller's thread; returns false for a type never played.
     */
    public boolean isPlaying(int type) {
        ExoPlayerImpl exoPlayerImpl = playerMap.get(type);
        if (exoPlayerImpl != null) {
            return exoPlayerImpl.isPlaying();
        }
        return false;
    }

    /**
     * Holds at most one SimpleExoPlayer, null until play builds it and again after release;
     * playMusicNow sets openVoice before each play.
     */
    private static class ExoPlayerImpl {
        private SimpleExoPlayer exoPlayer;
        private boolean openVoice;

        /**
         * Reuses an existing player; a new one is built only after the field was cleared.
         */
        private void createPlayer() {
            if (exoPlayer == null) {
                DefaultRenderersFactory defaultRenderersFactory = new DefaultRenderersFactory(ActivityTrackingApp.getInstance());
                exoPlayer = new SimpleExoPlayer.Builder(ActivityTrackingApp.getInstance(), defaultRenderersFactory).build();
            }
        }

        public void play(String url) {
            // An empty URL returns before any teardown, leaving the current player untouched.
            if (StringUtils.isEmpty(url)) {
                return;
            }
            try {
                // Tears down a player that is still playing so createPlayer builds a fresh one; an
                // idle player is reused.
                releaseMediaPlayerNow();
                createPlayer();
                // Repeat is turned off, so each URL plays once and the listener then sees
                // STATE_ENDED.
                if (exoPlayer != null) {
                    //播放模式
                    exoPlayer.setRepeatMode(Player.REPEAT_MODE_OFF);
                    //播放监听
                    exoPlayer.addListener(playListener);
                    // The data source factory picks HTTP, file or asset handling from the URI
                    // scheme.
                    ProgressiveMediaSource videoSource = new ProgressiveMediaSource.Factory(buildDataSourceFactory(ActivityTrackingApp.getInstance())).createMediaSource(Uri.parse(url));
                    exoPlayer.prepare(videoSource);
                    // The volume is set before setPlayWhenReady(true) so playback starts at the
                    // intended level: the device music volume, or 0 when openVoice is false.
                    if (openVoice) {
                        float volume = DeviceUtils.getMusicVolume(ActivityTrackingApp.getInstance());
                        exoPlayer.setVolume(volume);
                    } else {
                        exoPlayer.setVolume(0);
                    }
                    exoPlayer.setPlayWhenReady(true);
                }
            } catch (Exception e) {
                CrashReport.postCatchedException(e);
            }
        }

        /**
         * Returns false when no player exists or the query throws.
         */
        public boolean isPlaying() {
            try {
                if (exoPlayer != null) {
                    return exoPlayer.isPlaying();
                }
            } catch (Exception e) {
                return false;
            }
            return false;
        }

        private DataSource.Factory buildDataSourceFactory(Context context) {
            // Util.getUserAgent joins the given name with the app version, Android release and
            // ExoPlayer version.
            String userAgent = Util.getUserAgent(context, "BXU");
            return new DefaultDataSourceFactory(context, userAgent);
        }

        private final Player.EventListener playListener = new Player.EventListener() {

            @Override
            public void onPlayerError(ExoPlaybackException error) {
                // After an error the player reports not playing, so stopMediaPlayerDispatch stops,
                // releases and clears it, and the next play builds a new one.
                Player.EventListener.super.onPlayerError(error);
                Log.e(TAG, "onPlayerError" + error.toString());
                stopMediaPlayerDispatch();
            }

            @Override
            public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                Log.e(TAG, "onPlayerStateChanged" + playbackState);
                // Hands off to releaseMediaPlayerNow, whose isPlaying guard decides whether
                // anything is torn down.
                if (playbackState == Player.STATE_ENDED) {
                    releaseMediaPlayerNow();
                }
            }
        };

        /**
         * Only a player that reports playing is stopped, released and set to null, so later calls
         * cannot touch a released instance; an idle player is kept for createPlayer to reuse.
         */
        public void releaseMediaPlayerNow() {
            if (exoPlayer != null) {
                try {
                    if (!exoPlayer.isPlaying()) {
                        return;
                    }
                    exoPlayer.stop();
                    exoPlayer.release();
                    exoPlayer = null;
                } catch (Exception e) {
                    Log.e(TAG, "releaseMediaPlayerNow -- > " + e.getMessage());
                }
            }
        }

        /**
         * stop() and release() are called only when the player is not playing, and the field is
         * then cleared, so the next play builds a new player. A playing player is left as is.
         */
        private void stopMediaPlayerDispatch() {
            if (exoPlayer != null) {
                try {
                    Log.e(TAG, "player stopMediaPlayerDispatch" + exoPlayer.isPlaying());
                    if (exoPlayer.isPlaying()) {
                        return;
                    } else {
                        exoPlayer.stop();
                        exoPlayer.release();
                    }
                } catch (Exception e) {
                    Log.e(TAG, "player stop" + (e.getMessage()));
                }
            }
            // Also reached after an exception from stop or release, so the field is cleared even
            // when teardown failed; a playing player returned above and keeps it.
            exoPlayer = null;
        }
    }

}
