/*
 * Shows a full-screen modal dialog with a WebView that loads a signing page, with the user's name,
 * ID card, sign time and session token added as query parameters. setDataAndEvent builds the URL,
 * sets up the WebView, wires the two buttons and chooses which appear based on isBetSucc. Links to
 * pages.example or its subdomains open inside the WebView; other links go to an outside app
 * through an ACTION_VIEW intent. An SSL error stops the load.
 */
package cn.torvalor.views;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import cn.torvalor.TorvalorApplication;
import cn.torvalor.utils.UrlParamUtils;
import cn.torvalor.utils.AppConfig;

import com.ixvafen.qianshou.R;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * 签约弹框
 */
public class WebPageDialog extends AlertDialog {
    private static final String TAG = "TypeRZDialog";
    private static final int MARGIN_DEFAULT = 55;
    private Context mContext;

    /**
     * Called only from the enter button, just before the dialog closes.
     */
    public interface OnClickEvent {
        void onConfirm();
    }

    public WebPageDialog(Context context){
        super(context);
        init(context);
    }

    public WebPageDialog(Context context, int themeResId){
        super(context, themeResId);
        init(context);
    }

    private void init(Context ctx){
        this.mContext = ctx;
    }

    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface", "JavaScriptInterface"})
    public void setDataAndEvent(boolean isBetSucc, String url, String name, String idCard, String signTime, OnClickEvent onClickEvent){
        // Neither a tap outside nor the back key closes the dialog; only the buttons do.
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        show();
        View dialog = LayoutInflater.from(mContext).inflate(R.layout.layout_qeo2rk,null);
        // Setting a click listener, even a null one, makes the root clickable, so it takes the
        // touches that land on it.
        dialog.setOnClickListener(null);

        WebView webView = dialog.findViewById(R.id.content);
        TextView itemCancel = dialog.findViewById(R.id.item_cancel);
        TextView itemEnter = dialog.findViewById(R.id.item_enter);

        initWebView(webView);

        // Adds "device=android" and AppConfig.H5_ENV with "?" or "&", depending on whether the URL
        // already has a query. For example, "x?a=1" becomes "x?a=1&device=android&" followed by
        // H5_ENV.
        String surl = String.format("%s%sdevice=android&%s", url, url.contains("?") ? "&" : "?", AppConfig.H5_ENV);
        // The four values, including the session token, are joined onto the URL by
        // UrlParamUtils.zipParams.
        Map<String, String> mapParams = new HashMap<>(4);
        mapParams.put("name", name);
        mapParams.put("idCard", idCard);
        mapParams.put("signTime", signTime);
        mapParams.put("token", TorvalorApplication.getInstance().getToken());

        String mUrl = UrlParamUtils.zipParams(surl, mapParams);
        webView.loadUrl(mUrl);
        itemCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        itemEnter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickEvent.onConfirm();
                dismiss();
            }
        });
        // After a successful bet, only a single "我知道了" button is shown. Otherwise the user can
        // back out or go on to confirm.
        if (isBetSucc){
            itemCancel.setText("我知道了");
            itemEnter.setVisibility(View.GONE);
        }else {
            itemCancel.setText("我再想想");
            itemEnter.setVisibility(View.VISIBLE);
        }

        setMargin();
        setContentView(dialog);
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initWebView(WebView webView) {
        WebSettings wSet = webView.getSettings();
        wSet.setJavaScriptEnabled(true);// 设置JavaScript可用，默认是关系的

        wSet.setSupportZoom(false);// 禁止对网页进行缩放

        wSet.setTextZoom(100);// 设置文本的缩放百分比, 默认为100

        wSet.setDomStorageEnabled(true);// 开启DOM缓存

        // LOAD_DEFAULT uses the cache as the HTTP headers allow.
        wSet.setCacheMode(WebSettings.LOAD_DEFAULT);

        wSet.setAllowFileAccess(true);// 允许访问文件, 默认是允许的

        // 自动加载图片
        wSet.setLoadsImagesAutomatically(true);

        wSet.setDefaultTextEncodingName("utf-8");
        // NARROW_COLUMNS fits text columns to the screen width.
        wSet.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);

        //兼容模式：https页面不加载http脚本
        wSet.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Links to the allowed hosts load in this WebView. Anything else, including an
                // empty URL, goes to an outside app, and returning true keeps this WebView on its
                // current page.
                if (!TextUtils.isEmpty(url)) {
                    if (isPageHost(url)){
                        view.loadUrl(url);// 显示在webview里
                        return false;
                    }
                }
                //其他链接交给手机上的应用打开

                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                try {
                    // getContext() is used here because this code runs inside the WebViewClient.
                    // If no app can open the link, the tap is ignored.
                    getContext().startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    // 没有可以打开该链接的应用
                }

                return true;
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Cancelling the handler stops the page on any certificate error, so the page is
                // never shown over a failed check.
                handler.cancel();//证书错误时停止加载
            }
        });

    }

    /**
     * Matches the host without regard to case, either exactly or as a subdomain. "PAGES.example"
     * and "a.pages.example" pass. "mypages.example" fails because of the leading dot, and a URL
     * with no host returns false.
     */
    private static boolean isPageHost(String url) {
        String host = Uri.parse(url).getHost();
        if (host == null) {
            return false;
        }
        host = host.toLowerCase(Locale.ROOT);
        return host.equals("pages.example") || host.endsWith(".pages.example");
    }

    /**
     * Makes the window as wide and as tall as the screen metrics report.
     */
    private void setMargin(){
        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        if (wm != null && wm.getDefaultDisplay() != null && getWindow() != null && getWindow().getAttributes() != null) {
            wm.getDefaultDisplay().getMetrics(dm);
            WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
            layoutParams.width = dm.widthPixels;
            layoutParams.height = dm.heightPixels;
            getWindow().setAttributes(layoutParams);
        }
    }
}
