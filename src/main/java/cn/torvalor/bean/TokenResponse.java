package cn.torvalor.bean;

import cl.base.BaseResponse;

/**
 * There is no setter. token stays null unless filled by field-level deserialization.
 */
public class TokenResponse extends BaseResponse {

    private String token;

    public String getToken() {
        return token;
    }

}
