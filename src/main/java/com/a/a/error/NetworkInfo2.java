/*
 * Read view of a network's name, an int status and its settings.
 */
package com.a.a.error;

public interface NetworkInfo2 {
    String getName();

    int getStatus();
    ProfileRef getSettings();
}
