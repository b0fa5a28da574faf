/*
 * Final step of the fluent chain: attach the observation to a target object.
 */
package org.tellevik;

public interface TriggerRegistration <T> {
    Observation.ObservationRegistration<T> on(T object);
}
