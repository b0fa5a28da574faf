/*
 * Writes values into a bean property by reflection. The constructor looks up the setter once, so a
 * property with no matching public one-argument "set" method fails at construction rather than at
 * the first write. Each later set or write call invokes that cached method on the same model.
 */
package org.tellevik.binding.impl;

import java.lang.reflect.Method;

import org.tellevik.binding.ValueSetter;

public class InputModelInterface implements ValueSetter {

        private Object model;
        private String property;
        private Method setter;

        public InputModelInterface(Object model, String property) {
            this.model = model;
            this.property = property;
            // The lookup runs before any write, so every instance holds a non-null setter.
            setter = findSetter(model, property);
        }

        /**
         * Writes the value to the model's property through its setter.
         *
         * @param value the new property value
         */
        public void write(Object value) {
            try {
                setter.invoke(model, value);
            } catch (Exception e) {
                // Wraps both reflection failures and exceptions thrown by the setter itself.
                throw new RuntimeException("Binding could not write " + property + " on " + model, e);
            }
        }

        private Method findSetter(Object model, String propertyName) {
            String name = "set" + Strings.capitalize(propertyName);
            try {
                for (Method m : model.getClass().getMethods()) {
                    // Overloads are not told apart: the first public one-argument method with the
                    // name wins, and getMethods returns methods in no fixed order.
                    if (name.equals(m.getName()) && m.getParameterTypes().length == 1) {
                        return m;
                    }
                }
            } catch (Exception e) {
                throw new RuntimeException("Binding could not find setter for " + property + " on " + model, e);
            }
            // Reached when no public method matched the name and arity.
            throw new RuntimeException("Binding could not find setter for " + property + " on " + model);
        }

        public void set(Object value) {
            write(value);
        }
    }
