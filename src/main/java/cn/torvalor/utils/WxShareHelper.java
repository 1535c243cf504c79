/*
 * Sends users into WeChat mini program pages for payment and customer service, chooses share texts
 * and starts room shares. Each launch method builds a WXLaunchMiniProgram request whose path query
 * carries values from its arguments or from SharedPreferences via SpUtils, with fixed defaults
 * when those are empty. jumpToCustomer reads the static customer-service switches on
 * TorvalorApplication to choose between the withdraw page, native customer service and the default
 * page. getShareBeanData draws a weighted random entry from static share lists on
 * TorvalorApplication, or from bundled raw JSON when a list is empty. The shareToMiniWX variants
 * hand text, image and tracking parameters to WxShare's builder.
 */
package cn.torvalor.utils;

import android.content.Context;

import cl.base.ActivityTrackingApp;
import cl.base.ShareBean;
import cl.base.ShareEventBean;
import cl.base.UserPrefs;
import cl.app.utils.SpUtils;
import cl.app.utils.StringUtils;

import cn.torvalor.CustomerServiceLauncher;
import cn.torvalor.TorvalorApplication;
import cn.torvalor.module.helper.CommonHelper;
import cn.torvalor.mvp.UserPresenter;

import com.google.gson.Gson;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.ixvafen.qianshou.R;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;

public class WxShareHelper {
    /**
     * Selector values for getShareBeanData; any value other than 2 to 5, including
     * SHARE_TYPE_NORMAL, uses the general share list.
     */
    public static final int SHARE_TYPE_NORMAL = 1;
    public static final int SHARE_TYPE_WITH_DRAW = 2;
    public static final int SHARE_TYPE_INVITE = 3;
    public static final int SHARE_TYPE_INVITE_BACK = 4;
    public static final int SHARE_TYPE_INVITE_REGISTER = 5;

    /**
     * Internal outcomes of jumpToCustomer's decision, read only by its switch.
     */
    private static final int TYPE_JUMP_TO_CUSTOMER_NORMAL = 0;
    private static final int TYPE_JUMP_TO_CUSTOMER_WITH_DRAW = 1;
    private static final int TYPE_JUMP_TO_CUSTOMER_SYSTEM = 2;

    /**
     * Keys looked up in TorvalorApplication.mCustomerControl by jumpToCustomer; only
     * TYPE_CUSTOMER_WITHDRAW_ALIPAY gets its own handling there.
     */
    public static final String TYPE_CUSTOMER_CHECK_HEALTH = "checkHealth";//检测页面
    public static final String TYPE_CUSTOMER_AUTHENTICATION = "authentication";//实名认证
    public static final String TYPE_CUSTOMER_LOGIN_QUESTION = "loginQuestion";//登录问题
    public static final String TYPE_CUSTOMER_WITHDRAW_ALIPAY = "withdrawAlipay";//提现支付宝
    public static final String TYPE_CUSTOMER_WITHDRAW_NORMAL = "withdrawNormal";//普通提现
    public static final String TYPE_CUSTOMER_CHARGE_EXCHANGE = "chargeExchange";//充值,兑换
    public static final String TYPE_CUSTOMER_MINE = "mine";//我的
    public static final String TYPE_CUSTOMER_MINE_REPORT = "mineReport";//我的举报

    /**
     * An API object is created only when the caller passes none. The session token and every
     * argument are concatenated into the page query; for example, goodsId "g1" and price 600 give
     * ...&goodsId=g1&...&price=600.
     */
    public static void jumpToMiniWxPay(Context activity, IWXAPI wxapi, String goodsId,
                                       String goodsType, String source,
                                       String receiveId, String disCardId, long price) {
        if (wxapi == null) {
            wxapi = WXAPIFactory.createWXAPI(activity, "YOUR_WX_APP_ID");
        }
        String token = ActivityTrackingApp.getInstance().getToken();
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = AppConfig.WX_APP_MINI_ID;
        req.path = "pages/appCharge/appCharge?wxPay=fubei" + "&token=" + token + "&goodsId=" + goodsId + "&goodsType=" + goodsType + "&source=" + source + "&receiveId=" + receiveId + "&disCardId=" + disCardId + "&price=" + price;
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;
        wxapi.sendReq(req);

    }

    /**
     * Decision, in order: empty config or empty key gives the default page, and a stored true
     * gives native service. Otherwise the Alipay withdraw key goes to the withdraw page, and any
     * other key goes to native service only when the channel enables it, else to the default page.
     * Example: key "mine", absent from the map, on a channel without native service ends in
     * jumpToMiniWx.
     */
    public static void jumpToCustomer(Context context, String key) {
        int jumpWhere = TYPE_JUMP_TO_CUSTOMER_NORMAL;
        //客服配置为空或key为空,跳转默认小程序客服
        if (CommonHelper.isEmpty(TorvalorApplication.mCustomerControl) || !StringUtils.isNotEmpty(key)) {
            jumpWhere = TYPE_JUMP_TO_CUSTOMER_NORMAL;
        } else {
            //未开启原生客服时,TYPE_CUSTOMER_WITHDRAW_ALIPAY跳转提现客服,其余按渠道决定是否使用原生客服
            Boolean isOn = TorvalorApplication.mCustomerControl.get(key);
            // A key missing from the map is handled exactly like an explicit false in the else
            // branch below.
            if (isOn == null) {
                if (!key.equals(WxShareHelper.TYPE_CUSTOMER_WITHDRAW_ALIPAY)) {
                    if (AppConfigStore.getInstance().isEnableCSByChannel()){
                        jumpWhere = TYPE_JUMP_TO_CUSTOMER_SYSTEM;
                    }
                } else {
                    jumpWhere = TYPE_JUMP_TO_CUSTOMER_WITH_DRAW;
                }
            } else {
                if (isOn) {
                    //原生
                    jumpWhere = TYPE_JUMP_TO_CUSTOMER_SYSTEM;
                } else {
                    if (!key.equals(WxShareHelper.TYPE_CUSTOMER_WITHDRAW_ALIPAY)) {
                        if (AppConfigStore.getInstance().isEnableCSByChannel()){
                            jumpWhere = TYPE_JUMP_TO_CUSTOMER_SYSTEM;
                        }
                    } else {
                        jumpWhere = TYPE_JUMP_TO_CUSTOMER_WITH_DRAW;
                    }
                }
            }
        }
        // NORMAL and any unexpected value both open the default mini program page.
        switch (jumpWhere) {
            case TYPE_JUMP_TO_CUSTOMER_WITH_DRAW:
                jumpToWithDrawWx(context);
                break;
            case TYPE_JUMP_TO_CUSTOMER_SYSTEM:
                CustomerServiceLauncher.start(context);
                break;

            case TYPE_JUMP_TO_CUSTOMER_NORMAL:
            default:
                jumpToMiniWx(context);
                break;
        }
    }



    /**
     * Differs from jumpToWithDrawWx only in its plugid, which comes from a different preference
     * key.
     */
    public static void jumpToMiniWx(Context context) {
        IWXAPI wxapi = WXAPIFactory.createWXAPI(context, "YOUR_WX_APP_ID");
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = AppConfig.WX_APP_MINI_ID;
        req.path = "/subpages/enterpriseMini/enterpriseMini?miniPic=" + getMiniPic(context) + "&" + "miniPlugid=" + getMiniPlugid(context);
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;
        wxapi.sendReq(req);
    }

    private static void jumpToWithDrawWx(Context context) {//提现
        IWXAPI wxapi = WXAPIFactory.createWXAPI(context, "YOUR_WX_APP_ID");
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = AppConfig.WX_APP_MINI_ID;
        req.path = "/subpages/enterpriseMini/enterpriseMini?miniPic=" + getMiniPic(context) + "&" + "miniPlugid=" + getWithDrawPlugid(context);
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;
        wxapi.sendReq(req);
    }

    /**
     * Uses the image URL stored in preferences, or a fixed file under the CDN background base when
     * none is stored.
     */
    private static String getMiniPic(Context context) {
        String miniPic = SpUtils.getString(context, "KEY_WX_SHARE_MINI_PIC");
        if (StringUtils.isEmpty(miniPic)) {
            miniPic = AppConfig.CND_BG + "qqs_bg_enterpriseMini_v1.png";
        }
        return miniPic;
    }

    /**
     * Both plugid getters use the same fallback value when their preference is empty.
     */
    private static String getWithDrawPlugid(Context context) {
        String planId = SpUtils.getString(context, "key_wx_share_withdraw_plugid");
        if (StringUtils.isEmpty(planId)) {
            planId = "YOUR_MINI_PLUGID";
        }
        return planId;
    }

    private static String getMiniPlugid(Context context) {
        String planId = SpUtils.getString(context, "KEY_WX_SHARE_MINI_PLUGID");
        if (StringUtils.isEmpty(planId)) {
            planId = "YOUR_MINI_PLUGID";
        }
        return planId;
    }


    /**
     * Types 4 and 5 fall back to the general raw file when their lists are empty, because
     * parseLocalShareJson only maps types 2 and 3 to their own files.
     */
    public static ShareBean getShareBeanData(int type) {
        List<ShareBean> shareList;
        if (type == SHARE_TYPE_WITH_DRAW) {
            shareList = TorvalorApplication.withDrawShareList;
        } else if (type == SHARE_TYPE_INVITE) {
            shareList = TorvalorApplication.inviteShareList;
        } else if (type == SHARE_TYPE_INVITE_BACK) {
            shareList = TorvalorApplication.inviteShareBackList;
        } else if (type == SHARE_TYPE_INVITE_REGISTER) {
            shareList = TorvalorApplication.inviteShareRegisterList;
        } else {
            shareList = TorvalorApplication.shareList;
        }
        // A weight sum of zero or less is not passed to Random.nextInt, which throws
        // IllegalArgumentException for such a bound; such a list takes the uniform pick below.
        if (CommonHelper.isEmpty(shareList)) {
            shareList = parseLocalShareJson(type);
        }

        // Weighted pick: index is drawn from 1 to totalWeight, and the first bean whose running
        // sum reaches it wins. With weights 3 and 1, index 1 to 3 picks the first bean and 4 picks
        // the second, a 3:1 ratio. A bean of weight zero never wins here.
        int totalWeight = 0;
        for (ShareBean bean : shareList) {
            totalWeight += bean.getWeight();
        }
        int index = 0;
        Random random = new Random();
        index = totalWeight > 0 ? random.nextInt(totalWeight) + 1 : 1;
        int currentWeigth = 0;
        for (ShareBean bean : shareList) {
            currentWeigth = currentWeigth + bean.getWeight();
            if (index <= currentWeigth) {
                String content = bean.getContent();
                // The entry is copied before nickName is replaced, so the bean held in the static
                // list keeps its placeholder for later picks. String.replaceAll reads $ in the
                // replacement text as a group reference, so it is stripped from the user name,
                // along with ￥ and commas.
                if (StringUtils.isNotEmpty(content) && content.contains("nickName")) {
                    ShareBean copy = copyShareBean(bean);
                    copy.setContent(content.replaceAll("nickName", UserPrefs.getUserName().replaceAll("\\$|\\￥|\\,", "")));
                    return copy;

                }
                return bean;
            }
        }
        // Reached only when no running sum reaches index, which needs zero or negative weights. A
        // uniform random pick is used in that case.
        ShareBean shareBean = shareList.get(new Random().nextInt(shareList.size()));
        String content = shareBean.getContent();
        if (StringUtils.isNotEmpty(content) && content.contains("nickName")) {
            shareBean = copyShareBean(shareBean);
            shareBean.setContent(content.replaceAll("nickName", UserPrefs.getUserName().replaceAll("\\$|\\￥|\\,", "")));
        }
        return shareBean;
    }

    /**
     * Deep copy through a Gson JSON round trip; only fields Gson serializes carry over.
     */
    private static ShareBean copyShareBean(ShareBean bean) {
        Gson gson = new Gson();
        return gson.fromJson(gson.toJson(bean), ShareBean.class);
    }

    /**
     * Reads the whole raw resource, sized by available(), decodes it with the default charset and
     * maps each array element to a ShareBean. On any exception the list holds whatever elements
     * were parsed before it, possibly none. The stream is closed in every case.
     */
    private static ArrayList<ShareBean> parseLocalShareJson(int type) {
        JSONArray array = null;
        ArrayList<ShareBean> list = new ArrayList<>();
        InputStream stream = null;
        try {
            if (type == SHARE_TYPE_WITH_DRAW) {
                stream = ActivityTrackingApp.getInstance().getResources().openRawResource(R.raw.withdrawshare);
            } else if (type == SHARE_TYPE_INVITE) {
                stream = ActivityTrackingApp.getInstance().getResources().openRawResource(R.raw.inviteshare);
            } else {
                stream = ActivityTrackingApp.getInstance().getResources().openRawResource(R.raw.share);
            }
            byte[] bData = new byte[stream.available()];
            stream.read(bData);
            String string = new String(bData);
            array = new JSONArray(string);
            Gson gson = new Gson();
            list = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                list.add(gson.fromJson(array.get(i).toString(), ShareBean.class));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (stream != null) {
                try {
                    stream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return list;
    }

    /**
     * The text and image follow one order of precedence: a female avatar, then a male avatar, then
     * the user's own stored avatar, then AppConfig.DEFAULT_AVATAR. Paths not starting with http
     * get the CDN avatar base prefixed.
     */
    public static void shareToMiniWX(Context context, String femaleAvatar, String maleAvatar, String roomId, String roomType, int shareSource, long sendTime, boolean isLuckShare) {
        // A fresh presenter is created for each share, while shareToMiniWX2 uses the caller's.
        UserPresenter userPresenter = new UserPresenter();
        StringBuilder wxContent = new StringBuilder();
        String shareImagePath = "";
        if (StringUtils.isNotEmpty(femaleAvatar)) {
            wxContent.append("发现一个单身美女正在聚会，不要错过！");
            shareImagePath = femaleAvatar.startsWith("http") ? femaleAvatar : AppConfig.CND_AVATAR + femaleAvatar;
        } else if (StringUtils.isNotEmpty(maleAvatar)) {
            wxContent.append("发现一个条件不错的男嘉宾正在聚会，快来看看！");
            shareImagePath = maleAvatar.startsWith("http") ? maleAvatar : AppConfig.CND_AVATAR + maleAvatar;
        } else {
            wxContent.append("我在动心视频房间里等你！");
            shareImagePath = SpUtils.getString(context, "avatar");
            if (StringUtils.isNotEmpty(shareImagePath)) {
                shareImagePath = shareImagePath.startsWith("http") ? shareImagePath : AppConfig.CND_AVATAR + shareImagePath;
            } else {
                shareImagePath = AppConfig.DEFAULT_AVATAR;
            }
        }
        // Example: roomId "r1" and roomType "2" give &rid=r1&roomType=2&shareId=1000; a luck share
        // also appends the shareSource and sendTime values.
        String appendix = String.format("&rid=%s&roomType=%s&shareId=1000", roomId, roomType);
        if (isLuckShare) {
            appendix = appendix + "&roomShareId=" + shareSource + "&roomShareTime=" + sendTime;
        }
        WxShare wxShare = new WxShare.WxBuilder()
                .setShareTag("main")
                .setUserPresenter(userPresenter)
                .setWxContent(wxContent.toString())
                .setWxShareImagePath(shareImagePath)
                .setShareEventBean(new ShareEventBean("3000000000000", "三人间", "房间内分享", "&shareSource=3000000000001_", "1000", UserPrefs.getInviteCode(), appendix))
                .build();
        wxShare.shareToWx();
    }

    /**
     * Plain room share: the values shareSource 1000 and sendTime 0 never reach the link because
     * isLuckShare is false.
     */
    public static void shareToMiniWX(Context context, String femaleAvatar, String maleAvatar, String roomId, String roomType) {
        shareToMiniWX(context, femaleAvatar, maleAvatar, roomId, roomType, 1000, 0, false);
    }

    /**
     * Same text and image choice as shareToMiniWX, but with an empty share tag, an empty fifth
     * event field and no shareId or luck parameters in the appendix. An empty tabName takes the
     * same default tab label that the other overload uses.
     */
    public static void shareToMiniWX2(Context context, String femaleAvatar, String maleAvatar, UserPresenter userPresenter, String roomId, String roomType, String tabName) {
        if (StringUtils.isEmpty(tabName)) {
            tabName = "三人间";
        }
        StringBuilder wxContent = new StringBuilder();
        String shareImagePath = "";
        if (StringUtils.isNotEmpty(femaleAvatar)) {
            wxContent.append("发现一个单身美女正在聚会，不要错过！");
            shareImagePath = femaleAvatar.startsWith("http") ? femaleAvatar : AppConfig.CND_AVATAR + femaleAvatar;
        } else if (StringUtils.isNotEmpty(maleAvatar)) {
            wxContent.append("发现一个条件不错的男嘉宾正在聚会，快来看看！");
            shareImagePath = maleAvatar.startsWith("http") ? maleAvatar : AppConfig.CND_AVATAR + maleAvatar;
        } else {
            wxContent.append("我在动心视频房间里等你！");
            shareImagePath = SpUtils.getString(context, "avatar");
            if (StringUtils.isNotEmpty(shareImagePath)) {
                shareImagePath = shareImagePath.startsWith("http") ? shareImagePath : AppConfig.CND_AVATAR + shareImagePath;
            } else {
                shareImagePath = AppConfig.DEFAULT_AVATAR;
            }
        }
        WxShare wxShare = new WxShare.WxBuilder()
                .setShareTag("")
                .setUserPresenter(userPresenter)
                .setWxContent(wxContent.toString())
                .setWxShareImagePath(shareImagePath)
                .setShareEventBean(new ShareEventBean("3000000000000", tabName, "红包雨分享", "&shareSource=3000000000001_", "", UserPrefs.getInviteCode(), String.format("&rid=%s&roomType=%s", roomId, roomType)))
                .build();
        wxShare.shareToWx();
    }
}
