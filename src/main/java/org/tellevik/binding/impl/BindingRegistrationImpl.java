/*
 * Ties a binding's trigger to the handle that removes its listeners: unbind only unregisters and
 * execute only triggers, so calling execute after unbind still writes the target once.
 */
package org.tellevik.binding.impl;

import org.tellevik.EventRegistration;
import org.tellevik.binding.Binding;
import org.tellevik.binding.BindingTrigger;

public class BindingRegistrationImpl implements Binding.BindingRegistration {
    private final BindingTrigger trigger;
    private final EventRegistration.UnRegistrar unRegistrar;

    public BindingRegistrationImpl(BindingTrigger trigger, EventRegistration.UnRegistrar unRegistrar) {
        this.trigger = trigger;
        this.unRegistrar = unRegistrar;
    }

    public void unbind() {
        unRegistrar.unregister();
    }

    public void execute() {
        trigger.triggered();
    }
}
