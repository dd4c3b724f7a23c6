/*
 * Five identity-compared constants with codes 0 to 4, from NONE to FOURTH; the private constructor
 * makes these the only instances, so == comparison is reliable.
 */
package com.a.a.config;

/**
 * Fixed constants compared by identity; setters map a stored code to one of them.
 */
public final class SortField {
    public static final SortField NONE = new SortField(0);
    public static final SortField FIRST = new SortField(1);
    public static final SortField SECOND = new SortField(2);
    public static final SortField THIRD = new SortField(3);
    public static final SortField FOURTH = new SortField(4);
    public final int code;

    private SortField(int code) {
        this.code = code;
    }
}
