/*
 * Supplies its own observation registration in place of a single event behavior.
 */
package org.tellevik;

public interface ComplexBehavior<T> {
    Observation.ObservationRegistration<T> registration();
}
