/*
 * Fixed default strengths for a face-beauty and filter setup: a filter name and level, plus
 * per-feature shaping and skin values. Every float here lies between 0 and 1 except mFaceShape,
 * which is 4. DEVICE_LEVEL is the only non-final field; it starts at 1 and any code can change it
 * at runtime.
 */
package cl.base;

public class BeautyParams {
    /**
     * The filter name is a literal string; nothing here checks it against any available filter.
     */
    public final static String mFilterName="ziran1";
    public final static float mFilterLevel=0.25f;
    public final static float mFaceShape = 4f;
    //瘦脸
    public final static float mFaceShapeLevel = 1f;
    //大眼
    public final static float mEyeEnlarging = 0.7f;
    //去眼袋
    public final static float mRemovePouchStrength = 0.2f;
    //去法令纹
    public final static float mRemoveNasolabialFoldsStrength = 0.2f;
    //亮眼
    public final static float mEyeBright = 1.0f;
    //美牙
    public final static float mToothWhiten = 0.55f;
    //磨皮
    public final static float mBlurLevel = 0.7f;
    //美白
    public final static float mColorLevel = 0.6f;
    //红润
    public final static float mRedLevel = 0.05f;
    //锐化
    public final static float mSharpenIntensity = 0.2F;
    //窄脸
    public final static float mCheekNarrow = 0.4f;
    //小脸
    public final static float mCheekSmall = 0.2f;
    //V脸
    public final static float mCheekV = 0.2f;
    //下巴
    public final static float mIntensityChin = 0.3f;
    //额头
    public final static float mIntensityForehead = 0.7f;
    //瘦鼻
    public final static float mIntensityNose = 0.25f;
    //嘴形
    public final static float mIntensityMouth = 0.4f;
    //瘦颧骨
    public final static float mCheekBonesIntensity = 0.1f;
    //瘦脸型
    public final static float mCheekThinning = 0.4f;
    //机型值
    public static int DEVICE_LEVEL = 1;
}
