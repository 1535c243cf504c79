/*
 * Centre popup on XPopup's CenterPopupView whose whole body is the generic notice card from
 * NoticePopupContent.
 */
package cn.torvalor.utils;

import android.annotation.SuppressLint;
import android.content.Context;

import androidx.annotation.NonNull;

import com.lxj.xpopup.core.CenterPopupView;

import cl.base.OnPeachFlowerRewardBean;

/**
 * Shown on push onPeachFlowerReward: tells the user a peach-blossom reward arrived.
 */
@SuppressLint("ViewConstructor")
public class PeachFlowerPopup extends CenterPopupView {
    private final OnPeachFlowerRewardBean bean;

    public PeachFlowerPopup(@NonNull Context context, OnPeachFlowerRewardBean bean) {
        super(context);
        this.bean = bean;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        // The card is added in onCreate after super, built in code rather than from a layout; its
        // button action is dismiss, so one tap closes the popup.
        addView(NoticePopupContent.build(getContext(), "桃花奖励", "恭喜你获得桃花奖励，快去看看吧", "我知道了", this::dismiss),
                NoticePopupContent.centerParams(getContext()));
    }
}
