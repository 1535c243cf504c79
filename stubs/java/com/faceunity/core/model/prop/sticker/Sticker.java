// Stand-in for FaceUnity Nama 8.x (com.faceunity.core.model.prop.sticker.Sticker): a sticker prop.
package com.faceunity.core.model.prop.sticker;

import com.faceunity.core.entity.FUBundleData;
import com.faceunity.core.model.prop.Prop;

public class Sticker extends Prop {

    public Sticker(FUBundleData controlBundle) {
        super(controlBundle);
    }
}
