// Stand-in for Material SideSheetBehavior (renamed members kept as called): u is the drag helper, t the state, x sets it.
package com.google.android.material.sidesheet;

public class SideSheetBehavior {
    public drag.DragHelper u;
    public int t;

    public void x(int state) {
        this.t = state;
    }
}
