/*
 * Hands results and failures straight to the token on the calling thread, with no hand-off.
 */
package org.tellevik.async;

public class AsynchronousSynchronizer implements QueueSynchronizer {
    @Override
    public void synchronizeResult(Task.Token token, Object result) {
        token.done(result);
    }
    
    @Override
    public void synchronizeFailure(Task.Token token, Throwable failure) {
        token.failure(failure);
    }
}
