package com.a.a.config;

/**
 * Static IP settings plus optional credentials. The credential values live in a StoreMetadata
 * object that the first credential setter creates.
 */
public final class ProfileRecord extends StoreConfig {

    protected ProfileRecord() {
    }

    public ProfileRecord(int i) {
        super(i);
    }

    public final synchronized String getStaticIpAddress() {
        return this.staticIpAddress;
    }

    public final synchronized String getStaticIpSubnet() {
        return this.staticIpSubnet;
    }

    public final synchronized String getStaticIpGateway() {
        return this.staticIpGateway;
    }

    public final synchronized String getStaticIpDns() {
        return this.staticIpDns;
    }

    /**
     * The credential getters map username, password, domain, certificate blob, certificate principal
     * name and smart card PIN to alias, label, caption, tag, comment and extra. Each returns null
     * while metadata is null, and reading never creates it.
     */
    public final synchronized String getCredentialUsername() {
        String string = null;
        if (this.metadata != null) {
            string = this.metadata.alias;
        }
        return string;
    }

    public final synchronized String getCredentialPassword() {
        String string = null;
        if (this.metadata != null) {
            string = this.metadata.label;
        }
        return string;
    }

    public final synchronized String getCredentialDomain() {
        String string = null;
        if (this.metadata != null) {
            string = this.metadata.caption;
        }
        return string;
    }

    public final synchronized String getCertificateBlob() {
        String string = null;
        if (this.metadata != null) {
            string = this.metadata.tag;
        }
        return string;
    }

    public final synchronized String getCertificatePrincipalName() {
        String string = null;
        if (this.metadata != null) {
            string = this.metadata.comment;
        }
        return string;
    }

    public final synchronized String getSmartCardPin() {
        String string = null;
        if (this.metadata != null) {
            string = this.metadata.extra;
        }
        return string;
    }

    public final synchronized void setStaticIpAddress(String s) {
        this.staticIpAddress = s;
    }

    public final synchronized void setStaticIpSubnet(String s) {
        this.staticIpSubnet = s;
    }

    public final synchronized void setStaticIpGateway(String s) {
        this.staticIpGateway = s;
    }

    public final synchronized void setStaticIpDns(String s) {
        this.staticIpDns = s;
    }

    /**
     * Any credential setter, even one given null, creates the metadata. So a profile loaded with the
     * credentials flag set keeps metadata even if every credential field was empty.
     */
    public final synchronized void setCredentialUsername(String s) {
        if (this.metadata == null) {
            this.metadata = new StoreMetadata(this);
        }
        this.metadata.alias = s;
    }

    public final synchronized void setCredentialPassword(String s) {
        if (this.metadata == null) {
            this.metadata = new StoreMetadata(this);
        }
        this.metadata.label = s;
    }

    public final synchronized void setCredentialDomain(String s) {
        if (this.metadata == null) {
            this.metadata = new StoreMetadata(this);
        }
        this.metadata.caption = s;
    }

    public final synchronized void setCertificateBlob(String s) {
        if (this.metadata == null) {
            this.metadata = new StoreMetadata(this);
        }
        this.metadata.tag = s;
    }

    public final synchronized void setCertificatePrincipalName(String s) {
        if (this.metadata == null) {
            this.metadata = new StoreMetadata(this);
        }
        this.metadata.comment = s;
    }

    public final synchronized void setSmartCardPin(String s) {
        if (this.metadata == null) {
            this.metadata = new StoreMetadata(this);
        }
        this.metadata.extra = s;
    }
}
