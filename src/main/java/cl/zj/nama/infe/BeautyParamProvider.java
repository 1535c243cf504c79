/*
 * Abstract contract for a beauty-parameter source: reading and updating intensities by key,
 * switching body beauty on or off, and exposing attribute ranges and body beauty items.
 */
package cl.zj.nama.infe;

import cl.zj.nama.entity.AttributeRange;
import cl.zj.nama.entity.BodyBeautyItem;

import java.util.ArrayList;
import java.util.HashMap;

public abstract class BeautyParamProvider {
    public abstract double getParamIntensity(String key);

    /**
     * 开启美体
     */
    public abstract void enableBodyBeauty(boolean isEnable);

    public abstract HashMap<String, AttributeRange> getModelAttributeRange();

    public abstract ArrayList<BodyBeautyItem> getBodyBeautyParam() ;

    public abstract void updateParamIntensity(String key, double intensity) ;
}
