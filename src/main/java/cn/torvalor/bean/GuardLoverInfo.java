/*
 * Public-field holder that adds a guard uid, a lover name, two string-keyed maps and a list of
 * InfosBean entries to BaseResponse.
 */
package cn.torvalor.bean;


import java.util.HashMap;
import java.util.List;

public class GuardLoverInfo extends BaseResponse {

        public HashMap<String,String> activityTail;
        public HashMap<String,Object> activityTailInfos;
        public String guardUid;
        public String loverName;
        public List<InfosBean> infos;

        /**
         * Each entry keeps endTime as a String, not a number.
         */
        public static class InfosBean {

                public String uid;
                public String avatar;
                public String nickName;
                public String endTime;
        }
}
