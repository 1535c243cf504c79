/*
 * Sorts payment type codes into three groups by membership: codes 4 to 7, codes 8 and 9, and codes
 * 10 and 11. A list that CommonHelper treats as empty answers false for every group.
 */
package cn.torvalor.module.helper;

import java.util.List;

public class PayTypeHelper {

    public static boolean isYzhPay(List<Integer> payType) {
        if (CommonHelper.isEmpty(payType))
            return false;
        boolean b = false;
        if (payType.contains(4) || payType.contains(6) || payType.contains(5) || payType.contains(7)) {
            b = true;
        }
        return b;
    }

    public static boolean isMstPay(List<Integer> payType) {
        if (CommonHelper.isEmpty(payType))
            return false;
        boolean b = false;
        if (payType.contains(9) || payType.contains(8)) {
            b = true;
        }
        return b;
    }

    public static boolean isHYGPay(List<Integer> payType) {
        if (CommonHelper.isEmpty(payType))
            return false;
        boolean b = false;
        if (payType.contains(10) || payType.contains(11)) {
            b = true;
        }
        return b;
    }

    /**
     * Unlike the list overload, this accepts any single code from 4 through 11, so 8 gives true
     * here but false from isYzhPay(List).
     */
    public static boolean isYzhPay(int payType) {
        return payType == 4 || payType == 6 || payType == 5 || payType == 7 || payType == 8 || payType == 9 || payType == 10 || payType == 11;
    }
}
