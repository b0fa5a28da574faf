/*
 * Shows a two-way data flow between Swing text fields and a bean without opening a window. Text
 * typed into the first field is passed through a trimming expression into the bean's name
 * property, and each change of that property is copied into the second field. The loop sets the
 * first field's text and prints the bean and the second field side by side, so the output shows
 * both hops of the flow.
 */
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

import javax.swing.JTextField;

import org.tellevik.binding.Binding;
import org.tellevik.binding.Expression;
import org.tellevik.binding.PropertyChangeable;

/**
 * Binds a text field to a bean's property and the property back to a second field, headless.
 * Run after the build: java -cp target/classes examples/BindingExample.java
 */
public class BindingExample {
    /**
     * A bean that reports changes of its name property through PropertyChangeSupport, so the
     * binding can both write the name and listen for changes to it.
     */
    public static class Person implements PropertyChangeable {
        private final PropertyChangeSupport support = new PropertyChangeSupport(this);
        private String name;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            String old = this.name;
            this.name = name;
            // PropertyChangeSupport drops the event when the old and new values are equal and
            // non-null, so setting the same name twice notifies nobody the second time.
            support.firePropertyChange("name", old, name);
        }

        public void addPropertyChangeListener(PropertyChangeListener listener) {
            support.addPropertyChangeListener(listener);
        }

        public void removePropertyChangeListener(PropertyChangeListener listener) {
            support.removePropertyChangeListener(listener);
        }

        public void addPropertyChangeListener(String propertyName, PropertyChangeListener listener) {
            support.addPropertyChangeListener(propertyName, listener);
        }

        public void removePropertyChangeListener(String propertyName, PropertyChangeListener listener) {
            support.removePropertyChangeListener(propertyName, listener);
        }
    }

    public static void main(String[] args) {
        Person person = new Person();
        JTextField input = new JTextField();
        JTextField echo = new JTextField();
        // Runs on each value headed for the bean, so "  Ada Lovelace  " should reach the bean as
        // "Ada Lovelace".
        Expression<String, String> trimmed = text -> text.trim();

        Binding binding = Binding.bind();
        // The direction from control to model: the first field's text goes into the bean's name.
        binding.textOf(input).through(trimmed).to(person, "name");
        // The direction from model to control: the bean's name goes into the second field, which
        // completes the chain from one field to the other.
        binding.valueOf(person, "name").toTextOf(echo);

        for (String text : new String[]{"  Ada Lovelace  ", "Grace Hopper"}) {
            input.setText(text);
            System.out.println("typed '" + text + "': bean name '" + person.getName() + "', second field '" + echo.getText() + "'");
        }
    }
}
