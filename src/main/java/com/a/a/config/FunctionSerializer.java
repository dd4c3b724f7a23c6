/*
 * Moves a FunctionStore's entries to and from a DataStore record. writeTo walks the owner's shared
 * Hashtable and writes each entry field by field. readFrom empties that table and rebuilds every
 * entry from the same sequence, keying each one by the name it read.
 */
package com.a.a.config;

import com.a.a.datastore.DataReader;
import com.a.a.datastore.DataWriter;
import com.a.a.datastore.Persistable;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Vector;

/**
 * Each function is stored as name, value, alias count, the aliases, then the visible,
 * changeable and remove flags. readFrom and writeTo must keep this order.
 */
final class FunctionSerializer implements Persistable
{
    final FunctionStore owner;
    /**
     * Starts at 1 and setVersion leaves it as it is, so getVersion always reports 1.
     */
    private long version;

    public FunctionSerializer( FunctionStore owner )
    {
        this.owner = owner;
        this.version = 1;
    }

    @Override
    public long getVersion()
    {
        return this.version;
    }

    @Override
    public void setVersion( long version )
    {
    }

    @Override
    public void readFrom( DataReader stream )
        throws IOException
    {
        // Clearing first makes a load replace the table. A read failure partway leaves only the
        // entries read so far.
        this.owner.entries.clear();

        for ( int count = stream.readInt(); count-- > 0; )
        {
            String name = stream.readUtf();
            String value = stream.readUtf();
            // The constructor caps the name at 64 and the value at 255 characters, but the map key
            // below is the name exactly as read.
            FunctionEntry entry = new FunctionEntry( this.owner, name, value );

            int aliasCount = stream.readInt();
            for ( int cnt = 0; cnt < aliasCount; cnt++ )
            {
                String alias = stream.readUtf();
                if ( "".compareTo( alias ) == 0 )
                {
                    // An empty alias becomes null, which addAlias then drops, so empty aliases are
                    // not restored.
                    alias = null;
                }
                entry.addAlias( alias );
            }

            entry.setVisible( stream.readBoolean() );
            entry.setChangeable( stream.readBoolean() );
            entry.setRemove( stream.readBoolean() );
            this.owner.entries.put( name, entry );
        }
    }

    @Override
    public void writeTo( DataWriter stream )
        throws IOException
    {
        stream.writeInt( this.owner.entries.size() );
        Enumeration keys = this.owner.entries.keys();

        while ( keys.hasMoreElements() )
        {
            String key = (String)keys.nextElement();
            FunctionEntry entry = (FunctionEntry)this.owner.entries.get( key );
            // The name written is the entry's own, not the table key, so after reloading the entry
            // is keyed by its name.
            stream.writeString( entry.getName() );
            stream.writeString( entry.getValue() );
            Vector aliases = entry.getAliases();
            stream.writeInt( aliases.size() );

            for ( int cntr = 0; cntr < aliases.size(); cntr++ )
            {
                String alias = (String)aliases.get( cntr );
                if ( alias == null )
                {
                    alias = "";
                }
                stream.writeString( alias );
            }

            stream.writeBoolean( entry.isVisible() );
            stream.writeBoolean( entry.isChangeable() );
            stream.writeBoolean( entry.isRemove() );
        }
    }
}
