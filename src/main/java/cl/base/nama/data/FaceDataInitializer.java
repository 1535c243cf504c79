package cl.base.nama.data;

import cl.zj.nama.data.FacePropManager;

/**
 * The beauty data of a camera screen: the face beauty model and the face props (stickers), and
 * which of the two panels is in use (0 beauty, 1 props).
 */
public class FaceDataInitializer {

    public final FaceBeautyDataFactory mFaceBeautyDataFactory = new FaceBeautyDataFactory();
    public final FacePropManager mPropDataFactory = new FacePropManager();
    private int mCurrentFunction;

    public FaceDataInitializer(int function) {
        mCurrentFunction = function;
    }

    public void onFunctionSelected(int function) {
        mCurrentFunction = function;
    }

    public int getCurrentFunction() {
        return mCurrentFunction;
    }
}
