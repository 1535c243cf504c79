package app.auction;

import android.view.View;
import android.widget.TextView;
import cl.base.AuctionGift;
import cl.base.BaseResponse;
import cl.zj.pomelo.PomeloCallback;
import cl.zj.pomelo.PomeloException;
import cl.zj.pomelo.PomeloPacket;
import cl.app.utils.SpUtils;
import cl.app.utils.StringUtils;
import cl.app.utils.ToastUtil;

import cn.torvalor.BaseActivity;
import cn.torvalor.ClientProvider;
import cn.torvalor.ConfirmDialog;
import cn.torvalor.EmceeListDialog;
import cn.torvalor.RoomResultListener;
import cn.torvalor.SpeakerInfo;
import cn.torvalor.bean.ConfirmDialogData;
import cn.torvalor.bean.RoomInfo;
import cn.torvalor.bean.SpeakerInvite;
import cn.torvalor.helper.CommonPopupHelper;
import cn.torvalor.helper.SpeakerForbidChecker;
import cn.torvalor.module.part2.activity.RoomChatActivity;
import cn.torvalor.mvp.RequestCodes;
import cn.torvalor.mvp.UserPresenter;
import cn.torvalor.utils.DeviceUtils;
import cn.torvalor.utils.DialogUtils;
import cn.torvalor.utils.ErrorParser;
import cn.torvalor.utils.RoomSpeakerState;
import cn.torvalor.views.BiddingPanel;
import cn.torvalor.views.ConfirmDialog2;
import com.github.elvodex.PermissionCallback;
import com.github.elvodex.PermissionHelper;
import com.github.elvodex.util.PermissionScene;
import com.google.gson.Gson;
import com.socks.library.KLog;
import java.util.ArrayList;
import org.json.JSONException;
import org.json.JSONObject;

public class AuctionRoomActivity extends BaseActivity implements View.OnClickListener, RequestCodes, RoomResultListener
        , RoomSpeakerState, SpeakerSeatView {


    private RoomInfo enterRoom;
    private boolean applyed;


    private ConfirmDialog emceeCandidateDialog = null;
    private ConfirmDialog emceeDialog = null;
    private ConfirmDialog vipDialog;
    private ConfirmDialog costVipDialog;


    private int vipIndex;


    private AuctionGift mCurAuctionGift;
    private ConfirmDialog2 giftLeaveHintDialog;
    private BiddingPanel mAblvAuctionContainer;
    private UserPresenter userPresenter;
    private PermissionHelper permissionHelper;
    private final String[] permissions = {"android.permission.CAMERA", "android.permission.RECORD_AUDIO"};
    private int invitedPos;
    private ArrayList<TextView> titleList;
    private View layout_online;

    private SpeakerSeatManager aucRoomSpeakerHelper;
    private AuctionRoomController aucRoomHeadTopHelper;
    private EmceeListDialog aucManagerDialog;


    /**
     * 显示拍卖离开提示
     */
    private void showGiftLeaveDialog() {

        // Created once and reused on later calls.
        if (giftLeaveHintDialog == null) {
            giftLeaveHintDialog = new ConfirmDialog2(this);
        }

        giftLeaveHintDialog.setDataAndEvent(new ConfirmDialog2.OnClickEvent() {
            @Override
            public void onConfirm() {
                // Confirming rebinds the current auction gift to the bidding panel.
                mAblvAuctionContainer.bindData(mCurAuctionGift);
            }
        });
    }


    /**
     * 设置自己麦上的UI状态
     *
     * @param mute true 禁麦状态
     */
    public void setMyTopMicUI(boolean mute) {
        // Position 0 is updated for the user's own seat. The head-top controller is updated only
        // if it exists.
        aucRoomSpeakerHelper.updateChatSpeakerByPos(0, mute);
        if (aucRoomHeadTopHelper != null) {
            aucRoomHeadTopHelper.updateMicStatus(mute);
        }
    }

    @Override
    public void onClientRoleChanged(int oldRole, int newRole) {
        super.onClientRoleChanged(oldRole, newRole);
        KLog.e("onClientRoleChanged-> oldRole :" + oldRole + "  newRole : " + newRole);

    }

    /**
     * 主播禁麦
     *
     * @param mute true 禁麦
     */
    public void setOwnerMicData(boolean mute) {
        // Only the socket request is sent here. The local seat UI is not changed by this method.
        AuctionSocketApi.muteSeatVip(enterRoom.getRid(), mute);

    }

    @Override
    public void showInviteApplyCondition(boolean fromInvite, int index) {

        if (!DeviceUtils.checkPhoneBind(this)) {
            CommonPopupHelper.INSTANCE.showBindPhonePopupView(this, userPresenter);
            return;
        }

        ArrayList<SpeakerInfo> vipChatSpeakerList = aucRoomSpeakerHelper.getVipChatSpeakerList();
        boolean isOut = false;
        for (int index2 = 0; index2 < vipChatSpeakerList.size(); index2++) {
            if (StringUtils.isNotEmpty(vipChatSpeakerList.get(index2).getUid())) {
                // Seats with an empty uid are skipped before the comparison, so a free seat never
                // matches the current user's stored "userId".
                if (vipChatSpeakerList.get(index2).getUid().equals(SpUtils.getString(this, "userId"))) {
                    isOut = true;
                    break;
                }
            }
        }
        // A user already on a VIP seat is told so and no application is sent.
        if (isOut) {
            ToastUtil.show("已在麦上，无需申请");
            return;
        }

        // The anchor does not apply for a seat: the requested index is kept in vipIndex,
        // invitedPos is set to 99, and the online list is opened by clicking the first title tab.
        if (aucRoomSpeakerHelper.isAnchor()) {
            this.vipIndex = index;
            invitedPos = 99;
            layout_online.setVisibility(View.VISIBLE);
            titleList.get(0).performClick();
        } else if (!SpeakerForbidChecker.isStopUpForbid(this)) {
            // A self-made application is sent with role 0. Accepted VIP invitations go through the
            // same path with role 1.
            int role = 0;
            showVipInvite(index, role);
        }
    }

    private void showVipInvite(int index, int role) {
        // Without a permission helper the request is dropped silently. The socket call is made
        // only once camera and audio are both granted.
        if (permissionHelper == null) return;
        permissionHelper.request(permissions, PermissionScene.camera_audio, new PermissionCallback() {
            @Override
            public void onGranted(String[] permissions) {
                // The server reply is routed back through these hooks: refresh the diamond
                // balance, show the contribution tip, or open the charge page.
                AuctionSocketApi.applyVipInvite(index, role, new AuctionCallback() {
                    @Override
                    public void updateDiamondAuc() {
                        updateDiamond();
                    }

                    @Override
                    public void showCostDialog() {
                        showCostDialogTip();
                    }

                    @Override
                    public void showChargeDialog() {
                        goToCharge();
                    }
                });
            }
        });
    }

    private void dismissDialog() {
        // dismissAllowingStateLoss lets these close even after the activity state has been saved.
        // Dialogs that were never created are skipped.
        if (emceeCandidateDialog != null)
            emceeCandidateDialog.dismissAllowingStateLoss();
        if (emceeDialog != null)
            emceeDialog.dismissAllowingStateLoss();
        if (vipDialog != null)
            vipDialog.dismissAllowingStateLoss();
        if (aucManagerDialog != null)
            aucManagerDialog.dismissAllowingStateLoss();
        if (costVipDialog != null)
            costVipDialog.dismissAllowingStateLoss();

    }

    private void showInviteEmceeCandidateDialogTip(String content) {
        // While this dialog is showing, a new invite is ignored so two dialogs never stack. A
        // dismissed one is replaced by a fresh instance.
        if (emceeCandidateDialog != null && emceeCandidateDialog.isShow()) return;
        ConfirmDialogData data = new ConfirmDialogData("温馨提示",
                "房主邀请你成为本场的主持", "等下看看", "接受邀请", true);
        emceeCandidateDialog = ConfirmDialog.newInstance(data,
                new ConfirmDialog.ConfirmListener() {
                    @Override
                    public void confirm() {

                        // Checks run in a fixed order: phone binding, then the seat ban, then
                        // runtime permissions, and only then the accept request. Any failed step
                        // ends the flow.
                        if (!DeviceUtils.checkPhoneBind(AuctionRoomActivity.this)) {
                            CommonPopupHelper.INSTANCE.showBindPhonePopupView(AuctionRoomActivity.this, userPresenter);
                            return;
                        }

                        if (SpeakerForbidChecker.isStopUpForbid(AuctionRoomActivity.this)) {
                            return;
                        }

                        if (permissionHelper == null) return;
                        permissionHelper.request(permissions, PermissionScene.camera_audio, new PermissionCallback() {
                            @Override
                            public void onGranted(String[] permissions) {
                                AuctionSocketApi.emceeCandidateAccept();
                            }
                        });
                    }
                });
        DialogUtils.showDialogFrag(this, emceeCandidateDialog);
    }

    private void showInviteEmceeDialogTip(String content) {
        if (emceeDialog != null && emceeDialog.isShow()) return;
        ConfirmDialogData data = new ConfirmDialogData("上麦邀请",
                "房主邀请你成为本场的主持", "等下看看", "接受邀请", true);
        emceeDialog = ConfirmDialog.newInstance(data,
                new ConfirmDialog.ConfirmListener() {
                    @Override
                    public void confirm() {

                        if (!DeviceUtils.checkPhoneBind(AuctionRoomActivity.this)) {
                            CommonPopupHelper.INSTANCE.showBindPhonePopupView(AuctionRoomActivity.this, userPresenter);
                            return;
                        }

                        if (SpeakerForbidChecker.isStopUpForbid(AuctionRoomActivity.this)) {
                            return;
                        }


                        if (permissionHelper == null) return;
                        permissionHelper.request(permissions, PermissionScene.camera_audio, new PermissionCallback() {
                            @Override
                            public void onGranted(String[] permissions) {
                                AuctionSocketApi.emceeSeatInviteAccept();
                            }
                        });
                    }
                });

        DialogUtils.showDialogFrag(this, emceeDialog);
    }


    private void showInviteVipCostDialogTip(SpeakerInvite info) {
        if (costVipDialog != null && costVipDialog.isShow()) return;
        StringBuilder content = new StringBuilder();
        // Role 2 puts the emcee's stream name in the text. Any other role puts the room owner's
        // nickname. A missing name leaves just the title word.
        if (info.getRole() == 2) {
            SpeakerInfo emceeSpeakerInfo = aucRoomSpeakerHelper.getEmceeSpeakers();
            content.append("主持");
            if (emceeSpeakerInfo != null && StringUtils.isNotEmpty(emceeSpeakerInfo.getUid())) {
                content.append(emceeSpeakerInfo.getStreamName());
            }
            content.append("邀请你成为本场的贵宾\n本次上麦需20玫瑰");
        } else {
            content.append("房主");
            if (enterRoom.getOwnerInfo() != null) {
                content.append(enterRoom.getOwnerInfo().getNickName());
            }
            content.append("邀请你成为本场的贵宾\n本次上麦需20玫瑰");
        }

        ConfirmDialogData data = new ConfirmDialogData("上麦邀请",
                content.toString(), "等下看看", "接受邀请", true);
        costVipDialog = ConfirmDialog.newInstance(data,
                new ConfirmDialog.ConfirmListener() {
                    @Override
                    public void confirm() {
                        if (!DeviceUtils.checkPhoneBind(AuctionRoomActivity.this)) {
                            CommonPopupHelper.INSTANCE.showBindPhonePopupView(AuctionRoomActivity.this, userPresenter);
                            return;
                        }

                        if (SpeakerForbidChecker.isStopUpForbid(AuctionRoomActivity.this)) {
                            return;
                        }

                        // Finds the first VIP seat whose streamId is empty. If every seat has a
                        // stream, index stays -1 and the invite cannot be accepted.
                        int index = -1;
                        SpeakerInfo si;
                        for (int j = 0; j < aucRoomSpeakerHelper.getVipChatSpeakerList().size(); j++) {
                            if (StringUtils.isEmpty(aucRoomSpeakerHelper.getVipChatSpeakerList().get(j).getStreamId())) {
                                index = j;
                                break;
                            }
                        }

                        if (index == -1) {
                            ToastUtil.show("麦上有人");
                            return;
                        }


                        // If the invited seat has been taken since the invite, the first free seat
                        // is used instead. Otherwise the invited index is kept.
                        si = aucRoomSpeakerHelper.getVipSpeakerByIndex(info.getIndex());
                        if (si != null && !StringUtils.isEmpty(si.getUid())) {
                            showVipInvite(index, 1);
                        } else {
                            showVipInvite(info.getIndex(), 1);
                        }


                    }
                });

        DialogUtils.showDialogFrag(this, costVipDialog);
    }

    private void showFreeInviteVipDialogTip(SpeakerInvite info) {
        if (vipDialog != null && vipDialog.isShow()) return;
        StringBuilder content = new StringBuilder();
        if (info.getRole() == 2) {
            SpeakerInfo emceeSpeakerInfo = aucRoomSpeakerHelper.getEmceeSpeakers();
            content.append("主持");
            if (emceeSpeakerInfo != null && StringUtils.isNotEmpty(emceeSpeakerInfo.getUid())) {
                content.append(emceeSpeakerInfo.getStreamName());
            }
            content.append("邀请你成为本场的贵宾");
        } else {
            content.append("房主");
            if (enterRoom.getOwnerInfo() != null) {
                content.append(enterRoom.getOwnerInfo().getNickName());
            }
            content.append("邀请你成为本场的贵宾");
        }

        ConfirmDialogData data = new ConfirmDialogData("上麦邀请",
                content.toString(), "等下看看", "接受邀请", true);
        vipDialog = ConfirmDialog.newInstance(data,
                new ConfirmDialog.ConfirmListener() {
                    @Override
                    public void confirm() {
                        if (!DeviceUtils.checkPhoneBind(AuctionRoomActivity.this)) {
                            CommonPopupHelper.INSTANCE.showBindPhonePopupView(AuctionRoomActivity.this, userPresenter);
                            return;
                        }

                        if (SpeakerForbidChecker.isStopUpForbid(AuctionRoomActivity.this)) {
                            return;
                        }


                        int index = -1;
                        SpeakerInfo si;
                        for (int j = 0; j < aucRoomSpeakerHelper.getVipChatSpeakerList().size(); j++) {
                            if (StringUtils.isEmpty(aucRoomSpeakerHelper.getVipChatSpeakerList().get(j).getStreamId())) {
                                index = j;
                                break;
                            }
                        }

                        if (index == -1) {
                            ToastUtil.show("麦上有人");
                            return;
                        }

                        si = aucRoomSpeakerHelper.getVipSpeakerByIndex(info.getIndex());
                        if (si != null && !StringUtils.isEmpty(si.getUid())) {
                            showVipInvite(index, 1);
                        } else {
                            showVipInvite(info.getIndex(), 1);
                        }
                    }
                });

        DialogUtils.showDialogFrag(this, vipDialog);
    }

    private void showCostDialogTip() {
        ConfirmDialogData data = new ConfirmDialogData
                ("温馨提示", "今日贡献不足，给房间里你心仪的对象刷个小礼物吧", "", "我要上位", false);
        // The tip has no cancel text. Confirming opens the gift chooser at position 0.
        ConfirmDialog confirmDialog = ConfirmDialog.newInstance(data, new ConfirmDialog.ConfirmListener() {
            @Override
            public void confirm() {
                showGiftChoose(0);
            }
        });
        DialogUtils.showDialogFrag(this, confirmDialog);

    }

    /**
     * 申请面对条件判断
     */
    private void checkApplyCondition() {

        if (!DeviceUtils.checkPhoneBind(this)) {
            CommonPopupHelper.INSTANCE.showBindPhonePopupView(this, userPresenter);
            return;
        }

        // Order matters here: the already-on-seat check comes before the applyed toggle, so a
        // seated user never cancels or re-sends an application.
        SpeakerInfo guestSpeakerInfo = aucRoomSpeakerHelper.getGuestSpeakers();

        // The emptiness check comes first so an empty guest seat is never matched against the
        // current user id.
        if (StringUtils.isNotEmpty(guestSpeakerInfo.getUid()) && guestSpeakerInfo.getUid().equals(SpUtils.getString(this, "userId"))) {
            ToastUtil.show("已在麦上，无需申请");
            return;
        }

        // While an application is pending, the same action withdraws it instead of applying again.
        if (applyed) {
            cancelApply();
            return;
        }

        if (SpeakerForbidChecker.isStopUpForbid(this)) return;

        // A new application is sent only after the ban check passes and permissions are granted.
        request3();


    }

    private void cancelApply() {
        JSONObject jsonObject = new JSONObject();
        try {
            // The delete request carries an empty JSON body.
            ClientProvider.getClient().request("hall.hallHandler.speakerApplyDel", jsonObject.toString(), new PomeloCallback() {
                @Override
                public void onData(PomeloPacket.Message data) {
                    BaseResponse baseStatusResponse = new Gson().fromJson(data.getBodyJson().toString(), BaseResponse.class);
                    // A non-zero error code shows a parsed message and keeps applyed true. Only
                    // error 0 clears it.
                    if (baseStatusResponse.getError() != 0) {
                        // The toast goes through runOnUiThread so it is shown on the main thread
                        // whatever thread delivers the reply.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ToastUtil.show(ErrorParser.parseError(baseStatusResponse.getError()));
                            }
                        });
                    } else {
                        applyed = false;
                    }
                }
            });
        } catch (PomeloException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    private void showRoomChatDialog() {
        if (enterRoom == null) return;
        // The owner flag is stored under "key_owner" before the chat screen starts, so it is
        // already saved when that screen opens.
        SpUtils.saveBoolean(this, "key_owner", aucRoomSpeakerHelper.isOwner());
        SpeakerInfo guestSpeakerInfo = aucRoomSpeakerHelper.getGuestSpeakers();
        // The guest seat's uid is passed along with the room id.
        RoomChatActivity.Companion.startAction(this, enterRoom.getRid(), guestSpeakerInfo.getUid());
    }

    private void request3() {
        if (permissionHelper == null) return;
        permissionHelper.request(permissions, PermissionScene.camera_audio, new PermissionCallback() {
            @Override
            public void onGranted(String[] permissions) {
                applySpeaker();
            }
        });
    }
}
