package cn.torvalor;

import android.Manifest;
import android.util.Log;
import android.view.View;

import cl.base.LogUtil;
import cl.app.utils.LogZipper;
import cl.app.utils.PermissionUtils;
import cl.app.utils.SpUtils;
import cl.app.utils.StringUtils;
import cl.app.utils.ToastUtil;
import cn.torvalor.bean.InviteBean;
import cn.torvalor.helper.SpeakerForbidChecker;
import cn.torvalor.module.part2.activity.RoomOwnerEntryActivity;
import cn.torvalor.module.part2.activity.RoomEntryActivity;
import cn.torvalor.module.part2.activity.VoiceRoomActivity2;
import cn.torvalor.module.part4.activity.BeautyPreviewActivity;
import cn.torvalor.module.pk.PkRoomActivity;
import cn.torvalor.module.sing.SingRoomActivity;
import cn.torvalor.mvp.RequestCodes;
import cn.torvalor.mvp.UserPresenter;
import cn.torvalor.utils.DeviceUtils;
import cn.torvalor.utils.EventMessage;
import cn.torvalor.utils.TabSwitchListener;
import cn.torvalor.views.ActionDialog;
import cn.torvalor.views.CallTimeDialog;
import cn.torvalor.views.InviteAuctionDialog;
import cn.torvalor.views.UserCardDialog;
import cn.torvalor.views.UserInfoDialog;
import com.github.elvodex.PermissionCallback;
import com.github.elvodex.PermissionHelper;
import com.github.elvodex.util.PermissionScene;
import com.socks.library.KLog;
import com.ixvafen.qianshou.R;

import org.greenrobot.eventbus.EventBus;

/**
 * Home screen that routes runtime-permission results and turns incoming invites into dialogs in
 * the foreground or stepped notifications in the background.
 */
public class HomeActivity extends BaseActivity2 implements RequestCodes, TabSwitchListener {
    private UserInfoDialog invite1Dialog;
    private UserCardDialog invite2Dialog;
    /**
     * When false, showInviteDialog still allows room type "2", while showInviteDialog2 drops every
     * invite.
     */
    private boolean canShowDialog;
    private CallTimeDialog syDialog;
    private InviteAuctionDialog customNewDialog;
    private ActionDialog customDialog;

    private PermissionHelper permissionHelper;
    /**
     * Camera and microphone, the set asked for before entering a room.
     */
    private final String[] permissions =
            new String[]{Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO};

    private String mUid, mType;

    private View layout_tip;

    private UserPresenter userPresenter;


    private void showFishInviteDialog(InviteBean bdt) {
        // An invite with an empty uid but a nickname is ignored. A null invite is not filtered
        // here.
        if (bdt != null && StringUtils.isEmpty(bdt.getUid()) && StringUtils.isNotEmpty(bdt.getNickName()))
            return;
        //应用处于后台时不弹
        if (TorvalorApplication.ACTIVE_ACTIVITY_COUNT == 0 && TorvalorApplication.BACKGROUNDTIME != 0) {
            KLog.e("HE", "skip");
        } else {
            if (customNewDialog == null) {
                customNewDialog = new InviteAuctionDialog(this, R.style.UserPreferDialogStyle);
            }
            // Returns while a dialog is showing so an invite on screen is not overwritten.
            if (customNewDialog != null && customNewDialog.isShowing()) {
                return;
            } else {
                customNewDialog.setDataAndEvent(bdt, action -> {
                    InviteBean bdt2 = (InviteBean) action;
                    VoiceRoomActivity2.start(HomeActivity.this, bdt2.getUid(), bdt2.getRoomType(), false, true, false);

                });
            }
        }
    }

    private void uploadLogToServer() {
        LogZipper.zipLogFile(new LogZipper.UpdateLogListener() {
            @Override
            public void onUpdateLog(String logFiles, String sysFiles) {
                // The app log and the system log are uploaded as two independent posts. The first
                // result is ignored, and the second passes no callback.
                userPresenter.postLog(logFiles, (onLoadRequest, result, id) -> {
                        },
                        null, false);
                userPresenter.postLog(sysFiles, null, null, false);
            }
        });
    }

    private void hideCustomDialog() {

        if (customDialog != null && customDialog.isShowing()) {
            customDialog.dismiss();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Results can arrive after the activity is destroyed. Returning here avoids starting
        // activities or posting events from a dead screen.
        if (isDestroyed()) return;
        switch (requestCode) {

            // Codes 203, 205 and 207 need camera plus both storage permissions. On success each
            // posts the code that follows it (204, 206, 208) for the waiting screen.
            case 203:
                //如果以上权限都通过了
                if (PermissionUtils.hasPermission(HomeActivity.this,
                        Manifest.permission.CAMERA)
                        && PermissionUtils.hasPermission(HomeActivity.this,
                        Manifest.permission.READ_EXTERNAL_STORAGE)
                        && PermissionUtils.hasPermission(HomeActivity.this,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    EventBus.getDefault().post(new EventMessage(204));
                } else ToastUtil.show("请前往设置中打开相机/文件存储权限");
                break;
            case 205:
                //如果以上权限都通过了
                if (PermissionUtils.hasPermission(HomeActivity.this,
                        Manifest.permission.CAMERA)
                        && PermissionUtils.hasPermission(HomeActivity.this,
                        Manifest.permission.READ_EXTERNAL_STORAGE)
                        && PermissionUtils.hasPermission(HomeActivity.this,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    EventBus.getDefault().post(new EventMessage(206));
                } else ToastUtil.show("请前往设置中打开相机/文件存储权限");
                break;
            case 207:
                //如果以上权限都通过了
                if (PermissionUtils.hasPermission(HomeActivity.this,
                        Manifest.permission.CAMERA)
                        && PermissionUtils.hasPermission(HomeActivity.this,
                        Manifest.permission.READ_EXTERNAL_STORAGE)
                        && PermissionUtils.hasPermission(HomeActivity.this,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    EventBus.getDefault().post(new EventMessage(208));
                } else ToastUtil.show("请前往设置中打开相机/文件存储权限");
                break;
            // 201 needs camera and audio and posts 202. 400 needs only the camera.
            case 201:
                //如果以上权限都通过了
                if (PermissionUtils.hasPermission(HomeActivity.this,
                        Manifest.permission.CAMERA)
                        && PermissionUtils.hasPermission(HomeActivity.this,
                        Manifest.permission.RECORD_AUDIO))
                    EventBus.getDefault().post(new EventMessage(202));
                else {
                    ToastUtil.show("请前往设置中打开相机/录音权限");
                }
                break;
            case 400:
                //如果以上权限都通过了
                if (PermissionUtils.hasPermission(HomeActivity.this,
                        Manifest.permission.CAMERA))
                    BeautyPreviewActivity.start(this);
                else {
                    ToastUtil.show("请前往设置中打开相机权限");
                }
                break;
            // 101 and 102 read mUid and mType, so those fields must be set before the request is
            // made. The two codes differ only in the final flag.
            case 101:
                //如果以上权限都通过了
                if (PermissionUtils.hasPermission(HomeActivity.this,
                        Manifest.permission.CAMERA)
                        && PermissionUtils.hasPermission(HomeActivity.this,
                        Manifest.permission.RECORD_AUDIO))
                    RoomEntryActivity.startActivity(this, mUid, mType,
                            false, false);
                else {
                    ToastUtil.show("请前往设置中打开相机/录音权限");
                }
                break;
            case 102:
                if (PermissionUtils.hasPermission(HomeActivity.this,
                        Manifest.permission.CAMERA)
                        && PermissionUtils.hasPermission(HomeActivity.this,
                        Manifest.permission.RECORD_AUDIO))
                    RoomEntryActivity.startActivity(this, mUid, mType,
                            false, true);
                else {
                    // Unlike the other codes, a denial here does not toast. It asks again through
                    // request2, which uses the same final flag true as a grant would.
                    request2(mUid, mType);
                }
                break;
        }
    }

    /**
     * Does nothing if permissionHelper was never created. Only the granted case is handled; a
     * denial has no effect here.
     */
    private void request(String uid, String type) {
        if (permissionHelper == null) return;
        permissionHelper.request(permissions,
                PermissionScene.camera_audio, new PermissionCallback() {
                    @Override
                    public void onGranted(String[] permissions) {
                        RoomEntryActivity.startActivity(HomeActivity.this, uid, type, false, false);
                    }
                });
    }

    /**
     * Same as request() except the room is entered with the final flag true.
     */
    private void request2(String uid, String type) {
        if (permissionHelper == null) return;
        permissionHelper.request(permissions,
                PermissionScene.camera_audio, new PermissionCallback() {
                    @Override
                    public void onGranted(String[] permissions) {
                        RoomEntryActivity.startActivity(HomeActivity.this, uid, type, false, true);
                    }
                });
    }


    private void traceRoom(String step, String reason, String uid, String roomType) {
        // Only room type "2" is traced; other types return silently. traceRoomTrouble sends the
        // same event without this filter, for cases where the type or uid is missing.
        if (!"2".equals(roomType)) return;
        String msg3 = SpUtils.getString(this, "key_msg_3");
        userPresenter.traceAll(DeviceUtils.getTrackMap4(this,
                "1019120000000", "专属邀请弹框", "排查问题",
                null,
                step,
                reason,
                msg3,
                uid));
    }


    private void traceRoomTrouble(String step, String reason, String uid) {
        String msg3 = SpUtils.getString(this, "key_msg_3");
        userPresenter.traceAll(DeviceUtils.getTrackMap4(this,
                "1019120000000", "专属邀请弹框", "排查问题",
                null,
                step,
                reason,
                msg3,
                uid));
    }


    private void showInviteDialog(InviteBean invite, boolean isInvited) {
        Log.d("HE", "showInviteDialog: " + invite);
        // Same filter as the fish invite: an empty uid with a nickname is dropped before any
        // trace.
        if (invite != null && StringUtils.isEmpty(invite.getUid()) && StringUtils.isNotEmpty(invite.getNickName()))
            return;


        // Step "1" is traced for every invite that reaches here. It goes through traceRoom only
        // when both type and uid are present.
        if (invite != null && StringUtils.isNotEmpty(invite.getRoomType()) && StringUtils.isNotEmpty(invite.getUid()))
            traceRoom("1", null, invite.getUid(), invite.getRoomType());
        else traceRoomTrouble("1", null, null);


        if (invite != null && !StringUtils.isEmpty(invite.getUid())) {

            //判断开关
            boolean b = SpUtils.getBoolean(this, "key_dialog_show");
            // When the "key_dialog_show" switch is off, nothing is shown or notified (reason "4").
            if (!b) {
                traceRoom("2", "4", invite.getUid(), invite.getRoomType());
                return;
            }

            //应用处于后台时按步骤发通知
            if (TorvalorApplication.ACTIVE_ACTIVITY_COUNT == 0 && TorvalorApplication.BACKGROUNDTIME != 0) {
                // Recorded before the step check, so this trace appears even when no notification
                // follows.
                traceRoom("2", "5", invite.getUid(), invite.getRoomType());
                // Background notifications are rate-limited in three steps with gaps of 6 s, 18 s
                // and 30 s. Each post resets BACKGROUNDTIME to now, so each gap counts from the
                // previous notification. Example: backgrounded at t=0, an invite at t=4 s is
                // dropped; one at t=7 s notifies (base 7, STEP 1); the next needs t≥25 s, then
                // t≥55 s. At STEP 3 or any other value no case matches and nothing is posted.
                // Invites arriving inside a gap are dropped, not queued.
                switch (TorvalorApplication.STEP) {
                    case 0:
                        if ((System.currentTimeMillis() - TorvalorApplication.BACKGROUNDTIME) >= 6 * 1000) {
                            TorvalorApplication.BACKGROUNDTIME = System.currentTimeMillis();
                            TorvalorApplication.STEP = 1;
                            createNotification(invite, isInvited);
                        }
                        break;
                    case 1:
                        if ((System.currentTimeMillis() - TorvalorApplication.BACKGROUNDTIME) >= 18 * 1000) {
                            TorvalorApplication.BACKGROUNDTIME = System.currentTimeMillis();
                            TorvalorApplication.STEP = 2;
                            createNotification(invite, isInvited);
                        }
                        break;
                    case 2:
                        if ((System.currentTimeMillis() - TorvalorApplication.BACKGROUNDTIME) >= 30 * 1000) {
                            TorvalorApplication.BACKGROUNDTIME = System.currentTimeMillis();
                            TorvalorApplication.STEP = 3;
                            createNotification(invite, isInvited);
                        }
                        break;
                }
            } else {
                //不能显示
                if (!canShowDialog) {
                    traceRoom("2", "6", invite.getUid(), invite.getRoomType());
                    if (!"2".equals(invite.getRoomType())) return;
                }

                traceRoom("3", null, invite.getUid(), invite.getRoomType());
                // This method does not build customDialog. If it does not exist yet, or is already
                // showing, the invite is dropped so a pending invite is not replaced.
                if (customDialog == null || customDialog.isShowing())
                    return;


                if (StringUtils.isNotEmpty(invite.getRoomType()))
                    switch (invite.getRoomType()) {
                        case "1":
                            userPresenter.traceAll(DeviceUtils.getTrackMap(this, "1018000000000",
                                    "普通邀请弹框", null, null, null));
                            break;
                        case "2":
                            userPresenter.traceAll(DeviceUtils.getTrackMap(this, "1019000000000",
                                    "专属邀请弹框", null, null, null));
                            break;
                    }
                customDialog.setDataAndEvent(invite, action -> {
                    if (action instanceof InviteBean) {
                        InviteBean bdt = (InviteBean) action;

                        LogUtil.log("HE", "invite dialog rid ->" + bdt.getUid() + " roomType -> "
                                + bdt.getRoomType() + " diamond -> " + SpUtils.getInt(this, "diamond"));
                        // The room type must not be null here, because a switch on a null String
                        // throws NullPointerException. Types not listed below do nothing.
                        switch (bdt.getRoomType()) {
                            //primary
                            case "1":
                                if (bdt.isCancel()) {
                                    userPresenter.traceAll(DeviceUtils.getTrackMap(this, "1018100000000",
                                            "普通邀请弹框", "拒绝", null, null));
                                } else {
                                    // In type "1" the speaker-forbid check applies only to gender
                                    // 2. A forbidden speaker ends the accept without the accept
                                    // trace.
                                    if (SpUtils.getInt(this, "userGender") == 2) {
                                        //判断主播的扬声器是否禁用
                                        if (SpeakerForbidChecker.isStopUpForbid(this)) {
                                            return;
                                        }
                                    }
                                    userPresenter.traceAll(DeviceUtils.getTrackMap(this, "1018110000000",
                                            "普通邀请弹框", "接受", null, null));
                                    // Gender 1 enters directly and passes isInvited through.
                                    // Others get the camera/audio request first and always enter
                                    // with the last flag true.
                                    if (SpUtils.getInt(this, "userGender") == 1) {
                                        RoomEntryActivity.startActivity(this, bdt.getUid(), bdt.getRoomType(), false, isInvited);
                                    } else
                                        request2(bdt.getUid(), bdt.getRoomType());
                                }
                                break;

                            //专属房
                            case "2":
                                // The decline branch runs inside onGranted. A decline of a type
                                // "2" invite is therefore only traced after the camera/audio
                                // request is granted.
                                permissionHelper.request(permissions, PermissionScene.camera_audio, new PermissionCallback() {
                                    @Override
                                    public void onGranted(String[] permissions) {
                                        if (bdt.isCancel()) {
                                            userPresenter.traceAll(DeviceUtils.getTrackMap(HomeActivity.this, "1019100000000",
                                                    "专属邀请弹框", "拒绝", null, null));
                                        } else {
                                            //判断主播的扬声器是否禁用
                                            if (SpeakerForbidChecker.isStopUpForbid(HomeActivity.this)) {
                                                return;
                                            }
                                            userPresenter.traceAll(DeviceUtils.getTrackMap(HomeActivity.this, "1019110000000",
                                                    "专属邀请弹框", "接受", null, null));
                                            // Only gender 1 needs a diamond balance of at least
                                            // 20. Everyone else goes straight to request(), which
                                            // asks for camera/audio again before entering the
                                            // room.
                                            if (SpUtils.getInt(HomeActivity.this, "userGender") == 1) {
                                                if (SpUtils.getInt(HomeActivity.this, "diamond") >= 20)
                                                    request(bdt.getUid(), bdt.getRoomType());
                                                else ToastUtil.show("您的玫瑰余额不足，请先充值玫瑰");
                                            } else
                                                request(bdt.getUid(), bdt.getRoomType());
                                        }
                                    }
                                });
                                break;

                            // Types "5", "7", "9" and "10" enter directly, with no permission
                            // request, speaker check or trace.
                            case "5":
                                RoomOwnerEntryActivity.startActivity(this, bdt.getUid(),
                                        bdt.getRoomType(), false);
                                break;

                            case "7":
                                VoiceRoomActivity2.start(this, bdt.getUid(),
                                        bdt.getRoomType(), false, true, true);
                                break;

                            case "9":
                                SingRoomActivity.Companion.startActivity(this, bdt.getUid(), bdt.getRoomType());
                                break;
                            case "10":
                                PkRoomActivity.Companion.startActivity(this, bdt.getUid(), bdt.getRoomType());
                                break;
                        }
                    }
                });
            }
        } else traceRoomTrouble("2", "1", null);
    }

    private void showInviteDialog2(InviteBean invite, boolean isInvited) {
        // layout_tip must be set before this runs. While it is visible, recommendations are not
        // shown.
        if (invite != null && !StringUtils.isEmpty(invite.getUid()) && layout_tip.getVisibility() != View.VISIBLE) {

            //判断开关
            boolean b = SpUtils.getBoolean(this, "key_dialog_show");
            if (!b) {
                return;
            }

            //应用处于后台时按步骤发通知
            if (TorvalorApplication.ACTIVE_ACTIVITY_COUNT == 0 && TorvalorApplication.BACKGROUNDTIME != 0) {
                switch (TorvalorApplication.STEP) {
                    case 0:
                        if ((System.currentTimeMillis() - TorvalorApplication.BACKGROUNDTIME) >= 6 * 1000) {
                            TorvalorApplication.BACKGROUNDTIME = System.currentTimeMillis();
                            TorvalorApplication.STEP = 1;
                            createNotification(invite, isInvited);
                        }
                        break;
                    case 1:
                        if ((System.currentTimeMillis() - TorvalorApplication.BACKGROUNDTIME) >= 18 * 1000) {
                            TorvalorApplication.BACKGROUNDTIME = System.currentTimeMillis();
                            TorvalorApplication.STEP = 2;
                            createNotification(invite, isInvited);
                        }
                        break;
                    case 2:
                        if ((System.currentTimeMillis() - TorvalorApplication.BACKGROUNDTIME) >= 30 * 1000) {
                            TorvalorApplication.BACKGROUNDTIME = System.currentTimeMillis();
                            TorvalorApplication.STEP = 3;
                            createNotification(invite, isInvited);
                        }
                        break;
                }
            } else {
                //不能显示
                if (!canShowDialog) {
                    return;
                }

                if (syDialog != null && syDialog.isShowing())
                    return;


                if (StringUtils.isNotEmpty(invite.getRoomType()))
                    switch (invite.getRoomType()) {
                        case "1":
                            userPresenter.traceAll(DeviceUtils.getTrackMap(this, "1017000000000",
                                    "普通推荐弹框", null, null, null));
                            break;
                        case "2":
                            userPresenter.traceAll(DeviceUtils.getTrackMap(this, "1021000000000",
                                    "专属推荐弹框", null, null, null));
                            break;
                    }
                // Unlike the trace above, this switch has no empty check, so the room type must be
                // non-null. Types other than "1" and "2" show nothing.
                switch (invite.getRoomType()) {
                    case "1":
                        // Each dialog is created once and reused for later recommendations.
                        if (invite1Dialog == null) {
                            invite1Dialog = new UserInfoDialog(this, R.style.UserPreferDialogStyle);
                        }
                        invite1Dialog.setDataAndEvent(invite, action -> {
                            InviteBean bdt = (InviteBean) action;
                            if (bdt.isCancel()) {
                                userPresenter.traceAll(DeviceUtils.getTrackMap(this, "1018100000000",
                                        "普通邀请弹框", "拒绝", null, null));
                            } else {
                                if (SpUtils.getInt(this, "userGender") == 2) {
                                    //判断主播的扬声器是否禁用
                                    if (SpeakerForbidChecker.isStopUpForbid(this)) {
                                        return;
                                    }
                                }
                                userPresenter.traceAll(DeviceUtils.getTrackMap(this, "1018110000000",
                                        "普通邀请弹框", "接受", null, null));
                                if (SpUtils.getInt(this, "userGender") == 1) {
                                    RoomEntryActivity.startActivity(this, bdt.getUid(),
                                            bdt.getRoomType(), false, isInvited);
                                } else
                                    request2(bdt.getUid(), bdt.getRoomType());
                            }
                        });
                        break;
                    case "2":
                        if (invite2Dialog == null) {
                            invite2Dialog = new UserCardDialog(this, R.style.UserPreferDialogStyle);
                        }
                        invite2Dialog.setDataAndEvent(invite, action -> {
                            if (((InviteBean) action).isCancel())
                                userPresenter.traceAll(DeviceUtils.getTrackMap(this, "1021100000000",
                                        "专属推荐弹框", "拒绝", null, null));
                            else {
                                // Accepting a type "2" recommendation asks for camera/audio first.
                                // The speaker check, trace and balance check all happen only after
                                // that grant.
                                permissionHelper.request(permissions, PermissionScene.camera_audio, new PermissionCallback() {
                                    @Override
                                    public void onGranted(String[] permissions) {
                                        //判断主播的扬声器是否禁用
                                        if (SpeakerForbidChecker.isStopUpForbid(HomeActivity.this)) {
                                            return;
                                        }
                                        LogUtil.log("HE", "invite dialog 2 rid ->" + ((InviteBean) action).getUid() + " roomType -> " + ((InviteBean) action).getRoomType()
                                                + " diamond -> " + SpUtils.getInt(HomeActivity.this, "diamond"));
                                        userPresenter.traceAll(DeviceUtils.getTrackMap(HomeActivity.this, "1021110000000",
                                                "专属推荐弹框", "接受", null, null));
                                        if (SpUtils.getInt(HomeActivity.this, "userGender") == 1) {
                                            if (SpUtils.getInt(HomeActivity.this, "diamond") >= 20)
                                                request(((InviteBean) action).getUid(),
                                                        ((InviteBean) action).getRoomType());
                                            else
                                                ToastUtil.show("您的玫瑰余额不足，请先充值玫瑰");
                                        } else
                                            request(((InviteBean) action).getUid(),
                                                    ((InviteBean) action).getRoomType());
                                    }
                                });
                            }
                        });
                        break;

                }

            }
        }
    }


}
