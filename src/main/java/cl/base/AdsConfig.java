/*
 * Holds an app key and a list of ad positions, each with a type, a duration and an id.
 */
package cl.base;

import java.util.ArrayList;
import java.util.List;

public class AdsConfig {
    public String appKey;
    public List<AdsPosBean> list=new ArrayList<>();


    public static class AdsPosBean{
        public int type;
        public int duration;
        public String id;
    }
}
