/*
 * Plain mutable holder of two public fields, with no behavior.
 */
package app.bottomsheet;

/**
 * What a bottom sheet's inset listener works on: the sheet's behavior and whether gesture
 * insets count.
 */
public final class BottomSheetState {
    public Object behavior;
    public boolean handleGestureInsets;
}
