/*
 * Plays a timed world-event animation over an activity's effect container and stops it when a
 * shared countdown finishes. The constructor binds the effect player to the activity's
 * rl_active_container view, then subscribes to both the activity lifecycle and the ActiveCountDown
 * singleton; ON_DESTROY undoes both registrations. enterRoom reads the current world event from
 * that singleton and, if time remains, passes it to showActivePag, which builds the text and
 * avatar data and plays the animation as type 5. onFinishActive, called through the countdown's
 * listener interface, stops type 5 again.
 */
package cn.torvalor.utils;

import android.util.Log;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import cl.base.PagEffectInfo;
import cl.base.ConfigContentHelper;

import cn.torvalor.bean.BroadcastMessage;
import cn.torvalor.ads.EffectPagPlayer;
import cn.torvalor.module.helper.CommonHelper;
import cn.torvalor.module.part2.KtvRoomAudioHelper;

import com.tencent.bugly.crashreport.CrashReport;
import com.ixvafen.qianshou.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ActivePagPlayer implements LifecycleEventObserver, ActiveCountDown.ActiveCompleteListener {

    private static final String TAG = "BOM";
    private final AppCompatActivity appCompatActivity;
    private final EffectPagPlayer mEffectAnimHelper;

    public static ActivePagPlayer createActive(AppCompatActivity appCompatActivity, EffectPagPlayer effectAnimHelper) {
        return new ActivePagPlayer(appCompatActivity, effectAnimHelper);
    }
    /**
     * Must run after the activity's content view is set, because it looks up rl_active_container;
     * the cast requires that view to be a ViewGroup.
     */
    public ActivePagPlayer(AppCompatActivity appCompatActivity, EffectPagPlayer effectAnimHelper) {
        this.appCompatActivity = appCompatActivity;
        this.mEffectAnimHelper = effectAnimHelper;
        mEffectAnimHelper.initActivePage((ViewGroup) appCompatActivity.findViewById(R.id.rl_active_container));
        appCompatActivity.getLifecycle().addObserver(this);
        // Paired with the unRegister call made on ON_DESTROY in onStateChanged.
        ActiveCountDown.getInstance().addRegister(this);
    }

    /**
     * Only plays when the countdown holds an event with time left; an empty contentMap is replaced
     * later in showActivePag by the stored config map.
     */
    public void enterRoom(HashMap<String, String> contentMap) {
        BroadcastMessage worldEvent = ActiveCountDown.getInstance().getWorldEvent();

        if (worldEvent == null) {
            Log.i(TAG, "数据无效——时间已过期");
            return;
        }

        // A topTime of 0 or less leaves nothing to show: for example, topTime 60 passes to
        // showActivePag, while 0 returns here.
        if (worldEvent.getTopTime() <= 0) {
            Log.i(TAG, "时间已过期");
            return;
        }

        showActivePag(worldEvent, contentMap);
    }


    private BroadcastMessage mock() {
        BroadcastMessage broadcastMessage = new BroadcastMessage();
        broadcastMessage.setTopTime(60);
        broadcastMessage.setAndrPag("pag_test.pag");
        broadcastMessage.sendAvatar = "9fd7ff0f98644ff28636a91ef7cc816d.jpg";
        broadcastMessage.receiverAvatar = "7e74dbb812944127b84dab68831fbf4b.jpg";
        broadcastMessage.setContentMapId("70");
        List<Integer> avatarIndexes = new ArrayList<>();
        avatarIndexes.add(2);
        avatarIndexes.add(1);
        broadcastMessage.setReplaceAvatarIndex(avatarIndexes);
        List<Integer> textIndexes = new ArrayList<>();
        textIndexes.add(0);
        broadcastMessage.setReplaceTextIndex(textIndexes);
        return broadcastMessage;
    }

    public void showActivePag(BroadcastMessage broadcastMessage, HashMap<String, String> contentMap) {
        if (broadcastMessage == null) return;
        try {
            // Any type-5 effect already playing is stopped first, so a second event replaces the
            // first one.
            mEffectAnimHelper.stopPagByType(5);

            if (CommonHelper.isEmpty(contentMap)) {
                contentMap = ConfigContentHelper.getContentMap(appCompatActivity);
            }

            // Builds the display text from the config entry for the event's map id, filled with
            // the event's replacement values; the trailing 5 is passed through as given.
            String str = ConfigContentHelper.getContentLimitByMapId(contentMap, broadcastMessage.getContentMapId(),
                    broadcastMessage.getReplaces(), 5);

            // Paths are resolved as files, not assets; both avatars go through getAllAvatar, and
            // the two index lists are passed on unchanged from the message.
            PagEffectInfo pagEffectInfo = new PagEffectInfo.Builder()
                    .setIsAssets(false)
                    .setAnimAni(KtvRoomAudioHelper.INSTANCE.getPagPath(broadcastMessage.getAndrPag()))
                    .setAvatar(KtvRoomAudioHelper.INSTANCE.getAllAvatar(broadcastMessage.sendAvatar))
                    .setReceiveAvatar(KtvRoomAudioHelper.INSTANCE.getAllAvatar(broadcastMessage.receiverAvatar))
                    .setReplaceAvatarIndex(broadcastMessage.getReplaceAvatarIndex())
                    .setReplaceTextIndex(broadcastMessage.getReplaceTextIndex())
                    .setCommonContent(str)
                    .build();
            mEffectAnimHelper.play(pagEffectInfo, 5);
        } catch (Exception e) {
            // Failures while building or playing are reported to Bugly and swallowed here, so they
            // do not propagate to the room code.
            CrashReport.postCatchedException(e);
        }
    }


    @Override
    public void onFinishActive() {
        if (mEffectAnimHelper == null) return;
        mEffectAnimHelper.stopPagByType(5);
    }

    @Override
    public void onStateChanged(@NonNull LifecycleOwner source, @NonNull Lifecycle.Event event) {
        // Only destruction matters: both registrations are removed so neither the lifecycle nor
        // the countdown keeps calling this instance.
        if (event == Lifecycle.Event.ON_DESTROY) {
            if (appCompatActivity != null) {
                appCompatActivity.getLifecycle().removeObserver(this);
            }
            ActiveCountDown.getInstance().unRegister(this);
        }
    }
}
