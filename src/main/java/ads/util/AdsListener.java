/*
 * Ad event callback base; every method is empty, so subclasses override only the events they
 * handle.
 */
package ads.util;

import android.view.View;

public abstract class AdsListener {
    public void onActionType(int type, boolean isAd) {

    }
    public void onShow() {

    }

    public void onClose() {

    }

    public void onClick() {

    }

    public void onError(String code, String msg) {

    }

    public void getAdsView(View view) {
    }
}
