/*
 * Event fired when a queue pass begins, carrying the number of tasks waiting at that moment; its
 * ID is fixed.
 */
package org.tellevik.async;

import java.util.EventObject;

public class QueueStartedEvent extends EventObject {
    public static final int QUEUE_STARTED = 0;
    private int queueSize;
    
    public QueueStartedEvent(Object source, int queueSize) {
        super(source);
        this.queueSize = queueSize;
    }

    public int getQueueSize() {
        return queueSize;
    }

    public int getID() {
        return QUEUE_STARTED;
    }
}
