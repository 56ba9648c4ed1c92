// Stand-in for Firebase Realtime Database (not served here): a location of the in-process
// replacement database that can be written.
package com.google.firebase.database;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.List;

public class DatabaseReference extends Query {

    DatabaseReference(FirebaseDatabase database, List<String> path) {
        super(database, path);
    }

    /** The location at the given relative path ("a" or "a/b") below this one. */
    public DatabaseReference child(String pathString) {
        List<String> childPath = new ArrayList<>(path);
        childPath.addAll(FirebaseDatabase.splitPath(pathString));
        return new DatabaseReference(database, childPath);
    }

    /**
     * Stores the value here, replacing what was there: a model object (its public getters and
     * fields, less those marked @Exclude), a Map, a List, a String, a number or a Boolean; null
     * removes it. Returns a completed task.
     */
    public Task<Void> setValue(Object value) {
        database.write(path, ValueMapper.toTree(value));
        return Tasks.forResult(null);
    }
}
