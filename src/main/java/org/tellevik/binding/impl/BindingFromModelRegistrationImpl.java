/*
 * Binds one model property, or several, to a target: the model is wrapped as an OutputModel, and
 * each event reads its value, applies the expression and passes the result to the ValueSetter. The
 * to variants for Swing components only build a setter and then share to(ValueSetter). Events come
 * from a DefaultPropertyRegistration unless after replaces it. This object is also the listener,
 * the handler and the trigger, so every path ends in triggered.
 */
package org.tellevik.binding.impl;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JComboBox;
import javax.swing.JFormattedTextField;
import javax.swing.JList;
import javax.swing.JTable;
import javax.swing.text.JTextComponent;

import org.tellevik.EventRegistration;
import org.tellevik.EventRegistrations;
import org.tellevik.binding.Binding;
import org.tellevik.binding.BindingTrigger;
import org.tellevik.binding.Expression;
import org.tellevik.binding.OutputModel;
import org.tellevik.binding.PropertyChangeable;
import org.tellevik.binding.ValueSetter;

public class BindingFromModelRegistrationImpl implements Binding.BindFromModelOpener, PropertyChangeListener, BindingTrigger, EventRegistration.Handler {
    private OutputModel outputModel;
    private ValueSetter target;
    private Expression expression = Expression.Noop;
    private EventRegistration eventRegistration;

    public BindingFromModelRegistrationImpl(PropertyChangeable changeable, Object bean, String property) {
        this.outputModel = new OutputModelInterface(changeable, bean, property);
        eventRegistration = new DefaultPropertyRegistration(outputModel, this);
    }

    public BindingFromModelRegistrationImpl(PropertyChangeable changeable, Object bean, String prop, String... properties) {
        // Puts the first property ahead of the rest; for example, ("a", "b", "c") gives {"a", "b",
        // "c"}, which is the order of the values AggregatedModels returns.
        String[] allProperties = new String[1 + properties.length];
        allProperties[0] = prop;
        System.arraycopy(properties, 0, allProperties, 1, properties.length);
        outputModel = new AggregatedModels(changeable, bean, allProperties);
        eventRegistration = new DefaultPropertyRegistration(outputModel, this);
    }

    public Binding.BindingRegistration to(Object bean, String propertyName) {
        return to(new InputModelInterface(bean, propertyName));
    }

    public Binding.BindingRegistration toTextOf(JTextComponent text) {
        return to(new TextBinding(text).toTextOf());
    }

    public Binding.BindingRegistration toItemsOf(JComboBox comboBox) {
        return to(new ComboBoxBinding(comboBox).toItems());

    }

    public Binding.BindingRegistration toValueOf(JFormattedTextField textField) {
        return to(new TextBinding(textField).toValueOf());
    }

    public Binding.BindingRegistration toModelOf(JTable table) {
        return to(new TableBinding(table).toTableModel());
    }

    public Binding.BindingRegistration toModelOf(JList list) {
        return to(new ListBinding(list).toListModel());
    }

    /**
     * target is set before the first push, and listening starts before it too, so a registration
     * that can be unbound is returned even when that first push fails.
     */
    public Binding.BindingRegistration to(ValueSetter valueSetter) {
        target = valueSetter;
        final EventRegistration.UnRegistrar unRegistrar = eventRegistration.register(outputModel, this);
        Binding.BindingRegistration registration = new BindingRegistrationImpl(this, unRegistrar);
        initialTriggerBinding();
        return registration;
    }

    public Binding.BindingFromModelRegistration through(Expression expression) {
        this.expression = expression;
        return this;
    }


    public void propertyChange(PropertyChangeEvent evt) {
        triggered();
    }

    /**
     * Reads the model on each call instead of taking a value from the event, so a call without an
     * event, such as execute, writes the same thing.
     */
    public void triggered() {
        target.set(expression.calc(outputModel.value()));
    }

    /**
     * Any exception from the first push is dropped, so to still returns its registration.
     */
    protected void initialTriggerBinding() {
        try {
            triggered();
        } catch (Exception e) {
            //ignore
        }
    }

    public Binding.BindingFromModelRegistration after(Class<?> listener, Class<?>... listeners) {
        return after(EventRegistrations.anyListener(listener, listeners));
    }

    /**
     * Replaces the default-property registration; only the registration set when to runs is used.
     */
    public Binding.BindingFromModelRegistration after(EventRegistration registration) {
        this.eventRegistration = registration;
        return this;
    }

    public Binding.BindingFromModelRegistration after(String property, String... andOtherProperties) {
        return after(EventRegistrations.anyPropertyChange(property, andOtherProperties));
    }

    public void handle(Object event) {
        triggered();
    }

    /**
     * Default event source: register ignores its arguments and attaches the stored listener to the
     * output model's default property. It is its own UnRegistrar, so unregister detaches that same
     * listener.
     */
    static class DefaultPropertyRegistration implements EventRegistration, EventRegistration.UnRegistrar {
        private OutputModel outputModel;
        private PropertyChangeListener listener;

        DefaultPropertyRegistration(OutputModel outputModel, PropertyChangeListener listener) {
            this.outputModel = outputModel;
            this.listener = listener;
        }

        public UnRegistrar register(Object target, Handler trigger) {
            outputModel.listenToDefaultProperty(listener);
            return this;
        }


        public void unregister() {
            outputModel.stopListeningToDefaultProperty(listener);
        }
    }
}
