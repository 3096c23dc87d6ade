// Stand-in for the Firebase Realtime Database service: the in-memory tree that every
// DatabaseReference of this process reads and writes, and the value listeners on it.
// Nodes are immutable once stored (a write copies the maps along its path), so a snapshot
// is just the node it was taken from. Leaf values are String, Long (whole-number types) or
// Double (Float/Double), and Boolean. Events go to the main looper, as on a device.
// The tree and its listeners belong to one running application: when the process's
// application object changes (a new app start), they start empty.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;

final class Repo {

    /** Children are kept in key order: integer keys first, by value, then the others by text. */
    static final Comparator<String> KEY_ORDER = (a, b) -> {
        Long ia = intKey(a), ib = intKey(b);
        if (ia != null && ib != null) return ia.compareTo(ib);
        if (ia != null) return -1;
        if (ib != null) return 1;
        return a.compareTo(b);
    };

    private static final class Registration {
        final Query query;
        final ValueEventListener listener;
        Object last;
        volatile boolean active = true;

        Registration(Query query, ValueEventListener listener) {
            this.query = query;
            this.listener = listener;
        }
    }

    private Object root;
    private final List<Registration> registrations = new ArrayList<>();
    private Object owner;

    synchronized Object get(List<String> path) {
        checkOwner();
        return walk(root, path);
    }

    /** Applies the writes (path, value) in order, then tells each listener whose data changed. */
    void write(List<List<String>> paths, List<Object> values, DatabaseReference.CompletionListener done, DatabaseReference ref) {
        synchronized (this) {
            checkOwner();
            for (int i = 0; i < paths.size(); i++) {
                root = put(root, paths.get(i), 0, normalize(values.get(i)));
            }
            for (Registration reg : registrations) {
                Object now = reg.query.filter(walk(root, reg.query.path));
                if (!Objects.equals(now, reg.last)) {
                    reg.last = now;
                    deliver(reg, now);
                }
            }
        }
        if (done != null) {
            new Handler(Looper.getMainLooper()).post(() -> done.onComplete(null, ref));
        }
    }

    synchronized void addListener(Query query, ValueEventListener listener) {
        checkOwner();
        Registration reg = new Registration(query, listener);
        reg.last = query.filter(walk(root, query.path));
        registrations.add(reg);
        deliver(reg, reg.last);
    }

    synchronized void removeListener(ValueEventListener listener) {
        for (int i = registrations.size() - 1; i >= 0; i--) {
            Registration reg = registrations.get(i);
            if (reg.listener == listener) {
                reg.active = false;
                registrations.remove(i);
            }
        }
    }

    private void deliver(Registration reg, Object value) {
        List<String> path = reg.query.path;
        DataSnapshot snapshot = new DataSnapshot(path.isEmpty() ? null : path.get(path.size() - 1), value);
        new Handler(Looper.getMainLooper()).post(() -> {
            if (reg.active) reg.listener.onDataChange(snapshot);
        });
    }

    private void checkOwner() {
        Object app = currentApplication();
        if (app != owner) {
            owner = app;
            root = null;
            for (Registration reg : registrations) reg.active = false;
            registrations.clear();
        }
    }

    private static Method currentApplication;

    private static Object currentApplication() {
        try {
            if (currentApplication == null) {
                currentApplication = Class.forName("android.app.ActivityThread").getMethod("currentApplication");
            }
            return currentApplication.invoke(null);
        } catch (ReflectiveOperationException | RuntimeException e) {
            return null;
        }
    }

    static Object walk(Object node, List<String> path) {
        for (String key : path) {
            if (!(node instanceof Map)) return null;
            node = ((Map<?, ?>) node).get(key);
        }
        return node;
    }

    private static Object put(Object node, List<String> path, int i, Object value) {
        if (i == path.size()) return value;
        TreeMap<String, Object> copy = new TreeMap<>(KEY_ORDER);
        if (node instanceof Map) {
            @SuppressWarnings("unchecked") Map<String, Object> map = (Map<String, Object>) node;
            copy.putAll(map);
        }
        String key = path.get(i);
        Object child = put(copy.get(key), path, i + 1, value);
        if (child == null) {
            copy.remove(key);
        } else {
            copy.put(key, child);
        }
        return copy.isEmpty() ? null : copy;
    }

    /** Turns a written value into the stored form: maps and lists become key-ordered maps. */
    static Object normalize(Object value) {
        if (value == null || value instanceof String || value instanceof Boolean) return value;
        if (value instanceof Double || value instanceof Float) return ((Number) value).doubleValue();
        if (value instanceof Number) return ((Number) value).longValue();
        TreeMap<String, Object> node = new TreeMap<>(KEY_ORDER);
        if (value instanceof Map) {
            for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
                Object child = normalize(e.getValue());
                if (child != null) node.put(String.valueOf(e.getKey()), child);
            }
        } else if (value instanceof List) {
            List<?> list = (List<?>) value;
            for (int i = 0; i < list.size(); i++) {
                Object child = normalize(list.get(i));
                if (child != null) node.put(String.valueOf(i), child);
            }
        } else {
            throw new IllegalArgumentException("Cannot store a value of type " + value.getClass().getName());
        }
        return node.isEmpty() ? null : node;
    }

    static List<String> split(List<String> base, String path) {
        List<String> out = new ArrayList<>(base);
        for (String part : path.split("/")) {
            if (!part.isEmpty()) out.add(part);
        }
        return out;
    }

    private static Long intKey(String key) {
        if (!key.matches("-?(0|[1-9][0-9]{0,9})")) return null;
        long v = Long.parseLong(key);
        return v >= Integer.MIN_VALUE && v <= Integer.MAX_VALUE ? v : null;
    }
}
