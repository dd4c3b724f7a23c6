package com.a.a.http;

/**
 * Server Http Request.
 * 
 */
public final class HttpRequest {
    /**
     * URL.
     */
    public String url = null;
    /**
     * Advanced Authentication Indicator.
     */
    public boolean authRequired = false;
    /**
     * Username.
     */
    public String username = null;
    /**
     * Password.
     */
    public String password = null;
    /**
     * User Agent.
     */
    public String userAgent = null;
    /**
     * Referrer.
     */
    public String referer = null;
    /**
     * timeout.
     */
    public long timeout = 0;
    /**
     * Redirect Indicator.
     */
    public boolean obey302 = false;
    /**
     * Certificate Indicator.
     */
    public boolean checkCert = false;
    /**
     * Proxy Indicator.
     */
    public boolean useProxy = false;
    /**
     * Post Data.
     */
    public String postVars = null;
    /**
     * Request Type Get\Post.
     */
    public int requestType;
    /**
     * Content Type.
     */
    public String contentType = "application/x-www-form-urlencoded";
    /**
     * Content Length.
     */
    public long contentLength = -1;
    /**
     * Cellular downloads allowed.
     */
    public boolean allowCellular = false;
    /**
     * Whether or not URLEncoded.
     */
    public boolean urlEncoded = false;
    /**
     * Copied into HttpOperation; HttpManager never sets it, so it stays false unless the caller
     * does.
     */
    public boolean secure = false;
    /**
     * On by default; HttpManager leaves it unchanged.
     */
    public boolean keepAlive = true;
}
