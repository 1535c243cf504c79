/*
 * Full-screen QR scanner that sends the decoded text to the rest of the app over EventBus.
 * initView sets up the header and makes this activity the QRCodeView delegate. The camera runs
 * between onStart and onStop. A successful scan posts an EventMessage of type EVENT_SCAN_CODE
 * carrying the text, then finishes the activity.
 */
package cn.torvalor.module.common;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import cl.app.utils.ToastUtil;

import cn.bingoogolapple.qrcode.core.QRCodeView;
import cn.torvalor.BaseActivity2;
import cn.torvalor.utils.EventMessage;

import com.rallera.xindong.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class QrScanActivity extends BaseActivity2 implements QRCodeView.Delegate {

    public static void startActivity(Context context) {
        Intent intent = new Intent(context, QrScanActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void setFitsSystemWindows(boolean fitsSystemWindows) {
        super.setFitsSystemWindows(false);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        // Releases the scanner view after unregistering from EventBus.
        mQRCodeView.onDestroy();
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventMessage em) {
        // This subscriber is registered in initView, but no event type is handled.
        switch (em.getType()) {
            default:
                break;
        }
    }

    @Override
    public void initView() {
        EventBus.getDefault().register(this);

        View btn_back = findViewById(R.id.header_back);
        TextView tv_title = findViewById(com.push.R.id.header_title);

        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        tv_title.setText("扫描二维码");

        mQRCodeView = findViewById(com.ixvafen.qianshou.R.id.zbarview);
        mQRCodeView.setDelegate(this);
    }

    private QRCodeView mQRCodeView;

    @Override
    public void onScanQRCodeSuccess(String result) {
        // The raw decoded text is posted unparsed, so subscribers do any parsing themselves.
        EventBus.getDefault().post(new EventMessage(EventMessage.EVENT_SCAN_CODE, result));

        mQRCodeView.startSpot();

        // Only the first successful scan is delivered, because the activity closes right after
        // posting.
        finish();
    }

    @Override
    public void onScanQRCodeOpenCameraError() {
        // A camera-open failure only shows a toast, and the screen stays open.
        ToastUtil.show("二维码识别异常，请退出后重试");
    }

    @Override
    public int layoutResId() {
        return com.ixvafen.qianshou.R.layout.layout_e6q3yf;
    }

    @Override
    public void parseIntent() {

    }

    @Override
    protected void onStart() {
        super.onStart();
        // mQRCodeView must already be set from initView. The scan area is shown and scanning
        // starts each time the activity becomes visible.
        mQRCodeView.startCamera();
        mQRCodeView.showScanRect();
        mQRCodeView.startSpot();
    }

    @Override
    protected void onStop() {
        // Stops the camera before super.onStop, and onStart restarts it when the screen returns.
        mQRCodeView.stopCamera();
        super.onStop();
    }
}
