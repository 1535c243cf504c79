package cn.torvalor.module.part2.activity;

import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import cl.base.GiftInfo2;
import cl.base.RtcEventListener;
import cl.base.UserInfo;
import cl.base.UserPrefs;
import cl.app.utils.PermissionUtils;
import cl.app.utils.SpUtils;
import cl.app.utils.StringUtils;
import cl.app.utils.ToastUtil;
import cn.torvalor.BaseActivity;
import cn.torvalor.RoomResultListener;
import cn.torvalor.SpeakerInfo;
import cn.torvalor.bean.AngelTopInfo;
import cn.torvalor.bean.BaseResponse;
import cn.torvalor.bean.ChatMessage2;
import cn.torvalor.bean.RoomInfo;
import cn.torvalor.bean.SpeakerOffBean;
import cn.torvalor.bean.SpeakerOnAction;
import cn.torvalor.helper.RedPacketCountDown;
import cn.torvalor.mvp.RequestCodes;
import cn.torvalor.utils.GiftRecordUtils;
import cn.torvalor.utils.RoomSpeakerState;
import cn.torvalor.utils.ErrorParser;
import cn.torvalor.views.GiftBoxView;
import com.github.elvodex.PermissionCallback;
import com.github.elvodex.PermissionHelper;
import com.github.elvodex.util.PermissionScene;
import com.ixvafen.qianshou.R;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONArray;
import org.json.JSONObject;

public class AngelRoomActivity extends BaseActivity implements RequestCodes, View.OnClickListener, RedPacketCountDown.OnCountDownListener, RoomResultListener, RtcEventListener, RoomSpeakerState {
    
    private String rid;

    private RoomInfo enterRoom;
    private JSONObject avatarObject;
    /**
     * Starts at 1 and is set to 101 in onError.
     */
    private int mMoneyType = 1;
    /**
     * Both entries are required together. The permission result handler checks exactly these two
     * names.
     */
    private final String[] permissions = {"android.permission.CAMERA", "android.permission.RECORD_AUDIO"};
    private PermissionHelper permissionHelper;
    private List<AngelTopInfo> angelAnimList;
    private boolean isOwner;
    private GiftBoxView mGiftContainer;
    private ArrayList<GiftInfo2> allGiftList;
    private UserInfo mReceiverResponse;
    private SpeakerOnAction mActionSpeakerOn;
    private View layout_area1, layout_area2, layout_area3, layout_area4, layout_area5, layout_area6;
    private View iv_fun1, iv_fun2, iv_fun3, iv_fun4, iv_fun5, iv_fun6;
    private View layout_fun1, layout_fun2, layout_fun3, layout_fun4, layout_fun5, layout_fun6;
    private View layout_group2, layout_group3, layout_group4, layout_group5, layout_group6, layout_group7;
    private View anchor_view_guest1_invite, anchor_view_guest2_invite, anchor_view_guest3_invite, anchor_view_guest4_invite, anchor_view_guest5_invite, anchor_view_guest6_invite;
    private ImageView anchor_mic_guest1, anchor_mic_guest2, anchor_mic_guest3, anchor_mic_guest4, anchor_mic_guest5, anchor_mic_guest6;
    private ImageView anchor_mic_guest11, anchor_mic_guest22, anchor_mic_guest33, anchor_mic_guest44, anchor_mic_guest55, anchor_mic_guest66;
    private ArrayList<SpeakerInfo> chatSpeakerList;
    private ArrayList<ChatMessage2> onlineList;
    /**
     * Seat user layouts 1 to 6. updateSeatViewStatus only ever makes them visible.
     */
    View layout_user11, layout_user22, layout_user33, layout_user44, layout_user55, layout_user66;

    /**
     * The seat number i is one-based (1 to 6); any other value changes no view. When isimg is
     * true, the user layout keeps its current visibility. When false, the user layout is made
     * visible.
     */
    private void updateSeatViewStatus(int index, int i, boolean isimg) {
        boolean isspeackermute = false;
        for (SpeakerInfo mq : chatSpeakerList) {
            // The seat is matched by comparing the integer index, turned into a string, with the
            // speaker uid. The mute flag is taken only when that entry also sits at list position
            // i. If no entry satisfies both, the seat is drawn as unmuted.
            if ((index + "").equals(mq.getUid())) {
                if (i == chatSpeakerList.indexOf(mq)) {
                    isspeackermute = mq.isSpeakerMute();
                }
            }
        }
        switch (i) {
            case 1:
                // Owners get the control area and the mic icon, and the duplicate icon is hidden.
                // Other viewers see only the duplicate icon. That icon's image is set only in the
                // owner branch, so viewers keep whatever image it had before.
                if (isOwner) {
                    layout_area1.setVisibility(View.VISIBLE);
                    iv_fun1.setVisibility(View.VISIBLE);
                    layout_fun1.setVisibility(View.GONE);

                    anchor_mic_guest11.setVisibility(View.GONE);
                    if (!isspeackermute) {
                        anchor_mic_guest1.setImageResource(R.mipmap.res_n1eswgsc);
                        anchor_mic_guest11.setImageResource(R.mipmap.res_n1eswgsc);
                    } else {
                        anchor_mic_guest1.setImageResource(R.mipmap.res_2feg45et);
                        anchor_mic_guest11.setImageResource(R.mipmap.res_2feg45et);
                    }
                } else {
                    anchor_mic_guest11.setVisibility(View.VISIBLE);
                    layout_area1.setVisibility(View.GONE);
                }
                if (!isimg) {
                    layout_user11.setVisibility(View.VISIBLE);
                }
                break;
            case 2:
                if (isOwner) {
                    layout_area2.setVisibility(View.VISIBLE);
                    iv_fun2.setVisibility(View.VISIBLE);
                    layout_fun2.setVisibility(View.GONE);
                    anchor_mic_guest22.setVisibility(View.GONE);
                    if (!isspeackermute) {
                        anchor_mic_guest2.setImageResource(R.mipmap.res_n1eswgsc);
                        anchor_mic_guest22.setImageResource(R.mipmap.res_n1eswgsc);
                    } else {
                        anchor_mic_guest2.setImageResource(R.mipmap.res_2feg45et);
                        anchor_mic_guest22.setImageResource(R.mipmap.res_2feg45et);
                    }
                } else {
                    anchor_mic_guest22.setVisibility(View.VISIBLE);
                    layout_area2.setVisibility(View.GONE);
                }
                if (!isimg) {
                    layout_user22.setVisibility(View.VISIBLE);
                }
                break;
            case 3:
                if (isOwner) {
                    layout_area3.setVisibility(View.VISIBLE);
                    iv_fun3.setVisibility(View.VISIBLE);
                    layout_fun3.setVisibility(View.GONE);
                    anchor_mic_guest33.setVisibility(View.GONE);
                    if (!isspeackermute) {
                        anchor_mic_guest3.setImageResource(R.mipmap.res_n1eswgsc);
                        anchor_mic_guest33.setImageResource(R.mipmap.res_n1eswgsc);
                    } else {
                        anchor_mic_guest3.setImageResource(R.mipmap.res_2feg45et);
                        anchor_mic_guest33.setImageResource(R.mipmap.res_2feg45et);
                    }
                } else {
                    anchor_mic_guest33.setVisibility(View.VISIBLE);
                    layout_area3.setVisibility(View.GONE);
                }
                if (!isimg) {
                    layout_user33.setVisibility(View.VISIBLE);
                }
                break;
            case 4:
                if (isOwner) {
                    layout_area4.setVisibility(View.VISIBLE);
                    iv_fun4.setVisibility(View.VISIBLE);
                    layout_fun4.setVisibility(View.GONE);
                    anchor_mic_guest44.setVisibility(View.GONE);
                    if (!isspeackermute) {
                        anchor_mic_guest4.setImageResource(R.mipmap.res_n1eswgsc);
                        anchor_mic_guest44.setImageResource(R.mipmap.res_n1eswgsc);
                    } else {
                        anchor_mic_guest4.setImageResource(R.mipmap.res_2feg45et);
                        anchor_mic_guest44.setImageResource(R.mipmap.res_2feg45et);
                    }
                } else {
                    anchor_mic_guest44.setVisibility(View.VISIBLE);
                    layout_area4.setVisibility(View.GONE);
                }
                if (!isimg) {
                    layout_user44.setVisibility(View.VISIBLE);
                }
                break;
            case 5:
                if (isOwner) {
                    layout_area5.setVisibility(View.VISIBLE);
                    iv_fun5.setVisibility(View.VISIBLE);
                    layout_fun5.setVisibility(View.GONE);
                    anchor_mic_guest55.setVisibility(View.GONE);
                    if (!isspeackermute) {
                        anchor_mic_guest5.setImageResource(R.mipmap.res_n1eswgsc);
                        anchor_mic_guest55.setImageResource(R.mipmap.res_n1eswgsc);
                    } else {
                        anchor_mic_guest5.setImageResource(R.mipmap.res_2feg45et);
                        anchor_mic_guest55.setImageResource(R.mipmap.res_2feg45et);
                    }
                } else {
                    anchor_mic_guest55.setVisibility(View.VISIBLE);
                    layout_area5.setVisibility(View.GONE);
                }
                if (!isimg) {
                    layout_user55.setVisibility(View.VISIBLE);
                }
                break;
            case 6:
                if (isOwner) {
                    layout_area6.setVisibility(View.VISIBLE);
                    iv_fun6.setVisibility(View.VISIBLE);
                    layout_fun6.setVisibility(View.GONE);
                    anchor_mic_guest66.setVisibility(View.GONE);
                    if (!isspeackermute) {
                        anchor_mic_guest6.setImageResource(R.mipmap.res_n1eswgsc);
                        anchor_mic_guest66.setImageResource(R.mipmap.res_n1eswgsc);
                    } else {
                        anchor_mic_guest6.setImageResource(R.mipmap.res_2feg45et);
                        anchor_mic_guest66.setImageResource(R.mipmap.res_2feg45et);
                    }
                } else {
                    anchor_mic_guest66.setVisibility(View.VISIBLE);
                    layout_area6.setVisibility(View.GONE);
                }
                if (!isimg) {
                    layout_user66.setVisibility(View.VISIBLE);
                }
                break;
        }
    }

    private void updateAllChatSpeakers() {
        mGiftContainer.updateChatSpeakers(chatSpeakerList);
    }

    private void setInitSpeakerOn(SpeakerOnAction action, boolean isImg) {
        int i = 0;
        // Each case handles the same steps for one seat: action index 0 to 5 maps to seat 1 to 6,
        // group view 2 to 7, and tag "speaker0" to "speaker5". Keep these three mappings in step
        // when adding or moving a seat.
        switch (action.getIndex()) {
            case 0:
                anchor_view_guest1_invite.setVisibility(View.GONE);
                layout_group2.setAlpha(1);
                setSpeakerOn(action.getIndex() + 1, isImg, action);
                if (avatarObject != null) {
                    try {
                        ArrayList<String> avatars = new ArrayList<>();
                        // Rank avatars are looked up by the speaker's uid. A missing or empty
                        // array still calls initRankAvatar with an empty list. Any exception
                        // before that call, including a null user, skips initRankAvatar and is
                        // dropped.
                        JSONArray jsonArray = avatarObject.optJSONArray(action.getUser().getUid());
                        if (jsonArray != null && jsonArray.length() > 0) {
                            for (i = 0; i < jsonArray.length(); i++) {
                                avatars.add(jsonArray.getString(i));
                            }
                        }
                        initRankAvatar(action.getIndex() + 1, avatars);
                    } catch (Exception ignored) {
                    }
                }
                // This null check protects only the tag update below. The avatar lookup above
                // reads the user without checking it.
                if (action.getUser() != null) {
                    parseRoomTopAvatar("speaker0", action.getUser().getRankAvatars());
                }
                break;
            case 1:
                anchor_view_guest2_invite.setVisibility(View.GONE);
                layout_group3.setAlpha(1);
                setSpeakerOn(action.getIndex() + 1, isImg, action);
                if (avatarObject != null) {
                    try {
                        ArrayList<String> avatars = new ArrayList<>();
                        JSONArray jsonArray = avatarObject.optJSONArray(action.getUser().getUid());
                        if (jsonArray != null && jsonArray.length() > 0) {
                            for (i = 0; i < jsonArray.length(); i++) {
                                avatars.add(jsonArray.getString(i));
                            }
                        }
                        initRankAvatar(action.getIndex() + 1, avatars);
                    } catch (Exception ignored) {
                    }
                }
                if (action.getUser() != null) {
                    parseRoomTopAvatar("speaker1", action.getUser().getRankAvatars());
                }
                break;
            case 2:
                anchor_view_guest3_invite.setVisibility(View.GONE);
                layout_group4.setAlpha(1);
                setSpeakerOn(action.getIndex() + 1, isImg, action);
                if (avatarObject != null) {
                    try {
                        ArrayList<String> avatars = new ArrayList<>();
                        JSONArray jsonArray = avatarObject.optJSONArray(action.getUser().getUid());
                        if (jsonArray != null && jsonArray.length() > 0) {
                            for (i = 0; i < jsonArray.length(); i++) {
                                avatars.add(jsonArray.getString(i));
                            }
                        }
                        initRankAvatar(action.getIndex() + 1, avatars);
                    } catch (Exception ignored) {
                    }
                }
                if (action.getUser() != null) {
                    parseRoomTopAvatar("speaker2", action.getUser().getRankAvatars());
                }
                break;
            case 3:
                anchor_view_guest4_invite.setVisibility(View.GONE);
                layout_group5.setAlpha(1);
                setSpeakerOn(action.getIndex() + 1, isImg, action);
                if (avatarObject != null) {
                    try {
                        ArrayList<String> avatars = new ArrayList<>();
                        JSONArray jsonArray = avatarObject.optJSONArray(action.getUser().getUid());
                        if (jsonArray != null && jsonArray.length() > 0) {
                            for (i = 0; i < jsonArray.length(); i++) {
                                avatars.add(jsonArray.getString(i));
                            }
                        }
                        initRankAvatar(action.getIndex() + 1, avatars);
                    } catch (Exception ignored) {
                    }
                }
                if (action.getUser() != null) {
                    parseRoomTopAvatar("speaker3", action.getUser().getRankAvatars());
                }
                break;
            case 4:
                anchor_view_guest5_invite.setVisibility(View.GONE);
                layout_group6.setAlpha(1);
                setSpeakerOn(action.getIndex() + 1, isImg, action);
                if (avatarObject != null) {
                    try {
                        ArrayList<String> avatars = new ArrayList<>();
                        JSONArray jsonArray = avatarObject.optJSONArray(action.getUser().getUid());
                        if (jsonArray != null && jsonArray.length() > 0) {
                            for (i = 0; i < jsonArray.length(); i++) {
                                avatars.add(jsonArray.getString(i));
                            }
                        }
                        initRankAvatar(action.getIndex() + 1, avatars);
                    } catch (Exception ignored) {
                    }
                }
                if (action.getUser() != null) {
                    parseRoomTopAvatar("speaker4", action.getUser().getRankAvatars());
                }
                break;
            case 5:
                anchor_view_guest6_invite.setVisibility(View.GONE);
                layout_group7.setAlpha(1);
                setSpeakerOn(action.getIndex() + 1, isImg, action);
                if (avatarObject != null) {
                    try {
                        ArrayList<String> avatars = new ArrayList<>();
                        JSONArray jsonArray = avatarObject.optJSONArray(action.getUser().getUid());
                        if (jsonArray != null && jsonArray.length() > 0) {
                            for (i = 0; i < jsonArray.length(); i++) {
                                avatars.add(jsonArray.getString(i));
                            }
                        }
                        initRankAvatar(action.getIndex() + 1, avatars);
                    } catch (Exception ignored) {
                    }
                }
                if (action.getUser() != null) {
                    parseRoomTopAvatar("speaker5", action.getUser().getRankAvatars());
                }
                break;
        }
    }

    /**
     * 申请权限后的回调
     *
     * @param requestCode  请求码
     * @param permissions  权限
     * @param grantResults 结果
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // super runs first so the base class still sees the result. Views are not touched once the
        // activity is destroyed.
        if (isDestroyed()) {
            return;
        }
        switch (requestCode) {
            case 313:
                //上麦
                if (PermissionUtils.hasPermission(this, "android.permission.CAMERA") && PermissionUtils.hasPermission(this, "android.permission.RECORD_AUDIO")){
                        applySpeaker();
                }else {
                    ToastUtil.show("请前往设置中打开相机/录音权限");
                }
                break;
            case 314:
                //前往上麦
                if (PermissionUtils.hasPermission(this, "android.permission.CAMERA") && PermissionUtils.hasPermission(this, "android.permission.RECORD_AUDIO")){
                        goToSpeaker();
                }else {
                    ToastUtil.show("请前往设置中打开相机/录音权限");
                }
                break;
            case 312:
                //有麦上的天使
                if (PermissionUtils.hasPermission(this, "android.permission.CAMERA") && PermissionUtils.hasPermission(this, "android.permission.RECORD_AUDIO")){
                    // Code 312 redraws the pending speaker-on action with isImg true. Nothing
                    // happens if no action was stored.
                    if (mActionSpeakerOn != null) {
                        //有麦上主播
                        setInitSpeakerOn(mActionSpeakerOn, true);
                    }
                }else {
                    ToastUtil.show("请前往设置中打开相机/录音权限");
                }
                break;
        }
    }

    private void request2(SpeakerOnAction speakerOn) {
        // Without a helper the request is skipped entirely, so the local user's seat is never
        // drawn. Only the granted path is handled, so a denial leaves the seat unchanged.
        if (permissionHelper == null) return;
        permissionHelper.request(permissions, PermissionScene.camera_audio, new PermissionCallback() {
            @Override
            public void onGranted(String[] permitted) {
                setInitSpeakerOn(speakerOn, true);
            }
        });
    }

    /**
     * 有主播上麦
     *
     * @param action 参数
     */
    private void speakerOn(SpeakerOnAction action) {
        // The user and uid must be non-null here. When the new speaker is the local user, camera
        // and microphone permission are requested first and the seat is drawn with isImg true.
        // Everyone else's seat is drawn at once with isImg false.
        if (action.getUser().getUid().equals(SpUtils.getString(this, "userId"))) {
            request2(action);
        } else {
            setInitSpeakerOn(action, false);
        }
    }

    /**
     * 主播下麦
     *
     * @param bean 参数
     */
    private void speakerOff(SpeakerOffBean bean) {
        Log.d("AngelActivity", "speakerOff: " + bean.toString());
        try {
            // The guest seat for zero-based action index n lives at list position n+1 in
            // chatSpeakerList. An index outside the list throws here, and the catch skips the
            // whole view reset. updateAllChatSpeakers below still runs, so the gift box is
            // refreshed even when nothing changed.
            String uid = chatSpeakerList.get(bean.getIndex() + 1).getUid();
            String uid2 = SpUtils.getString(this, "userId");
            // The video is removed before the seat views are reset. The second argument is true
            // only when the leaving uid is non-empty and equals the stored local user id.
            removeVideo(uid, StringUtils.isNotEmpty(uid) && uid.equals(uid2), bean.getIndex() + 1);
            switch (bean.getIndex()) {
                case 0:
                    anchor_view_guest1_invite.setVisibility(View.VISIBLE);
                    // Alpha 0 hides the group while keeping its layout space. The invite view
                    // takes its place.
                    layout_group2.setAlpha(0);
                    SpeakerInfo mq0 = chatSpeakerList.get(bean.getIndex() + 1);
                    // The entry is reset in place and written back to the same position, so the
                    // list size and the other seats keep their positions.
                    mq0.resetSpeaker();
                    chatSpeakerList.set(bean.getIndex() + 1, mq0);
                    resetSpeakerRank1();
                    break;
                case 1:
                    anchor_view_guest2_invite.setVisibility(View.VISIBLE);
                    layout_group3.setAlpha(0);
                    SpeakerInfo mq1 = chatSpeakerList.get(bean.getIndex() + 1);
                    mq1.resetSpeaker();
                    chatSpeakerList.set(bean.getIndex() + 1, mq1);
                    resetSpeakerRank2();
                    break;
                case 2:
                    anchor_view_guest3_invite.setVisibility(View.VISIBLE);
                    layout_group4.setAlpha(0);
                    SpeakerInfo mq2 = chatSpeakerList.get(bean.getIndex() + 1);
                    mq2.resetSpeaker();
                    chatSpeakerList.set(bean.getIndex() + 1, mq2);
                    resetSpeakerRank3();
                    break;
                case 3:
                    anchor_view_guest4_invite.setVisibility(View.VISIBLE);
                    layout_group5.setAlpha(0);
                    SpeakerInfo mq3 = chatSpeakerList.get(bean.getIndex() + 1);
                    mq3.resetSpeaker();
                    chatSpeakerList.set(bean.getIndex() + 1, mq3);
                    resetSpeakerRank4();
                    break;
                case 4:
                    anchor_view_guest5_invite.setVisibility(View.VISIBLE);
                    layout_group6.setAlpha(0);
                    SpeakerInfo mq4 = chatSpeakerList.get(bean.getIndex() + 1);
                    mq4.resetSpeaker();
                    chatSpeakerList.set(bean.getIndex() + 1, mq4);
                    resetSpeakerRank5();
                    break;
                case 5:
                    anchor_view_guest6_invite.setVisibility(View.VISIBLE);
                    layout_group7.setAlpha(0);
                    SpeakerInfo mq5 = chatSpeakerList.get(bean.getIndex() + 1);
                    mq5.resetSpeaker();
                    chatSpeakerList.set(bean.getIndex() + 1, mq5);
                    resetSpeakerRank6();
                    break;
            }
        } catch (Exception ignored) {
        }
        updateAllChatSpeakers();
    }

    /**
     * 送礼的结果
     *
     * @param giftResultBean 结果
     */
    @Override
    public void onResult(BaseResponse giftResultBean, GiftInfo2 giftInfo, SpeakerInfo mq, boolean isSuperPlayer) {
        // A missing response or gift means nothing is recorded.
        if (giftResultBean == null || giftInfo == null) {
            return;
        }
        // The stored receiver and full gift list are passed along with the result so the record is
        // built from the state at the time of the reply.
        GiftRecordUtils.saveDBGiftResult(this,
                giftResultBean,
                giftInfo,
                mq,
                isSuperPlayer,
                mReceiverResponse,
                allGiftList);
    }

    /**
     * 送礼的错误
     */
    @Override
    public void onError(int error) {
        String msg = ErrorParser.parseError(error);
        // Only the insufficient-roses message switches the money type to 101. Every other error
        // leaves it at its current value, which starts at 1.
        if ("玫瑰不足".equals(msg)) {
            mMoneyType = 101;
        }
    }


    /**
     * 麦位是否在房间
     *
     * @param mq 麦位
     * @return 是否在房间
     */
    @Override
    public boolean isInRoomByUid(SpeakerInfo mq) {

        // The room owner and the local user always count as present, even when the online list is
        // null or empty or omits them. These checks must stay ahead of the empty-list return.
        if (null != enterRoom && null != enterRoom.getOwnerInfo()) {
            if (TextUtils.equals(mq.getUid(), enterRoom.getOwnerInfo().getUid()))
                return true;
        }

        if (TextUtils.equals(mq.getUid(), UserPrefs.getUid())) {
            return true;
        }

        // With no online list, every other speaker is reported as absent.
        if (onlineList == null || onlineList.isEmpty()) {
            return false;
        }
        /*  核心代码判断用户是否在房间 */
        for (ChatMessage2 m : onlineList) {
            // Presence is a plain uid match against the online list. A null uid on both sides
            // counts as a match.
            if (TextUtils.equals(m.getUid(), mq.getUid())) {
                return true;
            }
        }

        return false;
    }

    @Override
    public String getRoomId() {
        return rid;
    }

    private void checkAngelAnimList() {
        // Only the first entry is shown. The list is not changed here, so calling this again shows
        // the same entry until it is removed elsewhere.
        if (angelAnimList != null && angelAnimList.size() > 0) {
            showAngelAnim(angelAnimList.get(0));
        }
    }
}
