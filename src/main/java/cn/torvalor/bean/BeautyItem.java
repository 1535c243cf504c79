/*
 * Describes one beauty effect or filter item with a name, an optional parameter string, a float
 * level and a selected flag. Constructors set different subsets of these, and fields they skip
 * keep Java defaults (null, 0f, false). The static getBeautyImageRes maps a name constant to a
 * mipmap resource id, using the selected flag only for the beauty-effect names.
 */
package cn.torvalor.bean;

import com.ixvafen.qianshou.R;

public class BeautyItem {
    /**
     * Beauty-effect names; getBeautyImageRes returns one of two images for each of these, chosen
     * by the select flag.
     */
    public static final String BEAUTY_DAZZLING = "亮眼";
    public static final String BEAUTY_WHITENING = "美白";
    public static final String BEAUTY_MICRODERMABRASION = "磨皮";
    public static final String BEAUTY_BIG_EYE = "大眼";
    public static final String BEAUTY_FACELIFT = "瘦脸";
    public static final String BEAUTY_BEAUTIFUL_TEETH = "美牙";
    public static final String BEAUTY_V_FACE = "V脸";

    //滤镜
    public static final String FILTER_ORIGINAL_PAINTING = "原画";
    /**
     * Filter names each map to a single image in getBeautyImageRes, whatever select is.
     */
    public static final String FILTER_NATURE = "自然";
    public static final String FILTER_BAI_LIANG = "白亮";
    public static final String FILTER_QINGXIN = "清新";
    public static final String FILTER_GEXING = "个性";
    public static final String FILTER_MITAO = "蜜桃";
    public static final String FILTER_FENNEN = "粉嫩";

    //选择
    private boolean isSelect = false;

    public float getFaceLevel() {
        return faceLevel;
    }

    public void setFaceLevel(float faceLevel) {
        this.faceLevel = faceLevel;
    }

    /**
     * Set only by setFaceLevel and the constructors taking a float level; otherwise stays 0.
     */
    private float faceLevel;

    public String getBeautyParam() {
        return beautyParam;
    }

    public void setBeautyParam(String beautyParam) {
        this.beautyParam = beautyParam;
    }

    /**
     * Null unless set through setBeautyParam or one of the two constructors taking a String
     * parameter.
     */
    private String beautyParam;
    //效果名称
    private String beautyName;




    public String getBeautyName() {
        return beautyName;
    }

    public void setBeautyName(String beautyName) {
        this.beautyName = beautyName;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }

    public BeautyItem(String beautyName) {
        this.beautyName = beautyName;
    }

    public BeautyItem(String beautyName,float level) {
        this.beautyName = beautyName;
        this.faceLevel =level;
    }

    public BeautyItem(String beautyName, boolean isSelect) {
        this.beautyName = beautyName;
        this.isSelect = isSelect;
    }

    public BeautyItem(String beautyName, boolean isSelect, float level) {
        this.beautyName = beautyName;
        this.isSelect = isSelect;
        this.faceLevel =level;
    }
    public BeautyItem(String beautyName,String beautyParam,boolean isSelect) {
        this.beautyName = beautyName;
        this.beautyParam = beautyParam;
        this.isSelect = isSelect;
    }

    public BeautyItem(String beautyName,String beautyParam) {
        this.beautyName = beautyName;
        this.beautyParam = beautyParam;
    }
    /**
     * Switches on the string's value, so name must equal one of the constants above. A null name
     * throws NullPointerException at the switch, and any other unmatched string falls through and
     * returns -1, so callers should check for -1 before using the result as a resource. For
     * example, BEAUTY_WHITENING with select true returns res_9q0ap1ia, and with false returns
     * res_sdj6p823.
     */
    public static int getBeautyImageRes(String name,boolean select){
        switch (name){
            case FILTER_ORIGINAL_PAINTING:return R.mipmap.res_du4dyv4b;
            case FILTER_NATURE:return R.mipmap.res_hgfpoimo;
            case FILTER_BAI_LIANG:return R.mipmap.res_67e2jxtt;
            case FILTER_QINGXIN:return R.mipmap.res_ldgn7kd3;
            case FILTER_GEXING:return R.mipmap.res_m4v2zbfm;
            case FILTER_MITAO:return R.mipmap.res_p1bjk1pv;
            case FILTER_FENNEN:return R.mipmap.res_419uvkmk;

            case BeautyItem.BEAUTY_DAZZLING:return select?R.mipmap.res_12c6ct5e:R.mipmap.res_x1zaqbtw;

            case BeautyItem.BEAUTY_WHITENING:return select?R.mipmap.res_9q0ap1ia:R.mipmap.res_sdj6p823;
            case BEAUTY_MICRODERMABRASION:return select?R.mipmap.res_xav0vt64:R.mipmap.res_otk5ec4b;
            case BEAUTY_BIG_EYE:return select?R.mipmap.res_6ppb8ul4:R.mipmap.res_cg18yvra;
            case BEAUTY_FACELIFT:return select?R.mipmap.res_c73wjdag:R.mipmap.res_x3bxbh4w;
            case BEAUTY_BEAUTIFUL_TEETH:return select?R.mipmap.res_41lir6j8:R.mipmap.res_8udsrpow;
            case BEAUTY_V_FACE:return select?R.mipmap.res_lh50zdy1:R.mipmap.res_v2gjtc0f;

        }
        // Returned for any name that no case above matched.
        return -1;
    }
}
