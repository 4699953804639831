package org.simple.eventbus;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.lang.reflect.Method;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for AndroidEventBus (not served by Maven Central): an event posted with a tag reaches
 * each registered object's @Subscriber method of that tag whose parameter takes the event.
 */
public class EventBus {
    private static final EventBus DEFAULT = new EventBus();
    private final List<Object> subscribers = new CopyOnWriteArrayList<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static EventBus getDefault() {
        return DEFAULT;
    }

    public void register(Object subscriber) {
        subscribers.add(subscriber);
    }

    public void unregister(Object subscriber) {
        subscribers.remove(subscriber);
    }

    /** Delivers on the main thread, to the objects registered by then. */
    public void post(Object event, String tag) {
        mainHandler.post(() -> {
            for (Object subscriber : subscribers) {
                for (Class<?> type = subscriber.getClass(); type != null; type = type.getSuperclass()) {
                    for (Method method : type.getDeclaredMethods()) {
                        Subscriber mark = method.getAnnotation(Subscriber.class);
                        if (mark != null && mark.tag().equals(tag) && method.getParameterTypes().length == 1
                                && method.getParameterTypes()[0].isInstance(event)) {
                            deliver(subscriber, method, event);
                        }
                    }
                }
            }
        });
    }

    private void deliver(Object subscriber, Method method, Object event) {
        try {
            method.setAccessible(true);
            method.invoke(subscriber, event);
        } catch (Exception e) {
            Log.e("EventBus", "delivery failed", e);
        }
    }
}
