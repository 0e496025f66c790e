package com.dalvonix.expressway;

import java.lang.reflect.Field;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.EventBusBuilder;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

/**
 * Each test is a new app process, whose Application.onCreate installs its own default EventBus. Threads left by an
 * earlier test (its IM link, its services' timers) may still call EventBus.getDefault(), which makes a plain default
 * bus; so the install replaces whatever stands, under the lock that getDefault() takes.
 */
@Implements(EventBusBuilder.class)
public class ShadowEventBusBuilder {
    @RealObject
    private EventBusBuilder real;

    @Implementation
    protected EventBus installDefaultEventBus() {
        synchronized (EventBus.class) {
            try {
                Field f = EventBus.class.getDeclaredField("defaultInstance");
                f.setAccessible(true);
                EventBus bus = real.build();
                f.set(null, bus);
                return bus;
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
