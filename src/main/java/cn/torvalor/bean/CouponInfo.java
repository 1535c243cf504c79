/*
 * Public-field coupon record in which the limit, discount and breaks amounts are kept as strings.
 * It also holds a count, an expiry time, selection and usability flags, and a status code.
 */
package cn.torvalor.bean;

import java.util.List;

public class CouponInfo {
    public String shareId;//优惠券id
    public String limitAmount;
    public String discount;
    public int total;
    public long deadTime;
    public List<String> avatarInfo;
    public String couponId;
    public String disCardId;
    public int disType;
    /**-1 历史优惠券 1-优惠券可使用(默认) 2-优惠券送给小秘书优惠券已褪色 3-已购买优惠券不可使用*/
    public int status;
    public String breaksAmount;//直播间礼物优惠价格
    public boolean usable;
    public boolean isSel;
}
