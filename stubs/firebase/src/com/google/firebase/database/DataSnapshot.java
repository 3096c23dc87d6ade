// Stand-in for Firebase Realtime Database's DataSnapshot: a read-only view of one node of the
// in-memory tree (Repo) as it was when the event was raised.
package com.google.firebase.database;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DataSnapshot {

    private final String key;
    private final Object node;

    DataSnapshot(String key, Object node) {
        this.key = key;
        this.node = node;
    }

    public String getKey() {
        return key;
    }

    public DataSnapshot child(String path) {
        List<String> parts = Repo.split(Collections.<String>emptyList(), path);
        return new DataSnapshot(parts.isEmpty() ? key : parts.get(parts.size() - 1), Repo.walk(node, parts));
    }

    public long getChildrenCount() {
        return node instanceof Map ? ((Map<?, ?>) node).size() : 0;
    }

    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> children = new ArrayList<>();
        if (node instanceof Map) {
            for (Map.Entry<?, ?> e : ((Map<?, ?>) node).entrySet()) {
                children.add(new DataSnapshot((String) e.getKey(), e.getValue()));
            }
        }
        return children;
    }

    /**
     * The value as plain Java: String, Long, Double, Boolean, a Map of String to values, or a
     * List when the keys are exactly 0..n-1; null when nothing is stored here.
     */
    public Object getValue() {
        return export(node);
    }

    /** The value converted to the given class; a map fills a class with a no-argument constructor. */
    public <T> T getValue(Class<T> type) {
        @SuppressWarnings("unchecked") T value = (T) convert(node, type);
        return value;
    }

    @Override
    public String toString() {
        return "DataSnapshot { key = " + key + ", value = " + getValue() + " }";
    }

    private static Object export(Object node) {
        if (!(node instanceof Map)) return node;
        Map<?, ?> map = (Map<?, ?>) node;
        // Only keys exactly "0".."n-1" in order make a List here, while Firebase also treats
        // sparse integer keys as an array, filling gaps with null, when more than half of the
        // indices are present.
        boolean isList = true;
        int i = 0;
        for (Object k : map.keySet()) {
            if (!String.valueOf(i++).equals(k)) {
                isList = false;
                break;
            }
        }
        if (isList) {
            List<Object> list = new ArrayList<>();
            for (Object v : map.values()) list.add(export(v));
            return list;
        }
        Map<String, Object> out = new HashMap<>();
        for (Map.Entry<?, ?> e : map.entrySet()) out.put((String) e.getKey(), export(e.getValue()));
        return out;
    }

    private static Object convert(Object node, Class<?> type) {
        if (node == null) {
            if (type.isPrimitive()) return type == boolean.class ? Boolean.FALSE : convert(0L, type);
            return null;
        }
        if (type == Object.class || type == Map.class || type == List.class) return export(node);
        if (type == String.class) {
            if (node instanceof Map) throw mismatch(node, type);
            // Numbers and booleans become their text here, whereas Firebase's mapper refuses to
            // read a non-string value into a String.
            return node.toString();
        }
        if (type == Boolean.class || type == boolean.class) {
            if (node instanceof Boolean) return node;
            throw mismatch(node, type);
        }
        if (Number.class.isAssignableFrom(type) || type.isPrimitive()) {
            if (!(node instanceof Number)) throw mismatch(node, type);
            Number n = (Number) node;
            if (type == Long.class || type == long.class) return n.longValue();
            if (type == Integer.class || type == int.class) return n.intValue();
            if (type == Double.class || type == double.class) return n.doubleValue();
            if (type == Float.class || type == float.class) return n.floatValue();
            throw mismatch(node, type);
        }
        if (!(node instanceof Map)) throw mismatch(node, type);
        try {
            Constructor<?> constructor = type.getDeclaredConstructor();
            constructor.setAccessible(true);
            Object bean = constructor.newInstance();
            for (Map.Entry<?, ?> e : ((Map<?, ?>) node).entrySet()) {
                setProperty(bean, (String) e.getKey(), e.getValue());
            }
            return bean;
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("Cannot make " + type.getName() + " from the stored data", e);
        }
    }

    /** Sets the named property through its one-argument setter, else through the field. */
    private static void setProperty(Object bean, String name, Object node) throws ReflectiveOperationException {
        String setter = "set" + Character.toUpperCase(name.charAt(0)) + name.substring(1);
        for (Method m : bean.getClass().getMethods()) {
            if (m.getName().equals(setter) && m.getParameterTypes().length == 1) {
                m.invoke(bean, convert(node, m.getParameterTypes()[0]));
                return;
            }
        }
        // Any non-static field is set, private ones included, and an unmatched name is skipped
        // without notice, whereas Firebase's mapper uses only public fields and setters and logs
        // unknown properties.
        for (Class<?> c = bean.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                if (f.getName().equals(name) && !Modifier.isStatic(f.getModifiers())) {
                    f.setAccessible(true);
                    f.set(bean, convert(node, f.getType()));
                    return;
                }
            }
        }
    }

    private static IllegalArgumentException mismatch(Object node, Class<?> type) {
        return new IllegalArgumentException("Cannot convert a stored " + node.getClass().getSimpleName() + " to " + type.getName());
    }
}
