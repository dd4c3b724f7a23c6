/*
 * Three identity-compared constants, NORMAL, EARLY and LATE with types 0 to 2; NetworkList
 * persists a profile's phase by type.
 */
package com.a.a.config;

/**
 * Fixed constants compared by identity; setters map a stored type to one of them.
 */
public final class Phase {
    public static final Phase NORMAL = new Phase(0);
    public static final Phase EARLY = new Phase(1);
    public static final Phase LATE = new Phase(2);
    public final int type;

    private Phase(int type) {
        this.type = type;
    }
}
