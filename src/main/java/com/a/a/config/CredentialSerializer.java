/*
 * Moves a CredentialStore's entries to and from a DataStore record. writeTo walks the owner's
 * shared Hashtable and writes each entry's key in encoded digit form, then its prefix, realm and
 * value, writing null as an empty string. readFrom clears the table and decodes each key through
 * CredentialStore.decodeKey. It then turns empty strings back into null and rebuilds the entries.
 */
package com.a.a.config;

import com.a.a.datastore.DataReader;
import com.a.a.datastore.DataWriter;
import com.a.a.datastore.Persistable;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Locale;

final class CredentialSerializer implements Persistable
{
    final CredentialStore owner;
    /**
     * Starts at 1 and setVersion does not change it, so getVersion always returns 1.
     */
    private long version;

    public CredentialSerializer( CredentialStore owner )
    {
        this.owner = owner;
        this.version = 0x1L;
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
    public void readFrom( DataReader dataReader )
        throws IOException
    {
        // Clearing first makes a load replace the table. If reading fails partway, only the
        // entries read so far remain.
        this.owner.entries.clear();

        // The layout is an entry count, then for each entry its key, prefix, realm and value.
        for ( int count = dataReader.readInt(); count-- > 0; )
        {
            String key = CredentialStore.decodeKey( dataReader.readUtf() );
            CredentialEntry entry = new CredentialEntry( this.owner, key );
            String prefix = dataReader.readUtf();

            if ( "".compareTo( prefix ) == 0 )
            {
                prefix = null;
            }
            entry.setPrefix( prefix );

            String realm = dataReader.readUtf();
            if ( "".compareTo( realm ) == 0 )
            {
                realm = null;
            }
            entry.setRealm( realm );

            String value = dataReader.readUtf();
            if ( "".compareTo( value ) == 0 )
            {
                value = null;
            }

            entry.setValue( value );
            // Entries are keyed by their own decoded key, so after a round trip the map key equals
            // getKey, even if putEntry used a different key.
            this.owner.entries.put( entry.getKey(), entry );
        }
    }

    @Override
    public void writeTo( DataWriter dataWriter )
        throws IOException
    {
        dataWriter.writeInt( this.owner.entries.size() );
        // Hashtable enumeration order is unspecified, and readFrom does not depend on entry order.
        Enumeration keys = this.owner.entries.keys();

        while ( keys.hasMoreElements() )
        {
            String key = (String)keys.nextElement();
            CredentialEntry entry = (CredentialEntry)this.owner.entries.get( key );
            String plainKey = entry.getKey();
            String entryKey;

            if ( plainKey == null )
            {
                entryKey = null;
            }
            else
            {
                // Each character is XOR-ed with 0x2F and written as its decimal number in five
                // digits, so CredentialStore.decodeKey can read it back in fixed groups.
                int length = plainKey.length();
                StringBuffer buffer = new StringBuffer( length );

                for ( int i = 0; i < length; i++ )
                {
                    // char ^ int is an int from 0 to 65535. For example, '0' (48) ^ 0x2F is 31,
                    // written as "00031", and 'C' (67) ^ 0x2F is 108, written as "00108".
                    buffer.append( String.format( Locale.ROOT, "%05d", plainKey.charAt( i ) ^ 0x2F ) );
                }

                entryKey = buffer.toString();
            }

            // A null key is written as an empty string, which decodeKey turns into an empty key,
            // so a null key comes back as an empty string.
            if ( entryKey == null )
            {
                entryKey = "";
            }

            dataWriter.writeString( entryKey );

            String prefix = entry.getPrefix();

            // Null fields become empty strings here and readFrom maps them back to null, so a
            // stored empty prefix, realm or value also reads back as null.
            if ( prefix == null )
            {
                prefix = "";
            }

            dataWriter.writeString( prefix );

            String realm = entry.getRealm();

            if ( realm == null )
            {
                realm = "";
            }

            dataWriter.writeString( realm );

            String value = entry.getValue();

            if ( value == null )
            {
                value = "";
            }

            dataWriter.writeString( value );
        }
    }
}
