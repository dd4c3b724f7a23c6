package com.a.a.config;

/**
 * Update bookkeeping of the configuration root. ConfigParser reads and writes the fields directly;
 * groupId and baseUrl are never null.
 */
public final class ConfigSettings {
    /** The application's base protocol: every SwConfig document must carry it. */
    public int protocol = 1;
    /** Version of the configuration applied last. */
    public int currentVersion = 0;
    /** SwConfig valid: days an update stays valid. */
    public int autoUpdateDays = 0;
    /** SwConfig minretry: seconds to wait before an update is retried. */
    public int updateWaitSeconds = 60;
    public String groupId = "";
    /** AutoUpdate interval in seconds. */
    public int autoUpdateIntervalSeconds = 0;
    /** AutoUpdate url: where updates are fetched from, "" for the engine's default. */
    public String baseUrl = "";
}
