/*
 * Four parity constants typed 0 to 3; the private constructor allows no other instances, so each
 * stored type maps to exactly one.
 */
package com.a.a.error;

/**
 * Fixed constants compared by identity; setters map a stored type to one of them.
 */
public final class Parity {
    public static final Parity NONE = new Parity(0);
    public static final Parity MARK = new Parity(1);
    public static final Parity EVEN = new Parity(2);
    public static final Parity ODD = new Parity(3);
    public final int type;

    private Parity(int type) {
        this.type = type;
    }
}
