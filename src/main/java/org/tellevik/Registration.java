/*
 * Adds a listener to, or removes it from, a given target object.
 */
package org.tellevik;

public interface Registration <L, T> {
    void register(L listener, T target);
    void unRegister(L listener, T target);
}
