/*
 * Runs the login screen: the user must accept the privacy terms before WeChat or phone login can
 * start. A WeChat authorization code arrives as an EventBus event and is sent to the server
 * through the presenter. Presenter results come back through success(), keyed by integer method
 * codes. Those branches save the session into SpUtils preferences and open the next screen, or
 * open a one-key phone authorization page. initView must run first because it creates the
 * presenter and registers for events; onDestroy undoes both.
 */
package cn.torvalor.module.common;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import cl.base.DialogData;
import cl.app.utils.SpUtils;
import cl.app.utils.ToastUtil;
import cl.app.utils.DialogUtil;
import cl.app.utils.StringUtils;

import cn.torvalor.TorvalorApplication;
import cn.torvalor.HomeActivity;
import cn.torvalor.WebPageActivity;
import cn.torvalor.BaseActivity2;
import cn.torvalor.bean.AppSettings;
import cn.torvalor.bean.BaseResponse;
import cn.torvalor.bean.LoginInfo;
import cn.torvalor.helper.LoginHelper;
import cn.torvalor.helper.ChatDataManager;
import cn.torvalor.helper.DialogHelper;
import cn.torvalor.ads.OaidUploadEntry;
import cn.torvalor.mvp.UserPresenter;
import cn.torvalor.mvp.RequestCodes;
import cn.torvalor.utils.DeviceUtils;
import cn.torvalor.utils.LoginUiConfigs;
import cn.torvalor.utils.H5UrlConfig;
import cn.torvalor.utils.EventMessage;
import cn.torvalor.utils.Callback2;
import cn.torvalor.utils.ErrorParser;
import cn.torvalor.utils.PrivacyDialogShower;
import cn.torvalor.utils.WxShareHelper;

import com.chuanglan.shanyan_sdk.OneKeyLoginManager;
import com.chuanglan.shanyan_sdk.listener.OneKeyLoginListener;
import com.chuanglan.shanyan_sdk.listener.OpenLoginAuthListener;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.ixvafen.qianshou.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Gets its default fail handling from RequestCodes, and implements PrivacyDialogShower so the
 * privacy dialog can be shown with a login type that decides where acceptance leads.
 */
public class LoginActivity extends BaseActivity2 implements RequestCodes, PrivacyDialogShower {
    /**
     * Created and attached in initView and detached in onDestroy; most callbacks check it for null
     * before use.
     */
    private UserPresenter userPresenter;
    private static final String TAG = "HH";
    private View layout_loading;
    private View btn_rule_check;
    /**
     * Time of the last accepted login-button click, used by the 1500 ms debounce in initLoginFun;
     * it starts at 0, so the first click always passes.
     */
    private long mCurClickWxTime = 0l;

    /**
     * Created lazily by regToWx on the first wxLogin call.
     */
    private IWXAPI api;
    //用户点击了服务协议
    private boolean checked;
    /**
     * Copied from the stored "key_login_type" in initView and passed to LoginUiConfigs to theme
     * the one-key authorization page.
     */
    private int LOGIN_TYPE;
    /**
     * Set true once a 10028 settings result is stored, which makes agreeDataGetInterface return
     * early; initView resets it so each screen instance fetches again.
     */
    private boolean isGetTestConfig=false;
    /**
     * Shows the account-cancellation dialog in showLogoutDialog.
     */
    private final DialogHelper mAlertDialogHelper = new DialogHelper(this);

    @Override
    public void success(int method, Object o) {
        // The loading overlay is hidden before any branch runs, so every result code clears it,
        // including codes that fall to default.
        layout_loading.setVisibility(View.GONE);
        switch (method) {
            // Error 72 only shows an error dialog that leads to customer service and stores
            // nothing; any other result saves the session and then either opens one-key phone
            // authorization (non-empty temp token) or routes by the newbie flag.
            case 9997:
                if (o instanceof LoginInfo) {
                    Log.d(TAG, "success: " + o.toString());
                    LoginInfo info = (LoginInfo) o;
                    if (info.getError() == 72) {
                        DialogUtil.getInstance().showLoginError(this, ErrorParser.parseError(info.getError()), (dialog, which) -> {
                            WxShareHelper.jumpToCustomer(this, "");
                        });
                    } else {
                        // Clearing this flag stops initView from showing the "logged in elsewhere"
                        // dialog the next time the screen opens.
                        SpUtils.saveBoolean(this, "key_show_kick_new", false);
                        SpUtils.saveString(this, "token", info.getAuthToken());
                        SpUtils.saveString(this, "userId", info.getUid());
                        SpUtils.saveBoolean(this, "new_bie", info.isNewbie());
                        // The warn flag mirrors the newbie flag: a newbie account stores true, an
                        // existing account stores false.
                        if (info.isNewbie()) {
                            SpUtils.saveBoolean(this, "KEY_NEW_BIE_QQS_WARN", true);
                        } else {
                            SpUtils.saveBoolean(this, "KEY_NEW_BIE_QQS_WARN", false);
                        }
                        ChatDataManager.INSTANCE.fetchInit(true);
                        if (info.isRegister()) {
                            OaidUploadEntry.getOaidAndUpService(mBaseUserPresenter, "register");
                        }
                        // The temp token is stored even when empty, because the one-key listener
                        // below reads it back from preferences rather than from info.
                        SpUtils.saveString(this, "key_temp_token", info.getTempToken());
                        if (StringUtils.isNotEmpty(info.getTempToken())) {
                            // The theme must be set before openLoginAuth so the page uses the
                            // layout chosen by LOGIN_TYPE.
                            OneKeyLoginManager.getInstance().setAuthThemeConfig(LoginUiConfigs.getLoginConfig(
                                    getApplicationContext(), LOGIN_TYPE), null);
                            OneKeyLoginManager.getInstance().openLoginAuth(true,
                                    new OpenLoginAuthListener() {
                                        @Override
                                        public void getOpenLoginAuthStatus(int code, String result) {
                                            Log.d(TAG, "getOpenLoginAuthStatus: " + code + " and " + result);
                                            // Any open status other than 1000 falls back to the
                                            // phone login screen; the page-load trace is sent
                                            // whatever the status.
                                            if (code != 1000) {
                                                PhoneLoginActivity.startActivity(LoginActivity.this);
                                            }
                                            if (userPresenter != null) {
                                                String regType = SpUtils.getString(LoginActivity.this, "key_login_type_dot");
                                                userPresenter.traceAll(DeviceUtils.getTrackMap2(
                                                        LoginActivity.this, "2013100000000", "手机注册", "页面加载", null, null, regType));
                                            }
                                        }
                                    }, new OneKeyLoginListener() {
                                        @Override
                                        public void getOneKeyLoginStatus(int code, String result) {
                                            // the result carries the one-key login token, so only the code is logged
                                            Log.d(TAG, "getOneKeyLoginStatus: " + code);
                                            // Only status 1000 is handled: the result is parsed as
                                            // JSON, and nothing is sent when the token is missing
                                            // or empty or the result does not parse.
                                            if (code == 1000) {
                                                try {
                                                    JSONObject obj = new JSONObject(result);
                                                    String token = obj.optString("token");
                                                    if (StringUtils.isNotEmpty(token)) {
                                                        Map<String, String> map = new HashMap<>();
                                                        // The server request pairs the stored temp token
                                                        // with the one-key phone token; phoneType is always
                                                        // "1".
                                                        map.put("tempToken", SpUtils.getString(LoginActivity.this, "key_temp_token"));
                                                        map.put("phoneToken", token);
                                                        map.put("phoneType", "1");
                                                        map.put("from", DeviceUtils.getChannel(LoginActivity.this));
                                                        // IMEI and MAC are added only when non-empty, so the
                                                        // map leaves those keys out instead of sending empty
                                                        // values.
                                                        if (StringUtils.isNotEmpty(DeviceUtils.getIMEI(LoginActivity.this))) {
                                                            map.put("imei", DeviceUtils.getIMEI(LoginActivity.this));
                                                        }
                                                        if (StringUtils.isNotEmpty(DeviceUtils.getMAC(LoginActivity.this))) {
                                                            map.put("mac", DeviceUtils.getMAC(LoginActivity.this));
                                                        }
                                                        // The UUID is created once and persisted, so this
                                                        // path and the WeChat path in onEvent send the same
                                                        // value on later logins.
                                                        String uuid = SpUtils.getString(LoginActivity.this, "key_uuid");
                                                        if (StringUtils.isEmpty(uuid)) {
                                                            uuid = UUID.randomUUID().toString();
                                                            SpUtils.saveString(LoginActivity.this, "key_uuid", uuid);
                                                        }
                                                        map.put("uuid", uuid);
                                                        map.put("version", DeviceUtils.getAppVersionName(LoginActivity.this));
                                                        map.put("regType", SpUtils.getString(LoginActivity.this, "key_login_type_dot"));
                                                        userPresenter.loginAppNew(map);
                                                    }
                                                } catch (Exception e) {
                                                }
                                            }
                                        }
                                    });
                        } else {
                            // Without a temp token, a newbie opens ProfileSetupActivity and this
                            // screen stays open; anyone else goes to HomeActivity and this screen
                            // finishes.
                            if (info.isNewbie()) {
                                ProfileSetupActivity.startActivity(LoginActivity.this);
                            } else {
                                HomeActivity.startActivity(this, true);
                                finish();
                            }
                        }
                    }
                }
                break;
            // Same checks as 9997, but the auth token is saved only after the cancel token is
            // checked.
            case 9998:
                if (o instanceof LoginInfo) {
                    Log.d(TAG, "success: " + o.toString());
                    LoginInfo info = (LoginInfo) o;
                    if (info.getError() == 72) {
                        DialogUtil.getInstance().showLoginError(this, ErrorParser.parseError(info.getError()), (dialog, which) -> {
                            WxShareHelper.jumpToCustomer(this, "");
                        });
                    } else {
                        SpUtils.saveBoolean(this, "key_show_kick_new", false);
                        SpUtils.saveString(this, "userId", info.getUid());
                        SpUtils.saveBoolean(this, "new_bie", info.isNewbie());
                        if (info.isNewbie()) {
                            SpUtils.saveBoolean(this, "KEY_NEW_BIE_QQS_WARN", true);
                        } else {
                            SpUtils.saveBoolean(this, "KEY_NEW_BIE_QQS_WARN", false);
                        }
                        ChatDataManager.INSTANCE.fetchInit(true);
                        if (info.isRegister()) {
                            OaidUploadEntry.getOaidAndUpService(mBaseUserPresenter, "register");
                        }
                        SpUtils.saveString(this, "key_temp_token", info.getTempToken());
                        // A non-empty cancel token blanks the stored token and shows the
                        // cancellation dialog instead of continuing the login.
                        if (StringUtils.isNotEmpty(info.getCancelToken())) {
                            SpUtils.saveString(this, "token", "");
                            showLogoutDialog(info);

                        } else {
                            SpUtils.saveString(this, "token", info.getAuthToken());
                            // A non-empty temp token sends the user to InviteCodeActivity; only
                            // the final HomeActivity route finishes this screen.
                            if (StringUtils.isNotEmpty(info.getTempToken())) {
                                InviteCodeActivity.startActivity(LoginActivity.this);
                            } else {
                                if (info.isNewbie()) {
                                    ProfileSetupActivity.startActivity(LoginActivity.this);
                                } else {
                                    HomeActivity.startActivity(this, true);
                                    finish();
                                }
                            }
                        }
                    }
                }
                break;
            // Saves the session without the error-72 check, records a trace, and opens
            // InviteCodeActivity while leaving this screen open.
            case 9999:
                if (o instanceof LoginInfo) {
                    Log.d(TAG, "success: " + o.toString());
                    LoginInfo info = (LoginInfo) o;
                    SpUtils.saveString(this, "token", info.getAuthToken());
                    SpUtils.saveString(this, "userId", info.getUid());
                    SpUtils.saveBoolean(this, "new_bie", info.isNewbie());
                    if (info.isNewbie()) {
                        SpUtils.saveBoolean(this, "KEY_NEW_BIE_QQS_WARN", true);
                    } else {
                        SpUtils.saveBoolean(this, "KEY_NEW_BIE_QQS_WARN", false);
                    }
                    if (userPresenter != null) {
                        String regType = SpUtils.getString(this, "key_login_type_dot");
                        userPresenter.traceAll(DeviceUtils.getTrackMap2(
                                this, "2013110000000", "手机注册", "成功", null, "1", regType));
                    }
                    InviteCodeActivity.startActivity(this);
                }
                break;
            case 20107:
                if (o instanceof BaseResponse) {
                    BaseResponse baseResponse = (BaseResponse) o;
                    // Recovery counts as successful only when status is "success" and the error is
                    // 0; the response's cancel token then becomes the stored session token.
                    if ("success".equals(((BaseResponse) o).getStatus())
                            && baseResponse.getError() == 0) {
                        // 更新账号信息
                        SpUtils.saveString(LoginActivity.this, "token", baseResponse.getCancelToken());
                        baseResponse.setCancelToken("");
                        HomeActivity.startActivity(LoginActivity.this);
                        finish();
                    } else {
                        // 恢复失败
                        SpUtils.saveString(this, "token", "");
                        // On failure the stored token stays blank and the error code is shown
                        // through ErrorParser.
                        ToastUtil.show(ErrorParser.parseError(baseResponse.getError()));
                    }
                }
                break;
            // Same handling as 9999 except for the trace event sent before opening
            // InviteCodeActivity.
            case 10000:
                if (o instanceof LoginInfo) {
                    Log.d(TAG, "success: " + o.toString());
                    LoginInfo info = (LoginInfo) o;
                    SpUtils.saveString(this, "token", info.getAuthToken());
                    SpUtils.saveString(this, "userId", info.getUid());
                    SpUtils.saveBoolean(this, "new_bie", info.isNewbie());
                    if (info.isNewbie()) {
                        SpUtils.saveBoolean(this, "KEY_NEW_BIE_QQS_WARN", true);
                    } else {
                        SpUtils.saveBoolean(this, "KEY_NEW_BIE_QQS_WARN", false);
                    }
                    if (userPresenter != null) {
                        String regType = SpUtils.getString(this, "key_login_type_dot");
                        userPresenter.traceAll(DeviceUtils.getTrackMap2(
                                this, "2010121000000", "授权页面", "微信登录-同意", null, null, regType));
                    }
                    InviteCodeActivity.startActivity(this);
                }
                break;
            case 10028:
                // Caches the remote settings in preferences: the agreement URLs read by the rule
                // links in initView, display flags, and the login-page data.
                if (o instanceof AppSettings) {
                    isGetTestConfig=true;
                    AppSettings baseResponse = (AppSettings) o;
                    SpUtils.saveBoolean(this, "key_account_show", baseResponse.isTestStatus());
                    SpUtils.saveBoolean(this, "key_dialog_show", baseResponse.isToastStatus());
                    SpUtils.saveString(this, "key_privacy", baseResponse.getPrivacyUrl());
                    SpUtils.saveString(this, "key_service", baseResponse.getServiceUrl());
                    SpUtils.saveString(this, "key_warn_pic", baseResponse.getSwindlePic());
                    // An empty index UI value is stored as "" so a value from an earlier response
                    // does not remain.
                    if (!TextUtils.isEmpty(baseResponse.getIndexUI())) {
                        SpUtils.saveString(this, "KEY_MAIN_UI_SHOW", baseResponse.getIndexUI());
                    } else {
                        SpUtils.saveString(this, "KEY_MAIN_UI_SHOW", "");
                    }
                    SpUtils.saveString(this, "KEY_CODE_SIGN_QQS", baseResponse.getCodeSign());
                    SpUtils.saveBoolean(this, "KEY_IS_MAIN_GRAY_SHADE", baseResponse.isMainGrayShade());
                    SpUtils.saveBoolean(this, "KEY_IS_MESSAGE_NEW", baseResponse.isMessageListNew());

                    AppSettings.LoginPage info = baseResponse.getLoginPage();
                    // When the login page section is null, none of its keys and no
                    // "key_splash_data" are written, so agreeDataGetInterface keeps requesting
                    // settings on later visits.
                    if (info != null) {
                        ArrayList<String> uriList = info.getImgs();
                        // The image list is stored as a JSON array string; a null or empty list
                        // stores "[]".
                        JSONArray array = new JSONArray();
                        if (uriList != null && uriList.size() > 0) {
                            for (String uri : uriList) {
                                array.put(uri);
                            }
                        }
                        // A zero match number is replaced by 1090: a server value of 0 stores
                        // 1090, while 2500 stores 2500.
                        if (info.getMatchNum() == 0) {
                            SpUtils.saveInt(this, "key_login_match_num", 1090);
                        } else {
                            SpUtils.saveInt(this, "key_login_match_num", info.getMatchNum());
                        }
                        SpUtils.saveString(this, "key_login_data", array.toString());
                        SpUtils.saveInt(this, "key_login_type", info.getType());
                        SpUtils.saveString(this, "key_login_type_dot", info.getDotType());
                        SpUtils.saveString(this, "key_login_head", info.getTitleImg());
                        if (userPresenter != null) {
                            userPresenter.traceAll(DeviceUtils.getTrackMap2(
                                    this, "2010100000000", "授权页面", "页面加载", null, null, SpUtils.getString(this, "key_login_type_dot")));
                        }
                        // Once set, agreeDataGetInterface takes its cached branch and only sends
                        // traces instead of calling getTestControl.
                        SpUtils.saveBoolean(this, "key_splash_data", true);
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * 注销成功展示-注销冻结中dialog
     */
    private void showLogoutDialog(LoginInfo loginInfo) {

        // The recover time is formatted as a Chinese date for the title, and the cancel time as a
        // remaining duration for the body.
        String finishTime = StringUtils.formatChineseDateTime(loginInfo.getRecoverTime());
        String remainTime = StringUtils.formatLeftTimeNoLeadingZeros(loginInfo.getCancelTime());
        String tip0 = "您的账号已提交注销申请，将于" + finishTime + "删除";
        String tip1 = "您的注销账户申请已被受理，悦享平台将在7天内处理你的注销申请并删除账号信息，" + remainTime + "后您可使用该账号重新进行注册。" +
                "如您想放弃注销流程，请点击'放弃注销'；如确定注销此账号，点击'我知道了'后可通过其他账号进行登录。";
        // The confirm callback first sets the application token to the cancel token, then calls
        // cancelRecover with that same token.
        mAlertDialogHelper.showCommonDialog(this, tip0, tip1, () -> {
            TorvalorApplication.getInstance().setToken(loginInfo.getCancelToken());
            userPresenter.cancelRecover(loginInfo.getCancelToken());
        });
    }

    @Override
    protected void setFitsSystemWindows(boolean fitSystemWindows) {
        // The argument is ignored; the layout never fits system windows.
        super.setFitsSystemWindows(false);
    }

    @Override
    public void failed(String msg) {
        // Shows the message before hiding the loading overlay, which event 9000 turned on.
        ToastUtil.show(msg);
        layout_loading.setVisibility(View.GONE);
    }

    @Override
    public void fail(int method, String message) {
        // MVP视图失败回调，交给默认实现
        RequestCodes.super.fail(method, message);
    }

    @Override
    public void parseIntent() {

    }

    @Override
    public int layoutResId() {
        // Layout inflated by the base activity; initView looks up the views in it.
        return R.layout.layout_7m6e28;
    }

    public static void startActivity(Context context) {
        // Starts the screen with a plain intent carrying no extras.
        context.startActivity(new Intent(context, LoginActivity.class));
    }

    /**
     * Built once on first use and reused on later calls.
     */
    AlertDialog cancelDialog;
    /**
     * Cancellation wait read from preferences in initView and treated as hours.
     */
    long cTime;
    private void showCancelDialog() {
        if (cancelDialog == null) {
            String tip;
            // Under 24 the wait is shown in hours, otherwise in whole days by integer division: 5
            // shows 5 hours, 50 shows 2 days, and 0 or a negative value falls back to 2 hours.
            if (cTime > 0) {
                if (cTime < 24) {
                    tip = String.format("您的注销账号申请已被受理，我们会在%s小时内处理完毕，%s小时后您可以使用该账号重新进行注册", cTime, cTime);
                } else {
                    tip = String.format("您的注销账号申请已被受理，我们会在%s天内处理完毕，%s天后您可以使用该账号重新进行注册", cTime / 24, cTime / 24);
                }
            } else {
                //默认2小时
                tip = String.format("您的注销账号申请已被受理，我们会在%s小时内处理完毕，%s小时后您可以使用该账号重新进行注册", 2, 2);
            }
            cancelDialog = new AlertDialog.Builder(this).setMessage(tip).setPositiveButton("知道了", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Dismisses through the field, which is always assigned by the time a click
                    // can happen.
                    cancelDialog.dismiss();
                }
            }).create();
        }
        cancelDialog.show();
    }

    @Override
    public void initView() {
        userPresenter = new UserPresenter();
        userPresenter.attachView(this);
        // Registration lets onEvent receive WeChat codes and loading events; onDestroy must
        // unregister.
        EventBus.getDefault().register(this);

        // Restores whether the privacy terms were accepted before; agreeDataGetInterface sends
        // requests only when this is true.
        isAgree = SpUtils.getBoolean(this, "key_has_tiped");
        //重新获取是否显示注销弹框
        boolean show = SpUtils.getBoolean(this, "key_user_cancel");
        cTime = SpUtils.getLong(this, "key_user_cancel_TIME");
        // The cancellation notice is shown at most once: the flag and the wait are reset right
        // after being read.
        if (show) {
            showCancelDialog();
        }
        SpUtils.saveBoolean(this, "key_user_cancel", false);
        SpUtils.saveLong(this, "key_user_cancel_TIME", 0L);

        int type = SpUtils.getInt(this, "key_login_type");
        TextView message = findViewById(R.id.btn_rule_service);
        TextView privacy = findViewById(R.id.btn_rule_private);
        View btn_login = findViewById(R.id.btn_login);
        LOGIN_TYPE = type;
        // Reset so the agreeDataGetInterface call below runs even on a recreated screen.
        isGetTestConfig=false;

        // The "logged in elsewhere" dialog cannot be dismissed by back or outside taps, and its
        // flag is cleared so it shows only once.
        if (SpUtils.getBoolean(this, "key_show_kick_new")) {
            kickDialog = new AlertDialog.Builder(this).setMessage("您的账号在另一处登录，当前已下线！").setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            }).create();
            kickDialog.setCancelable(false);
            kickDialog.show();
            SpUtils.saveBoolean(this, "key_show_kick_new", false);
        }
        if (SpUtils.getBoolean(LoginActivity.this, "KEY_ERROR_72")) {
            // Before contacting customer service, the device info is copied to the clipboard; the
            // error flag is cleared at once whether or not the dialog is acted on.
            DialogUtil.getInstance().showLoginError(LoginActivity.this, ErrorParser.parseError(72), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    String content= DeviceUtils.getDeviceInfo();
                    StringUtils.clipboardCopyText(content);
                    WxShareHelper.jumpToCustomer(LoginActivity.this, "");
                }
            });
        }
        SpUtils.saveBoolean(LoginActivity.this, "KEY_ERROR_72", false);
        // Runs before the session keys are cleared, using the isAgree value read above.
        agreeDataGetInterface();
        // Every entry to this screen clears the stored token, user id and temp token, so no
        // earlier session survives into a new login.
        SpUtils.saveString(this, "token", null);
        SpUtils.saveString(this, "userId", null);
        SpUtils.saveString(this, "key_temp_token", null);

        findViewById(R.id.btn_login_mobile).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An unchecked box shows the privacy dialog with a null type, so acceptance leads
                // to phone login through agreeSdkInit.
                if (!checked) {
                    showPricacyDialog(null);
                } else {
                    PhoneLoginActivity.startActivity(LoginActivity.this);
                }
            }
        });

        layout_loading = findViewById(R.id.layout_loading);
        // The checkbox always starts unchecked, even when isAgree was restored as true;
        // changeChecked then shows the unchecked drawable.
        checked = false;
        btn_rule_check = findViewById(R.id.btn_rule_check);
        changeChecked();

        btn_rule_check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Toggling the box changes only checked, not isAgree.
                checked = !checked;
                changeChecked();
            }
        });

        message.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Uses the service URL cached from the 10028 settings when present, otherwise the
                // built-in agreement address.
                String url = SpUtils.getString(LoginActivity.this, "key_service");
                if (StringUtils.isNotEmpty(url)) {
                    WebPageActivity.startActivity(LoginActivity.this, url);
                } else {
                    WebPageActivity.startActivity(LoginActivity.this, H5UrlConfig.getAgreement());
                }
            }
        });

        privacy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same fallback rule as the service link, using the cached privacy URL.
                String url = SpUtils.getString(LoginActivity.this, "key_privacy");
                if (StringUtils.isNotEmpty(url)) {
                    WebPageActivity.startActivity(LoginActivity.this, url);
                } else {
                    WebPageActivity.startActivity(LoginActivity.this, H5UrlConfig.getPrivacy());
                }
            }
        });

        initLoginFun(btn_login);

        // Resolved once during setup and reused by every click.
        String url = H5UrlConfig.getLoginProblem();
        findViewById(R.id.tv_login_problem).setOnClickListener(v -> {
            WebPageActivity.startProblemActivity(LoginActivity.this, url);
        });

    }


    private void agreeDataGetInterface() {
        // Does nothing once settings were stored in this screen instance, and nothing at all while
        // the user has not agreed.
        if(isGetTestConfig){
            return;
        }
        boolean isCache = SpUtils.getBoolean(this, "key_splash_data");
        // With cached settings it only sends the page-load trace and reports activation; without a
        // cache it requests settings, whose result comes back as 10028.
        if (isCache) {
            if (userPresenter != null) {
                String regType = SpUtils.getString(this, "key_login_type_dot");
                if (isAgree) {
                    userPresenter.traceAll(
                            DeviceUtils.getTrackMap2(
                                    LoginActivity.this, "2010100000000", "授权页面",
                                    "页面加载", null, null, regType));
                    //上报激活
                    OaidUploadEntry.getOaidAndUpService(userPresenter, "activation");
                }
            }
        } else {
            // The stored UUID is passed as it is, even if no login has created one yet.
            String uuid = SpUtils.getString(this, "key_uuid");
            if (isAgree) {
                userPresenter.getTestControl(DeviceUtils.getAppVersionName(this), uuid, DeviceUtils.getChannel(this));
            }
        }
    }

    private void changeChecked() {
        if (checked) {
            // Only the background drawable reflects the state; the flag itself is changed by
            // callers.
            btn_rule_check.setBackgroundResource(R.drawable.res_8zs7wilm);
        } else {
            btn_rule_check.setBackgroundResource(R.drawable.res_93n7ns7t);
        }
    }

    /**
     * Shown by initView for the "logged in elsewhere" case and dismissed in onDestroy.
     */
    private AlertDialog kickDialog;

    /**
     * Delivered on the main thread, so the handlers can touch views and start activities directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventMessage event) {
        switch (event.getType()) {
            case 10000:
                // A code is accepted only while "login_wx_tag" is 0, the value wxLogin writes just
                // before sending its request.
                if (SpUtils.getInt(this, "login_wx_tag") != 0) {
                    return;
                }
                // A code equal to the last one sent is ignored, so the same code is never sent
                // twice.
                if (!TextUtils.isEmpty(mWxCode)) {
                    if (mWxCode.equals(event.getContent())) {
                        return;
                    }
                }
                mWxCode = event.getContent();

                // Builds the same device map as the one-key path, with the WeChat code and type
                // "appwx" in place of the phone fields.
                Map<String, String> map = new HashMap<>();
                map.put("wxcode", event.getContent());
                map.put("from", DeviceUtils.getChannel(this));
                map.put("type", "appwx");
                if (StringUtils.isNotEmpty(DeviceUtils.getIMEI(this))) {
                    map.put("imei", DeviceUtils.getIMEI(this));
                }
                if (StringUtils.isNotEmpty(DeviceUtils.getMAC(this))) {
                    map.put("mac", DeviceUtils.getMAC(this));
                }
                String uuid = SpUtils.getString(this, "key_uuid");
                if (StringUtils.isEmpty(uuid)) {
                    uuid = UUID.randomUUID().toString();
                    SpUtils.saveString(this, "key_uuid", uuid);
                }
                map.put("uuid", uuid);
                map.put("version", DeviceUtils.getAppVersionName(this));
                map.put("regType", SpUtils.getString(this, "key_login_type_dot"));
                userPresenter.loginAppNew2(map);
                // Posted after the login request is made.
                EventBus.getDefault().post(new EventMessage(EventMessage.EVENT_READY_LOGIN));
                break;
            case 9000:
                // Shows the loading overlay; success and failed hide it again.
                layout_loading.setVisibility(View.VISIBLE);
                break;
            case 9999:
                if (userPresenter != null) {
                    userPresenter.traceAll(DeviceUtils.getTrackMap2(
                            this, "2010121100000", "授权页面", "微信登录-拒绝", null, null, SpUtils.getString(this, "key_login_type_dot")));
                }
                break;
            case 20009:
                // Closes this screen when another part of the app posts event 20009.
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Runs before unregistering and removing the one-key listeners, so no presenter, event or
        // SDK callback reaches this screen afterwards.
        userPresenter.detachView();
        EventBus.getDefault().unregister(this);
        if (kickDialog != null) {
            kickDialog.dismiss();
        }
        OneKeyLoginManager.getInstance().removeAllListener();
        super.onDestroy();
    }

    private void regToWx() {
        // 通过WXAPIFactory工厂，获取IWXAPI的实例
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true);
        // 将应用的appId注册到微信
        api.registerApp("YOUR_WECHAT_APP_ID");
    }

    /**
     * Set by the privacy dialog result or restored from "key_has_tiped"; it gates
     * agreeDataGetInterface.
     */
    private boolean isAgree = false;

    private void initLoginFun(View btn_login) {
        btn_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Debounce: with an accepted click at 1000 ms, a click at 2200 ms is ignored (1200
                // ≤ 1500) and one at 2600 ms passes; ignored clicks do not move the timestamp.
                if (System.currentTimeMillis() - mCurClickWxTime <= 1500) {
                    return;
                }
                mCurClickWxTime = System.currentTimeMillis();
                if (!checked) {
                    // Type "800005" makes privacy acceptance continue straight into WeChat login.
                    showPricacyDialog("800005");
                } else {
                    wxLogin();
                }
            }
        });
    }

    /**
     * 微信相关
     */
    private void wxLogin() {
        // The API is built on the first login attempt and reused afterwards.
        if (api == null) {
            regToWx();
        }
        // Without the WeChat app installed only a toast is shown, and the terms are not checked.
        if (!api.isWXAppInstalled()) {
            ToastUtil.show("请先安装微信客户端");
        } else {
            if (checked) {
                if (userPresenter != null) {
                    userPresenter.traceAll(
                            DeviceUtils.getTrackMap2(
                                    LoginActivity.this, "2010120000000", "授权页面", "微信登录", null, null, SpUtils.getString(this, "key_login_type_dot")));
                }
                SendAuth.Req req = new SendAuth.Req();
                req.scope = "snsapi_userinfo";
                req.state = "wechat_sdk_demo_test";
                // Resetting the tag before sending lets onEvent accept the code that comes back.
                SpUtils.saveInt(this, "login_wx_tag", 0);
                api.sendReq(req);
            } else {
                showPricacyDialog("800005");
            }
        }

    }

    /**
     * Last WeChat code sent to the server, used by onEvent to ignore repeats.
     */
    private String mWxCode;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }


    public void showPricacyDialog(String type) {
        // Always passes this activity as context and no dialog data.
        showPrivacyDialog(LoginActivity.this, null, type);
    }

    @Override
    public void showPrivacyDialog(Context context, DialogData option, String type) {
        LoginHelper.showPrivacyDialog(context, option, new Callback2<Boolean>() {
            @Override
            public void onCall(Boolean isOk) {
                // Acceptance sets both checked and isAgree and continues the pending login;
                // refusal clears both and updates the checkbox.
                if (isOk) {
                    // 同意
                    checked = true;
                    isAgree = true;
                    changeChecked();
                    agreeSdkInit(type);
                    if (userPresenter != null) {
                        userPresenter.traceAll(
                                DeviceUtils.getTrackMap2(
                                LoginActivity.this, "2010111000000", "授权页面", "隐私协议-同意", null, null, SpUtils.getString(LoginActivity.this, "key_login_type_dot")));
                    }
                } else {
                    checked = false;
                    isAgree = false;
                    changeChecked();
                }
            }
        });
    }

    private void agreeSdkInit(String type) {
        // Runs again now that isAgree is true, so settings or activation requests skipped before
        // consent are made.
        agreeDataGetInterface();
        // Type "800005" continues to WeChat login; any other type, null included, opens phone
        // login.
        if (TextUtils.equals(type, "800005")) {
            wxLogin();
        } else {
            PhoneLoginActivity.startActivity(LoginActivity.this);
        }
    }

}
