package com.a.a.config;

/**
 * Server settings plus optional proxy settings. The proxy values live in a StoreMetadata object
 * that the first proxy setter creates.
 */
public final class ProfileRecord extends StoreConfig {

    protected ProfileRecord() {
    }

    public ProfileRecord(int i) {
        super(i);
    }

    public final synchronized String getServer() {
        return this.server;
    }

    public final synchronized String getUsername() {
        return this.username;
    }

    public final synchronized String getPassphrase() {
        return this.passphrase;
    }

    public final synchronized String getServerPath() {
        return this.serverPath;
    }

    /**
     * The proxy getters map host, user, password, port, scheme and realm to alias, label, caption,
     * tag, comment and extra. Each returns null while metadata is null, and reading never creates
     * it.
     */
    public final synchronized String getProxyHost() {
        String string = null;
        if (this.metadata != null) {
            string = this.metadata.alias;
        }
        return string;
    }

    public final synchronized String getProxyUser() {
        String string = null;
        if (this.metadata != null) {
            string = this.metadata.label;
        }
        return string;
    }

    public final synchronized String getProxyPassword() {
        String string = null;
        if (this.metadata != null) {
            string = this.metadata.caption;
        }
        return string;
    }

    /**
     * The port is kept as a string and is never parsed here.
     */
    public final synchronized String getProxyPort() {
        String string = null;
        if (this.metadata != null) {
            string = this.metadata.tag;
        }
        return string;
    }

    public final synchronized String getProxyScheme() {
        String string = null;
        if (this.metadata != null) {
            string = this.metadata.comment;
        }
        return string;
    }

    public final synchronized String getProxyRealm() {
        String string = null;
        if (this.metadata != null) {
            string = this.metadata.extra;
        }
        return string;
    }

    public final synchronized void setServer(String s) {
        this.server = s;
    }

    public final synchronized void setUsername(String s) {
        this.username = s;
    }

    public final synchronized void setPassphrase(String s) {
        this.passphrase = s;
    }

    public final synchronized void setServerPath(String s) {
        this.serverPath = s;
    }

    /**
     * Any proxy setter, even one given null, creates the metadata. So a profile loaded with the
     * proxy flag set keeps metadata even if every proxy field was empty.
     */
    public final synchronized void setProxyHost(String s) {
        if (this.metadata == null) {
            this.metadata = new StoreMetadata(this);
        }
        this.metadata.alias = s;
    }

    public final synchronized void setProxyUser(String s) {
        if (this.metadata == null) {
            this.metadata = new StoreMetadata(this);
        }
        this.metadata.label = s;
    }

    public final synchronized void setProxyPassword(String s) {
        if (this.metadata == null) {
            this.metadata = new StoreMetadata(this);
        }
        this.metadata.caption = s;
    }

    public final synchronized void setProxyPort(String s) {
        if (this.metadata == null) {
            this.metadata = new StoreMetadata(this);
        }
        this.metadata.tag = s;
    }

    public final synchronized void setProxyScheme(String s) {
        if (this.metadata == null) {
            this.metadata = new StoreMetadata(this);
        }
        this.metadata.comment = s;
    }

    public final synchronized void setProxyRealm(String s) {
        if (this.metadata == null) {
            this.metadata = new StoreMetadata(this);
        }
        this.metadata.extra = s;
    }
}
