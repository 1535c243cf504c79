/*
 * Centered popup that tells the user their couple relation has ended; onCreate builds the whole
 * body through NoticePopupContent with fixed texts.
 */
package cn.torvalor.utils;

import android.annotation.SuppressLint;
import android.content.Context;

import androidx.annotation.NonNull;

import com.lxj.xpopup.core.CenterPopupView;

import cl.base.OnSingleLoveDownloadBean;

/**
 * Shown on push onSingleLoveDownLoad: the user's lover relation has ended and they are single
 * again.
 */
@SuppressLint("ViewConstructor")
public class DivorceFailPopup extends CenterPopupView {
    private final OnSingleLoveDownloadBean bean;

    public DivorceFailPopup(@NonNull Context context, OnSingleLoveDownloadBean bean) {
        super(context);
        this.bean = bean;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        // The content is added only after super.onCreate(); tapping the single button calls
        // dismiss, which closes this popup.
        addView(NoticePopupContent.build(getContext(), "情侣关系解除", "很遗憾，你们的情侣关系已解除", "我知道了", this::dismiss),
                NoticePopupContent.centerParams(getContext()));
    }
}
