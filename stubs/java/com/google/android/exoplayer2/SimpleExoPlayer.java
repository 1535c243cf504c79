// Replacement for ExoPlayer 2.13 (com.google.android.exoplayer2), written from its callers: a player over android.media.MediaPlayer; listeners hear of state changes and errors on the thread that built the player.
package com.google.android.exoplayer2;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.MediaPlayer;

import com.google.android.exoplayer2.source.MediaSource;

import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Unlike ExoPlayer, which decodes with its own extractors and renderers, this stub hands the URI
 * and headers to android.media.MediaPlayer, so only what MediaPlayer can open will play.
 */
public class SimpleExoPlayer implements Player {
    private final Context context;
    private final CopyOnWriteArraySet<Player.EventListener> listeners = new CopyOnWriteArraySet<>();
    private MediaPlayer mediaPlayer;
    private boolean prepared;
    private boolean playWhenReady;
    private int playbackState = STATE_IDLE;
    private int repeatMode = REPEAT_MODE_OFF;
    private float volume = 1f;

    private SimpleExoPlayer(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public void addListener(Player.EventListener listener) {
        listeners.add(listener);
    }

    public void setVolume(float volume) {
        this.volume = volume;
        if (mediaPlayer != null) {
            mediaPlayer.setVolume(volume, volume);
        }
    }

    public void setRepeatMode(int repeatMode) {
        this.repeatMode = repeatMode;
        if (mediaPlayer != null) {
            mediaPlayer.setLooping(repeatMode != REPEAT_MODE_OFF);
        }
    }

    /**
     * Starts loading the source; playback begins once it is ready if setPlayWhenReady(true).
     */
    public void prepare(MediaSource mediaSource) {
        releaseMediaPlayer();
        MediaPlayer player = new MediaPlayer();
        mediaPlayer = player;
        prepared = false;
        player.setAudioAttributes(new AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_MEDIA)
                .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                .build());
        player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                if (mp != mediaPlayer) {
                    return;
                }
                prepared = true;
                if (playWhenReady) {
                    mp.start();
                }
                setPlaybackState(STATE_READY);
            }
        });
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                if (mp == mediaPlayer && !mp.isLooping()) {
                    setPlaybackState(STATE_ENDED);
                }
            }
        });
        player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                if (mp == mediaPlayer) {
                    fail(new ExoPlaybackException("MediaPlayer error what=" + what + " extra=" + extra, null));
                }
                return true;
            }
        });
        try {
            player.setDataSource(context, mediaSource.getUri(), mediaSource.getHeaders());
            player.setLooping(repeatMode != REPEAT_MODE_OFF);
            player.setVolume(volume, volume);
            player.prepareAsync();
            setPlaybackState(STATE_BUFFERING);
        } catch (Exception e) {
            fail(new ExoPlaybackException("Source error", e));
        }
    }

    private void fail(ExoPlaybackException error) {
        prepared = false;
        for (Player.EventListener listener : listeners) {
            listener.onPlayerError(error);
        }
        setPlaybackState(STATE_IDLE);
    }

    public void setPlayWhenReady(boolean playWhenReady) {
        if (this.playWhenReady == playWhenReady) {
            return;
        }
        this.playWhenReady = playWhenReady;
        if (prepared && mediaPlayer != null) {
            if (playWhenReady) {
                mediaPlayer.start();
            } else if (mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
            }
        }
        for (Player.EventListener listener : listeners) {
            listener.onPlayerStateChanged(playWhenReady, playbackState);
        }
    }

    /**
     * Ready, asked to play, and not at the end.
     */
    public boolean isPlaying() {
        return playbackState == STATE_READY && playWhenReady;
    }

    public void stop() {
        if (mediaPlayer != null && prepared) {
            mediaPlayer.stop();
        }
        prepared = false;
        setPlaybackState(STATE_IDLE);
    }

    public void release() {
        releaseMediaPlayer();
        listeners.clear();
        playbackState = STATE_IDLE;
    }

    private void releaseMediaPlayer() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        prepared = false;
    }

    private void setPlaybackState(int state) {
        if (playbackState == state) {
            return;
        }
        playbackState = state;
        for (Player.EventListener listener : listeners) {
            listener.onPlayerStateChanged(playWhenReady, state);
        }
    }

    public static final class Builder {
        private final Context context;

        /**
         * The renderers factory is ignored here, whereas ExoPlayer builds the player's renderers
         * from it.
         */
        public Builder(Context context, DefaultRenderersFactory renderersFactory) {
            this.context = context;
        }

        public SimpleExoPlayer build() {
            return new SimpleExoPlayer(context);
        }
    }
}
