// Replacement for ExoPlayer 2.13 (com.google.android.exoplayer2), written from its callers: the renderers a player is built with (here the platform's MediaPlayer does the rendering).
package com.google.android.exoplayer2;

import android.content.Context;

public class DefaultRenderersFactory {

    public DefaultRenderersFactory(Context context) {
    }
}
