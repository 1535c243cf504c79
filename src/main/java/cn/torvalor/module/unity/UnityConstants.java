/*
 * Constants shared by the command bridge: result codes, the level each Commands subclass reports,
 * the result kinds passed back through ResultBack, the params "type" strings that pick an action
 * inside a command, and the error code and message pairs carried by AidlError.
 */
package cn.torvalor.module.unity;

public class UnityConstants {
    public static String RELEASE_TYPE = "release";

    /**
     * 结果
     */
    public static final int SUCCESS = 1;
    public static final int FAILED = 0;

    /**
     * 不同的命令级别
     */
    public static final int LEVEL_UI = 0;
    public static final int LEVEL_ACCOUNT = 1;
    public static final int LEVEL_SOCKET = 3;


    /**
     * Service 数据返回
     */
    public static final int CONTINUE = 2;
    public static final int DESTROY = 3;


    /**
     * 特殊命令
     */
    public static final int LEVEL_UI_DEVELTER = 2;
    public static final int LEVEL_UPDATE_USER_INFO = 10;
    public static final int LEVEL_KICK_USER = 11;

    /**
     * 钻石兑换(socket)
     */
    public static String EXCHANGE_DIAMOND_TYPE = "exchange";

    /**
     * 异常码
     */
    public static class ERRORCODE {
        /**
         * The negative codes stay apart from SUCCESS (1) and FAILED (0); ERROR_PARAM is the code
         * used in each command's catch block.
         */
        public static final int NO_METHOD = -1000;
        public static final int ERROR_PARAM = -1003;
    }

    /**
     * 异常文案
     */
    public static class ERRORMESSAGE {
        public static final String NO_METHOD = "方法找不到";
        public static final String ERROR_PARAM = "参数错误";
    }


    /**
     * account
     */
    public static String GET_ROSE_TYPE = "getRose";
    public static String GET_MONEY_TYPE = "getMoney";
    public static String UPDATE_ROSE_TYPE = "updateRose";
    /**
     * 支付成功通知("pay_success")
     */
    public static String NOTIFY_PAY_SUCCESS_TYPE = "pay_success";

}
