package cl.base;

import java.io.Serializable;

/**
 * One replacement in a PAG effect: the text layer or image layer at {@code index} gets
 * {@code content}, or the image at {@code avatar} (cut round when {@code circle}; gender picks the
 * default picture when there is no avatar).
 */
public class ReplaceItem implements Serializable {

    private int index;
    private String content;
    private String avatar;
    private int gender;
    /**
     * Public so Kotlin callers can set it as a field; Java goes through isCircle()/setCircle().
     */
    public boolean circle;

    public ReplaceItem() {
    }

    public ReplaceItem(int index, String content) {
        this.index = index;
        this.content = content;
    }

    public ReplaceItem(int index, String avatar, int gender) {
        this.index = index;
        this.avatar = avatar;
        this.gender = gender;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public boolean isCircle() {
        return circle;
    }

    public void setCircle(boolean circle) {
        this.circle = circle;
    }
}
