/*
 * Holds NetworkList entries in a Vector, finds, replaces and removes them by id with linear scans,
 * and saves or loads the whole list through a DataStore. The NetworkStoreSerializer built in the
 * constructor shares the entries vector: save writes it out, and load clears and refills it. When
 * an id that is already present is put again, the entry with the higher or equal priority wins, so
 * putEntry never adds a second entry for that id.
 */
package com.a.a.config;

import com.a.a.datastore.CreateStoreException;
import com.a.a.datastore.DataStore;
import com.a.a.datastore.DataStoreException;
import com.a.a.error.ClientEngine;
import com.sdk.logging.FileLogger;
import java.io.IOException;
import java.util.Vector;

/**
 * Keeps network entries in insertion order and persists them in the engine's data directory under
 * the name "networks". Every stored element is cast to NetworkList.
 */
public final class NetworkListStore {
    private final String storeName = "networks";
    /**
     * Shared with NetworkStoreSerializer, which reads it on save and clears and refills it on
     * load.
     */
    protected Vector entries;
    private NetworkStoreSerializer serializer;
    private final FileLogger eventLog = FileLogger.getInstance();
    private DataStore store;

    protected NetworkListStore() throws IOException {
        this.entries = new Vector(5, 4);
        this.serializer = new NetworkStoreSerializer(this);
        String dir = ClientEngine.getInstance().getDataDirectory();
        try {
            // A CreateStoreException is rethrown as IOException, so construction fails rather than
            // leaving store null.
            this.store = new DataStore(dir);
        } catch (CreateStoreException e) {
            throw new IOException(new StringBuffer().append("Couldnt create Data Store at: ").append(dir).append(this.storeName).toString());
        }
    }

    /**
     * Returns the first entry whose id equals i, scanning in insertion order; a null vector or no
     * match throws ElementNotFoundException.
     */
    public final Object findEntry(int i) throws ElementNotFoundException {
        if (this.entries == null) {
            throw new ElementNotFoundException();
        }
        int n = this.entries.size();
        for (int idx = 0; idx < n; ) {
            NetworkList entry = (NetworkList) this.entries.elementAt(idx);
            if (entry.getId() == i) {
                return entry;
            }
            idx++;
        }
        throw new ElementNotFoundException();
    }

    public final void clear() {
        if (this.entries != null) {
            this.entries.removeAllElements();
        }
    }

    /**
     * Example: with an entry of id 3 and priority 5 present, putting id 3 with priority 5 or 7
     * replaces it in place, priority 2 is ignored, and an unseen id is appended at the end. Does
     * nothing when the vector is null.
     */
    public final void putEntry(int i, Object o) {
        if (this.entries != null) {
            int n = this.entries.size();
            for (int idx = 0; idx < n; ) {
                NetworkList e = (NetworkList) this.entries.elementAt(idx);
                if (e.getId() == i) {
                    if (e.getPriority() <= ((NetworkList) o).getPriority()) {
                        this.entries.setElementAt(o, idx);
                    }
                    return;
                }
                idx++;
            }
            this.entries.addElement(o);
        }
    }

    public final Vector getEntries() {
        if (this.entries != null) {
            // Vector.clone copies the list but not the entries, so callers can add or remove
            // without touching the store while sharing the entry objects.
            return (Vector) this.entries.clone();
        }
        return null;
    }

    /**
     * Removes only the first entry with id i and reports true; returns false when none matches or
     * the vector is null.
     */
    public final boolean removeEntry(int i) {
        if (this.entries != null) {
            int n = this.entries.size();
            for (int idx = 0; idx < n; ) {
                NetworkList e = (NetworkList) this.entries.elementAt(idx);
                if (e.getId() == i) {
                    this.entries.removeElementAt(idx);
                    return true;
                }
                idx++;
            }
        }
        return false;
    }

    public final void save() throws ConfigPersistException, IOException {
        try {
            // An IllegalArgumentException or DataStoreException from the store becomes
            // ConfigPersistException, and the success line below is not logged.
            this.store.saveEntry(this.storeName, this.serializer);
        } catch (IllegalArgumentException e) {
            throw new ConfigPersistException();
        } catch (DataStoreException e2) {
            throw new ConfigPersistException();
        }
        this.eventLog.logInfo("CFG", "Externalized Network Lists");
    }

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
