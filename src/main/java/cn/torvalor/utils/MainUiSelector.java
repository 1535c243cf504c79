/*
 * Picks a main-screen UI builder from the index UI type string and returns the ThemeConfig it
 * produces. "newYear2024" and "doubleEgg" get their own builders. An empty or unrecognised type
 * falls back to MainTabConfigProvider, so a builder is always chosen.
 */
package cn.torvalor.utils;

import cl.app.utils.StringUtils;

import cn.torvalor.bean.ThemeConfig;

public class MainUiSelector {

    public ThemeConfig getCurMainUiByIndexUi(String indexuiType){
        MainUiUpdater updater = null;
        if (StringUtils.isEmpty(indexuiType)){
            updater = new MainTabConfigProvider();
        }else {
            switch (indexuiType){
                case "newYear2024": updater = new NewYear2024MainUi(); break;
                case "doubleEgg": updater = new MainTabConfigProvider2(); break;
                default: updater = new MainTabConfigProvider();
            }
        }
        return updater.updateMainUi();
    }
}
