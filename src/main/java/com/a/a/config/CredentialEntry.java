/*
 * Holds one stored credential: a key fixed at construction, plus a value, prefix and realm that
 * each setter caps at a fixed length. Every accessor is synchronized on the entry, and
 * CredentialSerializer writes entries out and rebuilds them through these setters.
 */
package com.a.a.config;

public final class CredentialEntry
{
    /**
     * Store this entry was created for, set once and visible within the package.
     */
    final CredentialStore owner;
    private String key;
    private String value;
    private String prefix;
    private String realm;
    private String extra;
    private String info;

    /**
     * The optional text fields start null, and the key is stored exactly as passed, including
     * null.
     */
    public CredentialEntry( CredentialStore owner, String key )
    {
        this.owner = owner;
        this.extra = null;
        this.info = null;
        this.key = key;
        this.value = null;
        this.prefix = null;
        this.realm = null;
    }

    public synchronized String getKey()
    {
        return this.key;
    }

    /**
     * Null clears the value, and a 5000-character value is cut to its first 4096 characters.
     */
    public synchronized void setValue( String value )
    {
        if ( value == null )
        {
            this.value = null;
        }
        else if ( value.length() > 4096 )
        {
            this.value = value.substring( 0, 4096 );
        }
        else
        {
            this.value = value;
        }
    }

    public synchronized String getValue()
    {
        return this.value;
    }

    /**
     * A prefix is capped at 64 characters.
     */
    public synchronized void setPrefix( String prefix )
    {
        if ( prefix == null )
        {
            this.prefix = null;
        }
        else if ( prefix.length() > 64 )
        {
            this.prefix = prefix.substring( 0, 64 );
        }
        else
        {
            this.prefix = prefix;
        }
    }

    public synchronized String getPrefix()
    {
        return this.prefix;
    }

    /**
     * A realm is capped at 64 characters, the same limit as a prefix.
     */
    public synchronized void setRealm( String realm )
    {
        if ( realm == null )
        {
            this.realm = null;
        }
        else if ( realm.length() > 64 )
        {
            this.realm = realm.substring( 0, 64 );
        }
        else
        {
            this.realm = realm;
        }
    }

    public synchronized String getRealm()
    {
        return this.realm;
    }
}
