/*
 * Tests Observation's perform, when and on chain, which attaches a behavior to a target object for
 * events picked by a listener type or an event registration, and detaches it again through the
 * returned registration. Most tests use one counting behavior that shares a counter field, and
 * they assert how many events reached it. The cases cover plain listener types, behaviors that
 * bring their own registration, filters by event id, property name and input modifiers, several
 * listener types at once, and reflective registrations that are looked up across a target's
 * interfaces and superclasses.
 */
package org.tellevik;

import static org.junit.Assert.*;

import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.beans.PropertyChangeSupport;
import java.util.ArrayList;
import java.util.EventListener;
import java.util.EventObject;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import javax.swing.JButton;
import javax.swing.JPanel;

import org.junit.Test;
import org.tellevik.async.Queue;
import org.tellevik.async.QueueFinishedEvent;
import org.tellevik.async.QueueListener;
import org.tellevik.async.Task;
import org.tellevik.async.TaskStartedEvent;

public class ObservationTest {
    /**
     * JUnit 4 creates a new test instance for each test method, so every test starts counting from
     * zero.
     */
    private final AtomicInteger count = new AtomicInteger();
    /**
     * Ignores the event and counts one call, so the counter equals the number of events that got
     * through a filter.
     */
    private final Behavior<EventObject> counting = e -> count.incrementAndGet();

    @Test
    public void behaviorRunsOncePerEventUntilUnregistered() {
        JButton button = new JButton();
        Observation.ObservationRegistration<Object> reg = Observation.perform(counting).when(ActionListener.class).on(button);
        // doClick fires the action listeners on the calling thread before it returns, so the count
        // can be checked at once; a zero press time avoids any pause.
        button.doClick(0);
        assertEquals(1, count.get());
        // After unregistering, the second click must leave the count at 1.
        reg.unregister();
        button.doClick(0);
        assertEquals(1, count.get());

        // A complex behavior brings its own registration.
        ComplexBehavior<Object> complex = () -> new Observation.ObservationRegistration<Object>() {
            // Adds a listener of its own, and unregister is empty, so this listener stays on the
            // button for the rest of the test.
            public void register(Object target) {
                ((JButton) target).addActionListener(e -> count.incrementAndGet());
            }

            public void unregister() {
            }
        };
        // No when() step is needed because the complex behavior supplies the registration; one
        // click raises the count from 1 to 2.
        Observation.perform(complex).on(button);
        button.doClick(0);
        assertEquals(2, count.get());
    }

    @Test
    public void onlyChosenEventsTrigger() throws Exception {
        // Queue events are not AWT events: their ids are read through getID().
        Queue queue = new Queue("observed");
        // The queue runs its tasks on its own thread, so the test blocks on this latch until the
        // queue-finished event arrives.
        final CountDownLatch finished = new CountDownLatch(1);
        // Only events whose id is TASK_STARTED count; queue-started, task-finished and
        // queue-finished events are delivered to the same listener type but filtered out.
        Observation.perform(counting).when(EventRegistrations.eventsOf(QueueListener.class, TaskStartedEvent.TASK_STARTED)).on(queue);
        Observation.perform((QueueFinishedEvent e) -> finished.countDown())
                .when(EventRegistrations.eventsOf(QueueListener.class, QueueFinishedEvent.QUEUE_FINISHED)).on(queue);
        // An identity task with a token that ignores both outcomes, since only the queue events
        // matter here.
        Task<Object, Object> task = input -> input;
        Task.Token<Object> token = new Task.Token<Object>() {
            public void done(Object result) {
            }

            public void failure(Throwable failure) {
            }
        };
        for (int i = 0; i < 2; i++) {
            queue.push(task, i, token);
        }
        queue.go();
        assertTrue(finished.await(10, TimeUnit.SECONDS));
        // Two tasks were pushed, each starts once, so exactly two events passed the filter.
        assertEquals(2, count.get());

        Bean bean = new Bean();
        // Counts property changes named "a" or "b" only; the bean offers just the unnamed add and
        // remove methods, so any name filtering happens inside the registration.
        Observation.ObservationRegistration<Object> reg = Observation.perform(counting).when(EventRegistrations.anyPropertyChange("a", "b")).on(bean);
        bean.support.firePropertyChange("a", 1, 2);
        bean.support.firePropertyChange("c", 1, 2);
        // The change of "a" adds one to the earlier 2 and the change of "c" is ignored, giving 3.
        assertEquals(3, count.get());
        reg.unregister();
        bean.support.firePropertyChange("a", 1, 2);
        assertEquals(3, count.get());

        // Only checks that a registration built from never() can be attached and removed without
        // throwing.
        Observation.perform(counting).when(EventRegistrations.never()).on(bean).unregister();
    }

    @Test
    public void modifierFilterComparesOnlyModifierKeys() {
        JPanel panel = new JPanel();
        // Accepts mouse-pressed events whose modifier keys are exactly Shift.
        Observation.perform(counting).when(EventRegistrations.filteredEventsOf(MouseListener.class,
                EventRegistrations.inputEventModifiers(MouseEvent.MOUSE_PRESSED, InputEvent.SHIFT_DOWN_MASK))).on(panel);
        int button = InputEvent.BUTTON1_DOWN_MASK;
        // Of the four events only this one counts: the button-1 mask is present but is not a
        // modifier key, so it is not compared.
        press(panel, MouseEvent.MOUSE_PRESSED, InputEvent.SHIFT_DOWN_MASK | button);
        // Wrong event id, so it is not counted.
        press(panel, MouseEvent.MOUSE_RELEASED, InputEvent.SHIFT_DOWN_MASK | button);
        press(panel, MouseEvent.MOUSE_PRESSED, button);
        // Ctrl as well as Shift, so the modifier keys do not match exactly and the event is
        // rejected.
        press(panel, MouseEvent.MOUSE_PRESSED, InputEvent.SHIFT_DOWN_MASK | InputEvent.CTRL_DOWN_MASK);
        assertEquals(1, count.get());
    }

    private static void press(JPanel panel, int id, int modifiers) {
        // Component.dispatchEvent delivers the event on this thread, so the listeners have run
        // when it returns.
        panel.dispatchEvent(new MouseEvent(panel, id, 0, modifiers, 1, 1, 1, false, MouseEvent.BUTTON1));
    }

    @Test
    public void anyListenerRegistersAndUnregistersEveryType() {
        JPanel panel = new JPanel();
        Observation.ObservationRegistration<Object> reg = Observation.perform(counting)
                .when(EventRegistrations.anyListener(MouseListener.class, KeyListener.class)).on(panel);
        // A fresh JPanel has no mouse or key listeners of its own, so one of each means exactly
        // one listener was added per listed type.
        assertEquals(1, panel.getMouseListeners().length);
        assertEquals(1, panel.getKeyListeners().length);
        reg.unregister();
        assertEquals(0, panel.getMouseListeners().length);
        assertEquals(0, panel.getKeyListeners().length);
    }

    @Test
    public void registrationsFollowInterfacesThenSuperclasses() {
        // Registers attach and detach as the add and remove methods for PingListener on anything
        // that is a Pingable.
        Registrations.registerReflectiveRegistration(PingListener.class, Pingable.class, "attach", "detach");
        // The PongListener registration is keyed to the Pinger class rather than the interface.
        Registrations.registerReflectiveRegistration(PongListener.class, Pinger.class, "attach", "detach");
        // SubPinger declares nothing, so both registrations have to be found through its
        // supertypes: Pingable is reached through Pinger's interfaces and Pinger is its
        // superclass.
        SubPinger pinger = new SubPinger();
        Observation.ObservationRegistration<Object> ping = Observation.perform(counting).when(PingListener.class).on(pinger);
        Observation.perform(counting).when(PongListener.class).on(pinger);
        pinger.fire();
        // Each listener receives one ping, so one fire counts 2.
        assertEquals(2, count.get());
        ping.unregister();
        pinger.fire();
        // Only the PongListener is left after unregistering, so the next fire adds 1, giving 3.
        assertEquals(3, count.get());

        try {
            // Bean is neither a Pinger nor a Pingable, so no registration for PongListener applies
            // and on() throws.
            Observation.perform(counting).when(PongListener.class).on(new Bean());
            fail();
        } catch (RuntimeException e) {
            assertTrue(e.getMessage(), e.getMessage().contains("Cannot determine observation registration"));
        }
    }

    public interface PingListener extends EventListener {
        void ping(EventObject e);
    }

    public interface PongListener extends PingListener {
    }

    public interface Pingable {
        void attach(PingListener l);

        void detach(PingListener l);
    }

    public static class Pinger implements Pingable {
        /**
         * Package-visible so fire() and the tests can reach the listeners directly.
         */
        final List<PingListener> listeners = new ArrayList<>();

        public void attach(PingListener l) {
            listeners.add(l);
        }

        public void attach(PongListener l) {
            listeners.add(l);
        }

        public void detach(PingListener l) {
            listeners.remove(l);
        }

        public void detach(PongListener l) {
            listeners.remove(l);
        }

        void fire() {
            // Iterates over a copy, so a listener can attach or detach during delivery without a
            // ConcurrentModificationException.
            for (PingListener l : new ArrayList<>(listeners)) {
                l.ping(new EventObject(this));
            }
        }
    }

    public static class SubPinger extends Pinger {
    }

    /**
     * Offers only the unnamed property listener methods, and exposes its support object so the
     * test can fire changes directly.
     */
    public static class Bean {
        final PropertyChangeSupport support = new PropertyChangeSupport(this);

        public void addPropertyChangeListener(java.beans.PropertyChangeListener l) {
            support.addPropertyChangeListener(l);
        }

        public void removePropertyChangeListener(java.beans.PropertyChangeListener l) {
            support.removePropertyChangeListener(l);
        }
    }
}
