/*
 * Reports a task's outcome: either a result with ID TASK_SUCCEEDED or a failure with ID
 * TASK_FAILED, the other field staying null.
 */
package org.tellevik.async;

import java.util.EventObject;

public class TaskFinishedEvent extends EventObject {
    private final Task <?,?> task;
    private Object result;
    private Throwable failure;
    public static final int TASK_SUCCEEDED = 3;
    public static final int TASK_FAILED = 4;
    private int ID = TASK_SUCCEEDED;
    
    /**
     * The static type of the third argument picks the constructor. Queue passes its result as
     * Object, so even a returned Throwable yields a success event.
     */
    public TaskFinishedEvent(Object source, Task<?,?> task, Object result) {
        super(source);
        this.task = task;
        this.result = result;
    }
    
    public TaskFinishedEvent(Object source, Task<?,?> task, Throwable failure) {
        super(source);
        ID = TASK_FAILED;
        this.task = task;
        this.failure = failure;
    }
    
    public int getID() {
        return ID;
    }

    public Object getResult() {
        return result;
    }
    
    public Throwable getFailure() {
        return failure;
    }
}
