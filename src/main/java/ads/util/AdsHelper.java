package ads.util;

import cl.base.AdsConfig;

/**
 * Looks up ad slots in the ad configuration.
 */
public class AdsHelper {

    private AdsHelper() {
    }

    /**
     * Id of the first ad slot of the given type (3 banner, 5 feed, ...), or "" when the
     * configuration is missing or has no slot of that type.
     */
    public static String getAdsIdByType(AdsConfig config, int type) {
        if (config == null || config.list == null) {
            return "";
        }
        for (AdsConfig.AdsPosBean pos : config.list) {
            if (pos != null && pos.type == type) {
                return pos.id == null ? "" : pos.id;
            }
        }
        return "";
    }
}
