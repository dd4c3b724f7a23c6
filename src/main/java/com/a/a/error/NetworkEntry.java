/*
 * Read view of one configured network, its profile and its probe support.
 */
package com.a.a.error;

public interface NetworkEntry {
    Named getProfile();

    String getName();

    boolean hasProbe() throws ConfigDataInvalidException;

    int getId();

    String getLabel();
}
