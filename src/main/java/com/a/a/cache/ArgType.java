/*
 * Fixed set of argument-kind constants built in the type-safe enum idiom: each constant is created
 * once during class initialization, takes the next ordinal in declaration order and is stored in a
 * static table under its label. Because constructors are private and clone is refused, each kind
 * has one instance, so kinds can be compared with ==.
 */
package com.a.a.cache;

import java.util.Hashtable;

public final class ArgType
{
    /**
     * These statics must stay above the constants, because static initializers run in textual
     * order and every constructor reads nextOrdinal and writes into registry.
     */
    private static int count = 0;
    private static int nextOrdinal = 0;
    private static Hashtable registry = new Hashtable();
    public static final ArgType literalString =
        new ArgType("LITERAL_STRING");
    public static final ArgType name =
        new ArgType("NAME");
    public static final ArgType functionReference =
        new ArgType("FUNCTION_REFERENCE");
    public static final ArgType derefNameOrLiteral =
        new ArgType("DEREFNAME_OR_LITERAL");
    public static final ArgType derefNameOrLiteralInt =
        new ArgType("DEREFNAME_OR_LITERAL_INT");
    public static final ArgType derefNameOrLiteralHex =
        new ArgType("DEREFNAME_OR_LITERAL_HEX");
    public static final ArgType derefNameOrLiteralChar =
        new ArgType("DEREFNAME_OR_LITERAL_CHAR");
    public static final ArgType derefNameOrLiteralUrl =
        new ArgType("DEREFNAME_OR_LITERAL_URL");
    public static final ArgType derefNameOrLiteralHexString =
        new ArgType("DEREFNAME_OR_LITERAL_HEX_STRING");
    public static final ArgType derefNameOrLiteralIpv4 =
        new ArgType("DEREFNAME_OR_LITERAL_IPV4ADDR");
    public static final ArgType derefNameOrLiteralHostnameIpv4 =
        new ArgType("DEREFNAME_OR_LITERAL_HOSTNAME_IPV4ADDR");
    private final String label;
    private final int ordinal;

    private ArgType(String name)
    {
        this(name, nextOrdinal);
    }

    /**
     * Each constructor call sets the following ordinal, so literalString gets 0, name gets 1 and
     * derefNameOrLiteralHostnameIpv4 gets 10.
     */
    private ArgType(String name, int inOrdinal)
    {
        label = name;
        ordinal = inOrdinal;
        count++;
        nextOrdinal = ordinal + 1;
        registry.put(name, this);
    }

    /**
     * Refusing clone keeps each constant the only instance of its kind.
     */
    @Override
    protected final Object clone() throws CloneNotSupportedException
    {
        throw new CloneNotSupportedException();
    }

    @Override
    public final String toString()
    {
        return label;
    }
}
