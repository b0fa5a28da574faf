/*
 * Produces a ValueSetter that installs a value as a JTable's model. Only TableModel values are
 * accepted.
 */
package org.tellevik.binding.impl;

import javax.swing.JTable;
import javax.swing.table.TableModel;

import org.tellevik.binding.ValueSetter;

public class TableBinding {
    private JTable table;

    public TableBinding(JTable table) {
        this.table = table;
    }

    public ValueSetter toTableModel() {
        return new ValueSetter() {
            public void set(Object value) {
                // Null fails instanceof, so a null value reaches the exception rather than
                // clearing the model.
                if (value instanceof TableModel) {
                    table.setModel((TableModel) value);
                } else {
                    throw new RuntimeException("Table model binding cannot convert value of " + value);
                }
            }
        };
    }


}
