// Stand-in for Agora RTC SDK 4.x (io.agora.mediaplayer.IMediaPlayer): the media player calls the app makes.
package io.agora.mediaplayer;

public interface IMediaPlayer {
    int play();

    int stop();

    long getPlayPosition();

    long getDuration();

    String getPlaySrc();

    Constants.MediaPlayerState getState();

    int getMediaPlayerId();

    int registerPlayerObserver(IMediaPlayerObserver observer);

    int unRegisterPlayerObserver(IMediaPlayerObserver observer);

    int destroy();

    int adjustPlayoutVolume(int volume);

    int adjustPublishSignalVolume(int volume);

    int setAudioDualMonoMode(int mode);

    int selectAudioTrack(int index);

    int setAudioPitch(int pitch);
}
