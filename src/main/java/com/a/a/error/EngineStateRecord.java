/*
 * Reads and writes ClientEngine state as a Persistable of version 12, setting fields directly on
 * the engine it was given. setVersion must run before readFrom, because readFrom branches on the
 * recorded version: the full version-12 tail, the shorter tail of versions 7 to 11, or fixed
 * defaults below 7. Most read failures do not propagate; they set uerReady on the engine and leave
 * later fields as they were. Most optional strings are stored as "" for null and turned back into
 * null on read.
 */
package com.a.a.error;

import com.a.a.datastore.DataReader;
import com.a.a.datastore.DataWriter;
import com.a.a.datastore.IncompatibleVersionException;
import com.a.a.datastore.Persistable;

import java.io.IOException;

/**
 * Persists ClientEngine state as format version 12. writeTo always writes the full version-12
 * layout. readFrom uses the stored version to decide which trailing fields exist.
 */
final class EngineStateRecord implements Persistable {
    /**
     * Version from the last setVersion call; 0 until then, which readFrom treats as an
     * older-than-7 file and answers with defaults.
     */
    private long loadedVersion;
    final ClientEngine store;
    private final long version = 12;

    public EngineStateRecord(ClientEngine store) {
        this.store = store;
    }

    @Override
    public final long getVersion() {
        return this.version;
    }

    /**
     * Records the stored version for readFrom. Anything above 12 is rejected before any field is
     * read.
     */
    @Override
    public final void setVersion(long version) throws IncompatibleVersionException {
        this.loadedVersion = version;
        if (version > this.version) {
            throw new IncompatibleVersionException();
        }
    }

    /**
     * Six strings, three ints and two strings are common to all versions. If any of them fails,
     * uerReady is set and the rest is skipped.
     */
    @Override
    public final void readFrom(DataReader reader) {
        try {
            try {
                String readUtf = reader.readUtf();
                // Each of these strings maps "" back to null, the reverse of the null-to-""
                // mapping in writeTo.
                this.store.brand = "".compareTo(readUtf) == 0 ? null : readUtf;
                readUtf = reader.readUtf();
                this.store.brandFriendly = "".compareTo(readUtf) == 0 ? null : readUtf;
                readUtf = reader.readUtf();
                this.store.sdkVersion = "".compareTo(readUtf) == 0 ? null : readUtf;
                readUtf = reader.readUtf();
                this.store.scc = "".compareTo(readUtf) == 0 ? null : readUtf;
                readUtf = reader.readUtf();
                this.store.currentSsid = "".compareTo(readUtf) == 0 ? null : readUtf;
                readUtf = reader.readUtf();
                this.store.currentBssid = "".compareTo(readUtf) == 0 ? null : readUtf;
                this.store.currentNetworkId = reader.readInt();
                // These two ints were written from currentAuthType.code and currentIpMode.index.
                this.store.setAuthType(reader.readInt());
                this.store.setIpMode(reader.readInt());
                readUtf = reader.readUtf();
                this.store.savedLogoutUrl = "".compareTo(readUtf) == 0 ? null : readUtf;
                readUtf = reader.readUtf();
                this.store.savedLoginUrl = "".compareTo(readUtf) == 0 ? null : readUtf;
            } catch (Exception e6) {
                // Any exception, including runtime ones from the setters, is turned into this one
                // type so the outer catch handles every case the same way.
                throw new DatastoreInternalizeException();
            }
        } catch (DatastoreInternalizeException e7) {
            // Fields after the failure keep their previous values.
            this.store.uerReady = true;
            // Returning here also skips the version-dependent tail and the checkCertMode
            // conversion below.
            return;
        }
        // Files older than 12 lack the fields after radiusLinkage and always end with uerReady
        // set.
        if (this.loadedVersion < 12) {
            // Before version 7 nothing follows the header. Defaults apply, and the prefix,
            // protocol and URL depend on a case-insensitive brand match.
            if (this.loadedVersion < 7) {
                // Fields missing from these files get fixed values; engineTag is cleared rather
                // than kept.
                this.store.usernameHashing = true;
                this.store.engineTag = null;
                this.store.httpWifiOnly = false;
                // equalsIgnoreCase on a literal returns false for a null brand, so an engine
                // without a brand matches neither branch and keeps its previous prefix, protocol
                // and URL.
                if ("boingomobile".equalsIgnoreCase(this.store.brand)) {
                    this.store.defaultPrefix = "boingomobile";
                    this.store.updateProtocol = 2;
                    this.store.updateUrl = "https://config.example/configuration-server/mobile/configurationxml?";
                } else if ("koreatelecommobile".equalsIgnoreCase(this.store.brand)) {
                    this.store.defaultPrefix = "ktwifimobile";
                    this.store.updateProtocol = 1;
                    this.store.updateUrl = "https://config.example/configuration-server/partner/configurationxml?";
                    this.store.httpWifiOnly = true;
                }
                // Applied for every brand in files older than 7.
                this.store.phoneHomeCount = 1;
                this.store.radiusLinkage = true;
            } else {
                // Versions 7 to 11 store the tail up to radiusLinkage plus one string. If a read
                // fails, the remaining fields keep their old values.
                try {
                    // Same order as the first eight tail fields of writeTo, so these files lack
                    // only the five values that follow the app version string.
                    this.store.usernameHashing = reader.readBoolean();
                    String readUtf = reader.readUtf();
                    // The test is written the other way round from the header fields but gives the
                    // same result: non-empty is kept, empty becomes null.
                    this.store.engineTag = "".compareTo(readUtf) != 0 ? readUtf : null;
                    this.store.httpWifiOnly = reader.readBoolean();
                    // defaultPrefix and updateUrl are taken as read, so an empty stored value
                    // stays "" rather than becoming null.
                    this.store.defaultPrefix = reader.readUtf();
                    this.store.updateProtocol = reader.readInt();
                    this.store.updateUrl = reader.readUtf();
                    this.store.phoneHomeCount = reader.readInt();
                    this.store.radiusLinkage = reader.readBoolean();
                    // The stored app version is read only to consume it.
                    reader.readUtf();
                } catch (Exception e) {
                }
            }
            // Before version 8, any nonzero checkCertMode becomes 1 and 0 stays 0; e.g. 3 becomes
            // 1.
            if (this.loadedVersion < 8) {
                // checkCertMode is not read in this branch, so the value converted here is
                // whatever the engine already held.
                if (this.store.checkCertMode == 0) {
                    this.store.checkCertMode = 0;
                } else {
                    this.store.checkCertMode = 1;
                }
            }
            // Set on every pre-12 path, including a version 7 to 11 tail that failed partway.
            this.store.uerReady = true;
        } else {
            try {
                // Version 12 files carry the whole tail in the order writeTo produces.
                this.store.usernameHashing = reader.readBoolean();
                String readUtf = reader.readUtf();
                this.store.engineTag = "".compareTo(readUtf) != 0 ? readUtf : null;
                this.store.httpWifiOnly = reader.readBoolean();
                this.store.defaultPrefix = reader.readUtf();
                this.store.updateProtocol = reader.readInt();
                this.store.updateUrl = reader.readUtf();
                this.store.phoneHomeCount = reader.readInt();
                this.store.radiusLinkage = reader.readBoolean();
                // Case-insensitive string comparison. A stored app version that sorts below
                // appVersion sets uerReady.
                if (reader.readUtf().compareToIgnoreCase(this.store.appVersion) < 0) {
                    this.store.uerReady = true;
                }
                this.store.checkCertMode = reader.readInt();
                this.store.uerCount = reader.readInt();
                this.store.defaultSslFactory = reader.readBoolean();
                this.store.uerUrl = reader.readUtf();
                this.store.radiusLinkageHS20 = reader.readBoolean();
            } catch (Exception e5) {
                // Fields read before the failing read are already updated, and later ones keep
                // their old values.
                this.store.uerReady = true;
            }
        }
    }

    /**
     * The order must match the version-12 branch of readFrom. Optional strings map null to "".
     */
    @Override
    public final void writeTo(DataWriter dataWriter) throws IOException {
        // Six optional strings come first, in the same order readFrom expects them.
        dataWriter.writeString(this.store.brand == null ? "" : this.store.brand);
        dataWriter.writeString(this.store.brandFriendly == null ? "" : this.store.brandFriendly);
        dataWriter.writeString(this.store.sdkVersion == null ? "" : this.store.sdkVersion);
        dataWriter.writeString(this.store.scc == null ? "" : this.store.scc);
        dataWriter.writeString(this.store.currentSsid == null ? "" : this.store.currentSsid);
        dataWriter.writeString(this.store.currentBssid == null ? "" : this.store.currentBssid);
        dataWriter.writeInt(this.store.currentNetworkId);
        // currentAuthType and currentIpMode must be non-null here.
        dataWriter.writeInt(this.store.currentAuthType.code);
        dataWriter.writeInt(this.store.currentIpMode.index);
        dataWriter.writeString(this.store.savedLogoutUrl == null ? "" : this.store.savedLogoutUrl);
        dataWriter.writeString(this.store.savedLoginUrl == null ? "" : this.store.savedLoginUrl);
        dataWriter.writeBoolean(this.store.usernameHashing);
        dataWriter.writeString(this.store.engineTag == null ? "" : this.store.engineTag);
        dataWriter.writeBoolean(this.store.httpWifiOnly);
        // Written unconverted. AttributeWriter stores null as "", which then reads back as ""
        // rather than null.
        dataWriter.writeString(this.store.defaultPrefix);
        dataWriter.writeInt(this.store.updateProtocol);
        // updateUrl, like defaultPrefix, is written without a null check, and readFrom does not
        // map it back to null.
        dataWriter.writeString(this.store.updateUrl);
        dataWriter.writeInt(this.store.phoneHomeCount);
        dataWriter.writeBoolean(this.store.radiusLinkage);
        // Kept so a later load can compare it with the appVersion current at that time.
        dataWriter.writeString(this.store.appVersion);
        // The five values from here on appear only in version 12 files; the older branches of
        // readFrom never read them.
        dataWriter.writeInt(this.store.checkCertMode);
        dataWriter.writeInt(this.store.uerCount);
        dataWriter.writeBoolean(this.store.defaultSslFactory);
        // uerUrl is also written without a null check.
        dataWriter.writeString(this.store.uerUrl);
        dataWriter.writeBoolean(this.store.radiusLinkageHS20);
    }
}
