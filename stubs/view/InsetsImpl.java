// Stand-in for AndroidX WindowInsetsCompat.Impl: the system-window insets; consuming leaves none.
package view;

import graphics.InsetValues;

public class InsetsImpl {
    public final InsetValues insets;

    public InsetsImpl(InsetValues insets) {
        this.insets = insets;
    }

    public InsetValues getInsets() {
        return insets;
    }

    public WindowInsetsData consume() {
        return new WindowInsetsData(new InsetsImpl(InsetValues.NONE));
    }
}
