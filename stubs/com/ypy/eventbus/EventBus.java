// Stand-in for com.ypy.eventbus.EventBus (an unserved repackaging of EventBus 2): hands everything
// on to the served de.greenrobot:eventbus 2.4.0, which has the same API (register, post, sticky
// events, onEvent* methods).
package com.ypy.eventbus;

public class EventBus extends de.greenrobot.event.EventBus {
    private static volatile EventBus defaultInstance;

    public static EventBus getDefault() {
        if (defaultInstance == null) {
            synchronized (EventBus.class) {
                if (defaultInstance == null) {
                    defaultInstance = new EventBus();
                }
            }
        }
        return defaultInstance;
    }
}
