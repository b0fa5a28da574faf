/*
 * Callback that receives a typed event object and acts on it.
 */
package org.tellevik;

import java.util.EventObject;

public interface Behavior <E extends EventObject> {
    void perform(E e);
}
