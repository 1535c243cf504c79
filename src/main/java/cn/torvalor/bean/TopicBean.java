/*
 * Describes one square topic; every field is stored and returned exactly as set, with no checks.
 */
package cn.torvalor.bean;

/** A topic of the square: its id, title, picture and how many take part. */
public class TopicBean {
    private int topicId;
    private String title;
    private String img;
    /**
     * An int count defaulting to 0, so a topic whose count was never set reads as having no users.
     */
    private int userNum;
    /**
     * The two flags are read by isHot() and isNew() and written by setHot() and setNew(); both
     * default to false.
     */
    private boolean isHot;
    private boolean isNew;

    public int getTopicId() {
        return topicId;
    }

    public void setTopicId(int topicId) {
        this.topicId = topicId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public int getUserNum() {
        return userNum;
    }

    public void setUserNum(int userNum) {
        this.userNum = userNum;
    }

    public boolean isHot() {
        return isHot;
    }

    public void setHot(boolean isHot) {
        this.isHot = isHot;
    }

    public boolean isNew() {
        return isNew;
    }

    public void setNew(boolean isNew) {
        this.isNew = isNew;
    }
}
