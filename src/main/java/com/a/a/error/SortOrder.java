/*
 * Four sort-order constants with codes 0 to 3; since the constructor is private, these are the
 * only instances and none can be built elsewhere.
 */
package com.a.a.error;

/**
 * Fixed constants compared by identity; setters map a stored code to one of them.
 */
public final class SortOrder {
    public static final SortOrder NONE = new SortOrder(0);
    public static final SortOrder FIRST = new SortOrder(1);
    public static final SortOrder SECOND = new SortOrder(2);
    public static final SortOrder THIRD = new SortOrder(3);
    public final int code;

    private SortOrder(int code) {
        this.code = code;
    }
}
