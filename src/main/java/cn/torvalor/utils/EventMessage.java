/*
 * Defines a message object that pairs one integer event code with whichever payload suits that
 * event, and holds the catalogue of code constants used as those codes. A sender picks one of the
 * overloaded constructors. Each constructor stores the code in type plus its own subset of payload
 * fields, and every field it leaves alone keeps the Java default of null, 0 or false. A receiver
 * reads getType(), compares it with the constants by plain int equality, and then calls the
 * getters that match the constructor that built the message. Nothing in the class ties a code to a
 * constructor, so sender and receiver must agree on which payload goes with each code.
 */
package cn.torvalor.utils;

import android.os.Bundle;

import cl.base.GiftInfo2;
import cl.base.UserInfo;
import cl.zj.pomelo.PomeloPacket;

import cn.torvalor.BannerItem;
import cn.torvalor.bean.BankInfo;
import cn.torvalor.bean.BaseResponse;
import cn.torvalor.bean.RoomInfoBean;
import cn.torvalor.bean.TaskListResult;
import cn.torvalor.bean.UserBean2;

import java.util.ArrayList;

/**
 * Receivers tell events apart only by the int returned from getType(). Nothing here rejects a
 * constant that repeats a value already declared, and the values are not kept in numeric order.
 * Search the whole class for a candidate number before adding a new constant.
 */
public class EventMessage {

    //event eggs
    public static final int EVENT_HIT_EGG = 40003;
    /**
     * Filled only by the (int, String, String) constructor, from its first String argument, and
     * read back through getUid().
     */
    private String uid;
    /**
     * Receives the third argument of the (int, String, String) constructor, which that constructor
     * names content, so a receiver reads that string with getAvatar(), not getContent().
     */
    private String avatar;
    /**
     * Set by the (int, String, UserInfo) constructor or later through setResponse(). Because the
     * setter exists, any holder of the instance can replace it after the event is created.
     */
    private UserInfo response;

    //event create
    public static final int EVENT_ROOM_RELOGIN = 20000;

    /**
     * The show and hide codes are consecutive values, 20001 and 20002; a receiver handling one
     * usually needs a branch for the other.
     */
    public static final int EVENT_LOGIN_DIALOG_SHOW = 20001;
    public static final int EVENT_LOGIN_DIALOG_HIDE = 20002;
    public static final int EVENT_ROOM_CREATE_FAILED = 20003;

    /**
     * EVENT_PAY_SUCCESS (20004) and EVENT_PAY_FAIL_OR_CANCEL (20005) are separate from
     * EVENT_PAY_CANCLE (20029) and EVENT_PAY_SUCCESS_SPECIAL (19998) further down, so comparing
     * against one of them does not match the others.
     */
    public static final int EVENT_PAY_SUCCESS = 20004;
    public static final int EVENT_PAY_FAIL_OR_CANCEL = 20005;

    public static final int EVENT_SHARE_SUCCESS = 20006;
    /**
     * Declared among the 2000x codes but valued 20056, next to the 20057–20059 constants much
     * further down; numeric neighbours are not always neighbours in the source.
     */
    public static final int EVENT_SHARE_SUCCESS2 = 20056;
    public static final int EVENT_EXCLUSIVE_ERROR = 20007;

    public static final int EVENT_SPEAKER_HIDE = 20008;
    public static final int EVENT_CLOSE_LOGIN = 20009;   //关闭登录界面
    public static final int EVENT_HN_TIP_OPEN = 20010;   //弹出海囊引导界面
    public static final int EVENT_HN_TIP_GO = 20011;     //点击去领取
    public static final int EVENT_HN_TIP_CLOSE = 20012;  //点击关闭
    public static final int EVENT_REFRESH_ROLE = 20013;  //更新角色
    public static final int EVENT_REFRESH_FORBID = 20014;  //更新禁言
    public static final int EVENT_KICK = 20015;          //增加踢出记录
    public static final int INVITE_REWARD = 20016;          //领取奖励
    public static final int INVITE_REWARD_ERROR = 20017;          //领取奖励
    public static final int INVITE_MONEY = 20018;          //累计金币奖励
    public static final int INVITE_MONEY_ERROR = 20019;          //累计金币奖励
    public static final int EVENT_MAIN_SHARE = 20020;     //点击分享
    public static final int EVENT_TO_RECOMMEND = 20021;   //显示推荐
    public static final int EVENT_RECOMMEND_LIST = 20022;
    public static final int EVENT_HIDE_CS = 20023;          //隐藏客服
    public static final int EVENT_REFRESH_SHARE_IMG = 20024;  //刷新分享图片
    public static final int EVENT_MAIN_SHARE2 = 20025;     //点击分享
    public static final int EVENT_MAIN_SHARE_FOR_INVITE = 20026;   //从首页邀请进行分享
    public static final int EVENT_CLOSE_LOGIN_MOBILE = 20027;//隐藏登录界面，只隐藏手机登录
    public static final int EVENT_PUNISH_REFRESH = 20028;  // 惩罚关系解除，刷新
    public static final int EVENT_PAY_CANCLE = 20029;  // 支付取消，刷新界面
    public static final int EVENT_GET_ROOM = 20030;
    public static final int EVENT_GET_ROOM_FAILED = 20031;
    public static final int EVENT_SHARE_SUCCESS_NEXT = 20032;  // 点击下一步
    public static final int EVENT_GET_ROOM1 = 20034;
    public static final int EVENT_GET_ROOM5 = 20035;
    /**
     * 20099 lies well above the rest of this block, which stops at 20035.
     */
    public static final int EVENT_REFRESH_SOCKET = 20099;
    /**
     * 19998 sits just below the 20000 block it is listed with, and next to EVENT_DIAMOND_UPDATE
     * (19999) declared later in the class.
     */
    public static final int EVENT_PAY_SUCCESS_SPECIAL = 19998;  //特殊的支付成功

    //team
    public static final int EVENT_GROUP_ERROR = 20040;
    /**
     * This group runs 20040 to 20054 without gaps, one above the previous code. 20055 is not
     * declared in this block, and 20056 is the share constant listed earlier.
     */
    public static final int EVENT_GROUP_JOIN = 20041;
    public static final int EVENT_GROUP_JOIN_IN_CHAT = 20042;
    public static final int EVENT_GROUP_QUIT = 20043;
    public static final int EVENT_GROUP_INVITE = 20044;
    public static final int EVENT_GROUP_INVITE_ERROR = 20045;
    public static final int EVENT_GROUP_SETTING = 20046;
    public static final int EVENT_GROUP_SETTING_ERROR = 20047;
    public static final int EVENT_GROUP_ADMIN = 20048;
    public static final int EVENT_GROUP_ADMIN_ERROR = 20049;
    public static final int EVENT_GROUP_REMOVE = 20050;
    public static final int EVENT_GROUP_CHAT_ROOM_ENTER = 20051;
    public static final int EVENT_GROUP_CHAT_ROOM_ENTER_FAIL = 20052;
    public static final int EVENT_GROUP_CHAT_ROOM_MANAGE = 20053;
    public static final int EVENT_GROUP_JOIN_IN_ROOM = 20054;

    /**
     * 60021 follows the 60013–60020 constants declared much later, such as BIND_ALIPAY_ACCOUNT
     * (60020).
     */
    public static final int WITHDRAW_DISCOUNT_CARD = 60021;


    /**
     * These seven-digit codes start at 1000000 and are far from every other range, so a new code
     * here cannot collide with the four- and five-digit blocks.
     */
    public static final int EVENT_REFRESH_CHEST_ROOM = 1000000;
    public static final int EVENT_REFRESH_CONFIG = 1000001;
    public static final int EVENT_SEND_GIFT_FROM_H5 = 1000002;
    public static final int EVENT_SEND_MESSAGE_TO_UNITY = 1000003;
    public static final int EVENT_SEND_MESSAGE_TO_UNITY_CHAT_VISIBILITY = 1000004;
    /**
     * 1000006 through 1000009 are not used by this block; the next code jumps to 1000010.
     */
    public static final int EVENT_HIDE_UNITY_SPLASH = 1000005;
    public static final int EVENT_UNITY_RELEASE = 1000010;

    //春节活动红包
    public static final int EVENT_CNYEAR_SEND_GIFT_FROM_H5 = 1000025;


    /**
     * These codes continue the 200xx sequence (20057–20062) started by EVENT_SHARE_SUCCESS2 at
     * 20056.
     */
    public static final int EVENT_SHARE_CODE_DATA = 20057;  // 会话列表，查看分享二维码数据
    public static final int EVENT_SHARE_CODE_DATA_IN_USER = 20058;  // 用户信息界面，查看分享二维码数据
    public static final int EVENT_SHARE_CODE_DATA_IN_USER_SAVE = 20059; //保存二维码成功后通知其他界面
    public static final int EVENT_SCREEN_SHOT = 20060; //截图监听
    public static final int EVENT_SCREEN_SHOT_SUCCESS = 20061; //截图监听成功
    public static final int KEY_QB_RECORD_REFRESH = 20062;   // 邀请记录，刷新


    //支付
    public static final int EVENT_ALI_PAY_SUCCESS = 21000;
    /**
     * The alipay codes run 21000–21005 in order, and the two wechat codes after them drop back
     * into the 200xx range at 20076 and 20077.
     */
    public static final int EVENT_ALI_PAY_FAIL = 21001;
    public static final int EVENT_ALI_PAY_RETURN = 21002;
    public static final int EVENT_WITH_DRAW = 21003;
    public static final int EVENT_WITH_DRAW2 = 21004;
    public static final int EVENT_BIND_ALIPAY = 21005;
    //微信支付成功后去更新状态
    public static final int EVENT_WECHAT_PAY_SUCCESS_PUSH_ORDER_ID = 20076;
    public static final int EVENT_WECHAT_PAY_FAIL_PUSH_ORDER_ID = 20077;

    /**
     * Four consecutive codes, 22001–22004, with nothing else declared in the 22xxx range.
     */
    public static final int EVENT_CHAT_CHARGE_1 = 22001;
    public static final int EVENT_CHAT_CHARGE_2 = 22002;
    public static final int EVENT_CHAT_CHARGE_3 = 22003;
    public static final int EVENT_CHAT_CHARGE_4 = 22004;

    // vip
    public static final int EVENT_REFRESH_VIP = 23001;
    /**
     * The 23xxx codes run 23001–23004 in declaration order.
     */
    public static final int EVENT_VIP_CHARGE = 23002;
    public static final int EVENT_ZB_SEND = 23003;
    public static final int EVENT_ZB_RECEIVED = 23004;

    /**
     * 30001, the 31001–31008 run and 33333 are the only values in the 30000s.
     */
    public static final int EVENT_DD_BIND = 30001;
    public static final int EVENT_YEAR_CARD_INFO = 31001;
    public static final int EVENT_YEAR_CARD_MERGE = 31002;
    public static final int EVENT_BLESS_SUCCESS = 31003;
    public static final int EVENT_BLESS_SUCCESS_REFRESH = 31004;
    public static final int EVENT_BLESS_SUCCESS_REFRESH2 = 31005;
    public static final int EVENT_YEAR_CARD_REWARD = 31006;
    public static final int EVENT_YEAR_CARD_REWARD_CLOSE = 31007;
    public static final int EVENT_EXCHANGE_SUCCESS = 31008;
    public static final int EVENT_INCOME_REFRESH = 33333;

    /**
     * The 24xxx share codes run 24001–24006; the 12000–12002 codes listed right after them are a
     * different range.
     */
    public static final int EVENT_SHARE_RESULT = 24001;
    public static final int EVENT_SHARE_INVITE_REWARD = 24002; //邀请奖励
    public static final int EVENT_SHARE_INVITE = 24003;
    public static final int EVENT_SHARE_WITH_DRAW = 24004;//提现
    public static final int EVENT_SHARE_WITH_DRAW2 = 24005;//提现成功
    public static final int EVENT_SHARE_DAY_TASK = 24006;
    public static final int EVENT_GET_ROOM_LIST = 12000;
    public static final int EVENT_APPLY_ROOM_SPECIAL_SUCCESS = 12001;
    public static final int EVENT_APPLY_ROOM_SPECIAL_SUCCESS_RECOMMEND = 12002;

    /**
     * 13003 is skipped; the kick code is 13004.
     */
    public static final int EVENT_CAHT_ROOM_NOTIFY = 13000;
    public static final int EVENT_CAHT_ROOM_EXIT = 13001;
    public static final int EVENT_CAHT_ROOM_XQ_LIST = 13002;
    public static final int EVENT_CAHT_ROOM_KICK = 13004;

    //送礼物排队
    public static final int EVENT_CUT_LINE_DIAMOND = 14003;  //送礼物排队

    //授权登录
    public static final int EVENT_AUTH_LOGIN = 40043;
    /**
     * 40043 and 40044 sit inside the crowded 400xx block, which is scattered across the class, so
     * check it before adding a value there.
     */
    public static final int EVENT_AUTH_BIND = 40044;

    /**
     * 44045 is one above EVENT_DESTROY_ENGINE (44044) declared later.
     */
    public static final int EVENT_GET_TASK_AWARD = 44045;

    //聊天界面进入主播房间
    public static final int EVENT_ENTER_ROOM_MESSAGE = 70031;
    //=====播放音乐
    public static final int EVENT_LOAD_MUSIC = 70032;
    /**
     * 70032–70037 form a consecutive run, while the codes after them drop to 2000–8000.
     */
    public static final int EVENT_ROOM_SHARE = 70033;
    public static final int EVENT_FAST_UP_SPEAKER = 70034;
    public static final int EVENT_CLICK_ROOM_QUEUE = 70035;
    public static final int EVENT_INVITE_SING = 70036;
    public static final int EVENT_SWITCH_SONG = 70037;
    /**
     * Each room-list code has a partner one higher (5000/5001, 6000/6001). The search and banner
     * codes use the plain thousands 2000, 3000 and 4000.
     */
    public static final int EVENT_GET_ROOM_NORMAL = 5000;
    public static final int EVENT_GET_ROOM_SPECIAL = 6000;
    public static final int EVENT_GET_ROOM_SEARCH5 = 4000;
    public static final int EVENT_GET_ROOM_SEARCH1 = 3000;
    public static final int EVENT_GET_ROOM_BANNER = 2000;
    public static final int EVENT_GET_ROOM_NORMAL1 = 5001;
    public static final int EVENT_GET_ROOM_SPECIAL1 = 6001;
    /**
     * 7000 and 8000 continue the round-thousand pattern of the codes above.
     */
    public static final int EVENT_TRACK_MSG = 7000;
    public static final int EVENT_TRACK_XQ = 8000;

    /**
     * 70000 starts a 700xx sequence whose members are spread over several headings below.
     */
    public static final int EVENT_RED_PACKET_COMPLETE = 70000;
    public static final int EVENT_GET_GIFT_DATA = 70001;

    //竞拍
    public static final int EVENT_AUCTION_GIFT_STATE = 70003;
    /**
     * 70002 is declared after 70003, so the order in the source does not follow the numbers.
     */
    public static final int EVENT_ON_CHANGE_GIFT_DATA = 70002;
    public static final int EVENT_SEND_GIFT_OWNER = 70004;

    //主页相关
    public static final int EVENT_CHEST_IN = 70006;
    /**
     * 70005 and 70006 follow the same out-of-order pattern; 9025 is a four-digit code outside the
     * 700xx block.
     */
    public static final int EVENT_GET_USER_MAIN_PAGE = 70005;
    public static final int EVENT_GO_ROOM_CLEAR = 9025;

    //美颜、装扮
    public static final int EVENT_BEAUTY_UPDATE = 70007;
    public static final int EVENT_BEAUTY_RESET = 70008;
    public static final int EVENT_DRESS_WEAR_SUCCESS = 70009;
    public static final int EVENT_DRESS_UNWEAR_SUCCESS = 70010;
    public static final int EVENT_RED_RAIN_START = 70011;
    /**
     * The two red-rain follow-up codes are 50007 and 50008, not 700xx values like
     * EVENT_RED_RAIN_START.
     */
    public static final int EVENT_RED_RAIN = 50007;
    public static final int EVENT_RED_RAIN_INVITE = 50008;
    public static final int EVENT_CHAT_AGREE_LOVER = 70013;
    public static final int EVENT_CHAT_REFUSE_LOVER = 70014;
    public static final int EVENT_SINGLE_ACTIVE_STATE = 70028;
    /**
     * 16041 belongs to the 160xx sequence elsewhere in the class, although it is listed here.
     */
    public static final int EVENT_MESSAGE_TYPE_SWITCH = 16041;

    //充值列表状态
    public static final int EVENT_RECHARGE_STATE = 70021;
    //用户信息弹窗状态事件
    public static final int EVENT_USER_PERSONAL_DIALOG_STATE = 70022;
    /**
     * 70023 is declared below, after 70024 to 70030.
     */
    public static final int EVENT_CHAT_ROOM_EXCEPTION = 70024;
    public static final int EVENT_GASOLINE_UPDATE_STATE = 70025;
    public static final int EVENT_PAY_CARD = 70029;
    public static final int EVENT_CLOSE_ROOM = 70030;


    /**
     * 70017 to 70020 and 70015/70016 fill the gaps in the 700xx run below 70021.
     */
    public static final int EVENT_QUERY_PACKAGE_STATE = 70023;
    public static final int EVENT_GET_ROOM_NORMAL_DESTROY = 70017;
    public static final int EVENT_GET_ROOM_SPECIAL_DESTROY = 70018;

    public static final int EVENT_BLOCK_CLOSE_PAGE_STATE = 70019;

    public static final int EVENT_BLOCK_REFRESH_STATE = 70020;

    public static final int EVENT_REPORT_STATE = 70015;

    /* 更新挂卡次数 */
    public static final int EVENT_SPEAKER_CARD_COUNT_UPDATE_STATE = 70016;

    /**
     * 60013 and 60014 are listed before 60003 to 60010; the 600xx codes are not in order.
     */
    public static final int EVENT_FREE_CLOSE2 = 60014;
    public static final int EVENT_FREE_CLOSE = 60013;
    public static final int EVENT_CARD_SEND = 60006;
    public static final int EVENT_ROOM_CREATE = 60005;
    public static final int EVENT_SHOW_CARD_ZS_DIALOG_IN_BUY = 60003;
    public static final int EVENT_CARD_ZS_DIALOG_SEARCH = 60004;
    public static final int EVENT_CARD_SEND_ZS = 60007;
    public static final int EVENT_CARD_SEND_SY = 60008;
    public static final int EVENT_CARD_SEND_SY_REFUSE = 60009;
    public static final int EVENT_CARD_SEND_SY_AGREE = 60010;

    /**
     * 60012 is not declared; the team level code is 60011.
     */
    public static final int EVENT_TEAM_LEVEL_UP = 60011;

    /**
     * 60015, 60016 and 60018 are declared here; 60017 is not used.
     */
    public static final int EVENT_GROUP_SET = 60015;
    public static final int EVENT_REFRESH_INVITE = 60018;

    public static final int EVENT_GROUP_LOG_REFRESH = 60016;

    // 刷新提现专用界面  主页提现入口
    public static final int EVENT_REFRESH_WITH_DRAW = 60019;
    // 结束加载
    public static final int EVENT_HIDE_TIP = 77777;
    /**
     * 77777 and 88888 are a hide/show pair of repeated-digit codes outside the ranged blocks.
     */
    public static final int EVENT_SHOW_TIP = 88888;

    /*绑定支付宝账号*/
    public static final int BIND_ALIPAY_ACCOUNT = 60020;

    /**
     * 80000 and 80001 are the only 800xx codes.
     */
    public static final int EVENT_AGORA_VOICE_CONFIG_STATE = 80000;
    public static final int EVENT_UPDATE_MESSAGE_NO_READ_STATE = 80001;

    /**
     * 55555 and 66666 are another repeated-digit pair; a handler can react to the foreground and
     * background transitions by matching either value.
     */
    public static final int EVENT_FOREGROUND = 55555;
    public static final int EVENT_BACKGROUND = 66666;


    /**
     * 70012 fills a gap between 70011 and 70013.
     */
    public static final int EVENT_ACTIVE_AC = 70012;

    /**
     * 16002 sits between EVENT_INVITE_SEND (16000) / EVENT_APPLY_SEND (16001) and
     * EVENT_INVITE_SEND_NO_TIP (16003), all declared much later.
     */
    public static final int EVENT_MESSAGE_SEND = 16002;

    /**
     * 16013, 16014 and 16031 are not consecutive; the freeze variant is far from the other two.
     */
    public static final int EVENT_ROOM_ONLINE_REWARD_CHECK = 16013;
    public static final int EVENT_ROOM_ONLINE_REWARD_GET = 16014;
    public static final int EVENT_ROOM_ONLINE_REWARD_FREEZE_GET = 16031;
    public static final int EVENT_ROOM_TIME = 16090;
    public static final int EVENT_ROOM_RECOMMEND_TIME = 16093;


    /**
     * The 16089–16099 codes are spread over this block and a later one (EVENT_ROOM_INTEREST is
     * 16099).
     */
    public static final int EVENT_ROOM_ENTER = 16094;
    public static final int EVENT_ROOM_SPEAKER_EXCLUSIVE = 16089;
    public static final int EVENT_ROOM_DIALOG = 16091;
    public static final int EVENT_ROOM_SEND_PREFER_GIFT = 16092;
    public static final int EVENT_ROOM_QR = 16095;
    public static final int EVENT_ROOM_GIFT_SHORT = 16096;
    public static final int EVENT_ROOM_GIFT_CONTINUE = 16097;
    public static final int EVENT_ROOM_GIFT = 16098;


    /**
     * 9100 and 9110 are four-digit codes, below the 10000 login block.
     */
    public static final int EVENT_LUCK_TURN_START = 9100;
    public static final int EVENT_REFRESH_MAIN_UI_SETTING = 9110;
    /**
     * 99999 and 44444 are more repeated-digit codes outside the ranged blocks.
     */
    public static final int EVENT_HIDE_SOFT = 99999;
    public static final int EVENT_ACTIVITY = 44444;

    // 实名认证的回调界面刷新
    public static final int EVENT_AUTH_SUCCESS = 40057;
    /**
     * 40057 and 40058 are consecutive; the scan, dialog and check codes below continue at 40059.
     */
    public static final int EVENT_AUTH_SUCCESS2 = 40058;


    /* 解散主播房 */
    public static final int EVENT_DESTROY_ENGINE = 44044;

    /* 创建群时显示群聊界面 */
    public static final int EVENT_CREATE_GROUP_FUN =9026;
    /* 设置城市显示 */
    public static final int EVENT_LOCATION_SELECT =9028;
    /* 设置城市显示 */
    public static final int EVENT_LOCATION_UPDATE =40047;



    /**
     * 40042 sits between EVENT_PLANT_DT_MORE (40041) and EVENT_AUTH_LOGIN (40043), which are
     * declared elsewhere.
     */
    public static final int EVENT_RZ_TOKEN =40042;


    /**
     * 40059 through 40066 continue the sequence in order.
     */
    public static final int EVENT_SCAN_CODE = 40059;

    public static final int EVENT_DIALOG_CODE = 40060;

    public static final int EVENT_INDIVIDUATION_CODE = 40061;

    public static final int EVENT_CHECK_PHONE_BIND = 40062;


    /* 校验手机绑定 */
    public static final int EVENT_GIFT_CHECK_PHONE_BIND = 40063;
    /**
     * 40064, 40065 and 40066 directly follow EVENT_GIFT_CHECK_PHONE_BIND (40063).
     */
    public static final int EVENT_TASK_STATE = 40064;
    /* 更新检测 */
    public static final int EVENT_UPDATE_CHECK_STATE = 40065;
    public static final int EVENT_COLSE_MAIN_HINT = 40066;

    /**
     * 9050 is a four-digit code unrelated to the 400xx block around it.
     */
    public static final int EVENT_JUMP_UNITY = 9050;// 跳转Unity房间成功,或者失败进行配置

    /* 化妆品管理 */
    public static final int EVENT_SHOP_WEAR_E = 40025;
    /**
     * The wear and unwear codes alternate in pairs from 40025 to 40030; the buy codes continue to
     * 40034.
     */
    public static final int EVENT_SHOP_UNWEAR_E = 40026;
    public static final int EVENT_SHOP_WEAR_A = 40027;
    public static final int EVENT_SHOP_UNWEAR_A = 40028;
    public static final int EVENT_SHOP_WEAR_B = 40029;
    public static final int EVENT_SHOP_UNWEAR_B = 40030;
    public static final int EVENT_SHOP_BUY_SEND = 40031;//购买并送人
    public static final int EVENT_SHOP_BUY_SEND_CANCEL = 40032;
    public static final int EVENT_SHOP_WEAR = 40033;//购买并使用
    public static final int EVENT_SHOP_BUY_ALL = 40034;



    /**
     * 40035 to 40041 run in order across these two groups.
     */
    public static final int EVENT_PHONE_TO_BIND = 40035;
    public static final int EVENT_CJ_SLOP = 40036;
    public static final int EVENT_CJ_SLOP2 = 40037;
    public static final int EVENT_PLANT_TREE = 40038;
    public static final int EVENT_PLANT_JS = 40039;
    public static final int EVENT_PLANT_SF = 40040;


    /**
     * 40041 is one below EVENT_RZ_TOKEN (40042), which is declared earlier.
     */
    public static final int EVENT_PLANT_DT_MORE = 40041;

    public static final int EVENT_CJ_MORE = 40045;
    public static final int EVENT_MAIN_JB = 40046;

    /* 老友记，刷新年龄性别地址按钮状态 */
    public static final int EVENT_SX_SHOW = 40048;
    /**
     * 40048 to 40056 run in order across the following three groups.
     */
    public static final int EVENT_SX_GET_AGE = 40049;
    public static final int EVENT_SX_GET_LOCATION = 40050;
    public static final int EVENT_SX_SET_AGE_LOCATION = 40051;
    /* 老友记，添加中心申请列表显示 */
    public static final int EVENT_FRIEND_APPLY_SHOW = 40052;
    public static final int EVENT_FRIEND_APPLY_REFUSE = 40053;
    public static final int EVENT_FRIEND_APPLY_AGREE = 40054;
    /* 老友记，刷新申请列表显示状态 */
    public static final int EVENT_FRIEND_APPLY_SHOW_REFRESH = 40055;
    public static final int EVENT_FRIEND_EDIT = 40056;

    /**
     * 9020 and 9021 are four-digit codes, separate from the 400xx wear codes above.
     */
    public static final int EVENT_SHOP_WEAR_H = 9020;
    public static final int EVENT_SHOP_UNWEAR_H = 9021;

    /**
     * 18000–18014 form one consecutive run.
     */
    public static final int EVENT_USER_AVATAR_REPLACE = 18000;
    public static final int EVENT_USER_AVATAR_DELETE = 18001;
    public static final int EVENT_USER_AVATAR_ADD = 18002;
    public static final int EVENT_USER_AVATAR_CHECK = 18003;
    public static final int EVENT_TASK_PROGRESS_UPDATE = 18004;
    public static final int EVENT_TASK_INFO_LIST = 18005;
    public static final int EVENT_TASK_CONFIG_LIST = 18006;
    public static final int EVENT_TASK_INFO_LIST_REFRESH = 18007;
    public static final int EVENT_TASK_INFO_LIST_REGET = 18008;
    public static final int EVENT_TASK_CONFIG_GET = 18009;
    public static final int EVENT_TASK_REWARD_GET = 18010;
    public static final int EVENT_GET_INVITE = 18011;
    public static final int EVENT_BANK_INFO = 18012;
    public static final int EVENT_TASK_CLOSE = 18013;
    public static final int EVENT_ARGO_ROOM_CLOSE = 18014;

    /**
     * 17000–17010 form one consecutive run.
     */
    public static final int EVENT_USER_AT = 17000;
    public static final int EVENT_USER_GIFT = 17001;
    public static final int EVENT_USER_INFO_DETAIL = 17002;
    public static final int EVENT_USER_APPLY = 17003;
    public static final int EVENT_USER_INFO_FANS = 17004;
    public static final int EVENT_USER_INFO_MODIFY_SUCCESS = 17005;
    public static final int EVENT_USER_INFO_MODIFY_FAIL = 17006;
    public static final int EVENT_USER_PREFER_LEFT = 17007;
    public static final int EVENT_USER_PREFER_RIGHT = 17008;
    public static final int EVENT_USER_INFO_MODIFY_AND_UPDATE = 17009;
    public static final int EVENT_USER_GIFT_MSG = 17010;

    /**
     * 40001 to 40024 are spread over this block and the shop group that follows; 40003 is
     * EVENT_HIT_EGG at the top of the class.
     */
    public static final int EVENT_GO_TO_WALLET = 40001;
    public static final int EVENT_VIP_INVITE_REWARD = 40002;
    public static final int EVENT_WALLET_AMOUNT = 40004;
    public static final int EVENT_GET_WALLET_INFO = 40005;
    public static final int EVENT_GO_TO_XQ = 40006;
    public static final int EVENT_GO_TO_XQ_SPEC = 40007;
    public static final int EVENT_REFRESH_CONDITION = 40008;
    public static final int EVENT_REFRESH_WALLET_BANNER = 40009;
    public static final int EVENT_GIFT_SENDED = 40010;
    @Deprecated
    public static final int EVENT_GIFT_SY = 40011;
    /**
     * 40019 is declared before 40018 here; the order in the source does not follow the numbers.
     */
    public static final int EVENT_REFRESH_WALLET_BANNER2 = 40012;
    public static final int EVENT_INVITE2_SHARE = 40013;
    /* 分享成功 */
    public static final int EVENT_INVITE2_SHARE_SUCCESS = 40014;
    public static final int EVENT_INVITE2_SHARE2 = 40015;
    /* 分享挽留弹窗 */
    public static final int EVENT_INVITE2_SHARE_QUIT = 40016;
    /* 分享挽留放弃弹窗 */
    public static final int EVENT_INVITE2_SHARE_QUIT_CONFIRM = 40017;
    public static final int EVENT_INVITE2_SHARE_REWARD = 40019;
    public static final int EVENT_INVITE2_SHARE_SHOW = 40018;

    public static final int EVENT_INVITE2_SHARE3 = 40020;
    /* 已邀请x人 */
    public static final int EVENT_INVITE2_SHARE3_SUCCESS = 40021;
    /* 提现 */
    public static final int EVENT_INVITE2_SHARE3_TX = 40022;

    /* 刷新用户信息界面背景 */
    public static final int EVENT_REFRESH_MINE_BANNER = 40023;

    /* 购买 */
    public static final int EVENT_SHOP_BUY = 40024;
    /**
     * 900001 is a six-digit code; it is distinct from EVENT_GENDER_CHOOSE (90001) despite the
     * similar digits.
     */
    public static final int EVENT_BUY_CARD_REFRESH = 900001;

    /* 钻石不足刷新 */
    public static final int EVENT_REFRESH_OWN_DIAMOND = 9048;

    /* 刷新钻石 */
    public static final int EVENT_DIAMOND_UPDATE = 19999;

    /* 组队相关=====================================================*/
    public static final int EVENT_READY_LOGIN = 9000;
    /**
     * The 11xxx codes run 11000–11012 in order, except for the 9038 entry listed among them.
     */
    public static final int EVENT_GET_NEARBY = 11000;
    public static final int EVENT_NEARBY_NOTIFY = 11001;
    public static final int EVENT_NEARBY_NOTIFY_IN_CHAT_ROOM = 11002;
    public static final int EVENT_NEARBY_NOTIFY_FAMILIAR = 11003;
    /**
     * 9038 is a four-digit value inside the 110xx group.
     */
    public static final int EVENT_NEARBY_NOTIFY_OLD = 9038;
    public static final int EVENT_GET_MAIN_PAGE = 11004;
    public static final int EVENT_REFRESH_MAIN_PAGE_DIAMOND_AND_MONEY = 11005;
    public static final int EVENT_GET_MESSAGE = 11006;
    public static final int EVENT_GET_MESSAGE_UPDATE = 11007;
    public static final int EVENT_GET_FRIEND = 11008;
    public static final int EVENT_GET_GROUP = 11009;
    public static final int EVENT_GROUP_REFRESH = 11010;
    public static final int EVENT_GROUP_REFRESH_IN_DETAIL = 11011;
    public static final int EVENT_GET_NEARBY2 = 11012;

    /* 房间相关=====================================================*/
    public static final int EVENT_LOGIN = 10000;
    /**
     * These failure and cancel codes count down from 9999 to 9996, just below EVENT_LOGIN (10000).
     */
    public static final int EVENT_LOGIN_FAILED = 10001;
    public static final int EVENT_LOGIN_FAILED_ERROR = 9998;
    public static final int EVENT_RECONNECT_FAILED = 9997;
    public static final int EVENT_LOGIN_CANCEL = 9999;
    /**
     * 9996 is the lowest of this descending run.
     */
    public static final int EVENT_KICK_OFF = 9996;
    public static final int EVENT_GO_SPEAKER = 14000;
    public static final int EVENT_START_PLAY_MUSIC = 14001;
    public static final int EVENT_FINISH_PLAY_MUSIC = 14002;
    public static final int EVENT_ON_REQUEST_SONG = 14004;
    public static final int EVENT_ENTER_ROOM_REFRESH_MUSIC = 14005;
    public static final int EVENT_ENTER_ROOM_REFRESH_SPEAKER_STATE = 14006;

    /* 首页刷新美丽数 */
    public static final int EVENT_SHOW_BEAUTY_NUM_GET_DIALOG = 9014;
    /**
     * 15000–15007 form one consecutive run of error codes.
     */
    public static final int EVENT_ERROR = 15000;
    public static final int EVENT_ERROR_AT_ROOM_LIST = 15001;
    public static final int EVENT_ERROR_ON_SOCKET = 15002;
    public static final int EVENT_ERROR_ON_ROOM_DESTROY_INIT = 15003;
    public static final int EVENT_ERROR_ON_SOCKET_IN_MAIN = 15004;
    public static final int EVENT_ERROR_ON_SOCKET_FOR_EGG = 15005;
    public static final int EVENT_ERROR_ON_ROOM_DESTROY = 15006;
    /**
     * 15007 is the last of the run; there is no 15008.
     */
    public static final int EVENT_ERROR_1016_ON_SOCKET = 15007;

    /**
     * 9013 and 9010–9019 make up this four-digit group together with
     * EVENT_SHOW_BEAUTY_NUM_GET_DIALOG (9014) and EVENT_REFRESH_LEVEL_FUN (9015).
     */
    public static final int EVENT_SHOW_CHAT_DIALOG = 9013;

    /**
     * 9010 through 9019 are used once each across this class.
     */
    public static final int EVENT_ADD_MUSIC = 9010;
    public static final int EVENT_ORDER_MUSIC_SUCCESS = 9011;
    public static final int EVENT_ORDER_PRICE_CODE = 9012;
    public static final int EVENT_OPERATE_EMCEE = 9016;
    public static final int EVENT_ROOM_AUC_USER_OFF_MIC = 9017;
    public static final int EVENT_ROOM_AUC_USER_OFF_AUDIO = 9018;
    public static final int EVENT_REFRESH_FORBID_DATA = 9019;

    /**
     * 200014 has six digits and is a different value from EVENT_REFRESH_FORBID (20014);
     * comparisons are exact int equality, so a handler for one does not see the other.
     */
    public static final int EVENT_REFRESH_FORBID_ERROR = 200014;


    //====等级更新
    public static final int EVENT_REFRESH_LEVEL_FUN = 9015;
    //====年龄性别选择
    public static final int EVENT_GENDER_CHOOSE = 90001;
    /**
     * 90001 to 90008 run in order.
     */
    public static final int EVENT_AGE_CHOOSE = 90002;
    public static final int EVENT_GENDER_CHOOSE_POINT = 90003;
    public static final int EVENT_AGE_CHOOSE_POINT = 90004;
    public static final int EVENT_AVATAR_TIP = 90005;
    public static final int EVENT_AVATAR_TIP_CONFIRM = 90006;
    public static final int EVENT_LOCATION_GET = 90007;
    public static final int EVENT_LOCATION_GET2 = 90008;


    /**
     * 70026 and 70027 sit in the 700xx block between 70025 and 70028.
     */
    public static final int EVENT_APP_VERSION_UPDATE_STATE = 70026;
    public static final int EVENT_APP_VERSION_RESULT_STATE = 70027;


    /**
     * The 160xx codes here are not in declaration order; for example 16027 is listed right after
     * 16001.
     */
    public static final int EVENT_APPLY_SEND = 16001;
    public static final int EVENT_MESSAGE_SEND_SELF = 16027;
    public static final int EVENT_INVITE_SEND = 16000;
    public static final int EVENT_INVITE_SEND_NO_TIP = 16003;
    public static final int EVENT_GIFT_PACKAGE_REFRESH = 16022;
    public static final int EVENT_GIFT_PACKAGE_REFRESH2 = 16023;

    public static final int EVENT_GIFT_SEND = 16004;
    public static final int EVENT_RECOMMEND = 16005;
    public static final int EVENT_ROOM_SEARCH = 16006;
    public static final int EVENT_ROOM_RANKS_OWNER = 16007;
    public static final int EVENT_ROOM_RANKS_GUEST1 = 16008;
    public static final int EVENT_ROOM_RANKS_GUEST2 = 16009;
    public static final int EVENT_ROOM_RANKS_OWNER_NOT_SHOW = 16010;
    public static final int EVENT_ROOM_RANKS_GUEST1_NOT_SHOW = 16011;
    public static final int EVENT_ROOM_RANKS_GUEST2_NOT_SHOW = 16012;
    public static final int EVENT_ROOM_RANKS = 16016;
    public static final int EVENT_ROOM_RANKS_NOT_SHOW = 16017;
    public static final int EVENT_ROOM_SEARCH1 = 16052;
    public static final int EVENT_ROOM_SEARCH5 = 16056;
    public static final int EVENT_ROOM_USER_OFF_MIC = 16050;
    public static final int EVENT_ROOM_USER_OFF_AUDIO = 16051;
    /**
     * 160001 and 160002 have six digits and differ from EVENT_APPLY_SEND (16001) and
     * EVENT_MESSAGE_SEND (16002).
     */
    public static final int EVENT_ROOM_RANKS_RESPONSE = 160001;
    public static final int EVENT_ROOM_TOTAL_RANKS_RESPONSE = 160002;
    public static final int EVENT_GIFT_SEND_IN_DETAIL = 16015;
    public static final int EVENT_APPLY_MESSAGE_SEND = 16018;
    public static final int EVENT_AGREE_MESSAGE_SEND = 16019;
    public static final int EVENT_HN_AGREE_MESSAGE_SEND = 16020;//来海囊列表界面
    public static final int EVENT_HN_APPLY_MESSAGE_SEND = 16021;//发送海囊列表界面
    public static final int EVENT_APPLY_GOLD_MESSAGE_SEND = 16024;
    public static final int EVENT_APPLY_GOLD_MESSAGE_AGREE = 16025;
    public static final int EVENT_APPLY_GOLD_MESSAGE_TASK = 16026;
    /**
     * 50006 belongs to the 500xx run that continues just below.
     */
    public static final int EVENT_ANGEL_BIND = 50006;//同意守护

    /**
     * 50001 to 50011 are listed out of order here.
     */
    public static final int EVENT_QL_MATCH = 50003;
    public static final int EVENT_QL_LIST = 50002;
    public static final int EVENT_QL_UNBIND = 50001;
    public static final int EVENT_QL_BIND = 50004;
    public static final int EVENT_HOST_COMMENT = 50010;
    public static final int EVENT_GET_BANK = 50011;
    public static final int EVENT_UNREAD = 50005;
    public static final int EVENT_MONEY_REFRESH = 50009;
    /**
     * 50020–50026 are consecutive tab and refresh codes; the close code jumps to 50030.
     */
    public static final int EVENT_ROOM_CHAT_TAB0 = 50020;
    public static final int EVENT_ROOM_CHAT_TAB1 = 50021;
    public static final int EVENT_ROOM_CHAT_TAB2 = 50022;
    public static final int EVENT_ROOM_CHAT_TAB3 = 50023;
    public static final int EVENT_ROOM_CHAT_TAB4 = 50024;
    public static final int EVENT_ROOM_CHAT_TAB5 = 50025;
    public static final int EVENT_ROOM_CHAT_REFRESH = 50026;
    public static final int EVENT_ROOM_CHAT_CLOSE = 50030;
    /**
     * 16028, 16030 and 16029 are listed out of numeric order.
     */
    public static final int EVENT_GET_DYNAMIC = 16028;
    public static final int EVENT_UPLOAD_DYNAMIC = 16030;
    public static final int EVENT_GET_DYNAMIC_FRIEND = 16029;

    /**
     * 16099 is the top of the 160xx range.
     */
    public static final int EVENT_ROOM_INTEREST = 16099;


    /**
     * Filled by the (int, Object) and (int, Object, String) constructors. Because the field is
     * public and not final, a holder can also read it or replace it directly; no getter exists for
     * it.
     */
    public Object object;
    /**
     * giftId and giftAmount are set only by the (int, Message, int, int) constructor; every other
     * constructor leaves them at 0.
     */
    public int giftId;
    public int giftAmount;


    /**
     * Set only by the (int, Bundle) constructor; getBundle() returns null for events built any
     * other way.
     */
    private Bundle bundle;

    private boolean isGender;

    private int gender;
    /**
     * Package-private and set only by the (int, BankInfo) constructor.
     */
    BankInfo bankInfo;

    /**
     * Set only by the (int, ArrayList<RoomInfoBean>, boolean) constructor.
     */
    private ArrayList<RoomInfoBean> roomLists;
    /**
     * The (int, String, int) constructor fills this field and rewardTime; any other construction
     * leaves them at 0 and null.
     */
    private int rewardMoney;
    private String rewardTime;
    /**
     * The constructor stores the caller's array without copying, and getSource() returns that same
     * array, so writes by either side are visible to the other.
     */
    private byte[] source;

    /**
     * Filled together with tag by the (int, ArrayList<UserInfo.LoverApplys>, int) constructor.
     */
    private ArrayList<UserInfo.LoverApplys> loverApplys;
    private int tag;

    /**
     * Filled only by the two-argument ArrayList constructor.
     */
    private ArrayList<BannerItem> bannerInfos;

    /* 好友申请处理 */
    private ArrayList<UserBean2> applyList;

    /**
     * Set only by the four-argument (int, ArrayList<TaskConfigs>, String, String) constructor.
     */
    ArrayList<TaskListResult.TaskConfigs> taskConfigList;
    /* 刷新任务列表 */
    ArrayList<TaskListResult.TaskInfo> taskInfoList;
    /**
     * Set by the four-argument gift constructor or by setBaseResponse() after creation.
     */
    private BaseResponse baseResponse;
    /**
     * Only this constructor fills giftId and giftAmount, alongside the message.
     */
    public EventMessage(int type, PomeloPacket.Message message, int giftId, int giftAmount) {
        this.type = type;
        this.message = message;
        this.giftId = giftId;
        this.giftAmount = giftAmount;
    }
    /**
     * Returns the stored list itself, so a receiver that edits it changes what other holders of
     * the same event see.
     */
    public ArrayList<RoomInfoBean> getRoomLists() {
        return roomLists;
    }
    public Bundle getBundle() {
        return bundle;
    }
    /**
     * For new EventMessage(type, null), the bare null also matches the BankInfo, byte[], String,
     * Object, Message and ArrayList overloads, and Java rejects the call as ambiguous. A cast is
     * needed to pick this one.
     */
    public EventMessage(int type, Bundle bundle) {
        this.type = type;
        this.bundle = bundle;
    }
    /**
     * The argument is held in the package-private bankInfo field and read back through
     * getBankInfo().
     */
    public EventMessage(int type, BankInfo bankInfo) {
        this.type = type;
        this.bankInfo = bankInfo;
    }
    public BankInfo getBankInfo() {
        return bankInfo;
    }
    public EventMessage(int type, int gender, boolean isGender) {
        this.type = type;
        this.gender = gender;
        this.isGender = isGender;
    }

    /**
     * The array reference is kept as given; see the source field.
     */
    public EventMessage(int type, byte[] source) {
        this.type = type;
        this.source = source;
    }
    /**
     * Passing a String and an int selects this overload over the GiftInfo2 and LoverApplys ones
     * because the second parameter's type decides.
     */
    public EventMessage(int type, String rewardTime, int rewardMoney) {
        this.type = type;
        this.rewardTime = rewardTime;
        this.rewardMoney = rewardMoney;
    }

    /**
     * Returns null unless the (int, String, UserInfo) constructor or setResponse() supplied a
     * value.
     */
    public UserInfo getResponse() {
        return response;
    }

    public void setResponse(UserInfo response) {
        this.response = response;
    }

    /**
     * A call with two Strings lands here rather than in (int, Object, String). The second string
     * goes to avatar, so getContent() returns null for such an event.
     */
    public EventMessage(int type, String uid, String content) {
        this.type = type;
        this.uid = uid;
        this.avatar = content;
    }
    public String getUid() {
        return uid;
    }
    public String getAvatar() {
        return avatar;
    }
    public int getRewardMoney() {
        return rewardMoney;
    }
    public String getRewardTime() {
        return rewardTime;
    }
    public byte[] getSource() {
        return source;
    }
    public EventMessage(int type, ArrayList<RoomInfoBean> roomLists, boolean isGender) {
        this.type = type;
        this.roomLists = roomLists;
    }
    /**
     * Three-argument overloads differ by their middle type (String, GiftInfo2 or this list), so
     * the declared type of the list decides which one Java picks.
     */
    public EventMessage(int type, ArrayList<UserInfo.LoverApplys> loverApplys, int tag) {
        this.type = type;
        this.loverApplys = loverApplys;
        this.tag = tag;
    }
    public ArrayList<UserInfo.LoverApplys> getLoverApplys() {
        return loverApplys;
    }
    public int getTag() {
        return tag;
    }
    /**
     * Generic parameters erase to plain ArrayList, so this is the only two-argument ArrayList
     * overload the class can hold. Another one would have the same erasure and fail to compile. An
     * ArrayList of any other element type passed here resolves to (int, Object) instead, and ends
     * up in object.
     */
    public EventMessage(int type, ArrayList<BannerItem> bannerInfos) {
        this.type = type;
        this.bannerInfos = bannerInfos;
    }
    /**
     * Resolves here only when the list is declared as ArrayList<UserBean2>. A list of another
     * element type with a String argument falls to (int, Object, String) and is stored in object.
     */
    public EventMessage(int type, ArrayList<UserBean2> applyList,String content) {
        this.type = type;
        this.applyList = applyList;
    }
    /**
     * Only the list reaches a field; the two String arguments only give this overload a signature
     * distinct from the other ArrayList constructors.
     */
    public EventMessage(int type, ArrayList<TaskListResult.TaskConfigs> taskConfigList,String type1,String time) {
        this.type = type;
        this.taskConfigList = taskConfigList;
    }
    public ArrayList<TaskListResult.TaskConfigs> getTaskConfigList() {
        return taskConfigList;
    }
    public ArrayList<TaskListResult.TaskInfo> getTaskInfoList() {
        return taskInfoList;
    }
    /**
     * Only the list is stored; the three String arguments give the overload its distinct arity.
     */
    public EventMessage(int type, ArrayList<TaskListResult.TaskInfo> taskInfoList, String taskConfigId, String startTime, String isFinish) {
        this.type = type;
        this.taskInfoList = taskInfoList;
    }
    public ArrayList<UserBean2> getApplyList() {
        return applyList;
    }
    public ArrayList<BannerItem> getBannerInfos() {
        return bannerInfos;
    }
    /**
     * Declared below most constructors; Java instance fields are visible throughout the class, so
     * the earlier constructors can still assign it.
     */
    private int type;
    /**
     * Set by the three constructors that take a PomeloPacket.Message; all others leave it null.
     */
    private PomeloPacket.Message message;
    /**
     * Carries no payload; every getter returns its default.
     */
    public EventMessage(int type) {
        this.type = type;
    }
    public EventMessage(int type, PomeloPacket.Message message) {
        this.type = type;
        this.message = message;
    }
    /**
     * Filled by the (int, String), (int, String, UserInfo) and (int, Object, String) constructors.
     */
    private String content;
    /**
     * Holds either the explicit index from (int, int, Message) or the gift amount from (int,
     * GiftInfo2, int).
     */
    private int index;
    public EventMessage(int type, int index,PomeloPacket.Message message) {
        this.type = type;
        this.message = message;
        this.index = index;
    }
    private long time;
    /**
     * An int literal as the second argument, as in new EventMessage(t, 5), lands here rather than
     * in (int, Object). Java prefers widening int to long over boxing it, and time becomes 5L.
     */
    public EventMessage(int type, long time) {
        this.type = type;
        this.time = time;
    }
    private long time2;
    /**
     * Two int arguments after the code also widen into this overload, e.g. (t, 3, 4) gives time 3
     * and time2 4.
     */
    public EventMessage(int type, long time,long time2) {
        this.type = type;
        this.time = time;
        this.time2 = time2;
    }
    /**
     * Set by the (int, long, GiftInfo2), four-argument gift and (int, GiftInfo2, int)
     * constructors.
     */
    private GiftInfo2 gift;

    /**
     * Stays 0 unless the (int, long, long) constructor built the event.
     */
    public long getTime2() {
        return time2;
    }

    /**
     * Leaves baseResponse null; use the four-argument form to attach one.
     */
    public EventMessage(int type, long time, GiftInfo2 gift) {
        this.type = type;
        this.time = time;
        this.gift = gift;
    }
    /**
     * Returns null unless the four-argument gift constructor or setBaseResponse() supplied a
     * value.
     */
    public BaseResponse getBaseResponse() {
        return baseResponse;
    }
    public void setBaseResponse(BaseResponse baseResponse) {
        this.baseResponse = baseResponse;
    }
    /**
     * Same as the three-argument gift form, with a response object attached as well.
     */
    public EventMessage(int type, long time, GiftInfo2 gift, BaseResponse baseResponse) {
        this.type = type;
        this.time = time;
        this.gift = gift;
        this.baseResponse = baseResponse;
    }
    public GiftInfo2 getGift() { return gift; }
    /**
     * Chosen over (int, Object) whenever the argument's static type is String, since String is the
     * more specific parameter; object then stays null.
     */
    public EventMessage(int type, String content) {
        this.type = type;
        this.content = content;
    }
    /**
     * Fills two getters at once: getContent() and getResponse().
     */
    public EventMessage(int type, String content, UserInfo info) {
        this.type = type;
        this.content = content;
        this.response = info;
    }
    /**
     * Receives any argument that no more specific two-argument overload accepts, such as an
     * Integer object, since no widening-only match exists for it. That value comes back only
     * through the public object field.
     */
    public EventMessage(int type, Object content) {
        this.type = type;
        this.object = content;
    }
    /**
     * A String as the second argument goes to (int, String, String) instead; this overload applies
     * when that argument's static type is not a String.
     */
    public EventMessage(int type, Object content,String msg) {
        this.type = type;
        this.object = content;
        this.content = msg;
    }
    /**
     * The amount goes into index, not the giftAmount field, so a receiver reads it with
     * getIndex(); giftAmount stays 0 for events built this way.
     */
    public EventMessage(int type, GiftInfo2 gift, int giftAmount) {
        this.type = type;
        this.gift = gift;
        this.index = giftAmount;
    }

    /**
     * Returns 0 unless the (int, int, Message) or (int, GiftInfo2, int) constructor set it.
     */
    public int getIndex() {
        return index;
    }

    /**
     * Set by every constructor; it is the value a receiver compares against the constants above.
     */
    public int getType() {
        return type;
    }

    /**
     * Returns 0 unless one of the four long-taking constructors set it.
     */
    public long getTime() {
        return time;
    }

    /**
     * Returns null unless one of the three Message-taking constructors set it.
     */
    public PomeloPacket.Message getMessage() {
        return message;
    }

    /**
     * Returns null for events made by the (int, String, String) constructor, whose second string
     * is exposed through getAvatar() instead.
     */
    public String getContent() {
        return content;
    }
}
