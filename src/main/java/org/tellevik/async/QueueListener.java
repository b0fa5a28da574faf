/*
 * Receives queue and task lifecycle events; failed tasks arrive through taskFinished too.
 */
package org.tellevik.async;

public interface QueueListener {
    void queueStarted(QueueStartedEvent e);
    void taskStarted(TaskStartedEvent e);
    void taskFinished(TaskFinishedEvent e);
    void queueFinished(QueueFinishedEvent e);
}
