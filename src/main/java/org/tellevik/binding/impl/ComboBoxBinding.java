/*
 * Turns a bound value into the items of a combo box, replacing its whole model on each set.
 */
package org.tellevik.binding.impl;

import java.lang.reflect.Array;
import java.util.Collection;

import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;

import org.tellevik.binding.ValueSetter;

public class ComboBoxBinding {
    private JComboBox comboBox;

    public ComboBoxBinding(JComboBox comboBox) {
        this.comboBox = comboBox;
    }

    public ValueSetter toItems() {
        return new ValueSetter() {
            public void set(Object value) {
                ComboBoxModel model;
                // The checks run in order, so a ComboBoxModel is used as it is even if it is also
                // a Collection. null gives an empty model, and any other non-array object becomes
                // a one-item model.
                if (value instanceof ComboBoxModel) {
                    model = (ComboBoxModel) value;
                } else if (value instanceof Collection) {
                    // Items follow the collection's iteration order.
                    model = new DefaultComboBoxModel(((Collection) value).toArray());
                } else if (value == null) {
                    model = new DefaultComboBoxModel();
                } else if (value.getClass().isArray()) {
                    Object[] items = new Object[Array.getLength(value)];
                    // element-wise copy so primitive arrays get boxed
                    for (int i = 0; i < items.length; i++) {
                        items[i] = Array.get(value, i);
                    }
                    model = new DefaultComboBoxModel(items);
                } else {
                    model = new DefaultComboBoxModel(new Object[]{value});
                }
                comboBox.setModel(model);
            }
        };
    }


}
