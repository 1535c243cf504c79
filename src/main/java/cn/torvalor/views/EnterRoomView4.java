/*
 * Shows a banner when a user enters a room: the banner slides in from the right edge, holds, then
 * slides out to the left over six seconds, and a shine image sweeps across it midway. initView
 * inflates the layout once and binds six banner containers. For each message, updateView routes on
 * the numeric enter id to one of those containers. It fills that container's avatar, title and
 * label image, asks the passed effect player to play the shop item's animation when one is
 * configured, and starts the slide and shine animators. The latest pair of animators is kept in
 * fields so clearAnimator, which also runs on detach, can cancel it.
 */
package cn.torvalor.views;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cl.base.LogUtil;
import cl.base.PagEffectInfo;
import cl.app.utils.StringUtils;

import cn.torvalor.bean.ChatMessage2;
import cn.torvalor.ads.EffectPagPlayer;
import cn.torvalor.utils.AppConfig;
import cn.torvalor.utils.GiftShopUtils;
import cn.torvalor.utils.ImageUtils;

import com.ixvafen.qianshou.R;

import org.json.JSONObject;

public class EnterRoomView4 extends RelativeLayout {

    /**
     * One tag is shared by both the LogUtil and Log calls in updateView.
     */
    private static final String TAG = "BX";
    /**
     * inflate with attachToRoot true returns the root it attached to, so this ends up referring to
     * this view itself; every findViewById goes through it.
     */
    private View partLayout;
    private Context mContext;
    /**
     * These are the six banner containers. updateView makes the chosen one VISIBLE and animates
     * only that one.
     */
    private View layout_part;
    private View layout_part2;
    private View layout_part3;
    private View layout_part4;
    private View layout_part5;
    private View layout_part6;

    /**
     * The display width in pixels, read once in initView. It is used as the start translation, and
     * negated as the end translation, so the banner begins and ends off-screen. It stays 0 when no
     * window manager is returned, and then the slide starts at the container's resting position.
     */
    private int windowWidth;

    /**
     * The slide animator from the most recent updateView call. Each call overwrites it, and
     * clearAnimator reads it.
     */
    private ObjectAnimator mSlideAnimator;
    /**
     * The shine animator from the most recent updateView call, cancelled by clearAnimator
     * alongside the slide.
     */
    private ObjectAnimator mShineAnimator;

    /**
     * The four plain avatar views sit in layout_part to layout_part4 and all receive the same
     * image. item_icon_new belongs to layout_part5 and item_icon_new6 to layout_part6.
     */
    private ImageView item_icon;
    private ImageView item_icon2;
    private ImageView item_icon3;
    private ImageView item_icon4;
    private ImageView item_icon_new;
    private ImageView item_icon_new6;
    private TextView item_title;
    private TextView item_title2;
    private TextView item_title3;
    private TextView item_title4;
    private TextView item_title_new;
    private TextView item_title_new6;

    /**
     * There is one shine overlay per container, numbered to match it: iv_sp1 pairs with
     * layout_part, and iv_sp6 with layout_part6.
     */
    private ImageView iv_sp1;
    private ImageView iv_sp2;
    private ImageView iv_sp3;
    private ImageView iv_sp4;
    private ImageView iv_sp5;
    private ImageView iv_sp6;
    /**
     * item_tag is bound to the view with id item_tag4 and receives the label in the branch for ids
     * below 3010. item_tag5 and item_tag6 serve layout_part5 and layout_part6.
     */
    private ImageView item_tag;
    private ImageView item_tag5;
    private ImageView item_tag6;

    /**
     * Each constructor stores the context before calling initView, because initView reads mContext
     * for the window service and the inflater.
     */
    public EnterRoomView4(Context context) {
        super(context);
        mContext = context;
        initView();
    }

    public EnterRoomView4(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initView();
    }

    public EnterRoomView4(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        initView();
    }

    /**
     * Reads the screen width and inflates the banner layout into this view, then binds every child
     * used by updateView. It must run before updateView, which dereferences these fields without
     * checks.
     */
    private void initView() {
        // In the layout editor preview, nothing is measured or inflated and all fields stay null.
        if (isInEditMode()) {
            return;
        }

        // 获取窗口属性
        WindowManager windowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        if (windowManager != null) {
            // getMetrics fills dm in place; only widthPixels is kept.
            windowManager.getDefaultDisplay().getMetrics(dm);
            // 获取宽度
            windowWidth = dm.widthPixels;
        }

        // Inflating with this as root and attach set to true adds all banners as children, so they
        // are laid out inside this RelativeLayout.
        partLayout = LayoutInflater.from(mContext).inflate(R.layout.layout_lz588s, this, true);
        layout_part = partLayout.findViewById(R.id.layout_part);
        layout_part2 = partLayout.findViewById(R.id.layout_part2);
        layout_part3 = partLayout.findViewById(R.id.layout_part3);
        layout_part4 = partLayout.findViewById(R.id.layout_part4);
        item_icon = partLayout.findViewById(R.id.item_icon);
        item_icon2 = partLayout.findViewById(R.id.item_icon2);
        item_icon3 = partLayout.findViewById(R.id.item_icon3);
        item_icon4 = partLayout.findViewById(R.id.item_icon4);
        item_title = partLayout.findViewById(R.id.item_title);
        item_title2 = partLayout.findViewById(R.id.item_title2);
        item_title3 = partLayout.findViewById(R.id.item_title3);
        item_title4 = partLayout.findViewById(R.id.item_title4);
        iv_sp1 = partLayout.findViewById(R.id.iv_sp1);
        iv_sp2 = partLayout.findViewById(R.id.iv_sp2);
        iv_sp3 = partLayout.findViewById(R.id.iv_sp3);
        iv_sp4 = partLayout.findViewById(R.id.iv_sp4);
        item_tag = partLayout.findViewById(R.id.item_tag4);
        layout_part5 = partLayout.findViewById(R.id.layout_part5);
        item_tag5 = partLayout.findViewById(R.id.item_tag5);
        item_icon_new = partLayout.findViewById(R.id.item_icon_new);
        item_title_new = partLayout.findViewById(R.id.item_title_new);
        iv_sp5 = partLayout.findViewById(R.id.iv_sp5);
        layout_part6 = partLayout.findViewById(R.id.layout_part6);
        item_tag6 = partLayout.findViewById(R.id.item_tag6);
        item_icon_new6 = partLayout.findViewById(R.id.item_icon_new6);
        item_title_new6 = partLayout.findViewById(R.id.item_title_new6);
        iv_sp6 = partLayout.findViewById(R.id.iv_sp6);
    }

    /**
     * Builds and starts one entry banner and returns its run time in ms: 6000 when a slide
     * animator was created, otherwise 0. The id must parse as an int, because Integer.parseInt
     * throws NumberFormatException on anything else. Routing goes like this: "3040" goes to
     * layout_part6, "3077" and "3020" go to layout_part5, and "3005" goes to the final branch,
     * where the switch picks layout_part4.
     */
    public int updateView(ChatMessage2 msg, EffectPagPlayer animManager) {
        // An empty or null id is replaced on the message itself with "3000". That value reaches
        // the final branch, and the switch shows layout_part3.
        if (TextUtils.isEmpty(msg.getEnterId())) msg.setEnterId("3000");

        // The first branch takes ids of 3039 and up, except 3077, which the next condition sends
        // to layout_part5.
        if (Integer.parseInt(msg.getEnterId()) >= 3039 && Integer.parseInt(msg.getEnterId()) != 3077) {
            layout_part.setVisibility(View.GONE);
            layout_part2.setVisibility(View.GONE);
            layout_part3.setVisibility(View.GONE);
            layout_part4.setVisibility(View.GONE);
            layout_part5.setVisibility(View.GONE);
            layout_part6.setVisibility(View.VISIBLE);

            item_title_new6.setVisibility(View.VISIBLE);
            item_icon_new6.setVisibility(View.VISIBLE);
            // An avatar starting with "http" is loaded as-is; any other non-empty value is
            // appended to AppConfig.CND_AVATAR.
            if (StringUtils.isNotEmpty(msg.getAvatar())) {
                if (msg.getAvatar().startsWith("http")) {
                    ImageUtils.showImg(mContext, msg.getAvatar(), item_icon_new6, true);
                } else {
                    ImageUtils.showImg(mContext, AppConfig.CND_AVATAR + msg.getAvatar(), item_icon_new6, true);
                }
            } else {
                // With no avatar, gender 2 selects one bundled default image and any other gender
                // value selects the other.
                if ((msg.getGender() == 2)) {
                    ImageUtils.showImg(mContext, R.mipmap.res_ijsd0dov, item_icon_new6, true);
                } else {
                    ImageUtils.showImg(mContext, R.mipmap.res_tri192z8, item_icon_new6, true);
                }
            }
            layout_part6.setVisibility(View.VISIBLE);

            // Ids 3501 to 3700 get an animated webp label through showWebPAnim. Every other id in
            // this branch loads a png.
            if (Integer.parseInt(msg.getEnterId()) >= 3501 && Integer.parseInt(msg.getEnterId()) <= 3700) {
                String path = AppConfig.CND_SHOP + "xq_shop_enter_labelBg_" + msg.getEnterId() + ".webp";
                LogUtil.log(TAG, "updateView: webp_path=" + path);
                ImageUtils.showWebPAnim(mContext, path, item_tag6, 1, null);
            } else {
                String path = AppConfig.CND_SHOP + "xq_shop_enter_labelBg_" + msg.getEnterId() + ".png";
                Log.d(TAG, "updateView: path=" + path);
                ImageUtils.showImg(mContext, path, item_tag6, false);
                // For ids 3701 to 3800, the png label is still requested, but the whole container
                // is set to GONE. The effect, both animators and the 6000 return value still
                // happen.
                if (Integer.parseInt(msg.getEnterId()) > 3700 && Integer.parseInt(msg.getEnterId()) <= 3800) {
                    layout_part6.setVisibility(View.GONE);
                }
            }

            // The nickname goes through StringUtils.subString with 4 before it is placed into the
            // title format.
            item_title_new6.setText(String.format("%s进入了房间～", StringUtils.subString(msg.getNickName(), 4)));

            // The shop entry for this enter id supplies the effect animation and music names used
            // below.
            JSONObject shopBean = GiftShopUtils.getShopBean(mContext, msg.getEnterId());
            Log.d(TAG, "updateView: " + shopBean.toString());

            //播放对应的进场特效
            try {
                // optString returns an empty string for a missing key, so an entry without animApp
                // plays nothing. The try block catches any exception thrown while building or
                // playing the effect.
                String animApp = shopBean.optString("animApp");
                String music = shopBean.optString("music");
                if (StringUtils.isNotEmpty(animApp) && animManager != null) {
                    animManager.play(new PagEffectInfo.Builder().setIsAssets(false).setAnimAni(animApp).setAnimVoice(music).build(), 1);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // There are twelve keyframes spread evenly over 11 intervals, so each takes about 545
            // ms at linear speed. The banner arrives by about 545 ms, eases through 20 and 10 dp,
            // rests at 0 from about 1636 to about 4364 ms, and then leaves through -10 and -20 dp
            // to minus the screen width.
            ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(layout_part6, "translationX"
                    , windowWidth, StringUtils.Dp2Px(mContext, 20), StringUtils.Dp2Px(mContext, 10), 0, 0, 0, 0, 0, 0
                    , 0 - StringUtils.Dp2Px(mContext, 10), 0 - StringUtils.Dp2Px(mContext, 20), 0 - windowWidth);

            // The shine sweeps from 0 to the pixel value StringUtils.Dp2Px gives for 210, moving
            // across its container.
            ObjectAnimator objectAnimator2 = ObjectAnimator.ofFloat(iv_sp6, "translationX"
                    , 0, StringUtils.Dp2Px(mContext, 210));
            mSlideAnimator = objectAnimator;
            mShineAnimator = objectAnimator2;
            // The same number sets the slide duration and becomes the return value, so the two
            // stay equal.
            int animDuration = 6000;
            if (objectAnimator != null) {
                objectAnimator.setDuration(animDuration);
                objectAnimator.setInterpolator(new LinearInterpolator());
                objectAnimator.start();
                // The listener shows the shine overlay when its animation starts and hides it when
                // the animation ends, so it is visible only during the sweep.
                objectAnimator2.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        iv_sp6.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        iv_sp6.setVisibility(View.GONE);
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                });
                objectAnimator2.setDuration(500);
                // A 2000 ms delay plus 500 ms of motion places the sweep at 2000 to 2500 ms,
                // inside the roughly 1636 to 4364 ms rest window of the slide.
                objectAnimator2.setStartDelay(2000);
                objectAnimator2.setInterpolator(new LinearInterpolator());
                objectAnimator2.start();
                // This makes the whole view visible only after both animators have been started.
                setVisibility(View.VISIBLE);
                return animDuration;
            } else {
                return 0;
            }
        } else if ((Integer.parseInt(msg.getEnterId()) >= 3010 && Integer.parseInt(msg.getEnterId()) <= 3500) || Integer.parseInt(msg.getEnterId()) == 3077) {
            layout_part.setVisibility(View.GONE);
            layout_part2.setVisibility(View.GONE);
            layout_part3.setVisibility(View.GONE);
            layout_part4.setVisibility(View.GONE);
            layout_part6.setVisibility(View.GONE);
            layout_part5.setVisibility(View.VISIBLE);

            item_title_new.setVisibility(View.VISIBLE);
            item_icon_new.setVisibility(View.VISIBLE);
            if (StringUtils.isNotEmpty(msg.getAvatar())) {
                if (msg.getAvatar().startsWith("http")) {
                    ImageUtils.showImg(mContext, msg.getAvatar(), item_icon_new, true);
                } else {
                    ImageUtils.showImg(mContext, AppConfig.CND_AVATAR + msg.getAvatar(), item_icon_new, true);
                }
            } else {
                if ((msg.getGender() == 2)) {
                    ImageUtils.showImg(mContext, R.mipmap.res_ijsd0dov, item_icon_new, true);
                } else {
                    ImageUtils.showImg(mContext, R.mipmap.res_tri192z8, item_icon_new, true);
                }
            }

            String path;
            // Every id in this branch except 3077 is at most 3500, and 3077 also satisfies this
            // test, so the id-specific png path is built.
            if (Integer.parseInt(msg.getEnterId()) <= 3500) {
                path = AppConfig.CND_SHOP + "xq_shop_enter_labelBg_" + msg.getEnterId() + ".png";
            } else {
                path = AppConfig.CND_SHOP + "xq_shop_enter_labelBg_3003.png";
            }
            Log.d(TAG, "updateView: path=" + path);
            ImageUtils.showImg(mContext, path, item_tag5, false);

            // Ids 3010 through 3015 each get their own title phrase; every other id here gets the
            // generic entered-the-room text.
            if (Integer.parseInt(msg.getEnterId()) == 3010) {
                item_title_new.setText(String.format("%s骑着金钱虎进入了房间～", StringUtils.subString(msg.getNickName(), 4)));
            } else if (Integer.parseInt(msg.getEnterId()) == 3011) {
                item_title_new.setText(String.format("%s开着三轮车进入了房间～", StringUtils.subString(msg.getNickName(), 4)));
            } else if (Integer.parseInt(msg.getEnterId()) == 3012) {
                item_title_new.setText(String.format("%s开着法拉利进入了房间～", StringUtils.subString(msg.getNickName(), 4)));
            } else if (Integer.parseInt(msg.getEnterId()) == 3013) {
                item_title_new.setText(String.format("%s开着幸福列车进入了房间～", StringUtils.subString(msg.getNickName(), 4)));
            } else if (Integer.parseInt(msg.getEnterId()) == 3014) {
                item_title_new.setText(String.format("%s开着基洛夫进入了房间～", StringUtils.subString(msg.getNickName(), 4)));
            } else if (Integer.parseInt(msg.getEnterId()) == 3015) {
                item_title_new.setText(String.format("%s骑着小黄鸭进入了房间～", StringUtils.subString(msg.getNickName(), 4)));
            } else {
                item_title_new.setText(String.format("%s进入了房间～", StringUtils.subString(msg.getNickName(), 4)));
            }

            JSONObject shopBean = GiftShopUtils.getShopBean(mContext, msg.getEnterId());
            Log.d(TAG, "updateView: " + shopBean.toString());
            try {
                String animApp = shopBean.optString("animApp");
                String music = shopBean.optString("music");
                if (StringUtils.isNotEmpty(animApp) && animManager != null) {
                    // Only this branch also passes the parsed enter id into the effect builder.
                    animManager.play(new PagEffectInfo.Builder().setIsAssets(false).setAnimAni(animApp).setAnimVoice(music).setEnterId(Integer.parseInt(msg.getEnterId())).build(), 1);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(layout_part5, "translationX"
                    , windowWidth, StringUtils.Dp2Px(mContext, 20), StringUtils.Dp2Px(mContext, 10), 0, 0, 0, 0, 0, 0
                    , 0 - StringUtils.Dp2Px(mContext, 10), 0 - StringUtils.Dp2Px(mContext, 20), 0 - windowWidth);

            ObjectAnimator objectAnimator2 = ObjectAnimator.ofFloat(iv_sp5, "translationX"
                    , 0, StringUtils.Dp2Px(mContext, 210));
            mSlideAnimator = objectAnimator;
            mShineAnimator = objectAnimator2;
            int animDuration = 6000;
            if (objectAnimator != null) {
                objectAnimator.setDuration(animDuration);
                objectAnimator.setInterpolator(new LinearInterpolator());
                objectAnimator.start();
                objectAnimator2.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        iv_sp5.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        iv_sp5.setVisibility(View.GONE);
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                });
                objectAnimator2.setDuration(500);
                objectAnimator2.setStartDelay(2000);
                objectAnimator2.setInterpolator(new LinearInterpolator());
                objectAnimator2.start();
                setVisibility(View.VISIBLE);
                return animDuration;
            } else {
                return 0;
            }
        } else {
            // Only ids below 3010 reach the final branch, since every id from 3010 up is handled
            // above. The avatar is loaded into all four plain containers because the switch
            // further down decides which one shows.
            if (StringUtils.isNotEmpty(msg.getAvatar())) {
                if (msg.getAvatar().startsWith("http")) {
                    ImageUtils.showImg(mContext, msg.getAvatar(), item_icon, true);
                    ImageUtils.showImg(mContext, msg.getAvatar(), item_icon2, true);
                    ImageUtils.showImg(mContext, msg.getAvatar(), item_icon3, true);
                    ImageUtils.showImg(mContext, msg.getAvatar(), item_icon4, true);
                } else {
                    ImageUtils.showImg(mContext, AppConfig.CND_AVATAR + msg.getAvatar(), item_icon, true);
                    ImageUtils.showImg(mContext, AppConfig.CND_AVATAR + msg.getAvatar(), item_icon2, true);
                    ImageUtils.showImg(mContext, AppConfig.CND_AVATAR + msg.getAvatar(), item_icon3, true);
                    ImageUtils.showImg(mContext, AppConfig.CND_AVATAR + msg.getAvatar(), item_icon4, true);
                }
            } else {
                if ((msg.getGender() == 2)) {
                    ImageUtils.showImg(mContext, R.mipmap.res_ijsd0dov, item_icon, true);
                    ImageUtils.showImg(mContext, R.mipmap.res_ijsd0dov, item_icon2, true);
                    ImageUtils.showImg(mContext, R.mipmap.res_ijsd0dov, item_icon3, true);
                    ImageUtils.showImg(mContext, R.mipmap.res_ijsd0dov, item_icon4, true);
                } else {
                    ImageUtils.showImg(mContext, R.mipmap.res_tri192z8, item_icon, true);
                    ImageUtils.showImg(mContext, R.mipmap.res_tri192z8, item_icon2, true);
                    ImageUtils.showImg(mContext, R.mipmap.res_tri192z8, item_icon3, true);
                    ImageUtils.showImg(mContext, R.mipmap.res_tri192z8, item_icon4, true);
                }
            }
            // A label loads only for ids 3003 to 3023, which in this branch means 3003 to 3009.
            // For 3000 to 3002, item_tag keeps whatever image it already had.
            if (Integer.parseInt(msg.getEnterId()) <= 3023 && Integer.parseInt(msg.getEnterId()) > 3002) {
                String path = AppConfig.CND_SHOP + "xq_shop_enter_labelBg_" + msg.getEnterId() + ".png";
                Log.d(TAG, "updateView: path=" + path);
                ImageUtils.showImg(mContext, path, item_tag, false);
            }
            // All four titles get the same text, so whichever container the switch shows is
            // already filled in.
            item_title.setText(String.format("%s进入了房间～", StringUtils.subString(msg.getNickName(), 4)));
            item_title2.setText(String.format("%s进入了房间～", StringUtils.subString(msg.getNickName(), 4)));
            item_title3.setText(String.format("%s进入了房间～", StringUtils.subString(msg.getNickName(), 4)));
            item_title4.setText(String.format("%s进入了房间～", StringUtils.subString(msg.getNickName(), 4)));

            JSONObject shopBean = GiftShopUtils.getShopBean(mContext, msg.getEnterId());
            Log.d(TAG, "updateView: " + shopBean.toString());

            //播放对应的进场特效
            try {
                String animApp = shopBean.optString("animApp");
                String music = shopBean.optString("music");
                if (StringUtils.isNotEmpty(animApp) && animManager != null) {
                    animManager.play(new PagEffectInfo.Builder().setIsAssets(false).setAnimAni(animApp).setAnimVoice(music).build(), 1);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Both animators start as null and are created only inside the switch, so they stay
            // null only when the id is empty.
            ObjectAnimator objectAnimator = null;
            ObjectAnimator objectAnimator2 = null;
            if (StringUtils.isNotEmpty(msg.getEnterId())) {
                // The switch compares the id string: "3000" shows layout_part3, "3001" shows
                // layout_part2, "3002" shows layout_part, and any other string, such as "3005",
                // shows layout_part4.
                switch (msg.getEnterId()) {
                    case "3000":
                        layout_part.setVisibility(View.GONE);
                        layout_part2.setVisibility(View.GONE);
                        layout_part3.setVisibility(View.VISIBLE);
                        layout_part4.setVisibility(View.GONE);
                        layout_part5.setVisibility(View.GONE);
                        objectAnimator = ObjectAnimator.ofFloat(layout_part3, "translationX"
                                , windowWidth, StringUtils.Dp2Px(mContext, 20), StringUtils.Dp2Px(mContext, 10), 0, 0, 0, 0, 0, 0
                                , 0 - StringUtils.Dp2Px(mContext, 10), 0 - StringUtils.Dp2Px(mContext, 20), 0 - windowWidth);

                        objectAnimator2 = ObjectAnimator.ofFloat(iv_sp3, "translationX"
                                , 0, StringUtils.Dp2Px(mContext, 210));
                        break;
                    case "3001":
                        layout_part.setVisibility(View.GONE);
                        layout_part2.setVisibility(View.VISIBLE);
                        layout_part3.setVisibility(View.GONE);
                        layout_part4.setVisibility(View.GONE);
                        layout_part5.setVisibility(View.GONE);
                        objectAnimator = ObjectAnimator.ofFloat(layout_part2, "translationX"
                                , windowWidth, StringUtils.Dp2Px(mContext, 20), StringUtils.Dp2Px(mContext, 10), 0, 0, 0, 0, 0, 0
                                , 0 - StringUtils.Dp2Px(mContext, 10), 0 - StringUtils.Dp2Px(mContext, 20), 0 - windowWidth);

                        objectAnimator2 = ObjectAnimator.ofFloat(iv_sp2, "translationX"
                                , 0, StringUtils.Dp2Px(mContext, 210));
                        break;
                    case "3002":
                        layout_part.setVisibility(View.VISIBLE);
                        layout_part2.setVisibility(View.GONE);
                        layout_part3.setVisibility(View.GONE);
                        layout_part4.setVisibility(View.GONE);
                        layout_part5.setVisibility(View.GONE);
                        objectAnimator = ObjectAnimator.ofFloat(layout_part, "translationX"
                                , windowWidth, StringUtils.Dp2Px(mContext, 20), StringUtils.Dp2Px(mContext, 10), 0, 0, 0, 0, 0, 0
                                , 0 - StringUtils.Dp2Px(mContext, 10), 0 - StringUtils.Dp2Px(mContext, 20), 0 - windowWidth);

                        objectAnimator2 = ObjectAnimator.ofFloat(iv_sp1, "translationX"
                                , 0, StringUtils.Dp2Px(mContext, 210));
                        break;
                    default:
                        layout_part.setVisibility(View.GONE);
                        layout_part2.setVisibility(View.GONE);
                        layout_part3.setVisibility(View.GONE);
                        layout_part4.setVisibility(View.VISIBLE);
                        layout_part5.setVisibility(View.GONE);
                        objectAnimator = ObjectAnimator.ofFloat(layout_part4, "translationX"
                                , windowWidth, StringUtils.Dp2Px(mContext, 20), StringUtils.Dp2Px(mContext, 10), 0, 0, 0, 0, 0, 0
                                , 0 - StringUtils.Dp2Px(mContext, 10), 0 - StringUtils.Dp2Px(mContext, 20), 0 - windowWidth);

                        objectAnimator2 = ObjectAnimator.ofFloat(iv_sp4, "translationX"
                                , 0, StringUtils.Dp2Px(mContext, 210));
                        break;
                }
            }
            // Stores the pair so clearAnimator can cancel it, even when both are null.
            mSlideAnimator = objectAnimator;
            mShineAnimator = objectAnimator2;
            int animDuration = 6000;
            if (objectAnimator != null) {
                objectAnimator.setDuration(animDuration);
                objectAnimator.setInterpolator(new LinearInterpolator());
                objectAnimator.start();
                // The listener toggles all four legacy shine overlays instead of tracking which
                // one is animating. The other three sit in containers the switch just set to GONE.
                objectAnimator2.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        iv_sp1.setVisibility(View.VISIBLE);
                        iv_sp2.setVisibility(View.VISIBLE);
                        iv_sp3.setVisibility(View.VISIBLE);
                        iv_sp4.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        iv_sp1.setVisibility(View.GONE);
                        iv_sp2.setVisibility(View.GONE);
                        iv_sp3.setVisibility(View.GONE);
                        iv_sp4.setVisibility(View.GONE);
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                });
                objectAnimator2.setDuration(500);
                objectAnimator2.setStartDelay(2000);
                objectAnimator2.setInterpolator(new LinearInterpolator());
                objectAnimator2.start();
                setVisibility(View.VISIBLE);
                return animDuration;
            } else {
                return 0;
            }

        }
    }

    /**
     * Cancels the stored slide and shine animators, then cancels any view animation set on the
     * four plain containers and on this view, and clears this view's animation. Only the latest
     * pair from updateView is reachable here.
     */
    public void clearAnimator() {
        if (mSlideAnimator != null) mSlideAnimator.cancel();
        if (mShineAnimator != null) mShineAnimator.cancel();
        // An exception from any step in this block ends the block silently, so the steps after it
        // are skipped while the method still returns normally.
        try {
            layout_part.getAnimation().cancel();
            layout_part2.getAnimation().cancel();
            layout_part3.getAnimation().cancel();
            layout_part4.getAnimation().cancel();
            this.getAnimation().cancel();
            this.clearAnimation();
        } catch (Exception e) {

        }
    }

    /**
     * When the view leaves its window, the running animators are cancelled so they stop driving
     * its children.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        clearAnimator();
    }
}
