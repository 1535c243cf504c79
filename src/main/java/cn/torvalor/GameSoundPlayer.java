/*
 * Plays a looping background track and two one-shot clips, a character voice and a cannon sound,
 * each on its own MediaPlayer. Every data source is AppConfig.CND_MUSIC followed by a file name.
 * The constructor registers this object as a lifecycle observer and creates the three players.
 * ON_CREATE starts the background track, and ON_DESTROY stops and releases all three players and
 * unregisters. Each clip method drops whatever its player is still playing before loading the new
 * clip, and a clip releases its own player when it finishes.
 */
package cn.torvalor;

import android.content.Context;
import android.media.MediaPlayer;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.OnLifecycleEvent;

import cl.app.utils.StringUtils;

import cn.torvalor.utils.DeviceUtils;
import cn.torvalor.utils.AppConfig;

import java.io.IOException;

/**
 * 游戏音乐播放类
 */
public class GameSoundPlayer implements LifecycleObserver {

    /**
     * 上下文
     */
    private final Context mContext;

    /**
     * UI生命周期监听
     */
    private final LifecycleOwner mLifecycleOwner;

    /**
     * 背景音乐
     */
    private MediaPlayer mBgMediaPlayer;

    /**
     * 主体声音
     */
    private MediaPlayer mMainMediaPlayer;

    /**
     * 大炮开火
     */
    private MediaPlayer mCannonMediaPlayer;

    /**
     * 构造器
     *
     * @param lifecycleOwner UI生命周期监听
     */
    public GameSoundPlayer(Context context, LifecycleOwner lifecycleOwner) {
        mContext = context;
        mLifecycleOwner = lifecycleOwner;
        // If lifecycleOwner is null, no lifecycle events arrive, so the background track never
        // starts, although the three players are still created.
        addObserver();
    }

    /**
     * 注册生命周期监听
     */
    private void addObserver() {
        if (mLifecycleOwner != null) {
            mLifecycleOwner.getLifecycle().addObserver(this);
        }
        if (mBgMediaPlayer == null) {
            mBgMediaPlayer = new MediaPlayer();
        }
        if (mMainMediaPlayer == null) {
            mMainMediaPlayer = new MediaPlayer();
        }
        if (mCannonMediaPlayer == null) {
            mCannonMediaPlayer = new MediaPlayer();
        }
    }

    /**
     * 播放环境音乐
     */
    private void startBgMusic() {
        try {
            if (mBgMediaPlayer == null) {
                mBgMediaPlayer = new MediaPlayer();
            }
            // The prefix and the file name are joined with no separator, so any separator must
            // already be at the end of AppConfig.CND_MUSIC.
            mBgMediaPlayer.setDataSource(String.format("%s%s", AppConfig.CND_MUSIC,
                    "qqs_music_rocket_bgm_v1.mp3"));
            mBgMediaPlayer.setLooping(true);
            // The volume is read once, when the track is loaded, so later changes to the device
            // volume do not reach a track that is already playing.
            float vol = DeviceUtils.getCurMusicVolume(mContext);
            mBgMediaPlayer.setVolume(vol, vol);
            // prepareAsync returns at once and playback starts in the prepared listener, which
            // checks the field because onDestroy may have set it to null in the meantime.
            mBgMediaPlayer.prepareAsync();
            mBgMediaPlayer.setOnPreparedListener(mediaPlayer -> {
                if (mBgMediaPlayer != null) {
                    mBgMediaPlayer.start();
                }
            });
            mBgMediaPlayer.setOnCompletionListener(mediaPlayer -> {
            });
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 开始播放
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    private void onCreate() {
        // An observer added after its owner has been created is still sent ON_CREATE when it is
        // added, so the track starts either way.
        startBgMusic();
    }

    /**
     * 开始人物动画语音
     *
     * @param musicName 音乐名字
     */
    public void startAnimVoice(String musicName) {
        // The previous clip is stopped and released first, so a new call cuts off the old voice;
        // on the first call this releases the player made in the constructor.
        if (mMainMediaPlayer != null) {
            mMainMediaPlayer.stop();
            mMainMediaPlayer.release();
            mMainMediaPlayer = null;
        }
        // The check comes after the release, so calling with an empty name just stops the current
        // voice.
        if (StringUtils.isEmpty(musicName)) {
            return;
        }
        mMainMediaPlayer = new MediaPlayer();
        try {
            mMainMediaPlayer.setDataSource(String.format("%s%s", AppConfig.CND_MUSIC, musicName));
            float vol = DeviceUtils.getCurMusicVolume(mContext);
            mMainMediaPlayer.setVolume(vol, vol);
            mMainMediaPlayer.prepareAsync();
            mMainMediaPlayer.setOnPreparedListener(mediaPlayer -> {
                if (mMainMediaPlayer != null) {
                    mMainMediaPlayer.start();
                }
            });
            // Releasing on completion leaves the field null between clips, so the next call skips
            // the stop and release step.
            mMainMediaPlayer.setOnCompletionListener(mediaPlayer -> {
                if (mMainMediaPlayer != null) {
                    mMainMediaPlayer.stop();
                    mMainMediaPlayer.release();
                    mMainMediaPlayer = null;
                }
            });
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置大炮的声音
     *
     * @param musicName 音乐名字
     */
    public void startCannonVoice(String musicName) {
        // This follows the same pattern as startAnimVoice but uses a separate player, so a cannon
        // shot and a voice can sound at the same time.
        if (mCannonMediaPlayer != null) {
            mCannonMediaPlayer.stop();
            mCannonMediaPlayer.release();
            mCannonMediaPlayer = null;
        }
        if (StringUtils.isEmpty(musicName)) {
            return;
        }
        mCannonMediaPlayer = new MediaPlayer();
        try {
            mCannonMediaPlayer.setDataSource(String.format("%s%s", AppConfig.CND_MUSIC, musicName));
            float vol = DeviceUtils.getCurMusicVolume(mContext);
            mCannonMediaPlayer.setVolume(vol, vol);
            mCannonMediaPlayer.prepareAsync();
            mCannonMediaPlayer.setOnPreparedListener(mediaPlayer -> {
                if (mCannonMediaPlayer != null) {
                    mCannonMediaPlayer.start();
                }
            });
            mCannonMediaPlayer.setOnCompletionListener(mediaPlayer -> {
                if (mCannonMediaPlayer != null) {
                    mCannonMediaPlayer.stop();
                    mCannonMediaPlayer.release();
                    mCannonMediaPlayer = null;
                }
            });
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 开始或暂停背景音乐
     */
    public void setVoiceVolume(boolean isStart) {
        // The field is null after onDestroy, so calls made then are ignored.
        if (mBgMediaPlayer == null) {
            return;
        }
        // true resumes playback and false pauses it; the volume itself is not changed here.
        if (isStart) {
            mBgMediaPlayer.start();
        } else {
            mBgMediaPlayer.pause();
        }
    }

    /**
     * 回收方法
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    private void onDestroy() {
        // Each field is set to null so that late prepared or completion callbacks, which check for
        // null, do nothing.
        if (mBgMediaPlayer != null) {
            mBgMediaPlayer.stop();
            mBgMediaPlayer.release();
            mBgMediaPlayer = null;
        }
        if (mMainMediaPlayer != null) {
            mMainMediaPlayer.stop();
            mMainMediaPlayer.release();
            mMainMediaPlayer = null;
        }
        if (mCannonMediaPlayer != null) {
            mCannonMediaPlayer.stop();
            mCannonMediaPlayer.release();
            mCannonMediaPlayer = null;
        }
        // Unregistering means the lifecycle no longer holds a reference to this object.
        mLifecycleOwner.getLifecycle().removeObserver(this);
    }
}
