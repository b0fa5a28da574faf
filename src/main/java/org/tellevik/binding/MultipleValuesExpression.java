/*
 * Lets an expression over several bound values be written as an ordinary method. calc looks up a
 * public method marked @Expressive on the runtime class and calls it with the input array spread
 * as its arguments, so a binding of three properties needs a three-parameter method. RUNTIME
 * retention is what lets getAnnotation see the mark.
 */
package org.tellevik.binding;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.reflect.Method;

public abstract class MultipleValuesExpression<In, Out> implements Expression<In[], Out> {

    public Out calc(In[] inputs) {
        final Method[] methods = getClass().getMethods();
        // getMethods returns methods in no particular order, so if several are marked, which one
        // runs is not defined.
        for (Method m : methods) {
            Expressive annotation = m.getAnnotation(Expressive.class);
            if (annotation != null) {
                try {
                    // The marked method is public, but its class may not be (an anonymous class, say).
                    m.setAccessible(true);
                    return (Out) m.invoke(this, (Object[]) inputs);
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }
        }
        throw new RuntimeException("Did you forget to mark calculation function with @Expressive? at " + getClass());
    }

    @Retention(RetentionPolicy.RUNTIME)
    public @interface Expressive {
    }
}
