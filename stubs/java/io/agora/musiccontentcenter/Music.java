// Stand-in for Agora RTC SDK 4.x (io.agora.musiccontentcenter.Music): element type of onMusicCollectionResult's list.
package io.agora.musiccontentcenter;

public class Music {
}
