/*
 * Three identity-compared constants, NORMAL, ACTIVE and PASSIVE with types 0 to 2; NetworkList
 * persists a profile's mode by type.
 */
package com.a.a.config;

/**
 * Fixed constants compared by identity; setters map a stored type to one of them.
 */
public final class Mode {
    public static final Mode NORMAL = new Mode(0);
    public static final Mode ACTIVE = new Mode(1);
    public static final Mode PASSIVE = new Mode(2);
    public final int type;

    private Mode(int type) {
        this.type = type;
    }
}
