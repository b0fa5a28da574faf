/*
 * Second step of the fluent chain: choose which events trigger the behavior.
 */
package org.tellevik;

public interface PerformanceRegistration <T> {
    TriggerRegistration <T> when(EventRegistration<T> registration); 
    <L> TriggerRegistration <T> when(Class<L> listenerClass);
}
