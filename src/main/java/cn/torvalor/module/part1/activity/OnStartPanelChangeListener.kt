/*
 * Panel change listener whose callbacks for keyboard, none, panel shown and panel size change all
 * have empty bodies. Registering it reacts to no panel state, and only this file can create it.
 */
package cn.torvalor.module.part1.activity

import com.effective.android.panel.interfaces.listener.OnPanelChangeListener
import com.effective.android.panel.view.panel.IPanelView

private class  OnStartPanelChangeListener: OnPanelChangeListener{
    override fun onKeyboard() {}

    override fun onNone() {}

    override fun onPanel(panelView: IPanelView) {}

    override fun onPanelSizeChange(
        panelView: IPanelView,
        portrait: Boolean,
        oldWidth: Int,
        oldHeight: Int,
        width: Int,
        height: Int
    ) {}
}
