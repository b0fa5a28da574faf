/*
 * Callback that receives a failure value of the given type.
 */
package org.tellevik.async;

public interface FailureHandler <F> {
    void fault(F failure);
}
