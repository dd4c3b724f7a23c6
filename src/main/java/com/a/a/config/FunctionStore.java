/*
 * Keeps function-control entries in memory in a Hashtable and persists them as one record named
 * "functions" in a DataStore under the engine's data directory. load and save pass the table
 * through a FunctionSerializer, which replaces its contents on load and writes every entry on
 * save. putEntry and removeEntry therefore change storage only after save runs.
 */
package com.a.a.config;

import com.a.a.datastore.CreateStoreException;
import com.a.a.datastore.DataStore;
import com.a.a.datastore.DataStoreException;
import com.a.a.error.ClientEngine;
import com.sdk.logging.FileLogger;
import java.io.IOException;
import java.util.Hashtable;

public final class FunctionStore
{
    private final String storeName;
    private DataStore store;
    private final FileLogger logger;
    /**
     * Package-visible so that FunctionSerializer can clear, fill and read it directly.
     */
    Hashtable entries;
    private FunctionSerializer serializer;

    public FunctionStore()
        throws IOException
    {
        this.storeName = "functions";
        this.logger = FileLogger.getInstance();
        this.entries = new Hashtable();
        this.serializer = new FunctionSerializer( this );
        String directory = ClientEngine.getInstance().getDataDirectory();

        try
        {
            this.store = new DataStore( directory );
        }
        catch ( CreateStoreException cse )
        {
            // The message appends the store name directly to the directory path.
            throw new IOException( "Couldnt create Data Store at: " + directory + "functions" );
        }
    }

    /**
     * A missing key throws ElementNotFoundException instead of returning null, and a null key
     * makes Hashtable throw NullPointerException.
     */
    public Object getEntry( String key )
        throws ElementNotFoundException
    {
        if ( this.entries == null )
        {
            throw new ElementNotFoundException();
        }

        Object entry = this.entries.get( key );

        if ( entry == null )
        {
            throw new ElementNotFoundException();
        }

        return entry;
    }

    public void clear()
    {
        if ( this.entries != null )
        {
            this.entries.clear();
        }
    }

    /**
     * The cast throws ClassCastException for anything other than a FunctionEntry, and Hashtable
     * throws NullPointerException for a null key or entry.
     */
    public void putEntry( String key, Object entry )
    {
        if ( this.entries != null )
        {
            this.entries.put( key, (FunctionEntry)entry );
        }
    }

    /**
     * A DataStoreException or IllegalArgumentException becomes ConfigPersistException, and the
     * log line is not written.
     */
    public void save()
        throws ConfigPersistException, IOException
    {
        try
        {
            this.store.saveEntry( "functions", this.serializer );
        }
        catch ( IllegalArgumentException ex2 )
        {
            throw new ConfigPersistException();
        }
        catch ( DataStoreException ex )
        {
            throw new ConfigPersistException();
        }

        this.logger.logInfo( "CFG", "Externalized Function Controls" );
    }

    /**
     * Returns true only when the key was mapped before the call.
     */
    public boolean removeEntry( String key )
    {
        boolean removed = false;

        if ( this.entries != null )
        {
            if ( this.entries.remove( key ) != null )
            {
                removed = true;
            }
        }

        return removed;
    }

    /**
     * On success the table holds exactly the stored entries. Store failures become
     * ConfigPersistException, and IOException passes through.
     */
    public void load()
        throws ConfigPersistException, IOException
    {
        try
        {
            this.store.loadEntry( "functions", this.serializer );
        }
        catch ( IllegalArgumentException ex2 )
        {
            throw new ConfigPersistException();
        }
        catch ( DataStoreException ex )
        {
            throw new ConfigPersistException();
        }
    }
}
