/*
 * Shows a tip dialog built from a SetTipBean, with a title, a subtitle, an optional image, and
 * cancel, close and confirm controls. Callers chain newInstance with the two setters before
 * showing, because initWidget reads both fields once the view is created. Cancel and close report
 * dismiss to the callback. Confirm first tells the PerDelegate listeners to jump to settings and
 * then reports confirm. Every path closes the dialog with dismissAllowingStateLoss.
 */
package com.github.elvodex.ui;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.github.elvodex.R;
import com.github.elvodex.data.PerConData;
import com.github.elvodex.data.SetTipBean;
import com.github.elvodex.util.PerDelegate;
import com.github.elvodex.util.PerDialogCallBack;

/**
 * 权限申请前 或者申请后权限被拒绝 提示框
 */
public class PTipDialog extends BDialogFragment {
    /**
     * Text and image for the dialog; when it is null the dialog renders nothing and only forwards
     * the settings jump.
     */
    private SetTipBean settingTipData;

    private PerDialogCallBack permissionDialogCallBack;

    @Override
    public int getLayoutRes() {
        return R.layout.per_dialog_permission_tips;
    }

    public static PTipDialog newInstance() {
        return new PTipDialog();
    }

    public PTipDialog setPermissionDialogCallBack(PerDialogCallBack permissionDialogCallBack) {
        this.permissionDialogCallBack = permissionDialogCallBack;
        return this;
    }

    public PTipDialog setSettingTipData(SetTipBean settingTipData) {
        this.settingTipData = settingTipData;
        return this;
    }

    @Override
    protected void initWidget(View view) {
        // With no data there is nothing to show, so listeners still get the settings jump and the
        // dialog closes at once.
        if (settingTipData == null) {
            PerDelegate.getInstance().jumpPermissionAction();
            dismissAllowingStateLoss();
            return;
        }
        TextView title = view.findViewById(R.id.title_tv);
        TextView subTitle = view.findViewById(R.id.sub_title_tv);
        TextView cancel = view.findViewById(R.id.tv_cancel);

        // An empty or null title falls back to the default tip title string.
        if (TextUtils.isEmpty(settingTipData.getTitle())) {
            title.setText(getString(R.string.per_dialog_title_tip));
        } else {
            title.setText(settingTipData.getTitle());
        }
        subTitle.setText(settingTipData.getSubTitle());

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The callback is optional; the dialog closes whether or not one was set.
                if (permissionDialogCallBack != null) {
                    permissionDialogCallBack.dismiss();
                }
                dismissAllowingStateLoss();
            }
        });

        view.findViewById(R.id.close_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (permissionDialogCallBack != null) {
                        permissionDialogCallBack.dismiss();
                    }
                    dismissAllowingStateLoss();
                } catch (Exception ignored) {
                }
            }
        });

        TextView sure = view.findViewById(R.id.tv_sure);

        // A confirm style configured through PerDelegate replaces the button background; a
        // drawable id of zero keeps the layout's own background.
        PerConData perConfirmConfig = PerDelegate.getInstance().getPerConfirmConfig();
        if (perConfirmConfig != null && perConfirmConfig.getDrawableRes() != 0) {
            sure.setBackgroundResource(perConfirmConfig.getDrawableRes());
        }

        sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Listeners hear about the settings jump before the callback's confirm runs.
                PerDelegate.getInstance().jumpPermissionAction();
                try {
                    if (permissionDialogCallBack != null) {
                        permissionDialogCallBack.confirm();
                    }
                    dismissAllowingStateLoss();
                } catch (Exception ignored) {
                }
            }
        });

        ImageView tipsImage = view.findViewById(R.id.tips_image);
        // Zero or negative means no image. getBgByDevice in PermissionCheckDenied passes -1 when
        // no drawable applies, which hides this view.
        if (settingTipData.getBg() <= 0) {
            tipsImage.setVisibility(View.GONE);
        } else {
            tipsImage.setVisibility(View.VISIBLE);
            tipsImage.setImageResource(settingTipData.getBg());
        }

    }
}
