// Stand-in for Firebase Realtime Database (not served here): the error handed to
// ValueEventListener.onCancelled. The in-process replacement never cancels a listener, so none is
// made; the type exists for the callers' listener signatures.
package com.google.firebase.database;

public final class DatabaseError {

    private final String message;

    private DatabaseError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return "DatabaseError: " + message;
    }
}
