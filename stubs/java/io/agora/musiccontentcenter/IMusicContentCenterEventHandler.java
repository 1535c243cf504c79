// Stand-in for Agora RTC SDK 4.1 (io.agora.musiccontentcenter.IMusicContentCenterEventHandler): the music centre's
// callbacks in the 4.1 form the app implements.
package io.agora.musiccontentcenter;

public interface IMusicContentCenterEventHandler {
    /** status: 0 preloaded, 1 failed, 2 in progress (percent). */
    void onPreLoadEvent(long songCode, int percent, String lyricUrl, int status, int errorCode);

    void onMusicCollectionResult(String requestId, int page, int pageSize, int total, Music[] list, int errorCode);

    void onMusicChartsResult(String requestId, MusicChartInfo[] list, int errorCode);

    void onLyricResult(String requestId, String lyricUrl, int errorCode);
}
