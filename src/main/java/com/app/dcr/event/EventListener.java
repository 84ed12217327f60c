package com.app.dcr.event;

/**
 * Receives the events posted on the channels it subscribed to.
 */
public interface EventListener {
    /**
     * @return 2 when the event was handled, 3 otherwise.
     */
    int onEventNotify(int code, Object args);
}
