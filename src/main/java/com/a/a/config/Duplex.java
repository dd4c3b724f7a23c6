/*
 * Four identity-compared duplex constants, AUTO through FULL with types 0 to 3, which NetworkList
 * writes by type.
 */
package com.a.a.config;

/**
 * Fixed constants compared by identity; setters map a stored type to one of them.
 */
public final class Duplex {
    public static final Duplex AUTO = new Duplex(0);
    public static final Duplex HALF = new Duplex(1);
    public static final Duplex SIMPLEX = new Duplex(2);
    public static final Duplex FULL = new Duplex(3);
    /**
     * The int written for this constant.
     */
    public final int type;

    private Duplex(int type) {
        this.type = type;
    }
}
