// Stand-in for AndroidX Lifecycle.Event (renamed).
package androidx.lifecycle;

/**
 * Only two of AndroidX's lifecycle events exist here.
 */
public enum m_2 {
    ON_PAUSE, ON_STOP
}
