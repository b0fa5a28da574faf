/*
 * Converts a value between source and target; Noop returns its input unchanged.
 */
package org.tellevik.binding;

public interface Expression<In, Out> {

    Expression Noop = new Expression<Object, Object>() {
        public Object calc(Object input) {
            return input;
        }
    };

    Out calc(In input);


}
