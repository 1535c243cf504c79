package cn.torvalor.utils;

import cn.torvalor.bean.ChatMessage2;

/**
 * Plays voice messages one at a time for the whole app. The listener can be handed over
 * (changeAudioControlListener) when a recycled list row binds the message that is playing.
 */
public class AudioControl {

    private static AudioControl instance;

    private final AudioPlayer audioPlayer = new AudioPlayer();
    private AudioPlayer.AudioControlListener audioControlListener;
    private Playable playingAudio;
    private Runnable pendingStart;

    /**
     * Forwards the player's events to whichever listener is current at that moment.
     */
    private final AudioPlayer.AudioControlListener forwarder = new AudioPlayer.AudioControlListener() {
        @Override
        public void onAudioControllerReady(Playable playable) {
            if (audioControlListener != null) {
                audioControlListener.onAudioControllerReady(playable);
            }
        }

        @Override
        public void onEndPlay(Playable playable) {
            if (playingAudio == playable) {
                playingAudio = null;
            }
            if (audioControlListener != null) {
                audioControlListener.onEndPlay(playable);
            }
        }

        @Override
        public void updatePlayingProgress(Playable playable, long curPosition) {
            if (audioControlListener != null) {
                audioControlListener.updatePlayingProgress(playable, curPosition);
            }
        }
    };

    public static synchronized AudioControl getInstance() {
        if (instance == null) {
            instance = new AudioControl();
        }
        return instance;
    }

    public AudioPlayer.AudioControlListener getAudioControlListener() {
        return audioControlListener;
    }

    public void changeAudioControlListener(AudioPlayer.AudioControlListener listener) {
        audioControlListener = listener;
    }

    /**
     * The voice playing, or waiting for its delayed start; null when nothing plays.
     */
    public Playable getPlayingAudio() {
        return playingAudio;
    }

    /**
     * Stops the voice playing now, then plays message after delayMillis with listener.
     */
    public void startPlayAudioDelay(long delayMillis, ChatMessage2 message, AudioPlayer.AudioControlListener listener) {
        stopAudio();
        audioControlListener = listener;
        Playable playable = new Playable(message);
        playingAudio = playable;
        pendingStart = () -> {
            pendingStart = null;
            if (playingAudio == playable) {
                audioPlayer.start(playable, forwarder);
            }
        };
        MainHandler.postDelayed(pendingStart, delayMillis);
    }

    public void stopAudio() {
        if (pendingStart != null) {
            MainHandler.removeCallbacks(pendingStart);
            pendingStart = null;
        }
        Playable waiting = playingAudio;
        boolean started = audioPlayer.isPlaying();
        audioPlayer.stop();
        if (!started && waiting != null) {
            // stopped before it started: the listener still hears the end
            forwarder.onEndPlay(waiting);
        }
        playingAudio = null;
    }
}
