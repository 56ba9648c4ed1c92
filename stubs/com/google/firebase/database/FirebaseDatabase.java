// Stand-in for Firebase Realtime Database (not served here): a working in-process replacement.
// The data is a tree of values (nested maps with String, Long, Double and Boolean leaves) held in
// memory for the life of the process; value listeners are called on the Android main thread.
// Initial content is read at first use from the JSON file named by the system property
// "firebase.database.stub.json", or else from stubs/data/cloud_database.json when that file exists
// (a relative path is taken from the working directory). The JSON object is the database root.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class FirebaseDatabase {

    /** System property naming the JSON file with the initial content. */
    public static final String DATA_FILE_PROPERTY = "firebase.database.stub.json";
    private static final String DEFAULT_DATA_FILE = "stubs/data/cloud_database.json";

    private static FirebaseDatabase instance;

    /** Root of the tree. Never changed in place: a write copies the maps along its path. */
    private Object root;
    private final List<Registration> registrations = new ArrayList<>();
    private Handler mainHandler;

    private FirebaseDatabase(Object root) {
        this.root = root;
    }

    public static synchronized FirebaseDatabase getInstance() {
        if (instance == null) {
            instance = new FirebaseDatabase(loadInitialContent());
        }
        return instance;
    }

    /** Accepted and ignored: the data lives in the process. */
    public void setPersistenceEnabled(boolean isEnabled) {
    }

    /** The location at the given path ("a/b/c") from the root. */
    public DatabaseReference getReference(String path) {
        return new DatabaseReference(this, splitPath(path));
    }

    static List<String> splitPath(String path) {
        List<String> segments = new ArrayList<>();
        for (String segment : path.split("/")) {
            if (!segment.isEmpty()) {
                segments.add(segment);
            }
        }
        return segments;
    }

    synchronized void addListener(List<String> path, ValueEventListener listener, boolean once) {
        Registration registration = new Registration(path, listener);
        if (!once) {
            registrations.add(registration);
        }
        deliver(registration, valueAt(root, path));
    }

    synchronized void removeListener(List<String> path, ValueEventListener listener) {
        Iterator<Registration> iterator = registrations.iterator();
        while (iterator.hasNext()) {
            Registration registration = iterator.next();
            if (registration.listener == listener && registration.path.equals(path)) {
                registration.active = false;
                iterator.remove();
            }
        }
    }

    synchronized void write(List<String> path, Object value) {
        Object oldRoot = root;
        root = replaceAt(oldRoot, path, 0, value);
        for (Registration registration : registrations) {
            Object before = valueAt(oldRoot, registration.path);
            Object after = valueAt(root, registration.path);
            if (!Objects.equals(before, after)) {
                deliver(registration, after);
            }
        }
    }

    private void deliver(Registration registration, Object value) {
        DataSnapshot snapshot = new DataSnapshot(value);
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        mainHandler.post(() -> {
            if (registration.active) {
                registration.listener.onDataChange(snapshot);
            }
        });
    }

    private static Object valueAt(Object node, List<String> path) {
        for (String segment : path) {
            if (!(node instanceof Map)) {
                return null;
            }
            node = ((Map<?, ?>) node).get(segment);
        }
        return node;
    }

    /** A copy of node with the value at path[index..] replaced; empty maps become null. */
    private static Object replaceAt(Object node, List<String> path, int index, Object value) {
        if (index == path.size()) {
            return value;
        }
        Map<String, Object> map = ValueMapper.newNode();
        if (node instanceof Map) {
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) node).entrySet()) {
                map.put((String) entry.getKey(), entry.getValue());
            }
        }
        String key = path.get(index);
        Object child = replaceAt(map.get(key), path, index + 1, value);
        if (child == null) {
            map.remove(key);
        } else {
            map.put(key, child);
        }
        return map.isEmpty() ? null : Collections.unmodifiableMap(map);
    }

    private static Object loadInitialContent() {
        String name = System.getProperty(DATA_FILE_PROPERTY);
        Path file = Paths.get(name != null ? name : DEFAULT_DATA_FILE);
        if (name == null && !Files.isRegularFile(file)) {
            return null;
        }
        try {
            String text = new String(Files.readAllBytes(file), StandardCharsets.UTF_8);
            return ValueMapper.toTree(fromJson(new JSONObject(text)));
        } catch (IOException | JSONException e) {
            throw new IllegalStateException("Cannot read the database content from " + file, e);
        }
    }

    /** JSON objects and arrays as Maps and Lists, JSON null as null. */
    private static Object fromJson(Object json) throws JSONException {
        if (json instanceof JSONObject) {
            JSONObject object = (JSONObject) json;
            Map<String, Object> map = new LinkedHashMap<>();
            Iterator<String> keys = object.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                map.put(key, fromJson(object.get(key)));
            }
            return map;
        }
        if (json instanceof JSONArray) {
            JSONArray array = (JSONArray) json;
            List<Object> list = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                list.add(fromJson(array.get(i)));
            }
            return list;
        }
        return json == JSONObject.NULL ? null : json;
    }

    private static final class Registration {
        final List<String> path;
        final ValueEventListener listener;
        volatile boolean active = true;

        Registration(List<String> path, ValueEventListener listener) {
            this.path = path;
            this.listener = listener;
        }
    }
}
