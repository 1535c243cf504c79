/*
 * Lets the user bind a phone number to the account, either by typing a number and entering the
 * verification code sent to it, or by using the device's own number once phone-state permission is
 * granted. Taps and code-field edits call UserPresenter, whose answers come back through success,
 * failed or fail. A code response starts a 60-second resend countdown on countHandler, and a bind
 * response shows the success layout and stores the result in preferences. phoneNum, PHPNE_TYPE,
 * codeGet and COUNT_TIME are shared by the listeners, the permission callback and the presenter
 * results.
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
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import cl.app.utils.SpUtils;
import cl.app.utils.ToastUtil;
import cl.app.utils.PermissionUtils;
import cl.app.utils.StringUtils;

import cn.torvalor.BaseActivity2;
import cn.torvalor.mvp.UserPresenter;
import cn.torvalor.mvp.RequestCodes;
import cn.torvalor.utils.DeviceUtils;
import cn.torvalor.utils.EventMessage;
import cn.torvalor.views.BindPhoneDialog;

import com.ixvafen.qianshou.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BindPhoneActivity2 extends BaseActivity2 implements RequestCodes {
    private static final String TAG = "HH";

    /**
     * Created on the first tap of tv_p and reused on later taps.
     */
    private BindPhoneDialog tgDialog;

    private View layout_success, layout_self, layout_other;//定义布局
    private TextView tv_phone, tv_phone_tag, tv_code;
    private EditText ed_phone, ed_code;
    /**
     * Number sent to the presenter: taken from ed_phone when a code is requested, or from the
     * device after permission is granted; null whenever typed-number mode is shown.
     */
    private String phoneNum;
    /**
     * Set true by the first code response and never reset in this class, so from then on any
     * 4-character code text triggers a bind.
     */
    private boolean codeGet;
    private UserPresenter userPresenter;
    /**
     * 0 when phoneNum came from the device, 1 in typed-number mode; iv_bind binds only at 0, and
     * the success trace reports this value plus one.
     */
    private int PHPNE_TYPE;//手机id类型
    /**
     * Seconds left before another code may be requested; while above zero, tv_code taps are
     * ignored.
     */
    private int COUNT_TIME;


    public static void startActivity(Context context) {
        Intent intent = new Intent(context, BindPhoneActivity2.class);
        context.startActivity(intent);
    }

    @Override
    protected void setFitsSystemWindows(boolean spaceStatusBar) {
        // Passes false whatever the argument is, so this screen is never laid out with space for
        // the status bar.
        super.setFitsSystemWindows(false);

    }

    private void showTGDialog() {
        if (tgDialog == null) {
            tgDialog = new BindPhoneDialog(this, R.style.UserPreferDialogStyle);
        }
        // Called on every tap, including when the dialog already exists.
        tgDialog.setDataAndEvent();
    }

    @Override
    public int layoutResId() {
        return R.layout.layout_ikih7y;
    }

    @Override
    public void parseIntent() {
    }

    @Override
    public void initView() {
        findViewById(R.id.tv_p).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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
        // There is no submit button for the code: the bind fires from this watcher once a code has
        // been requested and the text is exactly 4 characters long.
        ed_code.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (codeGet){
                    String str = ed_code.getText().toString();
                    if (str.length() == 4){
                        // Uses the phoneNum captured when the code was requested, not what
                        // ed_phone holds now, so editing the number afterwards does not change
                        // what is bound.
                        userPresenter.bindPhone(phoneNum, str);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        tv_code.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String str = ed_phone.getText().toString();
                // Only the length of 11 and a leading 1 are checked; the other characters are not.
                if (StringUtils.isEmpty(str) || str.length() != 11 || !str.startsWith("1")){
                    ToastUtil.show("手机号码格式错误");
                    return;
                }
                // Blocks a second request while the countdown from the last code response is still
                // running.
                if (COUNT_TIME > 0){
                    return;
                }
                // Stored before the request so that the later bind uses the same number the code
                // was sent to.
                phoneNum = str;
                userPresenter.getBindCode(phoneNum);
            }
        });
        findViewById(R.id.iv_bg).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        View tv_change_mode = findViewById(R.id.tv_change_mode);
        View iv_bind = findViewById(R.id.iv_bind);
        tv_change_mode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Switches to typed-number mode, the same state initView sets up, except that
                // tv_phone_tag is left as it is.
                layout_self.setVisibility(View.GONE);
                layout_other.setVisibility(View.VISIBLE);
                phoneNum = null;
                tv_phone.setText("***********");
                PHPNE_TYPE = 1;
            }
        });
        iv_bind.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In typed-number mode PHPNE_TYPE is 1, so even with a valid phoneNum nothing is
                // sent; only device-number mode binds from here.
                if (StringUtils.isEmpty(phoneNum) || phoneNum.length() != 11){
                    ToastUtil.show("手机号码格式错误");
                }else{
                    if (PHPNE_TYPE == 0){
                        // Passes no code, unlike the code-field path.
                        userPresenter.bindPhone(phoneNum, null);
                    }
                }
            }
        });
        // Always starts in typed-number mode; device-number mode is shown only from
        // onRequestPermissionsResult.
        layout_self.setVisibility(View.GONE);
        layout_other.setVisibility(View.VISIBLE);
        phoneNum = null;
        tv_phone.setText("***********");
        PHPNE_TYPE = 1;
        tv_phone_tag.setVisibility(View.GONE);
        // Created after the listeners are attached; they read it only when they fire, after
        // initView has returned.
        userPresenter = new UserPresenter();
        userPresenter.attachView(this);
        EventBus.getDefault().register(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // 104 is the request code that request() passes, so only that permission prompt is handled
        // here.
        if (requestCode == 104) {
            if (PermissionUtils.hasPermission(this, Manifest.permission.READ_PHONE_STATE)) {
                layout_self.setVisibility(View.VISIBLE);
                layout_other.setVisibility(View.GONE);
                String number = DeviceUtils.getPhoneNum(this);
                // An empty value, or one shorter than 11 characters, falls back to typed-number
                // mode.
                if (StringUtils.isNotEmpty(number) && number.length() >= 11){
                    // Keeps only the last 11 characters, so a 14-character value loses its first
                    // 3.
                    number = number.substring(number.length() - 11);
                    phoneNum = number;
                    // Masks the middle: the first 3 and last 4 characters with four asterisks
                    // between them, 11 characters in all.
                    tv_phone.setText(String.format("%s****%s", number.substring(0, 3), phoneNum.substring(phoneNum.length() - 4)));
                    PHPNE_TYPE = 0;
                    tv_phone_tag.setVisibility(View.VISIBLE);
                    tv_phone_tag.setText(String.format("%s提供认证服务", DeviceUtils.isChinaMobilePhoneNum(phoneNum)));
                }else{
                    layout_self.setVisibility(View.GONE);
                    layout_other.setVisibility(View.VISIBLE);
                    phoneNum = null;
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

    private void request() {
        ActivityCompat.requestPermissions(this, new String[] { Manifest.permission.READ_PHONE_STATE }, 104);
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventMessage messageEvent) {
        int type = messageEvent.getType();
        // Either of these two event types closes the screen.
        if (type == 20009 || type == 20027){
            finish();
        }
    }


    @Override
    public void success(int reqCode, Object obj) {
        switch (reqCode){
            case 20094://获取验证码返回
                // Marks a code as sent and starts the countdown: 60 is shown now, and the first
                // tick follows 1000 ms later.
                codeGet = true;
                ToastUtil.show("验证码获取成功");
                COUNT_TIME = 60;
                tv_code.setText(String.format("重新获取(%ss)", COUNT_TIME));
                tv_code.setTextColor(Color.parseColor("#999999"));
                countHandler.sendEmptyMessageDelayed(0, 1000);
                break;
            case 20046:
                // Bind result: shows the success layout, saves the number when one is held,
                // reports PHPNE_TYPE + 1 (1 for the device number, 2 for a typed one) and sets a
                // per-user bound flag.
                layout_success.setVisibility(View.VISIBLE);
                ToastUtil.show("手机号码绑定成功");
                if (!TextUtils.isEmpty(phoneNum)){
                    SpUtils.saveString(BindPhoneActivity2.this, "key_user_phone", phoneNum);
                }
                userPresenter.traceAll(DeviceUtils.getTrackMap2(this, "1030110000000", "手机绑定", "绑定成功", null, "2", String.format("%s", PHPNE_TYPE + 1)));
                String userId = SpUtils.getString(this, "userId");
                if (StringUtils.isNotEmpty(userId)) {
                    // The key ends with the user id, so each account on the device keeps its own
                    // flag; nothing is saved when no userId is stored.
                    SpUtils.saveBoolean(this, "key_phone_bind" + userId, true);
                }
                break;
        }
    }

    /**
     * Runs on the main thread once a second: each message subtracts one and reposts while time
     * remains. Starting from 60, the label counts down from 59 to 1, and the 60th tick restores
     * the original label and color, after which tv_code accepts taps again.
     */
    private Handler countHandler = new Handler(Looper.getMainLooper()){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            COUNT_TIME -= 1;
            if (COUNT_TIME > 0){
                tv_code.setText(String.format("重新获取(%ss)", COUNT_TIME));
                tv_code.setTextColor(Color.parseColor("#999999"));
                countHandler.sendEmptyMessageDelayed(0, 1000);
            }else{
                tv_code.setText("获取验证码");
                tv_code.setTextColor(Color.parseColor("#FF5E87"));

            }
        }
    };

    @Override
    public void failed(String msg) {
        ToastUtil.show(msg);
    }

    @Override
    public void fail(int reqCode, String msg) {
        // Defers to the interface's default handling.
        RequestCodes.super.fail(reqCode, msg);
    }


    @Override
    protected void onDestroy() {
        // Mirrors the setup at the end of initView. Removing the pending messages stops the
        // countdown from updating views after the activity is gone.
        userPresenter.detachView();
        EventBus.getDefault().unregister(this);
        if (countHandler != null){
            countHandler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }
}
