// Stand-in for AndroidX AppCompatSpinner.SpinnerPopup: the popup a spinner shows its entries in.
package popup;

public interface SpinnerPopup {
    boolean isShowing();

    void show(int textDirection, int textAlignment);
}
