// Stand-in for Agora RTC SDK 4.x (io.agora.musiccontentcenter.MusicContentCenterConfiguration): what the music centre
// is initialised with.
package io.agora.musiccontentcenter;

public class MusicContentCenterConfiguration {
    public String appId;
    public String token;
    public long mccUid;
    public IMusicContentCenterEventHandler eventHandler;
}
