// Stand-in for BGAQRCode (cn.bingoogolapple.qrcode), written from its callers: the scanner view; the camera is a device this host lacks, so starting it reports onScanQRCodeOpenCameraError and shows a message in the view.
package cn.bingoogolapple.qrcode.core;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

public class QRCodeView extends FrameLayout {
    private Delegate mDelegate;
    private final TextView mMessageView;
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    public QRCodeView(Context context) {
        this(context, null);
    }

    public QRCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
        mMessageView = new TextView(context);
        mMessageView.setTextColor(Color.WHITE);
        mMessageView.setGravity(Gravity.CENTER);
        addView(mMessageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setDelegate(Delegate delegate) {
        mDelegate = delegate;
    }

    /**
     * There is no camera: the view says so and the delegate hears of it on the main thread.
     */
    public void startCamera() {
        mMessageView.setText("相机不可用");
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mDelegate != null) {
                    mDelegate.onScanQRCodeOpenCameraError();
                }
            }
        });
    }

    public void showScanRect() {
    }

    public void startSpot() {
    }

    public void stopCamera() {
        mHandler.removeCallbacksAndMessages(null);
    }

    public void onDestroy() {
        stopCamera();
        mDelegate = null;
    }

    public interface Delegate {
        void onScanQRCodeSuccess(String result);

        void onScanQRCodeOpenCameraError();
    }
}
