// Stand-in for FaceUnity Nama 8.x (com.faceunity.core.model.facebeauty.FaceBeauty): the beauty settings. Each setter
// records its value under the property's name (nothing is rendered here).
package com.faceunity.core.model.facebeauty;

import com.faceunity.core.entity.FUBundleData;
import com.faceunity.core.enumeration.FUFaceBeautyMultiModePropertyEnum;
import com.faceunity.core.enumeration.FUFaceBeautyPropertyModeEnum;

import java.util.HashMap;
import java.util.Map;

public class FaceBeauty {
    private final FUBundleData controlBundle;
    private final Map<String, Object> properties = new HashMap<>();
    private final Map<FUFaceBeautyMultiModePropertyEnum, FUFaceBeautyPropertyModeEnum> propertyModes = new HashMap<>();

    public FaceBeauty(FUBundleData controlBundle) {
        this.controlBundle = controlBundle;
    }

    public void addPropertyMode(FUFaceBeautyMultiModePropertyEnum property, FUFaceBeautyPropertyModeEnum mode) {
        propertyModes.put(property, mode);
    }

    public void setEnableHeavyBlur(boolean enable) {
        properties.put("enableHeavyBlur", enable);
    }

    public void setBlurType(int blurType) {
        properties.put("blurType", blurType);
    }

    public void setFaceShape(int faceShape) {
        properties.put("faceShape", faceShape);
    }

    public void setFilterName(String filterName) {
        properties.put("filterName", filterName);
    }

    public void setColorIntensity(double value) {
        properties.put("colorIntensity", value);
    }

    public void setBlurIntensity(double value) {
        properties.put("blurIntensity", value);
    }

    public void setCheekThinningIntensity(double value) {
        properties.put("cheekThinningIntensity", value);
    }

    public void setEyeEnlargingIntensity(double value) {
        properties.put("eyeEnlargingIntensity", value);
    }

    public void setCheekVIntensity(double value) {
        properties.put("cheekVIntensity", value);
    }

    public void setEyeBrightIntensity(double value) {
        properties.put("eyeBrightIntensity", value);
    }

    public void setToothIntensity(double value) {
        properties.put("toothIntensity", value);
    }

    public void setFilterIntensity(double value) {
        properties.put("filterIntensity", value);
    }

    public void setRedIntensity(double value) {
        properties.put("redIntensity", value);
    }

    public void setRemovePouchIntensity(double value) {
        properties.put("removePouchIntensity", value);
    }

    public void setRemoveLawPatternIntensity(double value) {
        properties.put("removeLawPatternIntensity", value);
    }

    public void setSharpenIntensity(double value) {
        properties.put("sharpenIntensity", value);
    }

    public void setFaceShapeIntensity(double value) {
        properties.put("faceShapeIntensity", value);
    }

    public void setCheekNarrowIntensity(double value) {
        properties.put("cheekNarrowIntensity", value);
    }

    public void setCheekSmallIntensity(double value) {
        properties.put("cheekSmallIntensity", value);
    }

    public void setChinIntensity(double value) {
        properties.put("chinIntensity", value);
    }

    public void setForHeadIntensity(double value) {
        properties.put("forHeadIntensity", value);
    }

    public void setMouthIntensity(double value) {
        properties.put("mouthIntensity", value);
    }

    public void setNoseIntensity(double value) {
        properties.put("noseIntensity", value);
    }

    public void setCheekBonesIntensity(double value) {
        properties.put("cheekBonesIntensity", value);
    }
}
