/*
 * Serializable popup settings whose type code and payload decide which popup form applies,
 * together with a display duration given in seconds.
 */
package cl.base;

import cl.app.utils.StringUtils;

import java.io.Serializable;

public class PopupConfig implements Serializable {

    /**
     * The type code tested by the is*Type methods; values other than 1 to 4 match none of them.
     */
    private int type;
    private String content;
    /**
     * Stored in seconds; read it through getSustainTime to get milliseconds.
     */
    private int sustainTime;
    private int jumpType;
    private String toastImg;
    private boolean isForce;
    private String module;
    private String title;
    private String foot;
    private String toastUrl;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getFoot() {
        return foot;
    }

    public void setFoot(String foot) {
        this.foot = foot;
    }

    public String getToastUrl() {
        return toastUrl;
    }

    public void setToastUrl(String toastUrl) {
        this.toastUrl = toastUrl;
    }

    /**
     * Each type check needs both its code and a non-empty payload: code 2 needs content, and codes
     * 1, 3 and 4 need toastImg. Example: type 1 with an empty toastImg matches none of the checks.
     */
    public boolean isToastType(){
        return type==2&& StringUtils.isNotEmpty(content);
    }
    public boolean isDialogType(){
        return type==1&&StringUtils.isNotEmpty(toastImg);
    }

    public boolean isCnYearDialogType(){
        return type==3&&StringUtils.isNotEmpty(toastImg);
    }

    public boolean isLevelPrizeType(){
        return type==4&&StringUtils.isNotEmpty(toastImg);
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getSustainTime() {
        // Converts the stored seconds to milliseconds with a one-second floor: 5 gives 5000, while
        // 0 or a negative value gives 1000.
        return sustainTime>0?(sustainTime*1000):1000;
    }

    public void setSustainTime(int sustainTime) {
        this.sustainTime = sustainTime;
    }

    public int getJumpType() {
        return jumpType;
    }

    public void setJumpType(int jumpType) {
        this.jumpType = jumpType;
    }

    public String getToastImg() {
        return toastImg;
    }

    public void setToastImg(String toastImg) {
        this.toastImg = toastImg;
    }

    public boolean isForce() {
        return isForce;
    }

    public void setForce(boolean force) {
        isForce = force;
    }

    public String getModule() {
        return module;
    }

    public void setModule(String module) {
        this.module = module;
    }
}
