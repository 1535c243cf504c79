package cn.torvalor.utils;

import cn.torvalor.bean.ThemeConfig;

/**
 * One look of the main screen (tab icons, texts and colours), picked by MainUiSelector from the
 * configured index UI type.
 */
public abstract class MainUiUpdater {

    public abstract ThemeConfig updateMainUi();
}
