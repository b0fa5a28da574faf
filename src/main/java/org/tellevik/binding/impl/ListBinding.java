/*
 * Produces a ValueSetter that replaces a JList's whole model with one built from the incoming
 * value. A ListModel is installed as is. Collections, arrays and null are copied into a new
 * DefaultListModel, and any other object becomes a one-element list.
 */
package org.tellevik.binding.impl;

import java.lang.reflect.Array;

import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.ListModel;

import org.tellevik.binding.ValueSetter;

public class ListBinding {
    private JList list;

    public ListBinding(JList list) {
        this.list = list;
    }

    public ValueSetter toListModel() {
        return new ValueSetter() {
            public void set(Object value) {
                ListModel model;
                // ListModel is checked first so an existing model is not wrapped. The null check
                // must come before isArray, since value.getClass() would throw on null.
                if (value instanceof ListModel) {
                    model = (ListModel) value;
                } else if (value instanceof java.util.Collection) {
                    model = newModel(((java.util.Collection)value).toArray());
                } else if (value == null) {
                    // Null clears the list rather than failing.
                    model = newModel(new Object[0]);
                } else if (value.getClass().isArray()) {
                    // Copies element by element into an Object array, so primitive arrays get boxed.
                    Object[] items = new Object[Array.getLength(value)];
                    for (int i = 0; i < items.length; i++) {
                        items[i] = Array.get(value, i);
                    }
                    model = newModel(items);
                } else {
                    // For example, the string "a" shows as a list with the single entry "a".
                    model = newModel(new Object[]{value});
                }
                list.setModel(model);
            }
        };
    }

    private ListModel newModel(Object[] items) {
        DefaultListModel model = new DefaultListModel();
        for (Object o : items) {
            model.addElement(o);
        }
        return model;
    }

}
