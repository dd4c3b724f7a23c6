/*
 * Holds one function control's name, value, three flags and an alias list. FunctionSerializer
 * reads the flags and the live alias list to write the entry, and restores them through the public
 * setters and addAlias when loading. All accessors lock the entry.
 */
package com.a.a.config;

import java.util.Vector;

/**
 * One function control. The name and value are set only by the constructor, and both are
 * capped.
 */
public final class FunctionEntry
{
    private String name;
    private String value;
    final FunctionStore owner;
    private boolean visible;
    private boolean changeable;
    private boolean remove;
    /**
     * Starts with room for two aliases and grows one slot at a time.
     */
    private Vector aliases;

    /**
     * A new entry starts visible, not changeable and not marked for removal, with no aliases.
     */
    public FunctionEntry( FunctionStore owner, String name, String value )
    {
        this.owner = owner;
        this.setName( name );
        this.setValue( value );
        this.visible = true;
        this.changeable = false;
        this.remove = false;
        this.aliases = new Vector( 2, 1 );
    }

    /**
     * A name longer than 64 characters keeps only its first 64, and null is stored as null.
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
     * A value longer than 255 characters keeps only its first 255.
     */
    private synchronized void setValue( String value )
    {
        if ( value == null )
        {

            this.value = null;
        }
        else if ( value.length() > 255 )
        {
            this.value = value.substring( 0, 255 );
        }
        else
        {
            this.value = value;
        }
    }

    public synchronized String getName()
    {
        return this.name;
    }

    /**
     * Null aliases are dropped, an alias already present is not added again, and one over 32
     * characters is stored as its first 32. The duplicate check uses the alias as passed, before
     * any cut.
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

    public synchronized void setVisible( boolean visible )
    {
        this.visible = visible;
    }

    public synchronized String getValue()
    {
        return this.value;
    }

    public synchronized void setChangeable( boolean changeable )
    {
        this.changeable = changeable;
    }

    /**
     * Only records the flag; nothing in this class removes the entry when it is set.
     */
    public synchronized void setRemove( boolean remove )
    {
        this.remove = remove;
    }

    public synchronized boolean isVisible()
    {
        return this.visible;
    }

    public synchronized boolean isChangeable()
    {
        return this.changeable;
    }

    public synchronized boolean isRemove()
    {
        return this.remove;
    }

    /**
     * Returns the entry's own Vector rather than a copy, so changes made by a caller alter the
     * entry's aliases.
     */
    synchronized Vector getAliases()
    {
        return this.aliases;
    }
}
