/*
 * Wheel picker entry whose text is its name, or an empty string when name is null.
 */
package cn.torvalor.bean;

import com.zyyoona7.wheel.IWheelEntity;

public class WheelItem implements IWheelEntity {
    public String name;
    @Override
    public String getWheelText() {
        return name == null ? "" : name ;
    }
}
