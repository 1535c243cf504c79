/*
 * Drives a chest countdown tied to a lifecycle owner. When a room is entered with a chest, the
 * chest icon is shown and the activity banner is hidden. If the chest's status is 3, a countdown
 * of its remaining seconds starts. When the countdown ends, the icon is hidden, and the banner
 * comes back only if activity items were bound through bindAcData. The observer registers itself
 * at construction and unregisters on ON_DESTROY, cancelling any running timer then so views are
 * not touched after the owner is gone.
 */
package cn.torvalor.module.helper;

import android.app.Activity;
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.OnLifecycleEvent;

import cl.base.ActiveItem;
import cl.app.utils.StringUtils;

import cn.torvalor.bean.RoomInfo;
import cn.torvalor.mvp.UserPresenter;

import com.youth.banner.Banner;

import java.util.ArrayList;

public class ChestTimerObserver implements LifecycleObserver {
    private LifecycleOwner lifecycleOwner;
    private CountDownTimer timer;
    private ArrayList<ActiveItem> acList;
    private UserPresenter mUserPresenter;
    private Activity mActivity;

    @Deprecated
    public ChestTimerObserver(LifecycleOwner lifecycleOwner, Activity activity) {
        this.lifecycleOwner = lifecycleOwner;
        this.mActivity = activity;
        addObserver();
    }

    public ChestTimerObserver(LifecycleOwner lifecycleOwner) {
        this.lifecycleOwner = lifecycleOwner;
        addObserver();
    }

    /**
     * A null owner leaves the observer unregistered, so onDestroy never runs and a started timer
     * is not cancelled by this class.
     */
    private void addObserver() {
        if (lifecycleOwner != null) {
            lifecycleOwner.getLifecycle().addObserver(this);
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    private void onDestroy() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (lifecycleOwner != null) {
            lifecycleOwner.getLifecycle().removeObserver(this);
        }
    }

    public void initData(UserPresenter mUserPresenter) {
        this.mUserPresenter = mUserPresenter;
    }

    /**
     * mRoomInfo must be non-null, since getChestInfo is called on it before any check.
     */
    public void loginInit(RoomInfo mRoomInfo, Banner bannerActive, ImageView imageWb, Handler handler) {
        if (mRoomInfo.getChestInfo() != null && StringUtils.isNotEmpty(mRoomInfo.getChestInfo().getUid())) {  //有宝箱在此进入房间
            imageWb.setVisibility(View.VISIBLE);
            bannerActive.setVisibility(View.INVISIBLE);
            if (handler != null) {
                // A null token removes every pending callback and message on this handler before
                // the chest icon takes over.
                handler.removeCallbacksAndMessages(null);
            }
            if (mRoomInfo.getChestInfo().getStatus() == 3) {
                //时间控制
                startTimer(mRoomInfo.getChestInfo().getCountTime(), bannerActive, imageWb);
            }
        }
    }

    public void loginInit(RoomInfo mRoomInfo, Banner bannerActive, ImageView imageWb) {
        if (mRoomInfo.getChestInfo() != null && StringUtils.isNotEmpty(mRoomInfo.getChestInfo().getUid())) {  //有宝箱在此进入房间
            imageWb.setVisibility(View.VISIBLE);
            bannerActive.setVisibility(View.INVISIBLE);
            if (mRoomInfo.getChestInfo().getStatus() == 3) {
                //时间控制
                startTimer(mRoomInfo.getChestInfo().getCountTime(), bannerActive, imageWb);
            }
        }
    }

    public void bindAcData(ArrayList<ActiveItem> acData) {
        this.acList = acData;
    }

    public void startTimer(int countTime, Banner bannerActive, ImageView image_wb) {
        // Only one countdown runs at a time: an earlier one is cancelled before the field is
        // replaced.
        if (timer != null) {
            timer.cancel();
        }
        // countTime is in seconds, so 30 gives a 30000 ms countdown with one-second ticks.
        timer = new CountDownTimer(countTime * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                image_wb.setVisibility(View.GONE);

                // acList is read when the countdown ends, so data bound after startTimer still
                // decides whether the banner reappears.
                if (acList != null && acList.size() > 0) {
                    bannerActive.setVisibility(View.VISIBLE);
                } else {
                    bannerActive.setVisibility(View.INVISIBLE);
                }
            }
        };
        timer.start();
    }
}
