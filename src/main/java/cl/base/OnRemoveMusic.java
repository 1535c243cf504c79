package cl.base;

/**
 * Push onRemoveMusic: a song left the queue, and why (type).
 */
public class OnRemoveMusic {

    private String type;
    private String musicId;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getMusicId() {
        return musicId;
    }

    public void setMusicId(String musicId) {
        this.musicId = musicId;
    }
}
