package org.tellevik.impl;

import java.awt.AWTEvent;
import java.lang.reflect.Method;
import java.util.HashSet;
import java.util.Set;

import org.tellevik.EventRegistration;

/**
 * convenient method filter for GUI events where the ID decides what listener method will be called
 * 
 */
public class EventIdMethodFilter implements EventRegistration.ListenerMethodFilter {

	/**
	 * Holds each ID once; duplicate IDs passed to the constructor collapse, and an empty set makes
	 * passes() always false.
	 */
	private Set<Integer> uniqueIds = new HashSet<Integer>();
	
	public EventIdMethodFilter(int...ids) {
		for (int id : ids) {
			uniqueIds.add(id);
		}
	}
	
	/**
	 * de-references the ID information from the passed event and checks that it's one of the provided IDs specified on 
	 * construction.
	 * 
	 */
	@Override
	public boolean passes(Method method, Object[] args) {

		// first arg is always expected to be the event object
		if (args == null || args.length <= 0) {
			return false;
		}

		// Integer.MIN_VALUE from a failed lookup is rejected unless it was passed in as an
		// accepted ID.
		return uniqueIds.contains(this.getIdFromEvent(args[0]));
	}

	/**
	 * uses {@link AWTEvent#getID()} for AWT events. To allow for the use of this method filter with other event
	 * frameworks, a bit of introspection is used to find the ID information: a public method named "getID" that
	 * returns an int or Integer value.
	 * 
	 * @param event
	 *            event object to get the ID number of
	 * @return
	 *         the id number or {@link Integer#MIN_VALUE} if could not be de-referenced
	 */
	protected int getIdFromEvent(Object event) {

		if (event instanceof AWTEvent) {
			return ((AWTEvent) event).getID();
		}

		try {
			// Only public methods are found, and a null event throws here and falls through to
			// MIN_VALUE.
			Method getID = event.getClass().getMethod("getID");
			Class<?> returnType = getID.getReturnType();
			if (Integer.class.isAssignableFrom(returnType) || int.class.isAssignableFrom(returnType)) {
				// A primitive int return is boxed by invoke, so the cast works for both return
				// types.
				return (Integer) getID.invoke(event);
			}
		} catch (Exception e) {
			// no dice on introspection
		}

		return Integer.MIN_VALUE;
	}

}
