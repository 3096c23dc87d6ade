// Stand-in for Firebase Realtime Database's DatabaseError. The in-memory database never
// refuses a read, so nothing creates one; listeners still take it in onCancelled.
package com.google.firebase.database;

public class DatabaseError {

    private final String message;

    DatabaseError(String message) {
        this.message = message;
    }

    @Override
    public String toString() {
        return "DatabaseError: " + message;
    }
}
