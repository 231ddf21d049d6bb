package com.kwai.allin.ad.base;

public class JavaUtil {

    /**
     * Creates className through its no-arg constructor; null when the class is missing, is not a
     * type or cannot be created.
     */
    public static <T> T getInstance(String className, Class<T> type) {
        try {
            Class<?> clazz = Class.forName(className);
            if (type.isAssignableFrom(clazz)) {
                return type.cast(clazz.getDeclaredConstructor().newInstance());
            }
        } catch (Throwable ignored) {
        }
        return null;
    }
}
