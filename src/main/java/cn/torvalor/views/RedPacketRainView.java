/*
 * Runs a full-screen red-packet rain overlay. The flow is: set the packet type, bind a PAG effect
 * player, then call startRedRain to play an intro animation. When that animation ends, the
 * player's callback calls updateView(55), which builds three tiers of falling, spinning packets.
 * Each tap on a packet bumps that tier's counter. redRain turns the counters into a JSON body,
 * sends it over the Pomelo client and posts the reply on EventBus. showReward turns a reward
 * message into a dialog chosen by type and amount. mRedPacketType is shared state: it picks the
 * intro asset, the packet image, the request route and the dialog branch.
 */
package cn.torvalor.views;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.constraintlayout.widget.ConstraintLayout;

import cl.base.PagEffectInfo;
import cl.zj.pomelo.PomeloCallback;
import cl.zj.pomelo.PomeloPacket;
import cl.app.utils.StringUtils;

import cn.torvalor.TorvalorApplication;
import cn.torvalor.RemindMsgDialog;
import cn.torvalor.RemindDialog3;
import cn.torvalor.CloseOnlyDialog;
import cn.torvalor.OnEffectPlayingListener;
import cn.torvalor.bean.BaseResponse;
import cn.torvalor.bean.RemindMsgBean;
import cn.torvalor.ads.EffectPagPlayer;
import cn.torvalor.mvp.UserPresenter;
import cn.torvalor.utils.DialogUtils;
import cn.torvalor.utils.EventMessage;
import cn.torvalor.utils.VibratorUtils;
import cn.torvalor.utils.ErrorParser;
import cn.torvalor.utils.AppConfig;
import cn.torvalor.utils.ImageUtils;

import com.google.gson.Gson;
import com.ixvafen.qianshou.R;

import java.util.ArrayList;
import java.util.Random;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * A RelativeLayout that hosts one inflated layout, whose parentView holds every packet item. A
 * single instance is reused across rains, because updateView resets all per-round state before
 * building new items.
 */
public class RedPacketRainView extends RelativeLayout {

    private static final String TAG = "BQ";

    private static final int RED_RAIN_TIME = 15;

    /**
     * The type strings are compared against caller input in setRedPacketType. The default "normal"
     * value is only reached through this initializer.
     */
    private static final String RED_PACKET_TYPE_NORMAL = "normal_redpacket";

    private static final String RED_PACKET_TYPE_LOVER = "lover";

    private static final String RED_PACKET_TYPE_THANKS_DAY = "2022thanksDay";

    private static final String RED_PACKET_TYPE_CNYEAR = "cnyear";

    private static final String RED_PACKET_TYPE_NEWYEAR = "newYear";

    private Context mContext;

    private RelativeLayout mRlRedPacketContainer;

    private EffectPagPlayer mEffectAnimHelper;

    /**
     * Current type, starting as the normal value. It changes only through setRedPacketType and
     * falls back to the normal branches wherever no other type matches.
     */
    private String mRedPacketType = RED_PACKET_TYPE_NORMAL;

    public RedPacketRainView(Context context) {
        super(context);
        initView(context);
    }

    public RedPacketRainView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public RedPacketRainView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Margins recorded per packet, in the same order the items are added to parentView. updateView
     * reads yList by child index, so both lists must stay in step with the children.
     */
    private ArrayList<Integer> xList;
    private ArrayList<Integer> yList;

    /**
     * Container for the packet items; it is emptied at the start of each round and by clearAnim.
     */
    private RelativeLayout parentView;

    private int lastXMargin;
    private int lastYMargin;

    /**
     * Taps per tier: s for tags 1000+, m for tags 2000+, b for tags 3000+. They are reset to zero
     * only when a new round starts in updateView.
     */
    private int sCount;
    private int mCount;
    private int bCount;
    /**
     * Screen size in pixels, taken once at construction; it bounds the random x margin and the
     * starting y offset.
     */
    private int windowWidht;
    private int windowHeight;
    private ArrayList<ImageView> ivList;
    /**
     * Tags of the packets already tapped, so a second tap on the same packet is not counted again.
     */
    private ArrayList<Integer> clickList;

    /**
     * In the layout editor this returns early, leaving every field null. Inflating with
     * attachToRoot false and then calling addView keeps the root's own XML layout params.
     */
    private void initView(Context context) {
        if (isInEditMode()) {
            return;
        }
        // Setting any click listener, even null, makes the view clickable, so the overlay takes
        // touches instead of letting them reach views behind it.
        setOnClickListener(null);
        mContext = context;
        ivList = new ArrayList<>();
        DisplayMetrics dm = getResources().getDisplayMetrics();
        windowHeight = dm.heightPixels;
        windowWidht = dm.widthPixels;
        View view = LayoutInflater.from(mContext).inflate(R.layout.layout_red_packet_rain, this, false);

        parentView = view.findViewById(R.id.parentView);
        mRlRedPacketContainer = view.findViewById(R.id.rl_redPacketRain_container);

        addView(view);
    }

    /**
     * With a null player the method returns before binding, and a later startRedRain then fails
     * inside its try block. The listener ties the end of the intro animation to the start of the
     * actual rain.
     */
    public void bindPagData(Activity appCompatActivity, EffectPagPlayer effectAnimHelper, UserPresenter userPresenter) {
        mEffectAnimHelper = effectAnimHelper;
        if (mEffectAnimHelper == null) {
            return;
        }
        mEffectAnimHelper.bindBaseData(appCompatActivity, userPresenter, mRlRedPacketContainer, new OnEffectPlayingListener() {

            @Override
            public void startPlay(PagEffectInfo info, int id) {

            }

            @Override
            public void endPlay(int id) {

                // Announces the start of the rain, then creates 55 packets; the count is split
                // across tiers inside updateView.
                EventBus.getDefault().post(new EventMessage(EventMessage.EVENT_RED_RAIN_START));
                updateView(55);
            }

        }, 0);
    }

    /**
     * 显示红包雨红包
     */
    public void showReward(PomeloPacket.Message resultMsg){
        if (resultMsg == null) {
            return ;
        }

        // Hides the overlay before any reward dialog appears. Dialogs are shown only when the
        // context is an Activity; otherwise nothing is displayed.
        setVisibility(View.GONE);
        // Parses the server body into a RemindMsgBean; a null getBodyJson here would throw, as
        // nothing guards it.
        RemindMsgBean remindMsgBean = new Gson().fromJson(resultMsg.getBodyJson().toString(), RemindMsgBean.class);

        // The new-year type chooses its dialog by whether the bean carries a type string. Every
        // other type chooses by diamond count: above zero shows RemindDialog3, zero or less shows
        // the close-only dialog.
        if (RED_PACKET_TYPE_NEWYEAR.equals(mRedPacketType)) {
            if (getContext() instanceof Activity) {
                if (StringUtils.isEmpty(remindMsgBean.getType())) {
                    DialogUtils.showDialogFrag((Activity) getContext(), CloseOnlyDialog.newInstance());
                } else {
                    DialogUtils.showDialogFrag((Activity) getContext(), RemindMsgDialog.newInstance(remindMsgBean));
                }
            }
            return ;
        }

        if (remindMsgBean.getDiamond() > 0) {
            if (getContext() instanceof Activity) {
                DialogUtils.showDialogFrag(((Activity) getContext()), RemindDialog3.newInstance(remindMsgBean));
            }

        } else {
            if (getContext() instanceof Activity) {
                DialogUtils.showDialogFrag(((Activity) getContext()), CloseOnlyDialog.newInstance());
            }
        }

    }

    /**
     * 是否正在显示红包
     */
    public boolean isShowingRedPacket() {
        return getVisibility() == VISIBLE;
    }

    /**
     * Shows the overlay over a semi-transparent black (alpha 0xCC) and streams a PAG intro chosen
     * by type. Lover and cnyear fall through to the normal asset. The packets themselves appear
     * only once the intro's endPlay fires.
     */
    public void startRedRain() {
        setVisibility(View.VISIBLE);
        setBackgroundColor(Color.parseColor("#CC000000"));

        String pagName = "qqs_app_pag_activity_redPacketRainNormal_v1.pag";
        if (RED_PACKET_TYPE_THANKS_DAY.equals(mRedPacketType)) {
            pagName = "qqs_app_pag_activity_redPacketRainThanks_v1.pag";
        } else if (RED_PACKET_TYPE_NEWYEAR.equals(mRedPacketType)) {
            pagName = "qqs_app_pag_activity_redPacketRainNewYear_v3.pag";
        }

        try {
            // If no player was bound, this throws and the exception is only printed, so the rain
            // never starts.
            mEffectAnimHelper.play(new PagEffectInfo.Builder().setIsAssets(false).setAnimAni(AppConfig.CND_PAG + pagName).build(), 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 提交接口红包个数
     */
    public JSONObject getRedClickCount() {
        // Returns null when nothing was tapped, which makes redRain skip the request. Otherwise
        // keys "3", "2" and "1" carry the big, medium and small tier counts, and a tier with zero
        // taps is left out; for example, 2 medium and 10 small taps give {"2":2,"1":10}.
        if (bCount == 0 && mCount == 0 && sCount == 0) {
            return null;
        }
        JSONObject jsonObject = new JSONObject();
        try {
            if (bCount > 0) {
                jsonObject.put("3", bCount);
            }
            if (mCount > 0) {
                jsonObject.put("2", mCount);
            }
            if (sCount > 0) {
                jsonObject.put("1", sCount);
            }
        } catch (Exception ignored) {
        }
        Log.d(TAG, "getRedClickCount: " + jsonObject.toString());
        return jsonObject;
    }

    /**
     * @param redCount 创建多少个红包
     */
    private void updateView(final int redCount) {
        // Builds one round: resets counters and lists, creates three tiers of packet items, then
        // starts a fall and a spin on every child. Calling it again discards the previous round's
        // items and counts.
        setBackgroundColor(Color.parseColor("#CC000000"));
        // Clearing the old children keeps child index i aligned with the fresh yList used in the
        // final animation loop.
        parentView.removeAllViews();
        //创建Item的集合
        clickList = new ArrayList<>();
        xList = new ArrayList<>();
        yList = new ArrayList<>();
        sCount = 0;
        mCount = 0;
        bCount = 0;
        lastYMargin = 0;
        Random random = new Random();
        ivList.clear();
        // Medium count is 5 to 8 and big count is 2 to 3; small takes the rest. With redCount 55,
        // mc 6 and b_count 2, that gives 47 small packets.
        int mc = random.nextInt(4) + 5;
        int b_count = random.nextInt(2) + 2;
        int s_count = redCount - b_count - mc;

        for (int i = 0; i < s_count; i++) {

            final View view = LayoutInflater.from(mContext).inflate(R.layout.item_red_packet_rain, null);
            final ImageView iv_red_pk = view.findViewById(R.id.iv_red_pk);
            final ImageView iv_redPacket_boom = view.findViewById(R.id.iv_redPacket_boom);
            final RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(StringUtils.Dp2Px(mContext, 100), StringUtils.Dp2Px(mContext, 100));
            // nextInt needs a positive bound, so the screen must be wider than 100dp. The loop
            // below then pulls the item left by up to 100dp at a time until its right edge is
            // within 375dp. For example, a margin of 320dp gives a right edge of 420dp, so one or
            // more random steps run until the margin is at most 275dp.
            lastXMargin = random.nextInt(windowWidht - StringUtils.Dp2Px(mContext, 100));
            // Small packets are staggered 100dp apart with up to 100dp of jitter; for example, i =
            // 3 gives an offset between 300dp and 399dp.
            lastYMargin = random.nextInt(StringUtils.Dp2Px(mContext, 100)) + (StringUtils.Dp2Px(mContext, 100) * i);
            while (lastXMargin + StringUtils.Dp2Px(mContext, 100 ) > StringUtils.Dp2Px(mContext, 375) ) {
                lastXMargin = lastXMargin -random.nextInt(StringUtils.Dp2Px(mContext, 100 ));
            }
            lp.leftMargin = lastXMargin;
            lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            view.setLayoutParams(lp);

            ImageUtils.showImg(mContext, getRedItemImgByType(), iv_red_pk, false);
            xList.add(lastXMargin);//并记住每个红包点击的点
            yList.add(lastYMargin);
            // The tag's thousands band encodes the tier, and the click handler and duration logic
            // read the tier back from it. Small tags are 1000 + i.
            view.setTag(1000 + i);
            parentView.addView(view);
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Counting happens only when the inflated item root is a ConstraintLayout. The
                    // tier is decided by thresholds on the tag: above 2999 is big, above 1999 is
                    // medium, anything else is small.
                    if (v instanceof ConstraintLayout) {
                        int index = (int) v.getTag();
                        if (!clickList.contains(index)) {
                            clickList.add(index);
                            if (index > 2999) {
                                bCount++;
                            } else if (index > 1999) {
                                mCount++;
                            } else {
                                sCount++;
                            }
                            iv_red_pk.setVisibility(View.INVISIBLE);
                            VibratorUtils.getInstance().vibratorEffect();
                            ((AnimationDrawable) iv_redPacket_boom.getDrawable()).start();

                            // Fades the tapped item out over 300ms while doubling its scale over
                            // 150ms; the item stays in parentView after it fades.
                            ObjectAnimator alphaAnim = ObjectAnimator.ofFloat(v, "alpha", 1.0f, 0);
                            alphaAnim.setDuration(300);
                            alphaAnim.start();
                            ObjectAnimator scaleYAnim = ObjectAnimator.ofFloat(v, "scaleX", 1.0f, 2.0f);
                            ObjectAnimator scaleXAnim = ObjectAnimator.ofFloat(v, "scaleY", 1.0f, 2.0f);
                            scaleYAnim.setDuration(150);
                            scaleXAnim.setDuration(150);
                            scaleYAnim.start();
                            scaleXAnim.start();
                        }
                    }
                }
            });
        }
        // Medium packets are spread evenly from the top of a 5200dp band, less 500dp. With mc 5, i
        // = 0 gives about 4700dp and i = 4 gives about 5200 - 4160 - 500 = 540dp; the step uses
        // integer division in pixels.
        for (int i = 0; i < mc; i++) {
            final View view = LayoutInflater.from(mContext).inflate(R.layout.item_red_packet_rain, null);
            final ImageView iv_red_pk = view.findViewById(R.id.iv_red_pk);
            final ImageView iv_redPacket_boom = view.findViewById(R.id.iv_redPacket_boom);
            final RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(StringUtils.Dp2Px(mContext, 100), StringUtils.Dp2Px(mContext, 100));
            lastXMargin = random.nextInt(windowWidht - StringUtils.Dp2Px(mContext, 100));
            lastYMargin = ((StringUtils.Dp2Px(mContext, 5200) - (StringUtils.Dp2Px(mContext, 5200) / mc) * i) - StringUtils.Dp2Px(mContext, 500));
            while (lastXMargin + StringUtils.Dp2Px(mContext, 100 ) > StringUtils.Dp2Px(mContext, 375) ) {
                lastXMargin = lastXMargin -random.nextInt(StringUtils.Dp2Px(mContext, 100 ));
            }
            lp.leftMargin = lastXMargin;
            lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            view.setLayoutParams(lp);

            ImageUtils.showImg(mContext, getRedItemImgByType(), iv_red_pk, false);
            xList.add(lastXMargin);//并记住每个红包点击的点
            yList.add(lastYMargin);
            // Medium tags start at 2000, so the click handler counts them into mCount.
            view.setTag(2000 + i);
            parentView.addView(view);
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (v instanceof ConstraintLayout) {
                        int index = (int) v.getTag();
                        if (!clickList.contains(index)) {
                            clickList.add(index);
                            if (index > 2999) {
                                bCount++;
                            } else if (index > 1999) {
                                mCount++;
                            } else {
                                sCount++;
                            }
                            iv_red_pk.setVisibility(View.INVISIBLE);
                            VibratorUtils.getInstance().vibratorEffect();
                            ((AnimationDrawable) iv_redPacket_boom.getDrawable()).start();

                            ObjectAnimator alphaAnim = ObjectAnimator.ofFloat(v, "alpha", 1.0f, 0);
                            alphaAnim.setDuration(300);
                            alphaAnim.start();
                            ObjectAnimator scaleYAnim = ObjectAnimator.ofFloat(v, "scaleX", 1.0f, 2.0f);
                            ObjectAnimator scaleXAnim = ObjectAnimator.ofFloat(v, "scaleY", 1.0f, 2.0f);
                            scaleYAnim.setDuration(150);
                            scaleXAnim.setDuration(150);
                            scaleYAnim.start();
                            scaleXAnim.start();
                        }
                    }
                }
            });
        }
        // Big packets use the same spacing as medium, divided by b_count instead. With 2 big
        // packets that gives offsets of about 4700dp and 2100dp.
        for (int i = 0; i < b_count; i++) {
            final View view = LayoutInflater.from(mContext).inflate(R.layout.item_red_packet_rain, null);
            final ImageView iv_red_pk = view.findViewById(R.id.iv_red_pk);
            final ImageView iv_redPacket_boom = view.findViewById(R.id.iv_redPacket_boom);
            final RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(StringUtils.Dp2Px(mContext, 100), StringUtils.Dp2Px(mContext, 100));
            lastXMargin = random.nextInt(windowWidht - StringUtils.Dp2Px(mContext, 100));
            lastYMargin = ((StringUtils.Dp2Px(mContext, 5200) - (StringUtils.Dp2Px(mContext, 5200) / b_count) * i) - StringUtils.Dp2Px(mContext, 500));
            while (lastXMargin + StringUtils.Dp2Px(mContext, 100 ) > StringUtils.Dp2Px(mContext, 375) ) {
                lastXMargin = lastXMargin -random.nextInt(StringUtils.Dp2Px(mContext, 100 ));
            }
            lp.leftMargin = lastXMargin;
            lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            view.setLayoutParams(lp);

            ImageUtils.showImg(mContext, getRedItemImgByType(), iv_red_pk, false);
            xList.add(lastXMargin);//并记住每个红包点击的点
            yList.add(lastYMargin);
            // Big tags start at 3000, so taps on them go to bCount.
            view.setTag(3000 + i);
            parentView.addView(view);
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (v  instanceof ConstraintLayout) {
                        int index = (int) v.getTag();
                        if (!clickList.contains(index)) {
                            clickList.add(index);
                            if (index > 2999) {
                                bCount++;
                            } else if (index > 1999) {
                                mCount++;
                            } else {
                                sCount++;
                            }
                            iv_red_pk.setVisibility(View.INVISIBLE);
                            VibratorUtils.getInstance().vibratorEffect();
                            ((AnimationDrawable) iv_redPacket_boom.getDrawable()).start();

                            ObjectAnimator alphaAnim = ObjectAnimator.ofFloat(v, "alpha", 1.0f, 0);
                            alphaAnim.setDuration(300);
                            alphaAnim.start();
                            ObjectAnimator scaleYAnim = ObjectAnimator.ofFloat(v, "scaleX", 1.0f, 2.0f);
                            ObjectAnimator scaleXAnim = ObjectAnimator.ofFloat(v, "scaleY", 1.0f, 2.0f);
                            scaleYAnim.setDuration(150);
                            scaleXAnim.setDuration(150);
                            scaleYAnim.start();
                            scaleXAnim.start();
                        }
                    }
                }
            });
        }

        // Children are in insertion order (small, medium, big), which matches yList, so
        // yList.get(i) is this child's own offset.
        for (int i = 0; i < parentView.getChildCount(); i++) {
            View childAt = parentView.getChildAt(i);
            int index = (int) childAt.getTag();
            // Faster tiers fall in less time: big takes 10000 to 10799ms, medium 12000 to 12799ms
            // and small 15000 to 15499ms, all linear.
            long duration = index > 2999 ? 10000 + random.nextInt(800) : index > 1999 ? 12000 + random.nextInt(800) : 15000 + random.nextInt(500);
            Log.d(TAG, "updateView: " + duration);
            // Each item starts a screen height plus its offset above its bottom-aligned spot and
            // travels to 5200dp minus its offset. Every item therefore covers the same distance,
            // windowHeight + 5200dp, over its tier's duration, while spinning three full turns.
            ObjectAnimator moveYAnim = ObjectAnimator.ofFloat(childAt, "translationY", -windowHeight - yList.get(i), StringUtils.Dp2Px(mContext, 5200) - yList.get(i));
            ObjectAnimator rotateAnim = ObjectAnimator.ofFloat(childAt, "rotation", 0.0f, 1080);
            moveYAnim.setDuration(duration);
            rotateAnim.setDuration(duration);
            moveYAnim.setInterpolator(new LinearInterpolator());
            rotateAnim.setInterpolator(new LinearInterpolator());
            moveYAnim.start();
            rotateAnim.start();
        }
    }

    /**
     * Only the new-year type has its own packet art; every other type uses the default image.
     */
    private int getRedItemImgByType() {
        if (RED_PACKET_TYPE_NEWYEAR.equals(mRedPacketType) ) {
            return R.mipmap.ic_red_packet_new_year;
        }
        return R.mipmap.ic_red_packet;
    }

    /**
     * Removes the items and stops vibration; any exception raised along the way is swallowed.
     */
    public void clearAnimator() {
        try {
            clearAnim();
            VibratorUtils.getInstance().cancelVibrator();
        } catch (Exception ignored) {
        }

    }

    /**
     * Cancels any View Animation on each item, then drops all items. A null parentView means
     * initView returned early in edit mode.
     */
    private void clearAnim() {
        if (parentView == null) {
            return;
        }
        for (int i = 0; i < parentView.getChildCount(); i++) {
            View childAt = parentView.getChildAt(i);
            if (childAt.getAnimation() != null) {
                childAt.getAnimation().cancel();
            }
            childAt.clearAnimation();
        }
        parentView.removeAllViews();
    }

    /**
     * Unrecognised strings, null included, leave the current type unchanged. The normal type
     * cannot be set back from here.
     */
    public void setRedPacketType(String redPacketType) {
        if (RED_PACKET_TYPE_LOVER.equals(redPacketType)) {
            mRedPacketType = RED_PACKET_TYPE_LOVER;
        } else if (RED_PACKET_TYPE_THANKS_DAY.equals(redPacketType)) {
            mRedPacketType = RED_PACKET_TYPE_THANKS_DAY;
        } else if (RED_PACKET_TYPE_CNYEAR.equals(redPacketType)) {
            mRedPacketType = RED_PACKET_TYPE_CNYEAR;
        } else if (RED_PACKET_TYPE_NEWYEAR.equals(redPacketType)) {
            mRedPacketType = RED_PACKET_TYPE_NEWYEAR;
        }
    }

    /**
     * Sends the tap counts to a route chosen by type; lover and thanks-day share the hall route
     * with normal. Any exception thrown while building or sending the request is swallowed.
     */
    public void redRain() {
        try {
            JSONObject jsonObject = getRedClickCount();
            if (jsonObject == null) {
                return;
            }
            String method = "hall.hallHandler.redPacketRain";
            if (RED_PACKET_TYPE_CNYEAR.equals(mRedPacketType)) {
                method = "chat.chatHandler.cnyearRedPacketRain";
            } else if (RED_PACKET_TYPE_NEWYEAR.equals(mRedPacketType)) {
                method = "chat.chatHandler.newYearRedPacketRain";
            }
            TorvalorApplication.getClient().request(method,
                    jsonObject.toString(), new PomeloCallback() {
                        @Override
                        public void onData(PomeloPacket.Message message) {
                            Log.d(TAG, "onData:loverMatch== " + message.getBodyJson());
                            // An error code of 0 posts the raw message as EVENT_RED_RAIN, which
                            // showReward can take. Any other code posts a parsed error as a
                            // socket-error event.
                            BaseResponse baseResponse = new Gson().fromJson(message.getBodyJson().toString(), BaseResponse.class);
                            if (baseResponse.getError() == 0) {
                                EventBus.getDefault().post(new EventMessage(EventMessage.EVENT_RED_RAIN, message));
                            } else {
                                EventBus.getDefault().post(new EventMessage(EventMessage.EVENT_ERROR_ON_SOCKET, ErrorParser.parseError(baseResponse.getError())));
                            }

                        }
                    });
        } catch (Exception ignored) {
        }

    }

    /**
     * Runs on detach so items, animations and vibration do not outlive the window. clearAnimator
     * calls clearAnim again, which is harmless on an already empty container.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        clearAnim();
        clearAnimator();

    }
}
