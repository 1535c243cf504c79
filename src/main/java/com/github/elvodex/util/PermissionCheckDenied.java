/*
 * Decides which requested permissions are still missing, joins their display names into one title
 * and subtitle, and shows a single PTipDialog for them on the current activity.
 * showPicPermissionDialog checks grants itself, while checkPermissionDialog asks the given
 * PermissionHelper and returns whether it went on to show. Both skip certain scenes and drop
 * permissions that are granted or have no display name in PerConstant. Both also dismiss a tip
 * dialog still showing from an earlier call and remember the new one through a soft reference.
 * Exceptions while showing are caught and ignored.
 */
package com.github.elvodex.util;

import android.Manifest;
import android.app.Activity;
import android.app.DialogFragment;
import android.app.FragmentTransaction;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import com.github.elvodex.PermissionHelper;
import com.github.elvodex.R;
import com.github.elvodex.data.PerConData;
import com.github.elvodex.data.SetTipBean;
import com.github.elvodex.ui.PTipDialog;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 权限拒绝的时候对其处理
 */
public class PermissionCheckDenied {


    static boolean isMarshmallow() {
        // Runtime permissions began at API level 23, so below it every permission counts as
        // granted.
        return Build.VERSION.SDK_INT >= 23;
    }

    static boolean isGranted(String perName) {
        return !isMarshmallow() || isCheckGranted(perName);
    }

    static boolean isCheckGranted(String perName) {
        // Without an application context the check cannot run, and the permission counts as not
        // granted.
        if (ScreenManager.getInstance().getApplication() == null) {
            return false;
        }
        return ContextCompat.checkSelfPermission(ScreenManager.getInstance().getApplication(), perName) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Soft reference to the last dialog shown, so a later call can dismiss it while the garbage
     * collector may still reclaim it.
     */
    private static SoftReference<PTipDialog> tempTipDialogSoft;
    /**
     * reqPerNameTip and allPermission are parallel lists of equal length. Size is at least 1 here,
     * because both callers return early on an empty list.
     */
    private static SetTipBean buildData(List<String> reqPerNameTip, List<String> allPermission) {
        StringBuilder sb = new StringBuilder();
        int size = reqPerNameTip.size();
        if (size == 1) {
            sb.append(reqPerNameTip.get(0));
        } else {
            for (int i = 0; i < size; i++) {
                String perName = reqPerNameTip.get(i);
                // The combine text goes before every name but the first. For names A, B and C the
                // result is A, the combine text, B, the combine text, then C.
                if (i > 0) {
                    sb.append(PerConstant.getString(R.string.per_combine_str));
                }
                sb.append(perName);
            }
        }

        // The joined names are the format argument for both the title pattern and the subtitle
        // pattern; the image comes from getBgByDevice.
        return new SetTipBean.Builder().bg(getBgByDevice(allPermission)).title(String.format(PerConstant.getString(R.string.per_desc_combine), sb)).subTitle(String.format(PerConstant.getString(R.string.per_desc_bottom_combine), sb)).build();
    }

    private static int getBgByDevice(List<String> allPermission) {
        // 这里考虑同时申请到多个权限的情况
        PermissionScene scene = PermissionScene.none;

        // Camera and audio together win over either alone, so CAMERA plus RECORD_AUDIO picks
        // camera_audio. A list with neither permission gives none.
        if (allPermission.contains(Manifest.permission.CAMERA) && allPermission.contains(Manifest.permission.RECORD_AUDIO)) {
            scene = PermissionScene.camera_audio;
        } else if (allPermission.contains(Manifest.permission.CAMERA)) {
            scene = PermissionScene.camera;
        } else if (allPermission.contains(Manifest.permission.RECORD_AUDIO)) {
            scene = PermissionScene.audio;
        }

        if (scene == PermissionScene.none) {
            // -1 tells PTipDialog to hide its image.
            return -1;
        } else {
            PerConData perConData = PerDelegate.getInstance().getPerConfirmConfig();
            if (perConData == null) {
                return -1;
            }
            // Only a positive drawable id from the confirm config is used.
            if (perConData.getPermissionDrawable(scene) > 0) {
                return perConData.getPermissionDrawable(scene);
            }

        }

        return -1;
    }

    /**
     * 显示权限被拒绝的弹框
     *
     * @param scene       权限场景
     * @param permissions 申请的权限数组
     */
    public static void showPicPermissionDialog(PermissionScene scene, PerDialogCallBack perDialogCallBack, String... permissions) {
        if (scene == PermissionScene.phone_state || scene == PermissionScene.location
                || scene == PermissionScene.file_operate || scene == PermissionScene.none) {
            // 这些场景不弹出
            return;
        }

        List<String> allPermission = new ArrayList<>();
        List<String> reqPerNameTip = new ArrayList<>();
        // Only permissions that are not yet granted and have a non-empty display name are kept.
        // Before PerConstant.setApplication every name is empty, so nothing is shown.
        for (String permission : permissions) {
            if (!isGranted(permission)) {
                String perNameTip = PerConstant.getPermissionTip(permission);
                if (!TextUtils.isEmpty(perNameTip)) {
                    allPermission.add(permission);
                    reqPerNameTip.add(perNameTip);
                }
            }
        }

        try {
            Activity activity = ScreenManager.getInstance().currentActivity();
            // With no missing named permission there is nothing to explain.
            if (allPermission.isEmpty()) {
                return;
            }
            if (activity == null) {
                return;
            }
            // Only one tip dialog shows at a time: an earlier one still on screen is dismissed
            // before the new one is built.
            if (tempTipDialogSoft != null && tempTipDialogSoft.get() != null && tempTipDialogSoft.get().isShow()) {
                tempTipDialogSoft.get().dismissAllowingStateLoss();
                tempTipDialogSoft = null;
            }

            SetTipBean startSettingTitle = buildData(reqPerNameTip, allPermission);

            PTipDialog dialog = PTipDialog.newInstance().setSettingTipData(startSettingTitle)
                    .setPermissionDialogCallBack(perDialogCallBack);
            showAppQuickFrgmtDlg(activity, dialog);

            //缓存一个软引用
            tempTipDialogSoft = new SoftReference<>(dialog);
        } catch (Exception e) {
        }

    }

    /**
     * 显示权限提示框
     *
     * @param perConstant 权限场景
     * @return true:弹出了提示框 false:未弹出提示框
     */
    public static boolean checkPermissionDialog(PermissionScene perConstant,
                                                PermissionHelper perFragment,
                                                PerDialogCallBack perDialogCallBack,
                                                String... permissions) {
        // The skipped scenes differ from those in showPicPermissionDialog: location is allowed
        // here, while camera_audio_location is not.
        if (perConstant == PermissionScene.phone_state
                || perConstant == PermissionScene.file_operate
                || perConstant == PermissionScene.camera_audio_location
                || perConstant == PermissionScene.none) {
            // 这些场景不弹出
            return false;
        }

        List<String> allPermission = new ArrayList<>();
        List<String> reqPerNameTip = new ArrayList<>();
        for (String permission : permissions) {
            // Grant state comes from the helper passed in rather than from isGranted in this
            // class.
            if (!perFragment.isGranted(permission)) {
                String perNameTip = PerConstant.getPermissionTip(permission);
                if (!TextUtils.isEmpty(perNameTip)) {
                    allPermission.add(permission);
                    reqPerNameTip.add(perNameTip);
                }
            }
        }

        try {
            Activity activity = ScreenManager.getInstance().currentActivity();
            if (allPermission.isEmpty()) {
                return false;
            }
            if (activity == null) {
                return false;
            }
            if (tempTipDialogSoft != null && tempTipDialogSoft.get() != null && tempTipDialogSoft.get().isShow()) {
                tempTipDialogSoft.get().dismissAllowingStateLoss();
                tempTipDialogSoft = null;
            }

            SetTipBean startSettingTitle = buildData(reqPerNameTip, allPermission);

            PTipDialog dialog = PTipDialog.newInstance().setSettingTipData(startSettingTitle)
                    .setPermissionDialogCallBack(perDialogCallBack);
            showAppQuickFrgmtDlg(activity, dialog);

            //缓存一个软引用
            tempTipDialogSoft = new SoftReference<>(dialog);
        } catch (Exception e) {
        }

        // Reached after the dialog was handed to the fragment manager, or after an exception
        // inside the try was caught.
        return true;
    }

    private static void showAppQuickFrgmtDlg(Activity activity, DialogFragment dialog) {
        if (dialog == null) {
            return;
        }
        if (activity == null) {
            return;
        }


        try {
            // Without a fragment manager there is nowhere to add the dialog.
            if (activity.getFragmentManager() == null) {
                return;
            }
            FragmentTransaction transction = activity.getFragmentManager().beginTransaction();
            // A dialog already added is not shown again. executePendingTransactions runs the show
            // right away instead of leaving it queued on the main thread.
            if (!dialog.isAdded()) {
                dialog.show(transction, "dialogQuick");
                activity.getFragmentManager().executePendingTransactions();
            }
        } catch (Exception e) {
        }
    }
}
