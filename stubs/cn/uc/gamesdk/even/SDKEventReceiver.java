// Stand-in for the UC game SDK (a sign-in and billing service that cannot be had here).
package cn.uc.gamesdk.even;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Base of the game's event receivers: an event reaches each method marked
 * {@code @Subscribe(event = N)}, with the event's argument when the method takes one.
 */
public abstract class SDKEventReceiver {

    public final void deliver(int event, Object arg) {
        for (Method method : getClass().getDeclaredMethods()) {
            Subscribe subscribe = method.getAnnotation(Subscribe.class);
            if (subscribe == null || subscribe.event() != event) {
                continue;
            }
            try {
                method.setAccessible(true);
                if (method.getParameterTypes().length == 0) {
                    method.invoke(this);
                } else {
                    method.invoke(this, arg);
                }
            } catch (InvocationTargetException e) {
                if (e.getCause() instanceof RuntimeException) {
                    throw (RuntimeException) e.getCause();
                }
                if (e.getCause() instanceof Error) {
                    throw (Error) e.getCause();
                }
                throw new IllegalStateException("event " + event + " failed in " + method, e.getCause());
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
