/*
 * Fluent builder that ties a behavior to the events that trigger it and to the object they come
 * from: perform(behavior).when(events).on(target). when() wraps the event registration and the
 * behavior into an ObservationRegistrationImpl. That object is the handler given to the event
 * registration, and it forwards each event to the behavior. on() registers the target and returns
 * that same object so the caller can unregister later. A ComplexBehavior skips when() and supplies
 * its registration directly.
 */
package org.tellevik;

import java.util.EventObject;

import org.tellevik.impl.GenericListenerRegistration;

public class Observation <T, E extends EventObject> implements TriggerRegistration<T>, PerformanceRegistration <T> {
    private Behavior<E> behavior;
    private ObservationRegistration <T> observationRegistration;
    
    public interface ObservationRegistration <T> {
        void register(T target);
        void unregister();
    }
    
    protected Observation(Behavior<E> behavior) {
        this.behavior = behavior;
    }
    
    protected Observation(ComplexBehavior <T> complexBehavior) {
        this.observationRegistration = complexBehavior.registration();
    }
    
    /**
     * Each call replaces the stored registration. With the Behavior constructor, when() must run
     * before on(), since observationRegistration is null until then.
     */
    @Override
    public TriggerRegistration <T> when(EventRegistration<T> registration) {
        this.observationRegistration = new ObservationRegistrationImpl <T, E>(registration, behavior);
        return this;
    }
    
    @Override
    public <L> TriggerRegistration <T> when(Class<L> listenerClass) {
        return when(new GenericListenerRegistration(listenerClass));
    }
    
    /**
     * Repeated on() calls reuse one registration object, whose register() overwrites its stored
     * unregistrar, so unregister() detaches only the last target.
     */
    @Override
    public ObservationRegistration<T> on(T target) {
        observationRegistration.register(target);
        return observationRegistration;
    }
    
    public static <T, E extends EventObject> PerformanceRegistration <T> perform(Behavior<E> behavior) {
        return new Observation <T, E> (behavior);
    }
    
    public static <T> TriggerRegistration <T> perform(ComplexBehavior<T> behavior) {
        return new Observation <T, EventObject> (behavior);
    }
    
    static class ObservationRegistrationImpl <T, E extends EventObject> implements ObservationRegistration <T>, EventRegistration.Handler <E> {
        private final EventRegistration <T> registration;
        private Behavior<E> behavior;
        private EventRegistration.UnRegistrar unregister;
        
        public ObservationRegistrationImpl(EventRegistration<T> registration, Behavior<E> behavior) {
            this.registration = registration;
            this.behavior = behavior;
        }
        
        @Override
        public void register(T target) {
            unregister = registration.register(target, this);
        }
        
        @Override
        public void unregister() {
            // The null check makes repeated calls do nothing. The finally clears the unregistrar
            // even if it throws, so a second call never runs it again.
            if (unregister != null) {
                try {
                    unregister.unregister();
                } finally {
                    unregister = null;
                }
            }
        }
        
        @Override
        public void handle(E event) {
            behavior.perform(event);
        }
    }
}
