/*
 * Binds the text of a JTextComponent or the value of a JFormattedTextField. Each factory or
 * instance method creates a fresh registration that reads the control, writes to it as a
 * ValueSetter and calls triggered() on change. Text registrations listen to the current document
 * and follow the "document" property, so edits in a replacement document still trigger. Value
 * registrations listen only to the "value" property. value() and toValueOf() need the
 * JFormattedTextField constructor, since otherwise formattedTextField is null.
 */
package org.tellevik.binding.impl;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JFormattedTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.Document;
import javax.swing.text.JTextComponent;

import org.tellevik.EventRegistration;
import org.tellevik.binding.Binding;
import org.tellevik.binding.ValueSetter;

public class TextBinding {
    private JTextComponent textComponent;
    /**
     * Set only by the JFormattedTextField constructor.
     */
    private JFormattedTextField formattedTextField;

    static public Binding.BindingFromControlOpener textOf(JTextComponent textComponent) {
        return new TextBinding(textComponent).text();
    }

    static public Binding.BindingFromControlOpener valueOf(JFormattedTextField formatted) {
        return new TextBinding(formatted).value();
    }

    public TextBinding(JTextComponent textComponent) {
        this.textComponent = textComponent;
    }

    public TextBinding(JFormattedTextField textComponent) {
        // The cast selects the JTextComponent constructor; without it, the call would resolve to
        // this same constructor.
        this((JTextComponent) textComponent);
        formattedTextField = textComponent;
    }

    public Binding.BindingFromControlOpener text() {
        return new TextBindingRegistration(textComponent);
    }

    public Binding.BindingFromControlOpener value() {
        return new ValueBindingRegistration(formattedTextField);
    }

    public ValueSetter toTextOf() {
        return new TextBindingRegistration(textComponent);
    }

    public ValueSetter toValueOf() {
        return new ValueBindingRegistration(formattedTextField);
    }

    protected static class TextBindingRegistration extends BindingFromControlRegistrationImpl implements PropertyChangeListener, DocumentListener, EventRegistration.UnRegistrar, ValueSetter {
        private JTextComponent textComponent;

        public TextBindingRegistration(JTextComponent textComponent) {
            this.textComponent = textComponent;
        }

        /**
         * Target and trigger are ignored. The property listener must be in place so a later
         * document swap moves the document listener.
         */
        public EventRegistration.UnRegistrar register(Object target, EventRegistration.Handler trigger) {
            textComponent.addPropertyChangeListener("document", this);
            registerDocumentListener();
            return this;
        }

        protected Object readValueFromControl() {
            return textComponent.getText();
        }

        protected Object getControl() {
            return textComponent;
        }

        /**
         * When the document changes, the listener moves from the old document to the new one.
         */
        public void propertyChange(PropertyChangeEvent evt) {
            if ("document".equals(evt.getPropertyName())) {
                ((Document) evt.getOldValue()).removeDocumentListener(this);
                registerDocumentListener();
            }
        }

        private void registerDocumentListener() {
            textComponent.getDocument().addDocumentListener(this);
        }

        /**
         * Every insertion, removal and attribute change triggers. A setText that replaces existing
         * content can therefore trigger more than once.
         */
        public void insertUpdate(DocumentEvent e) {
            triggered();
        }

        public void removeUpdate(DocumentEvent e) {
            triggered();
        }

        public void changedUpdate(DocumentEvent e) {
            triggered();
        }

        /**
         * Removes the listener from the current document, the only one that has it.
         */
        public void unregister() {
            textComponent.removePropertyChangeListener("document", this);
            textComponent.getDocument().removeDocumentListener(this);
        }

        public void set(Object value) {
            // Null is passed through, which clears the text. Other values are shown via
            // String.valueOf, so 42 becomes "42".
            textComponent.setText(value != null ? String.valueOf(value) : null);
        }
    }

    /**
     * An inner class rather than a static one, so each instance keeps a reference to its enclosing
     * TextBinding.
     */
    private class ValueBindingRegistration extends BindingFromControlRegistrationImpl implements PropertyChangeListener, ValueSetter, EventRegistration.UnRegistrar {
        private JFormattedTextField formattedTextField;

        public ValueBindingRegistration(JFormattedTextField formattedTextField) {
            this.formattedTextField = formattedTextField;
        }

        public EventRegistration.UnRegistrar register(Object target, EventRegistration.Handler trigger) {
            // JFormattedTextField changes its value on commit, not on each keystroke, so triggers
            // follow commits.
            formattedTextField.addPropertyChangeListener("value", this);
            return this;
        }

        protected Object readValueFromControl() {
            return formattedTextField.getValue();
        }

        protected Object getControl() {
            return formattedTextField;
        }

        public void unregister() {
            formattedTextField.removePropertyChangeListener("value", this);
        }

        public void propertyChange(PropertyChangeEvent evt) {
            triggered();
        }

        public void set(Object value) {
            // A changed value fires the "value" property event, so a write while registered also
            // reaches triggered().
            formattedTextField.setValue(value);
        }
    }
}
