package cn.torvalor.bean;

/**
 * A user found by the search dialog: the list-user summary plus the height the search row shows.
 * The dialog hands it to its OnClickEvent as a UserBean2.
 */
public class SearchUserBean extends UserBean2 {
    private String height;

    public String getHeight() {
        return height;
    }

    public void setHeight(String height) {
        this.height = height;
    }
}
