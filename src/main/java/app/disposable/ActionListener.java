/*
 * Single-method interface; AtomicUtils.setOnce disposes one that loses the race.
 */
package app.disposable;

/**
 * A subscription that can be disposed of.
 */
public interface ActionListener {
    void dispose();
}
