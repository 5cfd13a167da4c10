// Stand-in for AndroidX MenuPresenter.Callback / MenuBuilder.Callback as R8 merged them.
package menu;

public interface MenuCallback {
    void onMenuChanged(MenuModel menu, boolean closeAll);

    boolean onMenuOpened(MenuModel menu);
}
