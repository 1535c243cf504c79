/*
 * Carries everything needed to play one PAG effect: animation and voice names, sender and receiver
 * name, avatar and gender, shared text, and lists saying which layer indexes get replaced and with
 * what. Builder collects these values through chained setters and passes them in build() to the
 * sixteen-argument constructor. The class itself exposes getters only. Lists are stored by
 * reference, so later changes to a list given to the builder show through the built object.
 */
package cl.base;

import java.util.List;

public class PagEffectInfo {

    //pag替换头像索引
    private List<Integer> replaceAvatarIndex;
    //pag替换图片记录
    private List<ReplaceItem> replaceAvatars;
    private List<Integer> replaceTextIndex;
    /**
     * Filled from Builder.setReplaceContentList; nothing here ties its size to replaceTextIndex.
     */
    private List<ReplaceItem> replaceContentList;
    //pag展示类型
    private int pagShowType;
    /**
     * Free text passed through unchanged from the builder.
     */
    private String commonContent;
    /**
     * Read through getIsAssets; defaults to false both here and in Builder.
     */
    private boolean isAssets = false;
    /**
     * Builder passes 0 when setEnterId is never called.
     */
    private int enterId;
    private int gender;
    private String name;
    private String avatar;
    private String receiveName;
    private String receiveAvatar;
    private int receiveGender;
    //gift ani 名
    private String animAni;
    //gift voice 名
    private String animVoice;
    /**
     * Values for pagShowType. Builder starts pagShowType at 3, which equals EFFECT_TYPE_MORE, so
     * an effect built without setPagShowType gets that type rather than LUXURY_EFFECT_TYPE_NORMAL
     * (0).
     */
    public static final int  LUXURY_EFFECT_TYPE_NORMAL = 0;
    public static final int  LUXURY_EFFECT_TYPE_SINGLE = 1;
    public static final int  LUXURY_EFFECT_TYPE_DOUBLE = 2;
    public static final int  EFFECT_TYPE_MORE = 3;

    /**
     * Parameter order differs from field order: bgRes is stored as animAni and giftRes as
     * animVoice, and Builder.build passes animAni and animVoice into those first two slots. Code
     * calling this constructor directly must follow this order, including replaceContentList
     * before replaceAvatars near the end. No argument is validated or copied.
     */
    public PagEffectInfo(String bgRes, String giftRes, String name, String avatar,
                         String receiveName, String receiveAvatar, String commonContent,
                         boolean isAssets, int enterId, int gender, int receiveGender,
                         List<Integer> replaceAvatarIndex, List<Integer> replaceTextIndex,
                         List<ReplaceItem> replaceContentList,
                         List<ReplaceItem> replaceAvatars, int pagShowType) {
        this.animAni = bgRes;
        this.animVoice = giftRes;
        this.name = name;
        this.avatar = avatar;
        this.receiveName = receiveName;
        this.receiveGender = receiveGender;
        this.receiveAvatar = receiveAvatar;
        this.commonContent = commonContent;
        this.isAssets = isAssets;
        this.enterId = enterId;
        this.gender = gender;
        this.replaceAvatarIndex = replaceAvatarIndex;
        this.replaceTextIndex = replaceTextIndex;
        this.pagShowType = pagShowType;
        this.replaceContentList = replaceContentList;
        this.replaceAvatars = replaceAvatars;

    }

    public List<ReplaceItem> getReplaceContentList() {
        return replaceContentList;
    }

    public List<ReplaceItem> getReplaceAvatars() {
        return replaceAvatars;
    }

    public int getPagShowType() {
        return pagShowType;
    }

    public List<Integer> getReplaceAvatarIndex() {
        return replaceAvatarIndex;
    }

    public List<Integer> getReplaceTextIndex() {
        return replaceTextIndex;
    }

    public int getEnterId() {
        return enterId;
    }

    public String getAnimAni() {
        return animAni;
    }

    public String getAnimVoice() {
        return animVoice;
    }

    public String getCommonContent() {
        return commonContent;
    }

    public boolean getIsAssets() {
        return isAssets;
    }

    public int getGender() {
        return gender;
    }

    public String getName() {
        return name;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getReceiveName() {
        return receiveName;
    }

    public String getReceiveAvatar() {
        return receiveAvatar;
    }

    public int getReceiveGender() {
        return receiveGender;
    }

    /**
     * Each setter stores its value and returns this for chaining. build() can be called more than
     * once; each call makes a new PagEffectInfo that shares the same list objects.
     */
    public static class Builder {

        //pag动画中哪些图片需要替换
        private List<Integer> replaceAvatarIndex;
        //pag动画中哪些文字需要替换
        private List<Integer> replaceTextIndex;
        private List<ReplaceItem> replaceContentList;
        //自定义pag动画中头像合成
        private List<ReplaceItem> replaceAvatarsList;
        private int pagShowType = 3;
        //gift ani 名
        private String animAni;
        //gift voice 名
        private String animVoice;
        private String commonContent;
        private boolean isAssets = false;
        /**
         * Unset ints such as gender and receiveGender default to 0 like enterId, while unset
         * strings and lists stay null and reach the constructor as null.
         */
        private int enterId = 0;
        private String name;
        private String avatar;
        private int gender;
        private String receiveName;
        private int receiveGender;
        private String receiveAvatar;


        public Builder setReplaceAvatarIndex(List<Integer> replaceAvatarIndex) {
            this.replaceAvatarIndex = replaceAvatarIndex;
            return this;
        }

        public Builder setReplaceTextIndex(List<Integer> replaceTextIndex) {
            this.replaceTextIndex = replaceTextIndex;
            return this;
        }

        public Builder setAnimAni(String animAni) {
            this.animAni = animAni;
            return this;
        }

        public Builder setAnimVoice(String animVoice) {
            this.animVoice = animVoice;
            return this;
        }

        public Builder setCommonContent(String commonContent) {
            this.commonContent = commonContent;
            return this;
        }

        public Builder setIsAssets(boolean assets) {
            this.isAssets = assets;
            return this;
        }

        public Builder setEnterId(int enterId) {
            this.enterId = enterId;
            return this;
        }

        public Builder setName(String name) {
            this.name = name;
            return this;
        }

        public Builder setAvatar(String avatar) {
            this.avatar = avatar;
            return this;
        }

        public Builder setGender(int gender) {
            this.gender = gender;
            return this;
        }

        public Builder setReceiveName(String receiveName) {
            this.receiveName = receiveName;
            return this;
        }

        public Builder setReceiveAvatar(String receiveAvatar) {
            this.receiveAvatar = receiveAvatar;
            return this;
        }

        public Builder setReceiveGender(int receiveGender) {
            this.receiveGender = receiveGender;
            return this;
        }

        public Builder setReplaceContentList(List<ReplaceItem> replaceContentList) {
            this.replaceContentList = replaceContentList;
            return this;
        }

        public Builder setReplaceAvatarsList(List<ReplaceItem> replaceAvatarsList) {
            this.replaceAvatarsList = replaceAvatarsList;
            return this;
        }

        public Builder setPagShowType(int pagShowType) {
            this.pagShowType = pagShowType;
            return this;
        }

        /**
         * Arguments follow constructor order, with animAni and animVoice first; swapping them
         * would mix up the animation and voice names.
         */
        public PagEffectInfo build() {
            return new PagEffectInfo(animAni, animVoice, name, avatar, receiveName, receiveAvatar, commonContent, isAssets, enterId, gender, receiveGender,
                    replaceAvatarIndex, replaceTextIndex, replaceContentList, replaceAvatarsList, pagShowType);
        }

    }
}
