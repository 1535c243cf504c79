/*
 * Holds one FaceBeauty model and a map of every intensity written through updateParamIntensity, so
 * reads and writes by key stay in step. updateParamIntensity records the value and, for the keys
 * it knows, copies it onto the model that getFaceBeauty hands out. Reads prefer the recorded value
 * and fall back on the attribute-range table built once in the constructor. resetAllBeautyInfo
 * walks that same table, so only keys that have a range are reset. The body beauty flag and the
 * filter name are kept apart from the intensity map.
 */
package cl.base.nama.data;

import cl.zj.nama.entity.AttributeRange;
import cl.zj.nama.entity.BodyBeautyItem;
import cl.zj.nama.infe.BeautyParamProvider;
import cl.zj.nama.repo.BodyBeautyRepo;
import cl.zj.nama.repo.FaceBeautyRepo;

import com.faceunity.core.model.facebeauty.FaceBeauty;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The face beauty model of the camera picture, started from the user's saved settings
 * (FaceBeautyRepo.getDefaultFaceBeauty) and changed by key ("color_level", "blur_level" ...).
 * An intensity never set reads as the key's default from the attribute ranges.
 */
public class FaceBeautyDataFactory extends BeautyParamProvider {

    private final FaceBeauty mFaceBeauty;
    private final HashMap<String, AttributeRange> mModelAttributeRange;
    /**
     * Holds only values written through updateParamIntensity, including keys the switch ignores;
     * it is empty until the first write.
     */
    private final HashMap<String, Double> mIntensities = new HashMap<>();
    private boolean mBodyBeautyEnabled;

    public FaceBeautyDataFactory() {
        mFaceBeauty = FaceBeautyRepo.getDefaultFaceBeauty();
        mModelAttributeRange = FaceBeautyRepo.buildModelAttributeRange();
    }

    /**
     * Example: before any write, "blur_level" returns its range default; after
     * updateParamIntensity("blur_level", 0.5) it returns 0.5. A key with neither a recorded value
     * nor a range returns 0.
     */
    @Override
    public double getParamIntensity(String key) {
        Double value = mIntensities.get(key);
        if (value != null) {
            return value;
        }
        AttributeRange range = mModelAttributeRange.get(key);
        return range == null ? 0 : range.getDefaultValue();
    }

    @Override
    public void updateParamIntensity(String key, double intensity) {
        // Recorded before the switch, so a key the model has no setter for still reads back from
        // getParamIntensity afterwards.
        mIntensities.put(key, intensity);
        switch (key) {
            case "color_level":
                mFaceBeauty.setColorIntensity(intensity);
                break;
            case "blur_level":
                mFaceBeauty.setBlurIntensity(intensity);
                break;
            case "red_level":
                mFaceBeauty.setRedIntensity(intensity);
                break;
            case "sharpen":
                mFaceBeauty.setSharpenIntensity(intensity);
                break;
            case "eye_bright":
                mFaceBeauty.setEyeBrightIntensity(intensity);
                break;
            case "tooth_whiten":
                mFaceBeauty.setToothIntensity(intensity);
                break;
            case "remove_pouch_strength":
                mFaceBeauty.setRemovePouchIntensity(intensity);
                break;
            case "remove_nasolabial_folds_strength":
                mFaceBeauty.setRemoveLawPatternIntensity(intensity);
                break;
            case "cheek_thinning":
                mFaceBeauty.setCheekThinningIntensity(intensity);
                break;
            case "cheek_v":
                mFaceBeauty.setCheekVIntensity(intensity);
                break;
            case "cheek_narrow":
                mFaceBeauty.setCheekNarrowIntensity(intensity);
                break;
            case "cheek_small":
                mFaceBeauty.setCheekSmallIntensity(intensity);
                break;
            case "intensity_cheekbones":
                mFaceBeauty.setCheekBonesIntensity(intensity);
                break;
            case "eye_enlarging":
                mFaceBeauty.setEyeEnlargingIntensity(intensity);
                break;
            case "intensity_chin":
                mFaceBeauty.setChinIntensity(intensity);
                break;
            case "intensity_forehead":
                mFaceBeauty.setForHeadIntensity(intensity);
                break;
            case "intensity_nose":
                mFaceBeauty.setNoseIntensity(intensity);
                break;
            case "intensity_mouth":
                mFaceBeauty.setMouthIntensity(intensity);
                break;
            // An unknown key leaves the model unchanged; only the recorded value remains.
            default:
                break;
        }
    }

    /**
     * The name is passed to the model unchanged.
     */
    public void onFilterSelected(String filterName) {
        mFaceBeauty.setFilterName(filterName);
    }

    /**
     * Puts every parameter back to its default.
     */
    public void resetAllBeautyInfo() {
        // Goes through updateParamIntensity so that both the recorded value and the model move to
        // the default; keys without a range keep whatever was recorded.
        for (String key : mModelAttributeRange.keySet()) {
            updateParamIntensity(key, mModelAttributeRange.get(key).getDefaultValue());
        }
    }

    @Override
    public void enableBodyBeauty(boolean isEnable) {
        // The flag is only stored; nothing in this class applies it to the model.
        mBodyBeautyEnabled = isEnable;
    }

    public boolean isBodyBeautyEnabled() {
        return mBodyBeautyEnabled;
    }

    @Override
    public HashMap<String, AttributeRange> getModelAttributeRange() {
        // Returns the map this factory reads, not a copy, so a caller that edits it changes the
        // defaults and what a reset does here.
        return mModelAttributeRange;
    }

    @Override
    public ArrayList<BodyBeautyItem> getBodyBeautyParam() {
        // Asked of BodyBeautyRepo on each call; nothing is cached here.
        return BodyBeautyRepo.buildBodyBeauty();
    }

    public FaceBeauty getFaceBeauty() {
        return mFaceBeauty;
    }
}
