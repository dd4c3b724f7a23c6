package com.a.a.script;

import java.util.Hashtable;

/** A typesafe enumeration class for different script value types
 */
public final class ValueType {

    /** Count of instances */
    private static int instanceCount = 0;

    /** Next ordinal */
    private static int nextOrdinal = 0;

    /** Map from names to instances */
    private static Hashtable valuesByName = new Hashtable();

    /** String value type */
    public final static ValueType STRING = new ValueType("STRING");
    
    /** Integer value type */
    public final static ValueType INTEGER = new ValueType("INTEGER");

    /** Binary value type */
    public final static ValueType BINARY = new ValueType("BINARY");

    /** Second binary value type, sharing the "BINARY" label */
    public final static ValueType BINARY_DATA = new ValueType("BINARY");

    /** Hex value type */
    public final static ValueType HEX = new ValueType("HEX");

    /** The name of the instance */
    private final String label;

    /** The encoded ordinal number of the instance */
    private final int ordinal;

    /** Constructor accepting only a name */
    private ValueType(String name) {
        this(name, ValueType.nextOrdinal);
    }

    /** Constructor accepting a new ordinal and name */
    private ValueType(String name, int ord) {
        // The static fields above the constants are initialized first. If valuesByName moved below
        // them, this constructor would hit a null table. Ordinals follow declaration order: STRING
        // 0, INTEGER 1, BINARY 2, BINARY_DATA 3, HEX 4.
        this.label = name;
        this.ordinal = ord;
        ValueType.instanceCount++;
        ValueType.nextOrdinal = ord + 1;
        // BINARY_DATA reuses the label "BINARY", so its put replaces the BINARY entry under that
        // key.
        ValueType.valuesByName.put(name, this);
    }

    protected final Object clone() throws CloneNotSupportedException {
        // Blocking copies keeps each constant unique, so values can be compared with ==.
        throw (new CloneNotSupportedException());
    }

    /** returns the name of the instance. */
    public final String toString() {
        return (this.label);
    }
}
