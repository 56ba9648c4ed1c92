// Stand-in for Firebase Realtime Database (not served here): a location of the in-process
// replacement database that value listeners can watch.
package com.google.firebase.database;

import java.util.List;

public class Query {

    final FirebaseDatabase database;
    final List<String> path;

    Query(FirebaseDatabase database, List<String> path) {
        this.database = database;
        this.path = path;
    }

    /** Calls the listener with the current value now and again after every change here. */
    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        database.addListener(path, listener, false);
        return listener;
    }

    /** Calls the listener once with the current value. */
    public void addListenerForSingleValueEvent(ValueEventListener listener) {
        database.addListener(path, listener, true);
    }

    /** Stops the calls to a listener added at this location. */
    public void removeEventListener(ValueEventListener listener) {
        database.removeListener(path, listener);
    }

    /** Accepted and ignored: all data is kept in the process anyway. */
    public void keepSynced(boolean keepSynced) {
    }
}
