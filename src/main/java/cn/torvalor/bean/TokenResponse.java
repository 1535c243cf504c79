/*
 * Adds a token to BaseResponse, with a getter but no setter.
 */
package cn.torvalor.bean;


public class TokenResponse extends BaseResponse {

    private String token;

    public String getToken() {
        return token;
    }

}
