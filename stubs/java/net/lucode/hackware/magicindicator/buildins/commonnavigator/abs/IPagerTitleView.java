// Replacement for MagicIndicator (net.lucode.hackware.magicindicator), written from its callers: a tab title that follows the pager: selected, deselected, and how far it is entered or left during a swipe.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

public interface IPagerTitleView {

    void onSelected(int index, int totalCount);

    void onDeselected(int index, int totalCount);

    /**
     * @param leavePercent 0 while still selected, 1 once fully left
     */
    void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight);

    /**
     * @param enterPercent 0 while not entered, 1 once fully selected
     */
    void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight);
}
