package org.tellevik.impl;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import org.tellevik.EventRegistration;
import org.tellevik.Registration;
import org.tellevik.Registrations;

/**
 * basic chainable implementation of an event registration that uses a dynamic proxy as the listener
 *
 */
public class GenericListenerRegistration<T> implements EventRegistration<T>, EventRegistration.UnRegistrar {

	protected GenericListenerRegistration chain;
	protected Class<?> listenerClass;
	protected Object listener;
	protected Handler handler;
	/**
	 * Set before any constructor runs, so a registration without filter() handles every listener
	 * call.
	 */
	protected ListenerMethodFilter filter = alwaysPass();

	public GenericListenerRegistration(Class<?> listener) {
		listenerClass = listener;
	}

	/**
	 * same as {@link #GenericListenerRegistration(Class)} with chain.
	 * 
	 * @param listener
	 * @param chain
	 *            to be un-registered on un-register
	 */
	public GenericListenerRegistration(Class<?> listener, GenericListenerRegistration chain) {
		this(listener);
		this.chain = chain;
	}

	/**
	 * specify which method that we'll handle, not specifying it will cause every call to be handled, this is
	 * probably not what you want
	 * 
	 * @param filter
	 *            defaults to always pass if not specified
	 * @return this registration
	 */
	public GenericListenerRegistration<T> filter(ListenerMethodFilter filter) {
		this.filter = filter;
		return this;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public EventRegistration.UnRegistrar register(T target, EventRegistration.Handler trigger) {
		this.registerTrigger(target, trigger);
		return this;
	}

	/**
	 * registers the trigger with the target using this listener class type
	 * 
	 * @param target
	 * @param trigger
	 */
	private void registerTrigger(T target, EventRegistration.Handler trigger) {
		// create a dynamic proxy for the listener
		handler = new Handler(target, trigger, filter);
		// Must run after handler is set, since the add step reads the target from it.
		listener = Proxy.newProxyInstance(this.getClass().getClassLoader(), new Class<?>[] { listenerClass }, handler);

		this.genericAddListener();
	}

	/**
	 * @return a listener filter that will always pass the method
	 */
	protected ListenerMethodFilter alwaysPass() {
		return new ListenerMethodFilter() {

			@Override
			public boolean passes(Method method, Object[] args) {
				return true;
			}
		};
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void unregister() {
		// The nested finally blocks make sure this listener is removed and the handler dropped
		// even if the chained unregister throws.
		try {
			if (chain != null) {
				chain.unregister();
			}
		} finally {
			try {
				this.genericRemoveListener();
			} finally {
				// Unregistering twice throws a NullPointerException here, because the remove step
				// reads handler.target.
				handler = null;
			}
		}
	}

	/**
	 * call generic add listener...
	 * 
	 */
	private void genericAddListener() {
		Object target = handler.target;
		Registrations registrations = Registrations.registrationsFor(this.listenerClass);
		// The registration is looked up by listener class and target, so add and remove resolve
		// the same way when both are registered.
		Registration listenerRegistration = registrations.getFor(target);
		if (listenerRegistration != null) {
			try {
				listenerRegistration.register(this.listener, target);
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		} else {
			throw new RuntimeException(
					"Cannot find a registration for the listener class "
							+ listenerClass
							+ " please use Registrations.register() to allow this listener type");
		}
	}

	/**
	 * call the registration to undo the work that "add" did...
	 */
	private void genericRemoveListener() {
		Object target = handler.target;
		Registrations registrations = Registrations.registrationsFor(this.listenerClass);
		Registration listenerRegistration = registrations.getFor(target);
		if (listenerRegistration != null) {
			try {
				listenerRegistration.unRegister(this.listener, target);
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		} else {
			throw new RuntimeException(
					"Cannot find a un-registration for the listener class "
							+ listenerClass
							+ " please use Registrations.register() to allow this listener type");
		}
	}

	/**
	 * handler to process events, dispatch to appropriate event, and process other methods on
	 * {@link java.lang.Object }
	 * 
	 */
	protected static class Handler<T> implements InvocationHandler {

		final T target;
		final org.tellevik.EventRegistration.Handler trigger;
		private ListenerMethodFilter filter;

		public Handler(T target, org.tellevik.EventRegistration.Handler trigger, ListenerMethodFilter filter) {
			this.target = target;
			this.trigger = trigger;
			this.filter = filter;
		}

		/**
		 * {@inheritDoc}
		 */
		@Override
		public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
			// Object methods such as equals, hashCode and toString must not reach the filter, or
			// collections holding the proxy would fire the trigger.
			if (isObjectMethod(method)) {
				return objectMethod(method, proxy, args);
			}
			if (filter.passes(method, args)) {
				// Listener methods with no arguments hand null to the trigger.
				trigger.handle(args != null && args.length > 0 ? args[0] : null);
			}
			// Listener methods are expected to return void, so null is returned; a primitive
			// return type would fail when null is unboxed.
			return null;
		}

		/**
		 * do an actual object method like {@link #hashCode()}, {@link #equals(Object)}
		 *
		 * @param method
		 * @param proxy
		 * @param args
		 * @return
		 */
		private Object objectMethod(Method method, Object proxy, Object[] args) {
			if ("equals".equals(method.getName())) {
				// Identity equality matches identityHashCode, so a listener collection can find
				// and remove this same proxy.
				return proxy == args[0];
			} else if ("hashCode".equals(method.getName())) {
				return System.identityHashCode(proxy);
			}
			// toString and other Object methods give null.
			return null;
		}

		private boolean isObjectMethod(Method method) {
			return method.getDeclaringClass().equals(Object.class);
		}

	}

}
