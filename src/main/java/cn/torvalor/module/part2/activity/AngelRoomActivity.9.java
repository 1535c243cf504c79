package cn.torvalor.module.part2.activity;

import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import cl.base.AngelConfig;
import cl.base.LogUtil;
import cl.base.PagEffectInfo;
import cl.base.RtcEventListener;
import cl.app.utils.StringUtils;

import cn.torvalor.BaseActivity;
import cn.torvalor.RoomResultListener;
import cn.torvalor.TorvalorApplication;
import cn.torvalor.bean.AngelTopInfo;
import cn.torvalor.bean.RoomEnterBean;
import cn.torvalor.bean.QrItem;
import cn.torvalor.bean.RedPacketMessageBean;
import cn.torvalor.helper.RedPacketCountDown;
import cn.torvalor.ads.EffectPagPlayer;
import cn.torvalor.module.helper.CommonHelper;
import cn.torvalor.module.helper.RedPacketDialogHelper;
import cn.torvalor.module.part2.KtvRoomAudioHelper;
import cn.torvalor.mvp.RequestCodes;
import cn.torvalor.utils.AppConfigStore;
import cn.torvalor.utils.GiftShopUtils;
import cn.torvalor.utils.RoomSpeakerState;
import cn.torvalor.utils.ResultCallback;
import cn.torvalor.utils.AppConfig;
import cn.torvalor.utils.RoomCacheManager;
import cn.torvalor.views.EnterRoomView;
import cn.torvalor.views.Angel2EnterView;
import cn.torvalor.views.RoomEnterBanner;
import cn.torvalor.views.Angel4EnterView;
import cn.torvalor.views.ShopEnterView;
import cn.torvalor.views.FloatingUserView;
import cn.torvalor.views.RoomEnterView;
import com.ixvafen.qianshou.R;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONObject;

public class AngelRoomActivity extends BaseActivity implements RequestCodes, View.OnClickListener, RedPacketCountDown.OnCountDownListener,
        RoomResultListener, RtcEventListener, RoomSpeakerState {


    private EnterRoomView angel1View;
    private Angel2EnterView angel2View;
    private RoomEnterBanner angel3View;
    private Angel4EnterView angel4View;
    private ShopEnterView shopEnterView;
    private RoomEnterView laborEnterView;
    private FloatingUserView mzEnterView;

    private ArrayList<RoomEnterBean> angelList;   //天使进房列表
    private AngelConfig.AngelCrownBean angelCrownBean;

    private ArrayList<QrItem> qrList;

    private TextView mTvRedPacketCountDownTime;
    private AlertDialog stopDialog;//停服对话框

    private RedPacketDialogHelper mRedPacketHelper = new RedPacketDialogHelper(this, this);
    private boolean angelShowed = false;
    private boolean qrShowed = false;

    /**
     * Runs on the main looper so checkAngelList can touch the entry views from any posting thread.
     */
    private Handler angelHandler = new Handler(Looper.getMainLooper()){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            checkAngelList();
        }
    };

    private QRHandler qrHandler;
    /**
     * Holds the activity weakly so a queued message does not keep it alive. Messages that arrive
     * after destroy are dropped.
     */
    private static class QRHandler extends Handler{

        private WeakReference<AngelRoomActivity> reference;

        private QRHandler(AngelRoomActivity activity) {
            this.reference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (reference.get() != null && !reference.get().isDestroyed()){
                reference.get().checkQRList();
            }
        }
    }

    private Long mLongTime = 0L;

    private List<RedPacketMessageBean> mRedPackets = new ArrayList<>();


    private final EffectPagPlayer mEffectAnimHelper = new EffectPagPlayer(this);
    private final EffectPagPlayer mEnterBannerAnimHelper = new EffectPagPlayer(this);

    /**
     * Does nothing without an angel level. Crown music, when set, is added as the voice with a
     * name prefix.
     */
    private void showAngelAnim(AngelTopInfo bean) {
        if (StringUtils.isEmpty(bean.getAngelLevel())) {
            return;
        }
        PagEffectInfo.Builder builder = new PagEffectInfo.Builder();
        if (StringUtils.isNotEmpty(bean.getCrownMusic())){
            builder.setAnimVoice("qqs_music_newAngel_" + bean.getCrownMusic());
        }

        String animFile = "";
        ArrayList<Integer> replaceTextIndex = new ArrayList<>();   //应替换文本index
        ArrayList<Integer> replaceAvatarIndex = new ArrayList<>();   //应替换头像index

        // Config keys sit one below the level: level "5" reads key "4", and level "7" reads key
        // "6". Level "2" and any unlisted level fall to key "1".
        switch (bean.getAngelLevel()) {
            case "3":
                animFile = AppConfig.CND_PAG + "qqs_app_pag_activity_" + angelCrownBean.appPAGAni.get("2");
                replaceTextIndex.add(angelCrownBean.replaceTextIndex.get("2"));
                if (!CommonHelper.isEmpty(angelCrownBean.replaceAvatarIndex.get("2"))){
                    replaceAvatarIndex.addAll(angelCrownBean.replaceAvatarIndex.get("2"));
                }
                break;
            case "4":
                animFile = AppConfig.CND_PAG+"qqs_app_pag_activity_" + angelCrownBean.appPAGAni.get("3");
                replaceTextIndex.add(angelCrownBean.replaceTextIndex.get("3"));
                if (!CommonHelper.isEmpty(angelCrownBean.replaceAvatarIndex.get("3"))){
                    replaceAvatarIndex.addAll(angelCrownBean.replaceAvatarIndex.get("3"));
                }
                break;
            case "5":
                animFile = AppConfig.CND_PAG+"qqs_app_pag_activity_" + angelCrownBean.appPAGAni.get("4");
                replaceTextIndex.add(angelCrownBean.replaceTextIndex.get("4"));
                if (!CommonHelper.isEmpty(angelCrownBean.replaceAvatarIndex.get("4"))){
                    replaceAvatarIndex.addAll(angelCrownBean.replaceAvatarIndex.get("4"));
                }
                break;
            case "6":
                animFile = AppConfig.CND_PAG+"qqs_app_pag_activity_" + angelCrownBean.appPAGAni.get("5");
                replaceTextIndex.add(angelCrownBean.replaceTextIndex.get("5"));
                if (!CommonHelper.isEmpty(angelCrownBean.replaceAvatarIndex.get("5"))){
                    replaceAvatarIndex.addAll(angelCrownBean.replaceAvatarIndex.get("5"));
                }
                break;
            case "7":
                animFile = AppConfig.CND_PAG+"qqs_app_pag_activity_" + angelCrownBean.appPAGAni.get("6");
                replaceTextIndex.add(angelCrownBean.replaceTextIndex.get("6"));
                if (!CommonHelper.isEmpty(angelCrownBean.replaceAvatarIndex.get("6"))){
                    replaceAvatarIndex.addAll(angelCrownBean.replaceAvatarIndex.get("6"));
                }
                break;
            default:
                animFile = AppConfig.CND_PAG + "qqs_app_pag_activity_" + angelCrownBean.appPAGAni.get("1");
                replaceTextIndex.add(angelCrownBean.replaceTextIndex.get("1"));
                if (!CommonHelper.isEmpty(angelCrownBean.replaceAvatarIndex.get("1"))){
                    replaceAvatarIndex.addAll(angelCrownBean.replaceAvatarIndex.get("1"));
                }
                break;
        }
        builder.setAnimAni(animFile)
                .setReplaceAvatarIndex(replaceAvatarIndex)
                .setReplaceTextIndex(replaceTextIndex)
                .setGender(bean.getAngelGender())
                .setAvatar(KtvRoomAudioHelper.INSTANCE.getAllAvatar(bean.getAngelAvatar()))
                .setReceiveGender(bean.getTopGender())
                .setReceiveAvatar(KtvRoomAudioHelper.INSTANCE.getAllAvatar(bean.getTopAvatar()));

        // A missing nickname becomes an empty string, so the format call never prints "null".
        String receiveNickName = StringUtils.isEmpty(bean.getAngelNickName())?"": bean.getAngelNickName();
        String sendNickName =  StringUtils.isEmpty(bean.getTopNickName())?"": bean.getTopNickName();
        String content = "";
        // Only levels "2" to "7" get a message. Any other level plays the animation with empty
        // content.
        switch (bean.getAngelLevel()){
            case "2":
                content = String.format("恭喜%s成为%s的银色贵族守护", sendNickName, receiveNickName);
                break;
            case "3":
                content = String.format("恭喜%s成为%s的金色天使守护", sendNickName, receiveNickName);
                break;
            case "4":
                content = String.format("恭喜%s成为%s的炫彩至尊守护", sendNickName, receiveNickName);
                break;
            case "5":
                content = String.format("恭喜%s成为%s的超凡荣誉守护", sendNickName, receiveNickName);
                break;
            case "6":
                content = String.format("恭喜%s成为%s的传奇荣耀守护", sendNickName, receiveNickName);
                break;
            case "7":
                content = String.format("恭喜%s成为%s的乾坤帝皇守护", sendNickName, receiveNickName);
                break;

        }
        builder.setCommonContent(content);

        mEffectAnimHelper.play(builder.build(), 3);
    }

    /**
     * Queues a room-entry effect. Only the add that makes the list non-empty, while no entry is
     * showing, posts the first message. Later adds just append, because the delayed message from
     * the entry on screen drains the rest.
     */
    private void addAngelToList(RoomEnterBean bean) {
        if (angelList == null) {
            angelList = new ArrayList<>();
        }
        // An existing element means a chain of delayed messages is already running and will reach
        // this bean.
        if (angelList.size() > 0) {
            angelList.add(bean);
        } else {
            angelList.add(bean);
            if (!angelShowed)
                if (angelHandler != null)
                    angelHandler.sendEmptyMessage(0);
        }
    }

    /**
     * Runs once per handler message. It hides every entry view first, so only the view picked by
     * showAngel for the next bean stays visible.
     */
    private void checkAngelList() {
        mzEnterView.setVisibility(View.GONE);
        shopEnterView.setVisibility(View.GONE);
        laborEnterView.setVisibility(View.GONE);
        angel1View.setVisibility(View.GONE);
        angel2View.setVisibility(View.GONE);
        angel3View.setVisibility(View.GONE);
        angel4View.setVisibility(View.GONE);
        // Takes the head and removes it, so entries show first-in, first-out and each shows once.
        if (angelList != null && angelList.size() > 0) {
            angelShowed = true;
            showAngel(angelList.get(0));
            angelList.remove(0);
        } else {
            // An empty list ends the chain. Clearing the flag lets the next addAngelToList start
            // it again.
            angelShowed = false;
        }
    }

    /**
     * Each shown branch posts the next message after the delay returned by the view or the cache
     * manager, which sets how long this entry stays on screen.
     */
    private void showAngel(RoomEnterBean bean){
        if (AppConfigStore.getInstance().isSkipGiftEffect(bean)) {
            return;
        }
        LogUtil.log("AngelActivity", "showAngel: " + bean.getNickName() + " and "+ bean.getEnterId());
        // Without an enter id nothing is drawn, and the next entry is requested at once.
        if (StringUtils.isNotEmpty(bean.getEnterId())){
            JSONObject shopBean = GiftShopUtils.getShopBean(this, bean.getEnterId());
            String type = shopBean.optString("sub_type");
            // A missing or "0" sub_type picks a view by enter id. Types "1" to "3" are handed to
            // RoomCacheManager with the shop JSON.
            if ("0".equals(type) || TextUtils.isEmpty(type)){
                switch (bean.getEnterId()){
                    case "angel1":
                        if (angelHandler != null){
                            int delay = angel1View.updateView(bean);
                            angelHandler.sendEmptyMessageDelayed(0, delay);
                        }
                        break;
                    case "angel2":
                        if (angelHandler != null) {
                            int delay = angel2View.updateView(bean, mEffectAnimHelper, mEnterBannerAnimHelper, angelCrownBean);
                            angelHandler.sendEmptyMessageDelayed(0, delay);
                        }
                        break;
                    case "angel3":
                        if (angelHandler != null) {
                            int delay = angel3View.updateView(bean, mEffectAnimHelper, mEnterBannerAnimHelper, angelCrownBean);
                            angelHandler.sendEmptyMessageDelayed(0, delay);
                        }
                        break;
                    // Levels 4 to 7 share one view and get the crown config to tell them apart.
                    case "angel4":
                    case "angel5":
                    case "angel6":
                    case "angel7":
                        if (angelHandler != null) {
                            int delay = angel4View.updateView(bean, mEffectAnimHelper, mEnterBannerAnimHelper, angelCrownBean);
                            angelHandler.sendEmptyMessageDelayed(0, delay);
                        }
                        break;
                    default:
                        if (angelHandler != null) {

                            int delay = shopEnterView.updateView(bean, mEffectAnimHelper);
                            angelHandler.sendEmptyMessageDelayed(0, delay);
                            // The entry sound plays only while ACTIVE_ACTIVITY_COUNT is positive
                            // and the shop entry has a non-empty music value.
                            if (TorvalorApplication.ACTIVE_ACTIVITY_COUNT > 0 && shopBean != null){
                                if (StringUtils.isNotEmpty(shopBean.optString("music"))) {
                                    playSounds(shopBean.optString("music"));
                                }
                            }
                        }
                        break;
                }
            } else if ("1".equals(type) || "2".equals(type) || "3".equals(type)){
                int delay = RoomCacheManager.INSTANCE.enterRoomPlayPag(bean, shopBean, type, mEffectAnimHelper, mEnterBannerAnimHelper);
                angelHandler.sendEmptyMessageDelayed(0, delay);
            }

        } else {
            if (angelHandler != null)
                angelHandler.sendEmptyMessage(0);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.small_smallPacket) {
            // Only the first queued red packet opens. mLongTime is the last countdown value given
            // to onResult.
            if (mRedPackets != null && mRedPackets.size() > 0) {
                mRedPacketHelper.showRedPacket(mLongTime, mRedPackets.get(0).snatchTime, mRedPackets.get(0), new ResultCallback<Boolean>() {
                    @Override
                    public void onCall(Boolean value) {
                        checkShareCondition();
                    }
                });
            }
        }
    }

    /**
     * Only a result of 0 updates the label. The "抢" value is shown as "速抢>" and any other value as
     * it is.
     */
    @Override
    public void onResult(int result, String time, long timeLong) {
        if (result == 0) {
            this.mLongTime = timeLong;
            if (time.equals("抢")) {
                mTvRedPacketCountDownTime.setText("速抢>");
            } else {
                mTvRedPacketCountDownTime.setText(time);
            }
        }
    }

    /**
     * Same start-once scheme as addAngelToList. The handler is made lazily on the first call, and
     * its no-argument constructor binds it to the looper of the calling thread.
     */
    private void addQrList(QrItem item) {
        if (qrList == null) {
            qrList = new ArrayList<>();
        }
        if (qrHandler == null){
            qrHandler = new QRHandler(this);
        }
        if (qrList.size() > 0) {
            qrList.add(item);
        } else {
            qrList.add(item);
            if (!qrShowed){
                if (qrHandler != null){
                    qrHandler.sendEmptyMessage(0);
                }
            }

        }
    }

    /**
     * The dialog is built once and reused. Each call only swaps the message before showing it
     * again.
     */
    private void showStopDialog(String content){

        if (stopDialog == null){
            stopDialog = new AlertDialog.Builder(this)
                    .setTitle("停服维护")
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            stopDialog.dismiss();
                        }
                    }).create();
        }
        // Back press and outside touches cannot close it, so the positive button is the only way
        // out.
        stopDialog.setCancelable(false);
        stopDialog.setCanceledOnTouchOutside(false);
        stopDialog.setMessage(content);
        stopDialog.show();
    }


}
