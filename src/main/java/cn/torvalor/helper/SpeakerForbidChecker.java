/*
 * Reports whether the user is barred from going on mic, showing a toast with the reason when
 * blocked.
 */
package cn.torvalor.helper;

import android.content.Context;

import cl.app.utils.SpUtils;
import cl.app.utils.ToastUtil;
import cl.app.utils.StringUtils;

public class SpeakerForbidChecker {
    public static boolean isStopUpForbid(Context context) {
        long forbidTime = SpUtils.getLong(context, "key_forbid_speaker_time");
        // A stored value of exactly 10,000 marks a ban with no end. Any other value is an end time
        // in milliseconds that blocks only while it lies in the future.
        if (forbidTime == 10L * 1000) {
            ToastUtil.show("您因违规已被关闭上麦权限，解除联系客服处理");
            return true;
        } else {
            if (forbidTime > System.currentTimeMillis()) {
                ToastUtil.show("禁止上麦剩" + StringUtils.formatLeftTimeLargestUnit(forbidTime));
                return true;
            }
        }
        return false;
    }
}
