// Replacement for PanelSwitchHelper (com.effective.android.panel), written from its callers: the trigger view of a panel and the panel's height.
package com.effective.android.panel.interfaces;

public interface PanelHeightMeasurer {

    /**
     * false: the panel keeps getTargetPanelDefaultHeight() instead of the keyboard's height.
     */
    default boolean synchronizeKeyboardHeight() {
        return true;
    }

    int getTargetPanelDefaultHeight();

    int getPanelTriggerId();
}
