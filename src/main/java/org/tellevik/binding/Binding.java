/*
 * Groups bindings between Swing controls, models and targets so they can be unbound or re-run
 * together. Each starting method wraps a control-side or model-side opener in an interceptor. The
 * caller's after, through and to calls go to that interceptor, which forwards them to the wrapped
 * opener and records the finished registration in this Binding's list. The nested interfaces split
 * the chain into stages (event choice, expression, target), so each call offers only the steps
 * that may follow it.
 */
package org.tellevik.binding;

import java.awt.Component;
import java.awt.ItemSelectable;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JFormattedTextField;
import javax.swing.JList;
import javax.swing.JTable;
import javax.swing.text.JTextComponent;

import org.tellevik.EventRegistration;
import org.tellevik.binding.impl.BindingFromModelRegistrationImpl;
import org.tellevik.binding.impl.ButtonBinding;
import org.tellevik.binding.impl.SelectableBinding;
import org.tellevik.binding.impl.TextBinding;

public class Binding {

    /**
     * Handle returned by each finished chain: unbind detaches its listeners, and execute pushes
     * the current source value to the target once more without waiting for an event.
     */
    public interface BindingRegistration {
        void unbind();

        void execute();
    }

    /**
     * Holds the inner registrations added by the interceptors' register methods, not the wrappers
     * handed to callers. A wrapper's unbind removes its own entry, and unbindAll clears them all.
     */
    protected List<BindingRegistration> registrations = new ArrayList<BindingRegistration>();

    /**
     * Any exception is printed and skipped, so one failing unbind does not leave the rest bound.
     * The entries are the inner registrations, not the wrappers whose unbind removes from this
     * list, so calling unbind here does not go through that removal while the loop runs.
     */
    public void unbindAll() {
        for (BindingRegistration r : registrations) {
            try {
                r.unbind();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        registrations.clear();
    }


    /**
     * Re-pushes every binding in the order they were made; an exception from one is printed and
     * the loop goes on. Unlike unbindAll, the list is kept.
     */
    public void executeAll() {
        for (BindingRegistration r : registrations) {
            try {
                r.execute();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Tracks which stage of a model-side chain is current. The constructor uses the opener itself
     * as both registration and terminator; each after replaces both with what the opener returned,
     * and through replaces only the terminator. Every chain method returns this, so the final to
     * call still lands here and can be recorded.
     */
    private static class BindingFromModelInterceptor implements BindFromModelOpener, BindingFromModelTerminator, BindMultipleFromModelOpener {
        private Binding binding;
        private BindFromModelOpener opener;
        private BindingFromModelRegistration registration;
        private BindingFromModelTerminator terminator;

        BindingFromModelInterceptor(Binding binding, BindFromModelOpener opener) {
            this.binding = binding;
            this.opener = opener;
            terminator = opener;
            registration = opener;
        }

        public BindingFromModelRegistration after(Class<?> listener, Class<?>... listeners) {
            terminator = registration = opener.after(listener, listeners);
            return this;
        }

        public BindingFromModelRegistration after(EventRegistration registration) {
            terminator = this.registration = opener.after(registration);
            return this;
        }

        public BindingFromModelRegistration after(String property, String... andOtherProperties) {
            terminator = registration = opener.after(property, andOtherProperties);
            return this;
        }

        /**
         * Forwards to the current registration, so a through that follows an after applies to the
         * registration that after produced.
         */
        public BindingFromModelTerminator through(Expression expression) {
            terminator = registration.through(expression);
            return this;
        }

        /**
         * MultipleValuesExpression is an Expression over an input array, so this cast always holds
         * and both forms share one route.
         */
        public BindingFromModelTerminator through(MultipleValuesExpression expression) {
            return through((Expression) expression);
        }

        public BindingRegistration to(Object bean, String propertyName) {
            return register(terminator.to(bean, propertyName));
        }

        /**
         * The wrapper's unbind removes the entry first, so a later unbindAll skips it, and then
         * unbinds; execute just delegates.
         */
        private BindingRegistration register(BindingRegistration registration) {
            binding.registrations.add(registration);
            return new BindingRegistration() {
                public void unbind() {
                    binding.registrations.remove(registration);
                    registration.unbind();
                }

                public void execute() {
                    registration.execute();
                }
            };
        }

        public BindingRegistration toTextOf(JTextComponent textField) {
            return register(terminator.toTextOf(textField));
        }

        public BindingRegistration toItemsOf(JComboBox comboBox) {
            return register(terminator.toItemsOf(comboBox));
        }

        public BindingRegistration toValueOf(JFormattedTextField textField) {
            return register(terminator.toValueOf(textField));
        }

        public BindingRegistration toModelOf(JTable table) {
            return register(terminator.toModelOf(table));
        }

        public BindingRegistration toModelOf(JList list) {
            return register(terminator.toModelOf(list));
        }

        public BindingRegistration to(ValueSetter setter) {
            return register(terminator.to(setter));
        }


    }

    /**
     * Same stage tracking as the model-side interceptor, for chains that start at a Swing control;
     * there is no property-name form of after here.
     */
    private static class BindingFromControlInterceptor implements BindingFromControlOpener, BindingFromControlTerminator {
        private Binding binding;
        private BindingFromControlOpener opener;
        private BindingFromControlRegistration registration;
        private BindingFromControlTerminator terminator;


        BindingFromControlInterceptor(Binding binding, BindingFromControlOpener opener) {
            this.binding = binding;
            this.opener = opener;
            terminator = opener;
            registration = opener;
        }

        public BindingFromControlRegistration after(Class<?> listener, Class<?>... listeners) {
            terminator = registration = opener.after(listener, listeners);
            return this;
        }

        public BindingFromControlRegistration after(EventRegistration registration) {
            terminator = this.registration = opener.after(registration);
            return this;
        }

        public BindingFromControlTerminator through(Expression expression) {
            terminator  = registration.through(expression);
            return this;
        }

        public BindingRegistration to(Object bean, String propertyName) {
            return register(terminator.to(bean, propertyName));
        }

        public BindingRegistration to(ValueSetter setter) {
            return register(terminator.to(setter));
        }

        private BindingRegistration register(BindingRegistration registration) {
            binding.registrations.add(registration);
            return new BindingRegistration() {
                public void unbind() {
                    binding.registrations.remove(registration);
                    registration.unbind();
                }

                public void execute() {
                    registration.execute();
                }
            };
        }

    }


    protected Binding() {
    }


    /**
     * Starts an empty group; each chain begun from it records its finished registration here.
     */
    public static Binding bind() {
        return new Binding();
    }

    public BindingFromControlOpener textOf(JTextComponent textComponent) {
        return new BindingFromControlInterceptor(this, TextBinding.textOf(textComponent));
    }

    public BindingFromControlOpener selectedOf(AbstractButton button) {
        return new BindingFromControlInterceptor(this, ButtonBinding.selectedOf(button));
    }

    public BindFromModelOpener valueOf(PropertyChangeable model, String property) {
        return new BindingFromModelInterceptor(this, new BindingFromModelRegistrationImpl(model, model, property));
    }

    /**
     * The source value is an array of the property values, with the first property first, so the
     * returned opener offers only through with a MultipleValuesExpression, or after.
     */
    public BindMultipleFromModelOpener valueOf(PropertyChangeable model, String property, String... moreProperties) {
        return new BindingFromModelInterceptor(this, new BindingFromModelRegistrationImpl(model, model, property, moreProperties));
    }


    public BindFromModelOpener valueOf(Component component, String property) {
        // A Component is not a PropertyChangeable, so the decorator adapts its listener methods,
        // while the component itself stays the bean whose property is read.
        return new BindingFromModelInterceptor(this, new BindingFromModelRegistrationImpl(new PropertyChangeableComponentDecorator(component), component, property));
    }

    public BindingFromControlOpener selectedOf(ItemSelectable selectable) {
        return new BindingFromControlInterceptor(this, SelectableBinding.selectedOf(selectable));
    }

    public BindingFromControlOpener selectedIndicesOf(JList list) {
        return new BindingFromControlInterceptor(this, SelectableBinding.selectedIndicesOf(list));
    }

    public BindingFromControlOpener selectedRowIndicesOf(JTable table) {
        return new BindingFromControlInterceptor(this, SelectableBinding.selectedRowIndicesOf(table));
    }

    public BindingFromControlOpener valueOf(JFormattedTextField formatted) {
        return new BindingFromControlInterceptor(this, TextBinding.valueOf(formatted));
    }




    /**
     * Null-safe equality: equal(null, null) is true, equal(null, "a") and equal("a", null) are
     * false, and otherwise the first value's equals decides.
     */
    @SuppressWarnings({"EqualsWhichDoesntCheckParameterClass"})
    public static boolean equal(Object thisValue, Object thatValue) {
        return thisValue != null ? thisValue.equals(thatValue) : thisValue == thatValue;
    }

    /**
     * Forwards each listener method unchanged to the wrapped Component, in both the all-properties
     * and the named-property forms.
     */
    private static class PropertyChangeableComponentDecorator implements PropertyChangeable {
        private final Component component;

        public PropertyChangeableComponentDecorator(Component component) {
            this.component = component;
        }

        public void addPropertyChangeListener(PropertyChangeListener listener) {
            component.addPropertyChangeListener(listener);
        }

        public void removePropertyChangeListener(PropertyChangeListener listener) {
            component.removePropertyChangeListener(listener);
        }

        public void addPropertyChangeListener(String propertyName, PropertyChangeListener listener) {
            component.addPropertyChangeListener(propertyName, listener);
        }

        public void removePropertyChangeListener(String propertyName, PropertyChangeListener listener) {
            component.removePropertyChangeListener(propertyName, listener);
        }
    }

    /**
     * Last stage of a control-side chain: it names the target, either a bean property or a setter,
     * and yields the registration.
     */
    public interface BindingFromControlTerminator {
        BindingRegistration to(Object bean, String propertyName);

        BindingRegistration to(ValueSetter setter);
    }

    public interface BindingFromControlRegistration extends BindingFromControlTerminator {
        BindingFromControlTerminator through(Expression expression);
    }

    /**
     * First stage: it can choose which events trigger the write, by listener types or by a ready
     * EventRegistration.
     */
    public interface BindingFromControlOpener extends BindingFromControlRegistration {
        BindingFromControlRegistration after(Class<?> listener, Class<?>... listeners);

        BindingFromControlRegistration after(EventRegistration registration);
    }


    /**
     * Last stage of a model-side chain; besides bean properties and setters, it can write into the
     * text, items, value or model of common Swing components.
     */
    public interface BindingFromModelTerminator {
        BindingRegistration to(Object bean, String propertyName);

        BindingRegistration toTextOf(JTextComponent textComponent);

        BindingRegistration toItemsOf(JComboBox comboBox);

        BindingRegistration toValueOf(JFormattedTextField formatted);

        BindingRegistration toModelOf(JTable table);

        BindingRegistration toModelOf(JList list);

        BindingRegistration to(ValueSetter valueSetter);
    }

    public interface BindFromModelThrough {
        BindingFromModelTerminator through(Expression expression);
    }

    public interface BindFromModelEventSelection {
        BindingFromModelRegistration after(Class<?> listener, Class<?>... listeners);

        BindingFromModelRegistration after(EventRegistration registration);

        BindingFromModelRegistration after(String property, String... andOtherProperties);
    }

    public interface BindingFromModelRegistration extends BindingFromModelTerminator, BindFromModelThrough {

    }

    public interface BindFromModelOpener extends BindingFromModelRegistration, BindFromModelEventSelection {

    }

    /**
     * This opener has no to method of its own, so the array of values must go through a
     * MultipleValuesExpression, or an after call must come first.
     */
    public interface BindMultipleFromModelOpener extends BindFromModelEventSelection, BindFromModelThroughMultiple {
    }

    public interface BindFromModelThroughMultiple {
        BindingFromModelTerminator through(MultipleValuesExpression expression);
    }
}
