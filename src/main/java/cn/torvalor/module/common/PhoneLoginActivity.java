/*
 * Signs the user in with a phone number and a verification code, using the same layout and mode
 * switching as the bind screen. Requesting a code goes through UserPresenter.getBindCode. Once a
 * code response has arrived, typing a 4-character code builds a login request from stored
 * preferences and device identifiers and sends it with loginAppNew. The presenter answers through
 * success: the code response starts a 60-second resend countdown on countHandler, the login
 * response stores the session and picks the next screen, and the bind response opens the
 * invite-code screen. phoneNum, PHPNE_TYPE, codeGet and COUNT_TIME are shared by the listeners,
 * the permission callback and these results.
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

import androidx.core.app.ActivityCompat;

import cl.app.utils.SpUtils;
import cl.app.utils.ToastUtil;
import cl.app.utils.PermissionUtils;
import cl.app.utils.DialogUtil;
import cl.app.utils.StringUtils;

import cn.torvalor.HomeActivity;
import cn.torvalor.BaseActivity2;
import cn.torvalor.bean.LoginInfo;
import cn.torvalor.helper.ChatDataManager;
import cn.torvalor.ads.OaidUploadEntry;
import cn.torvalor.mvp.UserPresenter;
import cn.torvalor.mvp.RequestCodes;
import cn.torvalor.utils.DeviceUtils;
import cn.torvalor.utils.EventMessage;
import cn.torvalor.utils.ErrorParser;
import cn.torvalor.utils.WxShareHelper;
import cn.torvalor.views.BindPhoneDialog;

import com.ixvafen.qianshou.R;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PhoneLoginActivity extends BaseActivity2 implements RequestCodes {



    /**
     * Created on the first tap of tv_p and reused on later taps.
     */
    private BindPhoneDialog tgDialog;

    private View layout_self, layout_other;//定义布局
    private TextView tv_phone, tv_phone_tag, tv_code;
    private EditText ed_phone, ed_code;
    /**
     * Number used for login or binding: captured from ed_phone when a code is requested, or from
     * the device after permission is granted; null in typed-number mode until then.
     */
    private String phoneNum;
    /**
     * Set true by the first code response and never reset in this class.
     */
    private boolean codeGet;
    private UserPresenter userPresenter;
    /**
     * 0 when phoneNum came from the device, 1 in typed-number mode; the bind result reports this
     * value plus one.
     */
    private int PHPNE_TYPE;//手机id类型
    /**
     * Seconds left before another code may be requested.
     */
    private int COUNT_TIME;

    public static void startActivity(Context context) {
        Intent intent = new Intent(context, PhoneLoginActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void setFitsSystemWindows(boolean spaceStatusBar) {
        // Passes false whatever the argument is, so the content is never laid out with space for
        // the status bar.
        super.setFitsSystemWindows(false);

    }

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
        layout_self = findViewById(R.id.layout_self);
        layout_other = findViewById(R.id.layout_other);
        tv_phone = findViewById(R.id.tv_phone);
        tv_phone_tag = findViewById(R.id.tv_phone_tag);
        ed_phone = findViewById(R.id.ed_phone);
        ed_code = findViewById(R.id.ed_code);
        tv_code = findViewById(R.id.tv_code);
        // The login fires from this watcher once a code has been requested and the text is exactly
        // 4 characters long; each change that leaves 4 characters sends a new request.
        ed_code.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (codeGet){
                    String str = ed_code.getText().toString();
                    if (str.length() == 4){
                        Map<String, String> params = new HashMap<>();
                        // Sends the temporary token saved from an earlier login response, if any;
                        // the login result later overwrites this key.
                        params.put("tempToken", SpUtils.getString(PhoneLoginActivity.this, "key_temp_token"));
                        params.put("phoneType", "2");
                        // The number captured when the code was requested, not the current text of
                        // ed_phone.
                        params.put("phoneNumber", phoneNum);
                        params.put("phoneCode", str);
                        params.put("from", DeviceUtils.getChannel(PhoneLoginActivity.this));
                        // imei and mac are added only when the device returns a non-empty value,
                        // so a request may carry neither.
                        if (StringUtils.isNotEmpty(DeviceUtils.getIMEI(PhoneLoginActivity.this))) {
                            params.put("imei", DeviceUtils.getIMEI(PhoneLoginActivity.this));
                        }

                        if (StringUtils.isNotEmpty(DeviceUtils.getMAC(PhoneLoginActivity.this))) {
                            params.put("mac", DeviceUtils.getMAC(PhoneLoginActivity.this));
                        }
                        // A random UUID is generated once and persisted, so every later login from
                        // this install sends the same value.
                        String uuid = SpUtils.getString(PhoneLoginActivity.this, "key_uuid");
                        if (StringUtils.isEmpty(uuid)) {
                            uuid = UUID.randomUUID().toString();
                            SpUtils.saveString(PhoneLoginActivity.this, "key_uuid", uuid);
                        }
                        params.put("uuid", uuid);
                        params.put("version", DeviceUtils.getAppVersionName(PhoneLoginActivity.this));
                        params.put("regType", SpUtils.getString(PhoneLoginActivity.this, "key_login_type_dot"));
                        userPresenter.loginAppNew(params);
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
                // Ignores taps while the countdown from the last code response is still running.
                if (COUNT_TIME > 0){
                    return;
                }
                // Stored before the request so that the login uses the same number the code was
                // sent to.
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
                // Switches to typed-number mode; tv_phone_tag is left as it is.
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
                if (StringUtils.isEmpty(phoneNum) || phoneNum.length() != 11){
                    ToastUtil.show("手机号码格式错误");
                }else{
                    // Only device-number mode binds from here; in typed mode PHPNE_TYPE is 1 and
                    // nothing is sent.
                    if (PHPNE_TYPE == 0){
                        userPresenter.bindPhone(phoneNum, null);
                    }
                }
            }
        });
        // Always starts in typed-number mode; device-number mode is shown only after the
        // permission result.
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
        // Matches the request code that request() passes.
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
                    // Shows the first 3 and last 4 characters with four asterisks between them.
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

    /**
     * Counts down once a second on the main thread. Starting from 60, the label shows 59 to 1, and
     * the 60th tick restores the original label and color, re-enabling code requests.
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
    public void success(int reqCode, Object obj) {
        switch (reqCode){
            case 20094://获取验证码返回
                // Marks a code as sent, which lets the code field trigger a login, and starts the
                // countdown at 60.
                codeGet = true;
                ToastUtil.show("验证码获取成功");
                COUNT_TIME = 60;
                tv_code.setText(String.format("重新获取(%ss)", COUNT_TIME));
                tv_code.setTextColor(Color.parseColor("#999999"));
                countHandler.sendEmptyMessageDelayed(0, 1000);
                break;
            case 20046:
                // Bind result: reports PHPNE_TYPE + 1, sets the per-user bound flag, then opens
                // the invite-code screen without finishing this one.
                ToastUtil.show("手机号码绑定成功");
                userPresenter.traceAll(DeviceUtils.getTrackMap2(this, "1030110000000", "手机绑定", "绑定成功", null, "2", String.format("%s", PHPNE_TYPE + 1)));
                String userId = SpUtils.getString(this, "userId");
                if (StringUtils.isNotEmpty(userId)) {
                    SpUtils.saveBoolean(this, "key_phone_bind" + userId, true);
                }
                InviteCodeActivity.startActivity(PhoneLoginActivity.this);
                break;
            case 9998:
                // A result that is not a LoginInfo is ignored.
                if (obj instanceof LoginInfo) {
                    LoginInfo loginInfo = (LoginInfo) obj;
                    // error 72: show the login error dialog and hand the user over to customer service
                    if (loginInfo.getError() == 72) {
                        // The dialog's button opens customer service, dismisses the dialog and
                        // closes this screen; the return skips storing any session data.
                        DialogUtil.getInstance().showLoginError(this, ErrorParser.parseError(72), (dialog, which) -> {
                            WxShareHelper.jumpToCustomer(this, "");
                            if (dialog != null) {
                                dialog.dismiss();
                            }
                            finish();
                        });
                        return;
                    }
                    // The token and user id are saved before fetchInit runs and before any screen
                    // is opened.
                    SpUtils.saveString(this, "token", loginInfo.getAuthToken());
                    SpUtils.saveString(this, "userId", loginInfo.getUid());
                    SpUtils.saveBoolean(this, "new_bie", loginInfo.isNewbie());
                    // KEY_NEW_BIE_QQS_WARN always mirrors isNewbie.
                    if (loginInfo.isNewbie()) {
                        SpUtils.saveBoolean(this, "KEY_NEW_BIE_QQS_WARN", true);
                    } else {
                        SpUtils.saveBoolean(this, "KEY_NEW_BIE_QQS_WARN", false);
                    }
                    ChatDataManager.INSTANCE.fetchInit(true);
                    // The register upload runs only when the response marks the account as newly
                    // registered.
                    if (loginInfo.isRegister()) {
                        OaidUploadEntry.getOaidAndUpService(mBaseUserPresenter, "register");
                    }
                    // Saved even when empty, replacing the token that was sent with this request.
                    SpUtils.saveString(this, "key_temp_token", loginInfo.getTempToken());
                    // Picks the next screen: a non-empty temp token leads to the invite-code
                    // screen, otherwise a new user goes to profile setup and anyone else goes
                    // home. Only the home path finishes this activity.
                    if (StringUtils.isNotEmpty(loginInfo.getTempToken())) {
                        InviteCodeActivity.startActivity(this);
                    } else if (loginInfo.isNewbie()) {
                        ProfileSetupActivity.startActivity(this);
                    } else {
                        HomeActivity.startActivity(this, true);
                        finish();
                    }
                }
                break;
        }
    }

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
        // Releases the presenter and the EventBus registration made in initView, and drops pending
        // countdown messages so they cannot update views after destruction.
        userPresenter.detachView();
        EventBus.getDefault().unregister(this);
        if (countHandler != null){
            countHandler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }
}
