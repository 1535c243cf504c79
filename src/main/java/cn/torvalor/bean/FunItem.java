package cn.torvalor.bean;

/** An entry of the mine page's function grid: its id, title and icon resource. */
public class FunItem {
    public int type;
    public String title;
    public int iconRes;

    public FunItem(int type, String title, int iconRes) {
        this.type = type;
        this.title = title;
        this.iconRes = iconRes;
    }
}
