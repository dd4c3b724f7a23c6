package com.a.a.config;

/**
 * One credential. The key is fixed at construction, and the text fields are capped when set.
 */
public final class CredentialEntry
{
    final CredentialStore owner;
    private String key;
    private String value;
    private String label;
    private String hint;
    private String extra;
    private String info;

    public CredentialEntry( CredentialStore owner, String key )
    {
        this.owner = owner;
        this.extra = null;
        this.info = null;
        this.key = key;
        this.value = null;
        this.label = null;
        this.hint = null;
    }

    public synchronized String getKey()
    {
        return this.key;
    }

    /**
     * A value longer than 4096 characters keeps only its first 4096. Null stays null.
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
     * A label is capped at 64 characters.
     */
    public synchronized void setLabel( String label )
    {
        if ( label == null )
        {
            this.label = null;
        }
        else if ( label.length() > 64 )
        {
            this.label = label.substring( 0, 64 );
        }
        else
        {
            this.label = label;
        }
    }

    public synchronized String getLabel()
    {
        return this.label;
    }

    /**
     * A hint is capped at 64 characters, the same limit as a label.
     */
    public synchronized void setHint( String hint )
    {
        if ( hint == null )
        {
            this.hint = null;
        }
        else if ( hint.length() > 64 )
        {
            this.hint = hint.substring( 0, 64 );
        }
        else
        {
            this.hint = hint;
        }
    }

    public synchronized String getHint()
    {
        return this.hint;
    }
}
