// Stand-in for Agora RTC SDK 4.x (io.agora.musiccontentcenter.IAgoraMusicPlayer): the music centre's player, opened by
// song code.
package io.agora.musiccontentcenter;

import io.agora.mediaplayer.IMediaPlayer;

public interface IAgoraMusicPlayer extends IMediaPlayer {
    int open(long songCode, long startPos);
}
