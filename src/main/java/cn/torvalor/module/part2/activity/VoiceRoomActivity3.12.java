package cn.torvalor.module.part2.activity;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import cl.base.RtcEventListener;
import cl.base.ComboMessage;
import cl.base.PagEffectInfo;
import cl.base.LogUtil;
import cl.app.utils.SpUtils;
import cl.app.utils.StringUtils;
import cn.torvalor.BaseActivity;
import cn.torvalor.RoomResultListener;
import cn.torvalor.OnResultListener;
import cn.torvalor.bean.QrItem;
import cn.torvalor.bean.ChatMessage2;
import cn.torvalor.bean.AskForLeaveBean;
import cn.torvalor.ads.EffectPagPlayer;
import cn.torvalor.ads.MusicPlayerManager;
import cn.torvalor.module.helper.CommonHelper;
import cn.torvalor.module.part2.KtvRoomAudioHelper;
import cn.torvalor.mvp.RequestCodes;
import cn.torvalor.utils.AppConfigStore;
import cn.torvalor.utils.LoveBindQueue;
import cn.torvalor.utils.ComboMessageFilter;
import cn.torvalor.utils.RoomSpeakerState;
import cn.torvalor.utils.EventMessage;
import cn.torvalor.utils.AppConfig;
import cn.torvalor.utils.ImageUtils;
import cn.torvalor.views.RedPacketRainView;
import cn.torvalor.views.GiftRainView;
import cn.torvalor.views.GiftBannerView;
import cn.torvalor.views.GiftBoxView;
import cn.torvalor.views.AskForLeaveView;
import com.ixvafen.qianshou.R;
import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;

public class VoiceRoomActivity3 extends BaseActivity implements RequestCodes, View.OnClickListener, RoomResultListener, RtcEventListener, RoomSpeakerState {

    private boolean mIsOpenGiftVoice;





    private Handler afterViewHandler;



    private final EffectPagPlayer mEffectAnimHelper;
    private ComboMessageFilter msgFilterStrategy;
    /**
     * Holds the activity weakly so pending messages don't keep a closed room alive. A message that
     * arrives after the activity is gone or destroyed is dropped. Each message shows one combo
     * from the queue.
     */
    private static class GiftContinueHandler extends Handler {
        private WeakReference<VoiceRoomActivity3> reference;

        private GiftContinueHandler(VoiceRoomActivity3 activity) {
            this.reference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (null != reference.get()){
                if (!reference.get().isDestroyed()){
                    reference.get().checkGiftContinueList();
                }
            }
        }
    }



    /**
     * Same weak-reference guard. Each message advances the gift animation queue by one entry.
     */
    private static class GiftHandler extends Handler {
        private WeakReference<VoiceRoomActivity3> reference;

        private GiftHandler(VoiceRoomActivity3 activity) {
            this.reference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (null != reference.get()){
                if (!reference.get().isDestroyed()){
                    reference.get().checkSendGiftList();
                }
            }
        }
    }

    /**
     * Same weak-reference guard. Each message advances the QR queue by one entry.
     */
    private static class QRHandler extends Handler {
        private WeakReference<VoiceRoomActivity3> reference;

        private QRHandler(VoiceRoomActivity3 activity) {
            this.reference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (null != reference.get()){
                if (!reference.get().isDestroyed()){
                    reference.get().checkQRList();
                }
            }
        }
    }

    /**
     * 播放礼物连击效果
     */
    private void checkGiftContinueList() {
        // Shows the head of the combo queue and removes it. When the queue is empty the showing
        // flag is cleared, so the next addGiftContinueToList call can start the drain again.
        if (mGiftContinueList != null && mGiftContinueList.size() > 0) {
            showGiftContinue(mGiftContinueList.get(0));
            mGiftContinueList.remove(0);
        } else {
            mGiftContinueShowed = false;
        }
    }


    /**
     * 播放要展示的礼物动画
     */
    private void checkSendGiftList() {
        // Runs on every queue step, so the after view never carries over into the next gift.
        giftAfterView.setVisibility(View.GONE);
        if(sendGiftList != null && sendGiftList.size()>0){
            // cardMsg tracks the gift now on screen and is null while the queue is empty.
            cardMsg = sendGiftList.get(0);
            showGift(sendGiftList.get(0));
            sendGiftList.remove(0);
        }else{
            cardMsg = null;
            sendGiftShowed = false;//礼物显示结束
            // Red packet rain starts only once the gift queue has fully drained, and is not
            // restarted while a rain is already showing.
            if (sendGiftList != null && sendGiftList.size() == 0) {
                if (redRainCount > 0 && !redPacketView.isShowingRedPacket()) {
                    redPacketView.setVisibility(View.GONE);
                    redPacketView.startRedRain();
                }
            }
        }

    }

    private boolean qrShowed;
    private ArrayList<QrItem> qrList;
    private GiftRainView giftAfterView;

    /**
     * 是否发送礼物展示
     */
    private boolean showAfterView;

    /**
     * 礼物连击动画
     */
    private GiftContinueHandler mGiftContinueHandler;
    private ArrayList<ComboMessage> mGiftContinueList;
    private boolean mGiftContinueShowed;


    /**
     * 定时刷新礼物展示
     */
    private GiftHandler giftHandler;
    private ChatMessage2 cardMsg;


    /**
     * 展示礼物
     */
    private ArrayList<ChatMessage2> sendGiftList;
    private boolean sendGiftShowed;

    /**
     * 红包雨颗数
     */
    private int redRainCount;

    private RedPacketRainView redPacketView;
    private LoveBindQueue loveBindHelper;


    private DialogHandler dialogHandler;

    /**
     * The view is shown before loading and hidden when the animation reports a result, whether it
     * succeeded or not.
     */
    private void loadWebp(ImageView v) {
        v.setVisibility(View.VISIBLE);
        ImageUtils.showWebPAnim(this, AppConfig.CND_BG + "qqs_webp_face_boom_v1.webp", v, 1, new OnResultListener() {
            @Override
            public void onStartAnim() {

            }

            @Override
            public void onResult(boolean isSuccess) {
                if (null != v) {
                    v.setVisibility(View.INVISIBLE);
                }
            }
        });
    }


    /**
     * Hides the custom dialog when a message arrives, unless the activity is gone or destroyed.
     */
    private static class DialogHandler extends Handler {
        private WeakReference<VoiceRoomActivity3> reference;

        private DialogHandler(VoiceRoomActivity3 voiceRoomActivity) {
            this.reference = new WeakReference<>(voiceRoomActivity);
        }

        @Override
        public void handleMessage(Message msg) {
            VoiceRoomActivity3 room = reference.get();
            super.handleMessage(msg);
            if (null != room) {
                if (!room.isDestroyed()) {
                    room.hideCustomDialog();
                }
            }
        }
    }

    private boolean changeRoom;
    private boolean isInvited;
    private boolean isOwner;

    private MediaPlayer mediaPlayer2;
    private MediaPlayer mediaPlayer3;
    private MediaPlayer mediaPlayer4;
    private MediaPlayer mediaPlayer5;

    private AskForLeaveView mRqjvDjsZdc;
    private Disposable mDisposable;
    /**
     * Returns "diamond" only when userGender is 1 and speakerFree is at least 3. Every other case
     * returns null.
     */
    private String getDiamondTag() {
        if (1 == SpUtils.getInt(this, "userGender")) {
            if(3 > SpUtils.getInt(this, "speakerFree")){
                return null;
            }
            return  "diamond";
        }
        return null;
    }

    /**
     * bindData runs on every call, but the countdown only starts when the surplus time is
     * positive.
     */
    private void countDownTime(AskForLeaveBean askForLeaveBean) {
        mRqjvDjsZdc.bindData(askForLeaveBean.getAskForLeaveTime());
        if(askForLeaveBean.getAskForLeaveSurplusTime() > 0){
            // Any running countdown is disposed first, so two timers cannot both reach finish().
            if(mDisposable != null && !mDisposable.isDisposed()){
                mDisposable.dispose();
                mDisposable = null;
            }
            long duration = askForLeaveBean.getAskForLeaveSurplusTime();
            // Emits 0 to duration-1, one second apart, starting at once, so the view shows
            // duration down to 1. For duration 3 it shows 3, 2, 1, then onComplete hides the view
            // and closes the activity. Errors are ignored and do not close it.
            Observable.intervalRange(0, duration, 0, 1, TimeUnit.SECONDS)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<Long>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                            // Kept so that a later call can cancel this countdown.
                            mDisposable=d;
                        }

                        @Override
                        public void onNext(Long number) {
                            mRqjvDjsZdc.updateTime((int) (duration - number));
                        }
                        @Override
                        public void onError(Throwable e) {

                        }

                        @Override
                        public void onComplete() {
                            mRqjvDjsZdc.setVisibility(View.GONE);
                            finish();
                        }
                    });
        }


    }

    /**
     * Steps the recommend interval on each message: 60000 moves to 300000, and both 300000 and
     * 600000 move to 600000, so it never goes past 600000. Other what values are ignored.
     */
    private static class RecommendHandler extends Handler {
        private WeakReference<VoiceRoomActivity3> reference;

        private RecommendHandler(VoiceRoomActivity3 activity) {
            this.reference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            VoiceRoomActivity3 activity = reference.get();
            super.handleMessage(msg);
            if (activity != null && !activity.isDestroyed()) {
                switch (msg.what) {
                    case 60000:
                        activity.changeType(300000);
                        break;
                    case 300000:
                        activity.changeType(600000);
                        break;
                    case 600000:
                        activity.changeType(600000);
                        break;
                }
            }
        }
    }

    /**
     * Only an insert into an empty queue, with no combo showing, kicks the handler. Later inserts
     * wait for checkGiftContinueList to drain them. Nothing is kicked if the handler has not been
     * created.
     */
    private void addGiftContinueToList(ComboMessage msg) {
        if (null == mGiftContinueList) {
            mGiftContinueList = new ArrayList<>();
        }
        if (mGiftContinueList.size() > 0) {
            mGiftContinueList.add(msg);
        } else {
            mGiftContinueList.add(msg);
            if (!mGiftContinueShowed) {
                if (mGiftContinueHandler != null) {
                    mGiftContinueHandler.sendEmptyMessage(0);
                }
            }
        }
    }

    private RecommendHandler recommendHandler;

    /**
     * Creates the list and handler on first use. The drain rule matches the combo queue: only an
     * insert into an empty queue, while nothing is shown, starts the handler.
     */
    private void addQrList(QrItem qrItem) {
        if(qrList == null){
            qrList = new ArrayList<>();
        }
        if(qrHandler==null){
            qrHandler = new QRHandler(this);
        }
        if(qrList.size() > 0){
            qrList.add(qrItem);
        }else{
            qrList.add(qrItem);
            if(!qrShowed){
                if (qrHandler != null) {
                    qrHandler.sendEmptyMessage(0);
                }
            }
        }
    }

    private QRHandler qrHandler;
    private GiftBoxView mGiftBoxLayout; //礼物背包

    /**
     * Drops pending recommend, dialog, gift and combo messages first, so none of them fires after
     * the room is left. Types 1 and 2 call leaveRoom, post event 50030 and rebuild the view in
     * place. Types 5 and 7 finish and open another room activity. Any other type runs only the
     * shared cleanup.
     */
    private void exitRoom(int exitType, String roomId) {
        isOwner = false;
        isInvited = false;
        if (recommendHandler != null) {
            recommendHandler.removeCallbacksAndMessages(null);
        }
        if (dialogHandler != null) {
            dialogHandler.removeCallbacksAndMessages(null);
        }
        if(giftHandler!=null){
            giftHandler.removeCallbacksAndMessages(null);
        }

        if (mGiftContinueHandler != null) {
            mGiftContinueHandler.removeCallbacksAndMessages(null);
        }
        changeRoom = true;
        if(mGiftBoxLayout != null){
            mGiftBoxLayout.giftBoxUiShow(false);
        }
        if(loveBindHelper!=null)loveBindHelper.onDestroy();
        loveBindHelper = null;

        if (getIntent() != null) {
            // Clears giftToUid so it does not carry over past this exit.
            getIntent().putExtra("giftToUid", "");
        }
        switch (exitType) {
            case 1:
            case 2:
                LogUtil.log("HG", "exitRoom leaveRoom()");
                leaveRoom();
                EventBus.getDefault().post(new EventMessage(50030));
                break;
            case 5:
                finish();
                RoomOwnerEntryActivity.startActivity(this, roomId, String.valueOf(exitType), false);
                break;
            case 7:
                finish();
                VoiceRoomActivity2.start(this, roomId, String.valueOf(exitType), false);
                break;
        }
        if(exitType == 1 || exitType == 2){
            initView();
        }

    }

    private GiftBannerView animation100;

    private void addGiftToShortList(ChatMessage2 msg) {

        // Does nothing when the banner view is absent.
        if(animation100!=null){
            animation100.addData(msg);
        }
    }

    /**
     * 加入礼物动画队列
     * @param msg
     */
    private void addGiftToList(ChatMessage2 msg) {
        // Gifts that the config store marks as skippable never enter the queue. sendGiftList must
        // already exist, since there is no null check here.
        if (AppConfigStore.getInstance().isSkipGiftEffect(msg)) {
            return;
        }

        if (sendGiftList.size() > 0) {
            sendGiftList.add(msg);
            // The queue is already non-empty here. If nothing is playing on channel 0, the drain
            // is kicked again so the queued gifts resume.
            if (!mEffectAnimHelper.isPlaying(0)) {
                if (giftHandler != null) {
                    giftHandler.sendEmptyMessage(0);
                }
            }
        } else {
            sendGiftList.add(msg);
            if (!sendGiftShowed) {
                if (giftHandler != null) {
                    giftHandler.sendEmptyMessage(0);
                }
            }
        }
    }

    /**
     * Plays through the shared manager. Any failure is swallowed, so a bad sound never interrupts
     * the room.
     */
    private void playSound(String sound) {
        try {
            if (StringUtils.isEmpty(sound)) {
                return;
            }
            String format = String.format("%s%s", AppConfig.CND_MUSIC, sound);
            MusicPlayerManager.getInstance().playMusic(format, 0, mIsOpenGiftVoice);
        } catch (Exception e) {
        }
    }

    /**
     * Restarts slot 2. The old player is stopped and released even when the new sound is empty, so
     * an empty name silences this slot. Failures are swallowed. The completion listener releases
     * and nulls the player, so playSounds sees the slot as free again.
     */
    private void playSound2(String sound) {
        try {

            if (null != mediaPlayer2) {
                mediaPlayer2.stop();
                mediaPlayer2.release();
                mediaPlayer2 = null;
            }
            if (StringUtils.isEmpty(sound)) {
                return;
            }
            mediaPlayer2 = new MediaPlayer();
            mediaPlayer2.setDataSource(String.format("%s%s", AppConfig.CND_MUSIC, sound));
            mediaPlayer2.prepareAsync();
            mediaPlayer2.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mediaPlayer2.start();
                }
            });
            mediaPlayer2.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    mediaPlayer2.stop();
                    mediaPlayer2.release();
                    mediaPlayer2 = null;
                }
            });
        } catch (Exception e) {
        }
    }

    /**
     * Same contract as playSound2, for slot 3.
     */
    private void playSound3(String sound) {
        try {

            if (null != mediaPlayer3) {
                mediaPlayer3.stop();
                mediaPlayer3.release();
                mediaPlayer3 = null;
            }
            if (StringUtils.isEmpty(sound)) {
                return;
            }
            mediaPlayer3 = new MediaPlayer();
            mediaPlayer3.setDataSource(String.format("%s%s", AppConfig.CND_MUSIC, sound));
            mediaPlayer3.prepareAsync();
            mediaPlayer3.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mediaPlayer3.start();
                }
            });
            mediaPlayer3.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    mediaPlayer3.stop();
                    mediaPlayer3.release();
                    mediaPlayer3 = null;
                }
            });
        } catch (Exception e) {
        }
    }


    /**
     * Same contract as playSound2, for slot 4.
     */
    private void playSound4(String sound) {
        try {

            if (null != mediaPlayer4) {
                mediaPlayer4.stop();
                mediaPlayer4.release();
                mediaPlayer4 = null;
            }
            if (StringUtils.isEmpty(sound)) {
                return;
            }
            mediaPlayer4 = new MediaPlayer();
            mediaPlayer4.setDataSource(String.format("%s%s", AppConfig.CND_MUSIC, sound));
            mediaPlayer4.prepareAsync();
            mediaPlayer4.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mediaPlayer4.start();
                }
            });
            mediaPlayer4.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    mediaPlayer4.stop();
                    mediaPlayer4.release();
                    mediaPlayer4 = null;
                }
            });
        } catch (Exception e) {
        }
    }


    /**
     * Same contract as playSound2, for slot 5.
     */
    private void playSound5(String sound) {
        try {

            if (null != mediaPlayer5) {
                mediaPlayer5.stop();
                mediaPlayer5.release();
                mediaPlayer5 = null;
            }
            if (StringUtils.isEmpty(sound)) {
                return;
            }
            mediaPlayer5 = new MediaPlayer();
            mediaPlayer5.setDataSource(String.format("%s%s", AppConfig.CND_MUSIC, sound));
            mediaPlayer5.prepareAsync();
            mediaPlayer5.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mediaPlayer5.start();
                }
            });
            mediaPlayer5.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    mediaPlayer5.stop();
                    mediaPlayer5.release();
                    mediaPlayer5 = null;
                }
            });
        } catch (Exception e) {
        }
    }

    /**
     * Picks the first of players 2 to 5 that is not playing, so up to four sounds can overlap.
     * When all four are busy the sound is dropped.
     */
    private void playSounds(String sounds) {
        if (StringUtils.isEmpty(sounds)) {
            return;
        }
        if (null != mediaPlayer2 && mediaPlayer2.isPlaying()) {
            if (null != mediaPlayer3 && mediaPlayer3.isPlaying()) {
                if (null != mediaPlayer4 && mediaPlayer4.isPlaying()) {
                    if (null != mediaPlayer5 && mediaPlayer5.isPlaying()) {

                    } else {
                        playSound5(sounds);
                    }
                } else {
                    playSound4(sounds);
                }
            } else {
                playSound3(sounds);
            }
        } else {
            playSound2(sounds);
        }
    }


    /**
     * 展示连发礼物效果
     *
     * @param message 消息体
     */
    private void showGiftContinue(ComboMessage message) {
        // Set before playing so that addGiftContinueToList queues new combos instead of restarting
        // the drain.
        mGiftContinueShowed = true;
        ArrayList<Integer> list = new ArrayList<>();
        list.add(message.getTextIndex());
        PagEffectInfo pagEffectInfo = new PagEffectInfo.Builder()
                .setIsAssets(false)
                .setAnimAni(AppConfig.CND_PAG + message.getPag())
                .setCommonContent(message.getContent())
                .setReplaceTextIndex(list)
                .build();

        mEffectAnimHelper.play(pagEffectInfo, 4);
    }


    /**
     * 展示礼物效果
     *
     * @param msg 消息体
     */
    private void showGift(ChatMessage2 msg){
        // giftId -1 plays on channel 0 but leaves sendGiftShowed untouched. Both names are cut by
        // subString with a length of 5.
        if (msg.getGiftId() == -1) {//豪气出现
            showAfterView = false;
            PagEffectInfo pagEffectInfo = new PagEffectInfo
                    .Builder()
                    .setIsAssets(false)
                    .setAvatar(KtvRoomAudioHelper.INSTANCE.getAllAvatar(msg.getAvatar()))
                    .setReceiveAvatar(KtvRoomAudioHelper.INSTANCE.getAllAvatar(msg.getReceiverAvatar()))
                    .setReplaceAvatarIndex(msg.getReplaceAvatarIndex())
                    .setReplaceTextIndex(msg.getReplaceTextIndex())
                    .setName(StringUtils.subString(msg.getNickName(), 5))
                    .setReceiveName(StringUtils.subString(msg.getReceiverName(), 5))
                    .setGender(msg.getGender())
                    .setReceiveGender(msg.getReceiverGender())
                    .setCommonContent(KtvRoomAudioHelper.INSTANCE.getEffectLuxuryContent(msg))
                    .setAnimAni(AppConfig.CND_PAG + msg.getLuxuryAndrPag())
                    .setPagShowType(0)
                    .build();
            mEffectAnimHelper.play(pagEffectInfo, 0);
        } else {
            Log.d("HG", "showGift: GiftId=" + msg.getGiftId());
            sendGiftShowed = true;
            String animation = getAnimation(msg);
            String music = getMusic(msg);
            // Only .pag animations are played. Anything else, or an exception during setup,
            // advances the queue at once so one bad gift does not block the rest.
            if (StringUtils.isNotEmpty(animation) && animation.contains(".pag")) {
                try {
                    // Gift 63 sends the after-view message 7000 ms in and advances the gift queue
                    // after 15000 ms.
                    if (msg.getGiftId() == 63) {
                        showAfterView = true;
                        if(afterViewHandler != null){
                            afterViewHandler.sendEmptyMessageDelayed(0, 7000);
                        }
                        if(giftHandler != null){
                            giftHandler.sendEmptyMessageDelayed(0, 15*1000);
                        }
                    } else {
                        showAfterView = false;
                    }

                    if (msg.getGiftId() == 69) {
                        showKuZi(msg);
                    }
                    PagEffectInfo pagEffectInfo = new PagEffectInfo.Builder()
                            .setAnimAni(animation)
                            .setIsAssets(false)
                            .setAnimVoice(music)
                            .build();
                    mEffectAnimHelper.play(pagEffectInfo, 0);
                } catch (Exception e) {

                    if (giftHandler != null) {
                        giftHandler.sendEmptyMessage(0);
                    }
                }
            } else {
                if (giftHandler != null) {
                    giftHandler.sendEmptyMessage(0);
                }
            }
        }


    }

    /**
     * View lookups are cached on first use. The tip appears only to the room owner, or to the
     * receiver whose id matches the stored userId.
     */
    private void showKuZi(ChatMessage2 msg) {
        if (layout_tip == null) {
            layout_tip = findViewById(R.id.layout_tip);
        }
        if (tv_tip == null) {
            tv_tip = findViewById(R.id.tv_tip);
        }
        if (iv_tip_close == null) {
            iv_tip_close = findViewById(R.id.iv_tip_close);
        }
        if (msg.getGiftId() == 69) {
            if (isOwner || msg.getReceiverId().equals(SpUtils.getString(VoiceRoomActivity3.this, "userId"))) {
                layout_tip.setVisibility(View.VISIBLE);
                tv_tip.setText("恭喜你收到国内一线品牌，商场直购价值518元精品牛仔裤一条，前往完善收货地址和尺码~");
                layout_tip.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        layout_tip.setVisibility(View.GONE);
                        CommonHelper.toHtmlUrl(VoiceRoomActivity3.this,"address");
                    }
                });
                iv_tip_close.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        layout_tip.setVisibility(View.GONE);
                    }
                });
            }

        }


    }

    View iv_tip_close;

    View layout_tip;
    TextView tv_tip;

    /**
     * 过滤礼物消息
     * @param msg
     */
    private void updateGiftMessage(ChatMessage2 msg) {
        // Does nothing until a filter strategy is set.
        if (null != msgFilterStrategy) {
            msgFilterStrategy.filterMsg(msg);
        }
    }




}
