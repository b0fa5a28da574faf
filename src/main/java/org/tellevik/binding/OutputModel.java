/*
 * Read side of a binding source: its current value, plus listening on its default property.
 */
package org.tellevik.binding;

import java.beans.PropertyChangeListener;

public interface OutputModel {

    Object value();

    void listenToDefaultProperty(PropertyChangeListener l);

    void stopListeningToDefaultProperty(PropertyChangeListener l);

}
