/*
 * Callback that receives a result value of the given type.
 */
package org.tellevik.async;

public interface ResultHandler <R> {
    void result(R result);
}
