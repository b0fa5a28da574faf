/*
 * Adds and removes a listener on any target object by reflectively invoking its public add and
 * remove methods, which must take exactly one parameter of the listener type.
 */
package org.tellevik.impl;

import org.tellevik.Registration;

public class ReflectiveRegistration<T> implements Registration<T, Object> {

	private String addMethodName;
	private String removeMethodName;
	private Class<T> listenerType;

	/**
	 * Method names come from the simple class name, so ActionListener yields addActionListener and
	 * removeActionListener.
	 */
	public ReflectiveRegistration(Class<T> listenerType) {
		this(
				"add" + listenerType.getSimpleName(),
				"remove" + listenerType.getSimpleName(),
				listenerType);
	}

	public ReflectiveRegistration(String addMethodName, String removeMethodName, Class<T> listenerType) {
		this.addMethodName = addMethodName;
		this.removeMethodName = removeMethodName;
		this.listenerType = listenerType;
	}

	@Override
	public void register(T listener, Object target) {

		try {
			// Lookup, access and invocation failures, including one thrown by the add method, are
			// rethrown as a RuntimeException keeping the cause.
			target.getClass().getMethod(addMethodName, listenerType).invoke(target, listener);
		} catch (Exception e) {
			throw new RuntimeException("Cannot register listener", e);
		}
	}

	@Override
	public void unRegister(T listener, Object target) {
		try {
			target.getClass().getMethod(removeMethodName, listenerType).invoke(target, listener);
		} catch (Exception e) {
			throw new RuntimeException("Cannot un-register listener", e);
		}
	}
}
