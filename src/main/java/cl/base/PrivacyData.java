/*
 * Response wrapper: the BaseResponse fields plus one data object, which stays null when the answer
 * carries none.
 */
package cl.base;

import cn.torvalor.bean.BaseResponse;

/**
 * The user's privacy switches (getPrivacyList).
 */
public class PrivacyData extends BaseResponse {

    private UserStatusInfo data;

    public UserStatusInfo getData() {
        return data;
    }

    public void setData(UserStatusInfo data) {
        this.data = data;
    }
}
