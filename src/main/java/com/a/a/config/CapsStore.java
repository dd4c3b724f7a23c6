/*
 * Keeps an in-memory Hashtable of string keys to int values and saves or restores it as the "caps"
 * entry of a DataStore opened on the engine's data directory. CapsSerializer reads and writes the
 * cache field directly. putEntry changes only memory, flush writes the whole table, and load
 * replaces the table from the store.
 */
package com.a.a.config;

import com.a.a.datastore.CreateStoreException;
import com.a.a.datastore.DataStore;
import com.a.a.datastore.DataStoreException;
import com.a.a.error.ClientEngine;
import java.io.IOException;
import java.util.Hashtable;

public final class CapsStore {
    private final String storeName;
    Hashtable cache;
    private int version;
    private CapsSerializer serializer;
    private DataStore store;

    public CapsStore() throws IOException {
        this.storeName = "caps";
        this.cache = new Hashtable();
        this.version = -1;
        this.serializer = new CapsSerializer(this);
        String dir = ClientEngine.getInstance().getDataDirectory();
        try {
            this.store = new DataStore(dir);
        } catch (CreateStoreException ex) {
            // A store that cannot be created surfaces as an IOException, and the message joins the
            // directory and the store name with no separator.
            throw new IOException("Couldn't create Data Store at: " + dir + this.storeName);
        }
    }

    public final Hashtable getCache() {
        // Hashtable.clone is shallow, so callers get a separate table they can change without
        // touching the cache.
        return this.cache != null ? (Hashtable) this.cache.clone() : null;
    }

    public final void setVersion(int version) {
        this.version = version;
    }

    public final void putEntry(String key, int value) {
        if (this.cache != null) {
            this.cache.put(key, value);
        }
    }

    public final void flush() throws ConfigPersistException, IOException {
        try {
            // An IllegalArgumentException or DataStoreException becomes ConfigPersistException
            // without its cause.
            this.store.saveEntry("caps", this.serializer);
        } catch (IllegalArgumentException e) {
            throw new ConfigPersistException();
        } catch (DataStoreException ex) {
            throw new ConfigPersistException();
        }
    }

    public final void load() throws ConfigPersistException, IOException {
        try {
            // The serializer clears the cache before reading, so entries added with putEntry since
            // the last flush are lost.
            this.store.loadEntry("caps", this.serializer);
        } catch (IllegalArgumentException e) {
            throw new ConfigPersistException();
        } catch (DataStoreException ex) {
            throw new ConfigPersistException();
        }
    }
}
