/*
 * Counts, through reflection, the entries of the private registrations list in the default
 * database's Repo whose query path equals the given path split into segments, whatever kind of
 * listener each entry is.
 */
package com.google.firebase.database;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.List;

/** Test-only: how many value listeners the Firebase stand-in holds at a path. */
public final class Listeners {

    private Listeners() {
    }

    public static int at(String path) throws ReflectiveOperationException {
        Repo repo = FirebaseDatabase.getInstance().getReference().repo;
        List<String> wanted = Repo.split(Collections.<String>emptyList(), path);
        Field registrations = Repo.class.getDeclaredField("registrations");
        registrations.setAccessible(true);
        int count = 0;
        // Reads the list while holding the repo's monitor, so code that changes the list under the
        // same lock cannot do so in the middle of the count.
        synchronized (repo) {
            for (Object registration : (List<?>) registrations.get(repo)) {
                Field query = registration.getClass().getDeclaredField("query");
                query.setAccessible(true);
                if (((Query) query.get(registration)).path.equals(wanted)) {
                    count++;
                }
            }
        }
        return count;
    }
}
