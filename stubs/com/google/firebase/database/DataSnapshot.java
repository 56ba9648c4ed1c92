// Stand-in for Firebase Realtime Database (not served here): an unchanging copy of the value at
// one location of the in-process replacement database, as handed to a ValueEventListener.
package com.google.firebase.database;

public class DataSnapshot {

    private final Object value;

    DataSnapshot(Object value) {
        this.value = value;
    }

    /** True when something is stored at the location. */
    public boolean exists() {
        return value != null;
    }

    /** The value as Map, List, String, Long, Double or Boolean; null when nothing is stored. */
    public Object getValue() {
        return ValueMapper.toRaw(value);
    }

    /** The value mapped into the given class; null when nothing is stored. */
    @SuppressWarnings("unchecked")
    public <T> T getValue(Class<T> valueType) {
        return (T) ValueMapper.fromTree(value, valueType);
    }
}
