// Stand-in for Firebase Realtime Database (not served here): callback for the value at a location
// of the in-process replacement database. Both methods are called on the Android main thread.
package com.google.firebase.database;

public interface ValueEventListener {

    void onDataChange(DataSnapshot snapshot);

    void onCancelled(DatabaseError error);
}
