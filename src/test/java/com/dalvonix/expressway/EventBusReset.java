package com.dalvonix.expressway;

import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;

/**
 * Runs before each test's Application is made: the app installs its own default EventBus in onCreate, and a
 * background thread of the test before may have made one (EventBus.getDefault()) after that test's reset.
 */
public final class EventBusReset implements TestEnvironmentLifecyclePlugin {
    @Override
    public void onSetupApplicationState() {
        try {
            Class<?> bus = Class.forName("org.greenrobot.eventbus.EventBus", true,
                    Thread.currentThread().getContextClassLoader());
            java.lang.reflect.Field f = bus.getDeclaredField("defaultInstance");
            f.setAccessible(true);
            f.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
