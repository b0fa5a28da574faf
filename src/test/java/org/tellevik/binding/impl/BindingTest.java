/*
 * Tests the Binding API in both directions: from a Swing control into a bean property, and from
 * one or more bean properties into a control. A Person bean with Object-typed properties lets one
 * property carry strings, booleans, models, arrays, lists or null. The cases cover the value
 * applied at bind time, updates on later changes, triggers on other properties, how values are
 * turned into list, combo and table contents, expressions over several properties found by
 * annotation, errors for missing accessors, and unbinding or re-running bindings one by one or all
 * at once.
 */
package org.tellevik.binding.impl;

import static org.junit.Assert.*;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListModel;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListModel;
import javax.swing.table.DefaultTableModel;

import org.junit.Test;
import org.tellevik.binding.Binding;
import org.tellevik.binding.Expression;
import org.tellevik.binding.MultipleValuesExpression;
import org.tellevik.binding.PropertyChangeable;

public class BindingTest {
    private final Person person = new Person();
    private final JTextField field = new JTextField();

    /**
     * Its properties are typed Object so a test can store any kind of value in them and see how
     * each binding converts it.
     */
    public static class Person implements PropertyChangeable {
        private final PropertyChangeSupport support = new PropertyChangeSupport(this);
        private Object name;
        private Object last;

        public Object getName() {
            return name;
        }

        public void setName(Object name) {
            Object old = this.name;
            this.name = name;
            // PropertyChangeSupport fires nothing when the old and new values are equal and
            // non-null, so a test must change a value to trigger a binding.
            support.firePropertyChange("name", old, name);
        }

        public Object getLast() {
            return last;
        }

        public void setLast(Object last) {
            Object old = this.last;
            this.last = last;
            support.firePropertyChange("last", old, last);
        }

        public void addPropertyChangeListener(PropertyChangeListener listener) {
            support.addPropertyChangeListener(listener);
        }

        public void removePropertyChangeListener(PropertyChangeListener listener) {
            support.removePropertyChangeListener(listener);
        }

        public void addPropertyChangeListener(String propertyName, PropertyChangeListener listener) {
            support.addPropertyChangeListener(propertyName, listener);
        }

        public void removePropertyChangeListener(String propertyName, PropertyChangeListener listener) {
            support.removePropertyChangeListener(propertyName, listener);
        }
    }

    /**
     * String.valueOf turns null into "null", so a null input gives "NULL" and never throws.
     */
    private static final Expression<Object, String> upper = input -> String.valueOf(input).toUpperCase();

    @Test
    public void controlValueReachesTheModel() {
        field.setText("ada");
        // The current text is copied at bind time, so the name is "ADA" before the field is
        // edited.
        Binding.bind().textOf(field).through(upper).to(person, "name");
        assertEquals("ADA", person.getName());
        field.setText("grace");
        assertEquals("GRACE", person.getName());

        JCheckBox box = new JCheckBox();
        Binding.bind().selectedOf(box).to(person, "last");
        // A new check box is unselected, so binding it sets last to false at once.
        assertEquals(false, person.getLast());
        box.setSelected(true);
        assertEquals(true, person.getLast());
    }

    @Test
    public void modelValueReachesTheControl() {
        person.setName("ada");
        Binding.bind().valueOf(person, "name").toTextOf(field);
        // The model's value is copied into the field as soon as the binding is made.
        assertEquals("ada", field.getText());
        person.setName("grace");
        assertEquals("grace", field.getText());

        JCheckBox box = new JCheckBox();
        // With after("name"), the box is updated only when name changes, so setting last alone
        // leaves it unselected.
        Binding.bind().valueOf(person, "last").after("name").to(ButtonBinding.toSelected(box));
        person.setLast(true);
        assertFalse(box.isSelected());
        // The name changes from "grace" to "ada", so the event fires and the box takes last, which
        // is true.
        person.setName("ada");
        assertTrue(box.isSelected());
    }

    @Test
    public void listsAndCombosConvertEachKindOfValue() {
        JList<Object> list = new JList<>();
        JComboBox<Object> combo = new JComboBox<>();
        Binding.bind().valueOf(person, "name").toModelOf(list);
        Binding.bind().valueOf(person, "name").toItemsOf(combo);
        DefaultListModel<Object> listModel = new DefaultListModel<>();
        person.setName(listModel);
        // A value that is already a list model is installed as it is, not copied.
        assertSame(listModel, list.getModel());
        DefaultComboBoxModel<Object> comboModel = new DefaultComboBoxModel<>();
        person.setName(comboModel);
        assertSame(comboModel, combo.getModel());

        // Each pair maps a value to the items expected: a primitive array becomes boxed items, a
        // String array or a List gives its elements, a single value gives one item, and null gives
        // no items.
        Object[][] cases = {
                {new int[]{1, 2}, Arrays.asList(1, 2)},
                {new String[]{"a"}, Arrays.asList("a")},
                {Arrays.asList("b", "c"), Arrays.asList("b", "c")},
                {"d", Arrays.asList("d")},
                {null, Arrays.asList()},
        };
        for (Object[] c : cases) {
            // Each case differs from the previous one, so every set fires a change and both
            // controls are rebuilt.
            person.setName(c[0]);
            assertEquals(c[1], items(list.getModel()));
            assertEquals(c[1], items(combo.getModel()));
        }
    }

    /**
     * Copies a model's entries into a list so they can be compared with equals.
     */
    private static List<Object> items(ListModel<?> model) {
        List<Object> items = new ArrayList<>();
        for (int i = 0; i < model.getSize(); i++) {
            items.add(model.getElementAt(i));
        }
        return items;
    }

    @Test
    public void tableTakesOnlyATableModel() {
        JTable table = new JTable();
        Binding.bind().valueOf(person, "name").toModelOf(table);
        DefaultTableModel model = new DefaultTableModel(2, 2);
        person.setName(model);
        assertSame(model, table.getModel());
        try {
            // A value that is not a table model makes the update throw a RuntimeException, and the
            // table keeps the model it had.
            person.setName("not a model");
            fail();
        } catch (RuntimeException e) {
            assertSame(model, table.getModel());
        }
    }

    @Test
    public void severalPropertiesMeetInAnExpressionOfAnyAccess() {
        person.setName("Ada");
        person.setLast("Lovelace");
        // The two property values are passed in order as the arguments of the method marked
        // @Expressive; the method sits in an anonymous class.
        Binding.bind().valueOf(person, "name", "last").through(new MultipleValuesExpression<Object, String>() {
            @Expressive
            public String full(Object first, Object last) {
                return first + " " + last;
            }
        }).toTextOf(field);
        assertEquals("Ada Lovelace", field.getText());
        // A change of either property recalculates the text from both current values.
        person.setName("Grace");
        assertEquals("Grace Lovelace", field.getText());

        try {
            // This method has no @Expressive mark, so calc finds no method to call and throws with
            // a message naming the annotation.
            new MultipleValuesExpression<Object, String>() {
                public String full(Object first) {
                    return "unmarked";
                }
            }.calc(new Object[]{"x"});
            fail();
        } catch (RuntimeException e) {
            assertTrue(e.getMessage().contains("@Expressive"));
        }
    }

    @Test
    public void missingGetterOrSetterIsReported() {
        try {
            // Person has no age property, so the error comes from to(), when the setter is looked
            // up.
            Binding.bind().textOf(field).to(person, "age");
            fail();
        } catch (RuntimeException e) {
            assertTrue(e.getMessage().contains("setter for age"));
        }
        try {
            // A missing getter is reported by valueOf itself, before any target is given.
            Binding.bind().valueOf(person, "age");
            fail();
        } catch (RuntimeException e) {
            assertTrue(e.getMessage().contains("getter for age"));
        }
    }

    @Test
    public void bindingsUnbindAndExecute() {
        Binding binding = Binding.bind();
        JTextField other = new JTextField();
        Binding.BindingRegistration single = binding.valueOf(person, "name").toTextOf(field);
        binding.valueOf(person, "last").toTextOf(other);
        // Unbinding stops updates, so the later name change leaves the field empty.
        single.unbind();
        person.setName("ada");
        assertEquals("", field.getText());
        // execute copies the current value once, even though the binding no longer listens.
        single.execute();
        assertEquals("ada", field.getText());

        // Ends every binding made through this Binding, so the other field stays empty after last
        // changes.
        binding.unbindAll();
        person.setLast("lovelace");
        assertEquals("", other.getText());
        binding.valueOf(person, "last").toTextOf(other);
        other.setText("changed");
        // The binding made again on the same Binding is reapplied, so the text edited by hand is
        // replaced by the model's value.
        binding.executeAll();
        assertEquals("lovelace", other.getText());
    }
}
