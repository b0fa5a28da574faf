/*
 * Base for bindings that copy a value out of a Swing control: subclasses supply the control and
 * how to read it, and this class runs the after, through and to chain. By default the object is
 * its own EventRegistration, so subclasses implement register to attach their listener; after
 * swaps in another registration. On each event, handle and triggered read the control, apply the
 * expression and write the target.
 */
package org.tellevik.binding.impl;

import org.tellevik.EventRegistration;
import org.tellevik.EventRegistrations;
import org.tellevik.binding.Binding;
import org.tellevik.binding.BindingTrigger;
import org.tellevik.binding.Expression;
import org.tellevik.binding.ValueSetter;

public abstract class BindingFromControlRegistrationImpl implements Binding.BindingFromControlRegistration, Binding.BindingFromControlOpener, EventRegistration, BindingTrigger, EventRegistration.Handler {
    private ValueSetter target;
    private Expression expression = Expression.Noop;
    private EventRegistration registration = this;

    /**
     * target is set before registering and before the first push, because writeValue uses it. An
     * exception from that first push is dropped, so the registration is still returned.
     */
    public Binding.BindingRegistration to(ValueSetter setter) {
        target = setter;
        Binding.BindingRegistration bindingRegistration = registerBinding();
        try {
            triggered();
        } catch (Exception e) {
            //ignore
        }
        return bindingRegistration;
    }

    private Binding.BindingRegistration registerBinding() {
        return new BindingRegistrationImpl(this, registration.register(getControl(), this));
    }

    public Binding.BindingRegistration to(Object bean, String propertyName) {
        return to(new InputModelInterface(bean, propertyName));
    }

    public Binding.BindingFromControlRegistration through(Expression expression) {
        this.expression = expression;
        return this;
    }

    public Binding.BindingFromControlRegistration after(Class<?> listener, Class<?>... listeners) {
        return after(EventRegistrations.anyListener(listener, listeners));
    }

    public Binding.BindingFromControlRegistration after(EventRegistration registration) {
        this.registration = registration;
        return this;
    }

    public void triggered() {
        writeValue(readValueFromControl());
    }

    public void handle(Object event) {
        triggered();
    }


    protected abstract Object readValueFromControl();

    protected abstract Object getControl();

    protected void writeValue(Object value) {
        target.set(expression.calc(value));
    }


}
