/*
 * Upper-cases a property name's first letter to build accessor names, e.g. "name" to "Name".
 */
package org.tellevik.binding.impl;

class Strings {
    public static String capitalize(String propertyName) {
        return Character.toUpperCase(propertyName.charAt(0)) + propertyName.substring(1);
    }
}
