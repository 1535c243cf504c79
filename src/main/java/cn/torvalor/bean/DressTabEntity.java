package cn.torvalor.bean;

import tl.co.ITabEntity;

/** A tab of the sliding tab layouts: a title and its two icons (0 where the tab shows none). */
public class DressTabEntity implements ITabEntity {
    private String title;
    private int selectedIcon;
    private int unSelectedIcon;

    public DressTabEntity(String title, int selectedIcon, int unSelectedIcon) {
        this.title = title;
        this.selectedIcon = selectedIcon;
        this.unSelectedIcon = unSelectedIcon;
    }

    @Override
    public String getTabTitle() {
        return title;
    }

    @Override
    public int getTabSelectedIcon() {
        return selectedIcon;
    }

    @Override
    public int getTabUnselectedIcon() {
        return unSelectedIcon;
    }
}
