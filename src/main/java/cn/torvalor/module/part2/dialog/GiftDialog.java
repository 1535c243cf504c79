/*
 * Hosts a full-screen gift box for a room: it loads the gift catalogue into a GiftBoxView, asks
 * UserPresenter for the target user's page, and then opens the box in single or multiple receiver
 * mode. Room id, target uid, room type and the speaker list come from the arguments in
 * onViewCreated. Send results arrive through onResult, which writes gift and lover messages
 * through ImMessageHelper, while an insufficient-roses error goes to the optional
 * RoomGiftListener. The public forwarding methods act only while the view exists and the dialog is
 * visible.
 */
package cn.torvalor.module.part2.dialog;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.fragment.app.DialogFragment;

import cl.base.UserInfo;
import cl.base.GiftInfo2;
import cl.app.utils.SpUtils;
import cl.app.utils.StringUtils;

import cn.torvalor.RoomResultListener;
import cn.torvalor.SpeakerInfo;
import cn.torvalor.bean.BaseResponse;
import cn.torvalor.module.helper.CommonHelper;
import cn.torvalor.module.helper.ImMessageHelper;
import cn.torvalor.mvp.UserPresenter;
import cn.torvalor.mvp.RequestCodes;
import cn.torvalor.utils.GiftShopUtils;
import cn.torvalor.utils.EventMessage;
import cn.torvalor.utils.ErrorParser;
import cn.torvalor.views.GiftBoxView;

import com.google.gson.Gson;
import com.ixvafen.qianshou.R;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class GiftDialog extends DialogFragment implements RequestCodes, RoomResultListener {
    private static final String TAG = "BJJ";
    private GiftBoxView mGiftBoxLayout;

    /**
     * Reused and cleared, not replaced, when parseGift runs again.
     */
    private ArrayList<GiftInfo2> mMultiGiftList;
    /**
     * The gifts with ids 100 and 99 are pulled out of the catalogue into these two fields and kept
     * out of every list.
     */
    private GiftInfo2 diamondGift,bdGift;
    private ArrayList<GiftInfo2> giftList;
    /**
     * Every catalogue gift except ids 100 and 99, whatever its show flag.
     */
    private ArrayList<GiftInfo2> allGiftList;
    /**
     * Starts as the uid argument and is replaced by the uid from the user page response.
     */
    private String receiverId;


    private String uid;
    private String rid;
    private String roomType;
    private ArrayList<SpeakerInfo> chatSpeakerList;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.layout_symfqu, container);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NORMAL, R.style.Dialog_FullScreen);
    }

    @Override
    public void onStart() {
        super.onStart();
        if (getDialog() != null && getContext() != null) {
            Window window = getDialog().getWindow();
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.height = WindowManager.LayoutParams.MATCH_PARENT;
            window.setAttributes(params);

            getDialog().getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }
    }

    /**
     * Set from the user page response or from setReceiverResponse; onResult uses it when no
     * speaker is given.
     */
    private UserInfo mReceiverResponse;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mGiftBoxLayout = view.findViewById(R.id.gbl_giftContainer);

        // Registered here and unregistered in onDestroy.
        EventBus.getDefault().register(this);

        if (getArguments() != null) {
            rid = getArguments().getString("rid");
            uid = getArguments().getString("uid");
            roomType = getArguments().getString("roomType");
            // Unchecked cast: the arguments must hold this key as a serializable ArrayList of
            // SpeakerInfo.
            chatSpeakerList = (ArrayList<SpeakerInfo>) getArguments().getSerializable("chatSpeakerList");
        }

        // Needs mGiftBoxLayout found first, since parseGift ends by handing the lists to it.
        parseGift();

        receiverId = uid;

        mGiftBoxLayout.setLifecycleObserver(this, this);

        userPresenter = new UserPresenter();
        userPresenter.attachView(this);
        // 10004 is the request code that success acts on; its result opens the gift box through
        // parseGiftUserInfo.
        userPresenter.getMainPage(uid, 10004);
    }

    private RoomGiftListener roomGiftListener;

    public void setRoomGiftListener(RoomGiftListener roomGiftListener) {
        this.roomGiftListener = roomGiftListener;
    }

    private UserPresenter userPresenter;

    @Override
    public void success(int requestCode, Object obj) {
        // Results for any other request code are ignored.
        if (requestCode == 10004) {
            parseGiftUserInfo(obj);
        }
    }

    /**
     * Failures are ignored, so the single or multiple mode setup is skipped when the user page
     * can't be loaded.
     */
    @Override
    public void failed(String msg) {

    }

    /**
     * Splits the catalogue. For example, ids 5 (show 1), 7 (show 0) and 100 give allGiftList [5,
     * 7], giftList and mMultiGiftList [5], and diamondGift set to gift 100. Any exception,
     * including one from the catalogue parser, is only logged and setNormalGifts is skipped.
     */
    public void parseGift() {
        try {
            allGiftList = new ArrayList<>();
            giftList = new ArrayList<>();
            if (mMultiGiftList == null) {
                mMultiGiftList = new ArrayList<>();
            } else {
                mMultiGiftList.clear();
            }

            ArrayList<GiftInfo2> gifts = GiftShopUtils.parseAllGiftData(getContext());
            for (GiftInfo2 giftInfo2 : gifts) {

                if (giftInfo2.getId() == 100) {
                    diamondGift = giftInfo2;
                    continue;
                }

                if (giftInfo2.getId() == 99) {
                    bdGift = giftInfo2;
                    continue;
                }

                allGiftList.add(giftInfo2);
                if (giftInfo2.getShow() == 1) {
                    giftList.add(giftInfo2);
                    mMultiGiftList.add(giftInfo2);
                }
            }

            // A gift cached as JSON under key_gift_heart replaces the catalogue's id 100 entry
            // when present; if the JSON fails to parse, the catalogue entry stays.
            String giftHeartJson = SpUtils.getString(getContext(), "key_gift_heart");
            if (StringUtils.isNotEmpty(giftHeartJson)) {
                try {
                    diamondGift = new Gson().fromJson(giftHeartJson, GiftInfo2.class);
                } catch (Exception e) {
                }
            }

            mGiftBoxLayout.setNormalGifts(giftList, allGiftList);
        } catch (Exception e) {
            Log.d(TAG, "parseGift: " + e.getMessage());
        }
    }

    /**
     * Anything that isn't a UserInfo is ignored. Multiple mode needs both the stored flag and the
     * receiver being in the speaker list; every other case opens single mode with the first avatar
     * or an empty string.
     */
    private void parseGiftUserInfo(Object obj) {

        if (obj instanceof UserInfo) {
            UserInfo response = (UserInfo) obj;
            receiverId = response.getUid();
            mReceiverResponse = response;

            //发送礼物给用户的UI初始化
            try {
                boolean mulEnable = SpUtils.getBoolean(getContext(), "KEY_GIFT_MULT_ENABLE");

                if (mulEnable) {
                    if (CommonHelper.isSpeakerByUid(receiverId, chatSpeakerList)) {
                        // roomType must parse as an int; a null or non-numeric value throws, the
                        // catch only prints it, and no mode is opened.
                        mGiftBoxLayout.showGiftBoxMultipleMode(chatSpeakerList, receiverId, 3, Integer.parseInt(roomType));
                    } else {
                        mGiftBoxLayout.showGiftBoxSingleMode(receiverId,
                                !CommonHelper.isEmpty(response.getAvatar()) ? response.getAvatar().get(0) : "",
                                response.getNickName(), response.getGender(), 3);
                    }
                } else {
                    mGiftBoxLayout.showGiftBoxSingleMode(receiverId,
                            !CommonHelper.isEmpty(response.getAvatar()) ? response.getAvatar().get(0) : "",
                            response.getNickName(), response.getGender(), 3);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * RoomResultListener
     */
    @Override
    public void onResult(BaseResponse baseResponse, GiftInfo2 giftInfo, SpeakerInfo sendSpeakerInfo, boolean isAll) {

        // Nothing is recorded unless both the response and the gift are present. With a speaker, a
        // send to all is recorded under the speaker's uid and a single send under
        // mReceiverResponse's uid; with no speaker, a message is written only if mReceiverResponse
        // is set.
        if (baseResponse != null && giftInfo != null) {

            if (sendSpeakerInfo != null) {
                UserInfo responseInfo = new UserInfo();
                responseInfo.setUid(sendSpeakerInfo.getUid());
                responseInfo.setNickName(sendSpeakerInfo.getStreamName());

                ArrayList<String> avatarList = new ArrayList<>();
                avatarList.add(sendSpeakerInfo.getStreamAvatar());

                responseInfo.setAvatar(avatarList);

                if (isAll) {
                    //赠送给所有人
                    ImMessageHelper.insertGiftMessage(getContext(), sendSpeakerInfo.getUid(), baseResponse.getTime(),
                            giftInfo, sendSpeakerInfo);
                } else {
                    //赠送给某个人的时候
                    //receiverId对方ID
                    ImMessageHelper.insertGiftMessage(getContext(), mReceiverResponse.getUid(), baseResponse.getTime(),
                            mReceiverResponse, giftInfo);
                }
            } else if (mReceiverResponse != null) {
                //receiverId对方ID
                ImMessageHelper.insertGiftMessage(getContext(), mReceiverResponse.getUid(), baseResponse.getTime(),
                        mReceiverResponse, giftInfo);
            }

            //情侣消息处理
            if (StringUtils.isNotEmpty(baseResponse.getType())
                    && ImMessageHelper.isLoverMessage(baseResponse.getType())) {
                // Lover messages use the speaker's uid, avatar, name and gender when a speaker is
                // given, otherwise the receiver's, with the first avatar or an empty string.
                if (sendSpeakerInfo != null) {
                    ImMessageHelper.insertLoverMessage(getContext(),
                            baseResponse.getTime(),
                            baseResponse.getType(),
                            sendSpeakerInfo.getUid(),
                            giftInfo.getName(),
                            sendSpeakerInfo.getStreamAvatar(),
                            sendSpeakerInfo.getStreamName(),
                            sendSpeakerInfo.getGender(),
                            mReceiverResponse,
                            baseResponse);
                } else if (mReceiverResponse != null) {
                    ImMessageHelper.insertLoverMessage(getContext(),
                            baseResponse.getTime(),
                            baseResponse.getType(),
                            mReceiverResponse.getUid(),
                            giftInfo.getName(),
                            !CommonHelper.isEmpty(mReceiverResponse.getAvatar()) ? mReceiverResponse.getAvatar().get(0) : "",
                            mReceiverResponse.getName(),
                            mReceiverResponse.getGender(),
                            mReceiverResponse,
                            baseResponse);
                }
            }
        }
    }

    @Override
    public void onError(int errorCode) {

        // Only the insufficient-roses error is forwarded, and only when a RoomGiftListener is set;
        // any other code is dropped.
        if ("玫瑰不足".equals(ErrorParser.parseError(errorCode))) {
            if (roomGiftListener != null) {
                roomGiftListener.roomGiftError1016(101);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventMessage message) {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    public void sendGift(GiftInfo2 giftInfo, SpeakerInfo speakerInfo) {
        // Calls made before the view exists or while the dialog is hidden are dropped, not queued.
        if (mGiftBoxLayout != null && isVisible()) {
            mGiftBoxLayout.sendGift(giftInfo, speakerInfo);
        }
    }

    public void giftBoxUiShow(boolean show) {
        if (mGiftBoxLayout != null && isVisible()) {
            mGiftBoxLayout.giftBoxUiShow(show);
        }
    }

    public void updateChatSpeakers(ArrayList<SpeakerInfo> list) {
        if (mGiftBoxLayout != null && isVisible()) {
            // The list is stored only while visible, so a list passed while hidden never reaches
            // the later speaker check in parseGiftUserInfo.
            this.chatSpeakerList = list;
            mGiftBoxLayout.updateChatSpeakers(list);
        }
    }

    /**
     * 礼物盒子
     */
    public void setNormalGifts(ArrayList<GiftInfo2> giftInfos, ArrayList<GiftInfo2> allGiftList) {
        if (mGiftBoxLayout != null && isVisible()) {
            mGiftBoxLayout.setNormalGifts(giftInfos, allGiftList);
        }
    }

    /**
     * Can be set before the user page returns; parseGiftUserInfo overwrites it when the response
     * arrives.
     */
    public void setReceiverResponse(UserInfo response) {
        this.mReceiverResponse = response;
    }

    public void updateDiamond() {
        if (mGiftBoxLayout != null && isVisible()) {
            mGiftBoxLayout.updateDiamond();
        }
    }

    /**
     * Implemented by the host; this class only ever passes 101.
     */
    public interface RoomGiftListener {
        void roomGiftError1016(int code);
    }
}
