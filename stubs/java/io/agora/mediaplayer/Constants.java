// Stand-in for Agora RTC SDK 4.x (io.agora.mediaplayer.Constants): media player states and the event types its
// observer receives.
package io.agora.mediaplayer;

public class Constants {

    public enum MediaPlayerState {
        PLAYER_STATE_IDLE,
        PLAYER_STATE_OPENING,
        PLAYER_STATE_OPEN_COMPLETED,
        PLAYER_STATE_PLAYING,
        PLAYER_STATE_PLAYBACK_COMPLETED,
        PLAYER_STATE_STOPPED,
        PLAYER_STATE_FAILED,
        PLAYER_STATE_UNKNOWN
    }

    public enum MediaPlayerError {
        PLAYER_ERROR_NONE
    }

    /** Type of onPlayerEvent's first argument; the stand-in player sends no such events. */
    public enum MediaPlayerEvent {
    }

    /** Type of onMetaData's first argument; the stand-in player sends no metadata. */
    public enum MediaPlayerMetadataType {
    }

    /** Type of onPreloadEvent's second argument; the stand-in player preloads no URLs. */
    public enum MediaPlayerPreloadEvent {
    }
}
