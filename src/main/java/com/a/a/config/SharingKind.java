/*
 * Three sharing constants with codes reused from ValueKind (DEFAULT 0, EXCLUSIVE 26, READ_ONLY 4),
 * which StoreConfig.setSharingMode matches a raw int against.
 */
package com.a.a.config;

public final class SharingKind {
    public final int code;

    private SharingKind(int code) {
        this.code = code;
    }

    public static final SharingKind DEFAULT;
    public static final SharingKind EXCLUSIVE;
    public static final SharingKind READ_ONLY;

    static {
        DEFAULT = new SharingKind(ValueKind.NONE.code);
        EXCLUSIVE = new SharingKind(ValueKind.SIXTH.code);
        READ_ONLY = new SharingKind(ValueKind.FIRST.code);
    }
}
