// Replacement for ExoPlayer 2.13 (com.google.android.exoplayer2), written from its callers: what a player plays.
package com.google.android.exoplayer2.source;

import android.net.Uri;

public interface MediaSource {
    Uri getUri();

    /**
     * HTTP headers to send when the media is fetched.
     */
    java.util.Map<String, String> getHeaders();
}
