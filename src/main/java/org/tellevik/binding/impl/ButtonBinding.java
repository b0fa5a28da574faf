/*
 * Binds the selected state of a Swing button in either direction: selectedOf reads isSelected when
 * the item state changes, and toSelected writes a Boolean with setSelected. Both use
 * SelectedRegistration, which is its own event source, UnRegistrar and setter.
 */
package org.tellevik.binding.impl;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.AbstractButton;

import org.tellevik.EventRegistration;
import org.tellevik.binding.Binding;
import org.tellevik.binding.ValueSetter;

public class ButtonBinding {
    private AbstractButton button;

    protected ButtonBinding(AbstractButton button) {
        this.button = button;
    }


    public static ValueSetter<Boolean> toSelected(AbstractButton button) {
        return new SelectedRegistration(button);
    }

    public static Binding.BindingFromControlOpener selectedOf(AbstractButton button) {
        return new ButtonBinding(button).selected();
    }

    public Binding.BindingFromControlOpener selected() {
        return new SelectedRegistration(button);
    }


    private static class SelectedRegistration extends BindingFromControlRegistrationImpl implements ItemListener, ValueSetter<Boolean>, EventRegistration.UnRegistrar {
        private AbstractButton button;

        public SelectedRegistration(AbstractButton button) {
            this.button = button;
        }

        /**
         * Ignores its arguments and listens on the button itself. This runs only while the default
         * registration is in use, since after replaces it.
         */
        public UnRegistrar register(Object target, Handler trigger) {
            button.addItemListener(this);
            return this;
        }

        protected Object readValueFromControl() {
            return button.isSelected();
        }

        protected Object getControl() {
            return button;
        }


        public void itemStateChanged(ItemEvent e) {
            triggered();
        }

        public void unregister() {
            button.removeItemListener(this);
        }

        /**
         * value must not be null: setSelected takes a boolean, so unboxing null throws.
         */
        public void set(Boolean value) {
            button.setSelected(value);
        }
    }
}
