/*
 * Tests Queue, which runs pushed tasks one at a time on a thread named after the queue once go()
 * is called. It reports each run through QueueListener events and hands the task's result or
 * failure to the token pushed with the task. A shared recorder appends each event and token
 * callback to one list, and the assertions compare that list with the expected order. Each
 * queue-finished event releases a semaphore permit that await() takes, which is how the test
 * thread waits for a pass of the queue to end.
 */
package org.tellevik.async;

import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import javax.swing.SwingUtilities;

import org.junit.Test;

public class QueueTest {
    /**
     * Written from the queue thread and the Swing thread but read by the test thread, so the list
     * is synchronized.
     */
    private final List<String> events = Collections.synchronizedList(new ArrayList<String>());
    /**
     * Counts finished passes; permits build up, so a pass that ends before await() is called is
     * not missed.
     */
    private final Semaphore finished = new Semaphore(0);

    /**
     * Throws on empty input so that one task in a run takes the failure path.
     */
    private final Task<String, String> upper = input -> {
        if (input.isEmpty()) {
            throw new IllegalArgumentException("empty");
        }
        return input.toUpperCase();
    };

    private final QueueListener recorder = new QueueListener() {
        public void queueStarted(QueueStartedEvent e) {
            events.add("started " + e.getQueueSize());
        }

        public void taskStarted(TaskStartedEvent e) {
            events.add("task");
        }

        public void taskFinished(TaskFinishedEvent e) {
            // A failed task is recognised by its event id, and only then is getFailure() read.
            events.add(e.getID() == TaskFinishedEvent.TASK_FAILED ? "failed " + e.getFailure().getMessage() : "done " + e.getResult());
        }

        public void queueFinished(QueueFinishedEvent e) {
            events.add("finished " + e.isCancelled());
            finished.release();
        }
    };

    private Task.Token<Object> token(final String name) {
        return new Task.Token<Object>() {
            public void done(Object result) {
                // The " on EDT" suffix is added only when the token is called on the Swing event
                // thread, which is how the EDTSynchronizer test checks the thread.
                events.add(name + " " + result + (SwingUtilities.isEventDispatchThread() ? " on EDT" : ""));
            }

            public void failure(Throwable failure) {
                events.add(name + " failure " + failure.getMessage());
            }
        };
    }

    private void await() throws InterruptedException {
        assertTrue("queue did not finish", finished.tryAcquire(10, TimeUnit.SECONDS));
    }

    @Test
    public void runsTasksInOrderAndReportsEachOutcome() throws Exception {
        Queue queue = new Queue("in order");
        queue.addQueueListener(recorder);
        queue.push(upper, "abc", token("1"));
        queue.push(upper, "", token("2"));
        queue.push(upper, "xyz", token("3"));
        queue.go();
        await();
        // For each task the token callback comes before the task-finished event. The failing ""
        // task leads to "2 failure empty" and "failed empty", and the queue goes on to run "xyz".
        // The start event reports the three tasks that were pushed.
        assertEquals(java.util.Arrays.asList("started 3", "task", "1 ABC", "done ABC", "task", "2 failure empty",
                "failed empty", "task", "3 XYZ", "done XYZ", "finished false"), events);
    }

    @Test
    public void edtSynchronizerDeliversOnTheSwingThread() throws Exception {
        Queue queue = new Queue("edt", new EDTSynchronizer());
        queue.addQueueListener(recorder);
        queue.push(upper, "a", token("1"));
        queue.go();
        await();
        assertTrue(events.toString(), events.contains("1 A on EDT"));
    }

    @Test
    public void cancelStopsAfterTheRunningTaskAndTheThreadStaysQuiet() throws Exception {
        String name = "cancelled queue";
        Queue queue = new Queue(name);
        queue.addQueueListener(recorder);
        final CountDownLatch running = new CountDownLatch(1);
        final CountDownLatch proceed = new CountDownLatch(1);
        final AtomicInteger ran = new AtomicInteger();
        // Records each run, signals that it is running, then blocks until released and returns
        // await's result, which is true when it was released in time.
        Task<Object, Object> slow = input -> {
            ran.incrementAndGet();
            running.countDown();
            try {
                return proceed.await(10, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        };
        for (int i = 0; i < 3; i++) {
            queue.push(slow, i, token("t" + i));
        }
        queue.go();
        assertTrue(running.await(10, TimeUnit.SECONDS));
        // Cancels while the first task is blocked, and only then releases it, so the cancel is
        // certain to arrive during a running task.
        queue.cancel();
        proceed.countDown();
        await();
        // The finished event can come before the thread settles, so the test also waits for the
        // thread to reach WAITING before checking that nothing else runs.
        awaitWaiting(name);
        assertEquals(1, ran.get());
        // The running task still finishes and is reported, the other two never start, and the pass
        // ends with cancelled true.
        assertEquals(java.util.Arrays.asList("started 3", "task", "t0 true", "done true", "finished true"), events);

        // A later go() makes one cancelled pass and runs nothing.
        queue.go();
        await();
        awaitWaiting(name);
        assertEquals(1, ran.get());
        assertEquals("finished true", events.get(events.size() - 1));
        // The second pass adds exactly two events to the five from the first, and its last event
        // reports a cancelled finish.
        assertEquals(7, events.size());
    }

    private static void awaitWaiting(String name) {
        long deadline = System.nanoTime() + TimeUnit.SECONDS.toNanos(10);
        // Finds the queue's thread among all live threads by its name; the first one with that
        // name is the one checked.
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (name.equals(thread.getName())) {
                // Spins with yield until the thread is parked, and fails once the ten-second
                // deadline has passed.
                while (thread.getState() != Thread.State.WAITING) {
                    assertTrue("queue thread never waits", System.nanoTime() < deadline);
                    Thread.yield();
                }
                return;
            }
        }
        fail("no queue thread");
    }

    @Test
    public void goAfterPushIsNeverLost() throws Exception {
        Queue queue = new Queue("rounds");
        final AtomicInteger ran = new AtomicInteger();
        // Does nothing except release a permit when a pass ends.
        queue.addQueueListener(new QueueListener() {
            public void queueStarted(QueueStartedEvent e) {
            }

            public void taskStarted(TaskStartedEvent e) {
            }

            public void taskFinished(TaskFinishedEvent e) {
            }

            public void queueFinished(QueueFinishedEvent e) {
                finished.release();
            }
        });
        Task<Object, Object> count = input -> ran.incrementAndGet();
        int rounds = 100000;
        for (int i = 0; i < rounds; i++) {
            // Holding the queue's monitor makes push and go one step for any code that also locks
            // the queue object.
            synchronized (queue) {
                queue.push(count, null, token("round"));
                queue.go();
            }
            // Waits for every round to finish before the next, so each of the 100000 rounds has to
            // run its task or the test times out; the final count shows that no push was lost.
            await();
        }
        assertEquals(rounds, ran.get());
    }
}
