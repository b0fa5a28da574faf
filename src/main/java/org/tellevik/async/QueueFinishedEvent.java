/*
 * Event fired after each pass of a queue, telling whether the queue had been cancelled; its ID is
 * fixed.
 */
package org.tellevik.async;

import java.util.EventObject;

public class QueueFinishedEvent extends EventObject {
    public static final int QUEUE_FINISHED = 1;
    private boolean cancelled;
    
    public QueueFinishedEvent(Object source, boolean cancelled) {
        super(source);
        this.cancelled = cancelled;
    }

    public boolean isCancelled() {
        return cancelled;
    }
    
    public int getID() {
        return QUEUE_FINISHED;
    }
}
