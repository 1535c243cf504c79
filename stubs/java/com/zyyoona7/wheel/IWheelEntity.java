// Replacement for WheelView (com.zyyoona7.wheel), written from its callers: an item that gives the text the wheel shows for it.
package com.zyyoona7.wheel;

public interface IWheelEntity {
    String getWheelText();
}
