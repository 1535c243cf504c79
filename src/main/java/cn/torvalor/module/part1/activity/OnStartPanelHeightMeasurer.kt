package cn.torvalor.module.part1.activity

import cl.base.dp2px
import com.effective.android.panel.interfaces.PanelHeightMeasurer
import com.ixvafen.qianshou.R

/**
 * 面板高度测量
 */
private class OnStartPanelHeightMeasurer : PanelHeightMeasurer {
    /**
     * 面板默认高度
     */
    override fun getTargetPanelDefaultHeight(): Int = dp2px(320f)

    /**
     * 触发面板的控件id
     */
    override fun getPanelTriggerId(): Int = R.id.fun_gift
    
    /**
     * 是否同步键盘高度
     */
    override fun synchronizeKeyboardHeight(): Boolean = false
}
