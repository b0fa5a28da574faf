/*
 * Write side of a binding: receives each converted value.
 */
package org.tellevik.binding;

public interface ValueSetter<T> {
    void set(T value);
}
