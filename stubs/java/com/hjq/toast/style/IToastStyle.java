// Replacement for Toaster (com.hjq.toast), written from its callers: makes the view a toast shows; its TextView android.R.id.message gets the text.
package com.hjq.toast.style;

import android.content.Context;
import android.view.View;

public interface IToastStyle<V extends View> {
    V createView(Context context);
}
