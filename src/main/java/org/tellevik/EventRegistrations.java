/*
 * Static factories for the EventRegistration values used by the fluent observation API. They cover
 * one listener type filtered by event id or by a custom method filter, several listener types at
 * once, named property changes, and a registration that attaches nothing. The filter factories
 * return ListenerMethodFilter objects. Each filter decides, from the invoked listener method and
 * its arguments, whether the handler fires.
 */
package org.tellevik;

import java.awt.event.InputEvent;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;

import org.tellevik.binding.impl.PropertyListenerRegistration;
import org.tellevik.impl.EventIdMethodFilter;
import org.tellevik.impl.GenericListenerRegistration;

public abstract class EventRegistrations {
    public static <T> EventRegistration <T> eventsOf(Class<?> listenerType, int... eventIdentifiers) {
        return filteredEventsOf(listenerType, eventIdsFilter(eventIdentifiers));
    }
    
    public static <T> EventRegistration <T> filteredEventsOf(Class<?> listenerType, EventRegistration.ListenerMethodFilter filter) {
        return new GenericListenerRegistration(listenerType, null).filter(filter);
    }
    
    /**
     * Listeners are attached only when register() is called, so each call builds a fresh chain.
     * For anyListener(A.class, B.class, C.class) it creates A, then B given A, then C given B as
     * the second constructor argument. It registers each one on the target with the same handler
     * and returns C as the unregistrar.
     */
    public static <T> EventRegistration <T> anyListener(final Class<?> l, final Class<?> ... list) {
        return new EventRegistration<T>() {
            @Override
            public UnRegistrar register(T target, EventRegistration.Handler trigger) {
                ArrayList<Class<?>> listeners = new ArrayList<Class<?>>();
                listeners.add(l);
                Collections.addAll(listeners, list);
                
                GenericListenerRegistration <T> reg = null;
                for (Class<?> listener : listeners) {
                    reg = new GenericListenerRegistration(listener, reg);
                    reg.register(target, trigger);
                }
                
                return reg;
            }
        };
    }
    
    /**
     * Collects the first name and any others into one list, in that order, and passes it to a
     * PropertyListenerRegistration with no predecessor.
     */
    public static EventRegistration anyPropertyChange(String property, String ... andOtherProperties) {
        ArrayList <String> properties = new ArrayList<String>();
        properties.add(property);
        Collections.addAll(properties, andOtherProperties);
        return new PropertyListenerRegistration(properties, null);
    }
    
    /**
     * Registration that attaches nothing, and its unregistrar does nothing, so it fits wherever a
     * trigger is required but events should never fire.
     */
    public static EventRegistration never() {
        return new EventRegistration() {
            @Override
            public EventRegistration.UnRegistrar register(Object target, EventRegistration.Handler trigger) {
                return new EventRegistration.UnRegistrar() {
                    @Override
                    public void unregister() {}
                };
            }
        };
    }
    
    public static EventRegistration.ListenerMethodFilter eventIdsFilter(int... eventIdentifiers) {
        return new EventIdMethodFilter(eventIdentifiers);
    }
    
    /**
     * Filter that passes only for the given event id, and only when the event is an InputEvent
     * whose keyboard modifiers match exactly. args[0] is read once the id check passes, so the
     * listener method must take an argument.
     */
    public static EventRegistration.ListenerMethodFilter inputEventModifiers(int eventId, final int expectedModifiersEx) {
        return new EventIdMethodFilter(eventId) {
            @Override
            public boolean passes(Method method, Object[] args) {
                if (super.passes(method, args) && (args[0] instanceof InputEvent)) {
                    InputEvent inputEvent = (InputEvent)args[0];
                    // Only shift, ctrl, meta, alt and alt-graph bits are compared, so mouse-button
                    // bits are ignored. With expected CTRL_DOWN_MASK, CTRL plus BUTTON1_DOWN_MASK
                    // passes, CTRL plus SHIFT fails, and an expected value with bits outside this
                    // mask never matches.
                    int mods = InputEvent.SHIFT_DOWN_MASK | InputEvent.CTRL_DOWN_MASK | InputEvent.META_DOWN_MASK | InputEvent.ALT_DOWN_MASK | InputEvent.ALT_GRAPH_DOWN_MASK;
                    return (mods & inputEvent.getModifiersEx()) == expectedModifiersEx;
                }
                
                return false;
            }
        };
    }
}
