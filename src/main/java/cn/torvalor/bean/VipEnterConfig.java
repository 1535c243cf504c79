/*
 * A BaseResponse that adds one public list of PagEffectBean entries named vipEnterRange.
 */
package cn.torvalor.bean;


import java.util.List;

public class VipEnterConfig extends BaseResponse {
    public List<PagEffectBean> vipEnterRange ;
}
