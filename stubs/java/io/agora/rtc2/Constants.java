// Stand-in for Agora RTC SDK 4.x (io.agora.rtc2.Constants): the constants the app passes to the stand-in engine.
package io.agora.rtc2;

public class Constants {
    public static final int CHANNEL_PROFILE_LIVE_BROADCASTING = 1;

    public static final int CLIENT_ROLE_BROADCASTER = 1;
    public static final int CLIENT_ROLE_AUDIENCE = 2;

    public static final int AUDIO_PROFILE_MUSIC_STANDARD = 2;

    public static final int RENDER_MODE_HIDDEN = 1;

    public static final int VIDEO_MIRROR_MODE_DISABLED = 2;

    /** Source of a local video stream; the app only passes it through. */
    public enum VideoSourceType {
        VIDEO_SOURCE_CAMERA_PRIMARY
    }
}
