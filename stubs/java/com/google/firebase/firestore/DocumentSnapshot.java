// Stand-in for Firebase's DocumentSnapshot, written for this project: one document of the
// in-process store as it was when read.
package com.google.firebase.firestore;

import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.util.Map;

/**
 * Holds one document's fields for reading; toObject fills a bean only through public setters and
 * leaves public fields unset, where Firebase's mapper also sets such fields.
 */
public class DocumentSnapshot {
    private final String id;
    private final Map<String, Object> data;

    DocumentSnapshot(String id, Map<String, Object> data) {
        this.id = id;
        this.data = data;
    }

    public String getId() {
        return id;
    }

    public boolean exists() {
        return data != null;
    }

    public Map<String, Object> getData() {
        return data;
    }

    public Object get(String field) {
        return data == null ? null : data.get(field);
    }

    public Long getLong(String field) {
        Number value = (Number) get(field);
        return value == null ? null : value.longValue();
    }

    // Fills a new bean through its setters: a property is named by @PropertyName on its setter,
    // getter or field (else by the setter's name) and skipped when one of them has @Exclude.
    public <T> T toObject(Class<T> type) {
        if (data == null) {
            return null;
        }
        try {
            T bean = type.getDeclaredConstructor().newInstance();
            for (Method setter : type.getMethods()) {
                String name = setter.getName();
                if (!name.startsWith("set") || name.length() < 4 || setter.getParameterCount() != 1
                        || find(type, name.substring(3), Exclude.class) != null) {
                    continue;
                }
                PropertyName property = find(type, name.substring(3), PropertyName.class);
                Object value = data.get(property != null ? property.value() : decapitalize(name.substring(3)));
                if (value != null) {
                    setter.invoke(bean, convert(value, setter.getParameterTypes()[0]));
                }
            }
            return bean;
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException("Could not map " + type.getName(), e);
        }
    }

    private static <A extends Annotation> A find(Class<?> type, String suffix, Class<A> annotation) {
        for (Method method : type.getMethods()) {
            String name = method.getName();
            if ((name.equals("set" + suffix) || name.equals("get" + suffix) || name.equals("is" + suffix))
                    && method.isAnnotationPresent(annotation)) {
                return method.getAnnotation(annotation);
            }
        }
        try {
            return type.getDeclaredField(decapitalize(suffix)).getAnnotation(annotation);
        } catch (NoSuchFieldException e) {
            return null;
        }
    }

    private static String decapitalize(String name) {
        return Character.toLowerCase(name.charAt(0)) + name.substring(1);
    }

    /**
     * Turns any value into its text for a String property and parses a numeric string for a long
     * or int, where Firebase's mapper throws on such mismatched types.
     */
    private static Object convert(Object value, Class<?> type) {
        if (type == String.class) {
            return String.valueOf(value);
        }
        if (type == long.class || type == Long.class) {
            return new BigDecimal(value.toString()).longValue();
        }
        if (type == int.class || type == Integer.class) {
            return new BigDecimal(value.toString()).intValue();
        }
        return value;
    }
}
