package cn.torvalor.bean;

/** The result of the face check: the gender it found and the message. */
public class FaceCheckBean extends BaseResponse {
    private int gender;
    private String msg;

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
