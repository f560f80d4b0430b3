package com.jetbrains.html.escape;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

/**
 * Finds the properties of a class: its fields and its superclasses' that have a public getter.
 */
class Accessors {
    static List<Accessor> forClass(Class<?> type) {
        List<Accessor> accessors = new ArrayList<>();
        for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                String name = field.getName();
                if (Modifier.isStatic(field.getModifiers())) continue;
                try {
                    accessors.add(new Accessor(name, type.getMethod("get" + Character.toUpperCase(name.charAt(0)) + name.substring(1))));
                } catch (NoSuchMethodException e) {
                    // a field without a getter is not sent
                }
            }
        }
        return accessors;
    }
}
