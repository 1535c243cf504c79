package cn.torvalor.module.part2.activity;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import cl.base.ComboMessage;
import cl.base.PagEffectInfo;
import cl.base.RtcEventListener;
import cl.app.utils.StringUtils;
import cn.torvalor.BaseActivity;
import cn.torvalor.OnResultListener;
import cn.torvalor.RoomResultListener;
import cn.torvalor.SpeakerInfo;
import cn.torvalor.bean.ChatMessage2;
import cn.torvalor.helper.RedPacketCountDown;
import cn.torvalor.ads.EffectPagPlayer;
import cn.torvalor.ads.MusicPlayerManager;
import cn.torvalor.module.part2.KtvRoomAudioHelper;
import cn.torvalor.module.pk.PkRoomActivity;
import cn.torvalor.module.sing.SingRoomActivity;
import cn.torvalor.mvp.RequestCodes;
import cn.torvalor.utils.AppConfig;
import cn.torvalor.utils.AppConfigStore;
import cn.torvalor.utils.ComboMessageFilter;
import cn.torvalor.utils.EventMessage;
import cn.torvalor.utils.ImageUtils;
import cn.torvalor.utils.RoomSpeakerState;
import cn.torvalor.views.GiftBannerView;
import cn.torvalor.views.GiftBoxView;
import cn.torvalor.views.GiftRainView;
import cn.torvalor.views.RedPacketRainView;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public class AngelRoomActivity extends BaseActivity implements RequestCodes, View.OnClickListener, RedPacketCountDown.OnCountDownListener, RoomResultListener, RtcEventListener, RoomSpeakerState {


    /**
     * Static with a weak reference, so a pending message does not keep the activity alive. Every
     * message hides the custom dialog.
     */
    private static class DialogHandler extends Handler {
        private WeakReference<AngelRoomActivity> reference;

        private DialogHandler(AngelRoomActivity context) {
            reference = new WeakReference<>(context);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Messages that arrive after destruction are ignored.
            if (reference.get() == null || reference.get().isDestroyed()) return;
            reference.get().hideCustomDialog();
        }
    }

    private ChatMessage2 cardMsg;//当前展示的礼物消息

    private ArrayList<ChatMessage2> sendGiftList;//正常动画集合
    private boolean sendGiftShowed;//显示状态
    /**
     * Bound to the main looper because it updates a view. It is triggered 7 s after gift 63
     * starts.
     */
    private Handler afterViewHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (giftAfterView != null) {
                giftAfterView.updateView(90, giftList);
            }
        }
    };


    private ArrayList<ComboMessage> mGiftContinueList;//礼物连击集合
    private boolean mGiftContinueShowed;//连击提示显示状态

    private boolean showAfterView;//巨幕位置悬浮层显示状态


    private GiftHandler giftHandler;

    /**
     * Non-static so it can read angelAnimPlayState and angelAnimList. It advances the gift queue
     * only when angelAnimPlayState is false and angelAnimList is empty; otherwise the message is
     * dropped and the queue stays where it is until another message arrives.
     */
    private class GiftHandler extends Handler {

        private WeakReference<AngelRoomActivity> reference;

        private GiftHandler(AngelRoomActivity context) {
            reference = new WeakReference<>(context);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            boolean flag = angelAnimPlayState;
            if (!flag && angelAnimList.size() <= 0) {
                if (reference.get() == null || reference.get().isDestroyed()) return;
                reference.get().checkSendGiftList();
            }
        }
    }

    private GiftContinueHandler mGiftContinueHandler;

    /**
     * Each message shows the next queued combo, if any.
     */
    private static class GiftContinueHandler extends Handler {

        private WeakReference<AngelRoomActivity> reference;

        private GiftContinueHandler(AngelRoomActivity context) {
            reference = new WeakReference<>(context);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(reference.get() == null || reference.get().isDestroyed()) return;
            reference.get().checkGiftContinueList();
        }
    }

    private ImageView mIvBoomWebp0,
            mIvBoomWebp1,
            mIvBoomWebp2,
            mIvBoomWebp3,
            mIvBoomWebp4,
            mIvBoomWebp5,
            mIvBoomWebp6;

    /**
     * The filter merges messages it has accumulated and hands the result to updateData.
     */
    private ComboMessageFilter msgFilterStrategy = new ComboMessageFilter(this, new ComboMessageFilter.MsgValidCountListener() {
        @Override
        public void addMsg(ChatMessage2 msg) {//积攒数据时，融合展示消息
            updateData(msg);
        }
    });


    private void updateGiftMessage(ChatMessage2 msg) {
        if (msgFilterStrategy != null) {
            msgFilterStrategy.filterMsg(msg);
        }
    }

    private final EffectPagPlayer mEffectAnimHelper = new EffectPagPlayer(this);

    private GiftRainView giftAfterView;// 巨幕下方礼物飘屏
    private RedPacketRainView redPacketView; // 发红包的雨
    /**
     * Read only as a > 0 gate before starting red packet rain.
     */
    private int redRainCount;
    private GiftBannerView animation100;//头条
    private GiftBoxView mGiftContainer;


    //6个麦上具体的东西
    View layout_user1111, layout_user2222, layout_user3333, layout_user4444, layout_user5555, layout_user6666;
    private ArrayList<SpeakerInfo> chatSpeakerList;


    /**
     * Types 0 to 6 map to one image view each. Any other value does nothing.
     */
    private void loadBoomWebp(int type) {
        switch (type) {
            case 0:
                loadWebp(mIvBoomWebp0);
                break;
            case 1:
                loadWebp(mIvBoomWebp1);
                break;
            case 2:
                loadWebp(mIvBoomWebp2);
                break;
            case 3:
                loadWebp(mIvBoomWebp3);
                break;
            case 4:
                loadWebp(mIvBoomWebp4);
                break;
            case 5:
                loadWebp(mIvBoomWebp5);
                break;
            case 6:
                loadWebp(mIvBoomWebp6);
                break;
        }
    }

    /**
     * Shows the view for the animation. On the result, successful or not, the view becomes
     * INVISIBLE rather than GONE, so its layout space is kept.
     */
    private void loadWebp(ImageView imageView) {
        imageView.setVisibility(View.VISIBLE);
        ImageUtils.showWebPAnim(this, AppConfig.CND_BG + "qqs_webp_face_boom_v1.webp", imageView, 1, new OnResultListener() {
            @Override
            public void onResult(boolean success) {
                if (imageView != null) {
                    imageView.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void onStartAnim() {

            }
        });
    }

    /**
     * 隐藏房主或者视频中的麦位
     */
    private void goneVideoLinkHint(String uid) {
        // 判断该Uid是否是麦上用户的Uid，若是则隐藏显示
        SpeakerInfo user11 = chatSpeakerList.get(1);
        // Reads indexes 1 to 6, so chatSpeakerList must hold at least 7 entries or get() throws.
        // Index 0 is never checked. String.format("%s", uid) turns a null uid into "null" instead
        // of throwing. Every seat that matches the uid is hidden, not just the first.
        SpeakerInfo user22 = chatSpeakerList.get(2);
        SpeakerInfo user33 = chatSpeakerList.get(3);
        SpeakerInfo user44 = chatSpeakerList.get(4);
        SpeakerInfo user55 = chatSpeakerList.get(5);
        SpeakerInfo user66 = chatSpeakerList.get(6);
        if (String.format("%s", uid).equals(user11.getUid())) {
            layout_user1111.setVisibility(View.GONE);
        }
        if (String.format("%s", uid).equals(user22.getUid())) {
            layout_user2222.setVisibility(View.GONE);
        }
        if (String.format("%s", uid).equals(user33.getUid())) {
            layout_user3333.setVisibility(View.GONE);
        }
        if (String.format("%s", uid).equals(user44.getUid())) {
            layout_user4444.setVisibility(View.GONE);
        }
        if (String.format("%s", uid).equals(user55.getUid())) {
            layout_user5555.setVisibility(View.GONE);
        }
        if (String.format("%s", uid).equals(user66.getUid())) {
            layout_user6666.setVisibility(View.GONE);
        }
    }

    /**
     * 展示房主或者视频中的麦位
     */
    private void showVideoLinkHint(String uid) {
        // 判断该Uid是否是麦上用户的Uid，若是则显示
        SpeakerInfo user1 = chatSpeakerList.get(1);
        // Same rules as goneVideoLinkHint: the list needs at least 7 entries, index 0 is ignored,
        // and every matching seat is shown.
        SpeakerInfo user2 = chatSpeakerList.get(2);
        SpeakerInfo user3 = chatSpeakerList.get(3);
        SpeakerInfo user4 = chatSpeakerList.get(4);
        SpeakerInfo user5 = chatSpeakerList.get(5);
        SpeakerInfo user6 = chatSpeakerList.get(6);
        if (String.format("%s", uid).equals(user1.getUid())) {
            //显示头像
            layout_user1111.setVisibility(View.VISIBLE);
        }
        if (String.format("%s", uid).equals(user2.getUid())) {
            //显示头像
            layout_user2222.setVisibility(View.VISIBLE);
        }
        if (String.format("%s", uid).equals(user3.getUid())) {
            //显示头像
            layout_user3333.setVisibility(View.VISIBLE);
        }
        if (String.format("%s", uid).equals(user4.getUid())) {
            //显示头像
            layout_user4444.setVisibility(View.VISIBLE);
        }
        if (String.format("%s", uid).equals(user5.getUid())) {
            //显示头像
            layout_user5555.setVisibility(View.VISIBLE);
        }
        if (String.format("%s", uid).equals(user6.getUid())) {
            //显示头像
            layout_user6666.setVisibility(View.VISIBLE);
        }
    }

    private DialogHandler dialogHandler;
    private boolean isOwner;//是否是房主

    /**
     * 退出房间
     *
     * @param exitType 房间类型
     * @param roomId   房间Id
     */
    private void exitRoom(int exitType, String roomId) {
        isOwner = false;
        if (dialogHandler != null) {
            dialogHandler.removeCallbacksAndMessages(null);
        }
        if (giftHandler != null) {
            giftHandler.removeCallbacksAndMessages(null);
        }
        if (mGiftContinueHandler != null) {
            mGiftContinueHandler.removeCallbacksAndMessages(null);
        }
        if (mGiftContainer != null) {
            mGiftContainer.giftBoxUiShow(false);
        }
        if (getIntent() != null) {
            // Blanked so a later re-initialisation does not pick up the old gift target.
            getIntent().putExtra("giftToUid", "");
        }
        switch (exitType) {
            case 1:
            case 2:
                finish();
                RoomEntryActivity.startActivity(AngelRoomActivity.this, roomId, String.valueOf(exitType), false, false);
                break;
            case 5:
                //留在房间
                leaveRoom();
                EventBus.getDefault().post(new EventMessage(50030));
                initView();
                break;
            case 7:
                finish();
                VoiceRoomActivity2.start(AngelRoomActivity.this, roomId, String.valueOf(exitType), false);
                break;
            case 9:
                finish();
                SingRoomActivity.Companion.startActivity(AngelRoomActivity.this, roomId, String.valueOf(exitType));
                break;
            case 10:
                finish();
                PkRoomActivity.Companion.startActivity(AngelRoomActivity.this, roomId, String.valueOf(exitType));
                break;
            default:
                break;
        }
    }

    /**
     * 设置主播图片：count 为要展示的图片地址，两者都为空时隐藏
     */
    private void setAnchorImage(ImageView img, String count, String url) {
        // The image is only taken from count. url matters only when count is empty: with url "a"
        // and count "" visibility is left unchanged, while with url "" and count "" the view is
        // hidden.
        if (StringUtils.isNotEmpty(url)) {
            if (StringUtils.isNotEmpty(count)) {
                img.setVisibility(View.VISIBLE);
                ImageUtils.showEffectImg(this, count, img, false);
            }
        } else {
            if (StringUtils.isNotEmpty(count)) {
                img.setVisibility(View.VISIBLE);
                ImageUtils.showEffectImg(this, count, img, false);
            } else {
                img.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 检查连击是否展示队列
     */
    private void checkGiftContinueList() {
        // The list is FIFO: the head is shown and then removed. mGiftContinueShowed stays true
        // until a check finds the list empty.
        if (mGiftContinueList != null && mGiftContinueList.size() > 0) {
            showGiftContinue(mGiftContinueList.get(0));
            mGiftContinueList.remove(0);
        } else {
            mGiftContinueShowed = false;//队列为空则结束展示
        }
    }

    /**
     * 将连击礼物添加到list中
     */
    private void addGiftContinueToList(ComboMessage msg) {
        // The list is created lazily. The handler is poked only when the list was empty and no
        // combo is showing; otherwise the new message just waits its turn.
        if (mGiftContinueList == null) mGiftContinueList = new ArrayList<>();
        if (mGiftContinueList.size() > 0) {
            //有其他连击消息显示，加入到队列中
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

    /**
     * 展示礼物的连击并进行更新
     */
    private void showGiftContinue(ComboMessage msg) {
        // Only the text layer named by msg.getTextIndex() is replaced, and combos play on effect
        // channel 4, separate from gift channel 0.
        mGiftContinueShowed = true;
        ArrayList<Integer> list = new ArrayList<>();
        list.add(msg.getTextIndex());
        PagEffectInfo info = new PagEffectInfo.Builder()
                .setIsAssets(false)
                .setAnimAni(AppConfig.CND_PAG + msg.getPag())
                .setCommonContent(msg.getContent())
                .setReplaceTextIndex(list)
                .build();
        mEffectAnimHelper.play(info, 4);
    }

    /**
     * 检查充幕布的礼物的队列是否展示队列
     */
    private void checkSendGiftList() {
        // The rain view is hidden on every advance. Red packet rain starts only once the queue is
        // empty, redRainCount > 0 and no rain is already showing, so rain waits behind all queued
        // gift effects.
        giftAfterView.setVisibility(View.GONE);
        if (sendGiftList != null && sendGiftList.size() > 0) {
            cardMsg = sendGiftList.get(0);
            //取出队列中的下一个礼物展示
            showGift(sendGiftList.get(0));
            sendGiftList.remove(0);
        } else {
            cardMsg = null;
            sendGiftShowed = false;//队列为空则结束展示
            //礼物动画播放完成 有待播放的红包雨则播放
            if (sendGiftList != null && sendGiftList.size() == 0 && redRainCount > 0 && !redPacketView.isShowingRedPacket()) {
                redPacketView.setVisibility(View.GONE);
                redPacketView.startRedRain();
            }
        }
    }

    /**
     * 将异形礼物添加到list中
     */
    private void addGiftToList(ChatMessage2 msg) {
        // Gifts skipped by the local effect setting are dropped, not queued.
        if (AppConfigStore.getInstance().isSkipGiftEffect(msg)) {
            //本地礼物特效开关
            return;
        }
        // When the queue is already non-empty, the handler is still poked if effect channel 0 is
        // idle, so a queue that nothing is draining starts moving again. When the queue is empty,
        // it is poked only if no gift is marked as showing.
        if (sendGiftList.size() > 0) {
            //有其他礼物动画显示，加入到队列中
            sendGiftList.add(msg);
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
     * 将礼物添加到头条消息list中
     */
    private void addGiftToShortList(ChatMessage2 msg) {
        if (animation100 != null) {
            animation100.addData(msg);
        }
    }

    private boolean mIsOpenGiftVoice;


    //四个音效播放器，依次寻找空闲的一个播放礼物音效

    private MediaPlayer mediaPlayer2;
    private MediaPlayer mediaPlayer3;
    private MediaPlayer mediaPlayer4;
    private MediaPlayer mediaPlayer5;

    /**
     * 礼物音乐的播放，播放礼物时会针对音乐分类调用
     *
     * @param music 待播放的音乐
     */
    private void playSound(String music) {
        // Playback is delegated to MusicPlayerManager with mIsOpenGiftVoice passed through. Empty
        // input and any exception are silently ignored.
        try {
            if (StringUtils.isEmpty(music)) {
                return;
            }
            MusicPlayerManager.getInstance().playMusic(String.format("%s%s", AppConfig.CND_MUSIC, music), 0, mIsOpenGiftVoice);
        } catch (Exception ignored) {
        }
    }

    /**
     * 礼物音乐的播放，播放礼物时会针对音乐分类调用
     *
     * @param music 待播放的音乐
     */
    private void playSound2(String music) {
        // Any previous player in this slot is stopped and released before a new one is created. An
        // empty music value therefore just stops the current sound. Each player releases itself
        // and clears the field on completion, and errors are swallowed.
        try {
            if (mediaPlayer2 != null) {
                mediaPlayer2.stop();
                mediaPlayer2.release();//释放MediaPlayer对象所占的资源
                mediaPlayer2 = null;
            }
            if (StringUtils.isEmpty(music)) {
                return;
            }
            mediaPlayer2 = new MediaPlayer();//创建MediaPlayer  对象
            mediaPlayer2.setDataSource(String.format("%s%s", AppConfig.CND_MUSIC, music));//设置播放网络资源
            mediaPlayer2.prepareAsync();
            mediaPlayer2.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp1) {
                    mediaPlayer2.start();//开始播放
                }
            });
            mediaPlayer2.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    mediaPlayer2.stop();
                    mediaPlayer2.release();//释放MediaPlayer对象所占的资源
                    mediaPlayer2 = null;

                }

            });

        } catch (Exception ignored) {
        }
    }

    /**
     * 礼物音乐的播放，播放礼物时会针对音乐分类调用
     *
     * @param music 待播放的音乐
     */
    private void playSound3(String music) {

        try {
            if (mediaPlayer3 != null) {
                mediaPlayer3.stop();
                mediaPlayer3.release();//释放MediaPlayer对象所占的资源
                mediaPlayer3 = null;
            }
            if (StringUtils.isEmpty(music)) {
                return;
            }
            mediaPlayer3 = new MediaPlayer();//创建MediaPlayer  对象
            mediaPlayer3.setDataSource(String.format("%s%s", AppConfig.CND_MUSIC, music));//设置播放网络资源
            mediaPlayer3.prepareAsync();
            mediaPlayer3.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mediaPlayer3.start();//开始播放
                }
            });
            mediaPlayer3.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    mediaPlayer3.stop();
                    mediaPlayer3.release();//释放MediaPlayer对象所占的资源
                    mediaPlayer3 = null;

                }

            });

        } catch (Exception ignored) {
        }
    }

    /**
     * 礼物音乐的播放，播放礼物时会针对音乐分类调用
     *
     * @param music 待播放的音乐
     */
    private void playSound4(String music) {
        try {
            if (mediaPlayer4 != null) {
                mediaPlayer4.stop();
                mediaPlayer4.release();//释放MediaPlayer对象所占的资源
                mediaPlayer4 = null;
            }
            if (StringUtils.isEmpty(music)) {
                return;
            }
            mediaPlayer4 = new MediaPlayer();//创建MediaPlayer  对象
            mediaPlayer4.setDataSource(String.format("%s%s", AppConfig.CND_MUSIC, music));//设置播放网络资源
            mediaPlayer4.prepareAsync();
            mediaPlayer4.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mediaPlayer4.start();//开始播放
                }
            });
            mediaPlayer4.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    mediaPlayer4.stop();
                    mediaPlayer4.release();//释放MediaPlayer对象所占的资源
                    mediaPlayer4 = null;

                }

            });

        } catch (Exception ignored) {
        }

    }

    /**
     * 礼物音乐的播放，播放礼物时会针对音乐分类调用
     *
     * @param music 待播放的音乐
     */
    private void playSound5(String music) {
        try {
            if (mediaPlayer5 != null) {
                mediaPlayer5.stop();
                mediaPlayer5.release();//释放MediaPlayer对象所占的资源
                mediaPlayer5 = null;
            }
            if (StringUtils.isEmpty(music)) {
                return;
            }
            mediaPlayer5 = new MediaPlayer();//创建MediaPlayer  对象
            mediaPlayer5.setDataSource(String.format("%s%s", AppConfig.CND_MUSIC, music));//设置播放网络资源
            mediaPlayer5.prepareAsync();
            mediaPlayer5.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mediaPlayer5.start();//开始播放
                }
            });
            mediaPlayer5.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    mediaPlayer5.stop();
                    mediaPlayer5.release();//释放MediaPlayer对象所占的资源
                    mediaPlayer5 = null;

                }

            });

        } catch (Exception ignored) {
        }
    }


    /**
     * 礼物音乐的播放，播放礼物时会针对音乐分类调用
     *
     * @param music 待播放的音乐
     */
    private void playSounds(String music) {

        if (StringUtils.isEmpty(music)) {
            return;
        }

        //依次去判断是不是在播放过程中
        if (mediaPlayer2 != null && mediaPlayer2.isPlaying()) {
            if (mediaPlayer3 != null && mediaPlayer3.isPlaying()) {
                if (mediaPlayer4 != null && mediaPlayer4.isPlaying()) {
                    if (mediaPlayer5 == null || !mediaPlayer5.isPlaying()) {
                        playSound5(music);
                    }
                } else {
                    playSound4(music);
                }
            } else {
                playSound3(music);
            }
        } else {
            playSound2(music);
        }
    }


    /**
     * 礼物展示 根据礼物类型进行对应的判断播放双动画 还是一般的动画
     *
     * @param chatMessage 传递的礼物
     */
    private void showGift(ChatMessage2 chatMessage) {
        // Gift id -1 takes the luxury path. Both names are cut with subString(..., 5), it plays on
        // channel 0, and it does not set sendGiftShowed.
        if (chatMessage.getGiftId() == -1) {
            showAfterView = false;
            int type = 0;
            PagEffectInfo info = new PagEffectInfo.Builder()
                    .setIsAssets(false)
                    .setAvatar(KtvRoomAudioHelper.INSTANCE.getAllAvatar(chatMessage.getAvatar()))
                    .setReceiveAvatar(KtvRoomAudioHelper.INSTANCE.getAllAvatar(chatMessage.getReceiverAvatar()))
                    .setReplaceAvatarIndex(chatMessage.getReplaceAvatarIndex())
                    .setReplaceTextIndex(chatMessage.getReplaceTextIndex())
                    .setName(StringUtils.subString(chatMessage.getNickName(), 5))
                    .setReceiveName(StringUtils.subString(chatMessage.getReceiverName(), 5))
                    .setGender(chatMessage.getGender())
                    .setReceiveGender(chatMessage.getReceiverGender())
                    .setCommonContent(KtvRoomAudioHelper.INSTANCE.getEffectLuxuryContent(chatMessage))
                    .setAnimAni(AppConfig.CND_PAG + chatMessage.getLuxuryAndrPag())
                    .setPagShowType(type)
                    .build();
            mEffectAnimHelper.play(info, 0); //开始播放
        } else {
            // Other gifts need an animation that is non-empty and contains ".pag". Otherwise the
            // gift is skipped and the next one is requested.
            sendGiftShowed = true;//要播放了设置显示
            // 获取礼物动画
            String animation = getAnimation(chatMessage);
            // 获取礼物音乐
            String music = getMusic(chatMessage);
            if (StringUtils.isNotEmpty(animation) && animation.contains(".pag")) {//判断PAG 是否合法
                try {
                    // Gift 63 keeps showAfterView true. It refreshes the rain view after 7 s and
                    // advances the queue itself after 15 s, on top of whatever else advances it.
                    if (chatMessage.getGiftId() == 63) {
                        //巨幕礼物飘屏
                        showAfterView = true;
                        if (afterViewHandler != null) {
                            afterViewHandler.sendEmptyMessageDelayed(0, 7 * 1000L);
                        }
                        if (giftHandler != null) {
                            giftHandler.sendEmptyMessageDelayed(0, 15 * 1000L);
                        }
                    } else {
                        showAfterView = false;
                    }
                    // Gift 69 also calls showKuZi before the effect starts.
                    if (chatMessage.getGiftId() == 69) {
                        showKuZi(chatMessage);
                    }
                    mEffectAnimHelper.play(new PagEffectInfo.Builder().setAnimAni(animation).setIsAssets(false).setAnimVoice(music).build(), 0); //开始播放
                } catch (Exception e) {
                    if (giftHandler != null) {
                        giftHandler.sendEmptyMessage(0);
                    }
                }
            } else {//不合法，则走下一个
                if (giftHandler != null) {
                    giftHandler.sendEmptyMessage(0);
                }
            }
        }

    }

}
