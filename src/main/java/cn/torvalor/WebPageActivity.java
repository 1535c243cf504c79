/*
 * Hosts an in-app WebView page and bridges it to native features. The static starters pack a URL
 * and form fields into the intent, parseIntent copies them into fields, and initView builds the
 * final query string and loads it. Page scripts drive native flows through JSInterface, whose
 * methods hop to the UI thread before touching dialogs, payments, sharing or navigation. Card
 * purchases, card gifts and diamond top-ups go through UserPresenter order calls whose results
 * return to success() by request code, with payType, isBuy, orderId and mExtraID carrying state
 * from order to paid result. Sharing runs getShareCode, then success() decodes a Base64 image,
 * then shareAndSaveBitmap may save a poster and starts a WeChat share.
 */
package cn.torvalor;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;

import cl.base.UserInfo;
import cl.base.RoomCard;
import cl.base.ChargeGoods;
import cl.base.ShareInfo;
import cl.base.UserPrefs;
import cl.base.ShareBean;
import cl.base.LogUtil;
import cl.base.ShareEventBean;
import cl.zj.pomelo.PomeloCallback;
import cl.zj.pomelo.PomeloPacket;
import cl.app.utils.GsonUtils;
import cl.app.utils.SpUtils;
import cl.app.utils.ToastUtil;
import cl.app.utils.PayUtils;
import cl.app.utils.ImageFileUtils;
import cl.app.utils.PermissionUtils;
import cl.app.utils.AliPayResult;
import cl.app.utils.StringUtils;
import cl.app.utils.ScreenUtils;

import cn.torvalor.bean.BaseResponse;
import cn.torvalor.bean.AliPayOrder;
import cn.torvalor.bean.UserBean2;
import cn.torvalor.bean.WxPayOrder;
import cn.torvalor.bean.PayResultBean;
import cn.torvalor.helper.ChatDataManager;
import cn.torvalor.module.helper.WebPageRewardHelper;
import cn.torvalor.module.helper.CommonHelper;
import cn.torvalor.module.part3.activity.ExchangeActivity;
import cn.torvalor.mvp.UserPresenter;
import cn.torvalor.mvp.RequestCodes;
import cn.torvalor.utils.DialogUtils;
import cn.torvalor.utils.DeviceUtils;
import cn.torvalor.utils.RoomJumpHelper;
import cn.torvalor.utils.WxShare;
import cn.torvalor.utils.UrlParamUtils;
import cn.torvalor.utils.EventMessage;
import cn.torvalor.utils.ErrorParser;
import cn.torvalor.utils.AppConfig;
import cn.torvalor.utils.ImageUtils;
import cn.torvalor.utils.WxShareHelper;
import cn.torvalor.utils.MultiOpenChecker;
import cn.torvalor.views.ActivityRewardDialog;
import cn.torvalor.views.RoomCardSendDialog;
import cn.torvalor.views.RoomCardBuyDialog;
import cn.torvalor.views.InfoPopupDialog;
import cn.torvalor.views.UserSearchDialog;
import cn.torvalor.views.AwardReceiveDialog;

import com.alipay.sdk.app.PayTask;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.gson.Gson;
import com.gyf.immersionbar.ImmersionBar;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.ixvafen.qianshou.R;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Acts as the presenter's view (success/failed callbacks keyed by RequestCodes values) and answers
 * MultiOpenChecker so callers can ask whether another copy of this page may be opened for a given
 * URL.
 */
public class WebPageActivity extends BaseActivity2 implements RequestCodes, MultiOpenChecker {

    /**
     * Log tag shared by every log call here except the two payment-balance logs, which use the
     * literal "TAG".
     */
    private static final String TAG = "IZ";

    /**
     * Message.what value used to route the Alipay result from the payment thread to mHandler.
     */
    private static final int SDK_PAY_FLAG = 1;

    /**
     * 1000 * 60 * 60 * 24 = 86,400,000 ms, one day; saveBitmap skips a poster save if the last
     * save under the same key is younger than this.
     */
    private static final long SAVE_DURATION_TIME = 1000 * 60 * 60 * 24;

    /**
     * Base page URL from the "path" extra; also used by isSupportMultiOpen to match URLs and, when
     * fullScreen was not requested, scanned for a fullScreenSide parameter.
     */
    private String path;
    /**
     * When non-empty this URL wins over path in initView and gets only device, env, channel,
     * version and imei parameters, no token or user data.
     */
    private String mProblemPath;
    private TextView header_title;
    private WebView webView;
    private UserPresenter userPresenter;
    private IWXAPI api;
    private String name;
    private String phone;
    private String idCard;
    private String realName;
    private boolean sign;
    private String cardNumber;
    private String cardType;
    private String alipayAccount;
    private FrameLayout layout_web;
    /**
     * Id of the order awaiting payment, set when a WeChat or Alipay order arrives and cleared when
     * a PayResultBean comes back; payment-result queries are sent only while it is non-empty.
     */
    private String orderId;
    private View layout_progress;
    /**
     * Recipient of the card gift currently being paid for; read later by sendMessage and by the
     * 60006 event handler to build the chat message.
     */
    private UserBean2 receiveUser;

    //判断是否是push进来的
    private boolean mIsEnterPush = false;
    /**
     * Copied from the intent and passed straight into the page URL as traceEnterType; when absent
     * it is formatted as the text "null".
     */
    private String mTraceEnterType;
    private int mMoneyType = 1;
    /**
     * Starts from the intent extra and may be turned on in initView from the URL; when true the
     * native header is hidden.
     */
    private boolean fullScreen = false;

    /**
     * Opens the page in its problem mode: only problemPath is set, so initView takes the first URL
     * branch and path stays null.
     */
    public static void startProblemActivity(Context context, String path) {
        Intent intent = new Intent(context, WebPageActivity.class);
        intent.putExtra("problemPath", path);
        context.startActivity(intent);
    }

    public static void startActivity(Context context, String path) {
        Intent intent = new Intent(context, WebPageActivity.class);
        intent.putExtra("path", path);
        context.startActivity(intent);
    }


    /**
     * Same as the four-argument starter with fullScreen false, so the header is shown unless the
     * URL itself asks for full screen.
     */
    public static void startActivity(Context context, String path, String traceEnterType) {
        WebPageActivity.startActivity(context, path, traceEnterType, false);
    }

    public static void startActivity(Context context, String path, String traceEnterType, boolean fullScreen) {
        Intent intent = new Intent(context, WebPageActivity.class);
        intent.putExtra("path", path);
        intent.putExtra("traceEnterType", traceEnterType);
        intent.putExtra("fullScreen", fullScreen);
        context.startActivity(intent);
    }

    /**
     * Passing a non-empty name sends initView into the contract branch, which appends
     * contractName, contractPhone and contractIdCard to path.
     */
    public static void startActivity(Context context, String path, String name, String phone, String idCard) {
        Intent intent = new Intent(context, WebPageActivity.class);
        intent.putExtra("path", path);
        intent.putExtra("name", name);
        intent.putExtra("phone", phone);
        intent.putExtra("idCard", idCard);
        context.startActivity(intent);
    }

    public static void startWithDrawActivity(Context context, String path, String realName, String alipayAccount) {
        Intent intent = new Intent(context, WebPageActivity.class);
        intent.putExtra("path", path);
        intent.putExtra("realName", realName);
        intent.putExtra("alipayAccount", alipayAccount);
        context.startActivity(intent);
    }

    /**
     * The fields end up in the URL as realName, idcard, cardType, check, phone and cardNumber;
     * sign becomes check=true, or an empty value when false.
     */
    public static void startWithDrawActivity(Context context, String path, String realName, String idCard, String cardType, boolean sign, String phone, String cardNumber) {
        Intent intent = new Intent(context, WebPageActivity.class);
        intent.putExtra("path", path);
        intent.putExtra("realName", realName);
        intent.putExtra("cardType", cardType);
        intent.putExtra("idCard", idCard);
        intent.putExtra("sign", sign);
        intent.putExtra("phone", phone);
        intent.putExtra("cardNumber", cardNumber);
        context.startActivity(intent);
    }

    @Override
    public int layoutResId() {
        return R.layout.layout_too6dl;
    }

    /**
     * Reads every extra once; missing strings stay null and missing booleans default to false. The
     * cached avatar, nickname and gender are read from preferences for the share poster.
     */
    @Override
    public void parseIntent() {
        path = getIntent().getStringExtra("path");
        mProblemPath = getIntent().getStringExtra("problemPath");
        name = getIntent().getStringExtra("name");
        phone = getIntent().getStringExtra("phone");
        idCard = getIntent().getStringExtra("idCard");
        realName = getIntent().getStringExtra("realName");
        cardType = getIntent().getStringExtra("cardType");
        sign = getIntent().getBooleanExtra("sign", false);
        cardNumber = getIntent().getStringExtra("cardNumber");
        alipayAccount = getIntent().getStringExtra("alipayAccount");
        mTraceEnterType = getIntent().getStringExtra("traceEnterType");
        fullScreen = getIntent().getBooleanExtra("fullScreen", false);
        mAvatar = SpUtils.getString(this, "avatar");
        mNickName = SpUtils.getString(this, "userName");
        mGender = SpUtils.getInt(this, "userGender");
    }

    /**
     * Ignores the requested value and always passes false to the base class, so content is laid
     * out under the status bar.
     */
    @Override
    protected void setFitsSystemWindows(boolean fitsSystemWindows) {
        super.setFitsSystemWindows(false);
    }

    @Override
    public void initView() {
        // keyboardEnable lets the page resize for the soft keyboard, since the WebView forms need
        // input.
        ImmersionBar.with(this).keyboardEnable(true).statusBarDarkFont(true, 0.2f).init();
        // Load the stored room cards before any payment result can arrive, because success() looks
        // up card ids in cardList.
        parseCard();
        userPresenter = new UserPresenter();
        userPresenter.attachView(this);
        // Registered here and unregistered at the end of onDestroy, so onEvent receives messages
        // only while the page exists.
        EventBus.getDefault().register(this);
        View headerView = findViewById(R.id.layout_header);
        // The intent flag takes priority; only when it is false does the URL decide. Example: path
        // "...?fullScreenSide=y" hides the header, "...?fullScreenSide=n" or no parameter keeps
        // it.
        if (fullScreen) {
            headerView.setVisibility(View.GONE);
        } else {
            fullScreen = TextUtils.equals(UrlParamUtils.parseUrlParams(path, "fullScreenSide"), "y");
            if (fullScreen) {
                headerView.setVisibility(View.GONE);
            } else {
                headerView.setVisibility(View.VISIBLE);
            }
        }
        View backView = findViewById(com.rallera.xindong.R.id.header_back);
        headerView.setBackgroundColor(Color.WHITE);
        header_title = findViewById(com.push.R.id.header_title);

        // Back in the header first walks back through the WebView history and closes the screen
        // only when no history is left, the same rule onKeyDown applies to the hardware back key.
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (webView != null && webView.canGoBack()) {
                    webView.goBack();
                    return;
                }
                finish();
            }
        });
        layout_web = findViewById(R.id.layout_web);
        // The WebView is created in code with the application context and added to layout_web, so
        // onDestroy must detach it from that parent itself before destroying it.
        webView = new WebView(getApplicationContext());
        layout_progress = findViewById(R.id.layout_progress);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        webView.setLayoutParams(layoutParams);
        layout_web.addView(webView);
        WebSettings webSettings = webView.getSettings();
        // JavaScript is needed for the "android" bridge; onResume and onStop switch it on and off
        // again as the screen becomes visible and hidden.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSupportZoom(false);
        // Fixed at 100 percent so the system font-size setting does not scale the page.
        webSettings.setTextZoom(100);

        webSettings.setDomStorageEnabled(true);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSettings.setAllowFileAccess(true);
        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setDefaultTextEncodingName("utf-8");
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        // Compatibility mode lets a secure page load some insecure subresources rather than
        // blocking all of them.
        webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Links whose host passes isWebAppUrl are loaded in this WebView; every other URL,
                // including custom schemes, is handed to the system as an ACTION_VIEW intent.
                if (!TextUtils.isEmpty(url) && isWebAppUrl(Uri.parse(url))) {
                    view.loadUrl(url);
                    return false;
                }
                // Reached for empty URLs too; if no app can handle the intent the link is only
                // logged and the WebView still treats it as handled by returning true.
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    Log.w(TAG, "no activity for url: " + url);
                }
                return true;
            }

            @Override
            public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError error) {
                // Any certificate error cancels the load instead of proceeding, so pages with bad
                // certificates do not open.
                sslErrorHandler.cancel();
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // The loading overlay is hidden once any page finishes, including pages reached by
                // later navigation.
                layout_progress.setVisibility(View.GONE);
            }
        });
        // The header text follows the document title of whatever page is showing.
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                Log.d(TAG, "onReceivedTitle: " + title);
                if (header_title != null) {
                    header_title.setText(title);
                }
            }
        });

        // The locally stored diamond balance is passed to the page as its starting value; later
        // changes are pushed through updateDiamond.
        int diamond = SpUtils.getInt(this, "diamond");
        if (StringUtils.isNotEmpty(mProblemPath)) {
            String url = String.format("%s%sdevice=android&%s", mProblemPath, mProblemPath.contains("?") ? "&" : "?", AppConfig.H5_ENV);
            Log.d(TAG, "initView: mProblemPath==" + url);
            Map<String, Object> params = new HashMap<>(2);
            params.put("channel", DeviceUtils.getChannel(this));
            params.put("version", DeviceUtils.getAppVersionName(this));
            params.put("imei", DeviceUtils.getIMEI(this));
            // Adds channel, version and imei through UrlParamUtils.zipParams; the HashMap capacity
            // of 2 only sets its starting size and the map grows to hold all three.
            url = UrlParamUtils.zipParams(url, params);
            loadUrl(url);
        } else if (StringUtils.isEmpty(name)) {
            // Default branch: token, user id, avatar, role, version and the optional identity and
            // payment fields are formatted into the query; null optional fields become empty
            // values so the page sees "realName=" rather than "null".
            String url = String.format("%s%stoken=%s&%s&device=android&matchmaker=%s&version=%s&uid=%s&avatar=%s&realName=%s&idcard=%s&cardType=%s&check=%s&phone=%s&cardNumber=%s&alipayAccount=%s&traceEnterType=%s&diamond=%s",
                    path, path.contains("?") ? "&" : "?", TorvalorApplication.getInstance().getToken(), AppConfig.H5_ENV,
                    SpUtils.getInt(this, "userRole"), DeviceUtils.getAppVersionName(this),
                    SpUtils.getString(this, "userId"), SpUtils.getString(this, "avatar"),
                    StringUtils.isEmpty(realName) ? "" : realName,
                    StringUtils.isEmpty(idCard) ? "" : idCard,
                    StringUtils.isEmpty(cardType) ? "" : cardType,
                    sign ? "true" : "",
                    StringUtils.isEmpty(phone) ? "" : phone,
                    StringUtils.isEmpty(cardNumber) ? "" : cardNumber,
                    StringUtils.isEmpty(alipayAccount) ? "" : alipayAccount,
                    mTraceEnterType,
                    diamond + "");
            Log.d(TAG, "initView: url==" + path);
            Map<String, Object> params = new HashMap<>(2);
            params.put("channel", DeviceUtils.getChannel(this));
            params.put("version", DeviceUtils.getAppVersionName(this));
            params.put("imei", DeviceUtils.getIMEI(this));
            // statusHeight is the status bar height converted to dp, so a full-screen page can pad
            // its own top edge.
            params.put("statusHeight", StringUtils.Px2Dp(this, ScreenUtils.getStatusBarHeight(this)));
            url = UrlParamUtils.zipParams(url, params);
            loadUrl(url);
        } else {
            // Contract branch always joins with "&", so path must already contain a query string
            // for the URL to stay well formed; fields are formatted as given, null ones appearing
            // as "null".
            String url = String.format("%s&contractName=%s&contractPhone=%s&contractIdCard=%s&traceEnterType=%s&diamond=%s", path, name, phone, idCard, mTraceEnterType, diamond + "");
            Log.d(TAG, "new initViewdata: url==" + url);
            Map<String, Object> params = new HashMap<>(2);
            params.put("channel", DeviceUtils.getChannel(this));
            params.put("version", DeviceUtils.getAppVersionName(this));
            params.put("statusHeight", StringUtils.Px2Dp(this, ScreenUtils.getStatusBarHeight(this)));
            params.put("imei", DeviceUtils.getIMEI(this));
            url = UrlParamUtils.zipParams(url, params);
            loadUrl(url);
        }
        // Exposes JSInterface to page scripts under the name "android", so a page calls, for
        // example, android.cardBuy(3).
        webView.addJavascriptInterface(new JSInterface(), "android");
    }

    private void loadUrl(String url) {
        webView.loadUrl(url);
    }

    /**
     * Accepts only http or https URLs whose lower-cased host equals a fixed host or ends with "."
     * plus it; "evil-host" style lookalikes fail the suffix check because the dot is required.
     */
    private static boolean isWebAppUrl(Uri uri) {
        String scheme = uri.getScheme();
        String host = uri.getHost();
        // Opaque or relative URIs have no host and are treated as external, so they go to the
        // system intent.
        if (scheme == null || host == null) {
            return false;
        }
        if (!"http".equalsIgnoreCase(scheme) && !"https".equalsIgnoreCase(scheme)) {
            return false;
        }
        host = host.toLowerCase(Locale.ROOT);
        return host.equals("webapp.example") || host.endsWith(".webapp.example");
    }


    /**
     * Returns false only when url and path contain one another and url carries supportMultiOpen=n;
     * any other case, including an empty url or path, allows another copy.
     */
    @Override
    public boolean isSupportMultiOpen(String url) {
        if (StringUtils.isNotEmpty(url) && StringUtils.isNotEmpty(path)) {
            if (url.contains(path) || path.contains(url)) {
                return !TextUtils.equals(UrlParamUtils.parseUrlParams(url, "supportMultiOpen"), "n");
            }
        }
        return true;
    }

    /**
     * Which purchase flow is active: 1 for room-card buy or gift, 2 for diamond charge; success()
     * uses it to choose how a PayResultBean updates the balance and which toast to show.
     */
    private int payType = 0;

    /**
     * Page-callable bridge. Each method is invoked on a WebView background thread, so every method
     * posts its work with runOnUiThread before using views, dialogs or activity fields.
     */
    private final class JSInterface {

        /**
         * Opens the buy dialog for the given card id; the payment itself starts only when the user
         * confirms inside that dialog.
         */
        @JavascriptInterface
        public void cardBuy(int cardId) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Log.d(TAG, "cardBuy: " + cardId);
                    showCardBuyDialog(cardId);
                }
            });
        }

        @JavascriptInterface
        public void cardSend(int cardId) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Log.d(TAG, "cardSend: " + cardId);
                    showCardZSDialog(cardId);
                }
            });
        }

        /**
         * "updateSign" posts event 60019 and keeps the page open; "bindBank" posts the same event
         * and then closes; any other value, empty or null closes without an event.
         */
        @JavascriptInterface
        public void webBackApp(String updateCode) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (StringUtils.isNotEmpty(updateCode)) {
                        if (updateCode.equals("updateSign")) {
                            EventBus.getDefault().post(new EventMessage(60019));
                        } else if (updateCode.equals("bindBank")) {
                            EventBus.getDefault().post(new EventMessage(60019));
                            finish();
                        } else {
                            finish();
                        }
                    } else {
                        finish();
                    }
                }
            });
        }

        @JavascriptInterface
        public void skipEnterpriseMini() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    WxShareHelper.jumpToCustomer(WebPageActivity.this, "");
                }
            });

        }

        /**
         * The reward dialog is created once on first use and reused; the helper fills and shows it
         * for the given activity and business request.
         */
        @JavascriptInterface
        public void receiveAward(int activityId, String bizRequestNo, String bizType) {
            runOnUiThread(() -> {
                if (mActiveDialog == null) {
                    mActiveDialog = new ActivityRewardDialog(WebPageActivity.this);
                }
                WebPageRewardHelper.getActiveForWebPage(WebPageActivity.this, activityId, bizRequestNo, bizType, mActiveDialog);
            });
        }

        /**
         * Only id 1 triggers a reward request; any other id just creates the dialog without
         * showing anything.
         */
        @JavascriptInterface
        public void getReward(int id) {
            runOnUiThread(() -> {
                if (mActiveDialog == null) {
                    mActiveDialog = new ActivityRewardDialog(WebPageActivity.this);
                }
                if (id == 1) {
                    WebPageRewardHelper.getActiveForWebPage(WebPageActivity.this, 1, 2, mActiveDialog);
                }
            });
        }

        /**
         * Two-argument share: uses the fixed flag type "common-" and always applies the one-day
         * save limit, then asks the server for the share code whose reply drives
         * shareAndSaveBitmap.
         */
        @JavascriptInterface
        public void inviteMoon(int shareId, String picImage) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mShareId = shareId;
                    mPicImage = picImage;
                    isNeedSavePicByTime = true;
                    mRiseFlagType = "common-";
                    userPresenter.getShareCode();
                }
            });
        }

        /**
         * Same as the two-argument form except that the caller decides whether the one-day save
         * limit applies.
         */
        @JavascriptInterface
        public void inviteMoon(int shareId, String picImage, boolean isNeedSaveByTime) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mShareId = shareId;
                    mPicImage = picImage;
                    mRiseFlagType = "common-";
                    isNeedSavePicByTime = isNeedSaveByTime;
                    userPresenter.getShareCode();
                }
            });
        }

        /**
         * riseFlagAmount doubles as a mode switch: the value "miniShare" means no poster is saved
         * and riseFlag and riseFlagDate are reused as the share image and text.
         */
        @JavascriptInterface
        public void inviteMoon(int shareId, String picImage, String riseFlag, String riseFlagDate, String riseFlagAmount) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mShareId = shareId;
                    // In the miniShare case mRiseFlagType, mRiseFlagDate and mRiseFlagAmount keep
                    // whatever an earlier call left in them.
                    if (StringUtils.isNotEmpty(riseFlagAmount) && riseFlagAmount.equals("miniShare")) {
                        mPicImage = "";
                        mMiniShareImg = riseFlag;
                        mMiniShareContent = riseFlagDate;
                    } else {
                        // Otherwise the date and amount are printed on the saved poster and
                        // riseFlag becomes part of the save-limit key, so each activity id has its
                        // own one-day limit.
                        mPicImage = picImage;
                        //riseFlag代表活动id
                        mRiseFlagType = riseFlag;
                        mRiseFlagDate = riseFlagDate;
                        mRiseFlagAmount = riseFlagAmount;
                    }
                    isNeedSavePicByTime = true;
                    userPresenter.getShareCode();
                }
            });
        }

        /**
         * Takes a JSON ShareInfo; empty input or JSON that GsonUtils cannot turn into an object
         * ends the call with no share.
         */
        @JavascriptInterface
        public void sharePoster(String param) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (StringUtils.isEmpty(param)) {
                        return;
                    }
                    ShareInfo shareInfo = GsonUtils.fromJson(param, ShareInfo.class);
                    if (shareInfo == null) {
                        return;
                    }
                    // With onlyMini the poster image is cleared, so shareAndSaveBitmap skips
                    // saving and only shares.
                    mShareId = shareInfo.shareId;
                    //如果仅分享小程序
                    if (shareInfo.onlyMini) {
                        mPicImage = "";
                        mMiniShareImg = shareInfo.posterImg;
                        mMiniShareContent = shareInfo.shareContent;
                    } else {
                        mMiniShareContent = shareInfo.shareContent;
                        mMiniShareImg = shareInfo.posterImg;

                        mPicImage = shareInfo.picImage;
                        // posterImg serves both as the share image and as the save-limit key
                        // suffix, so a different poster resets the one-day limit.
                        mRiseFlagType = shareInfo.posterImg;
                        mRiseFlagDate = shareInfo.riseFlagDate;
                    }
                    // Unlike inviteMoon, the page chooses whether the save limit applies;
                    // mRiseFlagAmount is not touched here.
                    isNeedSavePicByTime = shareInfo.isNeedSaveByTime;
                    userPresenter.getShareCode();
                }
            });


        }

        /**
         * The type becomes the charge "source" sent with the order when it is non-zero; the
         * no-argument form uses 0 and so sends no source.
         */
        @JavascriptInterface
        public void openChargeToast(int type) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showChargeDialog(type, null);
                }
            });

        }

        /**
         * id is passed to the charge dialog as its goods-id filter; the other two overloads pass
         * null.
         */
        @JavascriptInterface
        public void openChargeToast(int type, String id) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showChargeDialog(type, id);
                }
            });
        }

        @JavascriptInterface
        public void openChargeToast() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showChargeDialog(0, null);
                }
            });
        }

        /**
         * Pushes the locally stored balance back into the page by calling its updateDiamond
         * function; the returned value is ignored.
         */
        @JavascriptInterface
        public void webGetDiamond() {
            runOnUiThread(() -> {
                int diamond = SpUtils.getInt(WebPageActivity.this, "diamond");
                if (webView != null) {
                    webView.evaluateJavascript("javascript:updateDiamond(" + diamond + ")", new ValueCallback<String>() {
                        @Override
                        public void onReceiveValue(String s) {

                        }
                    });
                }
            });
        }

        @JavascriptInterface
        public void skipExchange() {
            runOnUiThread(() -> ExchangeActivity.startActivity(WebPageActivity.this));
        }

        /**
         * Closes the screen; onDestroy then tears down the WebView and posts event 40008.
         */
        @JavascriptInterface
        public void closeFullWebview() {
            runOnUiThread(() -> finish());
        }

        //语音直播间跳转活动
        @JavascriptInterface
        public void jumpRoomAction() {
            // Looks up a recommended room through RoomJumpHelper with false and leaves this page
            // open.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    RoomJumpHelper.fetchRecommendRoom(WebPageActivity.this, false);
                }
            });
        }

        //语音直播间跳转活动
        @JavascriptInterface
        public void jumpRoomGift() {
            // Finishes first and then fetches a room with true; the helper still receives this
            // activity after finish() has been requested.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    finish();
                    RoomJumpHelper.fetchRecommendRoom(WebPageActivity.this, true);
                }
            });
        }

        @JavascriptInterface
        public void jumpRoomCnYearGift() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    finish();
                    RoomJumpHelper.fetchRecommendRoom(WebPageActivity.this, true);
                }
            });
        }

        //语音直播间跳转活动
        @JavascriptInterface
        public void jumpCnYearRoomAction() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    RoomJumpHelper.fetchRecommendRoom(WebPageActivity.this, false);
                }
            });
        }

        //语音直播间赠送牌
        @JavascriptInterface
        public void sendDragCard(String userJson, int cardId) {
            // The JSON is parsed on the bridge thread; invalid JSON gives null and the call ends
            // before anything is posted to the UI thread.
            UserBean2 userBean2 = GsonUtils.fromJson(userJson, UserBean2.class);
            if (userBean2 == null) {
                return;
            }
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ChatDataManager.INSTANCE.insertDragCardMessage(userBean2, cardId);
                }
            });
        }

        /**
         * path, type and inviteCode go unchanged into InviteShareDialog, which is shown as a
         * dialog fragment over the page.
         */
        @JavascriptInterface
        public void inviteFriends(String path, int type, String inviteCode) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    DialogUtils.showDialogFragment(WebPageActivity.this, InviteShareDialog.newInstance(path, type, inviteCode));
                }
            });
        }

        //税费邀请的二维码
        @JavascriptInterface
        public void inviteFriendsTax() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    DialogUtils.showDialogFragment(WebPageActivity.this, InviteQrDialog.newInstance());
                }
            });
        }

        /**
         * Opens the home screen without finishing this page.
         */
        @JavascriptInterface
        public void skipLive() {
            runOnUiThread(() -> HomeActivity.startActivity(WebPageActivity.this));
        }

    }

    /**
     * Turns JavaScript back on after onStop switched it off, so page timers and scripts resume
     * when the screen returns.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (webView != null) {
            webView.getSettings().setJavaScriptEnabled(true);
        }
    }

    /**
     * Scripts stop running while the screen is hidden; the page itself stays loaded.
     */
    @Override
    protected void onStop() {
        super.onStop();
        if (webView != null) {
            webView.getSettings().setJavaScriptEnabled(false);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, @NonNull KeyEvent event) {
        // 可以强制返回到目标
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            // Consumes the back key while history exists, so the activity closes only from the
            // first page.
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Teardown order: blank the page, clear cache and history, detach from layout_web, then
     * destroy, because a WebView should be removed from its parent before destroy; nulling the
     * field makes later bridge callbacks skip it.
     */
    @Override
    protected void onDestroy() {
        if (webView != null) {
            webView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            webView.clearCache(true);
            webView.clearHistory();
            ((ViewGroup) webView.getParent()).removeView(webView);
            webView.destroy();
            webView = null;
        }
        // Posted on every close, whatever way the page was left.
        EventBus.getDefault().post(new EventMessage(40008));
        super.onDestroy();

        // Runs after super.onDestroy; the presenter is detached and EventBus unregistered only
        // here, so events can still arrive until this point.
        userPresenter.detachView();
        EventBus.getDefault().unregister(this);
    }


    private ArrayList<ShareBean> shareList;

    /**
     * Card or goods id of the current card flow; after a paid result, ids above 6 are matched
     * against cardList to credit that card's diamonds.
     */
    private int mExtraID;
    /**
     * Room cards parsed from preferences by parseCard; stays empty, or holds the cards read before
     * the error, if the stored JSON is missing or malformed.
     */
    private ArrayList<RoomCard> cardList;

    /**
     * Recipient search dialog of the gift flow; success code 10003 and failed() update it only
     * while it is showing.
     */
    private UserSearchDialog typeCardZSDialog;

    //赠送房卡
    private RoomCardSendDialog typeCardSendDialog;

    //购买房卡/房卡赠送
    private RoomCardBuyDialog typeCardBuyDialog;

    /**
     * Charge dialog, created once and reused; showChargeDialog rebinds its data and listener on
     * each call.
     */
    private InfoPopupDialog userPreferInCJDialog;

    //用户自己的头像和昵称
    private String mAvatar;
    private String mNickName;
    private int mGender;

    /**
     * Reads the "key_room_card" JSON array and converts each element with Gson; any exception is
     * swallowed, so a missing key leaves an empty list rather than crashing initView.
     */
    private void parseCard() {
        try {
            cardList = new ArrayList<>();
            String cardString = SpUtils.getString(this, "key_room_card");
            JSONArray jsonArray = new JSONArray(cardString);
            Gson gson = new Gson();
            for (int i = 0; i < jsonArray.length(); i++) {
                RoomCard roomCard = gson.fromJson(jsonArray.get(i).toString(), RoomCard.class);
                cardList.add(roomCard);
            }
        } catch (Exception ex) {

        }
    }

    //--------------赠送房卡或礼物
    private void showCardBuyDialog(int goodsId) {
        // Marks the card flow before the dialog shows so a later paid result is treated as a card
        // purchase.
        payType = 1;
        if (typeCardBuyDialog == null) {
            typeCardBuyDialog = new RoomCardBuyDialog(WebPageActivity.this, R.style.UserPreferDialogStyle);
        }
        // Confirm type 0 turns the purchase into a gift by opening the search dialog; types 1 and
        // 2 create a WeChat or Alipay order; any other type does nothing.
        typeCardBuyDialog.setDataAndEventCancelable(goodsId, new RoomCardBuyDialog.OnClickEvent() {
            @Override
            public void onConfirm(int type, int cardId) {
                mExtraID = cardId;

                if (type == 0) {//赠送
                    showCardZSDialog(cardId);
                } else if (type == 1 || type == 2) { //购买 微信 或支付宝
                    Map<String, Object> map = new HashMap<>();
                    map.put("goodsId", cardId);
                    map.put("goodsType", "roomCard");
                    // isBuy true makes the paid result show the purchase toast and skip the gift
                    // chat message.
                    isBuy = true;
                    if (type == 1) {
                        userPresenter.createOrder(map);
                    } else {
                        userPresenter.createAliOrder(map);
                    }
                }
            }
        });
    }


    /**
     * Gift flow step one: the user picks a recipient in the search dialog, whose confirm leads to
     * showCardSendDialog with that user.
     */
    private void showCardZSDialog(int goodsId) {
        mExtraID = goodsId;
        payType = 1;
        if (typeCardZSDialog == null) {
            typeCardZSDialog = new UserSearchDialog(WebPageActivity.this, R.style.UserPreferDialogStyle);
        }
        typeCardZSDialog.setDataAndEvent(goodsId, new UserSearchDialog.OnClickEvent() {
            @Override
            public void onConfirm(int cardId, UserBean2 userBean2) {
                showCardSendDialog(cardId, userBean2);
            }
        });
    }


    /**
     * Gift flow step two: confirming with type 1 or 2 creates an order with receiveId set to the
     * chosen user; other types do nothing.
     */
    private void showCardSendDialog(int goodsId, UserBean2 userBean2) {
        mExtraID = goodsId;
        payType = 1;
        if (typeCardSendDialog == null) {
            typeCardSendDialog = new RoomCardSendDialog(WebPageActivity.this, R.style.UserPreferDialogStyle);
        }
        typeCardSendDialog.setDataAndEvent(goodsId, userBean2, new RoomCardSendDialog.OnClickEvent() {
            @Override
            public void onConfirm(int type, int cardId, UserBean2 userBean2) {
                if (type == 1 || type == 2) { //购买 微信 或支付宝
                    // Kept for after payment: sendMessage and the 60006 handler both read it to
                    // address the gift message.
                    receiveUser = userBean2;
                    Map<String, Object> map = new HashMap<>();
                    map.put("goodsId", cardId);
                    map.put("goodsType", "roomCard");
                    map.put("receiveId", userBean2.getUid());
                    // isBuy false makes the paid result show the gift toast and call sendMessage.
                    isBuy = false;
                    if (type == 1) {
                        userPresenter.createOrder(map);
                    } else {
                        userPresenter.createAliOrder(map);
                    }
                }
            }
        });
    }


    /**
     * Charge flow: goodsId is the page's source value and goodsIds filters the dialog; only a
     * ChargeGoods confirm creates an order.
     */
    private void showChargeDialog(int goodsId, String goodsIds) {
        payType = 2;
        if (userPreferInCJDialog == null) {
            userPreferInCJDialog = new InfoPopupDialog(this, R.style.UserPreferDialogStyle);
        }
        userPreferInCJDialog.setDataAndEvent("charge", goodsIds, new InfoPopupDialog.OnClickEvent() {
            @Override
            public void onConfirm(Object data) {
                if (data instanceof ChargeGoods) {
                    Log.d(TAG, "onConfirm:BZG== " + data.toString());
                    ChargeGoods chargeGoods = (ChargeGoods) data;
                    Map<String, Object> map = new HashMap<>();
                    // Remembered so a paid result can add this many diamonds to the stored balance
                    // without another request.
                    goodsCount = chargeGoods.getDiamond();
                    map.put("goodsId", chargeGoods.getId());
                    map.put("goodsType", "diamond");
                    if (goodsId != 0) {
                        map.put("source", goodsId);
                    }
                    // chargeType 0 creates a WeChat order, 1 an Alipay order; any other value
                    // creates no order.
                    int type = chargeGoods.getChargeType();
                    if (type == 0) { //微信充值
                        userPresenter.createOrder(map);
                    } else if (type == 1) { //支付宝充值
                        userPresenter.createAliOrder(map);
                    }
                }
            }
        });
    }


    /**
     * Presenter results by request code: profile data for the search dialog, WeChat and Alipay
     * orders to launch payment, the paid result that updates the balance, and the share-code
     * image.
     */
    @Override
    public void success(final int requestCode, Object obj) {
        switch (requestCode) {
            case 10003:
                if (obj instanceof UserInfo) {
                    UserInfo userInfo = (UserInfo) obj;
                    //更改用户信息 房卡-金币
                    if (typeCardZSDialog != null && typeCardZSDialog.isShowing()) {
                        typeCardZSDialog.setData(userInfo);
                    }
                }
                break;
            case 10061: //微信充值 拿到微信信息唤起微信
                // The WeChat order goes straight to pay(), which records orderId and sends the
                // request to the WeChat app.
                if (obj instanceof WxPayOrder) {
                    pay((WxPayOrder) obj);
                }
                break;
            case 10062: //充值 到账
                if (obj instanceof PayResultBean) {
                    // Clearing orderId stops a later 20004 event from asking about an order that
                    // is already settled.
                    orderId = null;
                    // Card flow: the balance changes only for card ids above 6 found in cardList.
                    // Example: stored 100, matching card worth 30 gives 130, unless mIsEnterPush
                    // is set.
                    if (payType == 1) {
                        if (isBuy) {
                            ToastUtil.show("购买成功");
                        } else {
                            ToastUtil.show("赠送成功");
                            // Only gifts send the chat notice; it needs receiveUser set by the
                            // send dialog.
                            sendMessage();
                        }
                        if (mExtraID > 6) {
                            for (RoomCard roomCard : cardList) {
                                if (roomCard.getId() == mExtraID) {
                                    int moneyNumber = SpUtils.getInt(this, "diamond");
                                    if (mIsEnterPush) {
                                        Log.e("TAG", "微信支付没有相加---" + moneyNumber);
                                    } else {
                                        SpUtils.saveInt(this, "diamond", moneyNumber + roomCard.getDiamond());
                                        Log.e("TAG", "微信支付是否相加---" + (moneyNumber + roomCard.getDiamond()));
                                    }
                                    break;
                                }
                            }
                        }
                    } else {
                        // Charge flow: adds goodsCount from the chosen ChargeGoods. Example:
                        // stored 100 and a 60-diamond pack saves 160, then the page is told 160.
                        // When mIsEnterPush is true the value is left unchanged.
                        int moneyNumber = SpUtils.getInt(this, "diamond");
                        if (mIsEnterPush) {
                            Log.e("TAG", "微信/支付宝支付没有相加---" + moneyNumber);
                        } else {
                            SpUtils.saveInt(this, "diamond", moneyNumber + goodsCount);
                            Log.e("TAG", "微信/支付宝支付是否相加---" + (moneyNumber + goodsCount));
                        }
                        ToastUtil.show("充值成功");
                    }
                    // Whatever branch ran, the page receives the current stored balance through
                    // updateDiamond.
                    if (webView != null) {
                        int diamond = SpUtils.getInt(this, "diamond");
                        webView.evaluateJavascript("javascript:updateDiamond(" + diamond + ")", new ValueCallback<String>() {
                            @Override
                            public void onReceiveValue(String s) {

                            }
                        });
                    }
                }
                break;
            case 10063:
                if (obj instanceof AliPayOrder) {
                    AliPayOrder aliPayOrder = (AliPayOrder) obj;
                    // orderId is set before payment starts, so the 9000 result in mHandler and the
                    // 20004 event can both query this order.
                    orderId = aliPayOrder.getOrderId();
                    // Depending on the order's charge type, payment either hands orderInfo to an
                    // external app via PayUtils or runs the Alipay SDK in-process.
                    if (PayUtils.isAdaPay(aliPayOrder.getChargeAlipayType())) {
                        PayUtils.startToApp(this, aliPayOrder.getOrderInfo());
                    } else {
                        aliPay(aliPayOrder);
                    }
                }
                break;
            case 20012: //请求shareCode
                if (obj instanceof ResponseBody) {
                    ResponseBody body = (ResponseBody) obj;
                    try {
                        // The body text is Base64; the decoded bytes are the share-code image
                        // later loaded by Glide into the poster. A read or decode error is only
                        // printed and no share starts.
                        byte[] decodeBytes = Base64.decode(body.string(), Base64.DEFAULT);
                        mShareSource = decodeBytes;
                        shareAndSaveBitmap();
                    } catch (Exception exception) {
                        exception.printStackTrace();
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Shows the error, and resets a visible search dialog with null so it can leave its waiting
     * state.
     */
    @Override
    public void failed(String msg) {
        ToastUtil.show(msg);
        if (typeCardZSDialog != null && typeCardZSDialog.isShowing()) {
            typeCardZSDialog.setData(null);
        }
    }


    /**
     * Diamond count of the last charge pack chosen; read only by the charge branch of the paid
     * result.
     */
    private int goodsCount;

    /**
     * Creates and registers the WeChat API object on each payment, just before the request is
     * sent.
     */
    private void regToWx() {
        api = WXAPIFactory.createWXAPI(WebPageActivity.this, "WX_APP_ID_PLACEHOLDER");
        api.registerApp("WX_APP_ID_PLACEHOLDER");
    }

    private boolean isBuy;

    private void pay(WxPayOrder wxPayOrder) {
        regToWx();
        // Recorded before sending so the later 20004 event can query the server about this order.
        orderId = wxPayOrder.getOrderId();
        // Every PayReq field is copied from the server-built order, including its signature;
        // nothing is signed on the device.
        PayReq request = new PayReq();
        request.appId = wxPayOrder.getAppid();
        request.partnerId = wxPayOrder.getPartnerid();
        request.prepayId = wxPayOrder.getPrepayid();
        request.packageValue = wxPayOrder.getPackagevalue();
        request.nonceStr = wxPayOrder.getNoncestr();
        request.timeStamp = wxPayOrder.getTimestamp();
        request.sign = wxPayOrder.getPaySign();
        api.sendReq(request);
    }

    /**
     * The SDK's payV2 call blocks until the payment screen ends, so it runs on a new thread and
     * its result map is posted to mHandler on the main thread.
     */
    private void aliPay(AliPayOrder aliPayOrder) {
        final String orderInfo = aliPayOrder.getOrderInfo();

        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(WebPageActivity.this);
                Map<String, String> result = alipay.payV2(orderInfo, true);
                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                // The handler is a field created with the activity; the check only skips posting
                // if it is null.
                if (mHandler != null) {
                    mHandler.sendMessage(msg);
                }
            }
        };
        // 必须异步调用
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }


    /**
     * Sends the gift notice to the receiver through the socket client's private-message route. Any
     * exception, including a null receiveUser, is swallowed and nothing is sent.
     */
    private void sendMessage() {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("content", "【开播卡赠送消息】");
            jsonObject.put("receiverId", receiveUser.getUid());
            jsonObject.put("type", "sendCardNormal");
            Log.d("IZ", "sendMessage: " + jsonObject.toString());
            // The callback does not touch views; it posts the outcome on EventBus, whose
            // main-thread subscriber inserts the chat message.
            TorvalorApplication.getClient().request("hall.hallHandler.sendPrivate", jsonObject.toString(), new PomeloCallback() {
                @Override
                public void onData(PomeloPacket.Message message) {
                    BaseResponse baseResponse = new Gson().fromJson(message.getBodyJson().toString(), BaseResponse.class);
                    // Code 200 posts 60006 carrying the server time, which onEvent uses to insert
                    // the sent-card message; any other code posts 15002 with the parsed error
                    // text.
                    if (baseResponse.getCode() == 200) {
                        //赠送成功
                        EventBus.getDefault().post(new EventMessage(60006, baseResponse.getTime()));
                    } else {
                        //赠送失败
                        EventBus.getDefault().post(new EventMessage(15002, ErrorParser.parseError(baseResponse.getError())));
                    }
                }
            });
        } catch (Exception e) {

        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventMessage message) {
        switch (message.getType()) {
            case 60004:  //重新获取用户信息
                // The event content is passed as the lookup argument; the reply comes back through
                // success() with code 10003.
                userPresenter.getMainPage(message.getContent(), 10003);
                break;
            case 60006: //赠送开播卡消息发送成功
                // Inserts the gift message locally with the server time, using the receiveUser
                // kept from the send dialog.
                ChatDataManager.INSTANCE.insertSendCardMessage(receiveUser, message.getTime(), -1);
                break;
            case 20004: //h5充值 通过主动查询是否支付成功
                if (StringUtils.isNotEmpty(orderId)) {
                    userPresenter.getPayedResult(orderId);
                }
                break;
            // 20076 and 20077 set and clear mIsEnterPush, which decides whether a paid result adds
            // to the stored diamond balance.
            case 20076:
                mIsEnterPush = true;
                break;
            case 20077:
                mIsEnterPush = false;
                break;
            default:
                break;
        }
    }


    private byte[] mShareSource;
    /**
     * Bound to the main looper so the Alipay result from the payment thread is handled where the
     * presenter and toasts can run.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    @SuppressWarnings("unchecked")
                    AliPayResult payResult = new AliPayResult((Map<String, String>) msg.obj);
                    /**
                     *     对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
                     */
                    String resultInfo = payResult.getResult();// 同步返回需要验证的信息
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // A 9000 status only starts a server check of the order; the balance
                        // changes when that check returns a PayResultBean to success().
                        if (StringUtils.isNotEmpty(orderId)) {
                            userPresenter.getAliPayedResult(orderId);
                        }
                        // 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
                    } else {
                        // 该笔订单真实的支付结果，需要依赖服务端的异步通知。
                        ToastUtil.show("取消支付");
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };


    /**
     * Reward dialog shared by receiveAward and getReward, created lazily on first use.
     */
    private ActivityRewardDialog mActiveDialog;
    /**
     * Share id from the page; 0 means none was given and shareToMiniWX falls back to the share
     * bean's unique number.
     */
    private int mShareId;
    /**
     * When true, saveBitmap allows at most one save per day for each user and flag-type key.
     */
    private boolean isNeedSavePicByTime;
    /**
     * Name of the poster background appended to AppConfig.CND_BG; empty means no poster is saved
     * and only the share runs.
     */
    private String mPicImage;
    //领取奖励弹窗
    private AwardReceiveDialog mReceiverAwardDialog;

    /**
     * Saves the poster when one is set, asking for storage permission with request code 314 if
     * needed, and starts the share right away without waiting for the permission answer.
     */
    public void shareAndSaveBitmap() {
        if (StringUtils.isNotEmpty(mPicImage)) {
            LogUtil.e(TAG, "shareAndSaveBitmap");
            if (PermissionUtils.hasPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                saveBitmap();
            } else {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 314);
            }
        }
        shareToMiniWX();
    }


    /**
     * The five share fields are set by the bridge before getShareCode and read once its reply
     * arrives; a field left over from an earlier call is reused if a later call does not set it.
     */
    private String mRiseFlagAmount;
    private String mRiseFlagDate;
    private String mRiseFlagType;
    private String mMiniShareImg;
    private String mMiniShareContent;

    /**
     * Renders a poster layout with date, amount, QR image and background into a bitmap and saves
     * it to the gallery. The save limit is checked and recorded before any drawing starts.
     */
    private void saveBitmap() {
        String uid = SpUtils.getString(this, "userId");
        if (isNeedSavePicByTime) {
            // Key is the prefix plus user id plus flag type. Example: last save at 09:00, new
            // request at 15:00 the same day is 6 hours, less than 24, so it returns.
            long lastDuration = SpUtils.getLong(this, "KEY_QQS_SAVE_SHARE_WEB_VIEW_PIC_" + uid + mRiseFlagType);
            long currentTime = System.currentTimeMillis();
            if (currentTime - lastDuration < SAVE_DURATION_TIME) {
                return;
            }
            // The timestamp is written before the image is drawn, so a failed render still counts
            // toward the one-day limit.
            SpUtils.saveLong(this, "KEY_QQS_SAVE_SHARE_WEB_VIEW_PIC_" + uid + mRiseFlagType, currentTime);
        }

        // The view is inflated without a parent and never attached; it is drawn directly by
        // CommonHelper.createBitmap.
        LayoutInflater inflater = LayoutInflater.from(this);
        View view = inflater.inflate(R.layout.layout_j9zu7y, null, false);
        TextView txtTime = view.findViewById(R.id.tv_screenLayoutActive_time);
        if (StringUtils.isNotEmpty(mRiseFlagDate)) {
            txtTime.setText(mRiseFlagDate);
        }
        TextView txtNum = view.findViewById(R.id.tv_screenLayoutActive_num);
        if (StringUtils.isNotEmpty(mRiseFlagAmount)) {
            txtNum.setText(mRiseFlagAmount);
        }
        ImageView imgCode = view.findViewById(R.id.iv_screenLayoutActive_qrCode);
        // mShareSource holds the decoded share-code bytes; when it is null the QR image keeps its
        // layout default.
        if (mShareSource != null) {
            Glide.with(this).load(mShareSource).circleCrop().into(imgCode);
        }
        ImageView imgHead = view.findViewById(R.id.iv_screenLayoutActive_avatar);
        ImageUtils.showCircleImage(this, imgHead, mAvatar, mGender);
        // The avatar is loaded but hidden, so it keeps its space in the layout without appearing
        // in the saved image.
        imgHead.setVisibility(View.INVISIBLE);
        ImageView ivShareBg = view.findViewById(R.id.iv_screenLayoutActive_bigImage);
        // Drawing waits for the background image; if it never loads, no poster is saved even
        // though the day has already been recorded.
        Glide.with(this).load(AppConfig.CND_BG + mPicImage).into(new SimpleTarget<Drawable>() {
            @Override
            public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                ivShareBg.setImageDrawable(resource);
                // Waits 200 ms on the main thread after the background is set before drawing the
                // view into a bitmap.
                Observable.timer(200, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        int height;

                        // Fixed poster size of 327 by 494 dp, converted with StringUtils.Dp2Px, is
                        // passed to createBitmap as the bitmap size.
                        int width = StringUtils.Dp2Px(WebPageActivity.this, 327);
                        height = StringUtils.Dp2Px(WebPageActivity.this, 494);

                        // Saved under the name prefix plus user id, so each user has one gallery
                        // file name for these posters.
                        Bitmap bitmap = CommonHelper.createBitmap(view, width, height);
                        //保存到手机相册中
                        ImageFileUtils.updateAndSaveSystemImage(WebPageActivity.this, bitmap, "qqs_screenshot_share_active_" + uid);
                    }
                });
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The permission answer can arrive after the screen is gone; the check prevents drawing
        // for a destroyed activity.
        if (isDestroyed()) return;
        switch (requestCode) {
            // Code 314 matches the request in shareAndSaveBitmap; when granted, the poster is
            // saved if mPicImage is still set, otherwise the user is told to enable storage in
            // settings.
            case 314:
                if (PermissionUtils.hasPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    if (StringUtils.isNotEmpty(mPicImage)) {
                        saveBitmap();
                    }
                } else {
                    ToastUtil.show("请前往设置中打开文件存储权限");
                }
                break;
            default:
                break;
        }
    }

    /**
     * Builds a share from the page's image and text when either is set, else from WxShareHelper's
     * default bean, and sends it through the WxShare builder.
     */
    public void shareToMiniWX() {
        ShareBean shareBean;
        //如果分享 都是空的话，则使用默认的分享
        if (StringUtils.isNotEmpty(mMiniShareImg) || StringUtils.isNotEmpty(mMiniShareContent)) {
            // Either field may be empty here; a bean with content but no image still uses it.
            shareBean = new ShareBean();
            shareBean.setContent(mMiniShareContent);
            shareBean.setImg(mMiniShareImg);
        } else {
            shareBean = WxShareHelper.getShareBeanData(1);
        }
        String wxShareImagePath = shareBean.getImg();
        // Relative image names are prefixed with AppConfig.CND_SHARE; values StringUtils.isHttp
        // accepts are used as they are.
        if (!StringUtils.isHttp(wxShareImagePath)) {
            wxShareImagePath = AppConfig.CND_SHARE + shareBean.getImg();
        }
        WxShare.WxBuilder wxBuilder = new WxShare.WxBuilder()
                .setShareTag("").setUserPresenter(userPresenter)
                //设置分享的内容
                .setWxContent(shareBean.getContent())
                //设置分享的图片
                .setWxShareImagePath(wxShareImagePath);

        String inviteCode = UserPrefs.getInviteCode();

        // Example: mShareId 0 with a bean unique number of 12 gives "&shareId=12"; mShareId 5
        // gives "&shareId=5".
        String sharePath = "&shareId=" + (mShareId == 0 ? shareBean.getUniqueNumber() : mShareId);
        // The event bean carries fixed event ids and labels, the user's invite code and the
        // shareId fragment; build() then sends it as a web share.
        wxBuilder.setShareEventBean(new ShareEventBean("3000000000000", "全屏活动", "全屏活动分享", "&shareSource=3000000000001_", "", inviteCode, sharePath))
                .setShare(shareBean).build().shareToWxWeb();
    }


}
