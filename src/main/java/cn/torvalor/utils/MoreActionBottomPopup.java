/*
 * Shows a bottom sheet with three member actions (mute, kick from room, add friend) and a cancel
 * button. Each action button passes its TYPE_CLICK_* constant to the listener given at
 * construction, when there is one, and then dismisses the sheet. Cancel only dismisses. The mute
 * button's label depends on speakerForbidden, but it sends TYPE_CLICK_JINYAN in both states.
 */
package cn.torvalor.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.lxj.xpopup.core.BottomPopupView;
import com.ixvafen.qianshou.R;

@SuppressLint("ViewConstructor")
public class MoreActionBottomPopup extends BottomPopupView {
    /**
     * May be null. Every click handler checks it, so with no listener a tap only closes the sheet.
     */
    private final OnMoreBottomListener mOnMoreBottomListener;
    public static final int TYPE_CLICK_JINYAN = 1; //点击禁言
    public static final int TYPE_CLICK_KICK_ROOM = 2; //踢出房间
    public static final int TYPE_CLICK_ADD_FRIEND = 3; //加好友
    /**
     * Read only while onCreate builds the view. It chooses the mute label, "已禁言" when true and
     * "禁言" otherwise.
     */
    boolean speakerForbidden;

    public MoreActionBottomPopup(@NonNull Context context, boolean speakerForbidden, OnMoreBottomListener mOnMoreBottomListener) {
        super(context);
        this.mOnMoreBottomListener = mOnMoreBottomListener;
        this.speakerForbidden = speakerForbidden;
    }

    @Override
    protected int getImplLayoutId() {
        // The layout must contain the four ids that onCreate looks up, or findViewById returns
        // null and setting a listener fails.
        return R.layout.layout_ah82bp;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        findViewById(R.id.tv_moreBottomPopupView_cancel).setOnClickListener(view -> dismiss());
        TextView textView = findViewById(R.id.tv_moreBottomPopupView_report);

        if (speakerForbidden) {
            textView.setText("已禁言");
        } else {
            textView.setText("禁言");

        }
        // The listener runs before dismiss, so it is called while the sheet is still showing.
        textView.setOnClickListener(view -> {
            if (mOnMoreBottomListener != null) {
                mOnMoreBottomListener.onClickType(TYPE_CLICK_JINYAN);
            }
            dismiss();
        });
        // The view with the "block" id sends TYPE_CLICK_KICK_ROOM.
        findViewById(R.id.tv_moreBottomPopupView_block).setOnClickListener(view -> {
            if (mOnMoreBottomListener != null) {
                mOnMoreBottomListener.onClickType(TYPE_CLICK_KICK_ROOM);
            }
            dismiss();
        });
        ((TextView) findViewById(R.id.tv_moreBottomPopupView_shield)).setOnClickListener(view -> {
            if (mOnMoreBottomListener != null) {
                mOnMoreBottomListener.onClickType(TYPE_CLICK_ADD_FRIEND);
            }
            dismiss();
        });
    }


    public interface OnMoreBottomListener {
        void onClickType(int type);
    }

}
