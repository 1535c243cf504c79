/*
 * Shows one broadcast banner at a time from a single inflated layout that holds six alternative
 * containers. A caller passes a QrItem and a type code to updateView. It makes exactly one
 * container visible, fills it and builds a translationX animator. It then returns a display time
 * in milliseconds, or 0 to say the item is not shown. initAnimation hands out the animator that
 * the latest accepted updateView call built, so updateView must run first. Red-packet taps post
 * delayed messages to mLifeHandler, which opens a room entry screen for the item's room.
 */
package cn.torvalor.views;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.LifecycleOwner;

import cl.app.utils.LifeHandler;
import cl.app.utils.MoneyUtils;
import cl.app.utils.ScreenUtils;
import cl.app.utils.SpUtils;
import cl.app.utils.StringUtils;

import cn.torvalor.MarqueeTextView;
import cn.torvalor.bean.QrItem;
import cn.torvalor.module.broadcast.BroadcastOverlayView;
import cn.torvalor.module.part2.activity.RoomEntryActivity;
import cn.torvalor.module.part2.activity.VoiceRoomActivity3;
import cn.torvalor.module.part2.activity.RoomOwnerEntryActivity;
import cn.torvalor.module.part2.activity.AngelRoomActivity;
import cn.torvalor.module.part3.activity.InviteCashActivity;
import cn.torvalor.utils.AppConfig;
import cn.torvalor.utils.ImageUtils;

import com.ixvafen.qianshou.R;

import org.libpag.PAGView;

/**
 * Overlay banner that answers the BroadcastOverlayView init* hooks with fixed sizes and margins.
 * The animator it returns is rebuilt on every updateView call.
 */
public class WorldBroadcastView extends BroadcastOverlayView {
    private LinearLayout mLlTypeOne;
    private LinearLayout mLlTypeTwo;
    private View partLayout;
    private ImageView ivSenderAvatar;
    private ImageView ivReceiverAvatar;
    private TextView tvSenderName;
    private TextView tvReceiverName;
    private TextView mTvContent;
    private ConstraintLayout mLlTypeGuardCon;
    private ConstraintLayout mLlTypeConfessionCoronate;
    private LinearLayout mLlItemQr1Container;

    private RelativeLayout mLlRedPacketContainer;
    private ImageView mIvRedPacketQiang;
    private TextView mTvRedPacketContent;
    private TextView mTvRedPacketCount;

    private ImageView mIvGuardBg;
    private ImageView mIvGuardBig;
    private ImageView mIvGuardSmall;
    private MarqueeTextView mTvGuardContent;
    private ImageView mIvConfessionBg;
    private ImageView mIvConfessionBig;
    private ImageView mIvConfessionSmall;
    private MarqueeTextView mTvConfessionContent;

    private ConstraintLayout mllTypeAngelCoronate;
    private ImageView mIvAngelCoronateAngel;
    private ImageView mIvAngelCoronateTop;
    private ImageView mIvAngelCoronateBg;
    private TextView mTvAngelCoronateContent;
    private Context mContext;
    // 延迟进入房间：1 普通房间，2 类型5房间
    private LifeHandler mLifeHandler = new LifeHandler(new Handler.Callback() {
        // The lifecycle owner given with this callback comes from getContext(). That works because
        // field initializers run after the superclass constructor has stored the context. A
        // context that is not a LifecycleOwner passes null.
        @Override
        public boolean handleMessage(Message msg) {
            // Code 1 is posted by the red-packet button for room type 1 and code 2 for room type
            // 5. In both cases the boolean flag is true only when the saved "userId" equals the
            // item's rid.
            if (msg.what == 1) {
                QrItem item = (QrItem) msg.obj;
                if (SpUtils.getString(mContext, "userId").equals(item.getRid())) {
                    RoomEntryActivity.startActivity(mContext, item.getRid(), String.valueOf(item.getRoomType()), true, false);
                } else {
                    RoomEntryActivity.startActivity(mContext, item.getRid(), String.valueOf(item.getRoomType()), false, false);
                }
            } else if (msg.what == 2) {
                QrItem item = (QrItem) msg.obj;
                if (SpUtils.getString(mContext, "userId").equals(item.getRid())) {
                    RoomOwnerEntryActivity.startActivity(mContext, item.getRid(), String.valueOf(item.getRoomType()), true);
                } else {
                    RoomOwnerEntryActivity.startActivity(mContext, item.getRid(), String.valueOf(item.getRoomType()), false);
                }
            }
            // Returning false from a Handler.Callback lets the Handler's own handleMessage run
            // after this one.
            return false;
        }
    }, getContext() instanceof LifecycleOwner ? (LifecycleOwner) getContext() : null);
    /**
     * Null until the first accepted updateView call, then replaced on each one. clearAnimator
     * cancels it and initAnimation returns it.
     */
    private ObjectAnimator animator;
    /**
     * Display width in pixels, read once in initView and 0 if no WindowManager is found. Every
     * animator starts at windowWidth and ends at -windowWidth.
     */
    private int windowWidth;

    public WorldBroadcastView(Context context) {
        super(context);
        // mContext must be set before initView, which uses it for the window service and the
        // inflater; the same holds in the other two constructors.
        this.mContext = context;
        initView();
    }

    public WorldBroadcastView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        initView();
    }

    public WorldBroadcastView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        initView();
    }

    /**
     * Inflates one layout containing every banner variant and adds it as this view's only child.
     * updateView then only toggles visibility and content, and never inflates again.
     */
    private void initView() {
        WindowManager windowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        if (windowManager != null) {
            // The width is captured once here, so the animators keep using this value even if the
            // display width changes later.
            windowManager.getDefaultDisplay().getMetrics(displayMetrics);
            windowWidth = displayMetrics.widthPixels;
        }

        partLayout = LayoutInflater.from(mContext).inflate(R.layout.layout_c9zgg3, null);
        ivSenderAvatar = partLayout.findViewById(R.id.iv1);
        ivReceiverAvatar = partLayout.findViewById(R.id.iv2);
        tvSenderName = partLayout.findViewById(R.id.tv1);
        tvReceiverName = partLayout.findViewById(R.id.tv2);
        mLlItemQr1Container = partLayout.findViewById(R.id.ll_itemQr1_container);
        mLlTypeOne = partLayout.findViewById(R.id.ll_type_one);
        mLlTypeTwo = partLayout.findViewById(R.id.ll_type_other);
        mTvContent = partLayout.findViewById(R.id.tv_typeOther_content);

        mLlRedPacketContainer = partLayout.findViewById(R.id.ll_type_redPacket);
        mIvRedPacketQiang = partLayout.findViewById(R.id.iv_redPacketType_qiang);
        mTvRedPacketContent = partLayout.findViewById(R.id.tv_redPacketType_content);
        mTvRedPacketCount = partLayout.findViewById(R.id.tv_redPacketType_count);
        //守护
        mLlTypeGuardCon = partLayout.findViewById(R.id.ll_type_guard_con);
        mIvGuardBig = partLayout.findViewById(R.id.iv_guard_big);
        mIvGuardSmall = partLayout.findViewById(R.id.iv_guard_small);
        mIvGuardBg = partLayout.findViewById(R.id.iv_guard_bg);
        mTvGuardContent = partLayout.findViewById(R.id.tv_guard_content);
        //守护天使
        mllTypeAngelCoronate = partLayout.findViewById(R.id.ll_type_angel_coronate);
        mIvAngelCoronateAngel = partLayout.findViewById(R.id.iv_angel_coronate_angel);
        mIvAngelCoronateTop = partLayout.findViewById(R.id.iv_angel_coronate_top);
        mIvAngelCoronateBg = partLayout.findViewById(R.id.iv_angel_coronate_bg);
        mTvAngelCoronateContent = partLayout.findViewById(R.id.tv_angel_coronate_content);
        //表白
        mLlTypeConfessionCoronate = partLayout.findViewById(R.id.ll_type_confession_coronate);
        mIvConfessionBig = partLayout.findViewById(R.id.iv_confession_big);
        mIvConfessionSmall = partLayout.findViewById(R.id.iv_confession_small);
        mIvConfessionBg = partLayout.findViewById(R.id.iv_confession_bg);
        mTvConfessionContent = partLayout.findViewById(R.id.tv_confession_content);
        addView(partLayout);
    }

    /**
     * @return 展示时长（毫秒），0表示不展示
     */
    public int updateView(QrItem item, int type) {
        // Display time in milliseconds. Types 1, 99999 and 5 get 4000, and every type 0 variant
        // gets 7000. Type 1 with no avatars and any other type code return 0 early, before
        // anything is made visible or the animator is replaced.
        int time;
        if (type == 1) {
            // Type 1 is rejected only when both avatars are empty. If just one is present, the
            // missing one gets a gender-based default image further down.
            if (StringUtils.isEmpty(item.getAvatar()) && StringUtils.isEmpty(item.getReceiverAvatar())) {
                return 0;
            } else {
                mLlTypeTwo.setVisibility(View.GONE);
                mLlTypeOne.setVisibility(View.VISIBLE);
                mLlRedPacketContainer.setVisibility(View.GONE);
                mLlTypeGuardCon.setVisibility(View.GONE);
                mLlTypeConfessionCoronate.setVisibility(View.GONE);
                mllTypeAngelCoronate.setVisibility(View.GONE);
                time = 4000;
            }
        } else {
            // This first phase picks the visible container. Each branch sets every container
            // explicitly because the same views are reused across calls. A container shown for the
            // previous item would otherwise stay visible.
            if (type == 99999) {//红包
                mLlTypeTwo.setVisibility(View.GONE);
                mLlTypeOne.setVisibility(View.GONE);
                mLlTypeGuardCon.setVisibility(View.GONE);
                mllTypeAngelCoronate.setVisibility(View.GONE);
                mLlTypeConfessionCoronate.setVisibility(View.GONE);
                mLlRedPacketContainer.setVisibility(View.VISIBLE);
                time = 4000;
            } else if (type == 5) {
                // Type 5 always uses this fixed background. The type 0 branches below overwrite it
                // per onWorldType, and an unlisted onWorldType keeps whatever background an
                // earlier call left on mLlTypeTwo.
                mLlTypeTwo.setBackgroundResource(R.mipmap.res_2fwoa4wi);
                mLlTypeTwo.setVisibility(View.VISIBLE);
                mLlTypeOne.setVisibility(View.GONE);
                mLlRedPacketContainer.setVisibility(View.GONE);
                mLlTypeGuardCon.setVisibility(View.GONE);
                mllTypeAngelCoronate.setVisibility(View.GONE);
                mLlTypeConfessionCoronate.setVisibility(View.GONE);
                time = 4000;
            } else if (type == 0) {
                mLlTypeTwo.setVisibility(View.VISIBLE);
                mLlTypeOne.setVisibility(View.GONE);
                mLlRedPacketContainer.setVisibility(View.GONE);
                mLlTypeGuardCon.setVisibility(View.GONE);
                mllTypeAngelCoronate.setVisibility(View.GONE);
                mLlTypeConfessionCoronate.setVisibility(View.GONE);

                // Type 0 dispatches on onWorldType. The first six values pick bundled backgrounds,
                // and the two activityUnify values load a remote image at AppConfig.CND_BG plus
                // getImg(). The last three switch to their own dedicated containers instead of
                // mLlTypeTwo.
                if ("more1000".equals(item.getOnWorldType())) {
                    mLlTypeTwo.setBackgroundResource(R.mipmap.res_0aej4dvb);
                } else if ("giftWithYou".equals(item.getOnWorldType())) {
                    mLlTypeTwo.setBackgroundResource(R.mipmap.res_95oxryrm);
                } else if ("giftNewYear".equals(item.getOnWorldType())) {
                    mLlTypeTwo.setBackgroundResource(R.mipmap.res_4osowdp7);
                } else if ("2021NewYear".equals(item.getOnWorldType())) {
                    mLlTypeTwo.setBackgroundResource(R.mipmap.res_is0s7cjt);
                } else if ("goddess".equals(item.getOnWorldType())) {
                    mLlTypeTwo.setBackgroundResource(R.mipmap.res_ruh8i0zw);
                } else if("tomb".equals(item.getOnWorldType())){
                    mLlTypeTwo.setBackgroundResource(R.mipmap.res_0ae46ou1);
                }else if ("activityUnify".equals(item.getOnWorldType())) {
                    ImageUtils.setImageBackGround(mContext, AppConfig.CND_BG + item.getImg(), mLlTypeTwo);
                }else if ("activityUnifyNew".equals(item.getOnWorldType())) {
                    ImageUtils.setImageBackGround(mContext, AppConfig.CND_BG + item.getImg(), mLlTypeTwo);
                }else if ("angelBroadCast".equals(item.getOnWorldType())){
                    mLlTypeTwo.setVisibility(View.GONE);
                    mLlTypeOne.setVisibility(View.GONE);
                    mllTypeAngelCoronate.setVisibility(View.VISIBLE);
                    mLlRedPacketContainer.setVisibility(View.GONE);
                    mLlTypeGuardCon.setVisibility(View.GONE);
                    mLlTypeConfessionCoronate.setVisibility(View.GONE);
                    ImageUtils.setImageBackGround(mContext, "", mllTypeAngelCoronate);
                }else if ("guardChange".equals(item.getOnWorldType())){
                    mLlTypeTwo.setVisibility(View.GONE);
                    mLlTypeOne.setVisibility(View.GONE);
                    mllTypeAngelCoronate.setVisibility(View.GONE);
                    mLlRedPacketContainer.setVisibility(View.GONE);
                    mLlTypeGuardCon.setVisibility(View.VISIBLE);
                    mLlTypeConfessionCoronate.setVisibility(View.GONE);
                    // The guard background is drawn on the mIvGuardBg image, not on the container
                    // itself.
                    ImageUtils.setImageBackGround(mContext, AppConfig.CND_BG + item.getImg(), mIvGuardBg);
                }else if ("confess".equals(item.getOnWorldType())){
                    mLlTypeTwo.setVisibility(View.GONE);
                    mLlTypeOne.setVisibility(View.GONE);
                    mllTypeAngelCoronate.setVisibility(View.GONE);
                    mLlRedPacketContainer.setVisibility(View.GONE);
                    mLlTypeConfessionCoronate.setVisibility(View.VISIBLE);
                    mLlTypeGuardCon.setVisibility(View.GONE);
                    ImageUtils.setImageBackGround(mContext, AppConfig.CND_BG + item.getImg(), mIvConfessionBg);
                }
                // Special variants such as angelBroadCast, guardChange and confess also fall
                // through to this 7000 ms.
                time = 7000;
            } else {
                return 0;
            }
        }
        // The second phase fills the chosen container. These three onWorldType cases are tested by
        // onWorldType alone, build their own animator and return early. They never reach the
        // shared click listener that is set on mLlTypeTwo further down.
        if("angelBroadCast".equals(item.getOnWorldType())){
            // Twelve values give eleven equal keyframe intervals in animated fraction. The first
            // interval slides from windowWidth to 0, nine hold at 0, and the last slides to
            // -windowWidth. At 7000 ms each interval is about 636 ms before the interpolator
            // shapes it. The animator is only built here, not started.
            animator = ObjectAnimator.ofFloat(this, "translationX", windowWidth, 0, 0,
                    0f, 0f, 0, 0, 0, 0, 0, 0, -windowWidth);
            animator.setDuration(time);
            setVisibility(View.VISIBLE);
            ImageUtils.showCircleImage(mContext,mIvAngelCoronateAngel, item.getAngelAvatar(), item.getAngelGender());
            ImageUtils.showCircleImage(mContext,mIvAngelCoronateTop, item.getTopAvatar(), item.getTopGender());
            ImageUtils.showImg(mContext, AppConfig.CND_BG + item.getImg(), mIvAngelCoronateBg);
            String mSpot="";
            // Angel levels 2 to 7 each choose a tier wording. Any other level leaves mSpot empty,
            // so the text below is not updated and the previous banner's text remains.
            switch (item.getAngelLevel()){
                case 2:
                    mSpot=String.format("恭喜%s成为%s的银色贵族守护",item.getTopNickName(),item.getAngelNickName());
                    break;
                case 3:
                    mSpot=String.format("恭喜%s成为%s的金色天使守护",item.getTopNickName(),item.getAngelNickName());
                    break;
                case 4:
                    mSpot=String.format("恭喜%s成为%s的炫彩至尊守护",item.getTopNickName(),item.getAngelNickName());
                    break;
                case 5:
                    mSpot=String.format("恭喜%s成为%s的超凡荣誉守护",item.getTopNickName(),item.getAngelNickName());
                    break;
                case 6:
                    mSpot=String.format("恭喜%s成为%s的传奇荣耀守护",item.getTopNickName(),item.getAngelNickName());
                    break;
                case 7:
                    mSpot=String.format("恭喜%s成为%s的乾坤帝皇守护",item.getTopNickName(),item.getAngelNickName());
                    break;
                default:
                    break;
            }
            // Selection is what lets a TextView with marquee ellipsizing scroll its text.
            mTvAngelCoronateContent.setSelected(true);
            if (!TextUtils.isEmpty(mSpot) && StringUtils.isNotEmpty(item.getAngelNickName()) && StringUtils.isNotEmpty(item.getTopNickName())) {
                // indexOf finds the top name and lastIndexOf finds the angel name, so identical
                // names still get two separate spans. Example: top "Ann" and angel "Bo" give
                // "恭喜Ann成为Bo的银色贵族守护", with yellow on [2,5) and [7,9).
                int start_1 = mSpot.indexOf(item.getTopNickName());
                int end_1 = mSpot.lastIndexOf(item.getAngelNickName());
                SpannableStringBuilder builder = new SpannableStringBuilder(mSpot);
                ForegroundColorSpan blueSpan = new ForegroundColorSpan(Color.YELLOW);
                builder.setSpan(blueSpan, start_1, start_1 + item.getTopNickName().length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                ForegroundColorSpan blueSpan1 = new ForegroundColorSpan(Color.YELLOW);
                builder.setSpan(blueSpan1, end_1, end_1 + item.getAngelNickName().length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                mTvAngelCoronateContent.setText(builder);
            }
            return time;
        }else if("guardChange".equals(item.getOnWorldType())) {
            animator = ObjectAnimator.ofFloat(this, "translationX", windowWidth, 0, 0,
                    0f, 0f, 0, 0, 0, 0, 0, 0, -windowWidth);
            animator.setDuration(time);
            setVisibility(View.VISIBLE);
            // The big avatar shows the sender (getAvatar, getGender) and the small one shows the
            // receiver.
            ImageUtils.showCircleImage(mContext,mIvGuardBig, item.getAvatar(), item.getGender());
            ImageUtils.showCircleImage(mContext,mIvGuardSmall, item.getReceiverAvatar(), item.getReceiverGender());
            String mSpot=String.format("恭喜%s成为%s的守护",item.getNickName(),item.getReceiverName());
            mTvGuardContent.setSelected(true);
            // The message is formatted before this check, but it is shown only when both names are
            // non-empty. Otherwise the view keeps its earlier text.
            if (StringUtils.isNotEmpty(item.getNickName()) && StringUtils.isNotEmpty(item.getReceiverName())) {
                int start_1 = mSpot.indexOf(item.getNickName());
                int end_1 = mSpot.lastIndexOf(item.getReceiverName());
                SpannableStringBuilder builder = new SpannableStringBuilder(mSpot);
                ForegroundColorSpan blueSpan = new ForegroundColorSpan(Color.YELLOW);
                builder.setSpan(blueSpan, start_1, start_1 + item.getNickName().length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                ForegroundColorSpan blueSpan1 = new ForegroundColorSpan(Color.YELLOW);
                builder.setSpan(blueSpan1, end_1, end_1 + item.getReceiverName().length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                mTvGuardContent.setText(builder);
            }
            return time;
        }else if("confess".equals(item.getOnWorldType())) {
            animator = ObjectAnimator.ofFloat(this, "translationX", windowWidth, 0, 0,
                    0f, 0f, 0, 0, 0, 0, 0, 0, -windowWidth);
            animator.setDuration(time);
            setVisibility(View.VISIBLE);
            // The confession banner takes the sender image from getSendAvatar, unlike the guard
            // banner. Empty content leaves the previous text in place.
            ImageUtils.showCircleImage(mContext,mIvConfessionBig, item.getSendAvatar(), item.getGender());
            ImageUtils.showCircleImage(mContext,mIvConfessionSmall, item.getReceiverAvatar(), item.getReceiverGender());
            if(!TextUtils.isEmpty(item.getContent())){
                mTvConfessionContent.setText(item.getContent());
                mTvConfessionContent.setSelected(true);
            }
            return time;
        }else if (type == 1) {
            if (StringUtils.isNotEmpty(item.getAvatar())) {
                if (item.getAvatar().startsWith("http")) {
                    ImageUtils.showImg(mContext, item.getAvatar(), ivSenderAvatar, true);
                } else {
                    ImageUtils.showImg(mContext, AppConfig.CND_AVATAR + item.getAvatar(), ivSenderAvatar, true);
                }
            } else {
                if (item.getGender() == 2) {
                    ImageUtils.showImg(mContext, R.mipmap.res_ijsd0dov, ivSenderAvatar, true);
                } else {
                    ImageUtils.showImg(mContext, R.mipmap.res_tri192z8, ivSenderAvatar, true);
                }
            }

            if (StringUtils.isNotEmpty(item.getReceiverAvatar())) {
                if (item.getReceiverAvatar().startsWith("http")) {
                    ImageUtils.showImg(mContext, item.getReceiverAvatar(), ivReceiverAvatar, true);
                } else {
                    ImageUtils.showImg(mContext, AppConfig.CND_AVATAR + item.getReceiverAvatar(), ivReceiverAvatar, true);
                }
            } else {
                if (item.getReceiverGender() == 2) {
                    ImageUtils.showImg(mContext, R.mipmap.res_ijsd0dov, ivReceiverAvatar, true);
                } else {
                    ImageUtils.showImg(mContext, R.mipmap.res_tri192z8, ivReceiverAvatar, true);
                }
            }
            // Both names pass through StringUtils.subString with 3, while getContent uses 5 for
            // the same nickname.
            tvSenderName.setText(StringUtils.subString(item.getNickName(), 3));
            tvReceiverName.setText(StringUtils.subString(item.getReceiverName(), 3));
        } else if (type == 99999) {
            // The grab button is hidden when the item is marked as the user's own room. The
            // listener is replaced on each call, so it always captures the current item.
            mIvRedPacketQiang.setVisibility(item.isMySelfRoom() ? View.GONE : View.VISIBLE);
            mIvRedPacketQiang.setOnClickListener(v -> {
                // mContext must be an Activity for these casts. Room type 1 finishes a current
                // VoiceRoomActivity3, and type 5 finishes a current AngelRoomActivity. The
                // matching message then reaches handleMessage after 1000 ms, and any other room
                // type does nothing.
                if (item.getRoomType() == 1) {
                    Activity activity = (Activity) mContext;
                    if (activity instanceof VoiceRoomActivity3) {
                        activity.finish();
                    }
                    Message msg = new Message();
                    msg.what = 1;
                    msg.obj = item;
                    mLifeHandler.sendMessageDelayed(msg, 1000);
                } else if (item.getRoomType() == 5) {
                    Activity activity = (Activity) mContext;
                    if (activity instanceof AngelRoomActivity) {
                        activity.finish();
                    }
                    Message msg = new Message();
                    msg.what = 2;
                    msg.obj = item;
                    mLifeHandler.sendMessageDelayed(msg, 1000);
                }
            });
            // The background is chosen by the content prefix, so getContent() must be non-null
            // here.
            if (item.getContent().startsWith("最美女神")) {
                mLlRedPacketContainer.setBackgroundResource(R.mipmap.res_nvldudyx);
            } else if (item.getContent().startsWith("宇宙最帅的")) {
                mLlRedPacketContainer.setBackgroundResource(R.mipmap.res_0paki97b);
            } else {
                mLlRedPacketContainer.setBackgroundResource(R.mipmap.res_uqr74aqd);
            }
            // The nickname is appended to the content and coloured from the content's length to
            // the end. Example: content "AB" and nickname "C" give "ABC", with the span on [2,3).
            String font = String.format("%s%s", item.getContent(), item.getNickName());
            SpannableString spannableString = new SpannableString(font);
            spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#FFDAB9")),
                    item.getContent().length(), font.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            mTvRedPacketContent.setText(spannableString);
            // Example: getDiamond() of 5 yields "x5朵全员红包".
            mTvRedPacketCount.setText(String.format("x%d朵全员红包", item.getDiamond()));
        } else if (type == 5) {
            String content = getContent(item);
            mTvContent.setText(content);
        } else {
            // Only type 0 items with an ordinary onWorldType reach this branch. They show the raw
            // content as scrolling text.
            mTvContent.setText(item.getContent());
            mTvContent.setSelected(true);
        }
        // Reset on every non-special call so it captures the current item. It acts only when
        // onWorldFly is "activityInvite": isJumpAll passes 0 to InviteCashActivity, otherwise 1.
        mLlTypeTwo.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if ("activityInvite".equals(item.getOnWorldFly())) {
                    if (item.isJumpAll())
                        InviteCashActivity.startAction((Activity) mContext, 0);
                    else
                        InviteCashActivity.startAction((Activity) mContext, 1);
                }
            }
        });


        // Same twelve-value keyframes as the special cases. At 4000 ms each of the eleven
        // intervals is about 364 ms of fraction.
        animator = ObjectAnimator.ofFloat(this, "translationX", windowWidth, 0, 0,
                0f, 0f, 0, 0, 0, 0, 0, 0, -windowWidth);
        animator.setDuration(time);
        setVisibility(View.VISIBLE);
        return time;
    }

    /**
     * Builds the type 5 text from rewardId. 1 gives a rose count from getAmount. 2, 3, 5, 6 and 7
     * use getRewardName. 4 converts getMoney through MoneyUtils.changeF2Y. A null item or any
     * other id yields "".
     */
    private String getContent(QrItem item) {
        if (item == null) {
            return "";
        }
        switch (item.getRewardId()) {
            case 1:
                return String.format("恭喜%s抓中了玫瑰x%d", StringUtils.subString(item.getNickName(), 5)
                        , item.getAmount());
            case 2:
            case 3:
            case 5:
            case 6:
            case 7:
                return String.format("恭喜%s抓中了%s", StringUtils.subString(item.getNickName(), 5),
                        item.getRewardName());
            case 4:
                try {
                    return String.format("恭喜%s抓中了%s元现金",
                            StringUtils.subString(item.getNickName(), 5),
                            MoneyUtils.changeF2Y(Long.valueOf(item.getMoney())));
                } catch (Exception e) {
                    // When parsing or converting the money fails, the stack trace is printed and
                    // control falls through to default, returning "".
                    e.printStackTrace();
                }
            default:
                return "";
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        mTvConfessionContent.clearFocus();
        mTvGuardContent.clearFocus();
        mTvAngelCoronateContent.clearFocus();
        clearAnimator();
    }

    /**
     * Cancels a legacy view Animation if one is attached, clears it, then cancels the property
     * animator. Any exception thrown while doing so is swallowed.
     */
    public void clearAnimator() {
        try {
            if (getAnimation() != null) {
                getAnimation().cancel();
            }
            this.clearAnimation();
            if (null != animator) {
                animator.cancel();
            }
        } catch (Exception e) {
        }
    }

    @Override
    public Animator initAnimation() {
        return animator;
    }

    @Override
    public int initHeight() {
        // Banner height is fixed at 60dp whatever variant is shown.
        return ScreenUtils.dp2px(getContext(), 60);
    }

    @Override
    public int initScreenType() {
        return 2;
    }

    @Override
    public int initMarginTop() {
        // The banner sits 15dp below the status bar.
        return ScreenUtils.dp2px(getContext(), 15) + ScreenUtils.getStatusHeight(getContext());
    }

    @Override
    public int initAnimatorType() {
        return 0;
    }

    @Override
    public PAGView initPagView() {
        // No PAGView and no voice string are supplied; this view's motion is the translationX
        // animator from updateView.
        return null;
    }

    @Override
    public String initAnimVoice() {
        return null;
    }

}
