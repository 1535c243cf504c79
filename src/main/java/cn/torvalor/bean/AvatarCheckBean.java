package cn.torvalor.bean;

import java.util.List;

/** The check state of the profile's avatar, nickname, declaration and photos. */
public class AvatarCheckBean {
    private int error;
    public List<String> avatar;
    public String checkAvatar;
    public String nickName;
    public String checkNickName;
    public String declaration;
    public String checkDeclaration;
    public List<CheckPhotoBean> checkPhoto;
    public int photoCount;
    public int photoLimit;
    public int avatarCount;
    public int avatarLimit;

    public int getError() {
        return error;
    }

    public void setError(int error) {
        this.error = error;
    }

    /** A photo under check and the photo it replaces. */
    public static class CheckPhotoBean {
        public String photo;
        public String oldPhoto;
    }
}
