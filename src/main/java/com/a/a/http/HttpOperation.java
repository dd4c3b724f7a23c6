package com.a.a.http;

/**
 * Base class for HTTP operations.
 * 
 */
public abstract class HttpOperation {
    /**
     * The response data of this operation that has http response details. ie.
     * the response code, headers.
     */
    protected final HttpResponseData responseData;
    /**
     * Progress callback which is called on progress or errors.
     */
    protected final ProgressCallback callback;

    /**
     * type of Http Operation.
     */
    protected final int requestType;
    /**
     * Url to be used in this operation e.g. http://www.google.com:123/search.
     */
    protected String url;
    /**
     * Username provided for this request.
     */
    protected String username;
    /**
     * Password provided for this request.
     */
    protected String password;
    /**
     * String identifying the client to the HTTP server.
     */
    protected String userAgent;
    /**
     * String representing posted content in a post request.
     */
    protected String postVars;
    /**
     * String representing the HTTP referrer.
     */
    protected String referer;
    /**
     * timeout Connection timeout.
     */
    protected long timeout;
    /**
     * Whether authentication is required.
     */
    protected boolean authRequired;
    /**
     * HTTP 302 redirection whether or not to obey a 302 HTTP redirect.
     */
    protected boolean obey302;
    /**
     * Whether the security certificate should be reviewed for authentication.
     */
    protected boolean checkCert;
    /**
     * Indicate if any part of this operation finished or still in progress.
     */
    protected int state;
    /**
     * Whether or not to tunnel through a proxy server.
     */
    protected boolean useProxy;
    /**
     * Content type.
     */
    protected String contentType;
    /**
     * Content length.
     */
    protected long contentLength;
    /**
     * Both copied from HttpRequest, where keepAlive defaults to true.
     */
    protected boolean secure;
    protected boolean keepAlive;

    /**
     * Create a new instance of HTTP Operation.
     * 
     * @param request
     *            HTTP Request.
     * @param response
     *            HTTPResponse.
     * @param listener
     *            Http Callback.
     */
    protected HttpOperation(final HttpRequest request, final HttpResponseData response, final ProgressCallback listener) {
        // Setup the request and response.
        responseData = response;

        // The callback
        callback = listener;

        // Set the variables.
        requestType = request.requestType;
        // Fields are copied once, so later changes to the HttpRequest do not reach this operation.
        // requestType is 2 for GETs and 3 for POSTs from HttpManager.
        url = request.url;
        username = request.username;
        password = request.password;
        userAgent = request.userAgent;
        // null for GETs built by getRequest.
        postVars = request.postVars;
        referer = request.referer;
        // Already in milliseconds when the request passed through HttpManager.
        timeout = request.timeout;
        authRequired = request.authRequired;
        obey302 = request.obey302;
        checkCert = request.checkCert;

        // Default the state to no occurence.
        state = 0;

        // Set the flag for using a proxy server.
        useProxy = request.useProxy;

        // Set the other members.
        this.contentType = request.contentType;
        // -1 unless the caller sets a length; HttpManager never sets it.
        this.contentLength = request.contentLength;
        this.secure = request.secure;
        this.keepAlive = request.keepAlive;
    }
}
