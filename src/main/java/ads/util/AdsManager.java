package ads.util;

import android.app.Activity;
import android.app.Application;
import android.view.ViewGroup;

import cl.base.AdsConfig;

import com.socks.library.KLog;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Singleton. The holder class creates the instance on the first getInstance call.
 */
public class AdsManager {

    /**
     * Gate for the destroy methods; while it is false they log and return.
     */
    private AtomicBoolean initState = new AtomicBoolean(false);
    private AdsConfig adsPublicityBean;

    private AdsManager() {
    }

    private static final class SingleHolder {
        private static AdsManager INSTANCE = new AdsManager();
    }

    public static AdsManager getInstance() {
        return SingleHolder.INSTANCE;
    }

    /**
     * 设置广告配置信息
     *
     * @param adsPublicityBean
     */
    public void setAdsPublicityBean(AdsConfig adsPublicityBean) {
        this.adsPublicityBean = adsPublicityBean;
    }


    private boolean isInit() {
        return initState.get();
    }

    /**
     * 初始化SDK
     *
     * @param application 上下文对象
     * @param bean     配置对象
     */
    public void initSdk(Application application, AdsConfig bean) {
        // Only stores the config. initState is left unchanged.
        adsPublicityBean = bean;

    }

    /**
     * 开屏广告
     *
     * @param activity   上下文对象
     * @param layout     容器
     * @param listener 回调
     */
    public void showSplashAds(Activity activity, ViewGroup layout, AdsListener listener) {
        // Reports an error at once with null code and message, so onError overrides must accept
        // nulls.
        if (listener != null) {
            listener.onError(null, null);
        }
    }


    /**
     * 资讯大图广告
     *
     * @param activity   上下文对象
     * @param layout     容器
     * @param orientation 模版
     * @param listener 回调
     */
    public void showInformation(Activity activity, ViewGroup layout, String orientation, AdsListener listener) {
       
    }

    /**
     * Banner广告
     *
     * @param activity   上下文对象
     * @param layout     容器
     * @param listener 回调
     */
    public void showBanner(Activity activity, ViewGroup layout, String orientation, AdsListener listener) {
        
    }

    /**
     * 激励广告
     *
     * @param activity 上下文对象
     * @param listener 回调
     */
    public void showReward(final Activity activity, final AdsListener listener) {
    }

    /**
     * 更新缓存
     *
     * @param activity 上下文对象
     * @param listener 回调
     */
    public void updateCache(Activity activity, AdsListener listener) {

    }

    public void destroySplash() {
        if (!isInit()) {
            KLog.e("destroySplash forbid");
            return;
        }

    }

    public void destroyReward() {
        if (!isInit()) {
            KLog.e("destroyReward forbid");
            return;
        }

    }

    public void destroyBanner() {
        if (!isInit()) {
            KLog.e("destroyBanner forbid");
            return;
        }

    }

}
