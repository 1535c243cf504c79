// Stand-in for Agora RTC SDK 4.x (io.agora.musiccontentcenter.IAgoraMusicContentCenter): the music content centre over
// the stand-in engine. It holds no catalogue: a preload completes at once, lyrics come back without a URL, and its
// players have nothing to play (see MusicContentCenterImpl, MusicPlayerImpl).
package io.agora.musiccontentcenter;

import io.agora.rtc2.RtcEngine;

public abstract class IAgoraMusicContentCenter {
    private static MusicContentCenterImpl sInstance;

    public static synchronized IAgoraMusicContentCenter create(RtcEngine engine) {
        if (sInstance == null) sInstance = new MusicContentCenterImpl(engine);
        return sInstance;
    }

    public static synchronized void destroy() {
        if (sInstance != null) {
            sInstance.release();
            sInstance = null;
        }
    }

    public abstract int initialize(MusicContentCenterConfiguration configuration);

    public abstract IAgoraMusicPlayer createMusicPlayer();

    public abstract int preload(long songCode, String jsonOption);

    public abstract int isPreloaded(long songCode);

    /** Returns the request id that onLyricResult carries. */
    public abstract String getLyric(long songCode, int lyricType);

    public abstract int unregisterEventHandler();
}
