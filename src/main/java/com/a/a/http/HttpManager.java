package com.a.a.http;

import com.a.a.cache.StringMap;
import com.a.a.error.ClientEngine;
import com.sdk.logging.FileLogger;
import com.sdk.logging.UrlEncoder;
import com.velraria.util.DeviceNetworkInfo;
import com.http.request.HttpGetRequest;
import com.http.request.HttpPostRequest;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A HTTP connection manager.<br>
 * The sole purpose for this manager is:
 * <ul>
 * <li>In charge of dispatching the right client connection and telling it to
 * handle the client request.</li>
 * <li>Tracks the current client request by saving it on a private member
 * variable.</li>
 * <li>Ability to cancel the http connection.</li>
 * </ul>
 * <p>
 * The user of this class can pass a listener when instantiating this http
 * manager and that listener will get the update on download. Or the user can
 * not instantiate a listener if the http operation does not need it.
 * 
 */
public final class HttpManager {
    /**
     * Both singletons are fetched once per manager; the engine's Wi-Fi, cellular and logging
     * settings are read from it on every request.
     */
    private final FileLogger logger = FileLogger.getInstance();
    private final ClientEngine connectivity = ClientEngine.getInstance();
    /**
     * internal lock object.
     */
    private final Object lock = new Object();
    /**
     * Client Http Get Operation.
     */
    private HttpGetRequest getOperation = null;

    /**
     * Client Http Post Operation.
     */
    private HttpPostRequest postOperation = null;

    /**
     * HTTP Response.
     */
    private HttpResponseData responseData = null;

    /**
     * listener executing the task.
     */
    private ProgressCallback listener = null;

    /**
     * Current request: 1 when idle, 2 while a GET is running, 3 while a POST
     * is running.
     */
    private int state = 1;

    /**
     * Http Manager Constructor.
     */
    public HttpManager() {
        // Starts idle (state 1) with a fresh response object and no operation.
        init();
    }

    /**
     * Create a new instance of HTTP Manager and initializes the HTTP manager
     * fields.
     * 
     * @param httplistener
     *            This is a listener that extends httpconnectioncallback and
     *            handles the callbacks from the http connection.
     */
    public HttpManager(ProgressCallback httplistener) {
        init();
        // Set after init; every operation created later receives this listener, which may be null.
        listener = httplistener;
    }

    /**
     * This helper method will encode all URL parameters.
     * 
     * @param url
     *            URL with parameters
     * @return The parameter-encoded URL string.
     */
    private String encodeUrlParams(final String url) {
        // First break the URL up into each parameter
        final StringBuffer in = new StringBuffer();
        // A StringBuffer copy lets each value be replaced in place while the scan continues.
        in.append(url);
        // IndexOf should return -1 if none, so this should just return.
        int paramLoc = in.toString().indexOf('?', 0);
        boolean finished = false;

        // Only text after the first '?' is examined; a URL without '?' comes back unchanged.
        while (paramLoc >= 0 && !finished) {
            // Find the '=' that starts the value of the next parameter.
            final int startParam = in.toString().indexOf('=', paramLoc);
            // No further '=' means nothing more to encode, so the rest of the URL is kept as is.
            if (startParam == -1) {
                finished = true;
                break;
            }
            int endParam;
            String value = null;

            // Check if there is another parameter following this one. If there
            // is not, then we will have to presume until the rest of the string
            // is a single parameter.
            int nextParamLoc = in.toString().indexOf('&', startParam + 1);
            // A value ends at the next '&', or at the end of the string for the last parameter.
            // Example: for "a?k=v&m=w" the first pass finds '=' at 3 and '&' at 5, so the value is
            // "v".
            if (nextParamLoc != -1) {
                endParam = nextParamLoc;
                try {
                    value = in.toString().substring(startParam + 1, endParam);
                } catch (IndexOutOfBoundsException ex) {
                    this.logger.logException(ex, "HTP", "Substring exception.");
                }

            } else {
                // There was not another parameter so handle this one now.
                try {
                    value = in.toString().substring(startParam + 1);
                } catch (IndexOutOfBoundsException ex) {
                    this.logger.logException(ex, "HTP", "substring exception.");
                }

                endParam = in.toString().length();
                finished = true;
            }

            // IF the URL is already encoded, then we will just continue.
            if (value.contains("%2") || value.contains("%3") || value.contains("%4")) {
                // A value containing "%2", "%3" or "%4" is taken as already encoded and left
                // untouched, so it is not encoded twice.
                this.logger.logInfo("HTP", "HTTP GET, param already encoded: %s", value);
                paramLoc = endParam + 1;
                continue;
            }

            // Encode only the value of the parameter, not the parameter
            // name.
            value = UrlEncoder.encode(value);

            // Now replace that part into the string.
            try {
                // Only the value between '=' and its end is replaced; parameter names are never
                // encoded.
                in.replace(startParam + 1, endParam, value);
            } catch (StringIndexOutOfBoundsException ex) {
                this.logger.logException(ex, "HTP", "substr replace exception.");
            }

            // Now set the param location past the end of this parameter.
            paramLoc = endParam + 1;
        }

        // return.
        return in.toString();
    }

    /**
     * This function will do a PostHttp request.<br>
     * When the request is completed, the client can retrieve the response
     * code, headers and content from {@link #getResponseData()}.<br>
     * <b>NOTE:</b> Do not make multiple requests on this object.<br>
     * Make sure to allocate a new Object if another request is required.
     * 
     * @param request
     *            HttpRequest.
     * @param headers
     *            headers.
     * @return int.
     */
    private synchronized int postUrl(final HttpRequest request, final Hashtable headers) {
        // Every exception raised below, checked or not, leaves through rethrow at the end
        // unchanged.
        try {
            int error;
            // Lock so no more than one request can occur at the same time.

            // An http operation is already occurring
            // so throw.
            if (this.state != 1) {
                // Any state other than 1 means a request is running on this manager; the new one
                // is rejected, not queued.
                String req = "(POST)";
                if (this.state == 2) {
                    req = "(GET)";
                }
                this.logger.logWarning("HTP", "PostUrl: Request %s already in progress.", req);
                throw new RequestInProgressException();
            }
            // Cellular is refused only when the engine demands Wi-Fi, the request disallows
            // cellular and the device is not on Wi-Fi.
            if (connectivity.isHttpWifiOnly() && !request.allowCellular) {
                if (!DeviceNetworkInfo.isConnectedViaWifi()) {
                    this.logger.logWarning("HTP", "PostUrl() - Throwing exception for trying cellular when it isn't allowed.");
                    throw new WifiOnlyException();
                }
            }
            // From here cancelOperation treats a POST as running.
            this.state = 3;
            request.requestType = 3;
            // Create the http response object.
            if (this.responseData == null) {
                // The response object is kept across requests; a new one is made only if none
                // exists.
                this.responseData = new HttpResponseData();
            }

            // With authRequired, both username and password must be non-null; empty strings pass
            // this check.
            if (request.authRequired && (request.username == null || request.password == null)) {
                // Back to idle, or every later request would be refused as in progress.
                this.state = 1;
                throw new HttpInitException("Username and/or Password not provided.");
            }

            // Passwords in the query are masked before anything is logged.
            this.logger.logInfo("HTP", "Original Post URL: %s", HttpManager.maskPassword(request.url));
            if (!request.urlEncoded) {
                // The caller's HttpRequest is modified: its url is replaced by the encoded form.
                request.url = this.encodeUrlParams(request.url);
                this.logger.logInfo("HTP", "Encoded post URL: %s", HttpManager.maskPassword(request.url));
            }

            // Ensure that the default timeout is 30 seconds.
            if (request.timeout <= 0) {
                // request.timeout arrives in seconds and is rewritten in milliseconds in the
                // caller's request; zero or negative gives 30000, and 15 becomes 15000.
                request.timeout = 30000L;
            } else {
                // Convert the timeout into milli-seconds.
                request.timeout *= 1000L;
            }

            // Create the client connection.
            synchronized (this.lock) {
                // Swapping operations under lock keeps cancelOperation from seeing a half-built
                // one; clearing getOperation makes getError and isFinished report this POST.
                this.getOperation = null;
                this.postOperation = new HttpPostRequest(request, this.responseData, this.listener);
                try {
                    this.postOperation.init(headers);
                } catch (Throwable e) {
                    // A setup failure, SSL or other, returns the manager to idle before the
                    // exception propagates.
                    this.state = 1;
                    throw e;
                }
            }

            // Perform the operation
            this.logger.logInfo("HTP", "Sending HTTP POST");
            try {
                // send blocks until the request ends; finally returns to idle even when send
                // throws, so the next request is not rejected.
                error = this.postOperation.send();
            } finally {
                this.state = 1;
            }

            // request completed
            this.logger.logInfo("HTP", "HTTP POST, return: %d", error);
            // Return the error.

            return error;
        } catch (Throwable t) {
            // The throwable leaves unchanged, including checked HttpException subclasses, although
            // this method declares none.
            throw HttpManager.<RuntimeException>rethrow(t);
        }
    }

    /**
     * This method searches for the String "password=..." in the
     * http-or-whatever-url-string and masks it for logging, such that the
     * actual password is not exposed in the log file.
     * 
     * @param url
     *            url
     * 
     * @return String &quot;password=****&quot;
     */
    private static String maskPassword(String url) {
        // Matches a password parameter after '?' or '&', its value running to the next '?', '&' or
        // whitespace. Example: "h?password=abc&x=1" becomes "h?password=****&x=1". Only the first
        // password parameter found is masked.
        Matcher matchPassword = Pattern.compile("[?&]password=([^?&\\s]+)").matcher(url);
        if (matchPassword.find()) {
            url = url.replace(matchPassword.group(1), "****");
        }
        return url;
    }

    /**
     * Initializes this manager.
     */
    private synchronized void init() {
        // Used by both constructors; state 1 means idle.
        this.responseData = new HttpResponseData();
        this.state = 1;
        this.getOperation = null;
        this.postOperation = null;
        this.logger.logInfo("HTP", "HTTPManager initialized.");
    }

    /**
     * This function will send an HTTP GET request. When this method returns, it
     * has completed and the client can retrieve the response code, headers and
     * content from {@link #getResponseData()}.
     * 
     * @param request
     *            HttpRequest.
     * 
     * @return int
     */
    public synchronized int getUrl(final HttpRequest request) {
        // Sends no extra headers.
        return getUrl(request, null);
    }

    /**
     * This function will send an HTTP GET request. When this method returns, it
     * has completed and the client can retrieve the response code, headers and
     * content from {@link #getResponseData()}.
     * 
     * @param request
     *            HttpRequest.
     * 
     * @param headers
     *            headers.
     * @return int
     */
    public synchronized int getUrl(final HttpRequest request, final Hashtable headers) {
        // Same flow as postUrl, with state 2 and requestType 2 marking a GET.
        try {
            int error;
            // here we lock so no more than one request can occur at the same time.

            if (this.state != 1) {
                // An http operation is occuring, so throw.
                String req = "(POST)";
                if (this.state == 2) {
                    req = "(GET)";
                }
                this.logger.logWarning("HTP", "GetUrl: Request %s already in progress.", req);
                throw new RequestInProgressException();
            }
            // Same Wi-Fi rule as postUrl: all three conditions must hold to refuse.
            if (connectivity.isHttpWifiOnly() && !request.allowCellular) {
                if (!DeviceNetworkInfo.isConnectedViaWifi()) {
                    this.logger.logWarning("HTP", "GetUrl() - Throwing exception for trying cellular when it isn't allowed.");
                    throw new WifiOnlyException();
                }
            }
            // From here cancelOperation treats a GET as running; the request is also tagged as a
            // GET for the operation.
            this.state = 2;
            // Get operation being used.
            request.requestType = 2;
            // Create the http response object.
            if (this.responseData == null) {
                this.responseData = new HttpResponseData();
            }

            if (request.authRequired && (request.username == null || request.password == null)) {
                // Back to idle, or every later request would be refused as in progress.
                this.state = 1;
                throw new HttpInitException("Username and/or Password not provided.");
            }
            // if no timeout was passed in then use the default timeout of 30
            // seconds.
            if (request.timeout <= 0) {
                // Seconds in, milliseconds out, written back into the caller's request; zero or
                // negative gives 30000.
                request.timeout = 30000L;
            } else {
                // Convert the timeout into milli seconds.
                request.timeout *= 1000L;
            }
            this.logger.logInfo("HTP", "Original URL: %s", HttpManager.maskPassword(request.url));
            // With urlEncoded false the query values are encoded here and written back into the
            // caller's request.
            if (!request.urlEncoded) {
                request.url = this.encodeUrlParams(request.url);
                this.logger.logInfo("HTP", "encoded Get URL: %s", HttpManager.maskPassword(request.url));
            }
            // Create the client connection.
            synchronized (this.lock) {
                // Same locked swap as postUrl; clearing postOperation makes getError and
                // isFinished read this GET.
                this.postOperation = null;
                this.getOperation = new HttpGetRequest(request, this.responseData, this.listener);
                try {
                    this.getOperation.init(headers);
                } catch (Throwable e) {
                    // A setup failure, SSL or other, returns the manager to idle before the
                    // exception propagates.
                    this.state = 1;
                    throw e;
                }
            }

            // Perform the operation.
            this.logger.logInfo("HTP", "Sending HTTP GET.");
            try {
                // Runs outside lock, so cancelOperation can reach this GET while send blocks.
                error = this.getOperation.send();
            } finally {
                this.state = 1;
            }

            // Http request completed.
            this.state = 1;
            this.logger.logInfo("HTP", "HTTP GET, return: %d", error);

            // Return the error.
            return error;
        } catch (Throwable t) {
            throw HttpManager.<RuntimeException>rethrow(t);
        }
    }

    /**
     * Performs a Get Request.
     * 
     * @param url
     *            url.
     * @param username
     *            username.
     * @param password
     *            password.
     * @param useragent
     *            User Agent.
     * @param referer
     *            referer.
     * @param timeout
     *            timeout.
     * @param auth
     *            advanced authentication flag.
     * @param obey302
     *            follow redirect flag.
     * @param checkcert
     *            check certificate flag.
     * @param headers
     *            headers.
     * @return int.
     */
    public synchronized int getRequest(final String url, final String username, final String password, final String useragent, final String referer, final int timeout, final boolean auth, final boolean obey302, final boolean checkcert, final Hashtable headers) {
        // A fresh request per call; urlEncoded stays false, so getUrl encodes the query values.
        final HttpRequest request = new HttpRequest();
        // populate Request.
        request.url = url;
        request.username = username;
        request.password = password;
        request.userAgent = useragent;
        // A GET carries no body.
        request.postVars = null;
        request.referer = referer;
        request.timeout = timeout;
        request.authRequired = auth;
        request.obey302 = obey302;
        request.checkCert = checkcert;
        // Requests built here never use a proxy.
        request.useProxy = false;
        // Cellular permission comes from the engine's map pins setting, not from a parameter.
        request.allowCellular = connectivity.isMapPinsCellular();
        // The URL password is masked but the username is logged as given; timeout is still in
        // seconds here.
        this.logger.logInfo("HTP", "Starting HTTP Get: \n\tURL\t\t= %s\n\tURL encoding\t= %b\n\tAuth\t\t= %b\n\tUsername\t= %s\n\tUser-Agent= %s\n\tReferer \t= %s\n" + "\tTimeout \t= %d seconds\n\tObey302 \t= %b\n\tpostVars = %s\n\tcheckcert= %b\n\tProxy \t= %b", maskPassword(request.url), Boolean.valueOf(request.urlEncoded), Boolean.valueOf(request.authRequired), request.username, request.userAgent, request.referer, Long.valueOf(request.timeout),
            Boolean.valueOf(request.obey302), request.postVars, Boolean.valueOf(request.checkCert), Boolean.valueOf(request.useProxy));

        // Do the HTTP request.
        return this.getUrl(request, headers);
    }

    /**
     * Perform a POST Request.
     * 
     * @param url
     *            url.
     * @param username
     *            username.
     * @param password
     *            password.
     * @param useragent
     *            User Agent.
     * @param referer
     *            referer.
     * @param timeout
     *            timeout.
     * @param auth
     *            advanced authentication flag.
     * @param obey302
     *            follow redirect flag.
     * @param checkcert
     *            check certificate flag.
     * @param postvars
     *            postvars.
     * @param headers
     *            headers.
     * @return int.
     */
    public synchronized int postRequest(final String url, final String username, final String password, final String useragent, final String referer, final int timeout, final boolean auth, final boolean obey302, final boolean checkcert, final StringMap postvars, final Hashtable headers) {
        final HttpRequest request = new HttpRequest();
        // Populate Request.
        request.url = url;
        // The URL is sent as given; only the post values below are encoded.
        request.urlEncoded = true;
        request.username = username;
        request.password = password;
        request.userAgent = useragent;
        request.referer = referer;
        request.timeout = timeout;
        request.authRequired = auth;
        request.obey302 = obey302;
        request.checkCert = checkcert;
        request.useProxy = false;
        request.allowCellular = connectivity.isMapPinsCellular();
        request.postVars = "";
        StringBuffer buf = new StringBuffer();
        // postvars must not be null. Keys are appended as given; only values go through
        // UrlEncoder.
        Enumeration keys = postvars.keys();
        while (keys.hasMoreElements()) {
            String key = (String) keys.nextElement();
            String value = postvars.get(key);
            buf.append(key);
            buf.append('=');
            buf.append(UrlEncoder.encode(value));
            buf.append('&');
        }
        // Drops the trailing '&'; an empty map leaves postVars as "". Example: entries a=1 and b=2
        // give "a=1&b=2", in enumeration order.
        int length = buf.length();
        if (length > 0) {
            buf.delete(length - 1, length); // delete last '&'
        }
        request.postVars = buf.toString();
        // Request details are logged only when debug logging is on.
        if (connectivity.isDebugLogging()) {
            // Matching "assword=" covers both "password=" and "Password=". Example:
            // "u=x&password=pw&y=1" logs as "u=x&password=****&y=1".
            final String passwordKey = "assword=";
            String strDebugPost = request.postVars;
            if (strDebugPost != null) {
                int ix = strDebugPost.indexOf(passwordKey);
                if (ix >= 0) {
                    strDebugPost = strDebugPost.substring(0, ix + passwordKey.length()) + "****";
                    // The text after the password value is restored from the next '&'; a password
                    // in the last parameter leaves nothing to append.
                    ix = request.postVars.indexOf("&", ix);
                    if (ix > 0) {
                        strDebugPost += request.postVars.substring(ix);
                    }
                }
            }
            // Create the debug string for postvars so password can be masked.
            this.logger.logInfo("HTP", "Starting HTTP POST: \n\tURL\t\t= %s\n\tURL Encoded = %b\n\tAuth\t\t= %b\n" + "\tUsername\t= %s\n\tPassword\t= %s\n\tUser-Agent= %s\n\tReferer \t= %s\n\tTimeout \t= " + "%d seconds\n\tObey302 \t= %b\n\tcheckcert= %b\n\tpostVars = %s\n\tProxy \t= %b", maskPassword(request.url), Boolean.valueOf(request.urlEncoded), Boolean.valueOf(request.authRequired), request.username, request.password == null ? null : "****", request.userAgent, request.referer, Long.valueOf(request.timeout),
                Boolean.valueOf(request.obey302), Boolean.valueOf(request.checkCert), strDebugPost, Boolean.valueOf(request.useProxy));
        }

        // Do the HTTP request.
        return this.postUrl(request, headers);
    }

    /**
     * HttpResponseData content.
     * 
     * @return String.
     */
    public String getResponseContent() {
        // init sets responseData and nothing clears it, so it is non-null here; its content may
        // still be null.
        return this.responseData.getContent();
    }

    /**
     * This function will do a PostHttp request. When the request is completed,
     * the client can retrieve the response code, headers and content from
     * {@link #getResponseData()}.
     * 
     * @param request
     *            HttpRequest.
     * @return int.
     */
    public synchronized int postUrl(final HttpRequest request) {
        // Sends no extra headers.
        return postUrl(request, null);
    }

    /**
     * HttpResponseData data.
     * 
     * @return HttpResponseData.
     */
    public HttpResponseData getResponseData() {
        // Returns the shared instance, not a copy; every operation this manager creates is given
        // this same object.
        return this.responseData;
    }

    /**
     * Cancels the current http operation, if any.
     */
    public void cancelOperation() {
        // Uses only lock, not the manager's monitor, so it can run while getUrl or postUrl is
        // blocked in send.
        this.logger.logInfo("HTP", "cancelOperation() - Entered.");
        synchronized (this.lock) {
            // The state picks which operation to cancel; when idle nothing is cancelled.
            switch (this.state) {
                case 2:
                    if (this.getOperation != null) {
                        this.getOperation.cancel();
                        this.logger.logInfo("HTP", "cancelOperation() - GET operation aborted.");
                    }
                    break;
                case 3:
                    if (this.postOperation != null) {
                        this.postOperation.cancel();
                        this.logger.logInfo("HTP", "cancelOperation() - POST operation aborted.");
                    }
                    break;

                default:

                    break;
            }
        }
        this.logger.logInfo("HTP", "cancelOperation() - Exiting.");
    }

    /**
     * Error in Http Operation.
     * 
     * @return error.
     */
    public Throwable getError() {
        // Each request clears the other operation, so a non-null postOperation means the latest
        // request was a POST.
        if (this.postOperation != null) {
            return this.postOperation.getError();
        }
        // else must be a Get so get the error from that; null before any request.
        return this.getOperation == null ? null : this.getOperation.getError();
    }

    /**
     * Http Operation completed.
     * 
     * @return boolean.
     */
    public boolean isFinished() {
        // Same selection as getError: the POST if set, else the GET.
        boolean result;
        if (this.postOperation != null) {
            result = this.postOperation.state != 0;
        } else {
            // else must be a Get so get the finished from that.
            result = this.getOperation.state != 0;
        }
        return result;
    }

    /**
     * Rethrows the given throwable without declaring checked exceptions.
     * 
     * @param thrown
     *            throwable to rethrow.
     * @return never returns normally.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(final Throwable thrown) throws T {
        // T is erased, so the original throwable is thrown with its own type; the RuntimeException
        // return type lets callers write "throw rethrow(t)".
        throw (T) thrown;
    }
}
