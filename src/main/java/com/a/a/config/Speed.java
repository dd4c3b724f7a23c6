/*
 * Five identity-compared speed constants with types 0 to 4, AUTO first; NetworkList persists a
 * profile's speed by the type of its constant.
 */
package com.a.a.config;

/**
 * Fixed constants compared by identity; setters map a stored type to one of them.
 */
public final class Speed {
    public static final Speed AUTO = new Speed(0);
    public static final Speed NORMAL = new Speed(1);
    public static final Speed FAST = new Speed(2);
    public static final Speed FASTER = new Speed(3);
    public static final Speed SLOW = new Speed(4);
    public final int type;

    private Speed(int type) {
        this.type = type;
    }
}
