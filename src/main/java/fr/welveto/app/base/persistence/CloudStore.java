/*
 * Routes the app's cloud database watches and writes through one lazily created instance whose
 * database has local persistence turned on. Each listener and save method names a fixed child path
 * ("accounts", "shop" or "spool_base") and hands it to a private helper. That helper builds the
 * reference from the "cloud_database" root and, for accounts and spool_base, appends the signed-in
 * user's uid. It then attaches, detaches or writes. Root references are read through
 * Companion.getInstance() rather than this, so every path is built on the shared singleton, and
 * user-scoped calls silently do nothing when nobody is signed in.
 */
package fr.welveto.app.base.persistence;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;

import fr.welveto.app.login.model.CloudAccountModel;
import fr.welveto.app.sync.model.SpoolBaseModel;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Singleton gateway to the cloud database. Every node it builds hangs under the "cloud_database"
 * root. User-scoped nodes add the signed-in user's user.getUid() value one level lower.
 */
public final class CloudStore {

    /**
     * Handle with persistence already enabled, set once in the constructor; rootReference reaches
     * it through the singleton rather than through this.
     */
    private final FirebaseDatabase database;

    /**
     * Private so instances come only from Companion.getInstance(), which enables persistence on
     * the handle before passing it in.
     */
    private CloudStore(FirebaseDatabase firebaseDatabase) {
        database = firebaseDatabase;
    }

    /**
     * Returns the "cloud_database" node that every other reference here is built from; null only
     * if the companion yields no instance.
     */
    @Nullable
    private DatabaseReference rootReference() {
        CloudStore instance = Companion.getInstance();
        if (instance != null) {

            @NonNls String cloudDbReference = "cloud_database";

            return instance.database.getReference(cloudDbReference);
        }

        return null;
    }

    /**
     * Builds cloud_database/accounts and marks it keepSynced, so the client keeps a local copy of
     * that node current even with no listener attached. Only saveAccount uses it; account
     * listeners build their own path in attachListener.
     */
    @Nullable
    private DatabaseReference accountsReference() {
        DatabaseReference reference = rootReference();

        // Path: cloud_database/accounts
        @NonNls String accountsPathPart = "accounts";
        if (reference != null) {
            reference = reference.child(accountsPathPart);
        }

        if (reference != null) {
            reference.keepSynced(true);
        }
        return reference;
    }

    /**
     * Same as accountsReference, for cloud_database/spool_base; used only by saveSpoolBase.
     */
    @Nullable
    private DatabaseReference spoolBaseReference() {
        DatabaseReference reference = rootReference();

        // Path: cloud_database/spool_base
        @NonNls String spoolBasePathPart = "spool_base";
        if (reference != null) {
            reference = reference.child(spoolBasePathPart);
        }

        if (reference != null) {
            reference.keepSynced(true);
        }
        return reference;
    }

    /**
     * Null when nobody is signed in; the user-scoped helpers read it on every call, so paths
     * follow whichever user is current at that moment.
     */
    @Nullable
    private FirebaseUser currentUser() {
        FirebaseAuth auth = FirebaseAuth.getInstance();
        return auth.getCurrentUser();
    }

    /**
     * Targets root/path, or root/path/<user.getUid()> when userSpecific, and hands the listener to
     * that query. With a user-scoped path and nobody signed in, it returns without attaching
     * anything.
     */
    private void attachListener(
            @NonNls final String path,
            final boolean userSpecific,
            ValueEventListener valueEventListener) {

        Query reference = null;

        if (userSpecific) {
            FirebaseUser user = currentUser();
            if (user == null) {
                return;
            }

            DatabaseReference dbRef = rootReference();

            if (dbRef != null) {
                dbRef = dbRef.child(path);

                if (dbRef != null) {
                    reference = dbRef.child(user.getUid());
                }
            }

        } else {
            DatabaseReference dbRef = rootReference();

            if (dbRef != null) {
                reference = dbRef.child(path);
            }
        }

        if (reference != null) {
            reference.addValueEventListener(valueEventListener);
        }
    }

    /**
     * Rebuilds the path exactly as attachListener does and removes the listener there, so call it
     * while the same user is signed in. With nobody signed in it returns before removing anything;
     * with another user it targets a different node.
     */
    private void detachListener(
            @NonNls final String path,
            final boolean userSpecific,
            ValueEventListener valueEventListener) {

        Query reference = null;

        if (userSpecific) {
            FirebaseUser user = currentUser();
            if (user == null) {
                return;
            }

            DatabaseReference dbRef = rootReference();

            if (dbRef != null) {
                dbRef = dbRef.child(path);

                if (dbRef != null) {
                    reference = dbRef.child(user.getUid());
                }
            }

        } else {
            DatabaseReference dbRef = rootReference();

            if (dbRef != null) {
                reference = dbRef.child(path);
            }
        }

        if (reference != null) {
            reference.removeEventListener(valueEventListener);
        }
    }

    /**
     * Same path rules as attachListener, but the listener gets the current value once and is then
     * dropped by the database client, so no detach call is needed.
     */
    private void attachOnceListener(
            @NonNls final String path,
            final boolean userSpecific,
            ValueEventListener valueEventListener) {

        Query reference = null;

        if (userSpecific) {
            FirebaseUser user = currentUser();
            if (user == null) {
                return;
            }

            DatabaseReference dbRef = rootReference();

            if (dbRef != null) {
                dbRef = dbRef.child(path);

                if (dbRef != null) {
                    reference = dbRef.child(user.getUid());
                }
            }

        } else {
            DatabaseReference dbRef = rootReference();

            if (dbRef != null) {
                reference = dbRef.child(path);
            }
        }

        if (reference != null) {
            reference.addListenerForSingleValueEvent(valueEventListener);
        }
    }

    /**
     * setValue replaces everything at the target node with the record. With userSpecific the
     * target is reference/<uid>, e.g. saveAccount writes cloud_database/accounts/<uid>. A null
     * reference or no signed-in user returns without writing.
     */
    private void save(DatabaseReference reference, CloudRecord record, boolean userSpecific) {
        if (reference == null) {
            return;
        }

        if (userSpecific) {
            FirebaseUser user = currentUser();
            if (user == null) {
                return;
            }

            DatabaseReference dbRef = reference.child(user.getUid());
            if (dbRef != null) {
                dbRef.setValue(record);
            }

        } else {
            reference.setValue(record);
        }
    }

    public final void addAccountsListener(@NotNull ValueEventListener valueEventListener) {
        @NonNls String pathPart = "accounts";
        attachListener(pathPart, true, valueEventListener);
    }

    /**
     * Not user-scoped: every user watches the same cloud_database/shop node.
     */
    public final void addShopListener(@NotNull ValueEventListener valueEventListener) {
        @NonNls String pathPart = "shop";
        attachListener(pathPart, false, valueEventListener);
    }

    public final void addSpoolBaseListener(@NotNull ValueEventListener valueEventListener) {
        @NonNls String pathPart = "spool_base";
        attachListener(pathPart, true, valueEventListener);
    }

    /**
     * Uses the same path and scoping as addAccountsListener, which detachListener needs to find
     * the registration.
     */
    public final void removeAccountsListener(@NotNull ValueEventListener valueEventListener) {
        @NonNls String pathPart = "accounts";
        detachListener(pathPart, true, valueEventListener);
    }

    public final void removeShopListener(@NotNull ValueEventListener valueEventListener) {
        @NonNls String pathPart = "shop";
        detachListener(pathPart, false, valueEventListener);
    }

    public final void removeSpoolBaseListener(@NotNull ValueEventListener valueEventListener) {
        @NonNls String pathPart = "spool_base";
        detachListener(pathPart, true, valueEventListener);
    }

    public final void addAccountsOnceListener(@NotNull ValueEventListener valueEventListener) {
        @NonNls String pathPart = "accounts";
        attachOnceListener(pathPart, true, valueEventListener);
    }

    public final void addShopOnceListener(@NotNull ValueEventListener valueEventListener) {
        @NonNls String pathPart = "shop";
        attachOnceListener(pathPart, false, valueEventListener);
    }

    public final void addSpoolBaseOnceListener(@NotNull ValueEventListener valueEventListener) {
        @NonNls String pathPart = "spool_base";
        attachOnceListener(pathPart, true, valueEventListener);
    }

    public final void saveAccount(@NotNull CloudAccountModel model) {
        DatabaseReference reference = accountsReference();
        save(reference, model, true);
    }

    public final void saveSpoolBase(@NotNull SpoolBaseModel model) {
        DatabaseReference reference = spoolBaseReference();
        save(reference, model, true);
    }

    /**
     * Volatile so a thread passing the unlocked null check in Companion sees a fully built
     * CloudStore.
     */
    @Nullable private static volatile CloudStore instance = null;

    @NotNull public static final Companion Companion;

    @Nullable
    private static CloudStore getInstance() {
        return instance;
    }

    private static void setInstance(@Nullable CloudStore instanceCloudStore) {
        instance = instanceCloudStore;
    }

    static {
        Companion = new Companion();
    }

    public static final class Companion {

        @Nullable
        public final CloudStore getInstance() {

            // Double-checked locking: the unlocked check keeps later calls lock-free, and the lock
            // lets only one thread create the instance.
            if (CloudStore.getInstance() == null) {
                synchronized (CloudStore.class) {
                    // Another thread may have stored the instance while this one waited.
                    if (CloudStore.getInstance() != null) return CloudStore.getInstance();

                    FirebaseDatabase firebaseDatabase = FirebaseDatabase.getInstance();
                    // Must run before any other use of this database instance, or the client
                    // throws; doing it here, under the lock, runs it once.
                    firebaseDatabase.setPersistenceEnabled(true);

                    setInstance(new CloudStore(firebaseDatabase));
                }
            }

            return CloudStore.getInstance();
        }

        private Companion() { }
    }
}
