// Stand-in for FaceUnity Nama 8.x (com.faceunity.core.enumeration.FUFaceBeautyPropertyModeEnum): the algorithm mode of a
// beauty property.
package com.faceunity.core.enumeration;

public enum FUFaceBeautyPropertyModeEnum {
    MODE1
}
