// Replacement for EasyPopup (com.zyyoona7.popup), written from its callers: the ready-made popup whose layout and settings are all given through the builder chain.
package com.zyyoona7.popup;

import android.content.Context;
import android.view.View;

public class EasyPopup extends BasePopup<EasyPopup> {

    public EasyPopup(Context context) {
        setContext(context);
    }

    public static EasyPopup create(Context context) {
        return new EasyPopup(context);
    }

    @Override
    protected void initAttributes() {
    }

    @Override
    protected void initViews(View view, EasyPopup popup) {
    }
}
