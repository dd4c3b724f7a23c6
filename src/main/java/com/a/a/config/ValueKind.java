/*
 * Seven fixed constants, each with an int code (0, 4, 13, 17, 21, 25, 26), that ScopeKind,
 * SharingKind and StoreConfig.setSyncMode match raw codes against.
 */
package com.a.a.config;

public final class ValueKind {
    public final int code;

    /**
     * Private, so the static constants are the only instances.
     */
    private ValueKind(int code) {
        this.code = code;
    }

    public static final ValueKind NONE;
    public static final ValueKind FIRST;
    public static final ValueKind SECOND;
    public static final ValueKind THIRD;
    public static final ValueKind FOURTH;
    public static final ValueKind FIFTH;
    public static final ValueKind SIXTH;

    static {
        NONE = new ValueKind(0);
        FIRST = new ValueKind(4);
        SECOND = new ValueKind(13);
        THIRD = new ValueKind(17);
        FOURTH = new ValueKind(21);
        FIFTH = new ValueKind(25);
        SIXTH = new ValueKind(26);
    }
}
