// Replacement for MagicIndicator (net.lucode.hackware.magicindicator), written from its callers: the mark under the selected title, moved with the pager.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.model.PositionData;

import java.util.List;

public interface IPagerIndicator {

    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

    void onPageSelected(int position);

    void onPageScrollStateChanged(int state);

    /**
     * Where each title lies, once the titles are laid out.
     */
    void onPositionDataProvide(List<PositionData> dataList);
}
