/*
 * Runs one chest session inside a non-cancelable dialog anchored to the bottom of the screen.
 * setDataAndEvent must run first: it inflates the layout, binds every view, seeds the state from a
 * ChestResult and wires the buttons. refreshData later applies a RankRewardBean's status,
 * countdown and ranks. The status value (1, 2 or 3) decides which views showStatus or
 * showStatusKeepingRewardList reveal, and a CountDownTimer writes the time left to two labels. A
 * tap on a hit button checks the cached balance and sends hitChest, and each successful reply
 * queues its type in typeList so that startAnimator plays one three-frame cycle per hit. In status
 * 3, rewardChest fetches the final reward object, credits the cached balance, and showFinalReward
 * lists the items.
 */
package cn.torvalor.views;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cl.zj.pomelo.PomeloCallback;
import cl.zj.pomelo.PomeloPacket;
import cl.app.utils.SpUtils;
import cl.app.utils.ToastUtil;

import cn.torvalor.TorvalorApplication;
import cn.torvalor.adapter.GiftListAdapter;
import cn.torvalor.bean.BagItem;
import cn.torvalor.bean.ChestResult;
import cn.torvalor.bean.RankItem;
import cn.torvalor.bean.RankRewardBean;
import cn.torvalor.module.helper.CommonHelper;
import cn.torvalor.utils.ErrorParser;
import cn.torvalor.utils.AppConfig;
import cn.torvalor.utils.ImageUtils;

import com.google.gson.Gson;
import com.ixvafen.qianshou.R;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 宝箱奖励弹窗
 */
public class ChestRewardDialog extends Dialog
{

    private static final String TAG = "BWN";
    private static final String APNG_GOLD_URL = AppConfig.CND_BG + "xq_chestBg_normal_star_v1.png";

    private static final String APNG_ZUANSHI_URL = AppConfig.CND_BG + "xq_chestBg_strong_star_v1.png";
    /**
     * tv_info1 to tv_info3 hold the first three rank nicknames, and tv_info4 and tv_time both show
     * the same countdown text.
     */
    private TextView tv_prize, tv_time, tv_info1, tv_info2, tv_info3, tv_info4;
    private TextView item_title, item_tag3, item_tag4;
    private RecyclerView recyclerView;
    private ImageView item_prize1, item_prize2;
    private ImageView item_step1, item_step2, item_step3;
    /**
     * item_wb11 and item_wb22 carry the click handlers that send hits of type 1 and type 2;
     * item_lingjiang is the claim button, shown only in status 3 when rewards exist.
     */
    private ImageView item_wb1, item_wb11, item_wb2, item_wb22, item_lingjiang;
    private ImageView item_icon, item_bg;

    /**
     * layout_part1 is visible only in status 1, layout_part2 only in status 2 and layout_lingjiang
     * only in status 3; tv_empty replaces the reward list when it has no rows.
     */
    private View layout_lingjiang, layout_part1, layout_part2, tv_empty;

    /**
     * May be null; each call site checks it before use.
     */
    private OnClickEvent mOnClickEvent;

    /**
     * 宝箱类型  1 或 2
     */
    private int mChestId;
    /**
     * 1： 开启倒计时
     * 2： 剩余时间
     * 3： 领取奖励
     */
    private int mStatus;

    /**
     * Countdown length in seconds; 0 shows 00:00 and starts no timer.
     */
    private int mCountDownTime;

    /**
     * Animation frame in progress: -1 when idle, 1 to 3 inside a hit cycle, and up to 5 in
     * startTwoCycleAnimator.
     */
    private int step;

    /**
     * Hit type 1 or 2, set by the tapped button just before hitChest; startTwoCycleAnimator reads
     * it again at each prize frame.
     */
    private int wbType;

    /**
     * mReward starts from result.isReward() and is set to true locally by a claim tap; refreshData
     * leaves it unchanged. stopAnimation is set by refreshData on status 3 and cleared only in
     * setDataAndEvent; while it is set, animation frames and delayed button restores leave the
     * views alone.
     */
    private boolean mReward, stopAnimation;
    /**
     * At most one live countdown: startTimer cancels the previous timer and dismiss cancels the
     * current one.
     */
    private CountDownTimer timer;

    private Context mContext;

    /**
     * FIFO of hit types from successful replies, whose head is the one animating; it is created in
     * setDataAndEvent, so hitChest replies need that call first.
     */
    private ArrayList<Integer> typeList;

    private ArrayList<RankItem> mRanks;
    /**
     * Rebuilt from scratch on each showFinalReward call.
     */
    private ArrayList<BagItem> mList;

    /**
     * The last successful hitChest reply; showReward reads its ranks and reward text.
     */
    private ChestResult rewardInfo;

    /**
     * Reward counts keyed "1" to "8". An empty object means there is nothing to claim. After
     * rewardChest it holds the whole reply, so other keys such as error, enter and head sit beside
     * the counts.
     */
    private JSONObject rewardObject;

    /**
     * The context is kept because request replies reach the views only when it is an Activity.
     */
    public ChestRewardDialog(Context context)
    {
        super(context);
        this.mContext = context;
    }

    public ChestRewardDialog(Context context, int themeResId)
    {
        super(context, themeResId);

        this.mContext = context;
    }

    /**
     * 打宝箱 wbType 1：消耗2玫瑰 2：消耗20玫瑰
     */
    private void hitChest()
    {
        try
        {
            JSONObject object = new JSONObject();
            // Copied before the request so that a tap on the other button while this reply is
            // pending cannot change which cost and which button this reply applies to.
            final int hitType = wbType;
            object.put("hitType", hitType);
            // The request is asynchronous: the method returns at once, and every effect happens
            // later in the callback.
            TorvalorApplication.getClient().request("hall.hallHandler.hitChest", object.toString(),
                    new PomeloCallback()
                    {
                        @Override
                        public void onData(PomeloPacket.Message message)
                        {
                            Log.d(TAG, "hitChest: " + message.getBodyJson().toString());
                            // Replies are handled only when the context is an Activity, because
                            // runOnUiThread is needed to touch views; with any other context the
                            // reply is dropped.
                            if (mContext instanceof Activity)
                            {
                                Activity activity = (Activity) mContext;
                                ChestResult response = new Gson().fromJson(message.getBodyJson().toString(), ChestResult.class);

                                activity.runOnUiThread(new Runnable()
                                {
                                    @Override
                                    public void run()
                                    {
                                        // Error 0 means success. Any other code is turned into a
                                        // message by ErrorParser and shown, leaving the balance,
                                        // the buttons and the queue unchanged.
                                        if (response.getError() == 0)
                                        {
                                            rewardInfo = response;
                                            try
                                            {
                                                // Re-parsed from the reply's rewards through their
                                                // string form; a parse failure leaves the previous
                                                // rewardObject in place.
                                                rewardObject = new JSONObject(rewardInfo.getRewards().toString());
                                            } catch (Exception e)
                                            {

                                            }

                                            if (hitType == 1)
                                            {
                                                // Mirrors the hit cost in the cached balance: 2 for
                                                // type 1 and 20 for type 2 below, so a cached 25
                                                // becomes 23 here.
                                                int dm = SpUtils.getInt(mContext, "diamond");
                                                SpUtils.saveInt(mContext, "diamond", dm - 2);
                                                // Hides this button for 1000 ms after each
                                                // successful hit; the delayed restore is skipped
                                                // once stopAnimation is set, so a switch to status 3
                                                // keeps the button hidden.
                                                item_wb11.setVisibility(View.GONE);
                                                new Handler(Looper.getMainLooper()).postDelayed(new Runnable()
                                                {
                                                    @Override
                                                    public void run()
                                                    {
                                                        if (!stopAnimation)
                                                        {
                                                            item_wb11.setVisibility(View.VISIBLE);
                                                        }
                                                    }
                                                }, 1000);
                                            } else
                                            {
                                                int diamonds = SpUtils.getInt(mContext, "diamond");
                                                SpUtils.saveInt(mContext, "diamond", diamonds - 20);
                                                item_wb22.setVisibility(View.GONE);
                                                new Handler(Looper.getMainLooper()).postDelayed(new Runnable()
                                                {
                                                    @Override
                                                    public void run()
                                                    {
                                                        if (!stopAnimation)
                                                        {
                                                            item_wb22.setVisibility(View.VISIBLE);
                                                        }
                                                    }
                                                }, 1000);

                                            }
                                            // Shows the reply's ranks and reward text right away,
                                            // before the animation plays.
                                            showReward();

                                            // An empty queue means no cycle is running, so this
                                            // hit starts one. Otherwise the hit waits, and
                                            // startAnimator takes it when the current cycle ends.
                                            // For example, replies of type 1 then type 2 within
                                            // one second play two cycles back to back.
                                            if (typeList.size() == 0)
                                            {
                                                typeList.add(hitType);
                                                startAnimator();
                                            } else
                                            {
                                                typeList.add(hitType);
                                            }
                                        } else
                                        {
                                            ToastUtil.show(ErrorParser.parseError(response.getError()));
                                        }
                                    }
                                });
                            }
                        }
                    });
        } catch (Exception e)
        {

        }
    }

    /**
     * 领取奖励
     */
    private void rewardChest()
    {
        try
        {
            // Sends an empty body; the reply's counts and extra objects replace rewardObject on
            // success.
            JSONObject object = new JSONObject();
            TorvalorApplication.getClient().request("hall.hallHandler.rewardChest", object.toString(),
                    new PomeloCallback()
                    {
                        @Override
                        public void onData(PomeloPacket.Message message)
                        {
                            Log.d(TAG, "rewardChest: " + message.getBodyJson().toString());
                            if (mContext instanceof Activity)
                            {
                                Activity activity = (Activity) mContext;
                                JSONObject response = message.getBodyJson();
                                activity.runOnUiThread(new Runnable()
                                {
                                    @Override
                                    public void run()
                                    {
                                        // A reply without an error field counts as success.
                                        int error = response.optInt("error", 0);
                                        if (error == 0)
                                        {
                                            // Replacing rewardObject with the whole reply is what
                                            // showFinalReward and the claim button read
                                            // afterwards; only keys 1 to 8 are treated as counts.
                                            rewardObject = response;

                                            // The count under key 1 is added to the cached
                                            // balance, so 10 added to a cached 3 gives 13; a zero
                                            // or missing count adds nothing.
                                            int dm = rewardObject.optInt("1", 0);
                                            if (dm > 0)
                                            {
                                                int diamonds = SpUtils.getInt(mContext, "diamond");
                                                SpUtils.saveInt(mContext, "diamond", diamonds + dm);
                                            }

                                            // The enter and head objects are cached as JSON text
                                            // under their key_shop_ keys; when an object is
                                            // absent, the earlier cached value stays.
                                            JSONObject enter = rewardObject.optJSONObject("enter");
                                            if (enter != null)
                                            {
                                                SpUtils.saveString(mContext, "key_shop_enter", enter.toString());
                                                Log.d(TAG, "onData: enter=" + enter.toString());
                                            }

                                            JSONObject head = rewardObject.optJSONObject("head");
                                            if (head != null)
                                            {
                                                SpUtils.saveString(mContext, "key_shop_avatar", head.toString());
                                                Log.d(TAG, "onData: head=" + head.toString());
                                            }
                                            // The items are listed only if the status is 3 by the
                                            // time this reply arrives.
                                            showFinalReward();
                                        } else
                                        {
                                            ToastUtil.show(ErrorParser.parseError(error));
                                        }
                                    }
                                });
                            }
                        }
                    });
        } catch (Exception e)
        {

        }
    }

    /**
     * Turns rewardObject's counts under keys 1 to 8 into BagItems whose id is the key, in key
     * order, skipping zero, negative and missing counts. For example, {"1":5,"4":2} gives two
     * rows: id "1" with count 5 and id "4" with count 2. The method does nothing outside status 3,
     * and each call replaces both the list and the adapter.
     */
    private void showFinalReward()
    {
        if (mStatus == 3)
        {
            mList = new ArrayList<>();
            int dm = rewardObject.optInt("1", 0);
            int tj = rewardObject.optInt("2", 0);
            int yj = rewardObject.optInt("3", 0);
            int sd = rewardObject.optInt("4", 0);
            int yuq = rewardObject.optInt("5", 0);
            int bwq = rewardObject.optInt("6", 0);
            int f66 = rewardObject.optInt("7", 0);
            int t22 = rewardObject.optInt("8", 0);
            if (dm > 0)
            {
                BagItem bbm = new BagItem();
                bbm.setId("1");
                bbm.setCount(dm);
                mList.add(bbm);
            }
            if (tj > 0)
            {
                BagItem dj = new BagItem();
                dj.setId("2");
                dj.setCount(tj);
                mList.add(dj);

            }
            if (yj > 0)
            {
                BagItem bbm = new BagItem();
                bbm.setId("3");
                bbm.setCount(yj);
                mList.add(bbm);

            }
            if (sd > 0)
            {
                BagItem dj = new BagItem();
                dj.setId("4");
                dj.setCount(sd);
                mList.add(dj);
            }
            if (yuq > 0)
            {
                BagItem dj = new BagItem();
                dj.setId("5");
                dj.setCount(yuq);
                mList.add(dj);
            }
            if (bwq > 0)
            {
                BagItem dj = new BagItem();
                dj.setId("6");
                dj.setCount(bwq);
                mList.add(dj);
            }
            if (f66 > 0)
            {
                BagItem dj = new BagItem();
                dj.setId("7");
                dj.setCount(f66);
                mList.add(dj);
            }
            if (t22 > 0)
            {
                BagItem dj = new BagItem();
                dj.setId("8");
                dj.setCount(t22);
                mList.add(dj);
            }
            // When no key has a positive count, the empty label takes the list's place.
            if (mList.size() == 0)
            {
                recyclerView.setVisibility(View.GONE);
                tv_empty.setVisibility(View.VISIBLE);
            } else
            {
                recyclerView.setVisibility(View.VISIBLE);
                tv_empty.setVisibility(View.GONE);

                GiftListAdapter tm = new GiftListAdapter(mContext, mList);
                recyclerView.setAdapter(tm);
            }
        }
    }

    /**
     * Picks the background and icon images for chest id 1 or 2; any other id leaves the images as
     * the layout set them.
     */
    private void showBg()
    {
        if (mChestId == 1)
        {
            ImageUtils.showImg(mContext, R.mipmap.res_bnta67ms, item_bg, false);
            ImageUtils.showImg(mContext, R.mipmap.res_n4t95j03, item_icon, false);

        } else if (mChestId == 2)
        {
            ImageUtils.showImg(mContext, R.mipmap.res_845ydym1, item_bg, false);
            ImageUtils.showImg(mContext, R.mipmap.res_g07vsvh5, item_icon, false);
        }

    }

    /**
     * Writes up to the first three nicknames into tv_info1 to tv_info3 and ignores later entries.
     * A null or empty list clears all three labels, but a shorter list leaves the unfilled labels
     * with their earlier text, so two ranks keep tv_info3's previous name.
     */
    private void showRanks()
    {
        if (mRanks == null || mRanks.size() == 0)
        {
            tv_info1.setText("");
            tv_info2.setText("");
            tv_info3.setText("");
            return;
        }
        for (int i = 0; i < mRanks.size(); i++)
        {
            RankItem ya = mRanks.get(i);

            switch (i)
            {
                case 0:
                    tv_info1.setText(ya.getNickName());
                    break;
                case 1:
                    tv_info2.setText(ya.getNickName());
                    break;
                case 2:
                    tv_info3.setText(ya.getNickName());
                    break;
            }
        }
    }

    /**
     * Sets view visibility and labels for the current status. Status 1 hides both hit buttons and
     * shows layout_part1. Status 2 shows the hit buttons and layout_part2 and clears the prize
     * text. Status 3 hides the step images and hit buttons and shows the claim area. Any other
     * status value changes nothing.
     */
    private void showStatus()
    {
        switch (mStatus)
        {
            case 1:
                item_step1.setVisibility(View.VISIBLE);
                item_step2.setVisibility(View.INVISIBLE);
                item_step3.setVisibility(View.INVISIBLE);

                item_wb1.setVisibility(View.VISIBLE);
                item_wb11.setVisibility(View.GONE);

                item_wb2.setVisibility(View.VISIBLE);
                item_wb22.setVisibility(View.GONE);
                item_tag3.setText("本场奖励初始");
                item_tag4.setText("开启倒计时");

                layout_lingjiang.setVisibility(View.GONE);
                item_lingjiang.setVisibility(View.GONE);

                layout_part1.setVisibility(View.VISIBLE);
                layout_part2.setVisibility(View.GONE);

                break;
            case 2:
                item_step1.setVisibility(View.VISIBLE);
                item_step2.setVisibility(View.INVISIBLE);
                item_step3.setVisibility(View.INVISIBLE);
                item_wb1.setVisibility(View.VISIBLE);
                item_wb11.setVisibility(View.VISIBLE);

                item_wb2.setVisibility(View.VISIBLE);
                item_wb22.setVisibility(View.VISIBLE);

                item_tag3.setText("本场奖励排名");
                item_tag4.setText("剩余时间");

                layout_lingjiang.setVisibility(View.GONE);
                layout_part1.setVisibility(View.GONE);
                layout_part2.setVisibility(View.VISIBLE);
                tv_prize.setText("");

                break;
            case 3:
                item_step1.setVisibility(View.INVISIBLE);
                item_step2.setVisibility(View.INVISIBLE);
                item_step3.setVisibility(View.INVISIBLE);
                item_wb1.setVisibility(View.GONE);
                item_wb11.setVisibility(View.GONE);
                item_wb2.setVisibility(View.GONE);
                item_wb22.setVisibility(View.GONE);

                item_tag3.setText("本场奖励排名");
                item_tag4.setText("奖励领取时间");

                layout_lingjiang.setVisibility(View.VISIBLE);
                // The claim button appears only when rewardObject has at least one key; its image
                // depends on whether the reward was already claimed.
                if (rewardObject == null || !rewardObject.keys().hasNext())
                {
                    item_lingjiang.setVisibility(View.GONE);
                } else
                {
                    item_lingjiang.setVisibility(View.VISIBLE);
                    if (mReward)
                    {
                        ImageUtils.showImg(mContext, R.mipmap.res_m4hehtrg, item_lingjiang, false);
                    } else
                    {
                        ImageUtils.showImg(mContext, R.mipmap.res_0wxunpsl, item_lingjiang, false);
                    }
                }
                // Builds the reward list from the current rewardObject;
                // showStatusKeepingRewardList omits this call.
                showFinalReward();
                layout_part1.setVisibility(View.GONE);
                layout_part2.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Kept case for case in step with showStatus, so a change to any status layout there needs the
     * same change here.
     */
    private void showStatusKeepingRewardList()
    {
        switch (mStatus)
        {
            case 1:
                item_step1.setVisibility(View.VISIBLE);
                item_step2.setVisibility(View.INVISIBLE);
                item_step3.setVisibility(View.INVISIBLE);

                item_wb1.setVisibility(View.VISIBLE);
                item_wb11.setVisibility(View.GONE);

                item_wb2.setVisibility(View.VISIBLE);
                item_wb22.setVisibility(View.GONE);
                item_tag3.setText("本场奖励初始");
                item_tag4.setText("开启倒计时");

                layout_lingjiang.setVisibility(View.GONE);
                item_lingjiang.setVisibility(View.GONE);

                layout_part1.setVisibility(View.VISIBLE);
                layout_part2.setVisibility(View.GONE);

                break;
            case 2:
                item_step1.setVisibility(View.VISIBLE);
                item_step2.setVisibility(View.INVISIBLE);
                item_step3.setVisibility(View.INVISIBLE);
                item_wb1.setVisibility(View.VISIBLE);
                item_wb11.setVisibility(View.VISIBLE);

                item_wb2.setVisibility(View.VISIBLE);
                item_wb22.setVisibility(View.VISIBLE);

                item_tag3.setText("本场奖励排名");
                item_tag4.setText("剩余时间");

                layout_lingjiang.setVisibility(View.GONE);
                layout_part1.setVisibility(View.GONE);
                layout_part2.setVisibility(View.VISIBLE);
                tv_prize.setText("");

                break;
            case 3:
                item_step1.setVisibility(View.INVISIBLE);
                item_step2.setVisibility(View.INVISIBLE);
                item_step3.setVisibility(View.INVISIBLE);

                item_wb1.setVisibility(View.GONE);
                item_wb11.setVisibility(View.GONE);
                item_wb2.setVisibility(View.GONE);
                item_wb22.setVisibility(View.GONE);

                item_tag3.setText("本场奖励排名");
                item_tag4.setText("奖励领取时间");

                layout_lingjiang.setVisibility(View.VISIBLE);

                if (rewardObject == null || !rewardObject.keys().hasNext())
                {
                    item_lingjiang.setVisibility(View.GONE);
                } else
                {
                    item_lingjiang.setVisibility(View.VISIBLE);
                    if (mReward)
                    {
                        ImageUtils.showImg(mContext, R.mipmap.res_m4hehtrg, item_lingjiang, false);
                    } else
                    {
                        ImageUtils.showImg(mContext, R.mipmap.res_0wxunpsl, item_lingjiang, false);
                    }
                }
                layout_part1.setVisibility(View.GONE);
                layout_part2.setVisibility(View.GONE);

                break;
        }
    }

    /**
     * A zero countdown shows 00:00 without a timer; any other value goes through startTimer.
     */
    private void showCountTime()
    {
        if (mCountDownTime == 0)
        {
            showTime(0);
        } else
        {
            startTimer();
        }
    }

    private void startTimer()
    {
        // Cancelling first leaves a single timer writing to the labels when refreshData restarts
        // the countdown.
        if (timer != null)
        {
            timer.cancel();
        }
        // Shows the full value at once, so the labels are correct before the first tick.
        showTime(mCountDownTime);
        // The millisecond length is computed in int, so it stays correct only while mCountDownTime
        // is below 2,147,483 seconds; ticks arrive every 1000 ms.
        timer = new CountDownTimer(mCountDownTime * 1000, 1000)
        {
            @Override
            public void onTick(long time)
            {
                // Integer division drops the fraction, so 59,400 ms shows 59.
                long seconds = time / 1000;
                showTime(seconds);
            }

            @Override
            public void onFinish()
            {
                showTime(0);
                // The listener hears about the end only in status 3, checked when the timer
                // finishes rather than when it started.
                if (mStatus == 3)
                {
                    if (mOnClickEvent != null)
                    {
                        mOnClickEvent.onFinish();
                    }
                }


            }
        };
        timer.start();
    }

    /**
     * Formats seconds as mm:ss, padding each part with a zero below ten, and writes the same text
     * to tv_info4 and tv_time. For example, 125 splits into 2 minutes and 5 seconds and shows
     * 02:05, 45 shows 00:45, and 3725 shows 62:05. Minutes above 99 print three or more digits.
     */
    private void showTime(long time)
    {
        String lastTime;
        if (time >= 60)
        {
            long minutes = time / 60;
            long seconds = time - minutes * 60;
            if (minutes > 9)
            {
                if (seconds > 9)
                {
                    lastTime = String.format("%s:%s", minutes, seconds);
                } else
                {
                    lastTime = String.format("%s:0%s", minutes, seconds);
                }
            } else
            {
                if (seconds > 9)
                {
                    lastTime = String.format("0%s:%s", minutes, seconds);
                } else
                {
                    lastTime = String.format("0%s:0%s", minutes, seconds);
                }
            }
        } else
        {
            if (time > 9)
            {
                lastTime = String.format("00:%s", time);
            } else
            {
                lastTime = String.format("00:0%s", time);
            }
        }
        tv_info4.setText(lastTime);
        tv_time.setText(lastTime);
    }

    /**
     * Stops the countdown before closing, so its ticks and its onFinish notice end with the
     * dialog.
     */
    @Override
    public void dismiss()
    {
        if (timer != null)
        {
            timer.cancel();
        }
        super.dismiss();
    }

    /**
     * Puts the nickname carried by the result into the title label.
     */
    private void showOpenUser(ChestResult result)
    {
        item_title.setText(String.format("开启人：%s", result.getNickName()));
    }

    /**
     * Applies a server update to a dialog already set up by setDataAndEvent, which must run first
     * because this path uses the views it binds. Ranks are replaced only when the update carries
     * them, and the countdown restarts from the new value.
     */
    public void refreshData(RankRewardBean result)
    {
        mStatus = result.getStatus();
        mCountDownTime = result.getCountTime();
        if (result.getRanks() != null)
        {
            mRanks = result.getRanks();
            showRanks();
        }
        showCountTime();
        if (mStatus == 3)
        {
            // From status 3 on, pending animation frames and delayed button restores stop changing
            // views; only a new setDataAndEvent call clears this flag.
            stopAnimation = true;
            // If rewards are known, showStatusKeepingRewardList skips showFinalReward, because
            // rewardChest calls it with the server's fresh reward object when the reply arrives.
            if (rewardObject != null && rewardObject.keys().hasNext())
            {
                showStatusKeepingRewardList();
                rewardChest();
            } else
            {
                showStatus();
            }
        } else
        {
            showStatus();
        }
    }

    /**
     * Writes the given text to the prize label; showStatus clears that label again on entering
     * status 2.
     */
    public void showBigPrize(String text)
    {
        tv_prize.setText(String.format("%s", text));
    }

    /**
     * Starts a fresh session from result and stores the listener. show() runs first and
     * setContentView runs last. The view fields stay null until the inflation below, so no other
     * method here may run before this one finishes.
     */
    public void setDataAndEvent(ChestResult result, OnClickEvent clickEvent)
    {
        this.mOnClickEvent = clickEvent;
        // Back presses and outside touches cannot close the dialog, so it closes through the
        // item_cancel button or a dismiss call.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        show();

        // Resets the per-session animation state and drops any hit types queued in an earlier
        // session.
        stopAnimation = false;
        typeList = new ArrayList<>();

        View inflate = LayoutInflater.from(mContext).inflate(R.layout.layout_094kjf, null);
        inflate.findViewById(R.id.item_cancel).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                dismiss();
            }
        });
        recyclerView = inflate.findViewById(com.push.R.id.recyclerView);
        tv_empty = inflate.findViewById(R.id.tv_empty);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));

        item_title = inflate.findViewById(R.id.item_title);
        item_icon = inflate.findViewById(R.id.item_icon);
        item_bg = inflate.findViewById(R.id.item_bg);
        tv_info1 = inflate.findViewById(R.id.tv_info1);
        tv_info2 = inflate.findViewById(R.id.tv_info2);
        tv_info3 = inflate.findViewById(R.id.tv_info3);
        tv_info4 = inflate.findViewById(R.id.tv_info4);

        item_tag3 = inflate.findViewById(R.id.item_tag3);
        item_tag4 = inflate.findViewById(R.id.item_tag4);

        layout_lingjiang = inflate.findViewById(R.id.layout_lingjiang);
        tv_time = inflate.findViewById(R.id.tv_time);

        layout_part1 = inflate.findViewById(R.id.layout_part1);
        layout_part2 = inflate.findViewById(R.id.layout_part2);
        tv_prize = inflate.findViewById(R.id.tv_prize);
        item_prize1 = inflate.findViewById(R.id.item_prize1);
        item_prize2 = inflate.findViewById(R.id.item_prize2);
        item_step1 = inflate.findViewById(R.id.item_step1);
        item_step2 = inflate.findViewById(R.id.item_step2);
        item_step3 = inflate.findViewById(R.id.item_step3);
        item_wb1 = inflate.findViewById(R.id.item_wb1);
        item_wb11 = inflate.findViewById(R.id.item_wb11);
        item_wb2 = inflate.findViewById(R.id.item_wb2);
        item_wb22 = inflate.findViewById(R.id.item_wb22);
        item_lingjiang = inflate.findViewById(R.id.item_lingjiang);

        ImageUtils.showImg(mContext, R.mipmap.res_3xj024ql, item_step1, false);
        ImageUtils.showImg(mContext, R.mipmap.res_ac2godgp, item_step2, false);
        ImageUtils.showImg(mContext, R.mipmap.res_wag0sqg1, item_step3, false);
        // -1 marks that no cycle is running, which startAnimator requires before it starts one.
        step = -1;

        mRanks = result.getRanks();
        mStatus = result.getStatus();
        mCountDownTime = result.getCountTime();
        mReward = result.isReward();
        mChestId = result.getChestId();

        try
        {
            // Rewards are copied into rewardObject through their string form; null rewards become
            // an empty object, which means there is nothing to claim.
            if (result.getRewards() != null)
            {
                rewardObject = new JSONObject(result.getRewards().toString());
            } else
            {
                rewardObject = new JSONObject();
            }

            // A finished, unclaimed session that has rewards requests the payout at once; the
            // reply is applied later in rewardChest's callback.
            if (mStatus == 3 && !mReward)
            {
                if (rewardObject.keys().hasNext())
                {
                    rewardChest();
                }
            }
        } catch (Exception e)
        {

        }
        // The order matters here: in status 3, showStatus calls showFinalReward, which needs
        // rewardObject to be set above.
        showBg();
        showRanks();
        showStatus();
        showCountTime();
        showOpenUser(result);

        if (mReward)
        {
            ImageUtils.showImg(mContext, R.mipmap.res_m4hehtrg, item_lingjiang, false);
        } else
        {
            ImageUtils.showImg(mContext, R.mipmap.res_0wxunpsl, item_lingjiang, false);
        }
        item_lingjiang.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Claiming here is local: it flips mReward, swaps the image and shows a toast
                // without a server request. A second tap only shows the already-claimed toast.
                if (rewardObject != null)
                {
                    if (!mReward)
                    {
                        mReward = true;
                        ToastUtil.show("领取成功");
                        // A positive count under any of keys 5 to 8 also opens the "address" page
                        // through CommonHelper.toHtmlUrl.
                        if (rewardObject.optInt("5", 0) > 0
                                || rewardObject.optInt("6", 0) > 0
                                || rewardObject.optInt("7", 0) > 0 ||
                                rewardObject.optInt("8", 0) > 0)
                        {
                            CommonHelper.toHtmlUrl(mContext, "address");
                        }
                        ImageUtils.showImg(mContext, R.mipmap.res_m4hehtrg, item_lingjiang, false);
                    } else
                    {
                        ToastUtil.show("您已领取过奖励了");
                    }
                }

            }
        });
        item_wb11.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Checks the cached balance, not the server's. Below 2, the tap shows a toast and
                // calls the listener's onCharge instead of sending the hit.
                int dm = SpUtils.getInt(mContext, "diamond");
                if (dm < 2)
                {
                    ToastUtil.show("玫瑰不足");
                    if (mOnClickEvent != null)
                    {
                        mOnClickEvent.onCharge();
                    }
                    return;
                }
                // wbType is set just before the request, and hitChest copies it so that later taps
                // do not affect this hit.
                wbType = 1;
                hitChest();
            }
        });
        item_wb22.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                int dm = SpUtils.getInt(mContext, "diamond");
                // Same check as the type 1 button, with a threshold of 20.
                if (dm < 20)
                {
                    ToastUtil.show("玫瑰不足");
                    if (mOnClickEvent != null)
                    {
                        mOnClickEvent.onCharge();
                    }
                    return;
                }
                wbType = 2;
                hitChest();
            }
        });

        // Sizes the window to full width at the bottom before the content view is set.
        setMargin();
        setContentView(inflate);
    }

    /**
     * Plays one hit cycle for the head of typeList. A linear count from 0 to 10 over 1000 ms moves
     * to frame 2 past 3 (about 400 ms), to frame 3 past 6 (about 700 ms), showing prize1 for type
     * 1 or prize2 otherwise, and back to idle past 9. The step == -1 guard keeps a second cycle
     * from overlapping a running one.
     */
    private void startAnimator()
    {
        if (step == -1 && typeList.size() != 0)
        {
            item_step1.setVisibility(View.VISIBLE);
            item_step2.setVisibility(View.INVISIBLE);
            item_step3.setVisibility(View.INVISIBLE);
            step = 1;
            // Read once, so the prize shown matches the hit that started this cycle even if more
            // hits queue up meanwhile.
            int type = typeList.get(0);
            ValueAnimator animator = ValueAnimator.ofInt(0, 10);
            animator.setDuration(1000);
            animator.setInterpolator(new LinearInterpolator());
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
            {
                @Override
                public void onAnimationUpdate(ValueAnimator animation)
                {
                    int number = (Integer) animation.getAnimatedValue();
                    // Testing step as well as the value makes each frame change fire once, even
                    // though the listener receives several updates for the same value.
                    if (number > 3 && step == 1)
                    {
                        step = 2;
                        if (!stopAnimation)
                        {
                            item_step2.setVisibility(View.VISIBLE);
                            item_step1.setVisibility(View.INVISIBLE);
                            item_step3.setVisibility(View.INVISIBLE);
                            item_prize1.setVisibility(View.INVISIBLE);
                            item_prize2.setVisibility(View.INVISIBLE);
                        }
                    } else if (number > 6 && step == 2)
                    {
                        step = 3;
                        if (!stopAnimation)
                        {
                            item_step3.setVisibility(View.VISIBLE);
                            item_step2.setVisibility(View.INVISIBLE);
                            item_step1.setVisibility(View.INVISIBLE);
                            if (type == 1)
                            {
                                item_prize1.setVisibility(View.VISIBLE);
                                item_prize2.setVisibility(View.INVISIBLE);
                            } else
                            {
                                item_prize1.setVisibility(View.INVISIBLE);
                                item_prize2.setVisibility(View.VISIBLE);
                            }
                        }
                    } else if (number > 9 && step == 3)
                    {
                        // step and the queue advance even while stopAnimation is set, so queued
                        // hits still drain without touching the views.
                        step = -1;
                        if (!stopAnimation)
                        {
                            item_step1.setVisibility(View.VISIBLE);
                            item_step2.setVisibility(View.INVISIBLE);
                            item_step3.setVisibility(View.INVISIBLE);
                            item_prize1.setVisibility(View.INVISIBLE);
                            item_prize2.setVisibility(View.INVISIBLE);
                        }
                        // Dequeuing before the restart lets the recursive call find the next type
                        // at index 0; with an empty queue, step stays -1 until the next successful
                        // hit starts a cycle.
                        typeList.remove(0);
                        if (typeList.size() > 0)
                        {
                            startAnimator();
                        }
                    }
                }
            });
            animator.start();
        }
    }

    /**
     * Plays two hit frames in one run: a linear count from 0 to 16 over 1600 ms passes five frames
     * at values past 3, 6, 9, 12 and 15, and shows the prize for wbType at the second and fourth.
     * It sets step without the idle check and leaves typeList untouched.
     */
    private void startTwoCycleAnimator()
    {
        step = 1;
        item_step1.setVisibility(View.VISIBLE);
        item_step2.setVisibility(View.INVISIBLE);
        item_step3.setVisibility(View.INVISIBLE);
        ValueAnimator animator = ValueAnimator.ofInt(0, 16);
        animator.setDuration(1600);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
        {
            @Override
            public void onAnimationUpdate(ValueAnimator animation)
            {
                int number = (Integer) animation.getAnimatedValue();
                if (number > 3 && step == 1)
                {
                    step = 2;
                    if (!stopAnimation)
                    {
                        item_step2.setVisibility(View.VISIBLE);
                        item_step1.setVisibility(View.INVISIBLE);
                        item_step3.setVisibility(View.INVISIBLE);
                        item_prize1.setVisibility(View.INVISIBLE);
                        item_prize2.setVisibility(View.INVISIBLE);
                    }
                } else if (number > 6 && step == 2)
                {
                    step = 3;
                    if (!stopAnimation)
                    {
                        item_step3.setVisibility(View.VISIBLE);
                        item_step2.setVisibility(View.INVISIBLE);
                        item_step1.setVisibility(View.INVISIBLE);
                        // wbType is read at frame time, so a tap between frames changes the prize
                        // shown.
                        if (wbType == 1)
                        {
                            item_prize1.setVisibility(View.VISIBLE);
                            item_prize2.setVisibility(View.INVISIBLE);
                        } else
                        {
                            item_prize1.setVisibility(View.INVISIBLE);
                            item_prize2.setVisibility(View.VISIBLE);
                        }
                    }
                } else if (number > 9 && step == 3)
                {
                    step = 4;
                    if (!stopAnimation)
                    {
                        item_step2.setVisibility(View.VISIBLE);
                        item_step1.setVisibility(View.INVISIBLE);
                        item_step3.setVisibility(View.INVISIBLE);
                        item_prize1.setVisibility(View.INVISIBLE);
                        item_prize2.setVisibility(View.INVISIBLE);
                    }
                } else if (number > 12 && step == 4)
                {
                    step = 5;
                    if (!stopAnimation)
                    {
                        item_step3.setVisibility(View.VISIBLE);
                        item_step2.setVisibility(View.INVISIBLE);
                        item_step1.setVisibility(View.INVISIBLE);
                        if (wbType == 1)
                        {
                            item_prize1.setVisibility(View.VISIBLE);
                            item_prize2.setVisibility(View.INVISIBLE);
                        } else
                        {
                            item_prize1.setVisibility(View.INVISIBLE);
                            item_prize2.setVisibility(View.VISIBLE);
                        }
                    }
                } else if (number > 15 && step == 5)
                {
                    // On the last frame both hit buttons are shown again unless stopped, and
                    // showReward repeats the latest hit result.
                    step = -1;
                    if (!stopAnimation)
                    {
                        item_step1.setVisibility(View.VISIBLE);
                        item_step2.setVisibility(View.INVISIBLE);
                        item_step3.setVisibility(View.INVISIBLE);
                        item_prize1.setVisibility(View.INVISIBLE);
                        item_prize2.setVisibility(View.INVISIBLE);

                        item_wb11.setVisibility(View.VISIBLE);
                        item_wb22.setVisibility(View.VISIBLE);
                    }
                    showReward();
                }
            }
        });
        animator.start();
    }

    /**
     * 显示奖励
     */
    private void showReward()
    {
        // There is nothing to show until a hit has succeeded.
        if (rewardInfo == null)
        {
            return;
        }
        // Ranks from the hit reply replace the current list, so the top-three labels update
        // without waiting for refreshData.
        mRanks = rewardInfo.getRanks();
        showRanks();
        ToastUtil.show(rewardInfo.getRewardContent());
    }

    /**
     * 设置布局弹出效果：底部弹出
     */
    private void setMargin()
    {
        // The default display's width becomes the window width, the height wraps the content and
        // gravity pins the window to the bottom. If the window manager, the display or the window
        // attributes are missing, the window keeps its default layout.
        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();

        if (wm != null && wm.getDefaultDisplay() != null)
        {
            if (getWindow() != null && getWindow().getAttributes() != null)
            {
                wm.getDefaultDisplay().getMetrics(dm);
                Window mWindow = getWindow();
                WindowManager.LayoutParams wl = mWindow.getAttributes();
                wl.width = dm.widthPixels;
                wl.height = WindowManager.LayoutParams.WRAP_CONTENT;
                wl.gravity = Gravity.BOTTOM;
                mWindow.setAttributes(wl);
            }
        }
    }

    /**
     * Callbacks to the host: onCharge when a hit button finds the cached balance too low, and
     * onFinish when the countdown ends while the status is 3.
     */
    public interface OnClickEvent
    {
        void onCharge();

        void onFinish();
    }
}
