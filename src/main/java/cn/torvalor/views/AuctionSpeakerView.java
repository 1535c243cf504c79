/*
 * Renders an auction room's seat panel inside a vertical LinearLayout: one host seat and six
 * ranked seats. The first three ranked seats show a name, mic toggle and voice wave; the last
 * three show only an avatar, a rank label and an amount. Callers push state in. bindOwnerData and
 * bindRtcEngine set the host role, helper and RTC engine. setSpeakerUIChange maps server positions
 * 2 to 7 onto seats one to six. leaveStatusData flags seat holders missing from a uid list, and
 * the two MicAnim methods turn audio levels into wave visibility. Clicks either post gift
 * EventMessages on the default EventBus or, for mic buttons, obtain RECORD_AUDIO and ask
 * AuctionHelper to flip a seat's mute. The mChatRank fields and the host flags are shared between
 * these update paths and the click handler.
 */
package cn.torvalor.views;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import cl.base.RtcManager;
import cl.app.utils.SpUtils;
import cl.app.utils.ToastUtil;
import cl.app.utils.StringUtils;

import cn.torvalor.TorvalorApplication;
import cn.torvalor.SpeakerInfo;
import cn.torvalor.bean.UserInfoBean;
import cn.torvalor.bean.OwnerInfo;
import cn.torvalor.module.helper.CommonHelper;
import cn.torvalor.module.helper.AuctionHelper;
import app.auction.AuctionRoomActivity;
import cn.torvalor.utils.EventMessage;
import cn.torvalor.utils.ImageUtils;

import com.github.elvodex.PermissionCallback;
import com.github.elvodex.PermissionHelper;
import com.github.elvodex.util.PermissionScene;
import com.ixvafen.qianshou.R;

import io.agora.rtc2.ChannelMediaOptions;
import io.agora.rtc2.RtcEngine;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 竞拍房麦位控制
 */
public class AuctionSpeakerView extends LinearLayout implements View.OnClickListener {

    /**
     * Used for image loading, and checked against AuctionRoomActivity when the host toggles the
     * mic.
     */
    private Context mContext;
    /**
     * Built in initView only when the context is a FragmentActivity; otherwise requestRecordAudio
     * builds it lazily from the top activity, and it may stay null, in which case mic requests do
     * nothing.
     */
    private PermissionHelper permissionHelper;
    /**
     * Stays null until bindRtcEngine. While null, ownerMicData skips all engine calls and the host
     * mic click has no effect.
     */
    private RtcEngine mRtcEngine;
    private ImageView mIvFirstHeadFrame, mIvFirstImage, mIvFirstHead, mIvFirstTopSort, mIvFirstMic, mIvSecondHead, mIvSecondHeadFrame,
            mIvSecondTopSort, mIvSecondMic, mIvThirdHead, mIvThirdHeadFrame, mIvThirdTopSort, mIvThirdMic, mIvOwnerMask, mIvOwnerHead, mIvOwnerMic,
            mIvFourHead, mIvFiveHead, mIvSixHead;
    private TextView mTvFirstDc, mTvFirstGiftCount, mTvFirstName, mTvSecondGiftCount, mTvSecondName, mTvThirdGiftCount, mTvThirdName,
            mTvOwnerName, mTvFourSort, mTvFourGiftCount, mTvFiveSort, mTvFiveGiftCount, mTvSixSort, mTvSixGiftCount;
    private TextView mTvFirstLeave, mTvSecondLeave, mTvThirdLeave, mTvFourLeave, mTvFiveLeave, mTvSixLeave;
    private FrameLayout mFlFirstTopContainer, mFlSecondTopContainer, mFlThirdTopContainer, mFlFourTopContainer, mFlFiveTopContainer, mFlSixTopContainer;
    private RelativeLayout mRlFirstMicContainer, mRlSecondMicContainer, mRlThirdMicContainer, mRlOwnerMicContainer;
    /**
     * Read once from SharedPreferences under "userId"; a seat's uid equal to this lets a non-host
     * toggle their own mic.
     */
    private String mUid;
    /**
     * Set by bindOwnerData. It gates the host mic container's visibility, host mic clicks, and
     * permission to toggle any top-three seat's mic.
     */
    private boolean mOwner;
    private AuctionHelper mAuctionHelper;
    /**
     * Latest data for the top three seats. Written by setSpeakerUIChange (positions 2 to 4) and
     * leaveStatusData (indexes 0 to 2), and read by onClick. Each is null until its first update,
     * so clicks on that seat then toast or do nothing.
     */
    private SpeakerInfo mChatRankOne, mChatRankTwo, mChatRankThree;
    /**
     * Each wave runs continuously once started in initView; its alpha, 0 or 1, is the only thing
     * that shows or hides it.
     */
    private WaveAnimationView mWaveViewOwner, mWaveViewTopFirst, mWaveViewTopSecond, mWaveViewTopThird;
    /**
     * True means the host's local audio is muted: the value is passed straight to
     * muteLocalAudioStream, and the wave stays hidden while it is true.
     */
    private boolean mIsOwnerMic;

    /**
     * Every constructor funnels into initView, so the view behaves the same whether built in code
     * or inflated from XML.
     */
    public AuctionSpeakerView(Context context) {
        super(context);
        initView(context);
    }

    public AuctionSpeakerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public AuctionSpeakerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * The order matters. Every view must be looked up before resetData runs, because the reset
     * methods dereference those fields. Each wave is started and then immediately hidden with
     * level 0, so no wave shows before a real audio level arrives.
     */
    private void initView(Context context) {
        setOrientation(VERTICAL);
        mContext = context;
        // Inflating with this as root attaches the layout's children directly under this
        // LinearLayout.
        LayoutInflater.from(context).inflate(R.layout.layout_r6nala, this);
        findViewById(R.id.ll_auctionSpeakerManager_ownerMeiguiContainer).setOnClickListener(this);
        findViewById(R.id.ll_auctionSpeakerManager_ownerGiftContainer).setOnClickListener(this);

        mIvFirstHead = findViewById(R.id.iv_auctionSpeakerManager_firstPersonHead);
        mIvFirstHeadFrame = findViewById(R.id.iv_auctionSpeakerManager_firstPersonHeadFrame);
        mIvFirstTopSort = findViewById(R.id.iv_auctionSpeakerManager_topFirstSort);
        mRlFirstMicContainer = findViewById(R.id.rl_auctionSpeakerManager_micFirstContainer);
        mRlFirstMicContainer.setOnClickListener(this);
        mFlFirstTopContainer = findViewById(R.id.fl_auctionSpeakerManager_firstTopContainer);
        mTvFirstName = findViewById(R.id.tv_auctionSpeakerManager_firstName);
        mIvFirstMic = findViewById(R.id.iv_auctionSpeakerManager_micFirst);
        mTvFirstGiftCount = findViewById(R.id.tv_auctionSpeakerManager_firstGiftCount);
        mIvFirstImage = findViewById(R.id.iv_auctionSpeakerManager_firstImage);
        mTvFirstDc = findViewById(R.id.tv_auctionSpeakerManager_firstDc);
        mTvFirstLeave = findViewById(R.id.tv_auctionSpeakerManager_firstLeave);
        findViewById(R.id.rl_auctionSpeakerManager_firstGiftContainer).setOnClickListener(this);
        mWaveViewTopFirst = findViewById(R.id.waveView_topFirstView);
        // startAnim is followed by otherSpeakerMicAnim(0, 0). Level 0 is not above 10, so the
        // alpha becomes 0 and the animation runs unseen.
        mWaveViewTopFirst.startAnim(1);
        otherSpeakerMicAnim(0, 0);
        mIvSecondHead = findViewById(R.id.iv_auctionSpeakerManager_secondPersonHead);
        mIvSecondHeadFrame = findViewById(R.id.iv_auctionSpeakerManager_secondPersonHeadFrame);
        mIvSecondTopSort = findViewById(R.id.iv_auctionSpeakerManager_topSecondSort);
        mRlSecondMicContainer = findViewById(R.id.rl_auctionSpeakerManager_micSecondContainer);
        mRlSecondMicContainer.setOnClickListener(this);
        mFlSecondTopContainer = findViewById(R.id.fl_auctionSpeakerManager_secondTopContainer);
        mTvSecondName = findViewById(R.id.tv_auctionSpeakerManager_secondName);
        mIvSecondMic = findViewById(R.id.iv_auctionSpeakerManager_micSecond);
        mTvSecondGiftCount = findViewById(R.id.tv_auctionSpeakerManager_secondGiftCount);
        mTvSecondLeave = findViewById(R.id.tv_auctionSpeakerManager_secondLeave);
        findViewById(R.id.rl_auctionSpeakerManager_secondGiftContainer).setOnClickListener(this);
        mWaveViewTopSecond = findViewById(R.id.waveView_topSecondView);
        mWaveViewTopSecond.startAnim(1);
        otherSpeakerMicAnim(1, 0);

        mIvThirdHeadFrame = findViewById(R.id.iv_auctionSpeakerManager_thirdPersonHeadFrame);
        mIvThirdTopSort = findViewById(R.id.iv_auctionSpeakerManager_topthirdSort);
        mRlThirdMicContainer = findViewById(R.id.rl_auctionSpeakerManager_micthirdContainer);
        mRlThirdMicContainer.setOnClickListener(this);
        mFlThirdTopContainer = findViewById(R.id.fl_auctionSpeakerManager_thirdTopContainer);
        mTvThirdName = findViewById(R.id.tv_auctionSpeakerManager_thirdName);
        mIvThirdHead = findViewById(R.id.iv_auctionSpeakerManager_thirdPersonHead);
        mIvThirdMic = findViewById(R.id.iv_auctionSpeakerManager_micthird);
        mTvThirdGiftCount = findViewById(R.id.tv_auctionSpeakerManager_thirdGiftCount);
        mTvThirdLeave = findViewById(R.id.tv_auctionSpeakerManager_thirdLeave);
        findViewById(R.id.rl_auctionSpeakerManager_thirdGiftContainer).setOnClickListener(this);
        mWaveViewTopThird = findViewById(R.id.waveView_topThirdView);
        mWaveViewTopThird.startAnim(1);
        otherSpeakerMicAnim(2, 0);

        mTvFourSort = findViewById(R.id.tv_auctionSpeakerManager_fourSort);
        mFlFourTopContainer = findViewById(R.id.fl_auctionSpeakerManager_fourContainer);
        mIvFourHead = findViewById(R.id.iv_auctionSpeakerManager_fourPersonHead);
        mTvFourGiftCount = findViewById(R.id.tv_auctionSpeakerManager_fourGiftCount);
        mTvFourLeave = findViewById(R.id.tv_auctionSpeakerManager_fourLeave);
        findViewById(R.id.rl_auctionSpeakerManager_four).setOnClickListener(this);
        mTvFiveSort = findViewById(R.id.tv_auctionSpeakerManager_fiveSort);
        mFlFiveTopContainer = findViewById(R.id.fl_auctionSpeakerManager_fiveContainer);
        mIvFiveHead = findViewById(R.id.iv_auctionSpeakerManager_fivePersonHead);
        mTvFiveGiftCount = findViewById(R.id.tv_auctionSpeakerManager_fiveGiftCount);
        mTvFiveLeave = findViewById(R.id.tv_auctionSpeakerManager_fiveLeave);
        findViewById(R.id.rl_auctionSpeakerManager_five).setOnClickListener(this);
        mTvSixSort = findViewById(R.id.tv_auctionSpeakerManager_sixSort);
        mFlSixTopContainer = findViewById(R.id.fl_auctionSpeakerManager_sixContainer);
        mIvSixHead = findViewById(R.id.iv_auctionSpeakerManager_sixPersonHead);
        mTvSixGiftCount = findViewById(R.id.tv_auctionSpeakerManager_sixGiftCount);
        mTvSixLeave = findViewById(R.id.tv_auctionSpeakerManager_sixLeave);
        findViewById(R.id.rl_auctionSpeakerManager_six).setOnClickListener(this);

        mIvOwnerMask = findViewById(R.id.iv_auctionSpeakerManager_ownerMask);
        mIvOwnerHead = findViewById(R.id.iv_auctionSpeakerManager_ownerHead);
        mIvOwnerHead.setOnClickListener(this);
        mTvOwnerName = findViewById(R.id.tv_auctionSpeakerManager_ownerName);
        mRlOwnerMicContainer = findViewById(R.id.rl_auctionSpeakerManager_ownerMicContainer);
        mRlOwnerMicContainer.setOnClickListener(this);
        mIvOwnerMic = findViewById(R.id.iv_auctionSpeakerManager_ownerMic);
        mWaveViewOwner = findViewById(R.id.waveView_ownerView);
        // The host wave uses startAnim(0), unlike the top seats' 1. ownerSpeakerMicAnim(0) then
        // hides it the same way.
        mWaveViewOwner.startAnim(0);
        ownerSpeakerMicAnim(0);

        mUid = SpUtils.getString(mContext, "userId");
        // Any other context type leaves permissionHelper null here; requestRecordAudio retries
        // with the top activity later.
        if (context instanceof FragmentActivity) {
            permissionHelper = new PermissionHelper((FragmentActivity) context);
        }
        // Puts all six seats into the empty placeholder state. The mChatRank fields and the leave
        // labels are left untouched.
        resetData();
    }

    /**
     * Lets a caller continue after the permission check; only requestRecordAudio uses it, always
     * passing true.
     */
    private interface CallBack<T> {
        void onCall(T data);
    }

    /**
     * If the permission is already granted, the callback runs synchronously and the RTC role is
     * not touched. Otherwise a request is made, and the callback runs only from onGranted, after
     * the client role is set. No denial path is handled here. If no helper can be built at all,
     * the method returns without calling back.
     */
    private void requestRecordAudio(CallBack<Boolean> callBack) {
        if (permissionHelper == null) {
            // Fallback for when the view's own context was not a FragmentActivity.
            Activity activity = TorvalorApplication.getTopActivity();
            if (activity instanceof FragmentActivity) {
                permissionHelper = new PermissionHelper((FragmentActivity) activity);
            }
        }
        if (permissionHelper != null) {
            if (permissionHelper.isGranted("android.permission.RECORD_AUDIO")) {
                if (callBack != null) {
                    callBack.onCall(true);
                }
                return;
            }
            permissionHelper.request("android.permission.RECORD_AUDIO", PermissionScene.audio, new PermissionCallback() {
                @Override
                public void onGranted(String[] permission) {
                    // Role 1 is Agora's broadcaster role, which lets the engine publish local
                    // audio once permission exists.
                    if (mRtcEngine != null) {
                        //开启音频采集
                        mRtcEngine.setClientRole(1);
                    }
                    if (callBack != null) callBack.onCall(true);
                }
            });
        }
    }

    /**
     * The flag true with null data selects the empty branch of every seat.
     */
    public void resetData() {
        resetOne(true, null);
        resetTwo(true, null);
        resetThree(true, null);
        resetFour(true, null);
        resetFive(true, null);
        resetSix(true, null);
    }

    /**
     * Callers pass isNull as true exactly when info is null or has an empty uid; info is
     * dereferenced only in the else branch. The top container becomes INVISIBLE rather than GONE,
     * so layout spacing is kept. A muted occupant gets the muted icon and a hidden wave. For an
     * unmuted occupant the wave alpha is left to otherSpeakerMicAnim.
     */
    private void resetOne(boolean isNull, SpeakerInfo info) {
        if (isNull) {
            mTvFirstName.setText("虚位以待");
            mIvFirstHead.setVisibility(GONE);
            mIvFirstHeadFrame.setVisibility(GONE);
            mIvFirstTopSort.setVisibility(GONE);
            mRlFirstMicContainer.setVisibility(GONE);
            mFlFirstTopContainer.setVisibility(INVISIBLE);
            mWaveViewTopFirst.setAlpha(0f);
        } else {
            mIvFirstHead.setVisibility(VISIBLE);
            mIvFirstHeadFrame.setVisibility(VISIBLE);
            mFlFirstTopContainer.setVisibility(VISIBLE);
            mTvFirstName.setText(info.getStreamName());
            ImageUtils.showCircleImage(mContext, mIvFirstHead, info.getStreamAvatar(), info.getGender());
            mIvFirstTopSort.setVisibility(VISIBLE);
            mRlFirstMicContainer.setVisibility(VISIBLE);
            mIvFirstMic.setImageResource(info.isSpeakerMute() ? R.mipmap.res_2feg45et : R.mipmap.res_n1eswgsc);
            if (info.isSpeakerMute()) {
                mWaveViewTopFirst.setAlpha(0f);
            }
            mTvFirstGiftCount.setText(String.valueOf(info.getTotalAmount()));
        }
        // Both branches end here, so any reset restores the gift count and image and hides the
        // label that auctionSuccess shows.
        mTvFirstGiftCount.setVisibility(VISIBLE);
        mIvFirstImage.setVisibility(VISIBLE);
        mTvFirstDc.setVisibility(GONE);

    }

    /**
     * Same as resetOne, except this seat has no auction-success label to restore.
     */
    private void resetTwo(boolean isNull, SpeakerInfo info) {
        if (isNull) {
            mTvSecondName.setText("虚位以待");
            mIvSecondHead.setVisibility(GONE);
            mIvSecondHeadFrame.setVisibility(GONE);
            mIvSecondTopSort.setVisibility(GONE);
            mRlSecondMicContainer.setVisibility(GONE);
            mFlSecondTopContainer.setVisibility(INVISIBLE);
            mWaveViewTopSecond.setAlpha(0f);
        } else {
            mTvSecondName.setText(info.getStreamName());
            mIvSecondHead.setVisibility(VISIBLE);
            ImageUtils.showCircleImage(mContext, mIvSecondHead, info.getStreamAvatar(), info.getGender());
            mIvSecondHeadFrame.setVisibility(VISIBLE);
            mIvSecondTopSort.setVisibility(VISIBLE);
            mRlSecondMicContainer.setVisibility(VISIBLE);
            mIvSecondMic.setImageResource(info.isSpeakerMute() ? R.mipmap.res_2feg45et : R.mipmap.res_n1eswgsc);
            if (info.isSpeakerMute()) {
                mWaveViewTopSecond.setAlpha(0f);
            }
            mFlSecondTopContainer.setVisibility(VISIBLE);
            mTvSecondGiftCount.setText(String.valueOf(info.getTotalAmount()));

        }
    }

    /**
     * Same pattern as resetTwo, applied to the third seat.
     */
    private void resetThree(boolean isNull, SpeakerInfo info) {
        if (isNull) {
            mTvThirdName.setText("虚位以待");
            mIvThirdHead.setVisibility(GONE);
            mIvThirdHeadFrame.setVisibility(GONE);
            mIvThirdTopSort.setVisibility(GONE);
            mRlThirdMicContainer.setVisibility(GONE);
            mFlThirdTopContainer.setVisibility(INVISIBLE);
            mWaveViewTopThird.setAlpha(0f);
        } else {
            mTvThirdName.setText(info.getStreamName());
            mIvThirdHead.setVisibility(VISIBLE);
            ImageUtils.showCircleImage(mContext, mIvThirdHead, info.getStreamAvatar(), info.getGender());
            mIvThirdHeadFrame.setVisibility(VISIBLE);
            mIvThirdTopSort.setVisibility(VISIBLE);
            mRlThirdMicContainer.setVisibility(VISIBLE);
            mIvThirdMic.setImageResource(info.isSpeakerMute() ? R.mipmap.res_2feg45et : R.mipmap.res_n1eswgsc);
            if (info.isSpeakerMute()) {
                mWaveViewTopThird.setAlpha(0f);
            }
            mFlThirdTopContainer.setVisibility(VISIBLE);
            mTvThirdGiftCount.setText(String.valueOf(info.getTotalAmount()));

        }
    }

    /**
     * Lower seats have no name, mic or wave. The empty branch hides the head and rank label but
     * leaves the gift count text as it was; the amount is only written when the seat is occupied.
     */
    private void resetFour(boolean isNull, SpeakerInfo info) {
        if (isNull) {
            mTvFourSort.setVisibility(GONE);
            mFlFourTopContainer.setVisibility(INVISIBLE);
            mIvFourHead.setVisibility(GONE);
        } else {
            mIvFourHead.setVisibility(VISIBLE);
            ImageUtils.showCircleImage(mContext, mIvFourHead, info.getStreamAvatar(), info.getGender());
            mTvFourSort.setVisibility(VISIBLE);
            mFlFourTopContainer.setVisibility(VISIBLE);
            mTvFourGiftCount.setText(String.valueOf(info.getTotalAmount()));
        }
    }

    /**
     * Same as resetFour, for the fifth seat.
     */
    private void resetFive(boolean isNull, SpeakerInfo info) {
        if (isNull) {
            mTvFiveSort.setVisibility(GONE);
            mFlFiveTopContainer.setVisibility(INVISIBLE);
            mIvFiveHead.setVisibility(GONE);
        } else {
            mIvFiveHead.setVisibility(VISIBLE);
            ImageUtils.showCircleImage(mContext, mIvFiveHead, info.getStreamAvatar(), info.getGender());
            mTvFiveSort.setVisibility(VISIBLE);
            mFlFiveTopContainer.setVisibility(VISIBLE);
            mTvFiveGiftCount.setText(String.valueOf(info.getTotalAmount()));
        }
    }

    /**
     * Same as resetFour, for the sixth seat.
     */
    private void resetSix(boolean isNull, SpeakerInfo info) {
        if (isNull) {
            mTvSixSort.setVisibility(GONE);
            mFlSixTopContainer.setVisibility(INVISIBLE);
            mIvSixHead.setVisibility(GONE);
        } else {
            mIvSixHead.setVisibility(VISIBLE);
            ImageUtils.showCircleImage(mContext, mIvSixHead, info.getStreamAvatar(), info.getGender());
            mTvSixSort.setVisibility(VISIBLE);
            mFlSixTopContainer.setVisibility(VISIBLE);
            mTvSixGiftCount.setText(String.valueOf(info.getTotalAmount()));
        }
    }


    /**
     * mOwner and mIsOwnerMic are assigned before ownerMicData runs, because ownerMicData reads
     * mOwner to choose between showing and hiding the host mic. If this runs before bindRtcEngine,
     * the RTC half of ownerMicData is skipped.
     */
    public void bindOwnerData(OwnerInfo info, boolean isOwner, AuctionHelper helper, boolean isOwnerMic) {
        mOwner = isOwner;
        mAuctionHelper = helper;
        mIsOwnerMic = isOwnerMic;
        ownerMicData(isOwnerMic);
        ImageUtils.showCircleImage(mContext, mIvOwnerHead, info.getAvatar(), info.getGender());
        mTvOwnerName.setText(info.getNickName());
        // Decides whether the frame or mask over the host avatar is shown.
        setOwnerAnchorImage(info.getHeadType(), info.getHeadId());
    }

    /**
     * Must be called before any host mic change can reach the engine.
     */
    public void bindRtcEngine(RtcEngine engine) {
        this.mRtcEngine = engine;
    }

    /**
     * 座位资料修改
     */
    public void setSpeakerUIChange(int position, SpeakerInfo data) {
        // Positions 2 to 7 map to seats one to six; any other position is ignored, and data must
        // be non-null. For example, position 3 with an empty uid runs resetTwo(true, data) and
        // still stores data in mChatRankTwo. A later gift click on that seat then sees the empty
        // uid and shows the toast.
        switch (position) {
            case 2:
                resetOne(StringUtils.isEmpty(data.getUid()), data);
                mChatRankOne = data;
                break;
            case 3:
                resetTwo(StringUtils.isEmpty(data.getUid()), data);
                mChatRankTwo = data;
                break;
            case 4:
                resetThree(StringUtils.isEmpty(data.getUid()), data);
                mChatRankThree = data;
                break;
            case 5:
                resetFour(StringUtils.isEmpty(data.getUid()), data);
                break;
            case 6:
                resetFive(StringUtils.isEmpty(data.getUid()), data);
                break;
            case 7:
                resetSix(StringUtils.isEmpty(data.getUid()), data);
                break;
        }
    }

    @Override
    public void onClick(View view) {
        // The third EventMessage argument carries the seat: 0 for the host, and 2 to 7 matching
        // setSpeakerUIChange positions. The second argument is 2 for the rose container and 1
        // everywhere else.
        switch (view.getId()) {
            case R.id.iv_auctionSpeakerManager_ownerHead:
                EventBus.getDefault().post(new EventMessage(EventMessage.EVENT_SEND_GIFT_OWNER, 1L, 0L));
                break;
            case R.id.rl_auctionSpeakerManager_firstGiftContainer:
                // A gift click on a top seat posts only when the seat is occupied. Otherwise the
                // toast tells the user that sending an auction gift gets them onto the mic.
                if (mChatRankOne != null && StringUtils.isNotEmpty(mChatRankOne.getUid())) {
                    EventBus.getDefault().post(new EventMessage(EventMessage.EVENT_SEND_GIFT_OWNER, 1L, 2L));
                } else {
                    ToastUtil.show("送出拍卖礼物即可上麦");
                }
                break;
            case R.id.rl_auctionSpeakerManager_secondGiftContainer:
                if (mChatRankTwo != null && StringUtils.isNotEmpty(mChatRankTwo.getUid())) {
                    EventBus.getDefault().post(new EventMessage(EventMessage.EVENT_SEND_GIFT_OWNER, 1L, 3L));
                } else {
                    ToastUtil.show("送出拍卖礼物即可上麦");
                }
                break;
            case R.id.rl_auctionSpeakerManager_thirdGiftContainer:
                if (mChatRankThree != null && StringUtils.isNotEmpty(mChatRankThree.getUid())) {
                    EventBus.getDefault().post(new EventMessage(EventMessage.EVENT_SEND_GIFT_OWNER, 1L, 4L));
                } else {
                    ToastUtil.show("送出拍卖礼物即可上麦");
                }
                break;
            // Seats four to six post without checking whether the seat is occupied.
            case R.id.rl_auctionSpeakerManager_four:
                EventBus.getDefault().post(new EventMessage(EventMessage.EVENT_SEND_GIFT_OWNER, 1L, 5L));
                break;
            case R.id.rl_auctionSpeakerManager_five:
                EventBus.getDefault().post(new EventMessage(EventMessage.EVENT_SEND_GIFT_OWNER, 1L, 6L));
                break;
            case R.id.rl_auctionSpeakerManager_six:
                EventBus.getDefault().post(new EventMessage(EventMessage.EVENT_SEND_GIFT_OWNER, 1L, 7L));
                break;
            // Three checks must all pass: the seat data and the helper exist, the seat has a uid,
            // and the user is either the host or that seat's occupant. Permission is then
            // obtained, and the helper receives the uid parsed as an int with the mute flag
            // inverted. For example, uid "1024" while unmuted gives auctionRankMute(1024, true). A
            // non-numeric uid makes parseInt throw NumberFormatException.
            case R.id.rl_auctionSpeakerManager_micFirstContainer:
                if (mChatRankOne != null && mAuctionHelper != null) {
                    if (StringUtils.isNotEmpty(mChatRankOne.getUid())) {
                        if (mOwner || mUid.equals(mChatRankOne.getUid())) {
                            requestRecordAudio(new CallBack<Boolean>() {
                                @Override
                                public void onCall(Boolean data) {
                                    // mChatRankOne is read when the callback runs, so if a
                                    // permission dialog was shown, a newer seat update may already
                                    // have replaced it.
                                    mAuctionHelper.auctionRankMute(Integer.parseInt(mChatRankOne.getUid()), !mChatRankOne.isSpeakerMute());
                                }
                            });
                        }
                    }
                }
                break;
            case R.id.rl_auctionSpeakerManager_micSecondContainer:
                if (mChatRankTwo != null && mAuctionHelper != null) {
                    if (StringUtils.isNotEmpty(mChatRankTwo.getUid())) {
                        if (mOwner || mUid.equals(mChatRankTwo.getUid())) {
                            requestRecordAudio(new CallBack<Boolean>() {
                                @Override
                                public void onCall(Boolean data) {
                                    // Same toggle for the second seat, parsed from mChatRankTwo at
                                    // callback time.
                                    mAuctionHelper.auctionRankMute(Integer.parseInt(mChatRankTwo.getUid()), !mChatRankTwo.isSpeakerMute());
                                }
                            });
                        }
                    }
                }
                break;
            case R.id.rl_auctionSpeakerManager_micthirdContainer:
                if (mChatRankThree != null && mAuctionHelper != null) {
                    if (StringUtils.isNotEmpty(mChatRankThree.getUid())) {
                        if (mOwner || mUid.equals(mChatRankThree.getUid())) {
                            requestRecordAudio(new CallBack<Boolean>() {
                                @Override
                                public void onCall(Boolean data) {
                                    // Same toggle for the third seat, parsed from mChatRankThree
                                    // at callback time.
                                    mAuctionHelper.auctionRankMute(Integer.parseInt(mChatRankThree.getUid()), !mChatRankThree.isSpeakerMute());
                                }
                            });

                        }
                    }
                }
                break;
            // Only the host can use this, and only once an engine is bound. The local flag flips
            // and is applied at once through ownerMicData, without waiting for any server reply.
            // The hosting activity is then told about the new state when the context is
            // AuctionRoomActivity.
            case R.id.rl_auctionSpeakerManager_ownerMicContainer:
                if (!mOwner) return;
                if (mRtcEngine != null) {
                    mIsOwnerMic = !mIsOwnerMic;
                    ownerMicData(mIsOwnerMic);
                    if (mContext instanceof AuctionRoomActivity) {
                        ((AuctionRoomActivity) mContext).setMyTopMicUI(mIsOwnerMic);
                        ((AuctionRoomActivity) mContext).setOwnerMicData(mIsOwnerMic);
                    }
                }
                break;
            // Identical to the host gift click except that its second argument is 2.
            case R.id.ll_auctionSpeakerManager_ownerMeiguiContainer://玫瑰
                EventBus.getDefault().post(new EventMessage(EventMessage.EVENT_SEND_GIFT_OWNER, 2L, 0L));
                break;
            case R.id.ll_auctionSpeakerManager_ownerGiftContainer:
                EventBus.getDefault().post(new EventMessage(EventMessage.EVENT_SEND_GIFT_OWNER, 1L, 0L));
                break;
        }
    }

    /**
     * 用户拍卖成功
     */
    public void auctionSuccess() {
        // Swaps the first seat's amount and image for the label; the next resetOne call reverses
        // this.
        mTvFirstGiftCount.setVisibility(GONE);
        mIvFirstImage.setVisibility(GONE);
        mTvFirstDc.setVisibility(VISIBLE);
    }

    /**
     * 主持人麦位状态
     */
    public void ownerMicData(boolean isMute) {
        // The parameter is stored as mIsOwnerMic, so true means muted. For the host, the container
        // is shown and the icon updated, and muting also hides the wave. With an engine bound, the
        // channel options are set to publish the microphone with no camera as role 1, and the
        // local stream is muted or unmuted. For anyone else the container is INVISIBLE, keeping
        // its space.
        mIsOwnerMic = isMute;
        if (mOwner) {
            mRlOwnerMicContainer.setVisibility(VISIBLE);
            mIvOwnerMic.setImageResource(mIsOwnerMic ? R.mipmap.res_2feg45et : R.mipmap.res_n1eswgsc);
            if (mIsOwnerMic) {
                ownerSpeakerMicAnim(0);
            }
            if (mRtcEngine != null) {
                ChannelMediaOptions option = new ChannelMediaOptions();
                option.publishCameraTrack = false;//不开启视频
                option.publishMicrophoneTrack = true;
                option.clientRoleType = 1;
                // The options are applied through the engine held by RtcManager, while the mute in
                // the next line goes through the bound mRtcEngine.
                RtcManager.INSTANCE.rtcEngine().updateChannelMediaOptions(option);
                mRtcEngine.muteLocalAudioStream(mIsOwnerMic);
            }
        } else {
            mRlOwnerMicContainer.setVisibility(INVISIBLE);
        }
    }

    /**
     * 重置房间数据
     * 离开房间数据
     */
    public void leaveStatusData() {
        // Hides every seat's leave label. It also serves as the fallback when the lists given to
        // the overload are empty.
        mTvFirstLeave.setVisibility(GONE);
        mTvSecondLeave.setVisibility(GONE);
        mTvThirdLeave.setVisibility(GONE);
        mTvFourLeave.setVisibility(GONE);
        mTvFiveLeave.setVisibility(GONE);
        mTvSixLeave.setVisibility(GONE);
    }

    /**
     * 部分离开房间
     */
    public void leaveStatusData(List<UserInfoBean> chairArray, List<String> uids) {
        // Either list being empty clears every leave label instead of marking anyone absent.
        if (CommonHelper.isEmpty(uids) || CommonHelper.isEmpty(chairArray)) {
            leaveStatusData();
            return;
        }
        // Chair indexes 0 to 5 map to seats one to six; later entries are converted but never
        // used. The top three entries replace the mChatRank fields that clicks read, but no reset
        // method runs, so names and avatars are not redrawn here. A leave label shows when a seat
        // has a uid missing from uids. For example, uid "7" with uids ["9"] shows seat one's label
        // and hides its wave.
        for (int i = 0; i < chairArray.size(); i++) {
            SpeakerInfo info = new SpeakerInfo();
            UserInfoBean infoBean = chairArray.get(i);
            info.setAge(infoBean.getAge());
            info.setGender(infoBean.getGender());
            info.setLocation(infoBean.getLocation());
            info.setSpeakerMute(infoBean.isMute());
            info.setStreamAvatar(infoBean.getAvatar());
            info.setUid(infoBean.getUid());
            // The stream id is built by appending "qqs" to the uid.
            info.setStreamId(infoBean.getUid() + "qqs");
            info.setStreamName(infoBean.getNickName());
            info.setTotalAmount(infoBean.getTotalAmount());
            info.setVideoStatus(infoBean.getVideoStatus());
            switch (i) {
                case 0:
                    mChatRankOne = info;
                    if (StringUtils.isNotEmpty(info.getUid())) {
                        if (uids.contains(info.getUid())) {
                            mTvFirstLeave.setVisibility(GONE);
                        } else {
                            mTvFirstLeave.setVisibility(VISIBLE);
                            mWaveViewTopFirst.setAlpha(0f);
                        }
                    } else {
                        mTvFirstLeave.setVisibility(GONE);
                    }
                    break;
                case 1:
                    mChatRankTwo = info;
                    if (StringUtils.isNotEmpty(info.getUid())) {
                        if (uids.contains(info.getUid())) {
                            mTvSecondLeave.setVisibility(GONE);
                        } else {
                            mTvSecondLeave.setVisibility(VISIBLE);
                            mWaveViewTopSecond.setAlpha(0f);
                        }
                    } else {
                        mTvSecondLeave.setVisibility(GONE);
                    }
                    break;
                case 2:
                    mChatRankThree = info;
                    if (StringUtils.isNotEmpty(info.getUid())) {
                        if (uids.contains(info.getUid())) {
                            mTvThirdLeave.setVisibility(GONE);
                        } else {
                            mTvThirdLeave.setVisibility(VISIBLE);
                            mWaveViewTopThird.setAlpha(0f);
                        }
                    } else {
                        mTvThirdLeave.setVisibility(GONE);
                    }
                    break;
                case 3:
                    if (StringUtils.isNotEmpty(info.getUid())) {
                        if (uids.contains(info.getUid())) {
                            mTvFourLeave.setVisibility(GONE);
                        } else {
                            mTvFourLeave.setVisibility(VISIBLE);
                        }
                    } else {
                        mTvFourLeave.setVisibility(GONE);
                    }
                    break;
                case 4:
                    if (StringUtils.isNotEmpty(info.getUid())) {
                        if (uids.contains(info.getUid())) {
                            mTvFiveLeave.setVisibility(GONE);
                        } else {
                            mTvFiveLeave.setVisibility(VISIBLE);
                        }
                    } else {
                        mTvFiveLeave.setVisibility(GONE);
                    }
                    break;
                case 5:
                    if (StringUtils.isNotEmpty(info.getUid())) {
                        if (uids.contains(info.getUid())) {
                            mTvSixLeave.setVisibility(GONE);
                        } else {
                            mTvSixLeave.setVisibility(VISIBLE);
                        }
                    } else {
                        mTvSixLeave.setVisibility(GONE);
                    }
                    break;
            }
        }
    }

    /**
     * 主播麦位动画
     */
    public void ownerSpeakerMicAnim(int level) {
        // The wave shows only when level is above 10 and the host is not muted. Level 11 while
        // muted stays hidden, and level 10 while unmuted also stays hidden.
        if (level > 10 && !mIsOwnerMic) {
            mWaveViewOwner.setAlpha(1f);
        } else {
            mWaveViewOwner.setAlpha(0f);
        }
    }

    /**
     * Type 0, 1 or 2 selects the first, second or third top seat, which differs from the 2 to 4
     * positions used by setSpeakerUIChange. Other types are ignored. Unlike the host version, this
     * does not check mute, so a muted seat's wave shows whenever its level exceeds 10.
     */
    public void otherSpeakerMicAnim(int type, int level) {
        switch (type) {
            case 2:
                if (level > 10) {
                    mWaveViewTopThird.setAlpha(1f);
                } else {
                    mWaveViewTopThird.setAlpha(0f);
                }
                break;
            case 1:
                if (level > 10) {
                    mWaveViewTopSecond.setAlpha(1f);
                } else {
                    mWaveViewTopSecond.setAlpha(0f);
                }
                break;
            case 0:
                if (level > 10) {
                    mWaveViewTopFirst.setAlpha(1f);
                } else {
                    mWaveViewTopFirst.setAlpha(0f);
                }
                break;
        }
    }

    /**
     * The null checks let this run safely at any point, even on a view whose wave fields were
     * never assigned.
     */
    public void destroyAllAnim() {
        if (mWaveViewOwner != null) {
            mWaveViewOwner.destroyData();
        }
        if (mWaveViewTopFirst != null) {
            mWaveViewTopFirst.destroyData();
        }
        if (mWaveViewTopSecond != null) {
            mWaveViewTopSecond.destroyData();
        }
        if (mWaveViewTopThird != null) {
            mWaveViewTopThird.destroyData();
        }
    }

    /**
     * The mask is shown whenever headType is non-empty, whatever headgearId holds. It is hidden
     * only when both are empty. When headgearId is set but headType is empty, the mask's
     * visibility is left as it was.
     */
    public void setOwnerAnchorImage(String headType, String headgearId) {
        if (StringUtils.isNotEmpty(headgearId)) {
            if (StringUtils.isNotEmpty(headType)) {
                mIvOwnerMask.setVisibility(VISIBLE);
                ImageUtils.showEffectImg(mContext, headType, mIvOwnerMask, false);
            }
        } else {
            if (StringUtils.isNotEmpty(headType)) {
                mIvOwnerMask.setVisibility(VISIBLE);
                ImageUtils.showEffectImg(mContext, headType, mIvOwnerMask, false);
            } else {
                mIvOwnerMask.setVisibility(INVISIBLE);
            }
        }
    }

}
