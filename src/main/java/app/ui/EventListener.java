/*
 * Single-method callback that receives an event name and its positional EventData.
 */
package app.ui;

/**
 * Receives the events dispatched by name through TypedHandler.getInstance(); returning true
 * consumes the event, so the listeners after it are not called.
 */
public interface EventListener {

    boolean onEvent(String event, EventData data);
}
