/*
 * Supplies IWheelEntity text from name and holds a list of child WheelItem entries.
 */
package cn.torvalor.bean;

import com.zyyoona7.wheel.IWheelEntity;

import java.util.List;

public class WheelItem2 implements IWheelEntity {

    public String name;
    public List<WheelItem> children;

    /**
     * Returns an empty string instead of null when name is unset.
     */
    @Override
    public String getWheelText() {
        return name == null ? "" : name;
    }
}
