/*
 * Keeps credential entries in memory in a Hashtable and persists them as one record named "creds"
 * in a DataStore under the engine's data directory. load and save hand the table to a
 * CredentialSerializer, which clears and refills it on load and writes every entry on save.
 * Changes made through putEntry or removeEntry therefore reach storage only when save runs. Keys
 * are stored in an encoded form, and decodeKey reverses that encoding on load.
 */
package com.a.a.config;

import com.a.a.datastore.CreateStoreException;
import com.a.a.datastore.DataStore;
import com.a.a.datastore.DataStoreException;
import com.a.a.error.ClientEngine;
import com.sdk.logging.FileLogger;
import java.io.IOException;
import java.util.Hashtable;

public final class CredentialStore
{
    private final String storeName;
    private final FileLogger logger;
    private final int formatVersion;
    private DataStore store;
    private CredentialSerializer serializer;
    /**
     * Package-visible so that CredentialSerializer can clear, fill and read it directly.
     */
    Hashtable entries;

    public CredentialStore()
        throws IOException
    {
        this.storeName = "creds";
        this.logger = FileLogger.getInstance();
        this.formatVersion = 0x2F;
        this.entries = new Hashtable();
        this.serializer = new CredentialSerializer( this );
        String directory = ClientEngine.getInstance().getDataDirectory();

        try
        {
            this.store = new DataStore( directory );
        }
        catch ( CreateStoreException cse )
        {
            // The message joins the directory and the store name with no separator.
            throw new IOException( "Couldn't create Data Store at: " + directory + "creds" );
        }
    }

    // Reverses the stored key form: each group of five decimal digits is one character XOR-ed with
    // 0x2F.
    static String decodeKey( String encoded )
    {
        String decoded;

        if ( encoded == null )
        {
            decoded = null;
        }
        else
        {
            int length = encoded.length();
            StringBuffer buffer = new StringBuffer( length );

            // Each step reads five characters. A shorter trailing group is dropped, and an empty
            // input gives an empty string.
            for ( int i = 0; i <= length - 5; i += 5 )
            {
                // For example, "00031" gives 31 ^ 0x2F = 48, which is the character '0'.
                buffer.append( (char)( Integer.parseInt( encoded.substring( i, i + 5 ), 10 ) ^ 0x2F ) );
            }

            decoded = buffer.toString();
        }

        return decoded;
    }

    /**
     * A missing key throws ElementNotFoundException rather than returning null, and a null key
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
     * The cast throws ClassCastException for anything but a CredentialEntry, and Hashtable throws
     * NullPointerException for a null key or entry.
     */
    public void putEntry( String key, Object entry )
    {
        if ( this.entries != null )
        {
            this.entries.put( key, (CredentialEntry)entry );
        }
    }

    /**
     * A DataStoreException or IllegalArgumentException becomes ConfigPersistException, and the
     * success line is not logged.
     */
    public void save()
        throws ConfigPersistException, IOException
    {
        try
        {
            this.store.saveEntry( "creds", this.serializer );
        }
        catch ( IllegalArgumentException ex2 )
        {
            throw new ConfigPersistException();
        }
        catch ( DataStoreException ex )
        {
            throw new ConfigPersistException();
        }

        this.logger.logInfo( "CFG", "Externalized Credentials" );
    }

    /**
     * Returns true only when a mapping for the key existed and was removed.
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
     * On success the in-memory table is replaced by the stored entries. An IOException from the
     * store passes through unchanged.
     */
    public void load()
        throws ConfigPersistException, IOException
    {
        try
        {
            this.store.loadEntry( "creds", this.serializer );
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
