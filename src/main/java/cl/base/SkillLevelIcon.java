/*
 * Serializable record tying one int stage number to two image strings, icon and iconGray. Which
 * one is drawn is left to the caller, and an unset string stays null.
 */
package cl.base;

import java.io.Serializable;

/**
 * The corner icon of a skill stage.
 */
public class SkillLevelIcon implements Serializable {

    private int stage;
    private String icon;
    private String iconGray;

    public int getStage() {
        return stage;
    }

    public void setStage(int stage) {
        this.stage = stage;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getIconGray() {
        return iconGray;
    }

    public void setIconGray(String iconGray) {
        this.iconGray = iconGray;
    }
}
