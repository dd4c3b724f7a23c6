/*
 * Three fixed scope constants whose codes are borrowed from ValueKind (PRIVATE 0, SHARED 13,
 * PUBLIC 26); StoreConfig.setOpenMode maps a raw code back to one of them.
 */
package com.a.a.config;

public final class ScopeKind {
    public final int code;

    private ScopeKind(int code) {
        this.code = code;
    }

    public static final ScopeKind PRIVATE;
    public static final ScopeKind SHARED;
    public static final ScopeKind PUBLIC;

    static {
        PRIVATE = new ScopeKind(ValueKind.NONE.code);
        SHARED = new ScopeKind(ValueKind.SECOND.code);
        PUBLIC = new ScopeKind(ValueKind.SIXTH.code);
    }
}
