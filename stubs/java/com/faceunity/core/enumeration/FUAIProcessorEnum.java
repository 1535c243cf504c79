// Stand-in for FaceUnity Nama 8.x (com.faceunity.core.enumeration.FUAIProcessorEnum): the tracker a status is about.
package com.faceunity.core.enumeration;

public enum FUAIProcessorEnum {
    FACE_PROCESSOR
}
