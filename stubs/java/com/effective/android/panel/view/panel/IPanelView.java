// Replacement for PanelSwitchHelper (com.effective.android.panel), written from its callers: a panel that a trigger view opens in place of the keyboard.
package com.effective.android.panel.view.panel;

public interface IPanelView {

    /**
     * Id of the view whose click opens this panel.
     */
    int getBindingTriggerViewId();

    boolean isShowing();
}
