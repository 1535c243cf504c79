// Replacement for ExoPlayer 2.13 (com.google.android.exoplayer2), written from its callers: a single media file read from its URI.
package com.google.android.exoplayer2.source;

import android.net.Uri;

import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;

import java.util.HashMap;
import java.util.Map;

public final class ProgressiveMediaSource implements MediaSource {
    private final Uri uri;
    private final Map<String, String> headers;

    private ProgressiveMediaSource(Uri uri, Map<String, String> headers) {
        this.uri = uri;
        this.headers = headers;
    }

    @Override
    public Uri getUri() {
        return uri;
    }

    @Override
    public Map<String, String> getHeaders() {
        return headers;
    }

    public static final class Factory {
        private final DataSource.Factory dataSourceFactory;

        public Factory(DataSource.Factory dataSourceFactory) {
            this.dataSourceFactory = dataSourceFactory;
        }

        public ProgressiveMediaSource createMediaSource(Uri uri) {
            Map<String, String> headers = new HashMap<>();
            // Only a DefaultDataSourceFactory's user agent is kept, as a User-Agent header, and
            // any other factory is ignored; ExoPlayer instead reads the media through the given
            // factory.
            if (dataSourceFactory instanceof DefaultDataSourceFactory) {
                String userAgent = ((DefaultDataSourceFactory) dataSourceFactory).getUserAgent();
                if (userAgent != null) {
                    headers.put("User-Agent", userAgent);
                }
            }
            return new ProgressiveMediaSource(uri, headers);
        }
    }
}
