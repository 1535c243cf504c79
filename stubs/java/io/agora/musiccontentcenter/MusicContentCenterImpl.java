// Stand-in for Agora RTC SDK 4.x (the music content centre behind IAgoraMusicContentCenter): keeps which songs were
// preloaded and answers the event handler on the main looper, as the SDK's callback thread would.
package io.agora.musiccontentcenter;

import android.os.Handler;
import android.os.Looper;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import io.agora.rtc2.RtcEngine;

class MusicContentCenterImpl extends IAgoraMusicContentCenter {
    private static final int ERR_NOT_INITIALIZED = -7;
    private static final int NOT_PRELOADED = -1;
    private static final int PRELOAD_STATUS_COMPLETED = 0;

    private final RtcEngine mEngine;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private final Set<Long> mPreloaded = new HashSet<>();
    private MusicContentCenterConfiguration mConfiguration;
    private volatile IMusicContentCenterEventHandler mEventHandler;
    private int mNextPlayerId = 1;

    MusicContentCenterImpl(RtcEngine engine) {
        mEngine = engine;
    }

    @Override
    public int initialize(MusicContentCenterConfiguration configuration) {
        if (configuration == null) return -2;
        mConfiguration = configuration;
        mEventHandler = configuration.eventHandler;
        return 0;
    }

    @Override
    public IAgoraMusicPlayer createMusicPlayer() {
        return new MusicPlayerImpl(mNextPlayerId++);
    }

    /** The song is taken as downloaded at once: the handler hears status 0 (completed) at 100 %. */
    @Override
    public int preload(final long songCode, String jsonOption) {
        if (mConfiguration == null) return ERR_NOT_INITIALIZED;
        synchronized (mPreloaded) {
            mPreloaded.add(songCode);
        }
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                IMusicContentCenterEventHandler handler = mEventHandler;
                if (handler != null) handler.onPreLoadEvent(songCode, 100, "", PRELOAD_STATUS_COMPLETED, 0);
            }
        });
        return 0;
    }

    @Override
    public int isPreloaded(long songCode) {
        synchronized (mPreloaded) {
            return mPreloaded.contains(songCode) ? 0 : NOT_PRELOADED;
        }
    }

    /**
     * The song's lyric file is a zip on the app's CDN (app.cdnUrl), at lyric/&lt;songCode&gt;.zip; without a
     * CDN set the result carries an empty URL.
     */
    @Override
    public String getLyric(long songCode, int lyricType) {
        final String requestId = UUID.randomUUID().toString();
        String cdn = System.getProperty("app.cdnUrl", "");
        final String lyricUrl = cdn.isEmpty() ? "" : cdn + "lyric/" + songCode + ".zip";
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                IMusicContentCenterEventHandler handler = mEventHandler;
                if (handler != null) handler.onLyricResult(requestId, lyricUrl, 0);
            }
        });
        return requestId;
    }

    @Override
    public int unregisterEventHandler() {
        mEventHandler = null;
        return 0;
    }

    void release() {
        mEventHandler = null;
        mConfiguration = null;
        synchronized (mPreloaded) {
            mPreloaded.clear();
        }
    }
}
