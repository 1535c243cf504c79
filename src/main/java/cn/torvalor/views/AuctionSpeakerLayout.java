/*
 * Renders an auction room's seats: three fixed ranked seats, each with name, avatar, mic icon,
 * gift total and burst-level light effect, plus a row of VIP seat views built at runtime inside
 * vipSpeakerRootView. Callers push seat state in through setSpeakerUIChange and
 * setSpeakerMuteUIChange, where ranks 3 to 5 map to the first to third fixed seats, and through
 * enterRoom and updateVipViewStatus for the VIP row. RTC volume reports drive the VIP seats' mic
 * animation. The last burst shown for each uid is cached in aniCacheMap, so an upgrade animation
 * plays once per level rather than on every refresh. Taps on a mic toggle mute through
 * AuctionSocketApi, sometimes after a record-audio permission request. Taps on a gift area post an
 * EventBus event or show a toast.
 */
package cn.torvalor.views;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.TimeInterpolator;
import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentActivity;

import cl.base.GiftInfo2;
import cl.base.UserPrefs;
import cl.app.utils.SpUtils;
import cl.app.utils.ToastUtil;
import cl.app.utils.StringUtils;

import cn.torvalor.TorvalorApplication;
import cn.torvalor.SpeakerInfo;
import cn.torvalor.OnResultListener;
import cn.torvalor.bean.UserInfoBean;
import cn.torvalor.bean.OwnerInfo;
import cn.torvalor.bean.BurstBean;
import cn.torvalor.module.helper.CommonHelper;
import cn.torvalor.module.helper.AuctionHelper;
import cn.torvalor.utils.ImageLoadUtils;
import cn.torvalor.utils.MainHandler;
import cn.torvalor.utils.EventMessage;
import cn.torvalor.utils.AppConfig;
import cn.torvalor.utils.ImageUtils;
import cn.torvalor.utils.SeatCallback;

import com.github.elvodex.PermissionCallback;
import com.github.elvodex.PermissionHelper;
import com.github.elvodex.util.PermissionScene;
import com.ixvafen.qianshou.R;

import app.auction.SpeakerSeatView;
import app.auction.AuctionSocketApi;

import io.agora.rtc2.IRtcEngineEventHandler;
import io.agora.rtc2.RtcEngine;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class AuctionSpeakerLayout extends LinearLayout implements View.OnClickListener {

    /**
     * Views of the three fixed seats. The GiftRemainView tips are bound from the fl_*TopContainer
     * ids, while the mFl*TopContainer frames come from separate auctionSpeakerManager ids.
     */
    private GiftRemainView mTipTopFirst;
    private ImageView mWaveViewTopFirst;
    private GiftRemainView mTipTopSecond;
    private ImageView mWaveViewTopSecond;
    private ImageView mIvFirstHead;
    private ImageView mIvFirstHeadFrame;
    private FrameLayout mFlFirstTopContainer;
    private ImageView mIvFirstTopSort;
    private TextView mTvFirstName;
    private ImageView mIvFirstMic;
    private ImageView mIvFirstImage;
    private TextView mTvFirstGiftCount;
    private TextView mTvFirstDc;
    private ImageView mIvSecondHead;
    private ImageView mIvSecondHeadFrame;
    private FrameLayout mFlSecondTopContainer;
    private ImageView mIvSecondTopSort;
    private TextView mTvSecondName;
    private RelativeLayout mRlFirstMicContainer;
    private RelativeLayout mRlSecondMicContainer;
    private TextView mTvFirstLeave;
    private TextView mTvSecondLeave;
    private TextView mTvSecondGiftCount;
    private ImageView mIvSecondMic;
    private TextView mTvThirdName;
    private FrameLayout mFlThirdTopContainer;
    private ImageView mIvThirdTopSort;
    private RelativeLayout mRlThirdMicContainer;
    private ImageView mIvThirdHeadFrame;
    private GiftRemainView mTipViewTopThird;
    private ImageView mIvThirdHead;
    private ImageView mWaveViewTopThird;
    private ImageView mIvThirdMic;
    private TextView mTvThirdGiftCount;
    private TextView mTvThirdLeave;

    /**
     * Context given to the constructor, used for inflation, circle avatar loading and building the
     * permission helper.
     */
    private Context mContext;
    /**
     * Current user's id, read from SpUtils under "userId" in initView. Mic clicks compare it with
     * a seat's uid to tell whether the tapper owns that seat.
     */
    private String mUid;

    // 拍卖相关的缓存map
    private HashMap<String, BurstBean> aniCacheMap = new HashMap<>();


    /**
     * Owner flag set by updateOwnerStatus or bindOwnerData. When true, mic clicks may toggle mute
     * on any occupied seat, not only the user's own.
     */
    private boolean mOwner;
    /**
     * Last SpeakerInfo received for ranks 3, 4 and 5, i.e. the first, second and third fixed
     * seats. Click handling and mic icon refresh read these, and they stay null until a setter or
     * leaveStatusData fills them.
     */
    private SpeakerInfo mChatRankOne;
    private SpeakerInfo mChatRankTwo;
    private SpeakerInfo mChatRankThree;
    private AuctionHelper mAuctionHelper;
    /**
     * Set via bindRtcEngine. It is only used after a record-audio grant, to switch the local
     * user's role and enable local audio. While null, that step is skipped.
     */
    private RtcEngine mRtcEngine;
    /**
     * Maps burst id 1 to 8 to a file name under AppConfig.CND_BG. Ids 1 to 5 are .png stills and
     * ids 6 to 8 are .webp animations, which is the split playAni and setAniViewMargin rely on.
     */
    private static HashMap<Integer, String> resMap = new HashMap<>();
    /**
     * Full path of the one-shot transition animation that plays before a level 1 to 5 still image
     * is shown.
     */
    private static String ANI_CHANGE_PATH;
    /**
     * Container for the VIP seat views added by enterRoom. Every loop over it acts only on
     * children that implement SeatCallback.
     */
    private LinearLayout vipSpeakerRootView;
    /**
     * Gift passed to each tip view. It stays null until setAucGiftBean is called.
     */
    private GiftInfo2 aucGiftBean;
    /**
     * Built in initView when the context is a FragmentActivity, otherwise built lazily from the
     * top activity in requestRecordAudio.
     */
    private PermissionHelper permissionHelper;

    static {
        resMap.put(1, "qqs_bg_auctionLight_level1_10_v2.png");
        resMap.put(2, "qqs_bg_auctionLight_level1_20_v2.png");
        resMap.put(3, "qqs_bg_auctionLight_level1_30_v2.png");
        resMap.put(4, "qqs_bg_auctionLight_level1_40_v2.png");
        resMap.put(5, "qqs_bg_auctionLight_level1_50_v2.png");
        resMap.put(6, "qqs_bg_auctionLight_level2_v2.webp");
        resMap.put(7, "qqs_bg_auctionLight_level3_v2.webp");
        resMap.put(8, "qqs_bg_auctionLight_level4_v2.webp");
        ANI_CHANGE_PATH = AppConfig.CND_BG + "qqs_bg_auctionLight_level1_change_v2.webp";
    }

    /**
     * Shared linear interpolator for the fade-in in aniShowLight.
     */
    private TimeInterpolator timeInterpolator = new LinearInterpolator();
    /**
     * Room owner info. isSelfOwner compares its uid with a seat's uid.
     */
    private OwnerInfo ownerInfo;


    /**
     * Every constructor runs initView, so views are bound and seats start empty whichever
     * constructor is used.
     */
    public AuctionSpeakerLayout(Context context) {
        super(context);
        initView(context);
    }

    public AuctionSpeakerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public AuctionSpeakerLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }


    /**
     * Inflates the layout into this view, binds the views of each fixed seat and registers this
     * class as click listener for each mic and gift container. Because the mChatRank fields are
     * still null here, the per-seat otherSpeakerMicAnim(index, 0) calls leave the mic icons as
     * inflated. The method ends by resetting every seat to empty.
     */
    private void initView(Context mContext) {
        setOrientation(VERTICAL);
        this.mContext = mContext;
        // Inflation must come first, since every findViewById below looks up views that this call
        // adds to the hierarchy.
        LayoutInflater.from(mContext).inflate(R.layout.layout_mjh00g, this);

        mTipTopFirst = findViewById(R.id.fl_firstTopContainer);//第一名拍卖提示
        mTipTopSecond = findViewById(R.id.fl_secondTopContainer);//第二
        mTipViewTopThird = findViewById(R.id.fl_thirdTopContainer);//第三


        mIvFirstHead = findViewById(R.id.iv_auctionSpeakerManager_firstPersonHead);
        mIvFirstHeadFrame = findViewById(R.id.iv_auctionSpeakerManager_firstPersonHeadFrame);
        mIvFirstTopSort = findViewById(R.id.iv_auctionSpeakerManager_topFirstSort);
        mRlFirstMicContainer = findViewById(R.id.rl_auctionSpeakerManager_micFirstContainer);
        // onClick dispatches on the view id, so each container registered here needs a matching
        // case there.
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


        //第一个麦位的动画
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

        //第二个麦位的动画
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

        //第三个麦位的动画
        otherSpeakerMicAnim(2, 0);


        // The VIP row must be bound before resetData runs, because resetData walks its children.
        vipSpeakerRootView = findViewById(R.id.vip_speaker_root_view);
        mUid = SpUtils.getString(mContext, "userId");
        // Only a FragmentActivity context yields a helper here. Otherwise requestRecordAudio tries
        // the top activity at click time.
        if (mContext instanceof FragmentActivity) {
            permissionHelper = new PermissionHelper((FragmentActivity) mContext);
        }

        // Sets all three fixed seats to the empty placeholder and clears the burst cache, so a
        // freshly built layout shows no stale levels.
        resetData();
    }


    // 请求录音权限，授权后回调
    private void requestRecordAudio(SpeakerInfo speaker, CallBack<Boolean> callBack) {
        // Ensures a permission helper exists, first from this context and else from the
        // application's top activity. If neither is a FragmentActivity, the method returns and
        // callBack is never invoked.
        if (permissionHelper == null) {
            Activity topActivity = TorvalorApplication.getTopActivity();
            if (topActivity instanceof FragmentActivity) {
                permissionHelper = new PermissionHelper((FragmentActivity) topActivity);
            }
        }
        if (permissionHelper == null) {
            return;
        }
        // If already granted, the callback runs at once and the RTC engine is not touched.
        // Otherwise it runs only from onGranted, since no denial handling is registered.
        if (permissionHelper.isGranted("android.permission.RECORD_AUDIO")) {
            if (callBack != null) {
                callBack.onCall(true);
            }
        } else {
            permissionHelper.request("android.permission.RECORD_AUDIO", PermissionScene.audio, new PermissionCallback() {
                @Override
                public void onGranted(String[] permissions) {
                    // The seat being acted on belongs to the local user, so the engine is set to
                    // client role 1 and local audio is enabled before the callback sends the mute
                    // toggle.
                    if (speaker != null && TextUtils.equals(speaker.getUid(), UserPrefs.getUid())) {
                        if (mRtcEngine != null) {
                            mRtcEngine.setClientRole(1);
                            mRtcEngine.enableLocalAudio(true);
                        }
                    }
                    if (callBack != null) {
                        callBack.onCall(true);
                    }
                }
            });
        }
    }

    /**
     * Empties the three fixed seats, resets every SeatCallback child of the VIP row with
     * reset(true, null) and drops the burst cache, so the next playAni for any uid starts its
     * animation afresh.
     */
    public void resetData() {
        resetOne(true, null);
        resetTwo(true, null);
        resetThree(true, null);
        final int childCount = vipSpeakerRootView.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View childAt = vipSpeakerRootView.getChildAt(i);
            if (childAt instanceof SeatCallback) {
                ((SeatCallback) childAt).reset(true, null);
            }
        }
        aniCacheMap.clear();
    }

    /**
     * Drops only the burst cache, leaving seat views as they are. The next refresh of each seat
     * then replays its burst effect.
     */
    public void clearCacheAni() {
        aniCacheMap.clear();
    }


    /**
     * Returns null for any id outside 1 to 8, which playAni treats as "no effect" and hides the
     * view.
     */
    private String getAniByBurstId(int burstId) {
        return resMap.get(burstId);
    }

    /**
     * The view must use ConstraintLayout params or the cast throws. Ids above 5, the animated
     * levels, get a 13 dp bottom margin, while ids 1 to 5 get 0.
     */
    private void setAniViewMargin(ImageView view, int burstId) {
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) view.getLayoutParams();
        if (burstId > 5) {
            layoutParams.bottomMargin = StringUtils.dip2Pixel(13.0F);
        } else {
            layoutParams.bottomMargin = 0;
        }
        view.setLayoutParams(layoutParams);
    }

    /**
     * Shows a seat's burst effect. With no burst or an unknown id it hides the view. If this uid
     * already had an equal or higher level it just redraws that level and refreshes the tip when
     * the total grew. Otherwise it caches the new level and plays the upgrade sequence.
     */
    private void playAni(final ImageView aniIv, final GiftRemainView aucTipView, final SpeakerInfo chatSpeaker) {
        if (chatSpeaker.getBurst() == null) {
            aniIv.setVisibility(GONE);
            return;
        }
        final BurstBean burstBean = chatSpeaker.getBurst();
        final String aniStuff = getAniByBurstId(burstBean.getId());
        if (StringUtils.isEmpty(aniStuff)) {
            aniIv.setVisibility(GONE);
            return;
        } else {
            // A cached level of 3 with an incoming 2 counts as already shown, so level 2 is drawn
            // directly with no transition. A cached 2 with an incoming 4 is not, so the transition
            // plays.
            BurstBean cachedBurst = aniCacheMap.get(chatSpeaker.getUid());
            boolean wasShown = cachedBurst != null && cachedBurst.getId() >= burstBean.getId();

            if (wasShown) {
                // File names ending in .webp are the animated levels 6 to 8 and loop forever. The
                // others are still images loaded from AppConfig.CND_BG.
                if (aniStuff.endsWith(".webp")) {
                    ImageUtils.showWebPAnimForever(aniStuff, aniIv);
                } else {
                    ImageUtils.showImg(getContext(), AppConfig.CND_BG + aniStuff, aniIv, false);
                }

                // The tip is refreshed only when the total rose. For example, a cached 500 with a
                // new 800 updates the tip and stores 800, while an equal or lower total leaves the
                // tip alone.
                if (cachedBurst.getTotalAmount() < chatSpeaker.getTotalAmount()) {
                    aucTipView.setViewData(aucGiftBean, burstBean.getRemain(), chatSpeaker.getTotalAmount());
                    cachedBurst.setTotalAmount(chatSpeaker.getTotalAmount());
                    aniCacheMap.put(chatSpeaker.getUid(), cachedBurst);
                }

                setAniViewMargin(aniIv, burstBean.getId());
                aniIv.setVisibility(VISIBLE);
                return;
            }
            // The speaker's burst is cached before any animation starts, so a refresh arriving
            // during the 3 s delay or the transition takes the wasShown path instead of starting a
            // second sequence.
            burstBean.setTotalAmount(chatSpeaker.getTotalAmount());
            aniCacheMap.put(chatSpeaker.getUid(), burstBean);
            aniIv.setVisibility(VISIBLE);

            // For levels 6 to 8, the looping animation and tip appear after 3 s on the main
            // handler. destroyAllAnim can cancel this before it runs.
            if (burstBean.getId() > 5) {
                //延迟3秒 切换动画
                MainHandler.postDelayed(new Runnable() {


                    @Override
                    public void run() {
                        setAniViewMargin(aniIv, burstBean.getId());
                        ImageUtils.showWebPAnimForever(aniStuff, aniIv);
                        aniShowAucTip(aucTipView, chatSpeaker);
                    }
                }, 3 * 1000L);
            } else {
                // For levels 1 to 5, the change animation plays once. onResult then fades the view
                // in, swaps to the level's still image and fills the tip, whether or not the
                // animation succeeded.
                setAniViewMargin(aniIv, burstBean.getId());
                ImageUtils.showWebPAnim(getContext(), ANI_CHANGE_PATH, aniIv, 1, new OnResultListener() {
                    @Override
                    public void onStartAnim() {

                    }

                    @Override
                    public void onResult(boolean success) {
                        aniShowLight(aniIv);
                        ImageUtils.showImg(getContext(), AppConfig.CND_BG + getAniByBurstId(burstBean.getId()), aniIv, false);
                        aniShowAucTip(aucTipView, chatSpeaker);
                    }
                });
            }
        }
    }

    /**
     * The speaker must carry a burst. playAni only reaches this after checking getBurst() is
     * non-null.
     */
    private void aniShowAucTip(GiftRemainView tipView, SpeakerInfo speaker) {
        BurstBean burst = speaker.getBurst();
        tipView.setViewData(aucGiftBean, burst.getRemain(), speaker.getTotalAmount());
    }

    /**
     * Must be called before tips are shown, or they receive a null gift.
     */
    public void setAucGiftBean(GiftInfo2 aucGiftBean) {
        this.aucGiftBean = aucGiftBean;
    }

    /**
     * Sets alpha to 0, then fades to 1 over 300 ms after a 500 ms delay. If the animation is
     * cancelled, alpha is forced to 1 so the view is not left invisible.
     */
    private void aniShowLight(View view) {
        view.setAlpha(0);
        view.animate().setStartDelay(500).alpha(1).setDuration(300).setInterpolator(timeInterpolator).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationCancel(Animator animation) {
                view.setAlpha(1);
            }
        }).start();
    }

    /**
     * With isNew true, the first seat shows the placeholder name and hides its head, frame, rank
     * badge, mic, top container, effect and tip, and speaker may be null. With isNew false,
     * speaker must be non-null and its name, avatar, mute icon, burst effect and gift total are
     * shown.
     */
    private void resetOne(boolean isNew, SpeakerInfo speaker) {
        if (isNew) {
            mTvFirstName.setText("虚位以待");
            mIvFirstHead.setVisibility(GONE);
            mIvFirstHeadFrame.setVisibility(GONE);
            mIvFirstTopSort.setVisibility(GONE);
            mRlFirstMicContainer.setVisibility(GONE);
            mFlFirstTopContainer.setVisibility(INVISIBLE);
            mWaveViewTopFirst.setVisibility(GONE);
            mTipTopFirst.setVisibility(GONE);
        } else {
            mIvFirstHead.setVisibility(VISIBLE);
            mIvFirstHeadFrame.setVisibility(VISIBLE);
            mFlFirstTopContainer.setVisibility(VISIBLE);
            mTvFirstName.setText(speaker.getStreamName());
            ImageUtils.showCircleImage(mContext, mIvFirstHead, speaker.getStreamAvatar(), speaker.getGender());
            mIvFirstTopSort.setVisibility(VISIBLE);
            // The mic container is shown only while the "left" label is hidden, so a leave state
            // set by leaveStatusData survives a data refresh.
            if (mTvFirstLeave.getVisibility() != VISIBLE) {
                mRlFirstMicContainer.setVisibility(VISIBLE);
            }
            mIvFirstMic.setImageResource(speaker.isSpeakerMute() ? R.mipmap.res_2feg45et : R.mipmap.res_n1eswgsc);
            playAni(mWaveViewTopFirst, mTipTopFirst, speaker);
            mTvFirstGiftCount.setText(String.valueOf(speaker.getTotalAmount()));
        }
        // These run for both branches, undoing the swap made by auctionSuccess whenever the first
        // seat is reset.
        mTvFirstGiftCount.setVisibility(VISIBLE);
        mIvFirstImage.setVisibility(VISIBLE);
        mTvFirstDc.setVisibility(GONE);
    }

    /**
     * Same steps as resetOne, for the second seat. It does not change the gift count, image or Dc
     * views' visibility.
     */
    private void resetTwo(boolean isNew, SpeakerInfo speaker) {
        if (isNew) {
            mTvSecondName.setText("虚位以待");
            mIvSecondHead.setVisibility(GONE);
            mIvSecondHeadFrame.setVisibility(GONE);
            mIvSecondTopSort.setVisibility(GONE);
            mRlSecondMicContainer.setVisibility(GONE);
            mFlSecondTopContainer.setVisibility(INVISIBLE);
            mWaveViewTopSecond.setVisibility(GONE);
            mTipTopSecond.setVisibility(GONE);
        } else {
            mTvSecondName.setText(speaker.getStreamName());
            mIvSecondHead.setVisibility(VISIBLE);
            ImageUtils.showCircleImage(mContext, mIvSecondHead, speaker.getStreamAvatar(), speaker.getGender());
            mIvSecondHeadFrame.setVisibility(VISIBLE);
            mIvSecondTopSort.setVisibility(VISIBLE);
            if (mTvSecondLeave.getVisibility() != VISIBLE) {
                mRlSecondMicContainer.setVisibility(VISIBLE);
            }
            mIvSecondMic.setImageResource(speaker.isSpeakerMute() ? R.mipmap.res_2feg45et : R.mipmap.res_n1eswgsc);
            playAni(mWaveViewTopSecond, mTipTopSecond, speaker);
            mFlSecondTopContainer.setVisibility(VISIBLE);
            mTvSecondGiftCount.setText(String.valueOf(speaker.getTotalAmount()));
        }
    }


    /**
     * Same steps as resetTwo, for the third seat.
     */
    private void resetThree(boolean isNew, SpeakerInfo speaker) {
        if (isNew) {
            mTvThirdName.setText("虚位以待");
            mIvThirdHead.setVisibility(GONE);
            mIvThirdHeadFrame.setVisibility(GONE);
            mIvThirdTopSort.setVisibility(GONE);
            mRlThirdMicContainer.setVisibility(GONE);
            mFlThirdTopContainer.setVisibility(INVISIBLE);
            mWaveViewTopThird.setVisibility(GONE);
            mTipViewTopThird.setVisibility(GONE);
        } else {
            mTvThirdName.setText(speaker.getStreamName());
            mIvThirdHead.setVisibility(VISIBLE);
            ImageUtils.showCircleImage(mContext, mIvThirdHead, speaker.getStreamAvatar(), speaker.getGender());
            mIvThirdHeadFrame.setVisibility(VISIBLE);
            mIvThirdTopSort.setVisibility(VISIBLE);
            if (mTvThirdLeave.getVisibility() != VISIBLE) {
                mRlThirdMicContainer.setVisibility(VISIBLE);
            }
            mIvThirdMic.setImageResource(speaker.isSpeakerMute() ? R.mipmap.res_2feg45et : R.mipmap.res_n1eswgsc);
            playAni(mWaveViewTopThird, mTipViewTopThird, speaker);
            mFlThirdTopContainer.setVisibility(VISIBLE);
            mTvThirdGiftCount.setText(String.valueOf(speaker.getTotalAmount()));
        }
    }

    public void updateOwnerStatus(boolean owner) {
        mOwner = owner;
    }

    public void setOwnerInfo(OwnerInfo ownerInfo) {
        this.ownerInfo = ownerInfo;
    }

    /**
     * Sets the owner flag together with the helper. updateOwnerStatus covers the flag alone.
     */
    @Deprecated
    public void bindOwnerData(boolean owner, AuctionHelper mAuctionHelper) {
        this.mOwner = owner;
        this.mAuctionHelper = mAuctionHelper;
    }

    /**
     * Rebuilds the VIP row from the list: one AuctionSpeakerSeatView per entry, indexed by list
     * position. Entries with an empty uid are reset as empty seats. Each seat gets weight 1,
     * centered, and a listener for apply and mic actions.
     */
    public void enterRoom(ArrayList<SpeakerInfo> list) {
        vipSpeakerRootView.removeAllViews();
        for (int i = 0; i < list.size(); i++) {
            SpeakerInfo speaker = list.get(i);
            AuctionSpeakerSeatView seatView = new AuctionSpeakerSeatView(getContext());
            seatView.setIndex(i);
            seatView.setChatSpeaker(speaker);
            final boolean empty = StringUtils.isEmpty(speaker.getUid());
            seatView.reset(empty, speaker);
            LinearLayout.LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.weight = 1;
            params.gravity = Gravity.CENTER;
            seatView.setAucVipSpeakerInter(new AuctionSpeakerSeatView.AucVipSpeakerInterf() {
                @Override
                public void applyUpSeat(int index) {
                    Context context = getContext();
                    if (context instanceof SpeakerSeatView) {
                        ((SpeakerSeatView) context).showInviteApplyCondition(true, index);
                    }
                }

                @Override
                public void micAction(SpeakerInfo speakerInfo, int index) {
                    if (speakerInfo == null) {
                        return;
                    }
                    if (TextUtils.equals(speakerInfo.getUid(), mUid) || mOwner) {
                        AuctionSocketApi.muteSeatVip(speakerInfo.getUid(), !speakerInfo.isSpeakerMute());
                    }
                }
            });
            vipSpeakerRootView.addView(seatView, params);

        }

    }

    public void bindRtcEngine(RtcEngine rtcEngine) {
        mRtcEngine = rtcEngine;
    }

    /**
     * Updates only a fixed seat's mute icon and stored speaker. Ranks 3, 4 and 5 map to the first,
     * second and third seats, and other values are ignored. For example, rank 4 with an empty uid
     * leaves the icon unchanged but still replaces mChatRankTwo.
     */
    public void setSpeakerMuteUIChange(int selfRank, SpeakerInfo speakerInfo) {
        switch (selfRank) {
            case 3:
                if (StringUtils.isNotEmpty(speakerInfo.getUid())) {
                    mIvFirstMic.setImageResource(speakerInfo.isSpeakerMute() ? R.mipmap.res_2feg45et : R.mipmap.res_n1eswgsc);
                }
                mChatRankOne = speakerInfo;
                break;

            case 4:
                if (StringUtils.isNotEmpty(speakerInfo.getUid())) {
                    mIvSecondMic.setImageResource(speakerInfo.isSpeakerMute() ? R.mipmap.res_2feg45et : R.mipmap.res_n1eswgsc);
                }
                mChatRankTwo = speakerInfo;
                break;
            case 5:
                if (StringUtils.isNotEmpty(speakerInfo.getUid())) {
                    mIvThirdMic.setImageResource(speakerInfo.isSpeakerMute() ? R.mipmap.res_2feg45et : R.mipmap.res_n1eswgsc);
                }
                mChatRankThree = speakerInfo;
                break;
        }

    }

    /**
     * Fully redraws the fixed seat for rank 3, 4 or 5. An empty uid turns it into the placeholder.
     * The speaker is stored after the redraw so later clicks act on it.
     */
    public void setSpeakerUIChange(int selfRank, SpeakerInfo speakerInfo) {
        switch (selfRank) {
            case 3:
                resetOne(StringUtils.isEmpty(speakerInfo.getUid()), speakerInfo);
                mChatRankOne = speakerInfo;
                break;

            case 4:
                resetTwo(StringUtils.isEmpty(speakerInfo.getUid()), speakerInfo);
                mChatRankTwo = speakerInfo;
                break;
            case 5:
                resetThree(StringUtils.isEmpty(speakerInfo.getUid()), speakerInfo);
                mChatRankThree = speakerInfo;
                break;
        }

    }

    /**
     * List position i is passed as the VIP child index, so the list must follow the order used in
     * enterRoom.
     */
    public void updateVipViewStatus(ArrayList<SpeakerInfo> arrayList) {
        for (int i = 0; i < arrayList.size(); i++) {
            updateVipUiChange(i, arrayList.get(i));
        }
    }

    /**
     * Ranks past the last child are ignored. For example, with 4 VIP seats rank 4 returns at once.
     * A matching seat is reset as empty when the uid is empty.
     */
    public void updateVipUiChange(int selfRank, SpeakerInfo speakerInfo) {
        final int childCount = vipSpeakerRootView.getChildCount();
        if (selfRank > childCount - 1) {
            return;
        }
        final View childAt = vipSpeakerRootView.getChildAt(selfRank);
        if (childAt instanceof SeatCallback) {
            ((SeatCallback) childAt).reset(StringUtils.isEmpty(speakerInfo.getUid()), speakerInfo);
        }
    }


    /**
     * True only when both speaker and ownerInfo exist and their uids match.
     */
    private boolean isSelfOwner(SpeakerInfo speaker) {
        if (speaker == null || ownerInfo == null || !TextUtils.equals(ownerInfo.getUid(), speaker.getUid())) {
            return false;
        }
        return true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_auctionSpeakerManager_firstGiftContainer:
                if (mChatRankOne != null && StringUtils.isNotEmpty(mChatRankOne.getUid())) {
                    EventBus.getDefault().post(new EventMessage(EventMessage.EVENT_SEND_GIFT_OWNER, 1L, 3L));
                } else {
                    ToastUtil.show("送出拍卖礼物即可上麦");
                }
                break;
            case R.id.rl_auctionSpeakerManager_micFirstContainer:
                if (mChatRankOne == null) {
                    return;
                }
                if (StringUtils.isNotEmpty(mChatRankOne.getUid())) {
                    if (!mOwner) {
                        //普通用户 更改静音状态
                        if (mUid.equals(mChatRankOne.getUid())) {
                            if (isSelfOwner(mChatRankOne)) {
                                AuctionSocketApi.muteSeatVip(mChatRankOne.getUid(), !mChatRankOne.isSpeakerMute());
                            } else {
                                requestRecordAudio(mChatRankOne, new CallBack<Boolean>() {
                                    @Override
                                    public void onCall(Boolean aBoolean) {
                                        // The field is read when the callback runs, so it acts on
                                        // whichever speaker holds the first seat after the
                                        // permission dialog closes.
                                        AuctionSocketApi.muteSeatVip(mChatRankOne.getUid(), !mChatRankOne.isSpeakerMute());
                                    }
                                });
                            }

                        }
                    } else {
                        if (isSelfOwner(mChatRankOne)) {
                            AuctionSocketApi.muteSeatVip(mChatRankOne.getUid(), !mChatRankOne.isSpeakerMute());
                        } else {
                            requestRecordAudio(mChatRankOne, new CallBack<Boolean>() {
                                @Override
                                public void onCall(Boolean aBoolean) {
                                    AuctionSocketApi.muteSeatVip(mChatRankOne.getUid(), !mChatRankOne.isSpeakerMute());
                                }
                            });
                        }
                    }
                }
                break;
            case R.id.rl_auctionSpeakerManager_secondGiftContainer:
                if (mChatRankTwo != null && StringUtils.isNotEmpty(mChatRankTwo.getUid())) {
                    EventBus.getDefault().post(new EventMessage(EventMessage.EVENT_SEND_GIFT_OWNER, 1L, 4L));
                } else {
                    ToastUtil.show("送出拍卖礼物即可上麦");
                }
                break;
            case R.id.rl_auctionSpeakerManager_micSecondContainer:
                if (mChatRankTwo == null) {
                    return;
                }
                if (StringUtils.isNotEmpty(mChatRankTwo.getUid())) {
                    if (!mOwner) {
                        //普通用户 更改静音状态
                        if (mUid.equals(mChatRankTwo.getUid())) {
                            if (isSelfOwner(mChatRankTwo)) {
                                AuctionSocketApi.muteSeatVip(mChatRankTwo.getUid(), !mChatRankTwo.isSpeakerMute());
                            } else {
                                requestRecordAudio(mChatRankTwo, new CallBack<Boolean>() {
                                    @Override
                                    public void onCall(Boolean aBoolean) {
                                        AuctionSocketApi.muteSeatVip(mChatRankTwo.getUid(), !mChatRankTwo.isSpeakerMute());
                                    }
                                });
                            }

                        }
                    } else {
                        if (isSelfOwner(mChatRankTwo)) {
                            AuctionSocketApi.muteSeatVip(mChatRankTwo.getUid(), !mChatRankTwo.isSpeakerMute());
                        } else {
                            requestRecordAudio(mChatRankTwo, new CallBack<Boolean>() {
                                @Override
                                public void onCall(Boolean aBoolean) {
                                    AuctionSocketApi.muteSeatVip(mChatRankTwo.getUid(), !mChatRankTwo.isSpeakerMute());
                                }
                            });
                        }
                    }
                }
                break;
            case R.id.rl_auctionSpeakerManager_thirdGiftContainer:
                if (mChatRankThree != null && StringUtils.isNotEmpty(mChatRankThree.getUid())) {
                    EventBus.getDefault().post(new EventMessage(EventMessage.EVENT_SEND_GIFT_OWNER, 1L, 5L));
                } else {
                    ToastUtil.show("送出拍卖礼物即可上麦");
                }
                break;
            case R.id.rl_auctionSpeakerManager_micthirdContainer:
                if (mChatRankThree == null) {
                    return;
                }
                if (StringUtils.isNotEmpty(mChatRankThree.getUid())) {
                    if (!mOwner) {
                        //普通用户 更改静音状态
                        if (mUid.equals(mChatRankThree.getUid())) {
                            if (isSelfOwner(mChatRankThree)) {
                                AuctionSocketApi.muteSeatVip(mChatRankThree.getUid(), !mChatRankThree.isSpeakerMute());
                            } else {
                                requestRecordAudio(mChatRankThree, new CallBack<Boolean>() {
                                    @Override
                                    public void onCall(Boolean aBoolean) {
                                        AuctionSocketApi.muteSeatVip(mChatRankThree.getUid(), !mChatRankThree.isSpeakerMute());
                                    }
                                });
                            }

                        }
                    } else {
                        if (isSelfOwner(mChatRankThree)) {
                            AuctionSocketApi.muteSeatVip(mChatRankThree.getUid(), !mChatRankThree.isSpeakerMute());
                        } else {
                            requestRecordAudio(mChatRankThree, new CallBack<Boolean>() {
                                @Override
                                public void onCall(Boolean aBoolean) {
                                    AuctionSocketApi.muteSeatVip(mChatRankThree.getUid(), !mChatRankThree.isSpeakerMute());
                                }
                            });
                        }
                    }
                }
                break;
        }
    }

    /**
     * Replaces the first seat's gift count and image with the Dc label. The next resetOne restores
     * them.
     */
    public void auctionSuccess() {
        mTvFirstGiftCount.setVisibility(GONE);
        mIvFirstImage.setVisibility(GONE);
        mTvFirstDc.setVisibility(VISIBLE);
    }

    /**
     * Hides all three "left" labels. It does not make the mic containers visible again.
     */
    public void leaveStatusData() {
        mTvFirstLeave.setVisibility(GONE);
        mTvSecondLeave.setVisibility(GONE);
        mTvThirdLeave.setVisibility(GONE);
    }

    /**
     * Clears the leave indicator on every SeatCallback in the VIP row.
     */
    public void leaveVipStatusData() {
        final int childCount = vipSpeakerRootView.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View childAt = vipSpeakerRootView.getChildAt(i);
            if (childAt instanceof SeatCallback) {
                ((SeatCallback) childAt).leaveStatusGone();
            }
        }
    }

    public void leaveVipStatusData(List<String> uids) {
    }

    /**
     * A null array means silence: each fixed seat's mic icon returns to its mute-state image and
     * every VIP seat's animation is set to 0. Otherwise, each non-null entry updates the VIP seat
     * whose uid matches, and entry uid 0 is mapped to the local user's id from UserPrefs.
     */
    public void onAudioVolumeIndication(IRtcEngineEventHandler.AudioVolumeInfo[] speakers) {
        String localUid = "";
        int volume = 0;
        if (speakers == null) {
            for (int i = 0; i < 3; i++) {
                otherSpeakerMicAnim(i, volume);
            }
            updateVipSpeakerVolume(null, volume, true);
        } else {
            localUid = UserPrefs.getUid();
            for (int i = 0; i < speakers.length; i++) {
                IRtcEngineEventHandler.AudioVolumeInfo volumeInfo = speakers[i];
                if (volumeInfo == null) {
                    continue;
                }
                volume = volumeInfo.volume;
                if (volumeInfo.uid == 0) {
                    updateVipSpeakerVolume(localUid, volume, false);
                } else {
                    updateVipSpeakerVolume(String.valueOf(volumeInfo.uid), volume, false);
                }
            }
        }
    }


    /**
     * With isClear, every VIP seat's animation is set to 0 and uid is ignored. Otherwise, only
     * seats whose getUid() equals uid get the volume, so an uid with no seat changes nothing.
     */
    private void updateVipSpeakerVolume(String uid, int volume, boolean isClear) {
        final int childCount = vipSpeakerRootView.getChildCount();
        for (int vipIndex = 0; vipIndex < childCount; vipIndex++) {
            View seatView = vipSpeakerRootView.getChildAt(vipIndex);
            if (seatView instanceof SeatCallback) {
                if (isClear) {
                    ((SeatCallback) seatView).updateSpeakerMicAnim(0);
                } else if (TextUtils.equals(uid, ((SeatCallback) seatView).getUid())) {
                    ((SeatCallback) seatView).updateSpeakerMicAnim(volume);
                }
            }
        }
    }

    public SpeakerInfo getChatRankOne() {
        return mChatRankOne;
    }

    /**
     * list gives the first three seats' users in order, and stringList the uids currently present.
     * If either is empty, all "left" labels are hidden. For each seat with a uid, presence shows
     * the mic container and absence shows the label instead. For example, a seat 0 uid missing
     * from stringList hides the first mic and shows the first "left" label. Entries past index 2
     * only build objects.
     */
    public void leaveStatusData(List<UserInfoBean> list, List<String> stringList) {
        if (CommonHelper.isEmpty(stringList) || CommonHelper.isEmpty(list)) {
            leaveStatusData();
            return;
        }
        //判断麦上人是否在内
        for (int i = 0; i < list.size(); i++) {
            SpeakerInfo speaker = new SpeakerInfo();
            UserInfoBean user = list.get(i);

            speaker.setAge(user.getAge());
            speaker.setGender(user.getGender());
            speaker.setLocation(user.getLocation());
            speaker.setStreamAvatar(user.getAvatar());
            speaker.setUid(user.getUid());
            // The stream id is formed by appending "qqs" to the user's uid.
            speaker.setStreamId(user.getUid() + "qqs");
            speaker.setStreamName(user.getNickName());
            speaker.setTotalAmount(user.getTotalAmount());
            speaker.setVideoStatus(user.getVideoStatus());
            speaker.setSpeakerMute(user.isMute());
            //麦上有人离开的图标显示
            switch (i) {
                case 0:
                    // The built speaker fills the seat only when the seat holds no speaker or one
                    // with an empty uid, so data from the setters takes precedence.
                    if (mChatRankOne == null || StringUtils.isEmpty(mChatRankOne.getUid())) {
                        mChatRankOne = speaker;
                    }
                    if (StringUtils.isNotEmpty(speaker.getUid())) {
                        if (stringList.contains(speaker.getUid())) {
                            mRlFirstMicContainer.setVisibility(VISIBLE);
                            mTvFirstLeave.setVisibility(GONE);
                        } else {
                            mRlFirstMicContainer.setVisibility(GONE);
                            mTvFirstLeave.setVisibility(VISIBLE);
                        }
                    } else {
                        mTvFirstLeave.setVisibility(GONE);
                    }
                    break;
                case 1:
                    if (mChatRankTwo == null || StringUtils.isEmpty(mChatRankTwo.getUid())) {
                        mChatRankTwo = speaker;
                    }
                    if (StringUtils.isNotEmpty(speaker.getUid())) {
                        if (stringList.contains(speaker.getUid())) {
                            mTvSecondLeave.setVisibility(GONE);
                            mRlSecondMicContainer.setVisibility(VISIBLE);
                        } else {
                            mTvSecondLeave.setVisibility(VISIBLE);
                            mRlSecondMicContainer.setVisibility(GONE);
                        }
                    } else {
                        mTvSecondLeave.setVisibility(GONE);
                    }
                    break;
                case 2:
                    if (mChatRankThree == null || StringUtils.isEmpty(mChatRankThree.getUid())) {
                        mChatRankThree = speaker;
                    }
                    if (StringUtils.isNotEmpty(speaker.getUid())) {
                        if (stringList.contains(speaker.getUid())) {
                            mTvThirdLeave.setVisibility(GONE);
                            mRlThirdMicContainer.setVisibility(VISIBLE);
                        } else {
                            mTvThirdLeave.setVisibility(VISIBLE);
                            mRlThirdMicContainer.setVisibility(GONE);
                        }
                    } else {
                        mTvThirdLeave.setVisibility(GONE);
                    }
                    break;
            }

        }

    }

    /**
     * 其他3个麦位的动画(非vip位)
     *
     * @param index       麦位序号
     * @param volume 音量
     */
    public void otherSpeakerMicAnim(int index, int volume) {
        //其他麦位 更改麦状态和动画
        switch (index) {
            // A volume above 10 swaps the mic icon for the animated GIF. At 10 or below, the icon
            // returns to the image for the seat's mute state, or is left as is if the seat has no
            // speaker yet. For example, 11 animates and 10 does not.
            case 0:
                if (volume > 10) {
                    ImageLoadUtils.loadGif(mIvFirstMic, R.drawable.res_8qy1pclj);
                } else {
                    if (mChatRankOne != null) {
                        mIvFirstMic.setImageResource(mChatRankOne.isSpeakerMute() ? R.mipmap.res_2feg45et : R.mipmap.res_n1eswgsc);
                    }
                }
                break;
            case 1:
                if (volume > 10) {
                    ImageLoadUtils.loadGif(mIvSecondMic, R.drawable.res_8qy1pclj);
                } else {
                    if (mChatRankTwo != null) {
                        mIvSecondMic.setImageResource(mChatRankTwo.isSpeakerMute() ? R.mipmap.res_2feg45et : R.mipmap.res_n1eswgsc);
                    }
                }
                break;
            case 2:
                if (volume > 10) {
                    ImageLoadUtils.loadGif(mIvThirdMic, R.drawable.res_8qy1pclj);
                } else {
                    if (mChatRankThree != null) {
                        mIvThirdMic.setImageResource(mChatRankThree.isSpeakerMute() ? R.mipmap.res_2feg45et : R.mipmap.res_n1eswgsc);
                    }
                }
                break;
        }

    }

    /**
     * Removes every pending callback and message on the handler from MainHandler.getHandler(),
     * including the delayed level 6 to 8 effects from playAni. Any other callback posted to that
     * handler is removed too.
     */
    public void destroyAllAnim() {
        MainHandler.getHandler().removeCallbacksAndMessages(null);
    }

    /**
     * Single-method callback used by requestRecordAudio to run the mute toggle once permission is
     * available.
     */
    private interface CallBack<T> {
        void onCall(T var);
    }
}
