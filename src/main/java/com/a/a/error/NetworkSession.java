/*
 * Session-level engine queries: updater access, last error, reset, connection state, profiles and
 * SDK version.
 */
package com.a.a.error;

public interface NetworkSession {
    ConfigUpdaterApi getConfigUpdater();

    String getLastError();

    void reset();

    boolean isConnected();

    NetworkEntry getProfile(String str) throws NetworkNotFoundException;

    String getSdkVersion();
}
