// Stand-in for FaceUnity Nama 8.x (com.faceunity.core.enumeration.FUFaceBeautyMultiModePropertyEnum): beauty
// properties that have several algorithm modes.
package com.faceunity.core.enumeration;

public enum FUFaceBeautyMultiModePropertyEnum {
    COLOR_INTENSITY,
    CHEEK_THINNING_INTENSITY,
    REMOVE_POUCH_INTENSITY,
    REMOVE_NASOLABIAL_FOLDS_INTENSITY
}
