package cl.base;

/**
 * Push onRemoveMusic: a song left the queue, and why (type).
 */
public class OnRemoveMusic {

    private int type;
    private String musicId;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getMusicId() {
        return musicId;
    }

    public void setMusicId(String musicId) {
        this.musicId = musicId;
    }
}
