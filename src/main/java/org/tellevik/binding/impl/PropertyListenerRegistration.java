/*
 * Restricts a PropertyChangeListener registration to events whose property name is in a given
 * list. The names are copied into a HashSet, so duplicates collapse and lookup is by equals. The
 * constructor sets the inherited filter field to this object, so passes decides for each call.
 */
package org.tellevik.binding.impl;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.lang.reflect.Method;
import java.util.HashSet;
import java.util.List;

import org.tellevik.EventRegistration;
import org.tellevik.impl.GenericListenerRegistration;

/**
 * ListenerRegistration which filters events based on the PropertyChangeEvent's 'propertyName' and the list of Strings passed in the constructor.
 */
public class PropertyListenerRegistration extends GenericListenerRegistration implements EventRegistration.ListenerMethodFilter {
	private HashSet<String> uniqueProperties;

	public PropertyListenerRegistration(List<String> properties, GenericListenerRegistration chain) {
		super(PropertyChangeListener.class, chain);
		// Copies the list, so later changes to the caller's list do not affect filtering.
		uniqueProperties = new HashSet<String>(properties);
		filter = this;
	}

	public boolean passes(Method method, Object[] args) {
		// Assumes at least one argument. Any first argument that is not a PropertyChangeEvent
		// fails the filter, and an event with a null property name passes only if the list held
		// null.
		if (args[0] instanceof PropertyChangeEvent) {
			return uniqueProperties.contains(((PropertyChangeEvent)args[0]).getPropertyName());
		}
		return false;
	}
}
