/*
 * Supplies the face-beauty configuration: getDefaultFaceBeauty builds a FaceBeauty from the
 * face_beautification bundle and fills its skin, shape and filter settings from the current user's
 * saved preferences. The other builders return the skin and shape parameter names, an
 * AttributeRange table keyed by those names, and the filter list. Every name in buildSkinParams
 * and buildShapeParams is also a key in buildModelAttributeRange, so any of them can be looked up
 * there. Every preference key that getDefaultFaceBeauty reads begins with the stored user id.
 */
package cl.zj.nama.repo;

import cl.base.ActivityTrackingApp;
import cl.zj.nama.entity.SkinParam;
import cl.zj.nama.entity.IntensityParam;
import cl.zj.nama.entity.AttributeRange;
import cl.app.utils.SpUtils;
import cl.app.utils.StringUtils;

import com.faceunity.core.entity.FUBundleData;
import com.faceunity.core.enumeration.FUFaceBeautyMultiModePropertyEnum;
import com.faceunity.core.enumeration.FUFaceBeautyPropertyModeEnum;
import com.faceunity.core.model.facebeauty.FaceBeauty;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

public class FaceBeautyRepo {
    /**
     * Not final, so reassigning it changes the bundle that later getDefaultFaceBeauty calls load;
     * with File.separator on Android it reads graphics/face_beautification.bundle.
     */
    public static String BUNDLE_FACE_BEAUTIFICATION = "graphics" + File.separator + "face_beautification.bundle";

    /**
     * Returns a new FaceBeauty on each call, reading one saved value per setter. Two values are
     * converted on the way. The stored blur level is multiplied by 6 to reach the [0.0,6.0] range,
     * so a saved 0.7 gives 4.2. The stored face shape is cast to int, which truncates toward zero,
     * so 2.9 gives 2.
     */
    public static FaceBeauty getDefaultFaceBeauty() {
        ActivityTrackingApp context = ActivityTrackingApp.getInstance();
        // Every key below is this id plus a suffix, so each user keeps separate settings; for a
        // user id u1 the color level is read from u1_mColorLevel.
        String userId = SpUtils.getString(context, "userId");

        // Only the heavy-blur switch and the blur type are fixed values; every other intensity and
        // filter setter takes a stored value.
        FaceBeauty fuFaceBeauty = new FaceBeauty(new FUBundleData(BUNDLE_FACE_BEAUTIFICATION));
        // 美肤-均匀磨皮
        fuFaceBeauty.setEnableHeavyBlur(false);
        // 美肤-颜色强度
        fuFaceBeauty.addPropertyMode(FUFaceBeautyMultiModePropertyEnum.COLOR_INTENSITY, FUFaceBeautyPropertyModeEnum.MODE1);
        // MODE1 is registered for a property just before its value is set. Only four properties
        // get this: color intensity, cheek thinning, pouch removal and nasolabial folds.
        fuFaceBeauty.setColorIntensity(SpUtils.getFloat(context, userId + "_mColorLevel"));
        // 美肤-磨皮类型
        fuFaceBeauty.setBlurType(0);
        // 美肤-磨皮程度 [0.0,6.0]
        fuFaceBeauty.setBlurIntensity(SpUtils.getFloat(context, userId + "_mBlurLevel") * 6);
        // 美型-瘦脸
        fuFaceBeauty.addPropertyMode(FUFaceBeautyMultiModePropertyEnum.CHEEK_THINNING_INTENSITY, FUFaceBeautyPropertyModeEnum.MODE1);
        fuFaceBeauty.setCheekThinningIntensity(SpUtils.getFloat(context, userId + "_mCheekThinning"));
        // 美型-大眼
        fuFaceBeauty.setEyeEnlargingIntensity(SpUtils.getFloat(context, userId + "_mEyeEnlarging"));
        // 美型-V脸
        fuFaceBeauty.setCheekVIntensity(SpUtils.getFloat(context, userId + "_mCheekV"));
        // 美肤-亮眼
        fuFaceBeauty.setEyeBrightIntensity(SpUtils.getFloat(context, userId + "_mEyeBright"));
        // 美牙-牙齿美白
        fuFaceBeauty.setToothIntensity(SpUtils.getFloat(context, userId + "_mToothWhiten"));
        // 滤镜-强度
        fuFaceBeauty.setFilterIntensity(SpUtils.getFloat(context, userId + "_mFilterLevel"));
        // 滤镜-名称
        String mFilterName = SpUtils.getString(context, userId + "_mFilterName");
        // The filter name is applied only when the stored value is non-empty; otherwise the
        // FaceBeauty keeps its own filter name. The filter intensity above is set either way.
        if (StringUtils.isNotEmpty(mFilterName)) {
            fuFaceBeauty.setFilterName(mFilterName);
        }
        // 美肤-红润
        fuFaceBeauty.setRedIntensity(SpUtils.getFloat(context, userId + "_mRedLevel"));
        // 美肤-去黑眼圈
        fuFaceBeauty.addPropertyMode(FUFaceBeautyMultiModePropertyEnum.REMOVE_POUCH_INTENSITY, FUFaceBeautyPropertyModeEnum.MODE1);
        // Unlike the m-prefixed keys, this key and the nasolabial one reuse the parameter names
        // from buildSkinParams after the user id prefix.
        fuFaceBeauty.setRemovePouchIntensity(SpUtils.getFloat(context, userId + "_remove_pouch_strength"));
        // 美肤-去法令纹
        fuFaceBeauty.addPropertyMode(FUFaceBeautyMultiModePropertyEnum.REMOVE_NASOLABIAL_FOLDS_INTENSITY, FUFaceBeautyPropertyModeEnum.MODE1);
        fuFaceBeauty.setRemoveLawPatternIntensity(SpUtils.getFloat(context, userId + "_remove_nasolabial_folds_strength"));
        // 美肤-锐化
        fuFaceBeauty.setSharpenIntensity(SpUtils.getFloat(context, userId + "_mSharpenIntensity"));
        // 美型-脸型程度
        fuFaceBeauty.setFaceShapeIntensity(SpUtils.getFloat(context, userId + "_mFaceShapeLevel"));
        // 美型-窄脸
        fuFaceBeauty.setCheekNarrowIntensity(SpUtils.getFloat(context, userId + "_mCheekNarrow"));
        // 美型-小脸
        fuFaceBeauty.setCheekSmallIntensity(SpUtils.getFloat(context, userId + "_mCheekSmall"));
        // 美型-下巴
        fuFaceBeauty.setChinIntensity(SpUtils.getFloat(context, userId + "_mIntensityChin"));
        // 美型-额头
        fuFaceBeauty.setForHeadIntensity(SpUtils.getFloat(context, userId + "_mIntensityForehead"));
        // 美型-嘴型
        fuFaceBeauty.setMouthIntensity(SpUtils.getFloat(context, userId + "_mIntensityMouth"));
        // 美型-鼻子
        fuFaceBeauty.setNoseIntensity(SpUtils.getFloat(context, userId + "_mIntensityNose"));
        // 美型-脸型（存储为浮点数，取整后使用）
        fuFaceBeauty.setFaceShape((int) SpUtils.getFloat(context, userId + "_mFaceShape"));
        // 颧骨程度
        fuFaceBeauty.setCheekBonesIntensity(SpUtils.getFloat(context, userId + "_mCheekBonesIntensity"));

        return fuFaceBeauty;
    }

    /**
     * Eight skin parameters in a fixed order, each named by the same string that is its key in
     * buildModelAttributeRange.
     */
    public static ArrayList<SkinParam> buildSkinParams() {
        ArrayList<SkinParam> skinBeautificationParams = new ArrayList<>();
        skinBeautificationParams.add(new SkinParam("blur_level"));
        skinBeautificationParams.add(new SkinParam("color_level"));
        skinBeautificationParams.add(new SkinParam("red_level"));
        skinBeautificationParams.add(new SkinParam("sharpen"));
        skinBeautificationParams.add(new SkinParam("eye_bright"));
        skinBeautificationParams.add(new SkinParam("tooth_whiten"));
        skinBeautificationParams.add(new SkinParam("remove_pouch_strength"));
        skinBeautificationParams.add(new SkinParam("remove_nasolabial_folds_strength"));
        return skinBeautificationParams;
    }
    /**
     * Nineteen shape parameters, each also a key in buildModelAttributeRange. face_shape_level,
     * cheek_long and cheek_circle have ranges there but are not listed here or in buildSkinParams.
     */
    public static ArrayList<SkinParam> buildShapeParams() {
        ArrayList<SkinParam> shapeBeautificationParams = new ArrayList<>();
        shapeBeautificationParams.add(new SkinParam("cheek_thinning"));
        shapeBeautificationParams.add(new SkinParam("cheek_v"));
        shapeBeautificationParams.add(new SkinParam("cheek_narrow"));
        shapeBeautificationParams.add(new SkinParam("cheek_short"));
        shapeBeautificationParams.add(new SkinParam("cheek_small"));
        shapeBeautificationParams.add(new SkinParam("intensity_cheekbones"));
        shapeBeautificationParams.add(new SkinParam("intensity_lower_jaw"));
        shapeBeautificationParams.add(new SkinParam("eye_enlarging"));
        shapeBeautificationParams.add(new SkinParam("intensity_eye_circle"));
        shapeBeautificationParams.add(new SkinParam("intensity_chin"));
        shapeBeautificationParams.add(new SkinParam("intensity_forehead"));
        shapeBeautificationParams.add(new SkinParam("intensity_nose"));
        shapeBeautificationParams.add(new SkinParam("intensity_mouth"));
        shapeBeautificationParams.add(new SkinParam("intensity_canthus"));
        shapeBeautificationParams.add(new SkinParam("intensity_eye_space"));
        shapeBeautificationParams.add(new SkinParam("intensity_eye_rotate"));
        shapeBeautificationParams.add(new SkinParam("intensity_long_nose"));
        shapeBeautificationParams.add(new SkinParam("intensity_philtrum"));
        shapeBeautificationParams.add(new SkinParam("intensity_smile"));

        return shapeBeautificationParams;
    }

    /**
     * Builds a new map of 30 entries, one AttributeRange of four doubles per parameter name. Every
     * entry's third value is 0.0, and every fourth value is 1.0 except for blur_level.
     */
    public static HashMap<String, AttributeRange> buildModelAttributeRange() {
        HashMap<String, AttributeRange> modelRangeMap = new HashMap<>();

        modelRangeMap.put("color_level",new AttributeRange(0.3D,0.0D,0.0D,1.0D));
        // blur_level is the only entry bounded by 6.0, matching the [0.0,6.0] blur scale in
        // getDefaultFaceBeauty; its first value 4.2 equals a stored 0.7 times 6.
        modelRangeMap.put("blur_level",new AttributeRange(4.2D,0.0D,0.0D,6.0D));

        modelRangeMap.put("red_level",new AttributeRange(0.3D,0.0D,0.0D,1.0D));
        modelRangeMap.put("sharpen",new AttributeRange(0.2D,0.0D,0.0D,1.0D));
        modelRangeMap.put("eye_bright",new AttributeRange(0.0D,0.0D,0.0D,1.0D));
        modelRangeMap.put("tooth_whiten",new AttributeRange(0.0D,0.0D,0.0D,1.0D));
        modelRangeMap.put("remove_pouch_strength",new AttributeRange(0.0D,0.0D,0.0D,1.0D));
        modelRangeMap.put("remove_nasolabial_folds_strength",new AttributeRange(0.0D,0.0D,0.0D,1.0D));

        modelRangeMap.put("face_shape_level",new AttributeRange(1.0D,0.0D,0.0D,1.0D));
        modelRangeMap.put("cheek_thinning",new AttributeRange(0.0D,0.0D,0.0D,1.0D));
        modelRangeMap.put("cheek_long",new AttributeRange(0.0D,0.0D,0.0D,1.0D));
        modelRangeMap.put("cheek_circle",new AttributeRange(0.0D,0.0D,0.0D,1.0D));
        modelRangeMap.put("cheek_v",new AttributeRange(0.5D,0.0D,0.0D,1.0D));
        modelRangeMap.put("cheek_narrow",new AttributeRange(0.0D,0.0D,0.0D,1.0D));
        modelRangeMap.put("cheek_short",new AttributeRange(0.0D,0.0D,0.0D,1.0D));
        modelRangeMap.put("cheek_small",new AttributeRange(0.0D,0.0D,0.0D,1.0D));
        modelRangeMap.put("intensity_cheekbones",new AttributeRange(0.0D,0.0D,0.0D,1.0D));
        modelRangeMap.put("intensity_lower_jaw",new AttributeRange(0.0D,0.0D,0.0D,1.0D));
        modelRangeMap.put("eye_enlarging",new AttributeRange(0.4D,0.0D,0.0D,1.0D));
        modelRangeMap.put("intensity_eye_circle",new AttributeRange(0.0D,0.0D,0.0D,1.0D));
        // Chin, forehead, mouth, eye space, eye rotate, long nose and philtrum are the only
        // entries whose second value is 0.5.
        modelRangeMap.put("intensity_chin",new AttributeRange(0.3D,0.5D,0.0D,1.0D));
        modelRangeMap.put("intensity_forehead",new AttributeRange(0.3D,0.5D,0.0D,1.0D));
        modelRangeMap.put("intensity_nose",new AttributeRange(0.5D,0.0D,0.0D,1.0D));
        modelRangeMap.put("intensity_mouth",new AttributeRange(0.4D,0.5D,0.0D,1.0D));
        modelRangeMap.put("intensity_canthus",new AttributeRange(0.0D,0.0D,0.0D,1.0D));
        modelRangeMap.put("intensity_eye_space",new AttributeRange(0.5D,0.5D,0.0D,1.0D));
        modelRangeMap.put("intensity_eye_rotate",new AttributeRange(0.5D,0.5D,0.0D,1.0D));
        modelRangeMap.put("intensity_long_nose",new AttributeRange(0.5D,0.5D,0.0D,1.0D));
        modelRangeMap.put("intensity_philtrum",new AttributeRange(0.5D,0.5D,0.0D,1.0D));
        modelRangeMap.put("intensity_smile",new AttributeRange(0.0D,0.0D,0.0D,1.0D));

        return modelRangeMap;
    }

    /**
     * Six filters with origin first. Only origin gets an explicit intensity of 0.0; the others use
     * the single-argument IntensityParam constructor.
     */
    public static ArrayList<IntensityParam> buildFilters() {
        ArrayList<IntensityParam> filters = new ArrayList<>();
        filters.add(new IntensityParam("origin",0.0D));
        filters.add(new IntensityParam("ziran1"));
        filters.add(new IntensityParam("zhiganhui1"));
        filters.add(new IntensityParam("bailiang1"));
        filters.add(new IntensityParam("fennen1"));
        filters.add(new IntensityParam("lengsediao1"));

        return filters;
    }
}
