/*
 * Shows or hides an avatar frame image, loading the picture from the "pic" field of the shop entry
 * looked up by gift id.
 */
package cn.torvalor.utils;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import org.json.JSONObject;

public class AvatarFrameHelper {

    /**
     * 设置头像框效果
     */
    public static void setAvatarImageFrameData(Context context, String giftId, ImageView image_vip) {
        // INVISIBLE rather than GONE keeps the frame's space in the layout.
        if (TextUtils.isEmpty(giftId)) {
            image_vip.setVisibility(View.INVISIBLE);
        } else {
            image_vip.setVisibility(View.VISIBLE);
            JSONObject bean = GiftShopUtils.getShopBean(context, giftId);
            ImageUtils.showEffectImg(context, bean.optString("pic"), image_vip, false);
        }
    }
}
