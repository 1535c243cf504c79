// Replacement for PanelSwitchHelper (com.effective.android.panel), written from its callers: told when the keyboard, a panel or nothing is showing, and of a panel's size.
package com.effective.android.panel.interfaces.listener;

import com.effective.android.panel.view.panel.IPanelView;

public interface OnPanelChangeListener {

    void onKeyboard();

    void onNone();

    void onPanel(IPanelView panel);

    void onPanelSizeChange(IPanelView panelView, boolean portrait, int oldWidth, int oldHeight, int width, int height);
}
