/*
 * Single-method interface for objects that report a name.
 */
package com.a.a.error;

public interface Named {
    String getName();
}
