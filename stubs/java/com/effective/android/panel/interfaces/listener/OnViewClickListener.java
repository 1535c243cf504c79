// Replacement for PanelSwitchHelper (com.effective.android.panel), written from its callers: told of a click on a trigger view before the helper switches.
package com.effective.android.panel.interfaces.listener;

import android.view.View;

public interface OnViewClickListener {
    void onClickBefore(View view);
}
