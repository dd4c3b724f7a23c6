/*
 * Six identity-compared constants with codes 0 to 5, from NONE to FIFTH; since the constructor is
 * private no further instances can be made, so == comparison against them is reliable.
 */
package com.a.a.config;

/**
 * Fixed constants compared by identity; setters map a stored code to one of them.
 */
public final class ValueParser {
    public static final ValueParser NONE = new ValueParser(0);
    public static final ValueParser FIRST = new ValueParser(1);
    public static final ValueParser SECOND = new ValueParser(2);
    public static final ValueParser THIRD = new ValueParser(3);
    public static final ValueParser FOURTH = new ValueParser(4);
    public static final ValueParser FIFTH = new ValueParser(5);
    public final int code;

    private ValueParser(int code) {
        this.code = code;
    }
}
