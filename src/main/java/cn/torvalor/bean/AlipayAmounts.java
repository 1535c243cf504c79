/*
 * Extends BaseResponse with one public map from string keys to integers.
 */
package cn.torvalor.bean;


import java.util.HashMap;

public class AlipayAmounts extends BaseResponse {
    public HashMap<String, Integer> alipay;
}
