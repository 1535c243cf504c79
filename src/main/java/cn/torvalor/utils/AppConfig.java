package cn.torvalor.utils;

import com.ixvafen.qianshou.BuildConfig;

/**
 * Backend addresses and CDN path prefixes. The values come from BuildConfig: the release ones,
 * or the DEBUG_ ones when EnvironmentConfig reports the debug or stage environment. The system
 * properties "app.baseUrl" and "app.cdnUrl" override the base URL and the CDN (runs and tests
 * point them at a local stand-in); every CDN prefix below is built on the CDN chosen here.
 */
public class AppConfig {

    private static final boolean RELEASE = EnvironmentConfig.RELEASE.equals(EnvironmentConfig.getEnvironment());

    //接口地址
    public static final String BASE_URL = System.getProperty("app.baseUrl",
            RELEASE ? BuildConfig.BASE_URL : BuildConfig.DEBUG_BASE_URL);
    //资源地址
    public static final String BASE_CND = System.getProperty("app.cdnUrl",
            RELEASE ? BuildConfig.BASE_CND : BuildConfig.DEBUG_BASE_CND);
    //声网频道名前缀
    public static final String ROOM_HEAD = RELEASE ? BuildConfig.ROOM_HEAD : BuildConfig.DEBUG_ROOM_HEAD;
    //H5 环境参数
    public static final String H5_ENV = RELEASE ? BuildConfig.H5_ENV : BuildConfig.DEBUG_H5_ENV;
    //协议等 H5 页面，后面直接拼 page=xxx
    public static final String BASE_XIEYII_H5 = BASE_CND + "h5/xieyi/index.html?";

    //微信小程序原始id，拉取配置后由 AppConfigStore 换成配置里的值
    public static String WX_APP_MINI_ID = "YOUR_WX_MINI_PROGRAM_ID";

    //头像
    public static final String CND_AVATAR = BASE_CND + "avatar/";
    //头像 中图
    public static final String CND_AVATAR_MID = BASE_CND + "avatar/mid/";
    //头像 大图
    public static final String CND_AVATAR_BIG = BASE_CND + "avatar/big/";
    //默认头像
    public static final String DEFAULT_AVATAR = CND_AVATAR + "default_avatar.png";
    public static final String CND_AVATAR_NORMAL_BOY = CND_AVATAR + "default_boy.png";
    public static final String CND_AVATAR_NORMAL_GIRL = CND_AVATAR + "default_girl.png";

    //背景、图标等图片
    public static final String CND_BG = BASE_CND + "bg/";
    public static final String CND_QQS_BG = BASE_CND + "qqs/bg/";
    //商城（座驾、气泡、头像框）
    public static final String CND_SHOP = BASE_CND + "shop/";
    //礼物图片
    public static final String CND_GIFT = BASE_CND + "gift/";
    //pag 动画
    public static final String CND_PAG = BASE_CND + "pag/";
    //礼物 pag 动画
    public static final String CND_PAG_GIFT = BASE_CND + "pag/gift/";
    //进场 pag 动画
    public static final String CND_ENTER = BASE_CND + "pag/enter/";
    //音效、音乐
    public static final String CND_MUSIC = BASE_CND + "music/";
    //语音消息
    public static final String CND_VOICE = BASE_CND + "voice/";
    //动态图片
    public static final String CND_TREND = BASE_CND + "trend/";
    //动态视频
    public static final String CND_VIDEO = BASE_CND + "video/";
    //分享图片
    public static final String CND_SHARE = BASE_CND + "share/";
    //banner
    public static final String CND_BANNER = BASE_CND + "banner/";
    //美颜道具包
    public static final String CND_FACE_BUNDLE = BASE_CND + "face/";

    //在线奖励
    public static final String XQ_ONLINE_REWARD = CND_BG + "xq_online_reward_v1.png";
    //充值页头图
    public static final String XQ_CHARGE_HEADER = CND_BG + "xq_charge_header_v1.png";
}
