/*
 * Handles one playable at a time. start releases any current player, then creates and prepares a
 * new one asynchronously; the prepare callback starts the sound and a self-reposting progress loop
 * on the main handler. Completion, errors and stop all end in end(), which clears the playable and
 * listener and sends onEndPlay once.
 */
package cn.torvalor.utils;

import android.media.AudioAttributes;
import android.media.MediaPlayer;

/**
 * Plays one Playable with a MediaPlayer and reports readiness, progress (every 100 ms, on the
 * main thread) and the end (also after an error or a stop) to its listener.
 */
public class AudioPlayer {

    private static final long PROGRESS_INTERVAL = 100L;

    private MediaPlayer mediaPlayer;
    private Playable playable;
    private AudioControlListener listener;

    private final Runnable progressRunnable = new Runnable() {
        @Override
        public void run() {
            // A player that throws IllegalStateException here ends the loop without reposting.
            MediaPlayer player = mediaPlayer;
            if (player == null || playable == null) {
                return;
            }
            try {
                if (player.isPlaying() && listener != null) {
                    listener.updatePlayingProgress(playable, player.getCurrentPosition());
                }
            } catch (IllegalStateException ignored) {
                return;
            }
            MainHandler.postDelayed(this, PROGRESS_INTERVAL);
        }
    };

    /**
     * Stops whatever plays and starts playable. Returns false when its path is empty or cannot
     * be opened (the listener then hears onEndPlay).
     */
    public boolean start(Playable playable, AudioControlListener listener) {
        // Stopping first sends onEndPlay for the previous playable to its own listener, before the
        // new playable and listener are stored.
        stop();
        this.playable = playable;
        this.listener = listener;
        String path = playable != null ? playable.getPath() : null;
        if (path == null || path.isEmpty()) {
            end();
            return false;
        }
        MediaPlayer player = new MediaPlayer();
        mediaPlayer = player;
        try {
            player.setAudioAttributes(new AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_MEDIA)
                    .setContentType(AudioAttributes.CONTENT_TYPE_SPEECH)
                    .build());
            player.setDataSource(path);
            player.setOnPreparedListener(mp -> {
                // Callbacks from a player already replaced or released are ignored, so a late
                // prepare cannot start old audio.
                if (mp != mediaPlayer) {
                    return;
                }
                mp.start();
                if (this.listener != null) {
                    this.listener.onAudioControllerReady(this.playable);
                }
                MainHandler.post(progressRunnable);
            });
            player.setOnCompletionListener(mp -> {
                if (mp == mediaPlayer) {
                    stop();
                }
            });
            player.setOnErrorListener((mp, what, extra) -> {
                if (mp == mediaPlayer) {
                    stop();
                }
                // Returning true marks the error as handled, so MediaPlayer does not also call the
                // completion listener.
                return true;
            });
            player.prepareAsync();
            return true;
        } catch (Exception e) {
            stop();
            return false;
        }
    }

    /**
     * Releases the MediaPlayer and tells the listener the playable ended.
     */
    public void stop() {
        MainHandler.removeCallbacks(progressRunnable);
        MediaPlayer player = mediaPlayer;
        mediaPlayer = null;
        if (player != null) {
            // MediaPlayer.stop is not valid in every state; the exception is swallowed so release
            // still runs.
            try {
                player.stop();
            } catch (IllegalStateException ignored) {
            }
            player.release();
        }
        end();
    }

    private void end() {
        Playable ended = playable;
        AudioControlListener l = listener;
        // The fields are cleared before the callback, so a listener that calls start or stop from
        // onEndPlay cannot trigger a second onEndPlay for the same playable.
        playable = null;
        listener = null;
        if (ended != null && l != null) {
            l.onEndPlay(ended);
        }
    }

    public boolean isPlaying() {
        // True from the moment a player is created, including while it is still preparing.
        return mediaPlayer != null;
    }

    public interface AudioControlListener {
        void onAudioControllerReady(Playable playable);

        void onEndPlay(Playable playable);

        void updatePlayingProgress(Playable playable, long curPosition);
    }
}
