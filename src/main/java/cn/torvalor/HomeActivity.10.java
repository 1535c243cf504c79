package cn.torvalor;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import cl.base.LogUtil;
import cl.zj.pomelo.PomeloCallback;
import cl.zj.pomelo.ChatClientManager;
import cl.zj.pomelo.PomeloPacket;
import cl.app.utils.MessageEvent;
import cl.app.utils.CodeEvent;
import cn.torvalor.bean.QrItem;
import cn.torvalor.bean.RoomListResult;
import cn.torvalor.bean.ChatMessage;
import cn.torvalor.bean.AliPayOrder;
import cn.torvalor.mvp.RequestCodes;
import cn.torvalor.utils.TabSwitchListener;
import cn.torvalor.utils.ActivityStateProtector;
import cn.torvalor.utils.EventMessage;
import cn.torvalor.views.WorldBroadcastView;

import com.alipay.sdk.app.PayTask;
import com.google.gson.Gson;
import com.ixvafen.qianshou.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HomeActivity extends BaseActivity2 implements RequestCodes, TabSwitchListener {

    private boolean qrShowed = false;
    private ArrayList<QrItem> qrList;
    private QRHandler qrHandler;
    private WorldBroadcastView qr1View;

    private String orderId;


    @Override
    public int layoutResId() {
        return R.layout.layout_32o1d9;
    }

    private void aliPay(AliPayOrder payInfo) {
        // Stored before the thread starts, so it is already set when the payment result reaches
        // mHandler.
        orderId = payInfo.getOrderId();
        final String orderInfo = payInfo.getOrderInfo();   // 订单信息
        // payV2 blocks until the Alipay flow finishes, so it runs on a worker thread; the result
        // map goes back to mHandler as what = 1.
        final Runnable payRunnable = () -> {
            PayTask alipay = new PayTask(HomeActivity.this);
            Map<String, String> result = alipay.payV2(orderInfo, true);

            Message msg = new Message();
            msg.what = 1;
            msg.obj = result;
            if (mHandler != null) {
                mHandler.sendMessage(msg);
            }
        };

        new Thread(payRunnable).start();
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CodeEvent event) {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MessageEvent event) {
    }

    private void addQrList(QrItem item) {
        if (qrList == null) qrList = new ArrayList<>();

        if (qrHandler == null) {
            qrHandler = new QRHandler(this);
        }

        // Only an add to an empty queue starts a check. A non-empty queue is already being drained
        // by the delayed message that showQR schedules, and another send would start a second
        // chain.
        if (qrList.size() > 0) {
            qrList.add(item);
        } else {
            qrList.add(item);
            if (!qrShowed) {
                if (qrHandler != null) qrHandler.sendEmptyMessage(0);
            }
        }
    }

    private void showQR(QrItem item) {
        int type = item.getType();
        int delay;
        // Only types 0 and 99999 are drawn in qr1View, whose updateView returns how long the item
        // stays up. Other types get no display time, so the next check comes 200 ms later.
        if (type != 0 && type != 99999) {
            delay = 0;
        } else {
            if (qr1View == null) {
                // Looked up once on first use and cached.
                qr1View = (WorldBroadcastView) findViewById(R.id.qr1View);
            }
            delay = qr1View.updateView(item, item.getType());
        }
        // The next check waits for the display time plus 200 ms; e.g. updateView returning 3000
        // means the queue is checked again after 3200 ms.
        if (qrHandler != null) {
            delay += 200;
            // check the queue again once the current item has been shown
            qrHandler.sendEmptyMessageDelayed(0, delay);
        }
    }

    private void checkQRList() {

    }

    private void checkMessage(ChatMessage msg) {
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        ActivityStateProtector.INSTANCE.callOnActivitySaveInstance(this);
    }

    /**
     * Static, holding only a weak reference, so pending delayed messages do not keep a finished
     * activity alive; messages after destroy are dropped.
     */
    private static class QRHandler extends Handler {
        private WeakReference<HomeActivity> reference;

        private QRHandler(HomeActivity activity) {
            reference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (reference.get() != null && !reference.get().isDestroyed()) {
                reference.get().checkQRList();
            }
        }
    }

    /*检测长连接是否断开，如果断开又回连*/
    private static class ReconnectHandler extends Handler {
        private WeakReference<HomeActivity> weakReference;

        private ReconnectHandler(HomeActivity activity) {
            weakReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            HomeActivity activity = weakReference.get();
            if (activity != null && !activity.isDestroyed()) {
                activity.reconnect();
            }
        }
    }

    /**
     * Server replies that arrive after the activity is gone or destroyed are ignored.
     */
    private static class LoginHallHandler implements PomeloCallback {
        private WeakReference<HomeActivity> weakReference;

        private LoginHallHandler(HomeActivity activity) {
            weakReference = new WeakReference<>(activity);
        }

        @Override
        public void onData(PomeloPacket.Message message) {
            if (weakReference.get() != null && !weakReference.get().isDestroyed()) {
                weakReference.get().parseLoginHall(message);
            }
        }
    }

    private static class UpdateLocationHandler implements PomeloCallback {
        private WeakReference<HomeActivity> weakReference;

        private UpdateLocationHandler(HomeActivity activity) {
            weakReference = new WeakReference<>(activity);
        }

        @Override
        public void onData(PomeloPacket.Message message) {
            if (weakReference.get() != null) {
                weakReference.get().isDestroyed();
            }
        }
    }

    /*每次收到消息后切换到下一个更长的间隔*/
    private static class RecommendHandler extends Handler {
        private WeakReference<HomeActivity> reference;

        private RecommendHandler(HomeActivity activity) {
            reference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            HomeActivity activity = reference.get();
            if (activity != null && !activity.isDestroyed()) {
                // msg.what is the current interval in ms and each case moves to the next: 6000 →
                // 20000 → 40000 → 60000 → 120000 → 180000. From 180000 it stays there; any other
                // value is ignored.
                switch (msg.what) {
                    case 6000:
                        activity.changeType(20000);
                        break;

                    case 20000:
                        activity.changeType(40000);
                        break;

                    case 40000:
                        activity.changeType(60000);
                        break;

                    case 60000:
                        activity.changeType(120000);
                        break;

                    case 120000:
                    case 180000:
                        activity.changeType(180000);
                        break;

                    default:
                        break;
                }
            }
        }
    }

    //心跳包
    private static class HeartBeatHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            LogUtil.log("HE", "收到了往服务端发送HEARTBEAT消息的请求 --> ");
            ChatClientManager.getInstance().sendHeartBeat();
        }
    }

    private static class GetRecommendRoomHandler implements PomeloCallback {
        private WeakReference<HomeActivity> weakReference;

        private GetRecommendRoomHandler(HomeActivity activity) {
            weakReference = new WeakReference<>(activity);
        }

        @Override
        public void onData(PomeloPacket.Message message) {
            if (weakReference.get() != null && !weakReference.get().isDestroyed()) {
                Gson gson = new Gson();
                RoomListResult result = gson.fromJson(message.getBodyJson().toString(), RoomListResult.class);
                // Only a zero error code posts event 16005, and the event carries the raw message,
                // not the parsed result.
                if (result.getError() == 0) {
                    EventBus.getDefault().post(new EventMessage(16005, message));
                }
            }
        }
    }

    private static class UpdateSpeakerFreeHandler implements PomeloCallback {
        private WeakReference<HomeActivity> weakReference;

        private UpdateSpeakerFreeHandler(HomeActivity activity) {
            weakReference = new WeakReference<>(activity);
        }

        @Override
        public void onData(PomeloPacket.Message message) {
            if (weakReference.get() != null && !weakReference.get().isDestroyed()) {
                weakReference.get().parseUpdateSpeakerFree(message);
            }
        }
    }
}
