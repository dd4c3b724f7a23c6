/*
 * Holds one configuration record's settings: a fixed kind, a code, text fields and several
 * enum-valued options. Each setter that takes an int turns it into an enum constant by testing
 * each candidate's code, type or index field in turn. When nothing matches, the setter falls back
 * to a default, so any int is accepted and an unknown value never raises an error. Every accessor
 * is synchronized on the instance, and ProfileEntry adds no behaviour of its own.
 */
package com.a.a.config;

import com.a.a.error.IpMode;
import com.a.a.error.Parity;
import com.a.a.error.SecurityType;

public abstract class ConfigRecord
{
    /**
     * No method here changes it after construction. Because the field is protected, a subclass may
     * still assign it directly without taking the instance lock.
     */
    protected int code;
    /**
     * Final, so getKind always returns the value passed to the constructor.
     */
    protected final int kind;
    protected String label;
    protected int rank;
    protected int scriptId;
    /**
     * Both security fields hold constants that setPrimaryType and setSecondaryType choose from an
     * int code.
     */
    protected SecurityType primaryType;
    protected SecurityType secondaryType;
    protected int keyIndex;
    protected String alias;
    protected Duplex duplex;
    protected Speed speed;
    protected Parity parity;
    /**
     * Chosen by setFlow, which compares against an IpMode index rather than a code.
     */
    protected IpMode flow;
    protected Mode mode;
    protected int count;
    protected Phase phase;

    /**
     * Defaults are no label or alias, zero rank, scriptId and keyIndex, and a count of 1. Each enum
     * starts at its setter's fallback, except speed, which starts at AUTO.
     */
    public ConfigRecord( int code, int kind )
    {
        this.code = code;
        this.kind = kind;
        this.label = null;
        this.rank = 0;
        this.scriptId = 0;
        this.primaryType = SecurityType.OPEN;
        this.secondaryType = SecurityType.OPEN;
        this.keyIndex = 0;
        this.alias = null;
        this.duplex = Duplex.AUTO;
        this.speed = Speed.AUTO;
        this.parity = Parity.NONE;
        this.flow = IpMode.DHCP;
        this.mode = Mode.NORMAL;
        this.count = 1;
        this.phase = Phase.NORMAL;
    }

    public final synchronized int getCode()
    {
        return this.code;
    }

    /**
     * Stored as given with no range check, unlike the enum setters, which fall back to a default.
     */
    public final synchronized void setRank( int rank )
    {
        this.rank = rank;
    }

    /**
     * Keeps at most 32 characters: a 40-character label is cut to its first 32, and null clears
     * it.
     */
    public final synchronized void setLabel( String label )
    {
        if ( label == null )
        {
            this.label = null;
        }
        else if ( label.length() > 32 )
        {
            this.label = label.substring( 0, 32 );
        }
        else
        {
            this.label = label;
        }
    }

    public final synchronized int getKind()
    {
        return this.kind;
    }

    public final synchronized void setScriptId( int scriptId )
    {
        this.scriptId = scriptId;
    }

    public final synchronized void setAlias( String alias )
    {
        this.alias = alias;
    }

    public final synchronized String getLabel()
    {
        return this.label;
    }

    /**
     * The six known codes are tested in order, and anything else stores OPEN, so OPEN is reached
     * only through the fallback. If two constants ever shared a code, the earlier branch would
     * win.
     */
    public final synchronized void setPrimaryType( int type )
    {
        if ( type == SecurityType.NONE.code )
        {
            this.primaryType = SecurityType.NONE;
        }
        else if ( type == SecurityType.WEP.code )
        {
            this.primaryType = SecurityType.WEP;
        }
        else if ( type == SecurityType.WPA.code )
        {
            this.primaryType = SecurityType.WPA;
        }
        else if ( type == SecurityType.WPA2.code )
        {
            this.primaryType = SecurityType.WPA2;
        }
        else if ( type == SecurityType.WPAPSK.code )
        {
            this.primaryType = SecurityType.WPAPSK;
        }
        else if ( type == SecurityType.WPA2PSK.code )
        {
            this.primaryType = SecurityType.WPA2PSK;
        }
        else
        {
            this.primaryType = SecurityType.OPEN;
        }
    }

    public final synchronized int getRank()
    {
        return this.rank;
    }

    /**
     * Same mapping as setPrimaryType, applied to the second security slot, and an unknown code
     * also gives OPEN.
     */
    public final synchronized void setSecondaryType( int type )
    {
        if ( type == SecurityType.NONE.code )
        {
            this.secondaryType = SecurityType.NONE;
        }
        else if ( type == SecurityType.WEP.code )
        {
            this.secondaryType = SecurityType.WEP;
        }
        else if ( type == SecurityType.WPA.code )
        {
            this.secondaryType = SecurityType.WPA;
        }
        else if ( type == SecurityType.WPA2.code )
        {
            this.secondaryType = SecurityType.WPA2;
        }
        else if ( type == SecurityType.WPAPSK.code )
        {
            this.secondaryType = SecurityType.WPAPSK;
        }
        else if ( type == SecurityType.WPA2PSK.code )
        {
            this.secondaryType = SecurityType.WPA2PSK;
        }
        else
        {
            this.secondaryType = SecurityType.OPEN;
        }
    }

    public final synchronized int getScriptId()
    {
        return this.scriptId;
    }

    /**
     * Stored unchecked; no bound is applied to the index here.
     */
    public final synchronized void setKeyIndex( int keyIndex )
    {
        this.keyIndex = keyIndex;
    }

    public final synchronized SecurityType getPrimaryType()
    {
        return this.primaryType;
    }

    /**
     * HALF, SIMPLEX and FULL are matched by their type field. AUTO comes only from the fallback,
     * so AUTO's own type and any unknown value both give AUTO.
     */
    public final synchronized void setDuplex( int duplex )
    {
        if ( duplex == Duplex.HALF.type )
        {
            this.duplex = Duplex.HALF;
        }
        else if ( duplex == Duplex.SIMPLEX.type )
        {
            this.duplex = Duplex.SIMPLEX;
        }
        else if ( duplex == Duplex.FULL.type )
        {
            this.duplex = Duplex.FULL;
        }
        else
        {
            this.duplex = Duplex.AUTO;
        }
    }

    public final synchronized SecurityType getSecondaryType()
    {
        return this.secondaryType;
    }

    /**
     * AUTO, FASTER, FAST and SLOW are matched explicitly, while NORMAL comes only from the
     * fallback. An unknown value therefore gives NORMAL, not the AUTO the constructor starts with.
     */
    public final synchronized void setSpeed( int speed )
    {
        if ( speed == Speed.AUTO.type )
        {
            this.speed = Speed.AUTO;
        }
        else if ( speed == Speed.FASTER.type )
        {
            this.speed = Speed.FASTER;
        }
        else if ( speed == Speed.FAST.type )
        {
            this.speed = Speed.FAST;
        }
        else if ( speed == Speed.SLOW.type )
        {
            this.speed = Speed.SLOW;
        }
        else
        {
            this.speed = Speed.NORMAL;
        }
    }

    public final synchronized int getKeyIndex()
    {
        return this.keyIndex;
    }

    /**
     * NONE is matched explicitly and is also the fallback, so any value other than MARK, EVEN or
     * ODD sets parity to NONE.
     */
    public final synchronized void setParity( int parity )
    {
        if ( parity == Parity.NONE.type )
        {
            this.parity = Parity.NONE;
        }
        else if ( parity == Parity.MARK.type )
        {
            this.parity = Parity.MARK;
        }
        else if ( parity == Parity.EVEN.type )
        {
            this.parity = Parity.EVEN;
        }
        else if ( parity == Parity.ODD.type )
        {
            this.parity = Parity.ODD;
        }
        else
        {
            this.parity = Parity.NONE;
        }
    }

    public final synchronized String getAlias()
    {
        return this.alias;
    }

    /**
     * Compares against IpMode.index rather than a type field, and NetworkList writes that same
     * index. Unknown values give DHCP.
     */
    public final synchronized void setFlow( int flow )
    {
        if ( flow == IpMode.ADHOC.index )
        {
            this.flow = IpMode.ADHOC;
        }
        else if ( flow == IpMode.STATIC.index )
        {
            this.flow = IpMode.STATIC;
        }
        else
        {
            this.flow = IpMode.DHCP;
        }
    }

    public final synchronized Duplex getDuplex()
    {
        return this.duplex;
    }

    /**
     * PASSIVE and ACTIVE are matched by type. Every other value, including NORMAL's own, gives
     * NORMAL.
     */
    public final synchronized void setMode( int mode )
    {
        if ( mode == Mode.PASSIVE.type )
        {
            this.mode = Mode.PASSIVE;
        }
        else if ( mode == Mode.ACTIVE.type )
        {
            this.mode = Mode.ACTIVE;
        }
        else
        {
            this.mode = Mode.NORMAL;
        }
    }

    public final synchronized Speed getSpeed()
    {
        return this.speed;
    }

    /**
     * Stored unchecked, so a zero or negative count is kept as given, even though the constructor
     * starts at 1.
     */
    public final synchronized void setCount( int count )
    {
        this.count = count;
    }

    public final synchronized Parity getParity()
    {
        return this.parity;
    }

    /**
     * EARLY and LATE are matched by type, and any other value gives NORMAL.
     */
    public final synchronized void setPhase( int phase )
    {
        if ( phase == Phase.EARLY.type )
        {
            this.phase = Phase.EARLY;
        }
        else if ( phase == Phase.LATE.type )
        {
            this.phase = Phase.LATE;
        }
        else
        {
            this.phase = Phase.NORMAL;
        }
    }

    public final synchronized IpMode getFlow()
    {
        return this.flow;
    }

    public final synchronized Mode getMode()
    {
        return this.mode;
    }

    public final synchronized int getCount()
    {
        return this.count;
    }

    public final synchronized Phase getPhase()
    {
        return this.phase;
    }
}
