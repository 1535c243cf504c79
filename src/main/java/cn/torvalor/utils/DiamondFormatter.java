/*
 * Returns the gift's discounted diamond price as text while the current time lies inside its
 * discount window, otherwise its regular price.
 */
package cn.torvalor.utils;

import cl.base.GiftInfo2;
import cl.app.utils.StringUtils;

public class DiamondFormatter {
    public static String getDiamondStr(GiftInfo2 giftInfo) {
        // Start and end are epoch-millisecond strings, and both bounds are inclusive: with start
        // 1000 and end 2000, a current time of exactly 2000 still gives the discount. If either
        // string is empty, the regular price is returned.
        if (StringUtils.isNotEmpty(giftInfo.getDiscountEnd())
                && StringUtils.isNotEmpty(giftInfo.getDiscountStart())
                && Long.parseLong(giftInfo.getDiscountStart()) <= System.currentTimeMillis() && System.currentTimeMillis() <= Long.parseLong(giftInfo.getDiscountEnd())) {
            return String.format("%s", giftInfo.getDiscountDiamond());
        } else {
            return String.format("%s", giftInfo.getDiamond());
        }
    }
}
