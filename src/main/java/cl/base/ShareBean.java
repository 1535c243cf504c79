package cl.base;

import java.io.Serializable;

/**
 * A share text from the config: type and uniqueNumber identify it in share tracking, weight orders
 * it, content and img are what is shared.
 */
public class ShareBean implements Serializable {

    private int type;
    private int uniqueNumber;
    private int weight;
    private String content;
    private String img;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getUniqueNumber() {
        return uniqueNumber;
    }

    public void setUniqueNumber(int uniqueNumber) {
        this.uniqueNumber = uniqueNumber;
    }

    public int getWeight() {
        return weight;
    }

    public void setWeight(int weight) {
        this.weight = weight;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }
}
