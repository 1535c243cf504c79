/*
 * Hosts an HTML5 page in a rounded WebView, shown either as a half-screen panel under a tappable
 * top strip or full screen, and connects that page to native features. parseIntent reads the path
 * and display options, then initView builds the WebView, appends session and device query
 * parameters to the path and registers JSInterface under the name "android". Page calls are posted
 * to the UI thread, where they open top-up and room-card dialogs, start sharing or close the
 * screen. Orders go through UserPresenter, whose replies arrive in success by numeric tag, and a
 * payment result updates the stored diamond count and pushes it back into the page through
 * updateDiamond. Fields such as payType, isBuy, mExtraID, goodsCount, orderId and the share fields
 * are written by one step and read by a later callback, so they must be set before the matching
 * request is sent.
 */
package cn.torvalor;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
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
import cl.base.ShareEventBean;
import cl.zj.pomelo.PomeloCallback;
import cl.zj.pomelo.PomeloPacket;
import cl.app.utils.GsonUtils;
import cl.app.utils.SpUtils;
import cl.app.utils.DrawableBuilder;
import cl.app.utils.ToastUtil;
import cl.app.utils.PayUtils;
import cl.app.utils.ImageFileUtils;
import cl.app.utils.PermissionUtils;
import cl.app.utils.AliPayResult;
import cl.app.utils.StringUtils;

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
import cn.torvalor.views.RoundedWebView;
import cn.torvalor.views.RoomCardSendDialog;
import cn.torvalor.views.ActivityRewardDialog;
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
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The suppressions cover turning on JavaScript in the WebView and exposing JSInterface to page
 * script.
 */
@SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
public class H5WebActivity extends BaseActivity2 implements RequestCodes, MultiOpenChecker {
    private static final String TAG = "IZ";
    // Read from the intent in parseIntent; initView replaces an empty value with an empty string
    // before building the URL, and its host decides which links stay inside this WebView.
    private String path;//访问路径
    private RoundedWebView webView;
    private View layout_progress;
    private ArrayList<ShareBean> shareList;
    private String mTraceEnterType;
    private String mAvatar;
    private String mNickName;
    private int mGender;
    // Share id handed over by the page; 0 makes shareToMiniWX use the unique number of the default
    // share data instead.
    private int mShareId;
    // Poster background path, appended to AppConfig.CND_BG when loaded; a non-empty value is what
    // makes shareAndSaveBitmap save a poster at all.
    private String mPicImage;
    private FrameLayout layout_web;
    //是否限制一天内只保存一次分享图片
    private boolean isNeedSavePicByTime = true;
    // Becomes part of the preference key that limits poster saving to once per day, so each flag
    // type has its own daily limit.
    private String mRiseFlagType;
    private String mRiseFlagAmount;
    private String mRiseFlagDate;
    // Mini-program share image; when this or mMiniShareContent is non-empty, shareToMiniWX builds
    // its own ShareBean instead of the default one.
    private String mMiniShareImg;
    //类型 1.房卡 2.充值
    private int payType = 0;
    private IWXAPI api;//微信
    // Set when an order is created and cleared when its result arrives; the Alipay handler and
    // event 20004 only query the server while it is non-empty.
    private String orderId;//订单
    // Room-card id of the current order; after payment it is matched against cardList to find how
    // many diamonds to credit.
    private int mExtraID;
    // Diamond count of the chosen top-up goods, added to the stored diamond count when the top-up
    // succeeds.
    private int goodsCount;
    //分享用的小程序码图片数据
    private byte[] mShareSource;
    //是否购买房卡
    private boolean isBuy;
    //接收用户
    private UserBean2 receiveUser;
    //房卡列表
    private ArrayList<RoomCard> cardList;
    private RoomCardBuyDialog typeCardBuyDialog;
    private UserSearchDialog typeCardZSDialog;
    private RoomCardSendDialog typeCardSendDialog;
    private InfoPopupDialog userPreferInCJDialog;
    private UserPresenter userPresenter;
    private String mMiniShareContent;
    //是否是入场信息推送,是true 不相加 否则相加
    private boolean mIsEnterPush = false;
    private ActivityRewardDialog mActiveDialog;
    private AwardReceiveDialog mReceiverAwardDialog;

    // what value of the Message that carries an Alipay result to mHandler.
    private static final int SDK_PAY_FLAG = 1;
    // 24 × 60 × 60 × 1000 = 86,400,000 ms.
    private static final long SAVE_DURATION_TIME = 24 * 60 * 60 * 1000;//1天
    // 0 gives a 100dp top strip; any other value sizes the strip so that 513dp of window height
    // remains for the page.
    private int mJumpType = 0;//webview跳转类型 0默认 其他为中部
    // Set from the intent and, if still false, from a fullScreen=y URL parameter; hides the top
    // strip and both buttons and makes the WebView transparent.
    private boolean fullScreen = false;//是否全屏

    private String activityType;//活动类型

    @Override
    public boolean isSupportMultiOpen(String url) {
        if (StringUtils.isNotEmpty(url) && StringUtils.isNotEmpty(path)) {
            if (url.contains(path) || path.contains(url)) {
                return !TextUtils.equals(UrlParamUtils.parseUrlParams(url, "supportMultiOpen"), "n");
            }
        }
        return true;
    }

    // Passes no traceEnterType, so String.format writes "traceEnterType=null" into the page URL.
    public static void startActivity(Activity context, String path) {
        Intent intent = new Intent(context, H5WebActivity.class);
        intent.putExtra("path", path);
        context.startActivity(intent);
        context.overridePendingTransition(R.anim.activity_open, 0);
    }

    public static void startActivity(Context context, String path, String traceEnterType) {
        startActivity(context, path, traceEnterType, false);
    }

    // The fullScreen extra can only turn full-screen mode on; initView may still turn it on from
    // the URL when this is false.
    public static void startActivity(Context context, String path, String traceEnterType, boolean fullScreen) {
        Intent intent = new Intent(context, H5WebActivity.class);
        intent.putExtra("path", path);
        intent.putExtra("traceEnterType", traceEnterType);
        intent.putExtra("fullScreen", fullScreen);
        context.startActivity(intent);
        if (context instanceof Activity) {
            ((Activity) context).overridePendingTransition(R.anim.activity_open, 0);
        }
    }

    // Opens full screen unconditionally and also passes activityType.
    public static void startActivity(Context context, String path, String traceEnterType, String activityType) {
        Intent intent = new Intent(context, H5WebActivity.class);
        intent.putExtra("path", path);
        intent.putExtra("traceEnterType", traceEnterType);
        intent.putExtra("fullScreen", true);//fullScreen
        intent.putExtra("activityType", activityType);

        context.startActivity(intent);
        if (context instanceof Activity) {
            ((Activity) context).overridePendingTransition(R.anim.activity_open, 0);
        }
    }

    // jumpType picks the height of the top strip in initView.
    public static void startActivity(Context context, String path, String traceEnterType, int jumpType) {
        Intent intent = new Intent(context, H5WebActivity.class);
        intent.putExtra("path", path);
        intent.putExtra("traceEnterType", traceEnterType);
        intent.putExtra("jumpType", jumpType);
        context.startActivity(intent);
        if (context instanceof Activity) {
            ((Activity) context).overridePendingTransition(R.anim.activity_open, 0);
        }
    }

    @Override
    protected void setFitsSystemWindows(boolean fitsSystemWindows) {
        super.setFitsSystemWindows(false);
    }

    @SuppressLint("CutPasteId")
    @Override
    public void initView() {
        //H5内键盘弹起时布局上移
        ImmersionBar.with(this)
                .keyboardEnable(true)
                .init();
        // Loads cardList before any card dialog can be opened, because payment results look up
        // card ids in it.
        parseCard();
        userPresenter = new UserPresenter();
        userPresenter.attachView(this);
        // Registered for the life of the screen; onDestroy unregisters it.
        EventBus.getDefault().register(this);


        // The intent value takes priority: the URL parameter can switch full screen on but never
        // off.
        String isFullScreen = UrlParamUtils.parseUrlParams(path, "fullScreen");
        if (!fullScreen) {
            fullScreen = TextUtils.equals(isFullScreen, "y");
        }

        //顶部view和关闭按钮
        View view_topWeb = findViewById(R.id.view_topWeb);
        view_topWeb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Heights in pixels: if Dp2Px gives 1539 for 513dp and the window is 2000 px tall, topMid
        // is 461 px and the page gets the rest.
        int webViewH = StringUtils.Dp2Px(this, 513);
        int topH = StringUtils.Dp2Px(this, 100);
        int windowH = DeviceUtils.getWindowHeight(this);
        int topMid = windowH - webViewH;
        if (mJumpType == 0) {
            view_topWeb.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, topH));
        } else {
            view_topWeb.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, topMid));
        }

        RelativeLayout rlBackLeft = findViewById(R.id.rl_back_left);
        RelativeLayout rlCloseRight = findViewById(R.id.rl_close_right);
        // Both buttons get a white background rounded on the top-left and bottom-right corners.
        rlBackLeft.setBackground(DrawableBuilder.backGroundColor(Color.WHITE)
                .setLeftTopDp(StringUtils.Dp2Px(this, 12))
                .setRightBottomDp(StringUtils.Dp2Px(this, 12))
                .build());
        rlCloseRight.setBackground(DrawableBuilder.backGroundColor(Color.WHITE)
                .setLeftTopDp(StringUtils.Dp2Px(this, 12))
                .setRightBottomDp(StringUtils.Dp2Px(this, 12))
                .build());

        // Back steps through the page's own history first and closes the screen only when there is
        // nothing to go back to.
        rlBackLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (webView != null && webView.canGoBack()) {
                    webView.goBack();
                } else {
                    finish();
                }
            }
        });
        rlCloseRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        layout_web = findViewById(R.id.layout_web);
        // Created from the application context and added to layout_web in code, so onDestroy can
        // detach it from its parent and destroy it.
        webView = new RoundedWebView(getApplicationContext());
        layout_progress = findViewById(R.id.layout_progress);

        // A transparent WebView lets whatever is behind the panel show through the page in
        // full-screen mode.
        if(fullScreen){
            webView.setBackgroundColor(0);
            if(webView.getBackground()!=null){
                webView.getBackground().setAlpha(0);
            }
            rlBackLeft.setVisibility(View.GONE);
            view_topWeb.setVisibility(View.GONE);
            rlCloseRight.setVisibility(View.GONE);
        }else {
            rlBackLeft.setVisibility(View.VISIBLE);
            view_topWeb.setVisibility(View.VISIBLE);
            rlCloseRight.setVisibility(View.VISIBLE);
        }

        FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        webView.setLayoutParams(flp);
        // The first two corner radii are 12dp and the last two are 0.
        webView.setRoundRadius(StringUtils.Dp2Px(this, 12), StringUtils.Dp2Px(this, 12), 0, 0);

        layout_web.addView(webView);
        //WebSettings
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setSupportZoom(false);
        settings.setTextZoom(100);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);//缓存模式
        settings.setAllowFileAccess(true);
        settings.setLoadsImagesAutomatically(true);
        settings.setDefaultTextEncodingName("utf-8");
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        settings.setDomStorageEnabled(true);
        // Allows a page loaded over https to load some http resources.
        settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);//https和http混合
        //WebViewClient
        webView.setWebViewClient(new WebViewClient() {
            // Links on the host of the page this screen was opened with stay in this WebView; any other link
            // is handed to another app through ACTION_VIEW.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Log.d(TAG, "shouldOverrideUrlLoading: " + url);
                Uri uri = Uri.parse(url);
                // Hosts are compared case-insensitively; a URL with no host falls through to the
                // external-app branch, and both branches return true, so the WebView never handles
                // navigation on its own.
                if (uri.getHost() != null && uri.getHost().equalsIgnoreCase(Uri.parse(path).getHost())) {
                    view.loadUrl(url);
                    return true;
                }
                // A URL that no installed app can open is only logged and the page stays where it
                // is.
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, uri));
                } catch (ActivityNotFoundException e) {
                    Log.w(TAG, "no activity for url: " + url);
                }
                return true;
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                handler.cancel(); // 证书校验失败时取消加载
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Runs for every finished page, so the progress overlay stays hidden after the
                // first load.
                layout_progress.setVisibility(View.GONE);
            }
        });
        //WebChromeClient
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                //能后退时显示返回按钮，否则显示关闭按钮
                if (webView.canGoBack()) {
                    // In full-screen mode the back button never appears and the close button stays
                    // hidden, so the page must close itself through closeFullWebview or
                    // webBackApp.
                    if (!fullScreen)
                        rlBackLeft.setVisibility(View.VISIBLE);
                    rlCloseRight.setVisibility(View.GONE);
                } else {
                    rlBackLeft.setVisibility(View.GONE);

                    if (!fullScreen)
                        rlCloseRight.setVisibility(View.VISIBLE);
                }
                Log.d(TAG, "onReceivedTitle: " + title);
            }
        });

        // Read once for the initial URL; later changes reach the page only through updateDiamond.
        int userDiamond = SpUtils.getInt(this, "diamond");
        if (StringUtils.isEmpty(path)) {
            path = "";
        }
        String url = String.format("%s%stoken=%s&%s&device=android&matchmaker=%s&version=%s&uid=%s&avatar=%s&traceEnterType=%s&diamond=%s",
                path, path.contains("?") ? "&" : "?", TorvalorApplication.getInstance().getToken(), AppConfig.H5_ENV, SpUtils.getInt(this, "userRole"), DeviceUtils.getAppVersionName(this)
                , SpUtils.getString(this, "userId"), SpUtils.getString(this, "avatar"), mTraceEnterType, userDiamond+"");
        Log.d(TAG, "initView: path==" + path);
        Map<String, String> map = new HashMap<>(2);
        // channel, version and imei are merged into the URL by UrlParamUtils.zipParams before
        // loading.
        map.put("channel", DeviceUtils.getChannel(this));
        map.put("version", DeviceUtils.getAppVersionName(this));
        map.put("imei", DeviceUtils.getIMEI(this));
        loadUrl(UrlParamUtils.zipParams(url, map));
        // Page script reaches the methods below as window.android.<name>.
        webView.addJavascriptInterface(new JSInterface(), "android");
    }

    // WebView calls @JavascriptInterface methods on a background thread, so each method posts its
    // UI work with runOnUiThread; overloads are matched by the number of arguments the page
    // passes.
    private final class JSInterface {
        @JavascriptInterface
        public void cardBuy(final int itemType) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Log.d(TAG, "cardBuy: " + itemType);
                    showCardBuyDialog(itemType);
                }
            });
        }

        @JavascriptInterface
        public void goToAddress() {
            runOnUiThread(() -> {
                CommonHelper.toHtmlUrl(H5WebActivity.this, "address");
            });
        }

        @JavascriptInterface
        public void cardSend(final int itemType) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Log.d(TAG, "cardSend: " + itemType);
                    showCardZSDialog(itemType);
                }
            });
        }

        @JavascriptInterface
        public void webBackApp(final String toggle) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (StringUtils.isNotEmpty(toggle)) {
                        if (toggle.equals("updateSign")) {
                            //刷新签约
                            EventBus.getDefault().post(new EventMessage(60019));
                        } else if (toggle.equals("bindBank")) {
                            //刷新签约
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
                    WxShareHelper.jumpToCustomer(H5WebActivity.this, "");
                }
            });
        }

        @JavascriptInterface
        public void receiveAward(int activeId, String image, String text) {
            runOnUiThread(() -> {
                if (mActiveDialog == null) {
                    mActiveDialog = new ActivityRewardDialog(H5WebActivity.this);
                }
                WebPageRewardHelper.getActiveForWebPage(H5WebActivity.this, activeId, image, text, mActiveDialog);
            });
        }

        @JavascriptInterface
        public void getReward(int activeId) {
            runOnUiThread(() -> {
                if (mActiveDialog == null) {
                    mActiveDialog = new ActivityRewardDialog(H5WebActivity.this);
                }
                if (activeId == 1) {
                    WebPageRewardHelper.getActiveForWebPage(H5WebActivity.this, 1, 2, mActiveDialog);
                }
            });
        }

        @JavascriptInterface
        public void inviteMoon(int shareId, String picImage) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mShareId = shareId;
                    mPicImage = picImage;
                    // The "common-" flag type shares one daily poster limit across every call of
                    // this overload.
                    mRiseFlagType = "common-";
                    isNeedSavePicByTime = true;
                    userPresenter.getShareCode();
                }
            });
        }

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

        @JavascriptInterface
        public void inviteMoon(int shareId, String picImage, String riseFlag, String riseFlagDate, String riseFlagAmount) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mShareId = shareId;
                    mPicImage = picImage;
                    if (StringUtils.isNotEmpty(riseFlagAmount) && riseFlagAmount.equals("miniShare")) {
                        mMiniShareImg = riseFlag;
                        mMiniShareContent = riseFlagDate;
                    } else {
                        mMiniShareImg = "";
                        mMiniShareContent = "";
                        mRiseFlagType = riseFlag;
                        mRiseFlagDate = riseFlagDate;
                        mRiseFlagAmount = riseFlagAmount;
                    }
                    isNeedSavePicByTime = true;
                    userPresenter.getShareCode();
                }
            });
        }

        @JavascriptInterface
        public void sharePoster(final String toggle) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (StringUtils.isEmpty(toggle)) return;
                    ShareInfo shareInfo = GsonUtils.fromJson(toggle, ShareInfo.class);
                    if (shareInfo == null) return;
                    mShareId = shareInfo.shareId;
                    if (shareInfo.onlyMini) {
                        mPicImage = "";
                        mMiniShareImg = shareInfo.posterImg;
                        mMiniShareContent = shareInfo.shareContent;
                    } else {
                        mMiniShareContent = shareInfo.shareContent;
                        mMiniShareImg = shareInfo.posterImg;
                        mPicImage = shareInfo.picImage;
                        // The poster image doubles as the flag type, so the daily save limit is
                        // tracked per poster.
                        mRiseFlagType = shareInfo.posterImg;
                        mRiseFlagDate = shareInfo.riseFlagDate;
                    }
                    isNeedSavePicByTime = shareInfo.isNeedSaveByTime;
                    userPresenter.getShareCode();
                }
            });
        }

        @JavascriptInterface
        public void openChargeToast(int dialogType) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showChargeDialog(dialogType, null);
                }
            });
        }

        @JavascriptInterface
        public void openChargeToast(int dialogType, String chargeType) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showChargeDialog(dialogType, chargeType);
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

        @JavascriptInterface
        public void webGetDiamond() {
            runOnUiThread(() -> {
                if (webView == null) return;
                int userDiamond = SpUtils.getInt(H5WebActivity.this, "diamond");
                webView.evaluateJavascript("javascript:updateDiamond(" + userDiamond + ")", new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String value) {
                    }
                });
            });
        }

        @JavascriptInterface
        public void skipExchange() {
            runOnUiThread(() -> {
                ExchangeActivity.startActivity(H5WebActivity.this);
            });
        }

        @JavascriptInterface
        public void closeFullWebview() {
            runOnUiThread(() -> {
                finish();
            });
        }

        @JavascriptInterface
        public void jumpRoomAction() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    RoomJumpHelper.fetchRecommendRoom(H5WebActivity.this, false);
                }
            });
        }

        @JavascriptInterface
        public void sendGiftFromH5(String content) {
            runOnUiThread(() -> {
                EventBus.getDefault().post(new EventMessage(EventMessage.EVENT_SEND_GIFT_FROM_H5, content));
                finish();
            });
        }

        @JavascriptInterface
        public void jumpRoomGift() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // finish only schedules the close, so the activity can still be passed as the
                    // context for the room lookup.
                    finish();
                    RoomJumpHelper.fetchRecommendRoom(H5WebActivity.this, true);
                }
            });
        }

        @JavascriptInterface
        public void jumpRoomCnYearGift() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    finish();
                    EventBus.getDefault().post(new EventMessage(EventMessage.EVENT_CNYEAR_SEND_GIFT_FROM_H5));
                }
            });
        }

        @JavascriptInterface
        public void jumpCnYearRoomAction() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    finish();
                }
            });
        }

        @JavascriptInterface
        public void sendDragCard(String userJson, int type) {
            UserBean2 userBean = GsonUtils.fromJson(userJson, UserBean2.class);
            if (userBean == null) return;
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ChatDataManager.INSTANCE.insertDragCardMessage(userBean, type);
                }
            });
        }

        @JavascriptInterface
        public void inviteFriends(String path, int type, String inviteCode) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    DialogUtils.showNormalFragment(H5WebActivity.this, InviteShareDialog.newInstance(path, type, inviteCode));
                }
            });
        }

        @JavascriptInterface
        public void inviteFriendsTax() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    DialogUtils.showDialogFragment(H5WebActivity.this, InviteQrDialog.newInstance());
                }
            });
        }

        @JavascriptInterface
        public void skipLive() {
            runOnUiThread(() -> {
                HomeActivity.startActivity(H5WebActivity.this);
            });
        }
    }

    private void loadUrl(String url) {
        webView.loadUrl(url);
    }

    /**
     * 充值入口弹窗
     */
    private void showChargeDialog(final int source, String chargeType) {
        payType = 2;//表示购钻石
        if (userPreferInCJDialog == null) {
            userPreferInCJDialog = new InfoPopupDialog(this, R.style.UserPreferDialogStyle);
        }
        userPreferInCJDialog.setDataAndEvent("charge", chargeType, new InfoPopupDialog.OnClickEvent() {
            @Override
            public void onConfirm(Object object) {
                if (object instanceof ChargeGoods) {
                    Log.d(TAG, "onConfirm:BZG== " + object.toString());
                    ChargeGoods coinsBean = (ChargeGoods) object;
                    Map<String, Object> map = new HashMap<>();
                    // Stored now because the diamonds are added only when the payment result
                    // arrives.
                    goodsCount = coinsBean.getDiamond();
                    map.put("goodsId", coinsBean.getId());
                    map.put("goodsType", "diamond");//类型:钻石
                    //充值来源
                    if (source != 0) {
                        map.put("source", source);
                    }
                    // 0 creates a WeChat order answered under tag 10061, 1 an Alipay order
                    // answered under tag 10063, and any other value sends nothing.
                    switch (coinsBean.getChargeType()) {//支付类型  0 微信支付，1 支付宝支付
                        case 0:
                            //创建钻石订单
                            userPresenter.createOrder(map);
                            break;
                        case 1:
                            userPresenter.createAliOrder(map);
                            break;
                    }

                }
            }
        });
    }

    // The poster is saved only when mPicImage is set; without storage permission it asks with
    // request code 314 and continues in onRequestPermissionsResult. The WeChat share starts right
    // away without waiting for the poster.
    public void shareAndSaveBitmap() {
        if (StringUtils.isNotEmpty(mPicImage)) {
            if (PermissionUtils.hasPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                saveBitmap();
            } else {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 314);
            }

        }

        shareToMiniWX();
    }

    // Draws a poster from an offscreen layout and saves it to the gallery; with
    // isNeedSavePicByTime, a poster saved at 10:00 blocks the same user and flag type until 10:00
    // the next day, since 23 hours is below SAVE_DURATION_TIME.
    private void saveBitmap() {
        String userId = SpUtils.getString(this, "userId");
        // Snapshots taken now, so a later page call that changes the fields cannot change which
        // key the delayed save writes.
        final boolean needSaveByTime = isNeedSavePicByTime;
        final String saveTimeKey = "KEY_QQS_SAVE_SHARE_WEB_VIEW_PIC_" + userId + mRiseFlagType;
        if (isNeedSavePicByTime) {
            long lastSaveTime = SpUtils.getLong(this, "KEY_QQS_SAVE_SHARE_WEB_VIEW_PIC_" + userId + mRiseFlagType);
            long current = System.currentTimeMillis();
            if ((current - lastSaveTime) < SAVE_DURATION_TIME) {
                return;
            }
        }

        // Never attached to a window; it gets its size only when CommonHelper.createBitmap draws
        // it at 327 × 494 dp.
        @SuppressLint("InflateParams")
        View view = LayoutInflater.from(this).inflate(R.layout.layout_j9zu7y, null, false);
        //图层2-内容层-左上-时间
        TextView tv_screenLayoutActive_time = view.findViewById(R.id.tv_screenLayoutActive_time);
        if (StringUtils.isNotEmpty(mRiseFlagDate)) {
            tv_screenLayoutActive_time.setText(mRiseFlagDate);
        }

        //图层2-内容层-左中下-人气数
        TextView tv_screenLayoutActive_num = view.findViewById(R.id.tv_screenLayoutActive_num);
        if (StringUtils.isNotEmpty(mRiseFlagAmount)) {
            tv_screenLayoutActive_num.setText(mRiseFlagAmount);
        }

        //图层2-内容层-下-大图
        ImageView ivScreenShareActiveBigImage = view.findViewById(R.id.iv_screenLayoutActive_bigImage);

        //图层2-内容层-左下-小程序二维码
        ImageView iv_screenLayoutActive_qrCode = view.findViewById(R.id.iv_screenLayoutActive_qrCode);
        if (mShareSource != null) {
            Glide.with(this).load(mShareSource).circleCrop().into(iv_screenLayoutActive_qrCode);
        }

        //图层2-内容层-右下-用户头像
        ImageView iv_screenLayoutActive_avatar = view.findViewById(R.id.iv_screenLayoutActive_avatar);
        ImageUtils.showCircleImage(this, iv_screenLayoutActive_avatar, mAvatar, mGender);
        // The avatar is loaded but kept invisible, so it still takes up its place in the poster.
        iv_screenLayoutActive_avatar.setVisibility(View.INVISIBLE);

        // The poster is drawn only after the background image has loaded, so a failed load saves
        // nothing and writes no timestamp.
        Glide.with(this).load(AppConfig.CND_BG + mPicImage).into(new SimpleTarget<Drawable>() {
            @Override
            public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                ivScreenShareActiveBigImage.setImageDrawable(resource);

                // Drawing runs 200 ms after the big image is set, on the main thread; the QR code
                // load started above is not otherwise waited for.
                Observable.timer(200, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        int screenShareActiveW = StringUtils.Dp2Px(H5WebActivity.this, 327);
                        int screenShareActiveH = StringUtils.Dp2Px(H5WebActivity.this, 494);

                        Bitmap bm = CommonHelper.createBitmap(view, screenShareActiveW, screenShareActiveH);
                        //保存图片
                        ImageFileUtils.updateAndSaveSystemImage(H5WebActivity.this, bm, "qqs_screenshot_share_active_" + userId);
                        // The timestamp is written only after a save, so a poster that was skipped
                        // or failed does not use up the day.
                        if (needSaveByTime) {
                            SpUtils.saveLong(H5WebActivity.this, saveTimeKey, System.currentTimeMillis());
                        }
                    }
                });
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (isDestroyed()) {
            return;
        }
        if (requestCode == 314) {
            if (PermissionUtils.hasPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                if (StringUtils.isNotEmpty(mPicImage)) {
                    saveBitmap();
                }
            } else {
                ToastUtil.show("请前往设置中打开文件存储权限");
            }
        }
    }

    // Shares to WeChat using the page's image and text when either is set, or else the default
    // data of type 1. An image path that is not http is prefixed with AppConfig.CND_SHARE; with
    // mShareId 0 and a unique number of 42, the id part is "&shareId=42".
    public void shareToMiniWX() {
        ShareBean shareBean;
        if (StringUtils.isNotEmpty(mMiniShareImg) || StringUtils.isNotEmpty(mMiniShareContent)) {
            shareBean = new ShareBean();
            shareBean.setContent(mMiniShareContent);
            shareBean.setImg(mMiniShareImg);
        } else {
            shareBean = WxShareHelper.getShareBeanData(1);
        }

        String sharePath;
        String shareImagePath = shareBean.getImg();
        if (!StringUtils.isHttp(shareImagePath)) {
            sharePath = AppConfig.CND_SHARE + shareBean.getImg();
        } else {
            sharePath = shareImagePath;
        }
        String code = UserPrefs.getInviteCode();
        WxShare.WxBuilder builder = new WxShare.WxBuilder();
        String shareSource = "3000000000001";
        // Gives "&shareSource=" followed by the code above and a trailing underscore.
        String shareContent = "&shareSource=" + shareSource + "_";
        String shareId = mShareId == 0 ? "&shareId=" + shareBean.getUniqueNumber() : "&shareId=" + mShareId;

        builder.setShareTag("").setUserPresenter(userPresenter)
                .setWxContent(shareBean.getContent())
                .setWxShareImagePath(sharePath)
                .setShareEventBean(new ShareEventBean("3000000000000", "半屏活动", "半屏活动分享", shareContent, "", code, shareId))
                .setShare(shareBean).build().shareToWxWeb();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (webView != null) {
            webView.getSettings().setJavaScriptEnabled(true);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (webView != null) {
            webView.getSettings().setJavaScriptEnabled(false);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        //webview资源释放
        if (webView != null) {
            webView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            webView.clearCache(true);
            webView.clearHistory();
            ((ViewGroup) webView.getParent()).removeView(webView);
            webView.destroy();
            webView = null;
        }
        EventBus.getDefault().post(new EventMessage(40008));
        super.onDestroy();
        userPresenter.detachView();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public int layoutResId() {
        return R.layout.layout_izlbdp;
    }

    @Override
    public void parseIntent() {

        path = getIntent().getStringExtra("path");
        mTraceEnterType = getIntent().getStringExtra("traceEnterType");
        mAvatar = SpUtils.getString(this, "avatar");
        mNickName = SpUtils.getString(this, "userName");
        mGender = SpUtils.getInt(this, "userGender");
        mJumpType = getIntent().getIntExtra("jumpType", 0);

        fullScreen = getIntent().getBooleanExtra("fullScreen",false);

        activityType = getIntent().getStringExtra("activityType");

    }

    // Fills cardList from the "key_room_card" JSON array in preferences. The list is created
    // before anything can fail, so a missing or malformed value leaves it empty or partly filled
    // but never null.
    private void parseCard() {
        try {
            cardList = new ArrayList<>();
            String jsonStr = SpUtils.getString(this, "key_room_card");
            JSONArray jsonArray = new JSONArray(jsonStr);
            Gson gson = new Gson();
            for (int i = 0; i < jsonArray.length(); i++) {
                RoomCard bean = gson.fromJson(jsonArray.get(i).toString(), RoomCard.class);
                cardList.add(bean);
            }

        } catch (Exception e) {
        }
    }

    /**
     * 购买房卡
     */
    private void showCardBuyDialog(int type) {
        payType = 1;
        if (typeCardBuyDialog == null) {
            typeCardBuyDialog = new RoomCardBuyDialog(this, R.style.UserPreferDialogStyle);
        }
        typeCardBuyDialog.setDataAndEventCancelable(type, new RoomCardBuyDialog.OnClickEvent() {
            @Override
            public void onConfirm(int payType, int id) {
                mExtraID = id;
                if (payType == 0) {
                    showCardZSDialog(id);
                } else if (payType == 1 || payType == 2) {

                    Map<String, Object> map = new HashMap<>();
                    map.put("goodsId", id);
                    map.put("goodsType", "roomCard");
                    isBuy = true;


                    switch (payType) {//支付类型  1 微信支付，2 支付宝支付
                        case 1:
                            userPresenter.createOrder(map);
                            break;
                        case 2:
                            userPresenter.createAliOrder(map);
                            break;
                    }
                }
            }
        });
    }

    /**
     * 赠送房卡
     */
    private void showCardZSDialog(int extraId) {
        mExtraID = extraId;
        payType = 1;
        if (typeCardZSDialog == null) {
            typeCardZSDialog = new UserSearchDialog(this, R.style.UserPreferDialogStyle);
        }
        typeCardZSDialog.setDataAndEvent(extraId, new UserSearchDialog.OnClickEvent() {
            @Override
            public void onConfirm(int extraId, UserBean2 user) {
                showCardSendDialog(extraId, user);
            }
        });
    }

    /**
     * 确认赠送房卡
     */
    private void showCardSendDialog(int extraId, UserBean2 userBean) {
        mExtraID = extraId;
        payType = 1;
        if (typeCardSendDialog == null) {
            typeCardSendDialog = new RoomCardSendDialog(this, R.style.UserPreferDialogStyle);
        }
        typeCardSendDialog.setDataAndEvent(extraId, userBean, new RoomCardSendDialog.OnClickEvent() {
            @Override
            public void onConfirm(int type, int id, UserBean2 userBean1) {
                if (type == 1 || type == 2) {
                    receiveUser = userBean1;

                    Map<String, Object> map = new HashMap<>();
                    map.put("goodsId", id);
                    map.put("goodsType", "roomCard");
                    map.put("receiveId", userBean1.getUid());
                    isBuy = false;

                    switch (type) {//支付类型  1 微信支付，2 支付宝支付
                        case 1:
                            userPresenter.createOrder(map);
                            break;
                        case 2:
                            userPresenter.createAliOrder(map);
                            break;
                    }
                }
            }
        });
    }


    @Override
    public void success(int tag, Object v) {
        switch (tag) {
            case 10003://搜索用户
                if (v instanceof UserInfo) {
                    UserInfo userInfo = (UserInfo) v;
                    if (typeCardZSDialog != null && typeCardZSDialog.isShowing()) {
                        typeCardZSDialog.setData(userInfo);
                    }
                }
                break;
            case 10061: {
                //创建微信订单
                if (v instanceof WxPayOrder) {
                    //微信支付
                    pay((WxPayOrder) v);
                }
                break;
            }
            case 10063: {
                //创建阿里订单
                if (v instanceof AliPayOrder) {
                    AliPayOrder ali = (AliPayOrder) v;
                    // Kept so the Alipay result handler can ask the server about this order.
                    orderId = ali.getOrderId();
                    // Depending on the order's Alipay type, the order info is either handed to
                    // another app or paid through the Alipay SDK on a background thread.
                    if (PayUtils.isAdaPay(ali.getChargeAlipayType())) {
                        //启动第三方的APK
                        String orderInfo = ali.getOrderInfo();
                        PayUtils.startToApp(this, orderInfo);
                    } else {
                        aliPay(ali);
                    }

                }
                break;
            }
            case 10062: {//支付结果
                if (v instanceof PayResultBean) {

                    orderId = null;
                    if (payType == 1) {
                        if (isBuy) {
                            ToastUtil.show("购买成功");
                        } else {
                            ToastUtil.show("赠送成功");
                            sendMessage();
                        }

                        // Diamonds are credited only for card ids above 6; the matching cardList
                        // entry gives the amount, for example 100 stored + 30 = 130, and nothing
                        // is added when no entry matches or mIsEnterPush is true.
                        if (mExtraID > 6) {
                            for (RoomCard e : cardList) {
                                if (e.getId() == mExtraID) {
                                    int amount = SpUtils.getInt(this, "diamond");
                                    if (!mIsEnterPush) {
                                        SpUtils.saveInt(this, "diamond", amount + e.getDiamond());
                                        Log.e("TAG", "微信支付是否相加---" + (amount + e.getDiamond()));
                                    } else {
                                        Log.e("TAG", "微信支付没有相加---" + amount);

                                    }
                                    break;
                                }
                            }
                        }

                    } else {//充值
                        int amount = SpUtils.getInt(this, "diamond");
                        if (!mIsEnterPush) {
                            // For example, 500 stored diamonds and a 60-diamond package give 560.
                            SpUtils.saveInt(this, "diamond", amount + goodsCount);
                            Log.e("TAG", "微信/支付宝支付是否相加---" + (amount + goodsCount));

                        } else {
                            Log.e("TAG", "微信/支付宝支付没有相加---" + amount);

                        }
                        ToastUtil.show("充值成功");
                    }

                    // Pushes the new count into the page, the same way webGetDiamond does.
                    if (webView != null) {
                        int userDiamond = SpUtils.getInt(H5WebActivity.this, "diamond");
                        webView.evaluateJavascript("javascript:updateDiamond(" + userDiamond + ")", new ValueCallback<String>() {
                            @Override
                            public void onReceiveValue(String value) {

                            }
                        });
                    }

                }
                break;
            }
            case 20012: {
                // The body is a Base64 string of the share code image; a read or decode failure is
                // only logged and the share does not start.
                if (v instanceof ResponseBody) {
                    ResponseBody body = (ResponseBody) v;
                    try {
                        mShareSource = Base64.decode(body.string(), Base64.DEFAULT);
                        shareAndSaveBitmap();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            }
        }
    }

    @Override
    public void failed(String e) {
        ToastUtil.show(e);
        if (typeCardZSDialog != null && typeCardZSDialog.isShowing()) {
            typeCardZSDialog.setData(null);
        }
    }

    /**
     * 微信支付
     */
    private void regToWx() {
        // 通过WXAPIFactory工厂，获取IWXAPI的实例
        api = WXAPIFactory.createWXAPI(this, "WX_APP_ID_PLACEHOLDER");

        // 将该app注册到微信
        api.registerApp("WX_APP_ID_PLACEHOLDER");
    }

    /**
     * 微信支付
     */
    private void pay(WxPayOrder mWxPayPackage) {
        regToWx();
        orderId = mWxPayPackage.getOrderId();
        String APP_ID = mWxPayPackage.getAppid();
        PayReq request = new PayReq();
        request.appId = APP_ID;
        request.partnerId = mWxPayPackage.getPartnerid();
        request.prepayId = mWxPayPackage.getPrepayid();
        request.packageValue = mWxPayPackage.getPackagevalue();
        request.nonceStr = mWxPayPackage.getNoncestr();
        request.timeStamp = mWxPayPackage.getTimestamp();
        request.sign = mWxPayPackage.getPaySign();
        api.sendReq(request);

    }

    /**
     * 支付宝支付
     *
     * @param bean
     */
    private void aliPay(AliPayOrder bean) {
        final String orderInfo = bean.getOrderInfo();
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(H5WebActivity.this);
                Map<String, String> result = alipay.payV2(orderInfo, true);
                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                if (mHandler != null) {
                    mHandler.sendMessage(msg);
                }
            }
        };
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    // A resultStatus of "9000" triggers a server check of orderId; any other status only shows a
    // cancelled-payment toast.
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @SuppressWarnings("unused")
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    @SuppressWarnings("unchecked")
                    AliPayResult payResult = new AliPayResult((Map<String, String>) msg.obj);
                    /**
                     对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
                     */
                    String resultInfo = payResult.getResult();// 同步返回需要验证的信息
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
                        if (StringUtils.isNotEmpty(orderId)) {
                            userPresenter.getAliPayedResult(orderId);
                        }
                    } else {
                        ToastUtil.show("取消支付");
                    }
                    break;
                }

                default:
                    break;
            }
        }
    };

    // Sends the gift notice as a private message through the Pomelo client; a 200 reply posts
    // event 60006 with the server time, which onEvent uses to insert the message into chat, and
    // other codes post event 15002 with the parsed error. Exceptions while building the request
    // are dropped.
    private void sendMessage() {
        try {
            JSONObject requestJsonObj = new JSONObject();
            StringBuilder contentBuilder = new StringBuilder();
            contentBuilder.append("【开播卡赠送消息】");
            requestJsonObj.put("content", contentBuilder.toString());
            requestJsonObj.put("receiverId", receiveUser.getUid());
            requestJsonObj.put("type", "sendCardNormal");
            Log.d(TAG, "sendMessage: " + requestJsonObj.toString());
            TorvalorApplication.getClient().request("hall.hallHandler.sendPrivate", requestJsonObj.toString(), new PomeloCallback() {
                @Override
                public void onData(PomeloPacket.Message message) {
                    BaseResponse resp = new Gson().fromJson(message.getBodyJson().toString(), BaseResponse.class);
                    if (resp.getCode() == 200) {
                        long time = resp.getTime();
                        EventBus.getDefault().post(new EventMessage(60006, time));
                    } else {
                        EventBus.getDefault().post(new EventMessage(15002, ErrorParser.parseError(resp.getError())));
                    }
                }
            });
        } catch (Exception e) {
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventMessage eventMessage) {
        switch (eventMessage.getType()) {
            case 60004:
                String content = eventMessage.getContent();
                userPresenter.getMainPage(content, 10003);
                break;
            case 60006:
                long time = eventMessage.getTime();
                ChatDataManager.INSTANCE.insertSendCardMessage(receiveUser, time, -1);
                break;
            case 20004:
                if (StringUtils.isNotEmpty(orderId)) {
                    userPresenter.getPayedResult(orderId);
                }
                break;
            //入场信息推送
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

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.activity_stay, R.anim.activity_close);
    }


}
