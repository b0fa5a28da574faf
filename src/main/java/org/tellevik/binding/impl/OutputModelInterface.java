/*
 * Reads a bean property through a reflectively found getter and forwards listener registration to
 * a separate PropertyChangeable. This means the value and its change events may come from
 * different objects. The constructor finds the getter once, and value() invokes it on each call.
 * The default-property methods register listeners by the same property name the getter reads.
 */
package org.tellevik.binding.impl;

import java.beans.PropertyChangeListener;
import java.lang.reflect.Method;

import org.tellevik.binding.OutputModel;
import org.tellevik.binding.PropertyChangeable;

public class OutputModelInterface implements OutputModel, PropertyChangeable {

        private PropertyChangeable changeSource;
        private String property;
        private Method getter;
        private Object bean;

        public OutputModelInterface(PropertyChangeable changeSource, Object bean, String property) {
            this.changeSource = changeSource;
            this.bean = bean;
            this.property = property;
            // A missing getter throws here, so value() never runs with a null getter.
            getter = findGetter(bean, property);
        }

        /**
         * Read value from the model.
         */
        public Object value() {
            try {
                return getter.invoke(bean);
            } catch (Exception e) {
                // Wraps both reflection failures and exceptions thrown by the getter.
                throw new RuntimeException("Binding could not read " + property + " on " + bean, e);
            }
        }

        private Method findGetter(Object bean, String propertyName) {
            String capitalized = Strings.capitalize(propertyName);
            String name = "get" + capitalized;
            String booleanGetter = "is" + capitalized;
            try {
                for (Method m : bean.getClass().getMethods()) {
                    // Only no-argument methods qualify. The first one whose name matches either
                    // form is taken, so for "active" a getActive or an isActive is accepted,
                    // whichever getMethods lists first.
                    if (m.getParameterTypes().length <= 0) {
                        if (name.equals(m.getName()) || booleanGetter.equals(m.getName())) {
                            return m;
                        }
                    }
                }
            } catch (SecurityException e) {
                throw new RuntimeException("Binding could not find getter for " + property + " on " + bean, e);
            }
            // Reached when no public no-argument get or is method matched.
            throw new RuntimeException("Binding could not find getter for " + property + " on " + bean);
        }

        /**
         * Uses the named form of registration, so the listener sees only events for the bound
         * property.
         */
        public void listenToDefaultProperty(PropertyChangeListener l) {
            addPropertyChangeListener(property, l);
        }

        public void stopListeningToDefaultProperty(PropertyChangeListener l) {
            removePropertyChangeListener(property, l);
        }

        /**
         * These four methods are pure pass-throughs; which events reach a listener depends
         * entirely on changeSource.
         */
        public void addPropertyChangeListener(PropertyChangeListener listener) {
            changeSource.addPropertyChangeListener(listener);
        }

        public void removePropertyChangeListener(PropertyChangeListener listener) {
            changeSource.removePropertyChangeListener(listener);
        }

        public void addPropertyChangeListener(String propertyName, PropertyChangeListener listener) {
            changeSource.addPropertyChangeListener(propertyName, listener);
        }

        public void removePropertyChangeListener(String propertyName, PropertyChangeListener listener) {
            changeSource.removePropertyChangeListener(propertyName, listener);
        }
    }
