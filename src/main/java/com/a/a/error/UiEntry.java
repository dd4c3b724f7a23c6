/*
 * Read-only view pairing an interface's credentials with its status text and code.
 */
package com.a.a.error;

/**
 * A user interface registered with the engine: its credentials and the status it shows.
 */
public interface UiEntry {
    UiCredentials getCredentials();

    String getStatusText();

    int getStatusCode();
}
