/*
 * Binds a phone number to the current account in one of two modes kept in PHPNE_TYPE: 0 uses the
 * device's own number, shown masked and bound with a null code; 1 has the user type a number,
 * request a code, and bind once a 4-character code is entered. initView must run first, because it
 * creates userPresenter and registers for EventBus; onDestroy undoes both and stops the countdown.
 * Presenter results arrive in success, where one request code starts a 60-second resend countdown
 * driven by countHandler and another shows the success layout and stores a per-user bound flag.
 */
package cn.torvalor.module.common;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;

import cl.app.utils.PermissionUtils;
import cl.app.utils.SpUtils;
import cl.app.utils.StringUtils;
import cl.app.utils.ToastUtil;

import cn.torvalor.BaseActivity2;
import cn.torvalor.mvp.RequestCodes;
import cn.torvalor.mvp.UserPresenter;
import cn.torvalor.utils.DeviceUtils;
import cn.torvalor.utils.EventMessage;
import cn.torvalor.views.BindPhoneDialog;

import com.ixvafen.qianshou.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 绑定手机号码的
 */

public class BindPhoneActivity extends BaseActivity2 implements RequestCodes {
    private static final String TAG = "HH";
    private TextView tv_phone;
    private View layout_success;
    private View layout_self;
    private View layout_other;
    private TextView tv_phone_tag;
    /**
     * Number sent by every bind request: the last 11 digits of the device number in mode 0, or the
     * text of ed_phone captured when a code is requested in mode 1. The code watcher sends this
     * stored value, not the current text of ed_phone.
     */
    private String phoneNum;
    /***
     * 0 本机号码
     * 1 其他号码
     */
    private int PHPNE_TYPE;
    private UserPresenter userPresenter;
    private EditText ed_phone;
    private EditText ed_code;
    private TextView tv_code;

    public static void startActivity(Context context) {
        Intent intent = new Intent(context, BindPhoneActivity.class);
        context.startActivity(intent);
    }

    private BindPhoneDialog tgDialog;

    /**
     * Builds the dialog once and reuses it on later taps, but calls setDataAndEvent on every tap.
     */
    private void showTGDialog() {
        if (tgDialog == null) {
            tgDialog = new BindPhoneDialog(this, R.style.UserPreferDialogStyle);
        }
        tgDialog.setDataAndEvent();
    }

    @Override
    public int layoutResId() {
        return R.layout.layout_ikih7y;
    }

    @Override
    protected void setFitsSystemWindows(boolean b) {
        // Ignores the argument and always passes false.
        super.setFitsSystemWindows(false);
    }

    @Override
    public void parseIntent() {

    }

    /**
     * Asks for READ_PHONE_STATE under code 104; the answer is handled in
     * onRequestPermissionsResult.
     */
    private void request() {
        int REQUEST_CODE_CONTACT = 104;
        String[] permissions = new String[]{Manifest.permission.READ_PHONE_STATE};

        ActivityCompat.requestPermissions(this, permissions, REQUEST_CODE_CONTACT);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 104) {
            //检查拥有的读取手机状态的权限
            boolean hasPermission = PermissionUtils.hasPermission(BindPhoneActivity.this, Manifest.permission.READ_PHONE_STATE);
            if (hasPermission) {
                layout_self.setVisibility(View.VISIBLE);
                layout_other.setVisibility(View.GONE);
                String phoneNum = DeviceUtils.getPhoneNum(this);
                // The length check keeps the substring below from getting a negative index. For
                // example, "+8613800001234" (14 chars) becomes "13800001234", which is masked as
                // "138****1234".
                if (StringUtils.isNotEmpty(phoneNum) && phoneNum.length() >= 11) {
                    this.phoneNum = phoneNum.substring(phoneNum.length() - 11);
                    tv_phone.setText(String.format("%s****%s", this.phoneNum.substring(0, 3), this.phoneNum.substring(this.phoneNum.length() - 4)));
                    PHPNE_TYPE = 0;
                    tv_phone_tag.setVisibility(View.VISIBLE);
                    tv_phone_tag.setText(String.format("%s提供认证服务", DeviceUtils.isChinaMobilePhoneNum(this.phoneNum)));
                } else {
                    layout_self.setVisibility(View.GONE);
                    layout_other.setVisibility(View.VISIBLE);
                    this.phoneNum = null;
                    tv_phone.setText("***********");
                    PHPNE_TYPE = 1;
                    tv_phone_tag.setVisibility(View.GONE);
                }
            } else {
                layout_self.setVisibility(View.GONE);
                layout_other.setVisibility(View.VISIBLE);
                phoneNum = null;
                tv_phone.setText("***********");
                PHPNE_TYPE = 1;
                tv_phone_tag.setVisibility(View.GONE);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventMessage event) {
        int type = event.getType();
        // All other event types are ignored.
        if (type == 20009 || type == 20027) {
            finish();
        }
    }

    @Override
    public void initView() {
        findViewById(R.id.tv_p).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showTGDialog();
            }
        });
        layout_success = findViewById(R.id.layout_success);
        layout_self = findViewById(R.id.layout_self);
        layout_other = findViewById(R.id.layout_other);
        tv_phone = findViewById(R.id.tv_phone);
        tv_phone_tag = findViewById(R.id.tv_phone_tag);
        ed_phone = findViewById(R.id.ed_phone);
        ed_code = findViewById(R.id.ed_code);
        tv_code = findViewById(R.id.tv_code);

        ed_code.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Auto-submits only after a code request has succeeded. It fires each time the
                // text length becomes 4, so deleting and retyping a character sends another bind
                // request.
                if (codeGet) {
                    String string = ed_code.getText().toString();
                    if (string.length() == 4) {
                        userPresenter.bindPhone(phoneNum, string);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        tv_code.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String string = ed_phone.getText().toString();
                // Accepts exactly 11 characters starting with "1". For example, "13800001234"
                // passes, while "23800001234" or a 10-character entry shows the format error.
                if (StringUtils.isEmpty(string) || string.length() != 11 || !string.startsWith("1")) {
                    ToastUtil.show("手机号码格式错误");
                    return;
                }
                // While the countdown is above zero, taps are ignored. COUNT_TIME is only set when
                // a code request succeeds.
                if (COUNT_TIME > 0) {
                    return;
                }
                phoneNum = string;
                userPresenter.getBindCode(phoneNum);
            }
        });

        findViewById(R.id.iv_bg).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        View tv_other = findViewById(R.id.tv_change_mode);
        View iv_bind = findViewById(R.id.iv_bind);
        tv_other.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                layout_self.setVisibility(View.GONE);
                layout_other.setVisibility(View.VISIBLE);
                phoneNum = null;
                tv_phone.setText("***********");
                PHPNE_TYPE = 1;
            }
        });
        iv_bind.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both modes pass this check, but only mode 0 binds here. Mode 1 binds from the
                // code watcher instead.
                if (StringUtils.isEmpty(phoneNum) || phoneNum.length() != 11) {
                    ToastUtil.show("手机号码格式错误");
                    return;
                }
                if (PHPNE_TYPE == 0) {
                    userPresenter.bindPhone(phoneNum, null);
                }
            }
        });
        // Starts in manual-entry mode. Mode 0 is entered only from the permission result.
        layout_self.setVisibility(View.GONE);
        layout_other.setVisibility(View.VISIBLE);
        phoneNum = null;
        tv_phone.setText("***********");
        PHPNE_TYPE = 1;
        tv_phone_tag.setVisibility(View.GONE);
        userPresenter = new UserPresenter();
        userPresenter.attachView(this);
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        userPresenter.detachView();
        EventBus.getDefault().unregister(this);
        if (countHandler != null) {
            // Drops pending countdown ticks, which would otherwise keep updating tv_code after the
            // screen is destroyed.
            countHandler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }

    @Override
    public void failed(String message) {
        ToastUtil.show(message);
    }

    /**
     * Set once a code request succeeds and never cleared, which enables the auto-submit in the
     * code watcher.
     */
    private boolean codeGet;
    private int COUNT_TIME;
    /**
     * Each message subtracts one second and schedules the next tick after 1000 ms while time
     * remains. From 60, the label reads 59, 58, and so on; at 0 it resets to the request text and
     * stops rescheduling.
     */
    private Handler countHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            COUNT_TIME--;
            if (COUNT_TIME > 0) {
                tv_code.setText(String.format("重新获取(%ss)", COUNT_TIME));
                tv_code.setTextColor(Color.parseColor("#999999"));
                countHandler.sendEmptyMessageDelayed(0, 1000);
            } else {
                tv_code.setText("获取验证码");
                tv_code.setTextColor(Color.parseColor("#FF5E87"));
            }
        }
    };

    @Override
    public void success(int reqCode, Object data) {
        // Handled as a successful code request: it shows 60 at once, and the first tick arrives
        // one second later.
        if (reqCode == 20094) {
            codeGet = true;
            ToastUtil.show("验证码获取成功");
            COUNT_TIME = 60;
            tv_code.setText(String.format("重新获取(%ss)", COUNT_TIME));
            tv_code.setTextColor(Color.parseColor("#999999"));
            countHandler.sendEmptyMessageDelayed(0, 1000);
        } else if (reqCode == 20046) {
            layout_success.setVisibility(View.VISIBLE);
            ToastUtil.show("手机号码绑定成功");
            // The last argument is PHPNE_TYPE + 1 as text, so "1" for the device number and "2"
            // for a typed number.
            userPresenter.traceAll(DeviceUtils.getTrackMap2(this, "1030110000000", "手机绑定", "绑定成功",
                    null, "2", String.format("%s", PHPNE_TYPE + 1)));
            String userId = SpUtils.getString(this, "userId");
            // The flag key includes the user id, so each account keeps its own flag; nothing is
            // stored when no userId is saved.
            if (StringUtils.isNotEmpty(userId)) {
                SpUtils.saveBoolean(this, "key_phone_bind" + userId, true);
            }
        }
    }
}
