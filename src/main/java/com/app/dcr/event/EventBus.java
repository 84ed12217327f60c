/*
 * Keeps one lazily created singleton that maps integer ids to Channels. A channel is made on first
 * lookup, so posting and subscribing need no setup. Each Channel holds two parallel lists,
 * listeners and priorities, kept in descending priority order. post copies the listener list under
 * the lock and calls the listeners outside it. A listener may therefore subscribe or unsubscribe
 * during a post without a ConcurrentModificationException, and the change applies from the next
 * post. The values onEventNotify returns are ignored.
 */
package com.app.dcr.event;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Process-wide event channels. A listener subscribes to a channel with a priority; a post reaches
 * every listener of that channel, the higher priorities first, on the posting thread.
 */
public class EventBus {
    private static EventBus instance;
    private final Map<Integer, Channel> channels = new HashMap<>();

    public static synchronized EventBus getInstance() {
        if (instance == null) {
            instance = new EventBus();
        }
        return instance;
    }

    public synchronized Channel forEvent(int id) {
        Channel channel = channels.get(id);
        if (channel == null) {
            channel = new Channel();
            channels.put(id, channel);
        }
        return channel;
    }

    public static class Channel {
        private final List<EventListener> listeners = new ArrayList<>();
        private final List<Integer> priorities = new ArrayList<>();

        public synchronized void subscribe(EventListener listener, int priority) {
            int index = 0;
            // Passing every entry whose priority is at least the new one places a listener after
            // existing ones of equal priority. Example: with priorities [5, 3, 3], subscribing at
            // 3 inserts at index 3, and subscribing at 4 inserts at index 1.
            while (index < priorities.size() && priorities.get(index) >= priority) {
                index++;
            }
            listeners.add(index, listener);
            priorities.add(index, priority);
        }

        public synchronized void unsubscribe(EventListener listener) {
            // indexOf uses equals; a listener subscribed twice loses only its first entry per
            // call.
            int index = listeners.indexOf(listener);
            if (index >= 0) {
                listeners.remove(index);
                priorities.remove(index);
            }
        }

        public void post(int code, Object args) {
            List<EventListener> receivers;
            synchronized (this) {
                receivers = new ArrayList<>(listeners);
            }
            for (EventListener listener : receivers) {
                listener.onEventNotify(code, args);
            }
        }
    }
}
