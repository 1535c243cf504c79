/*
 * Gift box callbacks, each a no-op by default, so implementers override only what they need.
 */
package cn.torvalor;

import org.json.JSONObject;

public interface GiftBoxListener {
    default void goRecharge() {
    }

    default void onGiftBoxUiShow(int type) {
    }

    default void setGiftParams(JSONObject giftParams) {
    }
}
