/*
 * Caches the pixel size of medal and level icons keyed by image URL. Sizes are learned through
 * saveMedalConfig, written as one JSON map by saveToLocal under a fixed store key, and merged back
 * by preloadMedalConfig from the same key. The getters read the shared map;
 * getMedalConfigByUrl(String) returns null for unknown URLs, while the others build a fixed
 * default size.
 */
package cn.torvalor.utils;

import cl.base.AppConfig2;
import cl.app.utils.GsonUtils;
import cl.app.utils.StringUtils;

import com.google.gson.reflect.TypeToken;
import com.socks.library.KLog;

import io.reactivex.disposables.Disposable;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class MedalConfigManager {

    private static final String TAG = "BQB";
    private static MedalConfigManager instance;
    /**
     * Keyed by image URL; shared between the posted load and save runnables and the direct getters
     * and setters.
     */
    private Map<String, MedalConfig> mMedalIconConfig = new ConcurrentHashMap<>();

    private Disposable disposable;

    public void init() {

    }

    private MedalConfigManager() {

    }

    /**
     * Lazy singleton with double-checked creation under the class lock.
     */
    public static MedalConfigManager getInstance() {
        if (instance == null) {
            synchronized (MedalConfigManager.class) {
                if (instance == null) {
                    instance = new MedalConfigManager();
                }
            }
        }
        return instance;
    }

    private void release() {
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
    }


    public void preloadMedalConfig() {
        try {
            MainHandler.postAsync(new Runnable() {
                @Override
                public void run() {
                    // If nothing is stored, the current map is kept. Otherwise the parsed entries
                    // are added to it, and entries already in the map are kept.
                    String json = AppConfigStore.getInstance().getStringValue("level_config_manager");
                    if (StringUtils.isNotEmpty(json)) {
                        // The TypeToken keeps the generic map type so Gson builds MedalConfig
                        // values rather than plain maps.
                        Map<String, MedalConfig> stored = GsonUtils.fromJson(json, new TypeToken<Map<String, MedalConfig>>() {
                        }.getType());
                        if (stored != null) {
                            for (Map.Entry<String, MedalConfig> entry : stored.entrySet()) {
                                if (entry.getKey() != null && entry.getValue() != null) {
                                    mMedalIconConfig.putIfAbsent(entry.getKey(), entry.getValue());
                                }
                            }
                        }
                    }
                }
            });
        } catch (Exception e) {

        }
    }

    /**
     * Writes only when the URL is new or its size changed: with 40x16 stored, saving 40x16 again
     * leaves the entry, while 48x16 replaces it. A null URL makes the ConcurrentHashMap throw,
     * which the catch swallows, so nothing is stored.
     */
    public void saveMedalConfig(String photoUrl, int width, int height) {
        try {
            MedalConfig medalConfig = mMedalIconConfig.get(photoUrl);
            if (medalConfig == null) {
                mMedalIconConfig.put(photoUrl, new MedalConfig(width, height, photoUrl));
            } else {
                if (width != medalConfig.width || height != medalConfig.height) {
                    mMedalIconConfig.put(photoUrl, new MedalConfig(width, height, photoUrl));
                }
            }
        } catch (Exception e) {

        }
    }


    public void saveToLocal() {
        // Skipped for an empty map, so an empty cache never overwrites what was stored earlier.
        if (mMedalIconConfig != null && !mMedalIconConfig.isEmpty()) {
            try {
                MainHandler.postAsync(new Runnable() {
                    @Override
                    public void run() {
                        // Serializes the whole map under the key preloadMedalConfig reads,
                        // replacing the earlier value.
                        String json = GsonUtils.toJson(mMedalIconConfig);
                        AppConfigStore.getInstance().saveStringValue("level_config_manager", json);
                    }
                });
            } catch (Exception e) {

            }
        }
    }

    public MedalConfig getMedalConfigByUrl(String url) {
        try {
            MedalConfig medalConfig = mMedalIconConfig.get(url);
            // Only entries with both sizes positive count; a stored 0x16 entry yields null like a
            // missing one.
            if (medalConfig != null && medalConfig.width > 0 && medalConfig.height > 0) {
                return medalConfig;
            }
            return null;
        } catch (Exception e) {
            KLog.e("getMedalConfigByUrl ->" + e.getMessage());
        }
        return null;
    }

    /**
     * Unlike getMedalConfigByUrl, a stored entry is returned whatever its size. Defaults are in dp
     * converted to pixels, 16 dp high: 34 dp wide when the account is hidden and starLevel is
     * below 10 (e.g. 9), 41 dp when hidden at 10 or above, and 43 dp otherwise.
     */
    public MedalConfig getLevelOrMedalByUrl(String url, int starLevel, boolean isHideAccount) {
        MedalConfig medalConfig = mMedalIconConfig.get(url);
        if (medalConfig == null) {
            if (isHideAccount) {
                int width = 41;
                if (starLevel < 10) {
                    width = 34;
                }
                return new MedalConfig(StringUtils.dip2Pixel(width), StringUtils.dip2Pixel(16.0F), null);
            } else {
                return new MedalConfig(StringUtils.dip2Pixel(43.0F), StringUtils.dip2Pixel(16.0F), null);
            }
        }
        return medalConfig;
    }

    public MedalConfig getTuiJianMedalByUrl(String url) {
        MedalConfig medalConfig = mMedalIconConfig.get(url);
        if (medalConfig == null) {
            // The default size here is 46x16 dp, converted to pixels.
            return new MedalConfig(StringUtils.dip2Pixel(46.0F), StringUtils.dip2Pixel(16.0F), null);
        }
        return medalConfig;
    }


    public MedalConfig getSpecialMedalByUrl(String url) {
        MedalConfig medalConfig = mMedalIconConfig.get(url);
        if (medalConfig == null) {
            // This default is used as given, with no dp conversion, unlike the other defaults.
            return new MedalConfig(192, 72, null);
        } else {
            return medalConfig;
        }
    }


    /**
     * Width and height of an icon plus its URL; the dp-based defaults carry a null URL.
     */
    public static class MedalConfig {
        public int width;
        public int height;
        public String url;

        public MedalConfig(int width, int height, String url) {
            this.width = width;
            this.height = height;
            this.url = url;
        }
    }

    public MedalConfig getMedalConfigByUrl(AppConfig2.EffectShop pic) {
        // The key is the shop CDN prefix plus the picture path, so entries saved under that full
        // URL are found here.
        String url = AppConfig.CND_SHOP + pic.getPic();
        MedalConfig medalConfig = mMedalIconConfig.get(url);
        // A missing entry with a picture gives 272x64 for WebP and 212x64 otherwise, both
        // unconverted and carrying the URL; with an empty picture path the result is null.
        if (medalConfig == null) {
            if (StringUtils.isNotEmpty(pic.getPic())) {
                if (pic.isWebp()) {
                    return new MedalConfig(272, 64, url);
                } else {
                    return new MedalConfig(212, 64, url);
                }
            }
        }
        return medalConfig;
    }
}
