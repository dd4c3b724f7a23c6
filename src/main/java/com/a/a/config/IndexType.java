/*
 * Five identity-compared constants with codes 0 to 4, NONE being 0; because the constructor is
 * private, these are the only instances and == comparison against them is reliable.
 */
package com.a.a.config;

/**
 * Fixed constants compared by identity; setters map a stored code to one of them.
 */
public final class IndexType {
    public static final IndexType NONE = new IndexType(0);
    public static final IndexType FIRST = new IndexType(1);
    public static final IndexType SECOND = new IndexType(2);
    public static final IndexType THIRD = new IndexType(3);
    public static final IndexType FOURTH = new IndexType(4);
    public final int code;

    private IndexType(int code) {
        this.code = code;
    }
}
