package cn.torvalor.bean;

/** A user went onto (or was put onto) a seat: the seat index and the user. */
public class SpeakerOnAction {
    private int index;
    private boolean on;
    private ChatMessage2 user;

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public boolean isOn() {
        return on;
    }

    public void setOn(boolean on) {
        this.on = on;
    }

    public ChatMessage2 getUser() {
        return user;
    }

    public void setUser(ChatMessage2 user) {
        this.user = user;
    }
}
