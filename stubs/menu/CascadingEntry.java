// Stand-in for AndroidX CascadingMenuPopup.CascadingMenuInfo (members kept as called): one shown submenu window.
package menu;

public class CascadingEntry {
    public MenuPopupWindow window;
}
