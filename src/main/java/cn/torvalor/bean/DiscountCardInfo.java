/*
 * Extends BaseResponse with a public list of discount coupons.
 */
package cn.torvalor.bean;


import java.util.List;

public class DiscountCardInfo extends BaseResponse {

    public List<CouponInfo> discountCard;
}
