/*
 * Keeps a global table from listener type to a per-listener Registrations, which maps target
 * classes to the Registration that adds and removes that listener. register() fills the table.
 * registrationsFor() fetches a listener's entry and creates a reflective default for Object when
 * none exists. getFor() resolves a target by walking its class hierarchy. ActionListener is preset
 * to use addActionListener and removeActionListener on any target.
 */
package org.tellevik;

import java.awt.event.ActionListener;
import java.util.HashMap;
import java.util.Map;

import org.tellevik.impl.ReflectiveRegistration;

public class Registrations {
    public static <T> void registerReflectiveRegistration(Class<T> listenerClass, Class<?> targetClass, String addMethodName, String removeMethodName) {
        register(listenerClass, targetClass, new ReflectiveRegistration <T> (addMethodName, removeMethodName, listenerClass));
    }
    
    final static Map<Class, Registrations> registrations = new HashMap<Class, Registrations>();
    
    // must run after the registrations map is initialized
    static {
        registerReflectiveRegistration(ActionListener.class, Object.class, "addActionListener", "removeActionListener");
    }
    
    /**
     * Creates the per-listener entry on first use; a later call for the same listener and target
     * class replaces the earlier registration.
     */
    public static void register(Class<?> listenerClass, Class<?> targetClass, ReflectiveRegistration listenerRegistration) {
        Registrations regs = registrationByClass(listenerClass);
        if (regs == null) {
            regs = new Registrations();
            registrations.put(listenerClass, regs);
        }
        
        regs.put(targetClass, listenerRegistration);
    }
    
    public static Registrations registrationsFor(Class listenerClass) {
        Registrations knownRegistrationsForListenerType = registrationByClass(listenerClass);
        if (knownRegistrationsForListenerType == null) {
            // The default is keyed on Object.class, so every target class reaches it through the
            // superclass walk in getFor.
            register(listenerClass, Object.class, new ReflectiveRegistration <Object> (listenerClass));
            
            return registrationByClass(listenerClass); 
        }
        return knownRegistrationsForListenerType;
    }
    
    private static Registrations registrationByClass(Class value) {
        return registrations.get(value);
    }
    
    private Map <Class<?>, Registration> registrationsByClass = new HashMap<Class<?>, Registration>();
    
    public <Trigger> Registration getFor(Trigger target) {
        Registration registration = getFor(target.getClass());
        if (registration == null) {
            // Reached when no entry matches anywhere in the hierarchy. This can happen when a
            // listener type was registered only for specific target classes, since no Object entry
            // is then added.
            throw new RuntimeException("Cannot determine observation registration for type " + target.getClass() + ".\nPlease make sure to use Observation.register() method to enable handling of the " + target.getClass() + " class.");
        }
        
        return registration;
    }

    private Registration getFor(Class<?> triggerClass) {
        Registration reg = registrationsByClass.get(triggerClass);
        if (reg == null && triggerClass != null) {
            Class<?>[] interfaces = triggerClass.getInterfaces();
            for (Class<?> interfaceType : interfaces) {
                reg = getFor(interfaceType);
                if (reg != null) {
                    return reg;
                }
            }
            
            reg = getFor(triggerClass.getSuperclass());
        }
        return reg;
    }
    
    public void put(Class<?> targetClass, Registration listenerRegistration) {
        registrationsByClass.put(targetClass, listenerRegistration);
    }
}
