// Replacement for ExoPlayer 2.13 (com.google.android.exoplayer2), written from its callers: where media bytes come from.
package com.google.android.exoplayer2.upstream;

public interface DataSource {

    interface Factory {
    }
}
