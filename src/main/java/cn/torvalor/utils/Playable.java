package cn.torvalor.utils;

import cl.app.utils.FileCacheUtils;

import cn.torvalor.bean.ChatMessage2;

/**
 * The voice message being played: where its audio is (the cached file, else its CDN url) and how
 * long it lasts in milliseconds.
 */
public class Playable {

    private final ChatMessage2 message;
    private final String voiceUrl;
    private final long duration;

    public Playable(ChatMessage2 message) {
        this.message = message;
        this.voiceUrl = message != null ? message.getVoiceUrl() : null;
        // voiceTime is in seconds
        this.duration = message != null ? message.getVoiceTime() * 1000L : 0L;
    }

    public ChatMessage2 getMessage() {
        return message;
    }

    public long getDuration() {
        return duration;
    }

    /**
     * The cached file when the voice was downloaded, otherwise the url under AppConfig.CND_VOICE.
     */
    public String getPath() {
        if (voiceUrl == null || voiceUrl.isEmpty()) {
            return "";
        }
        String file = FileCacheUtils.isExistsFile(FileCacheUtils.AUDIO_CACHE_FILE, voiceUrl);
        if (file != null && !file.isEmpty()) {
            return file;
        }
        return AppConfig.CND_VOICE + voiceUrl;
    }

    /**
     * Same voice when both have the same non-empty voice url.
     */
    public boolean isTheSame(ChatMessage2 other) {
        if (other == null || voiceUrl == null || voiceUrl.isEmpty()) {
            return false;
        }
        return voiceUrl.equals(other.getVoiceUrl());
    }
}
