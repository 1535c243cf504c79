/*
 * Runs a claw-machine ("doll catch") screen: a hook animation, a catch request to the server, and
 * the popups that show what was won. getWawaAnim drops and raises the rope over 2000 ms, swings
 * both arms and plays a streamed sound, calling the listener's onSelect and then onShowResult at
 * fixed play times. catchDollYd sends the catch request through the Pomelo client and passes the
 * reply or error to the same listener. rewardResultDialogFlash shows a full-screen flash and, when
 * its rotation ends, opens the single-reward or multiple-reward popup. These popups fill their
 * views through loadRewardData or GiftRewardAdapter. All state is static and shared by every call:
 * one MediaPlayer, one flash animator and two once-only flags that getWawaAnim resets.
 */
package cn.torvalor.module.helper;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cl.zj.pomelo.PomeloCallback;
import cl.zj.pomelo.PomeloPacket;
import cl.app.utils.DrawableBuilder;
import cl.app.utils.MoneyUtils;
import cl.app.utils.StringUtils;

import cn.torvalor.TorvalorApplication;
import cn.torvalor.adapter.GiftRewardAdapter;
import cn.torvalor.bean.GiftRecordResult;
import cn.torvalor.utils.DeviceUtils;
import cn.torvalor.utils.AppConfig;
import cn.torvalor.utils.ImageUtils;

import com.ixvafen.qianshou.R;
import com.zyyoona7.popup.EasyPopup;

import java.util.List;

import org.json.JSONObject;

public class DollCatchHelper {
    /**
     * Only one player exists at a time: playGouziMusic stops and releases any earlier player
     * before it creates a new one, and the completion callback releases it and sets this field
     * back to null.
     */
    private static MediaPlayer mMediaPlayer;
    /**
     * Kept in a static field so destroyData can cancel the running flash rotation from outside
     * rewardResultDialogFlash and drop the reference.
     */
    private static ObjectAnimator mRotateTranslate;

    /**
     * Reward type ids. loadRewardData, getGiftInfo and getGiftTitle switch on them, so they must
     * equal the ids that the reward data carries in getRewardId.
     */
    public static final int REWARD_DIAMOND_ID = 1;  //砖石
    public static final int REWARD_ENTER_ID = 2;    //座驾
    public static final int REWARD_GIFT_ID = 3;     //礼物
    public static final int REWARD_MONEY_ID = 4;    //红包积分
    public static final int REWARD_BAOZHEN_ID = 5;  //爆珍
    public static final int REWARD_WOMEN_ID = 6;    //女装
    public static final int REWARD_GOLD_ID = 7;     //转运珠

    /**
     * These flags make onShowResult (this one) and onSelect (the next one) fire at most once per
     * hook animation. Every animation shares them, and getWawaAnim resets them each time it runs.
     */
    private static boolean mIsShowSelect = false;
    private static boolean mIsSelectClick = false;

    /**
     * getWawaAnim calls onSelect and onShowResult from its update listener. catchDollYd calls
     * onCatchDollSuccess or onCatchDollFail.
     */
    public interface OnYuanDanSelectListener {
        void onSelect();

        void onCatchDollSuccess(Object object);

        void onCatchDollFail(Exception ex);

        void onResetClick();

        void onShowResult();
    }

    /**
     * The rope animation and both arm rotations use this duration, so all three finish together.
     */
    private static final long DURATION_ANIM = 2000;

    /**
     * 抓娃娃的钩子动画
     * @param count      抓取次数，1 为单次
     * @param ivLaShen   拉伸的钩绳，高度随动画变化
     * @param ivLeft      左手
     * @param ivRight     右手
     */
    public static void getWawaAnim(Context context, int count, ImageView ivLaShen, ImageView ivLeft, ImageView ivRight, ImageView ivZhuaWw, OnYuanDanSelectListener onSelectListener) {
        ValueAnimator valueAnimator;
        // A single catch uses keyframes 5→95→5 dp, so the rope reaches the bottom at 1000 ms. Any
        // other count uses 17 keyframes, which is eight drop-and-rise cycles in the same 2000 ms,
        // or 250 ms per cycle.
        if (count == 1) {
            valueAnimator = ObjectAnimator.ofInt(StringUtils.Dp2Px(context, 5),
                    StringUtils.Dp2Px(context, 95), StringUtils.Dp2Px(context, 5));
        } else {
            valueAnimator = ObjectAnimator.ofInt(StringUtils.Dp2Px(context, 5),
                    StringUtils.Dp2Px(context, 95),
                    StringUtils.Dp2Px(context, 5),
                    StringUtils.Dp2Px(context, 95),
                    StringUtils.Dp2Px(context, 5),
                    StringUtils.Dp2Px(context, 95),
                    StringUtils.Dp2Px(context, 5),
                    StringUtils.Dp2Px(context, 95),
                    StringUtils.Dp2Px(context, 5),
                    StringUtils.Dp2Px(context, 95),
                    StringUtils.Dp2Px(context, 5),
                    StringUtils.Dp2Px(context, 95),
                    StringUtils.Dp2Px(context, 5),
                    StringUtils.Dp2Px(context, 95),
                    StringUtils.Dp2Px(context, 5),
                    StringUtils.Dp2Px(context, 95),
                    StringUtils.Dp2Px(context, 5)
            );
        }
        valueAnimator.setDuration(DURATION_ANIM);
        // The sound is prepared asynchronously, so it starts when the stream is ready and may lag
        // behind the animation.
        playGouziMusic();
        valueAnimator.start();
        // The flags are reset before the update listener is attached, so each callback of this run
        // starts from fresh flags.
        mIsShowSelect = false;
        mIsSelectClick = false;
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Pixel height, because the keyframes were converted with Dp2Px. It is applied to
                // the rope view at the end of each frame.
                int height = (Integer) animation.getAnimatedValue();
                long playTime = animation.getCurrentPlayTime();
                if (count == 1) {
                    // Just before the single drop bottoms out at 1000 ms, the caught doll is shown
                    // and onSelect fires once. The doll must still be GONE for this to happen, so
                    // a doll that is already visible suppresses onSelect.
                    if (playTime > 990) {
                        if (ivZhuaWw.getVisibility() == View.GONE && !mIsSelectClick) {
                            ivZhuaWw.setVisibility(View.VISIBLE);
                            mIsSelectClick = true;
                            onSelectListener.onSelect();
                        }
                        // From 1500 ms onward, onShowResult fires once. This check sits inside the
                        // playTime > 990 branch, so it can never run before onSelect has had its
                        // chance.
                        if (playTime >= 1500) {
                            if (!mIsShowSelect) {
                                mIsShowSelect = true;
                                onSelectListener.onShowResult();
                            }
                        }
                    }
                    // From 1500 ms the doll is hidden again, in the same frame that onShowResult
                    // fires. If the first frame past 990 ms is already at 1500 ms, the doll is
                    // shown and hidden in that one frame.
                    if (playTime >= 1500) {
                        if (ivZhuaWw.getVisibility() == View.VISIBLE)
                            ivZhuaWw.setVisibility(View.GONE);
                    }
                } else {
                    // In the multi-catch run, the doll appears only after 1700 ms, near the end of
                    // the cycles. onShowResult follows from 1850 ms, and the doll is hidden once a
                    // frame reports the full 2000 ms.
                    if (playTime > 1700) {
                        if (ivZhuaWw.getVisibility() == View.GONE && !mIsSelectClick) {
                            ivZhuaWw.setVisibility(View.VISIBLE);
                            mIsSelectClick = true;
                            onSelectListener.onSelect();
                        }
                        if (playTime >= 1850) {
                            if (!mIsShowSelect) {
                                mIsShowSelect = true;
                                onSelectListener.onShowResult();
                            }
                        }
                    }
                    if (playTime >= 2000) {
                        if (ivZhuaWw.getVisibility() == View.VISIBLE)
                            ivZhuaWw.setVisibility(View.GONE);
                    }
                }
                // Writing the height back through setLayoutParams makes the rope view lay out
                // again at its new length.
                ViewGroup.LayoutParams layoutParams = ivLaShen.getLayoutParams();
                layoutParams.height = height;
                ivLaShen.setLayoutParams(layoutParams);
            }
        });

        // Three keyframes give two 1000 ms intervals: the left arm turns to 30° in the first
        // second and holds there. The right arm mirrors it at -30°.
        ObjectAnimator leftAnimator = ObjectAnimator.ofFloat(ivLeft, View.ROTATION, 0f, 30f, 30f);
        leftAnimator.setDuration(DURATION_ANIM);

        ObjectAnimator rightAnimator = ObjectAnimator.ofFloat(ivRight, View.ROTATION, 0f, -30f, -30f);
        rightAnimator.setDuration(DURATION_ANIM);

        leftAnimator.start();
        rightAnimator.start();

        leftAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The rotation snaps back to 0 only when the arm animation ends; onAnimationCancel
                // does nothing.
                ivLeft.setRotation(0f);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

        rightAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                ivRight.setRotation(0f);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

    }

    /**
     * 抓中前渐大小动画,1s内完成：
     * @param context
     * @param tvPress 抓的动画：
     */
    public static void pressBtnZhua(Context context, TextView tvPress) {
        // Shrinks the button's height from 56 to 52 dp and back, 500 ms each way, as a press
        // effect.
        ValueAnimator valueAnimator = ObjectAnimator.ofInt(StringUtils.Dp2Px(context, 56), StringUtils.Dp2Px(context, 52), StringUtils.Dp2Px(context, 56));
        valueAnimator.setDuration(1000);
        valueAnimator.start();
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int height = (Integer) animation.getAnimatedValue();
                ViewGroup.LayoutParams layoutParams = tvPress.getLayoutParams();
                layoutParams.height = height;
                tvPress.setLayoutParams(layoutParams);
            }
        });

    }

    /*获取到的奖励*/
    public static void loadRewardData(
            Context context,
            TextView tvSingleDialogGiftName,
            ImageView ivSingleDialogReward,
            GiftRecordResult.GiftRecordTotalBean giftRecordTotalBean,
            boolean isSingle
    ) {
        // The isSingle flag adds the "获得" prefix for the single-reward popup. An id outside 1 to 7
        // matches no case and leaves both views unchanged.
        switch (giftRecordTotalBean.getRewardId()) {
            //1钻石
            case DollCatchHelper.REWARD_DIAMOND_ID:
                ImageUtils.showImg(context, AppConfig.CND_BG +
                        "xq_icon_activity_newYear_rewardRose.png", ivSingleDialogReward);
                // The rose count comes from getDiamond. Every other case uses getCount, except
                // money, which uses getMoney.
                tvSingleDialogGiftName.setText(String.format("%s玫瑰x%d", isSingle ? "获得" : "", giftRecordTotalBean.getDiamond()));
                break;
            //2座驾
            case DollCatchHelper.REWARD_ENTER_ID:
                // The vehicle image path comes from the reward's own popup picture appended to
                // CND_BG. The gift case instead loads through showGiftImg.
                ImageUtils.showImg(context, AppConfig.CND_BG +
                        giftRecordTotalBean.getPopupPic(), ivSingleDialogReward);
                tvSingleDialogGiftName.setText(String.format("%s%sx%d", isSingle ? "获得" : "", giftRecordTotalBean.getName(), giftRecordTotalBean.getCount()));
                break;
            //3礼物
            case DollCatchHelper.REWARD_GIFT_ID:
                ImageUtils.showGiftImg(context, giftRecordTotalBean.getImg(), ivSingleDialogReward, false);
                tvSingleDialogGiftName.setText(String.format("%s%sx%d", isSingle ? "获得" : "", giftRecordTotalBean.getName(), giftRecordTotalBean.getCount()));
                break;
            //4现金
            case DollCatchHelper.REWARD_MONEY_ID:
                ImageUtils.showImg(context, AppConfig.CND_BG +
                        "xq_icon_activity_newYear_rewardMoney.png", ivSingleDialogReward);
                // The money value is converted with Long.valueOf and MoneyUtils.changeF2Y. If
                // either throws, the error is only printed and the name text keeps its previous
                // value.
                try {
                    tvSingleDialogGiftName.setText(String.format("%s现金x%s元", isSingle ? "获得" : "", MoneyUtils.changeF2Y(Long.valueOf(giftRecordTotalBean.getMoney()))));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            //5爆珍
            case DollCatchHelper.REWARD_BAOZHEN_ID:
                ImageUtils.showImg(context, AppConfig.CND_BG +
                        "xq_icon_activity_newYear_rewardQqsPillow.png", ivSingleDialogReward);
                tvSingleDialogGiftName.setText(String.format("%s精品抱枕x%d", isSingle ? "获得" : "", giftRecordTotalBean.getCount()));
                break;
            //6女装
            case DollCatchHelper.REWARD_WOMEN_ID:
                ImageUtils.showImg(context, AppConfig.CND_BG +
                        "xq_icon_activity_newYear_rewardCloth.png", ivSingleDialogReward);
                tvSingleDialogGiftName.setText(String.format("%s精品女装裤子x%d", isSingle ? "获得" : "", giftRecordTotalBean.getCount()));
                break;
            //7转运珠
            case DollCatchHelper.REWARD_GOLD_ID:
                ImageUtils.showImg(context, AppConfig.CND_BG +
                        "xq_icon_activity_newYear_rewardGold.png", ivSingleDialogReward);
                tvSingleDialogGiftName.setText(String.format("%s转运珠x%d", isSingle ? "获得" : "", giftRecordTotalBean.getCount()));
                break;
        }
    }

    /**
     * Only rewardResultDialogFlash calls this, and only when the list has exactly one entry, so
     * datas.get(0) exists. Showing nothing on a destroyed activity avoids opening a popup window
     * over it.
     */
    private static void showSingleReward(Activity context,
                                         List<GiftRecordResult.GiftRecordTotalBean> datas,
                                         OnYuanDanSelectListener ydSelectListener) {
        if (context.isDestroyed()) return;


        // This inflated view is used only as the anchor for showAtLocation. The visible content is
        // the popup's own copy of the layout, so views must be looked up on easyPopup.
        View wawaView = LayoutInflater.from(context).inflate(R.layout.layout_65ofrk, null);
        EasyPopup easyPopup = EasyPopup.create(context)
                .setContentView(R.layout.layout_65ofrk)
                //是否允许点击PopupWindow之外的地方消失

                .setFocusAndOutsideEnable(true)
                .setBackgroundDimEnable(true)
                .setDimValue(0.6F)
                .apply();
        easyPopup.showAtLocation(wawaView, Gravity.CENTER, 0, 0);
        TextView tvContinue = easyPopup.findViewById(R.id.tv_singleDialogReward_continue);
        tvContinue.setBackground(DrawableBuilder
                .backGroundColor(Color.parseColor("#FEFEFF"))
                .setAllRoundDp(StringUtils.Dp2Px(context, 26))
                .build());
        easyPopup.findViewById(R.id.iv_singleDialogReward_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                easyPopup.dismiss();
            }
        });
        TextView tvSingleDialogGiftName = easyPopup.findViewById(R.id.tv_singleDialogReward_giftName);
        ImageView ivSingleDialogReward = easyPopup.findViewById(R.id.iv_singleDialogReward);
        // A null first entry leaves the popup showing the layout's default image and text.
        GiftRecordResult.GiftRecordTotalBean giftRecordTotalBean = datas.get(0);
        if (giftRecordTotalBean != null) {
            loadRewardData(context, tvSingleDialogGiftName, ivSingleDialogReward, giftRecordTotalBean, true);
        }
        tvContinue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                easyPopup.dismiss();
            }
        });
    }

    //显示多个奖励框
    private static void showMultipleReward(
            Activity context,
            List<GiftRecordResult.GiftRecordTotalBean> datas,
            OnYuanDanSelectListener ydSelectListener) {
        // The list has two or more entries here. They appear in a grid four columns wide, so ten
        // rewards fill three rows.
        if (context.isDestroyed()) return;
        View wawaView = LayoutInflater.from(context).inflate(R.layout.layout_s6nfxu, null);
        EasyPopup easyPopup = EasyPopup.create(context)
                .setContentView(R.layout.layout_s6nfxu)
                //是否允许点击PopupWindow之外的地方消失
                .setFocusAndOutsideEnable(true)
                .setBackgroundDimEnable(true)
                .setDimValue(0.6F)
                .setWidth(DeviceUtils.getWindowWidth(context))
                .apply();
        // Anchored to the bottom at full window width. Tapping the container, the continue button
        // or (through setFocusAndOutsideEnable) outside the popup dismisses it.
        easyPopup.showAtLocation(wawaView, Gravity.BOTTOM, 0, 0);
        TextView tvContinue = easyPopup.findViewById(R.id.tv_multipleDialogReward_continue);
        tvContinue.setBackground(DrawableBuilder
                .backGroundColor(Color.parseColor("#FEFEFF"))
                .setAllRoundDp(StringUtils.Dp2Px(context, 26))
                .build());
        RelativeLayout rlMultipleDialogReward = easyPopup.findViewById(R.id.rl_multiple_container);
        rlMultipleDialogReward.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                easyPopup.dismiss();
            }
        });

        RecyclerView rvMultiple = easyPopup.findViewById(R.id.rv_multiple);
        rvMultiple.setLayoutManager(new GridLayoutManager(context, 4));
        GiftRewardAdapter adapter = new GiftRewardAdapter(datas);
        rvMultiple.setAdapter(adapter);

        tvContinue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                easyPopup.dismiss();
            }
        });
    }

    /**
     * Outside touches are disabled, so the flash cannot be closed early. It stays up until its
     * rotation ends or is cancelled. The style string must not be null, because it is compared
     * with equals.
     */
    public static void rewardResultDialogFlash(Activity context,
                                               int side,
                                               List<GiftRecordResult.GiftRecordTotalBean> datas,
                                               String style,
                                               OnYuanDanSelectListener ydSelectListener) {
        if (context.isDestroyed()) return;
        View wawaView = LayoutInflater.from(context).inflate(R.layout.layout_ffh2yx, null);
        EasyPopup easyPopup = EasyPopup.create(context)
                .setContentView(R.layout.layout_ffh2yx)
                //是否允许点击PopupWindow之外的地方消失
                .setFocusAndOutsideEnable(false)
                .setWidth(DeviceUtils.getWindowWidth(context))
                .setHeight(DeviceUtils.getWindowHeight(context))
                .setBackgroundDimEnable(true)
                .setDimValue(0.6F)
                .apply();
        easyPopup.showAtLocation(wawaView, Gravity.CENTER, 0, 0);
        ImageView ivWawa = easyPopup.findViewById(R.id.iv_rewardFlash_wawa);
        // "one" and "two" pick their own image pairs and any other style falls back to the third
        // pair. side == 1 selects the first image of each pair.
        if (style.equals("one")) {
            ivWawa.setImageResource(side == 1 ? R.mipmap.res_ldh0jg4y : R.mipmap.res_8rarjkm0);
        } else if (style.equals("two")) {
            ivWawa.setImageResource(side == 1 ? R.mipmap.res_ybdvi9ds : R.mipmap.res_dda229qd);
        } else {
            ivWawa.setImageResource(side == 1 ? R.mipmap.res_mha2flzg : R.mipmap.res_bif0ydu3);
        }

        ImageView ivRewardFlash = easyPopup.findViewById(R.id.iv_rewardFlash);
        // Turns the flash 80° at constant speed over 1500 ms. The listener is added after start,
        // and animator callbacks are delivered on later frames.
        mRotateTranslate = ObjectAnimator.ofFloat(ivRewardFlash, View.ROTATION, 0f, 80f);
        mRotateTranslate.setDuration(1500);
        mRotateTranslate.setInterpolator(new LinearInterpolator());
        mRotateTranslate.start();
        mRotateTranslate.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The flash popup closes before the result popup opens. A null or empty list ends
                // with no result shown at all.
                easyPopup.dismiss();
                if (datas != null && datas.size() > 0) {
                    if (datas.size() == 1) {
                        showSingleReward(context, datas, ydSelectListener);
                    } else {
                        showMultipleReward(context, datas, ydSelectListener);
                    }
                }
                // Clears the static reference so a later destroyData has nothing left to cancel.
                destroyData();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                // A cancelled flash, for example through destroyData, closes the popup.
                easyPopup.dismiss();
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }

    /**
     * Safe to call repeatedly: after the first call the field is null and nothing happens.
     */
    public static void destroyData() {
        if (mRotateTranslate != null) {
            mRotateTranslate.cancel();
            mRotateTranslate = null;
        }
    }

    /**
     * Sends {"amount": amount, "times": times} to the hall.hallHandler.catchDoll route. Any reply
     * is passed unparsed to onCatchDollSuccess. onCatchDollFail is reached only when building or
     * sending the request throws; no callback covers a request that never gets a reply.
     */
    public static void catchDollYd(Context context, int amount, int times, OnYuanDanSelectListener ydSelectListener) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("amount", amount);
            jsonObject.put("times", times);
            TorvalorApplication.getClient().request("hall.hallHandler.catchDoll",
                    jsonObject.toString(), new PomeloCallback() {
                        @Override
                        public void onData(PomeloPacket.Message message) {
                            ydSelectListener.onCatchDollSuccess(message);
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
            ydSelectListener.onCatchDollFail(e);
        }
    }

    /**
     * 播放抓抓抓的勾子音乐
     */
    private static void playGouziMusic() {
        // The earlier player is released first, so quick repeated catches never play two hook
        // sounds at once. Any failure while setting up is printed and ignored, and the animation
        // runs silently.
        try {
            if (mMediaPlayer != null) {
                mMediaPlayer.stop();
                mMediaPlayer.release();
                mMediaPlayer = null;
            }
            mMediaPlayer = new MediaPlayer();
            String url = String.format("%s%s", AppConfig.CND_MUSIC, "xq_activity_newYear_armMic_v1.m4a");
            mMediaPlayer.setDataSource(url);
            // Preparing asynchronously keeps the stream fetch off the caller's thread. Playback
            // starts only in onPrepared.
            mMediaPlayer.prepareAsync();
            mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mMediaPlayer.start();
                }
            });
            mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    // The finished player is released and set to null, so the next catch starts
                    // from a clean state.
                    mMediaPlayer.stop();
                    mMediaPlayer.release();
                    mMediaPlayer = null;
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The count appears only in the rose and red-packet texts, and giftName only in the vehicle
     * and gift texts. Any other id returns an empty string.
     */
    public static String getGiftInfo(int id, String nickname, int count, String giftName) {
        String desc = "";
        switch (id) {
            case REWARD_DIAMOND_ID:
                desc = "恭喜" + nickname + "抓到了" + count + "玫瑰";
                break;
            case REWARD_ENTER_ID:
                desc = "恭喜" + nickname + "抓到了" + giftName + "进场特效";
                break;
            case REWARD_GIFT_ID:
                desc = "恭喜" + nickname + "抓到了" + giftName + "礼物";
                break;
            case REWARD_MONEY_ID:
                desc = "恭喜" + nickname + "抓到了" + count + "红包";
                break;
            case REWARD_BAOZHEN_ID:
                desc = "恭喜" + nickname + "抓到了精品抱枕";
                break;
            case REWARD_WOMEN_ID:
                desc = "恭喜" + nickname + "抓到了精品女装裤子";
                break;
            case REWARD_GOLD_ID:
                desc = "恭喜" + nickname + "抓到了转运珠";
                break;
        }
        return desc;
    }

    /**
     * REWARD_ENTER_ID and REWARD_GIFT_ID have no case here. Like unknown ids, they return an empty
     * title.
     */
    public static String getGiftTitle(int id) {
        String title = "";
        switch (id) {
            case REWARD_DIAMOND_ID:
                title = "玫瑰";
                break;
            case REWARD_MONEY_ID:
                title = "红包";
                break;
            case REWARD_BAOZHEN_ID:
                title = "精品抱枕";
                break;
            case REWARD_WOMEN_ID:
                title = "精品女装裤子";
                break;
            case REWARD_GOLD_ID:
                title = "转运珠";
                break;
        }
        return title;
    }
}
