// Stand-in for Agora RTC SDK 4.x (io.agora.musiccontentcenter.MusicChartInfo): element type of onMusicChartsResult's list.
package io.agora.musiccontentcenter;

public class MusicChartInfo {
}
