/*
 * Builds a fixed main-tab theme on every call of updateMainUi and hands a fresh ThemeConfig back
 * to the caller. It sets four tab icons, four labels, selected and unselected text colours, top
 * bar colours, a create icon, a corner drawable, an indicator colour and a search type. The
 * selected and unselected icon lists hold the same four resources in the same order.
 */
package cn.torvalor.utils;

import android.graphics.Color;

import cn.torvalor.bean.ThemeConfig;

import com.ixvafen.qianshou.R;

import java.util.ArrayList;
import java.util.List;

public class MainTabConfigProvider2 extends MainUiUpdater {

    @Override
    public ThemeConfig updateMainUi() {

        ThemeConfig mThemeConfig = new ThemeConfig();
        // Each icon list gets four entries, added in the same order as the four labels in
        // tabTexts.
        List<Integer> selectImageRes = new ArrayList<>();
        selectImageRes.add(R.mipmap.res_4wod17n7);
        selectImageRes.add(R.mipmap.res_t7if849e);
        selectImageRes.add(R.mipmap.res_wtrrl1ty);
        selectImageRes.add(R.mipmap.res_78si6qmp);
        mThemeConfig.selectImageRes = selectImageRes;
        List<Integer> unSelectImageRes = new ArrayList<>();
        unSelectImageRes.add(R.mipmap.res_4wod17n7);
        unSelectImageRes.add(R.mipmap.res_t7if849e);
        unSelectImageRes.add(R.mipmap.res_wtrrl1ty);
        unSelectImageRes.add(R.mipmap.res_78si6qmp);
        mThemeConfig.unSelectImageRes = unSelectImageRes;
        List<String> tabTexts = new ArrayList<>();
        tabTexts.add("首页");
        tabTexts.add("同城");
        tabTexts.add("消息");
        tabTexts.add("我的");
        mThemeConfig.tabText = tabTexts;
        // Colours are parsed from hex strings into ARGB ints. With no alpha given, each colour is
        // fully opaque.
        mThemeConfig.selectTextColor = Color.parseColor("#333333");
        mThemeConfig.unSelectTextColor = Color.parseColor("#666666");
        mThemeConfig.topColor = Color.parseColor("#ffffff");
        mThemeConfig.createIcon = R.mipmap.res_qrvhkhe0;
        mThemeConfig.topTextColor = Color.parseColor("#333333");
        mThemeConfig.unSelectTopTextColor = Color.parseColor("#999999");
        mThemeConfig.drawableCorner = R.drawable.res_i98b2i65;
        mThemeConfig.indicatorColor = Color.parseColor("#333333");
        mThemeConfig.searchType = 2;

        return mThemeConfig;
    }

}
