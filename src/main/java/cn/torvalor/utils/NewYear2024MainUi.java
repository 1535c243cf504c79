/*
 * Builds the New Year 2024 look of the main screen: updateMainUi returns a ThemeConfig holding
 * four-entry lists of selected icons, unselected icons and tab labels, plus fixed text, top and
 * indicator colours, a create icon and a corner drawable.
 */
package cn.torvalor.utils;

import android.graphics.Color;

import cn.torvalor.bean.ThemeConfig;

import com.ixvafen.qianshou.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 2024 新年主题：默认的底部图标，红金配色的文字、顶部和指示器。
 */
public class NewYear2024MainUi extends MainUiUpdater {
    @Override
    public ThemeConfig updateMainUi() {
        // A new object is built on every call, so a caller that changes it does not affect later
        // calls.
        ThemeConfig config = new ThemeConfig();
        // Icons, unselected icons and texts are index-aligned per tab, as in the default theme.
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

        // The labels are fixed Chinese strings rather than resources, so they do not follow the
        // device language.
        List<String> tabText = new ArrayList<>();
        tabText.add("首页");
        tabText.add("同城");
        tabText.add("消息");
        tabText.add("我的");
        config.tabText = tabText;

        // Selected tab text and the indicator use the same colour value.
        config.selectTextColor = Color.parseColor("#E8322C");
        config.unSelectTextColor = Color.parseColor("#8C91A4");
        config.topColor = Color.parseColor("#FFF4E3");
        config.createIcon = R.mipmap.res_qrvhkhe0;
        config.topTextColor = Color.parseColor("#C4161C");
        config.unSelectTopTextColor = Color.parseColor("#B07A4F");
        config.drawableCorner = R.drawable.res_i98b2i65;
        config.indicatorColor = Color.parseColor("#E8322C");
        return config;
    }
}
