package com.a.a.script;

import java.util.Hashtable;

//------------------------------------------------------------------------------
// Literal type
//------------------------------------------------------------------------------
public final class LiteralType
{
    //------------------------------------------------------------------------------
    // RVALUE literal type enumeration
    //------------------------------------------------------------------------------
    private static int instanceCount = 0;
    /**
     * Each constructor call takes the current value, so declaration order sets the ordinals:
     * literalString is 0 and literalHostnameIpv4Addr is 7.
     */
    private static int nextOrdinal = 0;
    private static Hashtable registry = new Hashtable();

    /**
     * Keep these below the counters and registry. Static fields initialise in textual order, and
     * the registry would otherwise be null here.
     */
    public static final LiteralType literalString
        = new LiteralType("LITERAL_STRING");         // Not validity-checked

    public static final LiteralType literalHexString
        = new LiteralType("LITERAL_HEX_STRING");     // Validity-checked as String of hex digits

    public static final LiteralType literalInt
        = new LiteralType("LITERAL_INT");            // Parsed, validity-checked as int

    public static final LiteralType literalHex
        = new LiteralType("LITERAL_HEX");            // Parsed, validity-checked as hex int

    public static final LiteralType literalChar
        = new LiteralType("LITERAL_CHAR");           // Validity-checked as char-length String

    public static final LiteralType literalUrl
        = new LiteralType("LITERAL_URL");            // Validity-checked for http:// or https:// prefix

    public static final LiteralType literalIpv4Addr
        = new LiteralType("LITERAL_IPV4ADDR");       // Parsed, validity-checked as valid IPv4 address

    public static final LiteralType literalHostnameIpv4Addr
        = new LiteralType("LITERAL_HOSTNAME_IPV4ADDR"); // Host name or IPv4 address, not validity-checked

    private final int ordinal;
    private final String name;

    private LiteralType(String name)
    {
        this(name, nextOrdinal);
    }

    private LiteralType(String name, int ordinal)
    {
        this.name = name;
        this.ordinal = ordinal;
        ++instanceCount;
        nextOrdinal = ordinal + 1;
        registry.put(name, this);
    }

    @Override
    protected final Object clone() throws CloneNotSupportedException
    {
        // Always throws, so ValueValidator can compare rule types with == and rely on one instance
        // per constant.
        throw new CloneNotSupportedException();
    }

    @Override
    public final String toString()
    {
        // Returns the registry key, e.g. "LITERAL_INT".
        return name;
    }
}
