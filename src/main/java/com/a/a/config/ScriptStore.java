/*
 * Keeps ScriptEntry objects in a Hashtable keyed by id and persists the whole table under the name
 * "scripts" in the engine's data directory. The ScriptSerializer made in the constructor reads and
 * writes that table directly, so save and load act on its live contents. Storing under an id keeps
 * the entry with the higher or equal priority, and data-store failures surface as
 * ConfigPersistException or IOException.
 */
package com.a.a.config;

import com.a.a.datastore.CreateStoreException;
import com.a.a.datastore.DataStore;
import com.a.a.datastore.DataStoreException;
import com.a.a.error.ClientEngine;
import com.sdk.logging.FileLogger;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;

public final class ScriptStore {
    private final String storeName = "scripts";
    /**
     * Package-private so ScriptSerializer can clear and fill it.
     */
    Hashtable scripts;
    /**
     * Holds the value of the latest getScript lookup, null after a miss.
     */
    private Object lastScript;
    private ScriptSerializer serializer;
    private final FileLogger eventLog = FileLogger.getInstance();
    private DataStore store;

    public ScriptStore() throws IOException {
        this.scripts = new Hashtable();
        this.lastScript = null;
        this.serializer = new ScriptSerializer(this);
        String dir = ClientEngine.getInstance().getDataDirectory();
        try {
            this.store = new DataStore(dir);
        } catch (CreateStoreException e) {
            throw new IOException(new StringBuffer().append("Couldnt create Data Store at: ").append(dir).append(this.storeName).toString());
        }
    }

    /**
     * The int key is boxed to an Integer, matching the keys that putScript and load store.
     */
    public final Object getScript(int key) throws ElementNotFoundException {
        if (this.scripts == null) {
            throw new ElementNotFoundException();
        }
        this.lastScript = this.scripts.get(key);
        if (this.lastScript == null) {
            throw new ElementNotFoundException();
        }
        return this.lastScript;
    }

    /**
     * Searches in Hashtable enumeration order, so when two scripts share a name, which one is
     * returned is not fixed.
     */
    public final Object findScriptByName(String name) throws ElementNotFoundException {
        Enumeration e = this.scripts.elements();
        while (e.hasMoreElements()) {
            ScriptEntry es = (ScriptEntry) e.nextElement();
            if (es.getName().compareTo(name) == 0) {
                return es;
            }
        }
        throw new ElementNotFoundException();
    }

    public final void clear() {
        if (this.scripts != null) {
            this.scripts.clear();
        }
    }

    /**
     * Example: with id 4 held at priority 3, a script of priority 3 or 5 replaces it, priority 1
     * is dropped, and an unused id is simply added. The key is the id argument, not the script's
     * own id.
     */
    public final void putScript(int id, Object script) {
        if (this.scripts != null) {
            ScriptEntry es = (ScriptEntry) this.scripts.get(id);
            if (es == null || es.getPriority() <= ((ScriptEntry) script).getPriority()) {
                this.scripts.put(id, (ScriptEntry) script);
            }
        }
    }

    public final Hashtable getScripts() {
        return (Hashtable) this.scripts.clone();
    }

    public final boolean removeScript(int id) {
        return this.scripts != null && this.scripts.remove(Integer.valueOf(id)) != null;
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
        this.eventLog.logInfo("CFG", "Externalized scripts");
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
