package com.eltator.mobile.net.utilss.reflection;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Type;

/**
 * Type lookups for JsonUtility: the type to build from a JSON reply and the bean fields to fill.
 */
public class ReflectionUtils {

    /**
     * The type a JSON reply is to be read as.
     */
    public static class TypeInfo<T> {
        public final Type type;

        TypeInfo(Type type) {
            this.type = type;
        }
    }

    public static <T> TypeInfo<T> discoverType(Class<T> clazz) {
        return new TypeInfo<T>(clazz);
    }

    /**
     * The field called name in clazz or its superclasses, made accessible; null when there is none.
     */
    public static Field findField(Class<?> clazz, String name) {
        for (Class<?> c = clazz; c != null && c != Object.class; c = c.getSuperclass()) {
            try {
                Field field = c.getDeclaredField(name);
                field.setAccessible(true);
                return field;
            } catch (NoSuchFieldException e) {
                // look in the superclass
            }
        }
        return null;
    }

    /**
     * A new instance made through the no-argument constructor, private or not.
     */
    public static <T> T newInstance(Class<T> clazz) throws Exception {
        Constructor<T> constructor = clazz.getDeclaredConstructor();
        constructor.setAccessible(true);
        return constructor.newInstance();
    }
}
