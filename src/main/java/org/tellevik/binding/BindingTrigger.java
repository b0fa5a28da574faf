/*
 * Called to push a binding's current source value to its target again.
 */
package org.tellevik.binding;

public interface BindingTrigger<T> {

    void triggered();
}
