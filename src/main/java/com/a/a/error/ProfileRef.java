/*
 * Holds a profile name that is read through getName.
 */
package com.a.a.error;

public final class ProfileRef {
    private String name;

    public final String getName() {
        return this.name;
    }
}
