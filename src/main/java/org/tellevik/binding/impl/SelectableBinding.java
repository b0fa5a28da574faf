/*
 * Static factories build binding registrations for the selection state of Swing controls: the
 * selected objects of an ItemSelectable, the selected indices of a JList and the selected rows of
 * a JTable. Each registration supplies its control and the current value to
 * BindingFromControlRegistrationImpl. The item and table registrations attach themselves as
 * listeners, call triggered() on each event and detach in unregister. The list registration
 * instead hands registration to a GenericListenerRegistration for ListSelectionListener.
 */
package org.tellevik.binding.impl;

import java.awt.ItemSelectable;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JList;
import javax.swing.JTable;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import org.tellevik.EventRegistration;
import org.tellevik.binding.Binding;
import org.tellevik.binding.ValueSetter;
import org.tellevik.impl.GenericListenerRegistration;

public class SelectableBinding {
    public static Binding.BindingFromControlOpener selectedOf(ItemSelectable selectable) {
        return new SelectedRegistration(selectable);
    }

    public static Binding.BindingFromControlOpener selectedIndicesOf(JList list) {
        return new ListSelectionIndicesRegistration(list);
    }

    /**
     * Builds a separate instance from selectedIndicesOf, so the opener and the setter for one list
     * are distinct objects.
     */
    public static ValueSetter toSelectedIndices(JList list) {
        return new ListSelectionIndicesRegistration(list);
    }

    public static Binding.BindingFromControlOpener selectedRowIndicesOf(JTable table) {
        return new TableSelectionIndicesRegistration(table);
    }

    private static class SelectedRegistration extends BindingFromControlRegistrationImpl implements ItemListener, EventRegistration.UnRegistrar {
        private ItemSelectable itemSelectable;

        public SelectedRegistration(ItemSelectable selectable) {
            this.itemSelectable = selectable;
        }

        /**
         * Target and trigger are ignored; notification goes through triggered() from
         * itemStateChanged.
         */
        public EventRegistration.UnRegistrar register(Object target, EventRegistration.Handler trigger) {
            itemSelectable.addItemListener(this);
            return this;
        }

        protected Object readValueFromControl() {
            // ItemSelectable returns null when nothing is selected, so bound values can be null as
            // well as an array.
            return itemSelectable.getSelectedObjects();
        }

        protected Object getControl() {
            return itemSelectable;
        }

        public void itemStateChanged(ItemEvent e) {
            triggered();
        }

        public void unregister() {
            itemSelectable.removeItemListener(this);
        }
    }

    private static class ListSelectionIndicesRegistration extends BindingFromControlRegistrationImpl implements ValueSetter {
        private JList list;
        /**
         * Each instance gets its own generic registration, so listeners registered by one binding
         * are unaffected by another.
         */
        private GenericListenerRegistration listenerRegistration = new GenericListenerRegistration(ListSelectionListener.class);

        public ListSelectionIndicesRegistration(JList list) {
            this.list = list;
        }

        protected Object readValueFromControl() {
            return list.getSelectedIndices();
        }

        protected Object getControl() {
            return list;
        }

        public EventRegistration.UnRegistrar register(Object target, EventRegistration.Handler trigger) {
            // Passes target and trigger straight through, so this class never calls triggered()
            // itself.
            return listenerRegistration.register(target, trigger);
        }

        public void set(Object value) {
            // The value must be an int array; any other type, null included, fails the cast or the
            // call.
            list.setSelectedIndices((int[])value);
        }
    }

    private static class TableSelectionIndicesRegistration extends BindingFromControlRegistrationImpl implements ValueSetter, ListSelectionListener, EventRegistration.UnRegistrar {
        private JTable table;

        public TableSelectionIndicesRegistration(JTable table) {
            this.table = table;
        }

        protected Object readValueFromControl() {
            return table.getSelectedRows();
        }

        protected Object getControl() {
            return table;
        }

        public EventRegistration.UnRegistrar register(Object target, EventRegistration.Handler trigger) {
            // Listens on the selection model the table has at this moment; unregister fetches the
            // selection model again when it runs.
            table.getSelectionModel().addListSelectionListener(this);
            return this;
        }

        public void set(Object value) {
            throw new RuntimeException("NYI");
        }

        public void valueChanged(ListSelectionEvent e) {
            // Fires for every selection event, including those where getValueIsAdjusting is true.
            triggered();
        }

        public void unregister() {
            table.getSelectionModel().removeListSelectionListener(this);
        }
    }
}
