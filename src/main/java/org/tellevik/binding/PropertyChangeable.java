/*
 * Listener registration of a JavaBeans property source, for all properties or one named property,
 * so models and adapted components bind alike.
 */
package org.tellevik.binding;

import java.beans.PropertyChangeListener;

public interface PropertyChangeable {


    void addPropertyChangeListener(PropertyChangeListener listener);


    void removePropertyChangeListener(PropertyChangeListener listener);

    void addPropertyChangeListener(String propertyName, PropertyChangeListener listener);


    void removePropertyChangeListener(String propertyName, PropertyChangeListener listener);

}
