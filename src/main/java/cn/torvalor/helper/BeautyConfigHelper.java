/*
 * Keeps a per-user table of beauty settings in SpUtils, where each key is the stored userId
 * followed by a fixed suffix such as _mColorLevel. configBeauty fills in a default only where
 * nothing usable is stored, so calling it again leaves values the user changed alone. resetBeauty
 * writes every default without checking. Both methods carry the same keys and values, so a default
 * changed in one must be changed in the other to keep a reset consistent with a first run.
 */
package cn.torvalor.helper;

import android.content.Context;

import cl.app.utils.SpUtils;
import cl.app.utils.StringUtils;

public class BeautyConfigHelper {
    public static void configBeauty(Context context) {
        // The user id is read once and prefixes every key, so each signed-in user gets a separate
        // set of settings.
        String userId = SpUtils.getString(context, "userId");
        // A stored float of exactly 0 counts as unset: _mColorLevel stored as 0 becomes 0.60,
        // while a stored 0.35 is kept. A setting the user lowered to 0 therefore returns to its
        // default on the next call.
        if (SpUtils.getFloat(context, userId + "_mColorLevel") == 0) {
            SpUtils.saveFloat(context, userId + "_mColorLevel", 0.60f);
        }
        if (SpUtils.getFloat(context, userId + "_mBlurLevel") == 0) {
            SpUtils.saveFloat(context, userId + "_mBlurLevel", 0.70f);
        }
        if (SpUtils.getFloat(context, userId + "_mCheekThinning") == 0) {
            SpUtils.saveFloat(context, userId + "_mCheekThinning", 0.40f);
        }
        if (SpUtils.getFloat(context, userId + "_mEyeEnlarging") == 0) {
            SpUtils.saveFloat(context, userId + "_mEyeEnlarging", 0.70f);
        }
        if (SpUtils.getFloat(context, userId + "_mCheekV") == 0) {
            SpUtils.saveFloat(context, userId + "_mCheekV", 0.20f);
        }
        if (SpUtils.getFloat(context, userId + "_mEyeBright") == 0) {
            SpUtils.saveFloat(context, userId + "_mEyeBright", 1.00f);
        }
        if (SpUtils.getFloat(context, userId + "_mToothWhiten") == 0) {
            SpUtils.saveFloat(context, userId + "_mToothWhiten", 0.55f);
        }
        // The filter name is a string, so an empty value rather than zero marks it unset, and
        // ziran1 is its default.
        if (StringUtils.isEmpty(SpUtils.getString(context, userId + "_mFilterName"))) {
            SpUtils.saveString(context, userId + "_mFilterName", "ziran1");
        }
        if (SpUtils.getFloat(context, userId + "_mFilterLevel") == 0) {
            SpUtils.saveFloat(context, userId + "_mFilterLevel", 0.25f);
        }
        if (SpUtils.getFloat(context, userId + "_mRedLevel") == 0) {
            SpUtils.saveFloat(context, userId + "_mRedLevel", 0.05f);
        }

        // These two keys follow a different naming style from the m-prefixed ones, and their text
        // must match wherever they are read.
        if (SpUtils.getFloat(context, userId + "_remove_pouch_strength") == 0) {
            SpUtils.saveFloat(context, userId + "_remove_pouch_strength", 0.2f);
        }
        if (SpUtils.getFloat(context, userId + "_remove_nasolabial_folds_strength") == 0) {
            SpUtils.saveFloat(context, userId + "_remove_nasolabial_folds_strength", 0.2f);
        }
        if (SpUtils.getFloat(context, userId + "_mFaceShapeLevel") == 0) {
            SpUtils.saveFloat(context, userId + "_mFaceShapeLevel", 1.00f);
        }
        if (SpUtils.getFloat(context, userId + "_mCheekNarrow") == 0) {
            SpUtils.saveFloat(context, userId + "_mCheekNarrow", 0.40f);
        }
        if (SpUtils.getFloat(context, userId + "_mCheekSmall") == 0) {
            SpUtils.saveFloat(context, userId + "_mCheekSmall", 0.20f);
        }
        if (SpUtils.getFloat(context, userId + "_mIntensityChin") == 0) {
            SpUtils.saveFloat(context, userId + "_mIntensityChin", 0.30f);
        }
        if (SpUtils.getFloat(context, userId + "_mIntensityForehead") == 0) {
            SpUtils.saveFloat(context, userId + "_mIntensityForehead", 0.70f);
        }
        if (SpUtils.getFloat(context, userId + "_mIntensityMouth") == 0) {
            SpUtils.saveFloat(context, userId + "_mIntensityMouth", 0.40f);
        }
        if (SpUtils.getFloat(context, userId + "_mIntensityNose") == 0) {
            SpUtils.saveFloat(context, userId + "_mIntensityNose", 0.25f);
        }
        // Unlike the other entries, this default is 4.0 rather than a fraction below 1. Like the
        // others, it is replaced only when the stored value reads 0.
        if (SpUtils.getFloat(context, userId + "_mFaceShape") == 0) {
            SpUtils.saveFloat(context, userId + "_mFaceShape", 4.0f);
        }
        if (SpUtils.getFloat(context, userId + "_mCheekBonesIntensity") == 0) {
            SpUtils.saveFloat(context, userId + "_mCheekBonesIntensity", 0.10f);
        }
        if (SpUtils.getFloat(context, userId + "_mSharpenIntensity") == 0) {
            SpUtils.saveFloat(context, userId + "_mSharpenIntensity", 0.20f);
        }
    }

    /**
     * Overwrites every setting with the same defaults configBeauty uses, including settings the
     * user adjusted.
     */
    public static void resetBeauty(Context context) {
        String userId = SpUtils.getString(context, "userId");
        SpUtils.saveFloat(context, userId + "_mColorLevel", 0.60f);

        SpUtils.saveFloat(context, userId + "_mBlurLevel", 0.70f);

        SpUtils.saveFloat(context, userId + "_mCheekThinning", 0.40f);

        SpUtils.saveFloat(context, userId + "_mEyeEnlarging", 0.70f);

        SpUtils.saveFloat(context, userId + "_mCheekV", 0.20f);

        SpUtils.saveFloat(context, userId + "_mEyeBright", 1.00f);

        SpUtils.saveFloat(context, userId + "_mToothWhiten", 0.55f);

        // The filter name and level are reset along with the numeric settings.
        SpUtils.saveString(context, userId + "_mFilterName", "ziran1");

        SpUtils.saveFloat(context, userId + "_mFilterLevel", 0.25f);

        SpUtils.saveFloat(context, userId + "_mRedLevel", 0.05f);


        SpUtils.saveFloat(context, userId + "_remove_pouch_strength", 0.2f);

        SpUtils.saveFloat(context, userId + "_remove_nasolabial_folds_strength", 0.2f);

        SpUtils.saveFloat(context, userId + "_mFaceShapeLevel", 1.00f);

        SpUtils.saveFloat(context, userId + "_mCheekNarrow", 0.40f);

        SpUtils.saveFloat(context, userId + "_mCheekSmall", 0.20f);

        SpUtils.saveFloat(context, userId + "_mIntensityChin", 0.30f);

        SpUtils.saveFloat(context, userId + "_mIntensityForehead", 0.70f);

        SpUtils.saveFloat(context, userId + "_mIntensityMouth", 0.40f);

        SpUtils.saveFloat(context, userId + "_mIntensityNose", 0.25f);

        SpUtils.saveFloat(context, userId + "_mFaceShape", 4.0f);

        SpUtils.saveFloat(context, userId + "_mCheekBonesIntensity", 0.10f);

        SpUtils.saveFloat(context, userId + "_mSharpenIntensity", 0.20f);
    }
}
