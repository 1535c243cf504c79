/*
 * Shares a mini-program card through the WeChat OpenSDK. WxBuilder gathers the title, thumbnail
 * source, tag, tracking data and optional ShareBean, and build passes them to a new instance.
 * shareToWx and shareToWxWeb run the same steps and differ only in the thumbnail mode they pass to
 * share. Those steps are: check that the client is installed, report a tracking event, build the
 * page path suffix, get a thumbnail from a URL or the supplied bitmap, then send. shareEventBean
 * is dereferenced without checks, so it must be set before either share call.
 */
package cn.torvalor.utils;

import android.graphics.Bitmap;

import cl.base.ActivityTrackingApp;
import cl.base.ShareBean;
import cl.base.LogUtil;
import cl.base.ShareEventBean;
import cl.app.utils.SpUtils;
import cl.app.utils.ToastUtil;
import cl.app.utils.ImageFileUtils;
import cl.app.utils.StringUtils;

import cn.torvalor.mvp.UserPresenter;
import cn.torvalor.mvp.ApiRequester;
import cn.torvalor.net.ImageLoadTask;

import com.google.gson.Gson;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import io.reactivex.schedulers.Schedulers;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class WxShare {

    private String content;//内容
    private String shareImagePath;
    private Bitmap shareBitmap;
    private String shareTag;
    private UserPresenter userPresenter;
    private ShareEventBean shareEventBean;
    private ShareBean share;
    private IWXAPI mIWxApi;

    /**
     * mIWxApi is an instance field and is still null here, so every instance creates and registers
     * its own API handle.
     */
    private WxShare(String content, String shareImagePath,
                    String shareTag, UserPresenter prsenter,
                    ShareEventBean shareEventBean, Bitmap bitmap, ShareBean bean) {
        if (mIWxApi == null) {
            mIWxApi = WXAPIFactory.createWXAPI(ActivityTrackingApp.getInstance(), "YOUR_WX_APP_ID");
            mIWxApi.registerApp("YOUR_WX_APP_ID");
        }
        this.content = content;
        this.shareImagePath = shareImagePath;
        this.shareTag = shareTag;
        this.userPresenter = prsenter;
        this.shareEventBean = shareEventBean;
        this.shareBitmap = bitmap;
        this.share = bean;
    }

    /**
     * 分享至小程序
     */
    public void shareToWx() {

        // Both share methods stop here with a toast when the client app is missing, before any
        // tracking is sent.
        if (!mIWxApi.isWXAppInstalled()) {
            ToastUtil.show("请先安装微信客户端");
            return;
        }

        // Read here and captured by the image-load callback, so the path uses the value read at
        // call time.
        String inviteCode = SpUtils.getString(ActivityTrackingApp.getInstance(), "inviteCode");

        // Tracking goes through the presenter when one is set; otherwise the same map is posted as
        // JSON directly on the io scheduler. subscribe() with no handlers means its result is not
        // awaited before sharing continues.
        if (userPresenter != null) {
            userPresenter.traceAll(DeviceUtils.getTrackMap2(ActivityTrackingApp.getInstance(), shareEventBean.getCurrentEvent(), shareEventBean.getCurrentPage(), shareEventBean.getEventRemark(), "", shareEventBean.getMsg1(), shareEventBean.getMsg2(), share != null ? String.valueOf(share.getType()) : "", share != null ? String.valueOf(share.getUniqueNumber()) : ""));
        } else {
            MediaType JSON = MediaType.parse("application/json;charset=UTF-8");
            Gson gson = new Gson();
            RequestBody body = RequestBody.create(JSON, gson.toJson(DeviceUtils.getTrackMap2(ActivityTrackingApp.getInstance(), shareEventBean.getCurrentEvent(), shareEventBean.getCurrentPage(), shareEventBean.getEventRemark(), "", shareEventBean.getMsg1(), shareEventBean.getMsg2(), share != null ? String.valueOf(share.getType()) : "", share != null ? String.valueOf(share.getUniqueNumber()) : "")));
            ApiRequester.getInstance()
                    .traceAll(body)
                    .subscribeOn(Schedulers.io())
                    .subscribe();
        }

        String path = "";//分享小程序的二级路径

        // Path parts are joined with no separators added, so each getter must carry its own.
        // Example: path "&p=", source "s1", page "home", remark "btn", type 2 and unique number 77
        // give "&p=s1home_btn&msg_3=2&msg_4=77".
        if (share != null) {
            path = shareEventBean.getPath() + shareEventBean.getShareSource() + shareEventBean.getCurrentPage() + "_" + shareEventBean.getEventRemark() + "&msg_3=" + share.getType() + "&msg_4=" + share.getUniqueNumber();
        } else {
            path = shareEventBean.getPath() + shareEventBean.getShareSource() + shareEventBean.getCurrentPage() + "_" + shareEventBean.getEventRemark();
        }

        //缩略图获取 有图片地址时先加载该图片 否则使用传入的位图
        if (StringUtils.isNotEmpty(shareImagePath)) {
            String finalPath = path;
            // The load finishes asynchronously; if the loaded bitmap is null, nothing is shared.
            new ImageLoadTask(shareImagePath, bitmap -> {
                if (bitmap == null) {
                    return;
                }
                share(bitmap, inviteCode, finalPath, false);
            }).execute();
        } else {
            // With neither a URL nor a bitmap, the method ends silently after the tracking event
            // has already been sent.
            if (shareBitmap == null) {
                return;
            }
            share(shareBitmap, inviteCode, path, false);
        }

    }

    /**
     * Same flow as shareToWx, but passes true so share may zoom an oversize thumbnail instead of
     * scaling it to a fixed size.
     */
    public void shareToWxWeb() {

        if (!mIWxApi.isWXAppInstalled()) {
            ToastUtil.show("请先安装微信客户端");
            return;
        }

        String inviteCode = SpUtils.getString(ActivityTrackingApp.getInstance(), "inviteCode");

        if (userPresenter != null) {
            userPresenter.traceAll(DeviceUtils.getTrackMap2(ActivityTrackingApp.getInstance(), shareEventBean.getCurrentEvent(), shareEventBean.getCurrentPage(), shareEventBean.getEventRemark(), "", shareEventBean.getMsg1(), shareEventBean.getMsg2(), share != null ? String.valueOf(share.getType()) : "", share != null ? String.valueOf(share.getUniqueNumber()) : ""));
        } else {
            MediaType JSON = MediaType.parse("application/json;charset=UTF-8");
            Gson gson = new Gson();
            RequestBody body = RequestBody.create(JSON, gson.toJson(DeviceUtils.getTrackMap2(ActivityTrackingApp.getInstance(), shareEventBean.getCurrentEvent(), shareEventBean.getCurrentPage(), shareEventBean.getEventRemark(), "", shareEventBean.getMsg1(), shareEventBean.getMsg2(), share != null ? String.valueOf(share.getType()) : "", share != null ? String.valueOf(share.getUniqueNumber()) : "")));
            ApiRequester.getInstance()
                    .traceAll(body)
                    .subscribeOn(Schedulers.io())
                    .subscribe();
        }

        String path = "";//分享小程序的二级路径

        if (share != null) {
            path = shareEventBean.getPath() + shareEventBean.getShareSource() + shareEventBean.getCurrentPage() + "_" + shareEventBean.getEventRemark() + "&msg_3=" + share.getType() + "&msg_4=" + share.getUniqueNumber();
        } else {
            path = shareEventBean.getPath() + shareEventBean.getShareSource() + shareEventBean.getCurrentPage() + "_" + shareEventBean.getEventRemark();
        }

        //缩略图获取 有图片地址时先加载该图片 否则使用传入的位图
        if (StringUtils.isNotEmpty(shareImagePath)) {
            String finalPath = path;
            new ImageLoadTask(shareImagePath, bitmap -> {
                if (bitmap == null) {
                    return;
                }
                share(bitmap, inviteCode, finalPath, true);
            }).execute();
        } else {
            if (shareBitmap == null) {
                return;
            }
            share(shareBitmap, inviteCode, path, true);
        }

    }

    /**
     * Both thumbnail branches recycle the source bitmap, so a bitmap given to setShareBitmap
     * cannot be drawn after sharing.
     */
    private void share(Bitmap bitmap, String inviteCode, String paths, boolean isShareWebPage) {
        // Stores shareTag under key_share_tag on every send, overwriting any earlier tag.
        SpUtils.saveString(ActivityTrackingApp.getInstance(), "key_share_tag", shareTag);

        WXMiniProgramObject miniProgramObj = new WXMiniProgramObject();
        miniProgramObj.webpageUrl = "http://www.qq.com"; // 兼容低版本的网页链接
        miniProgramObj.userName = AppConfig.WX_APP_MINI_ID;     // 小程序原始id
        miniProgramObj.miniprogramType = 0;// 正式版:0，测试版:1，体验版:2
        // Example: inviteCode "ABC" and paths "&x=1" give "pages/index/index?inviteCode=ABC&x=1".
        miniProgramObj.path = "pages/index/index?inviteCode=" + inviteCode + paths;            //小程序页面路径
        LogUtil.log("BQD", "-->" + miniProgramObj.path);

        WXMediaMessage msg = new WXMediaMessage(miniProgramObj);
        msg.title = content;                    // 小程序消息title
        //缩略图压缩 不超过128KB
        if (isShareWebPage && ImageFileUtils.isOverSize(bitmap, 128)) {
            msg.thumbData = ImageFileUtils.imageZoom(bitmap);
            bitmap.recycle();
        } else {
            // 300 x 240 ignores the source aspect ratio, so images of other proportions are
            // stretched.
            Bitmap thumbBmp = Bitmap.createScaledBitmap(bitmap, 300, 240, true);
            msg.thumbData = ImageFileUtils.parseBmpToBytes(thumbBmp);
            bitmap.recycle();
        }

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // Millisecond timestamp used as a per-request transaction id.
        req.transaction = System.currentTimeMillis() + "";
        req.message = msg;
        req.scene = SendMessageToWX.Req.WXSceneSession;  // 目前支持会话
        mIWxApi.sendReq(req);

    }

    /**
     * Setters return the builder for chaining; unset fields stay null, and build does no
     * validation.
     */
    public static class WxBuilder {

        private String content;//内容
        private String shareImagePath;
        private Bitmap shareBitmap;
        private String shareTag;
        private UserPresenter userPresenter;
        private ShareEventBean shareEventBean;
        private ShareBean share;

        public WxBuilder setShare(ShareBean share) {
            this.share = share;
            return this;
        }

        public WxBuilder setWxContent(String content) {
            this.content = content;
            return this;
        }

        public WxBuilder setWxShareImagePath(String shareImagePath) {
            this.shareImagePath = shareImagePath;
            return this;
        }

        public WxBuilder setShareTag(String shareTag) {
            this.shareTag = shareTag;
            return this;
        }

        public WxBuilder setUserPresenter(UserPresenter prsenter) {
            this.userPresenter = prsenter;
            return this;
        }

        public WxBuilder setShareEventBean(ShareEventBean shareEventBean) {
            this.shareEventBean = shareEventBean;
            return this;
        }

        public WxBuilder setShareBitmap(Bitmap bitmap) {
            this.shareBitmap = bitmap;
            return this;
        }

        /**
         * Each call creates a new WxShare, and with it a new registered API handle.
         */
        public WxShare build() {
            return new WxShare(content, shareImagePath, shareTag, userPresenter, shareEventBean, shareBitmap, share);
        }

    }
}
