/*
 * Writes the owning ProfileRecordStore's profiles table as one version-2 record and rebuilds it on
 * load. writeTo emits a count and then, for each profile, a fixed run of ints, booleans and
 * strings; readFrom consumes the same run in the same order and stores each new ProfileRecord
 * under the id it read. Null strings are written as empty strings, and empty strings are read back
 * as null. setVersion must run before readFrom, because it decides whether the trailing author
 * string is read.
 */
package com.a.a.config;

import com.a.a.datastore.DataReader;
import com.a.a.datastore.DataWriter;
import com.a.a.datastore.Persistable;
import java.io.IOException;
import java.util.Enumeration;

final class ProfileSerializer implements Persistable {
    /**
     * The profiles Hashtable is used directly: readFrom clears and refills it, and writeTo
     * enumerates it.
     */
    final ProfileRecordStore owner;
    private long version;
    /**
     * True when the version passed to setVersion differs from 2; readFrom then stops before the
     * author string.
     */
    private boolean dirty;

    public ProfileSerializer(ProfileRecordStore g) {
        this.owner = g;
        // 2 is both the version reported to the data store and the value setVersion compares
        // against.
        this.version = 2;
        this.dirty = false;
    }

    @Override
    public final long getVersion() {
        return this.version;
    }

    @Override
    public final void setVersion(long v) {
        // Any version other than 2 sets dirty, so the read that follows skips the trailing author
        // field; a version-2 entry clears it again.
        this.dirty = this.version != v;
    }

    @Override
    public final void readFrom(DataReader dr) throws IOException {
        // Clearing first makes a load replace the table; if reading fails part way, the profiles
        // read so far remain.
        this.owner.profiles.clear();
        // Counts down from the stored count: 3 builds three profiles, while 0 or a negative count
        // builds none.
        int n = dr.readInt();
        while (true) {
            int i = n;
            n = i - 1;
            if (i > 0) {
                int id = dr.readInt();
                // The profile is created from the id alone; every other field comes from setters
                // in stream order.
                ProfileRecord profile = new ProfileRecord(id);
                profile.setPosition(dr.readInt());
                profile.setLimit(dr.readInt());
                String title = dr.readUtf();
                // compareTo returns 0 here only for an empty string, so an empty title is stored
                // as null.
                profile.setTitle("".compareTo(title) == 0 ? null : title);
                // These reads must keep the order of the matching writes in writeTo; reading one
                // field out of place shifts every later field.
                profile.setEnabled(dr.readBoolean());
                profile.setLocked(dr.readBoolean());
                // Fields written as a .code or .index int are read back through int setters.
                profile.setCompression(dr.readInt());
                profile.setOffset(dr.readInt());
                profile.setPriority(dr.readInt());
                profile.setReadOnly(dr.readBoolean());
                profile.setMaxSize(dr.readInt());
                profile.setUsedSize(dr.readInt());
                profile.setEncoding(dr.readInt());
                // Each string field follows the same rule as the title: empty on disk means null
                // on the profile.
                String strData = dr.readUtf();
                if ("".compareTo(strData) == 0) {
                    strData = null;
                }
                profile.setStaticIpAddress(strData);
                strData = dr.readUtf();
                if ("".compareTo(strData) == 0) {
                    strData = null;
                }
                profile.setStaticIpSubnet(strData);
                strData = dr.readUtf();
                if ("".compareTo(strData) == 0) {
                    strData = null;
                }
                profile.setStaticIpGateway(strData);
                strData = dr.readUtf();
                if ("".compareTo(strData) == 0) {
                    strData = null;
                }
                profile.setStaticIpDns(strData);
                strData = dr.readUtf();
                if ("".compareTo(strData) == 0) {
                    strData = null;
                }
                profile.setSsid(strData);
                profile.setCharset(dr.readInt());
                profile.setSortOrder(dr.readInt());
                profile.setCachePolicy(dr.readInt());
                profile.setQuota(dr.readInt());
                profile.setFilterMode(dr.readInt());
                profile.setAutoSave(dr.readBoolean());
                profile.setHidden(dr.readBoolean());
                profile.setRevision(dr.readInt());
                strData = dr.readUtf();
                if ("".compareTo(strData) == 0) {
                    strData = null;
                }
                profile.setSubtitle(strData);
                profile.setSortField(dr.readInt());
                profile.setCacheStrategy(dr.readInt());
                profile.setCompressionLevel(dr.readInt());
                profile.setSyncMode(dr.readInt());
                profile.setVerified(dr.readBoolean());
                profile.setStorageType(dr.readInt());
                profile.setIndexType(dr.readInt());
                profile.setArchived(dr.readBoolean());
                strData = dr.readUtf();
                if ("".compareTo(strData) == 0) {
                    strData = null;
                }
                profile.setNotes(strData);
                profile.setShared(dr.readBoolean());
                strData = dr.readUtf();
                if ("".compareTo(strData) == 0) {
                    strData = null;
                }
                profile.setServerUrl(strData);
                strData = dr.readUtf();
                if ("".compareTo(strData) == 0) {
                    strData = null;
                }
                // Remote id is the last fixed string; the optional credential block comes next.
                profile.setRemoteId(strData);
                // Present only when the writer found metadata. When the flag is false, metadata is
                // not created and the credential getters return null.
                boolean storeMetaData = dr.readBoolean();
                // When true, exactly six strings follow in the order username, password, domain,
                // certificate blob, certificate principal name and smart card PIN, matching
                // writeTo.
                if (storeMetaData) {
                    strData = dr.readUtf();
                    if ("".compareTo(strData) == 0) {
                        strData = null;
                    }
                    profile.setCredentialUsername(strData);
                    strData = dr.readUtf();
                    if ("".compareTo(strData) == 0) {
                        strData = null;
                    }
                    profile.setCredentialPassword(strData);
                    strData = dr.readUtf();
                    if ("".compareTo(strData) == 0) {
                        strData = null;
                    }
                    profile.setCredentialDomain(strData);
                    strData = dr.readUtf();
                    if ("".compareTo(strData) == 0) {
                        strData = null;
                    }
                    profile.setCertificateBlob(strData);
                    strData = dr.readUtf();
                    if ("".compareTo(strData) == 0) {
                        strData = null;
                    }
                    profile.setCertificatePrincipalName(strData);
                    strData = dr.readUtf();
                    if ("".compareTo(strData) == 0) {
                        strData = null;
                    }
                    profile.setSmartCardPin(strData);
                }
                // The trailing author field is only present when the stored version matches.
                String s = "";
                if (!this.dirty) {
                    s = dr.readUtf();
                }
                if ("".compareTo(s) == 0) {
                    s = null;
                }
                profile.setAuthor(s);
                // Hashtable.put replaces any earlier profile with the same id, so the table can
                // end up smaller than the stored count.
                this.owner.profiles.put(id, profile);
            } else {
                return;
            }
        }
    }

    @Override
    public final void writeTo(DataWriter dw) throws IOException {
        // Profiles are written in Hashtable key order, not the order they were added; readFrom
        // does not rely on order because it keys each profile by id.
        dw.writeInt(this.owner.profiles.size());
        Enumeration e = this.owner.profiles.keys();
        while (e.hasMoreElements()) {
            ProfileRecord p = (ProfileRecord) this.owner.profiles.get(e.nextElement());
            dw.writeInt(p.getVersion());
            dw.writeInt(p.getPosition());
            dw.writeInt(p.getLimit());
            // Every string is written, with null turned into an empty string, so the reader can
            // always expect a string at this position.
            String strData = p.getTitle();
            if (strData == null) {
                strData = "";
            }
            dw.writeString(strData);
            dw.writeBoolean(p.isEnabled());
            dw.writeBoolean(p.isLocked());
            // Coded settings are written as their int code, and the encoding as its index.
            dw.writeInt(p.getCompression().code);
            dw.writeInt(p.getOffset());
            dw.writeInt(p.getPriority().code);
            // Stored inverted as a read-only flag: true means the profile is not writable, and
            // readFrom passes it to setReadOnly.
            dw.writeBoolean(!p.isWritable());
            dw.writeInt(p.getMaxSize());
            dw.writeInt(p.getUsedSize());
            dw.writeInt(p.getEncoding().index);
            // The static IP and SSID strings follow, in the same order readFrom expects.
            strData = p.getStaticIpAddress();
            if (strData == null) {
                strData = "";
            }
            dw.writeString(strData);
            strData = p.getStaticIpSubnet();
            if (strData == null) {
                strData = "";
            }
            dw.writeString(strData);
            strData = p.getStaticIpGateway();
            if (strData == null) {
                strData = "";
            }
            dw.writeString(strData);
            strData = p.getStaticIpDns();
            if (strData == null) {
                strData = "";
            }
            dw.writeString(strData);
            strData = p.getSsid();
            if (strData == null) {
                strData = "";
            }
            dw.writeString(strData);
            // More codes, the quota, two flags and the revision, in the exact order readFrom reads
            // them.
            dw.writeInt(p.getCharset().code);
            dw.writeInt(p.getSortOrder().code);
            dw.writeInt(p.getCachePolicy().code);
            dw.writeInt(p.getQuota());
            dw.writeInt(p.getFilterMode().code);
            dw.writeBoolean(p.getAutoSave());
            dw.writeBoolean(p.isHidden());
            dw.writeInt(p.getRevision());
            strData = p.getSubtitle();
            if (strData == null) {
                strData = "";
            }
            dw.writeString(strData);
            dw.writeInt(p.getSortField().code);
            dw.writeInt(p.getRetention().code);
            dw.writeInt(p.getCompressionLevel().code);
            dw.writeInt(p.getSyncMode().code);
            dw.writeBoolean(p.isVerified());
            dw.writeInt(p.getStorageType().code);
            dw.writeInt(p.getIndexType().code);
            dw.writeBoolean(p.isArchived());
            strData = p.getNotes();
            if (strData == null) {
                strData = "";
            }
            dw.writeString(strData);
            dw.writeBoolean(p.isShared());
            strData = p.getServerUrl();
            if (strData == null) {
                strData = "";
            }
            dw.writeString(strData);
            strData = p.getRemoteId();
            if (strData == null) {
                strData = "";
            }
            dw.writeString(strData);
            // This flag tells readFrom whether the six credential strings follow. It must match
            // exactly, or every later field shifts.
            boolean storeMetaData = false;
            // Metadata that is present with every credential null still sets the flag, so six
            // empty strings are written and are read back as null values.
            if (p.getMetadata() != null) {
                storeMetaData = true;
            }
            dw.writeBoolean(storeMetaData);
            if (storeMetaData) {
                // Same six-string order as readFrom; each null credential is written empty.
                strData = p.getCredentialUsername();
                if (strData == null) {
                    strData = "";
                }
                dw.writeString(strData);
                strData = p.getCredentialPassword();
                if (strData == null) {
                    strData = "";
                }
                dw.writeString(strData);
                strData = p.getCredentialDomain();
                if (strData == null) {
                    strData = "";
                }
                dw.writeString(strData);
                strData = p.getCertificateBlob();
                if (strData == null) {
                    strData = "";
                }
                dw.writeString(strData);
                strData = p.getCertificatePrincipalName();
                if (strData == null) {
                    strData = "";
                }
                dw.writeString(strData);
                strData = p.getSmartCardPin();
                if (strData == null) {
                    strData = "";
                }
                dw.writeString(strData);
            }
            // The author is always written, empty when null; readFrom reads it only when the
            // version given to setVersion was 2, and otherwise the profile's author is null.
            strData = p.getAuthor();
            if (strData == null) {
                strData = "";
            }
            dw.writeString(strData);
        }
    }
}
