package org.tellevik;

import java.lang.reflect.Method;

/**
 * Attaches a handler to a target; the returned unregistrar detaches it again.
 */
public interface EventRegistration<T> {
    UnRegistrar register(T target, Handler trigger);
    
    /**
     * Called when one needs to discard registration.
     * It is also VERY useful in places where a single handler wraps multiple actual event listeners
     */
    public interface UnRegistrar {
        void unregister();
    }
    
    public interface ListenerMethodFilter {
        boolean passes(Method method, Object[] args);
    }
    
    /**
     * Receives each event the registration delivers.
     */
    public interface Handler <E> {
        void handle(E event);
    }
}
