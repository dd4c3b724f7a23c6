/*
 * Mutable holder of update settings that serializes itself through DataReader and DataWriter in
 * one fixed field order. readFrom and writeTo must list the same fields in the same order, because
 * the stream carries no field names.
 */
package com.a.a.config;

import com.a.a.datastore.DataReader;
import com.a.a.datastore.DataWriter;
import com.a.a.datastore.Persistable;
import java.io.IOException;

/**
 * Update bookkeeping of the configuration root. ConfigParser reads and writes the fields directly;
 * groupId and baseUrl are never null. Persisted by ConfigUpdater under the name "settings".
 */
public final class ConfigSettings implements Persistable {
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

    @Override
    public long getVersion() {
        // Fixed at 1, and setVersion ignores its argument, so the persisted format version is
        // always reported as 1.
        return 1L;
    }

    @Override
    public void setVersion(long version) {
    }

    @Override
    public void readFrom(DataReader in) throws IOException {
        // protocol is neither read nor written, so after a load it keeps its initializer value of
        // 1.
        this.currentVersion = in.readInt();
        this.autoUpdateDays = in.readInt();
        this.updateWaitSeconds = in.readInt();
        this.groupId = in.readUtf();
        this.autoUpdateIntervalSeconds = in.readInt();
        this.baseUrl = in.readUtf();
    }

    @Override
    public void writeTo(DataWriter out) throws IOException {
        out.writeInt(this.currentVersion);
        out.writeInt(this.autoUpdateDays);
        out.writeInt(this.updateWaitSeconds);
        // Strings are written with writeString and read back with readUtf; these two must stay a
        // matching pair for later fields to line up.
        out.writeString(this.groupId);
        out.writeInt(this.autoUpdateIntervalSeconds);
        out.writeString(this.baseUrl);
    }
}
