/*
 * Makes the user wait out a 15-second countdown before the cancel-account flow can continue.
 * initView sets TIME and posts the first delayed message. countHandler lowers TIME once per second
 * and reposts itself until TIME reaches zero. The confirm button opens
 * CancelAccountConfirmActivity only when TIME is 0, and onDestroy clears any pending messages.
 */
package cn.torvalor.module.common;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.torvalor.BaseActivity2;

import com.rallera.xindong.R;

public class CancelAccountCountdownActivity extends BaseActivity2 {

    @Override
    public int layoutResId() {
        return com.ixvafen.qianshou.R.layout.layout_mz9nlr;
    }

    public static void startActivity(Context context) {
        context.startActivity(new Intent(context, CancelAccountCountdownActivity.class));
    }

    @Override
    protected void setFitsSystemWindows(boolean use) {
        super.setFitsSystemWindows(false);
    }

    @Override
    public void parseIntent() {

    }

    /**
     * Seconds left. It is zero before initView runs and again once the countdown ends, and zero is
     * the only state in which the button proceeds.
     */
    private int TIME;
    private Button btn_confirm;

    @Override
    public void initView() {
        findViewById(R.id.header_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        TextView header_title = findViewById(com.push.R.id.header_title);
        header_title.setText("注销账号");
        btn_confirm = findViewById(R.id.btn_confirm);
        btn_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Taps during the countdown are ignored.
                if (TIME == 0) {
                    CancelAccountConfirmActivity.startActivity(CancelAccountCountdownActivity.this);
                }
            }
        });

        TIME = 15;
        btn_confirm.setText(String.format("申请注销（%sS）", TIME));
        // Starting at 15, the button reads 15S, then 14S, down to 1S. The fifteenth tick brings
        // TIME to 0, sets the plain label and posts nothing more.
        countHandler.sendEmptyMessageDelayed(0, 1000);
    }

    // ticks once a second until the countdown reaches zero
    private Handler countHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            TIME--;
            if (TIME > 0) {
                btn_confirm.setText(String.format("申请注销（%sS）", TIME));
                countHandler.sendEmptyMessageDelayed(0, 1000);
            } else {
                btn_confirm.setText("申请注销");
            }
        }
    };

    @Override
    protected void onDestroy() {
        if (countHandler != null) {
            // Dropping queued messages stops a tick from firing after the activity is destroyed
            // and touching its button.
            countHandler.removeCallbacksAndMessages(null);
            countHandler = null;
        }
        super.onDestroy();
    }
}
