package tl.co;

public interface OnTabSelectListener {

    /**
     * A tab other than the current one was tapped; it is already the current tab.
     */
    void onTabSelect(int position);

    /**
     * The current tab was tapped again.
     */
    void onTabReselect(int position);
}
