// Stand-in for Firebase Realtime Database's Query: a location in the in-memory tree (Repo),
// optionally narrowed with orderByChild(..).equalTo(..) to the children whose named child
// holds that value.
package com.google.firebase.database;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;

public class Query {

    final Repo repo;
    final List<String> path;
    private final String orderBy;
    private final Object equalTo;

    Query(Repo repo, List<String> path, String orderBy, Object equalTo) {
        this.repo = repo;
        this.path = path;
        this.orderBy = orderBy;
        this.equalTo = equalTo;
    }

    public Query orderByChild(String child) {
        return new Query(repo, path, child, null);
    }

    public Query equalTo(String value) {
        return new Query(repo, path, orderBy, value);
    }

    /** Everything is held in memory, so every location is always in sync. */
    public void keepSynced(boolean keepSynced) {
    }

    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        repo.addListener(this, listener);
        return listener;
    }

    public void removeEventListener(ValueEventListener listener) {
        repo.removeListener(listener);
    }

    /** The part of the node at this location that the query selects. */
    Object filter(Object node) {
        if (orderBy == null || equalTo == null) return node;
        if (!(node instanceof Map)) return null;
        TreeMap<String, Object> out = new TreeMap<>(Repo.KEY_ORDER);
        for (Map.Entry<?, ?> e : ((Map<?, ?>) node).entrySet()) {
            Object child = Repo.walk(e.getValue(), Repo.split(Collections.<String>emptyList(), orderBy));
            if (Objects.equals(child, equalTo)) out.put((String) e.getKey(), e.getValue());
        }
        return out.isEmpty() ? null : out;
    }
}
