package com.dalsalia.protostar.util;

import org.greenrobot.eventbus.EventBus;

/**
 * A one-shot EventBus subscriber: a subclass subscribes processEvent for its event type and calls
 * super.processEvent, which unregisters it, so it handles a single event.
 */
public class EventSubscriber<T> {
    public void processEvent(T bean) {
        EventBus.getDefault().unregister(this);
    }
}
