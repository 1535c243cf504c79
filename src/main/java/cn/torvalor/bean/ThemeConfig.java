/*
 * Groups theme values for a page as public ints, int lists and a string list for tab text. The
 * class is Serializable, but Java serialization succeeds only when each list object it holds is
 * itself serializable.
 */
package cn.torvalor.bean;

import java.io.Serializable;
import java.util.List;

public class ThemeConfig implements Serializable {
    public int topColor;
    public int topTextColor;
    public int unSelectTopTextColor;
    public int selectTextColor;
    public int unSelectTextColor;
    /**
     * Image ids for the selected and unselected states are held in two separate lists, and nothing
     * here keeps their lengths equal.
     */
    public List<Integer> selectImageRes;
    public List<Integer> unSelectImageRes;
    public int minePageTopBg;
    public int bottomBgRes;
    public int createIcon;
    public int indicatorColor;
    public List<String> tabText;
    public int drawableCorner;
    public int searchType;
    public int vipPageTopBg;
    public int searchBottomBg;
    public int searchBottomImage;
    public int searchBorderRes;//边框
    public int searchContentBgRes;//背景颜色圆角
}
