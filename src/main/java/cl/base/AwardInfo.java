/*
 * BaseResponse subtype holding two public int award fields, awardFen and awardType.
 */
package cl.base;

import cn.torvalor.bean.BaseResponse;

public class AwardInfo extends BaseResponse {

    public int awardFen;
    public int awardType;
}
