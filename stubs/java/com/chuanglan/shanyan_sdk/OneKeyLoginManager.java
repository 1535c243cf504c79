// Stand-in for Shanyan one-key login (com.chuanglan.shanyan_sdk.OneKeyLoginManager): the carrier sign-in service is not
// reachable here. init answers failure (1023) and openLoginAuth answers that the auth page could not be opened (1023,
// "unavailable"), so the app falls back to its SMS log-in; only a test's own call to setLoginResultForTest makes it
// open the page and answer the given login status. Answers come on the main looper.
package com.chuanglan.shanyan_sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.chuanglan.shanyan_sdk.listener.ActionListener;
import com.chuanglan.shanyan_sdk.listener.InitListener;
import com.chuanglan.shanyan_sdk.listener.OneKeyLoginListener;
import com.chuanglan.shanyan_sdk.listener.OpenLoginAuthListener;
import com.chuanglan.shanyan_sdk.tool.ShanYanUIConfig;

public class OneKeyLoginManager {
    private static final int CODE_INIT_SUCCESS = 1022;
    private static final int CODE_SUCCESS = 1000;
    private static final int CODE_UNAVAILABLE = 1023;
    private static final String RESULT_UNAVAILABLE = "{\"innerCode\":-1,\"innerDesc\":\"unavailable\"}";

    private static final OneKeyLoginManager INSTANCE = new OneKeyLoginManager();

    /** Set only by setLoginResultForTest; null means the service is unavailable. */
    private static volatile Integer sTestLoginCode;
    private static volatile String sTestLoginResult;

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private boolean mDebug;
    private ShanYanUIConfig mPortraitConfig;
    private ShanYanUIConfig mLandscapeConfig;
    private ActionListener mActionListener;
    private OpenLoginAuthListener mOpenLoginAuthListener;
    private OneKeyLoginListener mOneKeyLoginListener;
    /** The auth page stands open from a successful openLoginAuth until finishAuthActivity. */
    private boolean mAuthPageOpen;
    private boolean mLoadingVisible;

    private OneKeyLoginManager() {
    }

    public static OneKeyLoginManager getInstance() {
        return INSTANCE;
    }

    /**
     * For tests only: from now on the auth page opens (1000) and the one-key login answers loginCode with loginResult
     * (for example 1000 and {"token":"..."}). A null loginCode makes the service unavailable again.
     */
    public static void setLoginResultForTest(Integer loginCode, String loginResult) {
        sTestLoginResult = loginResult;
        sTestLoginCode = loginCode;
    }

    public void setDebug(boolean debug) {
        mDebug = debug;
    }

    public void init(Context context, String appId, final InitListener listener) {
        final boolean available = sTestLoginCode != null;
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) return;
                if (available) {
                    listener.getInitStatus(CODE_INIT_SUCCESS, "{}");
                } else {
                    listener.getInitStatus(CODE_UNAVAILABLE, RESULT_UNAVAILABLE);
                }
            }
        });
    }

    public void setAuthThemeConfig(ShanYanUIConfig portraitConfig, ShanYanUIConfig landscapeConfig) {
        mPortraitConfig = portraitConfig;
        mLandscapeConfig = landscapeConfig;
    }

    public void setActionListener(ActionListener listener) {
        mActionListener = listener;
    }

    public void openLoginAuth(boolean isFinish, OpenLoginAuthListener openListener, OneKeyLoginListener loginListener) {
        mOpenLoginAuthListener = openListener;
        mOneKeyLoginListener = loginListener;
        final Integer loginCode = sTestLoginCode;
        final String loginResult = sTestLoginResult;
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                OpenLoginAuthListener open = mOpenLoginAuthListener;
                if (loginCode == null) {
                    if (open != null) open.getOpenLoginAuthStatus(CODE_UNAVAILABLE, RESULT_UNAVAILABLE);
                    return;
                }
                mAuthPageOpen = true;
                if (open != null) open.getOpenLoginAuthStatus(CODE_SUCCESS, "{}");
                OneKeyLoginListener login = mOneKeyLoginListener;
                if (login != null) login.getOneKeyLoginStatus(loginCode, loginResult);
            }
        });
    }

    /** Closes the auth page (there is no page to close while the service is unavailable). */
    public void finishAuthActivity() {
        mAuthPageOpen = false;
        mLoadingVisible = false;
    }

    /** Shows or hides the loading view on the auth page. */
    public void setLoadingVisibility(boolean visible) {
        mLoadingVisible = visible;
    }

    public void removeAllListener() {
        mActionListener = null;
        mOpenLoginAuthListener = null;
        mOneKeyLoginListener = null;
    }

    /** No carrier is known, so the operator info is an empty JSON object. */
    public String getOperatorInfo(Context context) {
        return "{}";
    }
}
