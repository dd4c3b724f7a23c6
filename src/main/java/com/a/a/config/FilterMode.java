/*
 * Three identity-compared constants, NONE, FIRST and SECOND with codes 0 to 2; the private
 * constructor means no other instances exist.
 */
package com.a.a.config;

/**
 * Fixed constants compared by identity; setters map a stored code to one of them.
 */
public final class FilterMode {
    public static final FilterMode NONE = new FilterMode(0);
    public static final FilterMode FIRST = new FilterMode(1);
    public static final FilterMode SECOND = new FilterMode(2);
    public final int code;

    private FilterMode(int code) {
        this.code = code;
    }
}
