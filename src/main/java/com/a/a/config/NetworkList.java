/*
 * Keeps a table of ProfileEntry objects keyed by Integer and serializes it through a DataReader
 * and DataWriter pair. writeTo emits the entry count and then each profile's fields in a fixed
 * order, and readFrom consumes exactly that order, so a field added to one must be added at the
 * same position in the other. Enumerated values travel as ints taken from their code, type or
 * index, and the ProfileEntry setters turn them back into constants. putProfile, removeProfile and
 * copyProfiles act on the same table that readFrom clears and refills.
 */
package com.a.a.config;

import com.a.a.datastore.DataReader;
import com.a.a.datastore.DataWriter;
import com.sdk.logging.FileLogger;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Holds profiles keyed by their Integer code. readFrom and writeTo share one fixed field order.
 */
public final class NetworkList extends PrioritizedEntry
{
    private final FileLogger logger;
    /**
     * Integer keys to ProfileEntry values; putProfile and readFrom fill it, and writeTo and
     * copyProfiles read it.
     */
    protected Hashtable profiles;

    public NetworkList( int id, int priority, int type, int profileId )
    {
        super( id, priority, type, profileId );
        this.logger = FileLogger.getInstance();
        this.profiles = new Hashtable();
    }

    /**
     * The int key is boxed to an Integer. A value that is not a ProfileEntry fails the cast.
     */
    public void putProfile( int key, Object entry )
    {
        // With a null table the call does nothing and reports nothing.
        if ( this.profiles != null )
        {
            this.profiles.put( key, (ProfileEntry)entry );
        }
    }

    /**
     * The layout for each profile is code, kind, label, rank, scriptId, primary and secondary
     * type, keyIndex, alias, duplex, speed, parity, flow, mode, count, phase.
     */
    public void readFrom( DataReader stream )
        throws IOException
    {
        // Because the table is cleared first, a read that fails midway leaves a partial table.
        this.profiles.clear();

        // Number of profile records that follow, as written first by writeTo.
        int count = stream.readInt();

        // Post-decrement runs the body exactly count times, e.g. a count of 2 gives two passes;
        // zero or a negative count gives none and leaves the table empty.
        while ( count-- > 0 )
        {
            int code = stream.readInt();

            int kind = stream.readInt();

            // Code and kind are fixed at construction; every other field goes through a setter
            // below.
            ProfileEntry profile = new ProfileEntry( code, kind );

            String label = stream.readUtf();
            // An empty label or alias reads back as null, which matches how writeTo stores null.
            if ( "".compareTo( label ) == 0 )
            {
                label = null;
            }
            profile.setLabel( label );

            // One variable is reused for rank and for all the later plain int fields.
            int tag = stream.readInt();

            profile.setRank( tag );

            int scriptId = stream.readInt();

            profile.setScriptId( scriptId );

            // Enum codes go through the record's setters, so an unknown code becomes that setter's
            // fallback value.
            int primaryType = stream.readInt();

            profile.setPrimaryType( primaryType );

            int secondaryType = stream.readInt();

            profile.setSecondaryType( secondaryType );

            // Key index is stored as a raw int, not as a constant's code.
            int keyIndex = stream.readInt();

            profile.setKeyIndex( keyIndex );

            String alias = stream.readUtf();
            if ( "".compareTo( alias ) == 0 )
            {
                alias = null;
            }
            profile.setAlias( alias );

            tag = stream.readInt();

            profile.setDuplex( tag );

            tag = stream.readInt();

            profile.setSpeed( tag );

            tag = stream.readInt();

            profile.setParity( tag );

            tag = stream.readInt();

            profile.setFlow( tag );

            tag = stream.readInt();

            profile.setMode( tag );

            tag = stream.readInt();

            profile.setCount( tag );

            tag = stream.readInt();

            profile.setPhase( tag );
            // The profile is re-keyed by its stored code, even if it was saved under another key.
            this.profiles.put( code, profile );
        }
    }

    public void writeTo( DataWriter stream )
        throws IOException
    {
        // The size is written first so readFrom knows how many records to consume.
        stream.writeInt( this.profiles.size() );

        // Hashtable enumeration order is unspecified, so records may be written in any order;
        // readFrom does not depend on it because it keys each record by its code.
        Enumeration keys = this.profiles.keys();

        while ( keys.hasMoreElements() )
        {
            // The table key is used only to find the profile; the code written is the profile's
            // own.
            int key = ( (Integer)keys.nextElement() ).intValue();

            ProfileEntry profile = (ProfileEntry)this.profiles.get( key );

            stream.writeInt( profile.getCode() );

            stream.writeInt( profile.getKind() );

            String label = profile.getLabel();
            if ( label == null )
            {
                label = "";
            }
            stream.writeString( label );

            stream.writeInt( profile.getRank() );

            stream.writeInt( profile.getScriptId() );

            // getPrimaryType and getSecondaryType must return non-null constants, or reading .code
            // throws a NullPointerException.
            stream.writeInt( profile.getPrimaryType().code );

            stream.writeInt( profile.getSecondaryType().code );

            stream.writeInt( profile.getKeyIndex() );

            String alias = profile.getAlias();
            if ( alias == null )
            {
                alias = "";
            }
            stream.writeString( alias );

            // The same non-null requirement holds for duplex, speed, parity, flow, mode and phase.
            stream.writeInt( profile.getDuplex().type );

            stream.writeInt( profile.getSpeed().type );

            stream.writeInt( profile.getParity().type );

            // Flow is stored by its index, which is what setFlow compares against.
            stream.writeInt( profile.getFlow().index );

            stream.writeInt( profile.getMode().type );

            // Count is a plain int, unlike the neighbouring enumerated fields.
            stream.writeInt( profile.getCount() );

            stream.writeInt( profile.getPhase().type );
        }
    }

    /**
     * Returns true only when a profile was stored under key; false when the key is absent or the
     * table is null.
     */
    public boolean removeProfile( int key )
    {
        boolean removed = false;

        if ( this.profiles != null )
        {
            if ( this.profiles.remove( key ) != null )
            {
                removed = true;
            }
        }

        return removed;
    }

    /**
     * Hashtable.clone is shallow, so the copy shares its ProfileEntry objects with this store. The
     * result is null only if profiles is null.
     */
    public Hashtable copyProfiles()
    {
        Hashtable copy = null;

        if ( this.profiles != null )
        {
            copy = (Hashtable)this.profiles.clone();
        }

        return copy;
    }
}
