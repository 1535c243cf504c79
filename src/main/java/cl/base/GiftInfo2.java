/*
 * Mutable model of one gift: prices (diamond, gold, and discountDiamond with start and end
 * strings), display assets (img, icon, animation, appPAGAni, andriodMusic), selection state, and
 * list data such as num, weight and bannerId. Each field is reached through a plain getter and
 * setter. The one derived check is isMangBoxGift, which inspects the icon string. Every field is a
 * primitive or a String, so the shallow copy made by clone shares no mutable state with the
 * original.
 */
package cl.base;

import cl.app.utils.StringUtils;

public class GiftInfo2 implements Cloneable {
    /**
     * Values meant for giftType; within this class only GIFT_TYPE_MANG_BOX is used, and it is
     * matched against icon, not giftType.
     */
    public static final String GIFT_TYPE_NORMAL = "normal";
    public static final String GIFT_TYPE_DOWN = "down";
    public static final String GIFT_TYPE_HEART = "heart";
    public static final String GIFT_TYPE_MANG_BOX = "manghe";

    private int id;
    private String name;
    private int diamond;
    private int gold;
    private String img;
    private String icon;
    private String giftType;
    private String changeType;
    /**
     * Backs isSelected/setSelected and is printed by toString; it is a separate field from
     * isSelect below, so setting one leaves the other unchanged.
     */
    private boolean selected;
    /**
     * Backs isSelect/setSelect and is independent of selected.
     */
    private boolean isSelect;
    private String appPAGAni;
    private String vipTail;

    private int show;
    private int discountDiamond;
    private String discountStart;
    private String discountEnd;
    private String animation;
    private String andriodMusic;
    private int festival;
    private int chooseCount;

    private int weight;

    private int num;
    private int bannerId; // banner轮播id
    /**
     * Kept as a String and stored exactly as given to setGiftAmount; it is not parsed or checked
     * against num.
     */
    private String giftAmount;


    public String getVipTail() {
        return vipTail;
    }

    public void setVipTail(String vipTail) {
        this.vipTail = vipTail;
    }

    public int getBannerId() {
        return bannerId;
    }

    public void setBannerId(int bannerId) {
        this.bannerId = bannerId;
    }

    public String getChangeType() {
        return changeType;
    }

    public void setChangeType(String changeType) {
        this.changeType = changeType;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public String getGiftAmount() {
        return giftAmount;
    }

    public void setGiftAmount(String amount) {
        giftAmount = amount;
    }

    /**
     * Classifies the gift by a substring of icon, not by giftType. An icon that
     * StringUtils.isEmpty rejects gives false before contains is ever called. Otherwise the result
     * is true when "manghe" appears anywhere in the string. For example, an icon ending in
     * "manghe_01.png" gives true, and one ending in "heart.png" gives false.
     */
    public boolean isMangBoxGift() {
        if (StringUtils.isEmpty(icon)) {
            return false;
        }

        if (!icon.contains(GIFT_TYPE_MANG_BOX)) {
            return false;
        }

        return true;
    }

    public String getAppPAGAni() {
        return appPAGAni;
    }

    public void setAppPAGAni(String appPAGAni) {
        this.appPAGAni = appPAGAni;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }

    public int getWeight() {
        return weight;
    }

    public void setWeight(int weight) {
        this.weight = weight;
    }

    public String getGiftType() {
        return giftType;
    }

    public void setGiftType(String giftType) {
        this.giftType = giftType;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public int getChooseCount() {
        return chooseCount;
    }

    public void setChooseCount(int chooseCount) {
        this.chooseCount = chooseCount;
    }

    public int getGold() {
        return gold;
    }

    public void setGold(int gold) {
        this.gold = gold;
    }

    public String getAndriodMusic() {
        return andriodMusic;
    }

    public void setAndriodMusic(String andriodMusic) {
        this.andriodMusic = andriodMusic;
    }

    public int getFestival() {
        return festival;
    }

    public void setFestival(int festival) {
        this.festival = festival;
    }

    public String getAnimation() {
        return animation;
    }

    public void setAnimation(String animation) {
        this.animation = animation;
    }

    public int getShow() {
        return show;
    }

    public void setShow(int show) {
        this.show = show;
    }

    public int getDiscountDiamond() {
        return discountDiamond;
    }

    public void setDiscountDiamond(int discountDiamond) {
        this.discountDiamond = discountDiamond;
    }

    public String getDiscountStart() {
        return discountStart;
    }

    public void setDiscountStart(String discountStart) {
        this.discountStart = discountStart;
    }

    public String getDiscountEnd() {
        return discountEnd;
    }

    public void setDiscountEnd(String discountEnd) {
        this.discountEnd = discountEnd;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    /**
     * Prints only id, name, diamond, img and selected; every other field is left out.
     */
    @Override
    public String toString() {
        return "CAO{" +
                "id=" + id +
                ", name='" + name + '\'' +
                ", diamond='" + diamond + '\'' +
                ", img='" + img + '\'' +
                ", selected=" + selected +
                '}';
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getDiamond() {
        return diamond;
    }

    public void setDiamond(int diamond) {
        this.diamond = diamond;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    /**
     * Shallow copy through Object.clone. Object.clone throws CloneNotSupportedException only for
     * classes that are not Cloneable, and this class implements Cloneable, so that branch is not
     * taken. Primitive fields are copied by value, and String fields share immutable instances.
     */
    @Override
    public GiftInfo2 clone() throws CloneNotSupportedException {
        GiftInfo2 obj = null;
        obj = (GiftInfo2) super.clone();
        return obj;

    }
}
