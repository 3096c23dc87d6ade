// Stand-in for Firebase Realtime Database's DatabaseReference: a path in the in-memory tree
// (Repo) with the writes the app makes there.
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class DatabaseReference extends Query {

    public interface CompletionListener {
        void onComplete(DatabaseError databaseError, DatabaseReference databaseReference);
    }

    DatabaseReference(Repo repo, List<String> path) {
        super(repo, path, null, null);
    }

    public DatabaseReference child(String pathString) {
        return new DatabaseReference(repo, Repo.split(path, pathString));
    }

    /** Replaces the data here; null deletes it. */
    public void setValue(Object value) {
        setValue(value, null);
    }

    public void setValue(Object value, CompletionListener listener) {
        repo.write(Collections.singletonList(path), Collections.singletonList(value), listener, this);
    }

    /** Writes each entry (a relative path) here and leaves the other children; null deletes. */
    public void updateChildren(Map<String, Object> update) {
        updateChildren(update, null);
    }

    public void updateChildren(Map<String, Object> update, CompletionListener listener) {
        List<List<String>> paths = new ArrayList<>();
        List<Object> values = new ArrayList<>();
        for (Map.Entry<String, Object> e : update.entrySet()) {
            paths.add(Repo.split(path, e.getKey()));
            values.add(e.getValue());
        }
        repo.write(paths, values, listener, this);
    }
}
