/*
 * Runs tasks one at a time on a dedicated thread named after the queue. Callers push task, input
 * and token triples, then call go(). The worker wakes, takes tasks in the order pushed and runs
 * each, passing the result or thrown error to the QueueSynchronizer, which delivers it to the
 * token. Listeners hear when a pass starts and ends and when each task starts and finishes. The
 * task list and the woken flag are guarded by the queue's monitor, which the notify methods also
 * hold while calling listeners.
 */
package org.tellevik.async;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Queue {
    private static final Logger log = LoggerFactory.getLogger(Queue.class);
    
    private LinkedList<TaskAndToken> tasks;
    private final QueueThread thread;
    private String name;
    private List<QueueListener> listeners;
    private QueueSynchronizer queueSynchronizer;
    
    public Queue(String name) {
        this(name, new AsynchronousSynchronizer());
    }
    
    public Queue(String name, QueueSynchronizer queueSynchronizer) {
        this.tasks = new LinkedList();
        this.listeners = new ArrayList<QueueListener>();
        this.name = name;
        this.queueSynchronizer = queueSynchronizer;
        thread = new QueueThread(this, queueSynchronizer);
    }
    
    public synchronized void addQueueListener(QueueListener listener) {
        listeners.add(listener);
    }
    
    public synchronized void removeQueueListener(QueueListener listener) {
        listeners.remove(listener);
    }
    
    /**
     * Tasks pushed while a pass is running are picked up by that pass, since the worker re-checks
     * the list before each task.
     */
    public synchronized <T> void push(Task task, T input, Task.Token token) {
        tasks.add(new TaskAndToken(task, input, token));
    }
    
    /**
     * Throws on an empty list; otherwise wakes the worker, starting its thread on the first call.
     */
    public synchronized void go() {
        if (tasks.size() == 0) {
            throw new IllegalStateException("Running an empty queue has no effect");
        }
        
        thread.go();
    }
    
    /**
     * Sets a flag that is checked before each task, so a running task completes first. The flag is
     * never cleared, so later go() calls fire only start and finish events, with cancelled true,
     * and leave the tasks in place.
     */
    public void cancel() {
        thread.cancel();
    }
    
    /**
     * Called by queue thread
     */
    protected TaskAndToken pop() {
        // Removes from the head while push() appends at the tail, giving first-in, first-out
        // order; callers hold the queue's monitor.
        return tasks.pop();
    }
    
    private static class TaskAndToken <T> {
        private Task<?, T> task;
        private Task.Token token;
        private T arg;
        
        public TaskAndToken(Task<?, T> task, T arg, Task.Token token) {
            this.task = task;
            this.token = token;
            this.arg = arg;
        }
        
        public Task.Token getToken() {
            return token;
        }
        
        /**
         * Called from queue thread.
         * Can block.
         */
        public Object run() {
            return task.run(arg);
        }
    }
    
    /**
     * Sleeps until go(), then drains until the queue is empty or cancelled.
     */
    private static class QueueThread extends Thread {
        private volatile boolean cancelled;
        /**
         * Set by go() and cleared when a pass starts or empties the queue; guarded by the queue's lock.
         */
        private boolean woken;
        private Queue queue;
        private QueueSynchronizer synchronizer;
        
        public QueueThread(Queue queue, QueueSynchronizer synchronizer) {
            setName(queue.name);
            this.queue = queue;
            this.synchronizer = synchronizer;
        }
        
        @Override
        public void run() {
            while (true) {
                // Waits on the queue's lock, under which go() sets woken, so no go() is lost
                // between the check and the wait.
                synchronized(queue) {
                    try {
                        while (!woken) {
                            queue.wait();
                        }
                    } catch(InterruptedException ie) {
                        // Interruption ends the worker for good.
                        return;
                    }
                    woken = false;
                }

                // Reports the number of tasks waiting at this moment, which can grow as more are
                // pushed during the pass.
                queue.notifyStarted();

                try {
                    while(!cancelled) {
                        TaskAndToken task;
                        synchronized (queue) {
                            if (queue.tasks.isEmpty()) {
                                // Every go() so far had its tasks taken, so none is left to run.
                                woken = false;
                                break;
                            }
                            task = queue.pop();
                        }

                        // Any throwable from the start notice, the task run or the result delivery
                        // sends the task down the failure path; listener errors are caught inside
                        // the notify methods. The outer catch only logs when the failure path
                        // itself throws, and the loop then moves on to the next task.
                        try {
                            try {
                                queue.notifyTaskStarted(task.task);
                                Object result = task.run();
                                synchronizer.synchronizeResult(task.getToken(), result);
                                queue.notifyTaskFinished(task.task, result);
                            } catch(Throwable th) {
                                synchronizer.synchronizeFailure(task.getToken(), th);
                                queue.notifyTaskFailed(task.task, th);
                            }
                        } catch(Throwable th) {
                            log.error("Failed miserably on synchronizing task failure notification");
                        }
                    }

                } catch (Throwable th) {
                    log.error("Doh, queue thread failed", th);
                } finally {
                    // Fires once per pass, also after cancellation or an unexpected error.
                    queue.notifyFinished(cancelled);
                }
            }
        }
        
        public synchronized void go() {
            // Called by Queue.go(), which holds the queue's lock.
            woken = true;
            if(!isAlive()) {
                start();
            }
            
            queue.notifyAll();
        }
        
        public synchronized void cancel() {
            cancelled = true;
        }
    }
    
    /**
     * Listeners run on the worker thread while it holds the queue's monitor. Meanwhile push(),
     * go() and listener changes from other threads wait until each listener returns.
     */
    protected synchronized void notifyStarted() {
        for (QueueListener listener : listeners) {
            try {
                listener.queueStarted(new QueueStartedEvent(this, tasks.size()));
            } catch(Throwable th) {
                log.error("Failed notifying about queue start", th);
            }
        }
    }
    
    protected synchronized void notifyFinished(boolean cancelled) {
        for (QueueListener listener : listeners) {
            try {
                listener.queueFinished(new QueueFinishedEvent(this, cancelled));
            } catch(Throwable th) {
                log.error("Failed notifying about queue finish", th);
            }
        }
    }
    
    protected synchronized void notifyTaskStarted(Task task) {
        for (QueueListener listener : listeners) {
            try {
                listener.taskStarted(new TaskStartedEvent(this, task));
            } catch(Throwable th) {
                log.error("Failed notifying about the task " + task + " start", th);
            }
        }
    }
    
    protected synchronized void notifyTaskFinished(Task task, Object result) {
        for (QueueListener listener : listeners) {
            try {
                listener.taskFinished(new TaskFinishedEvent(this, task, result));
            } catch(Throwable th) {
                log.error("Failed notifying about the task " + task + " finish", th);
            }
        }
    }
    
    /**
     * Failures are reported through taskFinished, with an event built by the Throwable
     * constructor, whose ID is TASK_FAILED.
     */
    protected synchronized void notifyTaskFailed(Task task, Throwable th) {
        for (QueueListener listener : listeners) {
            try {
                listener.taskFinished(new TaskFinishedEvent(this, task, th));
            } catch(Throwable t) {
                log.error("Failed notifying about the task " + task + " finish", t);
            }
        }
    }
}
