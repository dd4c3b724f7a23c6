/*
 * Holds ProfileRecord objects in a table keyed by int and saves or loads them as one DataStore
 * entry named "profiles". A ProfileSerializer built with this instance does the actual reading and
 * writing during save and load, so it sees the same table that getProfile, putProfile and
 * removeProfile change. The DataStore lives in the directory reported by ClientEngine. Failures to
 * create it become IOException, and failures to save or load become ConfigPersistException.
 */
package com.a.a.config;

import com.a.a.datastore.CreateStoreException;
import com.a.a.datastore.DataStore;
import com.a.a.datastore.DataStoreException;
import com.a.a.error.ClientEngine;
import com.sdk.logging.FileLogger;
import java.io.IOException;
import java.util.Hashtable;

/**
 * Profiles are kept in a Hashtable keyed by int id and persisted under the name "profiles".
 */
public final class ProfileRecordStore {
    private final String storeName = "profiles";
    protected Hashtable profiles;
    private ProfileSerializer serializer;
    private final FileLogger eventLog = FileLogger.getInstance();
    private DataStore store;

    public ProfileRecordStore() throws IOException {
        this.profiles = new Hashtable();
        // The serializer holds a reference back to this store, which is why it is built here
        // before any save or load.
        this.serializer = new ProfileSerializer(this);
        String dir = ClientEngine.getInstance().getDataDirectory();
        try {
            this.store = new DataStore(dir);
        } catch (CreateStoreException e) {
            // The message puts the store name directly after the directory with no separator, e.g.
            // dir "/data/" gives "/data/profiles".
            throw new IOException(new StringBuffer().append("Couldnt create Data Store at: ").append(dir).append(this.storeName).toString());
        }
    }

    public final Object getProfile(int id) throws ElementNotFoundException {
        if (this.profiles == null) {
            throw new ElementNotFoundException();
        }
        // The int is boxed to an Integer, matching the keys stored by putProfile and readFrom. A
        // missing key throws.
        Object result = this.profiles.get(id);
        if (result == null) {
            throw new ElementNotFoundException();
        }
        return result;
    }

    public final void clear() {
        if (this.profiles != null) {
            this.profiles.clear();
        }
    }

    /**
     * A new id is always stored. An existing record is replaced only when its getLimit() (ver) is no
     * greater than the new record's getLimit().
     */
    public final void putProfile(int i, Object o) {
        if (this.profiles != null) {
            ProfileRecord e = (ProfileRecord) this.profiles.get(i);
            // With a stored limit of 3, a new record with limit 3 replaces it and one with limit 2
            // is dropped without notice.
            if (e == null || e.getLimit() <= ((ProfileRecord) o).getLimit()) {
                this.profiles.put(i, (ProfileRecord) o);
            }
        }
    }

    public final void save() throws ConfigPersistException, IOException {
        try {
            // An IllegalArgumentException or DataStoreException becomes ConfigPersistException,
            // and the success line is not logged.
            this.store.saveEntry(this.storeName, this.serializer);
        } catch (IllegalArgumentException e) {
            throw new ConfigPersistException();
        } catch (DataStoreException e2) {
            throw new ConfigPersistException();
        }
        this.eventLog.logInfo("CFG", "Externalized all config data");
    }

    /**
     * False when the table is null or nothing was stored under i.
     */
    public final boolean removeProfile(int i) {
        // Integer.valueOf boxes the key the same way the put calls do, so the key matches.
        return this.profiles != null && this.profiles.remove(Integer.valueOf(i)) != null;
    }

    /**
     * Only the failures caught here become ConfigPersistException; an IOException from loadEntry
     * passes through unchanged, and no log line is written.
     */
    public final void load() throws ConfigPersistException, IOException {
        try {
            this.store.loadEntry(this.storeName, this.serializer);
        } catch (IllegalArgumentException e) {
            throw new ConfigPersistException();
        } catch (DataStoreException e2) {
            throw new ConfigPersistException();
        }
    }
}
