/*
 * Decides where the app goes at launch: privacy consent, a splash ad on the way to the home
 * screen, or one of several login screens. initView resets preference flags, then either asks
 * UserPresenter for app settings (consent given but no stored token) or calls goToNext directly;
 * the settings reply in success also ends in goToNext, as do failed and most fail calls. goToNext
 * shows the privacy dialog until "key_has_tiped" is saved, after which jumpOtherActivity shows the
 * splash ad when a token exists, or opens the one-key login page guarded by a 4-second timeout.
 * Login replies return through success by request code and route to home, profile setup, phone
 * login, invite code or an account-cancellation dialog. State is shared with other screens through
 * SpUtils keys, and the isClick/isOnPause pair links ad callbacks to the pause/resume lifecycle.
 */
package cn.torvalor.module.common;

import ads.util.AdsListener;
import ads.util.AdsManager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import cl.base.DialogData;
import cl.base.LogUtil;
import cl.app.utils.SpUtils;
import cn.torvalor.utils.MainHandler;
import cl.app.utils.ToastUtil;
import cl.app.utils.DialogUtil;
import cl.app.utils.StringUtils;

import cn.torvalor.TorvalorApplication;
import cn.torvalor.HomeActivity;
import cn.torvalor.BaseActivity2;
import cn.torvalor.bean.AppSettings;
import cn.torvalor.bean.BaseResponse;
import cn.torvalor.bean.LoginInfo;
import cn.torvalor.bean.AppUpdateInfo;
import cn.torvalor.helper.LoginHelper;
import cn.torvalor.helper.ChatDataManager;
import cn.torvalor.helper.AppUpdateChecker;
import cn.torvalor.helper.DialogHelper;
import cn.torvalor.ads.OaidUploader;
import cn.torvalor.ads.OaidUploadEntry;
import cn.torvalor.mvp.UserPresenter;
import cn.torvalor.mvp.RequestCodes;
import cn.torvalor.utils.DeviceUtils;
import cn.torvalor.utils.LoginUiConfigs;
import cn.torvalor.utils.WxLoginHelper;
import cn.torvalor.utils.EventMessage;
import cn.torvalor.utils.Callback2;
import cn.torvalor.utils.AuthPageManager;
import cn.torvalor.utils.ErrorParser;
import cn.torvalor.utils.PrivacyDialogShower;
import cn.torvalor.utils.WxShareHelper;
import cn.torvalor.utils.PrivacyAgreementDialog;

import com.chuanglan.shanyan_sdk.OneKeyLoginManager;
import com.chuanglan.shanyan_sdk.listener.OneKeyLoginListener;
import com.chuanglan.shanyan_sdk.listener.OpenLoginAuthListener;
import com.github.elvodex.util.ScreenManager;
import com.socks.library.KLog;
import com.tencent.bugly.crashreport.CrashReport;
import com.ixvafen.qianshou.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;

/**
 * Acts as the presenter's view, so request results arrive in success, fail and failed, and
 * implements PrivacyDialogShower so login helpers can ask it to show the privacy dialog.
 */
public class SplashActivity extends BaseActivity2 implements View.OnClickListener, RequestCodes, PrivacyDialogShower {
    /**
     * Created on the first goToNext without consent and reused afterwards, so a second call
     * reconfigures the same dialog object instead of building another.
     */
    private PrivacyAgreementDialog mPricacyDialog;
    private static final String TAG = "HR";
    /**
     * Read from "key_has_tiped" in initView only; onConfim saves the preference and calls
     * jumpOtherActivity directly rather than re-reading this field.
     */
    private boolean isAgree;
    private UserPresenter userPresenter;
    /**
     * Built at field initialisation with this activity; only showLogoutDialog uses it.
     */
    private final DialogHelper mAlertDialogHelper = new DialogHelper(this);
    /**
     * isClick becomes true when the splash ad is tapped; onPause then sets isOnPause, which stops
     * onClose from opening home and lets onResume do it when the user comes back.
     */
    private boolean isOnPause = false;
    private boolean isClick = false;
    /**
     * Plain explicit intent with no extras; parseIntent reads nothing, so there is nothing else to
     * pass.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, SplashActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
    }

    @Override
    public void initView() {
        // When the launcher starts this activity into a task that already has other activities,
        // finishing here returns the user to that task instead of rerunning the splash flow. The
        // early return also skips EventBus registration, which is why onDestroy checks
        // isRegistered before unregistering.
        if (!isTaskRoot()
                && getIntent().hasCategory(Intent.CATEGORY_LAUNCHER)
                && getIntent().getAction() != null
                && getIntent().getAction().equals(Intent.ACTION_MAIN)) {
            finish();
            return;
        }
        EventBus.getDefault().register(this);
        // Resets these per-launch preference values on each pass through initView; "key_msg_3" is
        // cleared by saving null.
        SpUtils.saveBoolean(this, "key_has_show_notification", false);
        SpUtils.saveBoolean(this, "key_active_showed", false);
        SpUtils.saveString(this, "key_msg_3", null);
        SpUtils.saveLong(this, "near_by_refresh_time", 0L);
        isAgree = SpUtils.getBoolean(SplashActivity.this, "key_has_tiped");
        // The install id is created once and persisted, then reused on later launches and in
        // loginWx, which repeats the same empty check.
        String uuid = SpUtils.getString(SplashActivity.this, "key_uuid");
        if (StringUtils.isEmpty(uuid)) {
            uuid = UUID.randomUUID().toString();
            SpUtils.saveString(SplashActivity.this, "key_uuid", uuid);
        }
        // Turns the stored newbie flag into a one-launch warning: a user marked newbie at login
        // gets KEY_NEW_BIE_QQS_WARN true on the next launch and new_bie is cleared, so the launch
        // after that sets the warning false.
        boolean is_new_bie = SpUtils.getBoolean(this, "new_bie");
        if (is_new_bie) {
            SpUtils.saveBoolean(this, "new_bie", false);
            SpUtils.saveBoolean(this, "KEY_NEW_BIE_QQS_WARN", true);
        } else {
            SpUtils.saveBoolean(this, "KEY_NEW_BIE_QQS_WARN", false);
        }
        // Defaults that stay in place unless the settings reply on request 10028 overwrites them
        // with the server's test and toast switches.
        SpUtils.saveBoolean(this, "key_account_show", false);
        SpUtils.saveBoolean(this, "key_dialog_show", true);
        // Attached before any request below, because replies come back to this view through
        // success and fail.
        userPresenter = new UserPresenter();
        userPresenter.attachView(this);
        // Only a consented user without a stored token fetches settings first, and goToNext then
        // runs from the reply or from fail/failed. A stored token, an exception, or missing
        // consent calls goToNext at once, so without consent the settings fetch is skipped.
        if (isAgree) {
            try {
                String token = SpUtils.getString(SplashActivity.this, "token");
                if (StringUtils.isEmpty(token)) {
                    userPresenter.getTestControl(DeviceUtils.getAppVersionName(SplashActivity.this), uuid, DeviceUtils.getChannel(SplashActivity.this));
                } else {
                    goToNext();
                }
            } catch (Exception e) {
                goToNext();
            }

        } else {
            goToNext();
        }
        // Runs whichever branch was taken above, unless DeviceUtils.isOppoChannel returns true;
        // its reply arrives as request 20129.
        if(!DeviceUtils.isOppoChannel()){
            userPresenter.checkUpdateApp(this);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        }
    }


    /**
     * Gate between consent and navigation. Without consent it configures the privacy dialog:
     * confirming initialises the SDKs through the application, saves consent and continues, while
     * cancelling reports a caught throwable to the crash reporter, saves refusal and exits the
     * app. With consent it continues at once.
     */
    private void goToNext() {
        if (!isAgree) {
            if (mPricacyDialog == null) {
                mPricacyDialog = new PrivacyAgreementDialog(this, R.style.UserPreferDialogStyle);
            }
            mPricacyDialog.setDataAndEvent(1, new PrivacyAgreementDialog.OnPricacyClickListener() {
                @Override
                public void onConfim() {
                    // SDK initialisation is deferred to this point, so whatever initSdk sets up is
                    // not started before the user agrees.
                    TorvalorApplication.getInstance().initSdk();
                    SpUtils.saveBoolean(SplashActivity.this, "key_has_tiped", true);
                    jumpOtherActivity(true);
                }

                @Override
                public void onCancel() {
                    CrashReport.postCatchedException(new Throwable("闪屏页用户拒绝了隐私政策 ===> "));
                    SpUtils.saveBoolean(SplashActivity.this, "key_has_tiped", false);
                    TorvalorApplication.exitApp();
                }
            });
        } else {
            jumpOtherActivity(true);
        }
    }

    /**
     * Routes a consented user: a stored token leads to the splash ad and then home, no token leads
     * to login, and isNormal false forces the plain login screen.
     */
    private void jumpOtherActivity(boolean isNormal) {
        String token = SpUtils.getString(SplashActivity.this, "token");
        if (StringUtils.isNotEmpty(token)) {
            handleMainAct();
        } else {
            if (isNormal) {
                int apiVersion = Build.VERSION.SDK_INT;
                // Below API 26 the plain login screen opens; from API 26 the one-key page opens,
                // any old temp token is cleared, and OaidUploadEntry uploads an "activation" event
                // through userPresenter.
                if (apiVersion < 26) {
                    jumpLoginActivity();
                } else {
                    launchOnekeyLoginActivity();
                    SpUtils.saveString(this, "key_temp_token", null);
                    OaidUploadEntry.getOaidAndUpService(userPresenter, "activation");
                }
            } else {
                jumpLoginActivity();
            }
        }
    }

    /**
     * Reached from ad close, ad error, or onResume after an ad click; it opens home and closes the
     * splash.
     */
    private void jumpMain() {
        HomeActivity.startActivity(this);
        finish();
    }

    /**
     * Shows the splash ad in the R.id.fl container and leaves the activity open until the listener
     * moves on. onError goes home at once; onClose goes home unless an ad click took the user out
     * of the app, in which case onResume does it.
     */
    private void handleMainAct() {
        FrameLayout adContainer = findViewById(R.id.fl);
        AdsManager.getInstance().showSplashAds(this, adContainer, new AdsListener(){
            @Override
            public void onClick() {
                isClick = true;
            }

            @Override
            public void onClose() {
                if (!isOnPause) {
                    jumpMain();
                }
            }

            @Override
            public void onActionType(int actionType, boolean isSplash) {
                super.onActionType(actionType, isSplash);
                // Each ad action is forwarded for reporting after the default AdsListener
                // handling.
                OaidUploader.getInstance().uploadAdsDot(actionType, isSplash);
            }

            @Override
            public void onError(String code, String msg) {
                jumpMain();

            }
        });
    }

    @Override
    protected void setFitsSystemWindows(boolean fitsSystemWindows) {
        // Ignores the requested value, so whatever a caller asks, the base class receives false.
        super.setFitsSystemWindows(false);
    }

    @Override
    public void success(int requestCode, Object content) {
        switch (requestCode) {
            // App settings reply: copies server switches, agreement links and login-page data into
            // preferences for other screens, then continues with goToNext. If the payload is not
            // AppSettings, goToNext is not called from here.
            case 10028:
                if (content instanceof AppSettings) {
                    AppSettings appSettings = (AppSettings) content;
                    SpUtils.saveBoolean(SplashActivity.this, "key_account_show", appSettings.isTestStatus());
                    SpUtils.saveBoolean(SplashActivity.this, "key_dialog_show", appSettings.isToastStatus());
                    SpUtils.saveString(SplashActivity.this, "key_privacy", appSettings.getPrivacyUrl());
                    SpUtils.saveString(SplashActivity.this, "key_service", appSettings.getServiceUrl());
                    SpUtils.saveString(SplashActivity.this, "key_warn_pic", appSettings.getSwindlePic());
                    // An empty or null index UI value is saved as an empty string instead of
                    // keeping the old value.
                    if (!TextUtils.isEmpty(appSettings.getIndexUI())) {
                        SpUtils.saveString(SplashActivity.this, "KEY_MAIN_UI_SHOW", appSettings.getIndexUI());
                    } else {
                        SpUtils.saveString(SplashActivity.this, "KEY_MAIN_UI_SHOW", "");
                    }
                    SpUtils.saveString(SplashActivity.this, "KEY_CODE_SIGN_QQS",appSettings.getCodeSign());
                    // initGrayView is called only when the stored flag is false and the server
                    // sends true. The new value is saved right after, so a later launch with the
                    // flag still on does not call it from here.
                    if(!SpUtils.getBoolean(SplashActivity.this, "KEY_IS_MAIN_GRAY_SHADE")){
                        if(appSettings.isMainGrayShade()){
                            initGrayView();
                        }
                    }
                    SpUtils.saveBoolean(SplashActivity.this, "KEY_IS_MAIN_GRAY_SHADE", appSettings.isMainGrayShade());
                    SpUtils.saveBoolean(SplashActivity.this, "KEY_IS_MESSAGE_NEW", appSettings.isMessageListNew());
                    AppSettings.LoginPage loginPage = appSettings.getLoginPage();
                    if (loginPage != null) {
                        ArrayList<String> urlList=loginPage.getImgs();
                        // Image URLs are saved as a JSON array string, and a null or empty list is
                        // saved as "[]".
                        JSONArray jsonArray = new JSONArray();
                        if(urlList!=null&&urlList.size()>0){
                            for (String urls:urlList) {
                                jsonArray.put(urls);
                            }
                        }
                        // A match number of 0 is replaced by 1090 before saving: a server value of
                        // 0 is stored as 1090, and 37 is stored as 37.
                        if (loginPage.getMatchNum() == 0) {
                            SpUtils.saveInt(SplashActivity.this, "key_login_match_num", 1090);
                        } else {
                            SpUtils.saveInt(SplashActivity.this, "key_login_match_num", loginPage.getMatchNum());
                        }
                        SpUtils.saveString(SplashActivity.this, "key_login_data", jsonArray.toString());
                        SpUtils.saveInt(SplashActivity.this, "key_login_type", loginPage.getType());
                        SpUtils.saveString(SplashActivity.this, "key_login_type_dot", loginPage.getDotType());
                        SpUtils.saveString(SplashActivity.this, "key_login_head", loginPage.getTitleImg());
                    }
                    // Marks that settings were received; when the server sends no login page, the
                    // login-page keys keep their previous values.
                    SpUtils.saveBoolean(SplashActivity.this, "key_splash_data", true);
                    goToNext();
                }
                break;
            // Login reply on request 9997. Error 72 shows an error dialog whose button calls
            // WxShareHelper.jumpToCustomer, then stops. Otherwise the auth token is stored at
            // once, user id and newbie flags are saved, chat data is fetched, and a new
            // registration uploads a "register" event through the inherited mBaseUserPresenter.
            case 9997:
                if (content instanceof LoginInfo) {
                    Log.d(TAG, "success: " + content.toString());
                    LoginInfo loginInfo = (LoginInfo) content;
                    if (loginInfo.getError() == 72) {
                        // The dialog goes on the foreground activity, which may be the auth page
                        // rather than this splash; this activity is used when none is tracked.
                        Activity currentActivity = ScreenManager.getInstance().currentActivity();
                        if (currentActivity == null) {
                            currentActivity = this;
                        }
                        DialogUtil.getInstance().showLoginError(
                                currentActivity,
                                ErrorParser.parseError(loginInfo.getError()),
                                (dialog, which) -> WxShareHelper.jumpToCustomer(this, ""));
                        return;
                    }
                    SpUtils.saveBoolean(this, "key_show_kick_new", false);
                    SpUtils.saveString(this, "token", loginInfo.getAuthToken());
                    SpUtils.saveString(this, "userId", loginInfo.getUid());
                    SpUtils.saveBoolean(this, "new_bie", loginInfo.isNewbie());
                    if(loginInfo.isNewbie()){
                        SpUtils.saveBoolean(this, "KEY_NEW_BIE_QQS_WARN", true);
                    }else{
                        SpUtils.saveBoolean(this, "KEY_NEW_BIE_QQS_WARN", false);
                    }
                    ChatDataManager.INSTANCE.fetchInit(true);
                    if (loginInfo.isRegister()) {
                        OaidUploadEntry.getOaidAndUpService(mBaseUserPresenter, "register");
                    }
                    // A non-empty temp token opens phone login and sends the page-load trace.
                    // Otherwise a newbie goes to profile setup, while an existing user goes home
                    // and both the auth page and this activity close.
                    SpUtils.saveString(this, "key_temp_token", loginInfo.getTempToken());
                    if (StringUtils.isNotEmpty(loginInfo.getTempToken())) {
                        PhoneLoginActivity.startActivity(this);
                        if (userPresenter != null) {
                            String type = SpUtils.getString(this, "key_login_type_dot");
                            userPresenter.traceAll(DeviceUtils.getTrackMap2(
                                    this, "2013100000000", "手机注册", "页面加载", null, null, type
                            ));
                        }

                    } else {
                        if (loginInfo.isNewbie()) {
                            ProfileSetupActivity.startActivity(this);
                        } else {
                            HomeActivity.startActivity(this, true);
                            AuthPageManager.finishAuthActivity();
                            finish();
                        }
                    }
                }
                break;
            // Login reply on request 9998, sent from the one-key login. Unlike 9997, the auth
            // token is saved only after the cancel-token check, and the auth page's loading view
            // is hidden on both the error and normal paths.
            case 9998:
                if (content instanceof LoginInfo) {
                    Log.d(TAG, "success: " + content.toString());
                    LoginInfo loginInfo = (LoginInfo) content;
                    if (loginInfo.getError() == 72) {
                        Activity currentActivity = ScreenManager.getInstance().currentActivity();
                        if (currentActivity == null) {
                            currentActivity = this;
                        }
                        DialogUtil.getInstance().showLoginError(
                                currentActivity,
                                ErrorParser.parseError(loginInfo.getError()),
                                (dialog, which) -> WxShareHelper.jumpToCustomer(this, ""));
                        AuthPageManager.hideLoadingView();
                        return;
                    }
                    SpUtils.saveString(this, "userId", loginInfo.getUid());
                    SpUtils.saveBoolean(this, "new_bie", loginInfo.isNewbie());
                    if(loginInfo.isNewbie()){
                        SpUtils.saveBoolean(this, "KEY_NEW_BIE_QQS_WARN", true);
                    }else{
                        SpUtils.saveBoolean(this, "KEY_NEW_BIE_QQS_WARN", false);
                    }
                    ChatDataManager.INSTANCE.fetchInit(true);
                    if (loginInfo.isRegister()) {
                        OaidUploadEntry.getOaidAndUpService(mBaseUserPresenter, "register");
                    }
                    AuthPageManager.hideLoadingView();
                    SpUtils.saveString(this, "key_temp_token", loginInfo.getTempToken());
                    // A non-empty cancel token means the account is pending cancellation: the
                    // stored token is blanked and the user is asked whether to abandon it.
                    // Otherwise the auth token is stored, and the temp token chooses between the
                    // invite-code page and the newbie/home routing.
                    if (StringUtils.isNotEmpty(loginInfo.getCancelToken())) {
                        SpUtils.saveString(this, "token", "");
                        showLogoutDialog(loginInfo);
                    } else {
                        SpUtils.saveString(this, "token", loginInfo.getAuthToken());
                        if (StringUtils.isNotEmpty(loginInfo.getTempToken())) {
                            InviteCodeActivity.startActivity(this);
                        } else {
                            if (loginInfo.isNewbie()) {
                                ProfileSetupActivity.startActivity(this);
                            } else {
                                HomeActivity.startActivity(this, true);
                                finish();
                                AuthPageManager.finishAuthActivity();
                            }
                        }
                    }
                }
                break;

            // Reply to cancelRecover from showLogoutDialog. Status "success" with error 0 makes
            // the cancel token the stored auth token and opens home; any other result clears the
            // token and toasts the parsed error.
            case 20107:
                if (content instanceof BaseResponse) {
                    BaseResponse info = (BaseResponse) content;
                    if ("success".equals(info.getStatus()) && info.getError() == 0) {
                        SpUtils.saveString(this, "token", info.getCancelToken());
                        // Blanks the token on the response object after it has been copied into
                        // preferences.
                        info.setCancelToken("");
                        HomeActivity.startActivity(this);
                        finish();
                        AuthPageManager.finishAuthActivity();
                    } else {
                        SpUtils.saveString(this, "token", "");
                        ToastUtil.show(ErrorParser.parseError(info.getError()));
                    }
                }
                break;
            // Update-info reply to checkUpdateApp from initView; AppUpdateChecker is given both
            // the info and userPresenter.
            case 20129:
                if (content instanceof AppUpdateInfo) {
                    AppUpdateInfo appInfo = (AppUpdateInfo) content;
                    AppUpdateChecker.getInstance().checkAppUpdate(appInfo, userPresenter);
                }
                break;
        }
    }

    /**
     * Builds the two-part cancellation notice from the formatted recover time and remaining cancel
     * time. Confirming hands the cancel token to the application and calls cancelRecover, whose
     * reply arrives as request 20107.
     */
    private void showLogoutDialog(LoginInfo info) {
        String tempTime = StringUtils.formatChineseDateTime(info.getRecoverTime());
        String cancelTime = StringUtils.formatLeftTimeNoLeadingZeros(info.getCancelTime());
        String prefix = "您的账号已提交注销申请，将于" + tempTime + "删除";
        StringBuilder middle = new StringBuilder();
        middle.append("您的注销账户申请已被受理，动心视频平台将在7天内处理你的注销申请并删除账号信息，")
                .append(cancelTime)
                .append("后您可使用该账号重新进行注册。")
                .append("如您想放弃注销流程，请点击'放弃注销'；")
                .append("如确定注销此账号，点击'我知道了'后可通过其他账号进行登录。");
        Activity currentActivity = ScreenManager.getInstance().currentActivity();
        if (currentActivity == null) {
            currentActivity = this;
        }
        AuthPageManager.hideLoadingView();
        mAlertDialogHelper.showCommonDialog(currentActivity, prefix, middle.toString(), () -> {
            TorvalorApplication.getInstance().setToken(info.getCancelToken());
            userPresenter.cancelRecover(info.getCancelToken());
        });
    }

    @Override
    public void failed(String type) {
        goToNext();
    }

    @Override
    public void parseIntent() {

    }

    @Override
    public int layoutResId() {
        return R.layout.layout_55xp28;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventMessage message) {
        // Close-login events finish both this activity and the auth page and run on the main
        // thread, as the annotation requests.
        if (message.getType() == EventMessage.EVENT_CLOSE_LOGIN) {
            finish();
            AuthPageManager.finishAuthActivity();
        }

    }

    @Override
    protected void onDestroy() {
        // Detaches the presenter and cancels any pending login timeout so it cannot open the login
        // screen after destruction. Then it unregisters from EventBus only if initView got that
        // far, and releases the auth page, the login SDK listeners and the splash ad.
        if (userPresenter != null) {
            userPresenter.detachView();
        }
        MainHandler.removeCallbacks(timeOutRunnable);
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        AuthPageManager.finishAuthActivity();
        OneKeyLoginManager.getInstance().removeAllListener();
        AdsManager.getInstance().destroySplash();
        super.onDestroy();
    }

    @Override
    public void fail(int requestCode, String err) {
        // Runs the interface's default handling first. Request 103 with a message toasts it and
        // hides the auth page's loading view, leaving the user in place; any other failure,
        // including 103 with an empty message, continues through goToNext.
        RequestCodes.super.fail(requestCode, err);
        if (requestCode == 103) {
            if (StringUtils.isNotEmpty(err)) {
                ToastUtil.show(err);
                AuthPageManager.hideLoadingView();
                return;
            }
        }
        goToNext();
    }

    @Override
    protected void onResume() {
        super.onResume();
        KLog.e(TAG, "onResume isOnPause=" + isOnPause);
        // True only after an ad click followed by onPause, so a normal resume does nothing here,
        // while returning from the ad's target opens home.
        if(isOnPause) {
            jumpMain();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // A pause without an ad click leaves isOnPause false, so onClose can still open home.
        if(isClick) {
            isOnPause = true;
        }
    }

    /**
     * Opens the plain login screen and closes both the one-key auth page and this splash; used
     * below API 26, on auth failures and by the timeout.
     */
    private void jumpLoginActivity() {
        LoginActivity.startActivity(this);
        AuthPageManager.finishAuthActivity();
        finish();
    }


    /**
     * Starts loginWx's external login and sends the code it returns to the server. A code of
     * "login_fail" only records a refusal trace; any other code goes through loginAppNew2 with
     * channel, login type, version and device identifiers, and the reply arrives in success.
     */
    private void loginWx() {
        WxLoginHelper.loginWx(this, new WxLoginHelper.LoginCallBack() {
            @Override
            public void onLoginResult(String wxCode) {
                if (TextUtils.equals(wxCode, "login_fail")) {
                    if (userPresenter != null) {
                        userPresenter.traceAll(DeviceUtils.getTrackMap2(
                                SplashActivity.this, "2010121100000", "授权页面", "微信登录-拒绝",
                                null, null, SpUtils.getString(SplashActivity.this, "key_login_type_dot")
                        ));
                    }

                } else {
                    Map<String, String> maps = new HashMap<>();
                    maps.put("wxcode", wxCode);
                    maps.put("from", DeviceUtils.getChannel(SplashActivity.this));
                    maps.put("type", "appwx");
                    // IMEI and MAC are added only when non-empty, so those keys are left out
                    // rather than sent blank.
                    if (StringUtils.isNotEmpty(DeviceUtils.getIMEI(SplashActivity.this))) {
                        maps.put("imei", DeviceUtils.getIMEI(SplashActivity.this));
                    }

                    if (StringUtils.isNotEmpty(DeviceUtils.getMAC(SplashActivity.this))) {
                        maps.put("mac", DeviceUtils.getMAC(SplashActivity.this));
                    }
                    String uuid = SpUtils.getString(SplashActivity.this, "key_uuid");
                    if (StringUtils.isEmpty(uuid)) {
                        uuid = UUID.randomUUID().toString();
                        SpUtils.saveString(SplashActivity.this, "key_uuid", uuid);
                    }
                    maps.put("uuid", uuid);
                    maps.put("version", DeviceUtils.getAppVersionName(SplashActivity.this));
                    String type = SpUtils.getString(SplashActivity.this, "key_login_type_dot");
                    maps.put("regType", type);
                    if (userPresenter != null) {
                        userPresenter.loginAppNew2(maps, true);
                    }
                }
            }
        });
    }

    @Override
    public void showPrivacyDialog(Context context, DialogData dialogData, String method) {
        Activity currentActivity = ScreenManager.getInstance().currentActivity();
        if (currentActivity != null) {
            context = currentActivity;
        }
        if (context == null) {
            return;
        }
        LoginHelper.showPrivacyDialog(context, dialogData, new Callback2<Boolean>() {
            @Override
            public void onCall(Boolean result) {
                SpUtils.saveString(SplashActivity.this, "key_temp_token", null);
                if (result) {
                    if (userPresenter != null) {
                        userPresenter.traceAll(DeviceUtils.getTrackMap2(
                                SplashActivity.this, "2010111000000", "授权页面", "隐私协议-同意",
                                null, null, SpUtils.getString(SplashActivity.this, "key_login_type_dot")
                        ));
                    }

                    if (TextUtils.equals(method, "800005")) {
                        loginWx();
                    } else {
                        PhoneLoginActivity.startActivity(SplashActivity.this);
                    }
                }
            }
        });
    }
    /**
     * Opens the one-key login page with a 4000 ms watchdog: if no open-status callback arrives
     * within 4 seconds, timeOutRunnable opens the plain login screen. Removing the runnable first
     * keeps only one pending timer across repeated calls, and any old auth page is closed before
     * the theme is set.
     */
    private void launchOnekeyLoginActivity() {
        LoginHelper.initKeyLoginSDK();
        MainHandler.removeCallbacks(timeOutRunnable);
        MainHandler.postDelayed(timeOutRunnable, 4000L);
        AuthPageManager.finishAuthActivity();
        // The splash login theme exposes an action whose callback starts loginWx.
        OneKeyLoginManager.getInstance().setAuthThemeConfig(LoginUiConfigs.getSplashLoginConfig(this, new Callback2<String>() {
            @Override
            public void onCall(String o) {
                //唤起微信登录
                loginWx();
            }
        }), null);
        OneKeyLoginManager.getInstance()
                .openLoginAuth(false, new OpenLoginAuthListener() {
                    @Override
                    public void getOpenLoginAuthStatus(int code, String result) {
                        KLog.e("getOpenLoginAuthStatus: " + code + " and " + result);
                        LogUtil.log(TAG, "getOpenLoginAuthStatus: " + code + " and " + result);
                        // Each open-status callback cancels the watchdog. A code other than 1000
                        // falls back to the plain login screen, and the page-load trace is sent in
                        // both cases.
                        MainHandler.removeCallbacks(timeOutRunnable);
                        if (code != 1000) {
                            jumpLoginActivity();
                        }
                        if (userPresenter != null) {
                            String type = SpUtils.getString(SplashActivity.this, "key_login_type_dot");
                            userPresenter.traceAll(DeviceUtils.getTrackMap2(
                                    SplashActivity.this, "2013100000000", "手机注册", "页面加载", null, null, type
                            ));
                        }
                    }
                }, new OneKeyLoginListener() {
                    @Override
                    public void getOneKeyLoginStatus(int code, String result) {
                        // a successful result carries the login token, keep it out of the logs
                        String logged = code == 1000 ? "<hidden>" : result;
                        KLog.e("getOneKeyLoginStatus: " + code + " and " + logged);
                        LogUtil.log(TAG, "getOneKeyLoginStatus: " + code + " and " + logged);
                        // Code 1000 turns the result into request parameters and calls
                        // loginAppNew, whose reply arrives in success; an exception there is
                        // caught with no further action. Code 1011 closes this activity and the
                        // auth page without opening another screen, and any other code opens the
                        // plain login screen.
                        if (code == 1000) {
                            try {
                                Map<String, String> maps = LoginHelper.getLoginKeyMap(result);
                                userPresenter.loginAppNew(maps, true);
                            } catch (Exception e) {
                            }
                        } else if (code == 1011) {
                            finish();
                            AuthPageManager.finishAuthActivity();
                        }else{
                            jumpLoginActivity();
                        }

                    }
                });
    }
    /**
     * Watchdog body posted by launchOnekeyLoginActivity; removed when the open-status callback
     * arrives and in onDestroy.
     */
    private final Runnable timeOutRunnable = new Runnable() {
        @Override
        public void run() {
            jumpLoginActivity();
        }
    };
}
