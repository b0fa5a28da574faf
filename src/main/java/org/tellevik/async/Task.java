/*
 * A unit of work mapping an input to a result, plus the token receiving it.
 */
package org.tellevik.async;

public interface Task <T, I> {
    T run(I input);
    
    public interface Token <T> {
        void done(T t);
        void failure(Throwable failure);
    }
}
