// Replacement for ExoPlayer 2.13 (com.google.android.exoplayer2), written from its callers: a playback failure.
package com.google.android.exoplayer2;

public final class ExoPlaybackException extends Exception {

    public ExoPlaybackException(String message, Throwable cause) {
        super(message, cause);
    }
}
