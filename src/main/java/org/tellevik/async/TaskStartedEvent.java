package org.tellevik.async;

import java.util.EventObject;

/**
 * Sent when the queue thread starts running a task.
 */
public class TaskStartedEvent extends EventObject {
    /**
     * Id 2 of the queue event ids.
     */
    public static final int TASK_STARTED = 2;
    private final Task<?, ?> task;

    public TaskStartedEvent(Object source, Task<?, ?> task) {
        super(source);
        this.task = task;
    }

    /**
     * Returns the fixed id so id filters such as eventsOf can select this event.
     */
    public int getID() {
        return TASK_STARTED;
    }
}
