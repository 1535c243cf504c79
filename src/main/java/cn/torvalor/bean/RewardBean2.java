package cn.torvalor.bean;

import java.io.Serializable;

/** One reward of a charge: a gift, an effect or diamonds, with its picture and text. */
public class RewardBean2 implements Serializable {
    private int type;
    private int effectId;
    private String img;
    private String content;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getEffectId() {
        return effectId;
    }

    public void setEffectId(int effectId) {
        this.effectId = effectId;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
