// Stand-in for an R8-merged Material time picker class (renamed member kept as called): nothing to update.
package com.google.android.material.timepicker;

public class e_2 {
    public void m() {
    }
}
