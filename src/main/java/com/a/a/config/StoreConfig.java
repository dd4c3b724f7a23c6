/*
 * Abstract, mutable settings record for one store in which every public accessor is synchronized
 * on the instance, so a single read or write is atomic but a sequence of calls is not. The setters
 * that take an int code turn it into a fixed constant by comparing it with each constant's code
 * (or index, for IpMode) in turn, and they fall back to a default for anything unmatched. Two
 * string setters cut their input to 32 characters. The int constructor gives every field a
 * default, while the no-argument constructor leaves all fields at Java defaults.
 */
package com.a.a.config;

import com.a.a.error.IpMode;
import com.a.a.error.SecurityType;
import com.a.a.error.SortOrder;

public abstract class StoreConfig {
    /**
     * Neither constructor sets these four, so they stay null until setAuthType, setSharingMode,
     * setOpenMode or setAuthor is called.
     */
    protected AuthType authType;
    protected SharingKind sharingMode;
    protected ScopeKind openMode;
    protected String author;

    /**
     * Leaves every field null, zero or false, so getters return those values until setters run;
     * the defaults assigned below apply only through the int constructor.
     */
    protected StoreConfig() {
    }

    /**
     * Stores the argument in storeId, which getVersion reads back, and sets the other fields;
     * maxSize starts at 7 and quota at 1, and the remaining numbers start at 0.
     */
    public StoreConfig(int version) {
        this.storeId = version;
        this.position = 0;
        this.limit = 0;
        this.title = null;
        this.enabled = false;
        this.locked = false;
        // Each constant default here is the same one its setter picks for an unrecognized code,
        // for example ValueParser.SECOND for setCompression and IpMode.DHCP for setEncoding.
        this.compression = ValueParser.SECOND;
        this.offset = 0;
        this.priority = Priority.SECOND;
        this.readOnly = false;
        this.maxSize = 7;
        this.usedSize = 0;
        this.encoding = IpMode.DHCP;
        this.staticIpAddress = null;
        this.staticIpSubnet = null;
        this.staticIpGateway = null;
        this.ssid = null;
        this.staticIpDns = null;
        this.subtitle = null;
        this.charset = SecurityType.OPEN;
        this.sortOrder = SortOrder.NONE;
        this.cachePolicy = CachePolicy.SECOND;
        this.quota = 1;
        this.filterMode = FilterMode.FIRST;
        this.autoSave = false;
        this.hidden = false;
        this.revision = 0;
        this.sortField = SortField.FIRST;
        this.retention = RetentionPolicy.NONE;
        this.compressionLevel = CompressionLevel.NONE;
        this.syncMode = ValueKind.NONE;
        this.verified = false;
        this.storageType = StorageType.NONE;
        this.indexType = IndexType.NONE;
        this.archived = false;
        this.notes = null;
        this.shared = false;
        this.serverUrl = null;
        this.remoteId = null;
        // No StoreMetadata is created here, so getMetadata returns null unless a subclass assigns
        // this field.
        this.metadata = null;
    }

    /**
     * Set only by the int constructor; no method in this class changes it.
     */
    protected int storeId;
    protected int position;
    protected int limit;
    protected String title;
    protected boolean enabled;
    protected boolean locked;
    protected ValueParser compression;
    protected int offset;
    protected Priority priority;
    protected boolean readOnly;
    protected int maxSize;
    protected int usedSize;
    /**
     * Holds an IpMode, chosen by setEncoding.
     */
    protected IpMode encoding;
    /**
     * These static IP strings are stored as given, with no format check.
     */
    protected String staticIpAddress;
    protected String staticIpSubnet;
    protected String staticIpGateway;
    protected String ssid;
    protected String staticIpDns;
    protected String subtitle;
    protected SecurityType charset;
    protected SortOrder sortOrder;
    protected CachePolicy cachePolicy;
    protected int quota;
    protected FilterMode filterMode;
    protected boolean autoSave;
    protected boolean hidden;
    protected int revision;
    protected SortField sortField;
    /**
     * Written only by setCacheStrategy.
     */
    protected RetentionPolicy retention;
    protected CompressionLevel compressionLevel;
    protected boolean verified;
    protected StorageType storageType;
    protected IndexType indexType;
    protected boolean archived;
    protected String notes;
    protected boolean shared;
    protected String serverUrl;
    protected String remoteId;
    protected StoreMetadata metadata;
    protected ValueKind syncMode;

    /**
     * Returns the value as setSubtitle cut it, so it is at most 32 characters long.
     */
    public final synchronized String getSubtitle() {
        return this.subtitle;
    }

    public final synchronized SortField getSortField() {
        return this.sortField;
    }

    public final synchronized RetentionPolicy getRetention() {
        return this.retention;
    }

    public final synchronized CompressionLevel getCompressionLevel() {
        return this.compressionLevel;
    }

    public final synchronized ValueKind getSyncMode() {
        return this.syncMode;
    }

    public final synchronized boolean isArchived() {
        return this.archived;
    }

    public final synchronized String getNotes() {
        return this.notes;
    }

    public final synchronized boolean isShared() {
        return this.shared;
    }

    public final synchronized String getServerUrl() {
        return this.serverUrl;
    }

    public final synchronized String getRemoteId() {
        return this.remoteId;
    }

    public final synchronized StoreMetadata getMetadata() {
        return this.metadata;
    }

    /**
     * Returns storeId, which is the value given to the int constructor, or 0 after the no-argument
     * constructor.
     */
    public final synchronized int getVersion() {
        return this.storeId;
    }

    /**
     * Setters for plain ints and booleans store the value with no range check, so negative numbers
     * are accepted.
     */
    public final synchronized void setPosition(int position) {
        this.position = position;
    }

    public final synchronized void setTitle(String title) {
        this.title = title;
    }

    public final synchronized void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public final synchronized String getTitle() {
        return this.title;
    }

    public final synchronized void setLimit(int limit) {
        this.limit = limit;
    }

    public final synchronized void setAuthor(String author) {
        this.author = author;
    }

    public final synchronized void setLocked(boolean locked) {
        this.locked = locked;
    }

    /**
     * Tests the code against FIFTH, FIRST, NONE, THIRD and FOURTH in that order and keeps the
     * first match; SECOND has no test of its own and is reached through the else branch, like any
     * unmatched code.
     */
    public final synchronized void setPriority(int priority) {
        if (priority == Priority.FIFTH.code) {
            this.priority = Priority.FIFTH;
        } else if (priority == Priority.FIRST.code) {
            this.priority = Priority.FIRST;
        } else if (priority == Priority.NONE.code) {
            this.priority = Priority.NONE;
        } else if (priority == Priority.THIRD.code) {
            this.priority = Priority.THIRD;
        } else if (priority == Priority.FOURTH.code) {
            this.priority = Priority.FOURTH;
        } else {
            this.priority = Priority.SECOND;
        }
    }

    public final synchronized void setSsid(String ssid) {
        // A 40-character SSID is stored as its first 32 characters; null and strings of 32
        // characters or fewer are stored unchanged.
        if (ssid != null && ssid.length() > 32) {
            this.ssid = ssid.substring(0, 32);
        } else {
            this.ssid = ssid;
        }
    }

    public final synchronized void setReadOnly(boolean readOnly) {
        this.readOnly = readOnly;
    }

    /**
     * Derived from readOnly with no field of its own: after setReadOnly(true), this returns false.
     */
    public final synchronized boolean isWritable() {
        return !this.readOnly;
    }

    public final synchronized boolean isEnabled() {
        return this.enabled;
    }

    public final synchronized String getAuthor() {
        return this.author;
    }

    /**
     * SECOND has no branch of its own, so its code and any unmatched value both end in the else
     * branch.
     */
    public final synchronized void setCompression(int compression) {
        if (compression == ValueParser.NONE.code) {
            this.compression = ValueParser.NONE;
        } else if (compression == ValueParser.FIRST.code) {
            this.compression = ValueParser.FIRST;
        } else if (compression == ValueParser.THIRD.code) {
            this.compression = ValueParser.THIRD;
        } else if (compression == ValueParser.FOURTH.code) {
            this.compression = ValueParser.FOURTH;
        } else if (compression == ValueParser.FIFTH.code) {
            this.compression = ValueParser.FIFTH;
        } else {
            this.compression = ValueParser.SECOND;
        }
    }

    public final synchronized void setSubtitle(String subtitle) {
        // Same 32-char cap as setSsid; null passes through unchanged.
        if (subtitle != null && subtitle.length() > 32) {
            this.subtitle = subtitle.substring(0, 32);
        } else {
            this.subtitle = subtitle;
        }
    }

    public final synchronized void setVerified(boolean verified) {
        this.verified = verified;
    }

    /**
     * Only FIRST, FOURTH, THIRD and SECOND are tested; any other value gives NONE.
     */
    public final synchronized void setIndexType(int indexType) {
        if (indexType == IndexType.FIRST.code) {
            this.indexType = IndexType.FIRST;
        } else if (indexType == IndexType.FOURTH.code) {
            this.indexType = IndexType.FOURTH;
        } else if (indexType == IndexType.THIRD.code) {
            this.indexType = IndexType.THIRD;
        } else if (indexType == IndexType.SECOND.code) {
            this.indexType = IndexType.SECOND;
        } else {
            this.indexType = IndexType.NONE;
        }
    }

    public final synchronized void setNotes(String notes) {
        this.notes = notes;
    }

    public final synchronized void setAutoSave(boolean autoSave) {
        this.autoSave = autoSave;
    }

    public final synchronized boolean isLocked() {
        return this.locked;
    }

    public final synchronized int getPosition() {
        return this.position;
    }

    /**
     * Matches against IpMode.index rather than a code field; only ADHOC and STATIC are tested, so
     * every other index gives DHCP.
     */
    public final synchronized void setEncoding(int encoding) {
        if (encoding == IpMode.ADHOC.index) {
            this.encoding = IpMode.ADHOC;
        } else if (encoding == IpMode.STATIC.index) {
            this.encoding = IpMode.STATIC;
        } else {
            this.encoding = IpMode.DHCP;
        }
    }

    public final synchronized void setServerUrl(String serverUrl) {
        this.serverUrl = serverUrl;
    }

    public final synchronized void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

    public final synchronized int getLimit() {
        return this.limit;
    }

    /**
     * Only FIRST and NONE are tested; the SECOND code and any unknown value fall through to
     * SECOND.
     */
    public final synchronized void setCachePolicy(int cachePolicy) {
        if (cachePolicy == CachePolicy.FIRST.code) {
            this.cachePolicy = CachePolicy.FIRST;
        } else if (cachePolicy == CachePolicy.NONE.code) {
            this.cachePolicy = CachePolicy.NONE;
        } else {
            this.cachePolicy = CachePolicy.SECOND;
        }
    }

    public final synchronized void setRemoteId(String remoteId) {
        this.remoteId = remoteId;
    }

    public final synchronized void setArchived(boolean archived) {
        this.archived = archived;
    }

    /**
     * Returns SECOND until setPriority is called after the int constructor, and null after the
     * no-argument constructor.
     */
    public final synchronized Priority getPriority() {
        return this.priority;
    }

    public final synchronized void setOffset(int offset) {
        this.offset = offset;
    }

    public final synchronized void setShared(boolean shared) {
        this.shared = shared;
    }

    public final synchronized ValueParser getCompression() {
        return this.compression;
    }

    public final synchronized void setMaxSize(int maxSize) {
        this.maxSize = maxSize;
    }

    public final synchronized IndexType getIndexType() {
        return this.indexType;
    }

    /**
     * Checks FIRST, SECOND and THIRD; anything else becomes NONE, which matches the constructor
     * default.
     */
    public final synchronized void setStorageType(int type) {
        if (type == StorageType.FIRST.code) {
            this.storageType = StorageType.FIRST;
        } else if (type == StorageType.SECOND.code) {
            this.storageType = StorageType.SECOND;
        } else if (type == StorageType.THIRD.code) {
            this.storageType = StorageType.THIRD;
        } else {
            this.storageType = StorageType.NONE;
        }
    }

    public final synchronized IpMode getEncoding() {
        return this.encoding;
    }

    public final synchronized void setUsedSize(int usedSize) {
        this.usedSize = usedSize;
    }

    public final synchronized CachePolicy getCachePolicy() {
        return this.cachePolicy;
    }

    /**
     * Tests seven SecurityType constants, starting with OPEN; a code that matches none of them
     * also gives OPEN, the constructor default.
     */
    public final synchronized void setCharset(int charset) {
        if (charset == SecurityType.OPEN.code) {
            this.charset = SecurityType.OPEN;
        } else if (charset == SecurityType.NONE.code) {
            this.charset = SecurityType.NONE;
        } else if (charset == SecurityType.WEP.code) {
            this.charset = SecurityType.WEP;
        } else if (charset == SecurityType.WPA.code) {
            this.charset = SecurityType.WPA;
        } else if (charset == SecurityType.WPA2.code) {
            this.charset = SecurityType.WPA2;
        } else if (charset == SecurityType.WPAPSK.code) {
            this.charset = SecurityType.WPAPSK;
        } else if (charset == SecurityType.WPA2PSK.code) {
            this.charset = SecurityType.WPA2PSK;
        } else {
            this.charset = SecurityType.OPEN;
        }
    }

    public final synchronized int getOffset() {
        return this.offset;
    }

    /**
     * NONE is both the first test and the fallback, so a value outside the four constants' codes
     * ends as NONE.
     */
    public final synchronized void setSortOrder(int sortOrder) {
        if (sortOrder == SortOrder.NONE.code) {
            this.sortOrder = SortOrder.NONE;
        } else if (sortOrder == SortOrder.THIRD.code) {
            this.sortOrder = SortOrder.THIRD;
        } else if (sortOrder == SortOrder.SECOND.code) {
            this.sortOrder = SortOrder.SECOND;
        } else if (sortOrder == SortOrder.FIRST.code) {
            this.sortOrder = SortOrder.FIRST;
        } else {
            this.sortOrder = SortOrder.NONE;
        }
    }

    public final synchronized void setQuota(int quota) {
        this.quota = quota;
    }

    public final synchronized int getMaxSize() {
        return this.maxSize;
    }

    /**
     * FIRST has no test, so its own code and every code other than NONE's or SECOND's give FIRST.
     */
    public final synchronized void setFilterMode(int filterMode) {
        if (filterMode == FilterMode.NONE.code) {
            this.filterMode = FilterMode.NONE;
        } else if (filterMode == FilterMode.SECOND.code) {
            this.filterMode = FilterMode.SECOND;
        } else {
            this.filterMode = FilterMode.FIRST;
        }
    }

    public final synchronized void setRevision(int revision) {
        this.revision = revision;
    }

    public final synchronized boolean isVerified() {
        return this.verified;
    }

    public final synchronized StorageType getStorageType() {
        return this.storageType;
    }

    /**
     * Checks FOURTH, THIRD, SECOND and NONE in that order; FIRST, the default, is reached through
     * the else branch.
     */
    public final synchronized void setSortField(int sortField) {
        if (sortField == SortField.FOURTH.code) {
            this.sortField = SortField.FOURTH;
        } else if (sortField == SortField.THIRD.code) {
            this.sortField = SortField.THIRD;
        } else if (sortField == SortField.SECOND.code) {
            this.sortField = SortField.SECOND;
        } else if (sortField == SortField.NONE.code) {
            this.sortField = SortField.NONE;
        } else {
            this.sortField = SortField.FIRST;
        }
    }

    public final synchronized int getUsedSize() {
        return this.usedSize;
    }

    /**
     * Sets retention, which getRetention reads: the matching RetentionPolicy SECOND, THIRD or
     * FIRST by code, and NONE otherwise.
     */
    public final synchronized void setCacheStrategy(int cacheStrategy) {
        if (cacheStrategy == RetentionPolicy.SECOND.code) {
            this.retention = RetentionPolicy.SECOND;
        } else if (cacheStrategy == RetentionPolicy.THIRD.code) {
            this.retention = RetentionPolicy.THIRD;
        } else if (cacheStrategy == RetentionPolicy.FIRST.code) {
            this.retention = RetentionPolicy.FIRST;
        } else {
            this.retention = RetentionPolicy.NONE;
        }
    }

    public final synchronized boolean getAutoSave() {
        return this.autoSave;
    }

    /**
     * Only SECOND and FIRST are tested; anything else yields NONE.
     */
    public final synchronized void setCompressionLevel(int compressionLevel) {
        if (compressionLevel == CompressionLevel.SECOND.code) {
            this.compressionLevel = CompressionLevel.SECOND;
        } else if (compressionLevel == CompressionLevel.FIRST.code) {
            this.compressionLevel = CompressionLevel.FIRST;
        } else {
            this.compressionLevel = CompressionLevel.NONE;
        }
    }

    public final synchronized boolean isHidden() {
        return this.hidden;
    }

    /**
     * Codes 0, 4, 13, 17, 21 and 25 select NONE, FIRST, SECOND, THIRD, FOURTH and FIFTH. SIXTH's
     * code, 26, has no branch, so 26 and any other value give NONE.
     */
    public final synchronized void setSyncMode(int syncMode) {
        if (syncMode == ValueKind.NONE.code) {
            this.syncMode = ValueKind.NONE;
        } else if (syncMode == ValueKind.FIRST.code) {
            this.syncMode = ValueKind.FIRST;
        } else if (syncMode == ValueKind.THIRD.code) {
            this.syncMode = ValueKind.THIRD;
        } else if (syncMode == ValueKind.FIFTH.code) {
            this.syncMode = ValueKind.FIFTH;
        } else if (syncMode == ValueKind.SECOND.code) {
            this.syncMode = ValueKind.SECOND;
        } else if (syncMode == ValueKind.FOURTH.code) {
            this.syncMode = ValueKind.FOURTH;
        } else {
            this.syncMode = ValueKind.NONE;
        }
    }

    public final synchronized String getSsid() {
        return this.ssid;
    }

    /**
     * SECOND, THIRD and FIRST are matched by code; anything else gives NONE.
     */
    public final synchronized void setAuthType(int authType) {
        if (authType == AuthType.SECOND.code) {
            this.authType = AuthType.SECOND;
        } else if (authType == AuthType.THIRD.code) {
            this.authType = AuthType.THIRD;
        } else if (authType == AuthType.FIRST.code) {
            this.authType = AuthType.FIRST;
        } else {
            this.authType = AuthType.NONE;
        }
    }

    public final synchronized SecurityType getCharset() {
        return this.charset;
    }

    /**
     * With SharingKind's codes taken from ValueKind, 4 gives READ_ONLY, 26 gives EXCLUSIVE, and
     * every other value, 0 included, gives DEFAULT.
     */
    public final synchronized void setSharingMode(int sharingMode) {
        if (sharingMode == SharingKind.READ_ONLY.code) {
            this.sharingMode = SharingKind.READ_ONLY;
        } else if (sharingMode == SharingKind.EXCLUSIVE.code) {
            this.sharingMode = SharingKind.EXCLUSIVE;
        } else {
            this.sharingMode = SharingKind.DEFAULT;
        }
    }

    public final synchronized SortOrder getSortOrder() {
        return this.sortOrder;
    }

    /**
     * With ScopeKind's codes, 26 gives PUBLIC, 13 gives SHARED, and every other value gives
     * PRIVATE, whose code is 0.
     */
    public final synchronized void setOpenMode(int openMode) {
        if (openMode == ScopeKind.PUBLIC.code) {
            this.openMode = ScopeKind.PUBLIC;
        } else if (openMode == ScopeKind.SHARED.code) {
            this.openMode = ScopeKind.SHARED;
        } else {
            this.openMode = ScopeKind.PRIVATE;
        }
    }

    public final synchronized int getQuota() {
        return this.quota;
    }

    public final synchronized FilterMode getFilterMode() {
        return this.filterMode;
    }

    public final synchronized int getRevision() {
        return this.revision;
    }
}
