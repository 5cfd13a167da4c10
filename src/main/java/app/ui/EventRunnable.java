/*
 * Runnable carrying one event's listener, package uri and data. The engine and type arguments are
 * not kept.
 */
package app.ui;

/**
 * Delivers one package event of an engine to one listener on the main thread; a listener that is
 * also an EventListener receives it as onEvent(uri, data).
 */
public final class EventRunnable implements Runnable {
    public final Object listener;
    public final String uri;
    public final EventData data;

    public EventRunnable(Object engine, Object listener, int type, String uri, EventData data) {
        this.listener = listener;
        this.uri = uri;
        this.data = data;
    }

    @Override
    public void run() {
        // Listeners of any other type are skipped, and the result of onEvent is ignored here.
        if (listener instanceof EventListener)
            ((EventListener) listener).onEvent(uri, data);
    }
}
