package tl.co;

/**
 * One tab of a tab strip: its title and the icons for the selected and unselected state (0 when
 * the tab has none).
 */
public interface ITabEntity {

    String getTabTitle();

    int getTabSelectedIcon();

    int getTabUnselectedIcon();
}
