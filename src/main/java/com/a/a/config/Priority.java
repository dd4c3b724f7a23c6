/*
 * Six identity-compared constants with codes 0 to 5, from NONE to FIFTH; the private constructor
 * makes these the only instances, so == against them is reliable.
 */
package com.a.a.config;

/**
 * Fixed constants compared by identity; setters map a stored code to one of them.
 */
public final class Priority {
    public static final Priority NONE = new Priority(0);
    public static final Priority FIRST = new Priority(1);
    public static final Priority SECOND = new Priority(2);
    public static final Priority THIRD = new Priority(3);
    public static final Priority FOURTH = new Priority(4);
    public static final Priority FIFTH = new Priority(5);
    public final int code;

    private Priority(int code) {
        this.code = code;
    }
}
