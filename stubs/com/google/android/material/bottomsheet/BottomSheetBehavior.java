// Stand-in for Material BottomSheetBehavior (renamed members kept as called): the sheet's inset settings.
package com.google.android.material.bottomsheet;

public class BottomSheetBehavior {
    public int insetTop;
    public int insetBottom;
    public int gestureInsetBottom;
    public boolean paddingBottomSystemWindowInsets;
    public boolean paddingLeftSystemWindowInsets;
    public boolean paddingRightSystemWindowInsets;
    public boolean marginLeftSystemWindowInsets;
    public boolean marginRightSystemWindowInsets;
    public boolean marginTopSystemWindowInsets;

    public void updatePeekHeight() {
    }

    public drag.DragHelper Y;
    public int X;

    // Sets the sheet state.
    public void H(int state) {
        X = state;
    }
}
