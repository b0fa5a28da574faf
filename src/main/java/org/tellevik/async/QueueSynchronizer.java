/*
 * Hands a finished task's result or failure to its token on a chosen thread.
 */
package org.tellevik.async;

public interface QueueSynchronizer {
    void synchronizeResult(Task.Token token, Object result);
    void synchronizeFailure(Task.Token token, Throwable failure);
}
