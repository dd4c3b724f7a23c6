package com.a.a.config;

import java.util.Vector;

/**
 * One function control. The name and description are set only by the constructor, and both are
 * capped.
 */
public final class FunctionEntry
{
    private String name;
    private String description;
    final FunctionStore owner;
    private boolean enabled;
    private boolean autoDetect;
    private boolean hasProfile;
    private Vector aliases;

    /**
     * A new entry starts enabled, with auto-detect and profile off, and with no aliases.
     */
    public FunctionEntry( FunctionStore owner, String name, String description )
    {
        this.owner = owner;
        this.setName( name );
        this.setDescription( description );
        this.enabled = true;
        this.autoDetect = false;
        this.hasProfile = false;
        this.aliases = new Vector( 2, 1 );
    }

    /**
     * A name longer than 64 characters keeps only its first 64.
     */
    private synchronized void setName( String name )
    {
        if ( name == null )
        {
            this.name = null;
        }
        else if ( name.length() > 64 )
        {
            this.name = name.substring( 0, 64 );
        }
        else
        {
            this.name = name;
        }
    }

    /**
     * A description longer than 255 characters keeps only its first 255.
     */
    private synchronized void setDescription( String description )
    {
        if ( description == null )
        {

            this.description = null;
        }
        else if ( description.length() > 255 )
        {
            this.description = description.substring( 0, 255 );
        }
        else
        {
            this.description = description;
        }
    }

    public synchronized String getName()
    {
        return this.name;
    }

    /**
     * Null aliases and exact repeats are ignored. The repeat check uses the alias before it is cut
     * to 32 characters.
     */
    public synchronized void addAlias( String alias )
    {
        if ( this.aliases != null )
        {
            if ( !this.aliases.contains( alias ) )
            {
                if ( alias != null )
                {
                    if ( alias.length() > 32 )
                    {
                        this.aliases.addElement( alias.substring( 0, 32 ) );
                    }
                    else
                    {
                        this.aliases.addElement( alias );
                    }
                }
            }
        }
    }

    public synchronized void setEnabled( boolean enabled )
    {
        this.enabled = enabled;
    }

    public synchronized String getDescription()
    {
        return this.description;
    }

    public synchronized void setAutoDetect( boolean autoDetect )
    {
        this.autoDetect = autoDetect;
    }

    public synchronized void setHasProfile( boolean hasProfile )
    {
        this.hasProfile = hasProfile;
    }

    public synchronized boolean isEnabled()
    {
        return this.enabled;
    }

    public synchronized boolean isAutoDetect()
    {
        return this.autoDetect;
    }

    public synchronized boolean hasProfile()
    {
        return this.hasProfile;
    }

    /**
     * Returns the live vector, not a copy, so changes made by callers alter this entry.
     */
    synchronized Vector getAliases()
    {
        return this.aliases;
    }
}
