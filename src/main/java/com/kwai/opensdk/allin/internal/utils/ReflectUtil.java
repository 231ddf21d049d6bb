package com.kwai.opensdk.allin.internal.utils;

import java.lang.reflect.Method;

public class ReflectUtil {

    /**
     * Calls a public method of clazz on target (null for a static method); the method is found by
     * name and argument count.
     */
    public static Object callMethod(Class<?> clazz, Object target, String name, Object[] args) throws Exception {
        int count = args == null ? 0 : args.length;
        for (Method method : clazz.getMethods()) {
            if (method.getName().equals(name) && method.getParameterTypes().length == count) {
                return method.invoke(target, args);
            }
        }
        throw new NoSuchMethodException(clazz.getName() + "." + name);
    }

    public static Object callMethod(Class<?> clazz, Object target, String name) throws Exception {
        return callMethod(clazz, target, name, null);
    }

    public static Object callMethod(Object target, String name) throws Exception {
        return callMethod(target.getClass(), target, name, null);
    }
}
