/*
 * Shows a bottom sheet for choosing a photo source. Camera and album taps call the matching
 * listener method, when a listener was given, and then dismiss the sheet. Cancel only dismisses.
 */
package cn.torvalor.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;

import com.lxj.xpopup.core.BottomPopupView;
import com.ixvafen.qianshou.R;

/**
 * @des 选择图片
 */
@SuppressLint("ViewConstructor")
public class PhotoPickBottomPopup extends BottomPopupView {
    /**
     * Can be null. The click handlers check it, so without a listener both source buttons just
     * close the sheet.
     */
    private OnBottomPhotoListener mOnBottomPhotoListener;

    public PhotoPickBottomPopup(@NonNull Context context, OnBottomPhotoListener mOnBottomPhotoListener) {
        super(context);
        this.mOnBottomPhotoListener = mOnBottomPhotoListener;
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.layout_w1w94u;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        // The listener is called before dismiss(), so the callback runs while the popup is still
        // attached. This lets it start the camera or album flow first.
        findViewById(R.id.tv_photoPopupView_camera).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mOnBottomPhotoListener != null) {
                    mOnBottomPhotoListener.onCamera();
                }
                dismiss();
            }
        });
        findViewById(R.id.tv_photoPopupView_album).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mOnBottomPhotoListener != null) {
                    mOnBottomPhotoListener.onAlbum();
                }
                dismiss();
            }
        });
        // Cancel calls no listener method, so the caller can't tell it apart from a dismissal by
        // other means.
        findViewById(R.id.tv_photoPopupView_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }


    public interface OnBottomPhotoListener {
        void onCamera();

        void onAlbum();
    }
}
