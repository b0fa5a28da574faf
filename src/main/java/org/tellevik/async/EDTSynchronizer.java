/*
 * Delivers each task result or failure on the Swing event dispatch thread and blocks the caller
 * until the token has handled it. A queue using it therefore moves to its next task only after
 * delivery. It must not be called on the event dispatch thread itself, which would then wait on
 * its own queued work.
 */
package org.tellevik.async;

import javax.swing.SwingUtilities;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class EDTSynchronizer implements QueueSynchronizer {
    public static final Logger log = LoggerFactory.getLogger(EDTSynchronizer.class);
    
    @Override
    public synchronized void synchronizeResult(final Task.Token token, final Object result) {
        // Both methods are synchronized on this instance, and wait() releases that monitor so the
        // queued Runnable can take it to set the flag and notify. The one-element array lets the
        // anonymous Runnable change the flag.
        final Object release = this;
        final boolean[] finished = {false};
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                try {
                    try {
                        token.done(result);
                    } catch(Throwable th) {
                        // An exception thrown by done() is reported to the same token as a
                        // failure.
                        token.failure(th);
                    }
                } finally {
                    synchronized (release) {
                        finished[0] = true;
                        release.notifyAll();
                    }
                }
            }
        });
        try {
            // The loop guards against spurious wake-ups. On interrupt the method logs and returns,
            // possibly before the callback has run.
            while (!finished[0]) {
                release.wait();
            }
        } catch (InterruptedException e) {
            log.warn("Someone interrupted me waiting for a result synchronization: ", e);
        }
    }
    @Override
    public synchronized void synchronizeFailure(final Task.Token token, final Throwable failure) {
        final Object release = this;
        final boolean[] finished = {false};
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                try {
                    try {
                        token.failure(failure);
                    } catch(Throwable th) {
                        log.error("Genius, you've made your failure handler fail: ", th);
                    }
                } finally {
                    synchronized (release) {
                        finished[0] = true;
                        release.notifyAll();
                    }
                }
            }
        });
        try {
            while (!finished[0]) {
                release.wait();
            }
        } catch (InterruptedException e) {
            log.warn("Someon interrupted me waiting for a failure synchronization: ", e);
        }
    }
}
