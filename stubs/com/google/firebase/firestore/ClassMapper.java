// Part of the Firebase Firestore stand-in: maps objects to stored values and back as Firestore's
// class mapper does. A bean's properties are its public getters (getX/isX -> x, a leading
// upper-case run lower-cased) and public fields; they are read back through setters or fields of
// any visibility. Whole numbers are stored as Long, others as Double, enums by name.
package com.google.firebase.firestore;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

class ClassMapper {

    @SuppressWarnings("unchecked")
    static Map<String, Object> toMap(Object o) {
        return (Map<String, Object>) serialize(o);
    }

    private static Object serialize(Object o) {
        if (o == null || o instanceof String || o instanceof Boolean)
            return o;
        if (o instanceof Number)
            return o instanceof Double || o instanceof Float ? (Object) ((Number) o).doubleValue() : (Object) ((Number) o).longValue();
        if (o instanceof Enum)
            return ((Enum<?>) o).name();
        if (o instanceof Collection) {
            List<Object> list = new ArrayList<>();
            for (Object e : (Collection<?>) o)
                list.add(serialize(e));
            return list;
        }
        Map<String, Object> map = new HashMap<>();
        if (o instanceof Map) {
            for (Map.Entry<?, ?> e : ((Map<?, ?>) o).entrySet())
                map.put((String) e.getKey(), serialize(e.getValue()));
            return map;
        }
        // Any other type, arrays and java.util.Date included, becomes a map of its public fields
        // and getters here (an array gives an empty map); Firestore's mapper stores a Date as a
        // timestamp and rejects arrays.
        try {
            // Annotations such as @Exclude, @PropertyName and @DocumentId are not read here or in
            // toObject, unlike Firestore's mapper, which honours them.
            for (Field f : o.getClass().getFields())
                if (!Modifier.isStatic(f.getModifiers()) && !Modifier.isTransient(f.getModifiers()))
                    map.put(f.getName(), serialize(f.get(o)));
            for (Method m : o.getClass().getMethods())
                if (property(m) != null)
                    map.put(property(m), serialize(m.invoke(o)));
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException("Could not serialize " + o.getClass().getName(), e);
        }
        return map;
    }

    static <T> T toObject(Map<String, Object> map, Class<T> type) {
        try {
            Constructor<T> constructor = type.getDeclaredConstructor();
            constructor.setAccessible(true);
            T o = constructor.newInstance();
            Set<String> properties = new HashSet<>();
            for (Field f : type.getFields())
                if (!Modifier.isStatic(f.getModifiers()))
                    properties.add(f.getName());
            for (Method m : type.getMethods())
                properties.add(property(m));
            for (Map.Entry<String, Object> e : map.entrySet())
                if (properties.contains(e.getKey()))
                    set(o, e.getKey(), e.getValue());
            return o;
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException("Could not deserialize object of class " + type.getName(), e);
        }
    }

    private static void set(Object o, String property, Object value) throws ReflectiveOperationException {
        for (Class<?> c = o.getClass(); c != Object.class; c = c.getSuperclass())
            for (Method m : c.getDeclaredMethods())
                if (m.getName().startsWith("set") && m.getParameterCount() == 1 && name(m.getName().substring(3)).equals(property)) {
                    m.setAccessible(true);
                    m.invoke(o, convert(value, m.getGenericParameterTypes()[0]));
                    return;
                }
        for (Class<?> c = o.getClass(); c != Object.class; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(property);
                f.setAccessible(true);
                f.set(o, convert(value, f.getGenericType()));
                return;
            } catch (NoSuchFieldException ignored) {
            }
        }
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static Object convert(Object v, Type type) {
        Class<?> c = (Class<?>) (type instanceof ParameterizedType ? ((ParameterizedType) type).getRawType() : type instanceof Class ? type : Object.class);
        if (v == null || c == Object.class)
            return v;
        if (v instanceof List) {
            List<Object> list = new ArrayList<>();
            for (Object e : (List<?>) v)
                list.add(convert(e, typeArgument(type, 0)));
            return list;
        }
        if (v instanceof Map && Map.class.isAssignableFrom(c)) {
            Map<String, Object> map = new HashMap<>();
            for (Map.Entry<String, Object> e : ((Map<String, Object>) v).entrySet())
                map.put(e.getKey(), convert(e.getValue(), typeArgument(type, 1)));
            return map;
        }
        if (v instanceof Map)
            return toObject((Map<String, Object>) v, c);
        if (c.isEnum())
            return Enum.valueOf((Class) c, (String) v);
        // A number is narrowed with no range or precision check, so a Long beyond int range wraps,
        // unlike Firestore, which throws.
        Number n = v instanceof Number ? (Number) v : null;
        if (c == int.class || c == Integer.class)
            return n.intValue();
        if (c == long.class || c == Long.class)
            return n.longValue();
        if (c == float.class || c == Float.class)
            return n.floatValue();
        if (c == double.class || c == Double.class)
            return n.doubleValue();
        return v;
    }

    private static Type typeArgument(Type type, int i) {
        return type instanceof ParameterizedType ? ((ParameterizedType) type).getActualTypeArguments()[i] : Object.class;
    }

    /** The property a public getter reads, or null for any other method. */
    private static String property(Method m) {
        String n = m.getName();
        int prefix = n.startsWith("get") ? 3 : n.startsWith("is") ? 2 : 0;
        if (prefix == 0 || n.length() == prefix || m.getParameterCount() > 0 || m.getReturnType() == void.class
                || Modifier.isStatic(m.getModifiers()) || m.getDeclaringClass() == Object.class)
            return null;
        return name(n.substring(prefix));
    }

    private static String name(String s) {
        char[] chars = s.toCharArray();
        for (int i = 0; i < chars.length && Character.isUpperCase(chars[i]); i++)
            chars[i] = Character.toLowerCase(chars[i]);
        return new String(chars);
    }
}
