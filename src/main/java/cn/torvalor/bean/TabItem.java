/*
 * Describes one tab: a title, a selected flag and an unread count. The shorter constructors leave
 * the fields they skip at null, false or 0; for example, new TabItem("a") has isSelect false and
 * noReadCount 0.
 */
package cn.torvalor.bean;

public class TabItem {

    private String title;
    private boolean isSelect;

    /**
     * An int with no bound applied here, so negative values are kept as given.
     */
    private int noReadCount;

    public TabItem(){

    }

    public TabItem(String title){
        this.title = title;
    }

    public TabItem(String title, boolean isSelect){
        this.title = title ;
        this.isSelect = isSelect ;
    }

    public TabItem(String title, boolean isSelect,int noReadCount){
        this.title = title ;
        this.isSelect = isSelect ;
        this.noReadCount = noReadCount ;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }

    public int getNoReadCount() {
        return noReadCount;
    }

    public void setNoReadCount(int noReadCount) {
        this.noReadCount = noReadCount;
    }
}
