/*
 * Combines several properties of one bean into a single binding source, with one
 * OutputModelInterface per property in the order given. value() returns an Object[] of their
 * current values in that order, which is the input a MultipleValuesExpression receives; for
 * example, properties {"x", "y"} give [value of x, value of y]. Every listener method passes the
 * same listener on to each per-property interface.
 */
package org.tellevik.binding.impl;

import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;

import org.tellevik.binding.OutputModel;
import org.tellevik.binding.PropertyChangeable;

public class AggregatedModels implements OutputModel, PropertyChangeable {
    private List<OutputModelInterface> modelInterfaces = new ArrayList<>();

    /**
     * An empty property array creates no interfaces, so value() is an empty array and no listener
     * is ever attached.
     */
    public AggregatedModels(PropertyChangeable changeable, Object bean, String[] allProperties) {
        for (String prop : allProperties) {
            modelInterfaces.add(new OutputModelInterface(changeable, bean, prop));
        }
    }

    public Object value() {
        List<Object> values = new ArrayList<>();
        for (OutputModelInterface modelInterface : modelInterfaces) {
            values.add(modelInterface.value());
        }
        return values.toArray();
    }

    public void listenToDefaultProperty(PropertyChangeListener l) {
        for (OutputModelInterface modelInterface : modelInterfaces) {
            modelInterface.listenToDefaultProperty(l);
        }
    }

    public void stopListeningToDefaultProperty(PropertyChangeListener l) {
        for (OutputModelInterface modelInterface : modelInterfaces) {
            modelInterface.stopListeningToDefaultProperty(l);
        }
    }

    /**
     * Each add is repeated once per property, so a remove has to go through this class too to undo
     * all of them.
     */
    public void addPropertyChangeListener(PropertyChangeListener listener) {
        for (OutputModelInterface modelInterface : modelInterfaces) {
            modelInterface.addPropertyChangeListener(listener);
        }
    }

    public void removePropertyChangeListener(PropertyChangeListener listener) {
        for (OutputModelInterface modelInterface : modelInterfaces) {
            modelInterface.removePropertyChangeListener(listener);
        }
    }

    public void addPropertyChangeListener(String propertyName, PropertyChangeListener listener) {
        for (OutputModelInterface modelInterface : modelInterfaces) {
            modelInterface.addPropertyChangeListener(propertyName, listener);
        }
    }

    public void removePropertyChangeListener(String propertyName, PropertyChangeListener listener) {
        for (OutputModelInterface modelInterface : modelInterfaces) {
            modelInterface.removePropertyChangeListener(propertyName, listener);
        }
    }

}
