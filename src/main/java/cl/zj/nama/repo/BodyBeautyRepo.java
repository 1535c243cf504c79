/*
 * Supplies static settings for the body-slimming effect: the bundle's asset path and a table of
 * AttributeRange values keyed by parameter name. Each build method returns a newly created
 * collection, so callers can change it without affecting later calls.
 */
package cl.zj.nama.repo;

import cl.zj.nama.entity.AttributeRange;
import cl.zj.nama.entity.BodyBeautyItem;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

public class BodyBeautyRepo {
    /**
     * Built with File.separator, which is '/' on Android, giving graphics/body_slim.bundle.
     */
    public static final String BUNDLE_BODY_BEAUTY = "graphics" + File.separator + "body_slim.bundle";

    public static ArrayList<BodyBeautyItem> buildBodyBeauty() {

        ArrayList<BodyBeautyItem> bodyBeautyParams = new ArrayList<>();

        return bodyBeautyParams;
    }

    public static HashMap<String, AttributeRange> buildModelAttributeRange() {
        HashMap<String, AttributeRange> modelRangeMap = new HashMap<>();

        modelRangeMap.put("BodySlimStrength",new AttributeRange(0.0D,0.0D,0.0D,1.0D));
        modelRangeMap.put("LegSlimStrength",new AttributeRange(0.0D,0.0D,0.0D,1.0D));
        modelRangeMap.put("WaistSlimStrength",new AttributeRange(0.0D,0.0D,0.0D,1.0D));
        // ShoulderSlimStrength is the only entry whose first two values are 0.5 rather than 0.0.
        modelRangeMap.put("ShoulderSlimStrength",new AttributeRange(0.5D,0.5D,0.0D,1.0D));
        modelRangeMap.put("HipSlimStrength",new AttributeRange(0.0D,0.0D,0.0D,1.0D));
        modelRangeMap.put("HeadSlim",new AttributeRange(0.0D,0.0D,0.0D,1.0D));
        modelRangeMap.put("LegSlim",new AttributeRange(0.0D,0.0D,0.0D,1.0D));

        return modelRangeMap;
    }
}
