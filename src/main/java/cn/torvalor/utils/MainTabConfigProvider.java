/*
 * Builds the fixed theme for the main screen's tabs: four tabs, each with a selected icon, an
 * unselected icon and a text label, plus text, indicator and top colours. It overrides
 * updateMainUi from MainUiUpdater and returns a new ThemeConfig on every call.
 */
package cn.torvalor.utils;

import android.graphics.Color;

import cn.torvalor.bean.ThemeConfig;

import com.ixvafen.qianshou.R;

import java.util.ArrayList;
import java.util.List;

public class MainTabConfigProvider extends MainUiUpdater {
    @Override
    public ThemeConfig updateMainUi() {
        ThemeConfig config = new ThemeConfig();
        // The two icon lists and the label list are matched by index, so tab i uses entry i of
        // each; adding a tab means adding to all three in the same order.
        List<Integer> selectImageRes = new ArrayList<>();
        selectImageRes.add(R.mipmap.res_0i5spcjy);
        selectImageRes.add(R.mipmap.res_kadhocxj);
        selectImageRes.add(R.mipmap.res_k3c9fdj6);
        selectImageRes.add(R.mipmap.res_33yzb2xw);
        config.selectImageRes = selectImageRes;

        List<Integer> unSelectImageRes = new ArrayList<>();
        unSelectImageRes.add(R.mipmap.res_77qdtai1);
        unSelectImageRes.add(R.mipmap.res_0qedgv9l);
        unSelectImageRes.add(R.mipmap.res_9viuldki);
        unSelectImageRes.add(R.mipmap.res_sfke9qwd);
        config.unSelectImageRes = unSelectImageRes;

        List<String> tabText = new ArrayList<>();
        tabText.add("首页");
        tabText.add("同城");
        tabText.add("消息");
        tabText.add("我的");
        config.tabText = tabText;

        config.selectTextColor = Color.parseColor("#FF48F0");
        config.unSelectTextColor = Color.parseColor("#8C91A4");
        // A colour int of 0 is fully transparent in Android's ARGB format.
        config.topColor = 0;
        config.createIcon = R.mipmap.res_qrvhkhe0;
        config.topTextColor = Color.parseColor("#333333");
        config.indicatorColor = Color.parseColor("#FF3C44");
        config.unSelectTopTextColor = Color.parseColor("#999999");
        config.drawableCorner = R.drawable.res_i98b2i65;
        config.indicatorColor = Color.parseColor("#FF3C44");
        return config;
    }
}
