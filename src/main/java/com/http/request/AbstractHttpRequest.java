/*
 * Builds and runs the shared part of an Apache HttpClient exchange for the GET and POST
 * subclasses. init sets protocol parameters, the default and caller-supplied request headers, the
 * http and https schemes and optional credentials, and creates the client that a subclass send
 * then executes. After send stores the HttpResponse in response, processResponse copies status,
 * headers and body into responseData and reports to the callback. On a redirect it fills in a
 * Location header from an anchor tag, and when keepAlive is set and the engine has a log buffer it
 * appends a JSON-like record of the request; appendErrorLog writes the matching record when a send
 * fails. As SslResultListener it stores certificate check outcomes and decides, from the engine's
 * check mode, whether a certificate exception is to be rethrown.
 */
package com.http.request;

import com.a.a.error.ClientEngine;
import com.a.a.http.HttpOperation;
import com.a.a.http.HttpRequest;
import com.a.a.http.HttpResponseData;
import com.a.a.http.HttpSecurityError;
import com.a.a.http.ProgressCallback;
import com.a.a.http.SslTrustSchemeException;
import com.sdk.logging.FileLogger;
import com.sdk.logging.UrlEncoder;
import com.velraria.util.DateUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.GeneralSecurityException;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateExpiredException;
import java.security.cert.CertificateNotYetValidException;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;

import org.apache.http.Header;
import org.apache.http.HeaderIterator;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.HttpClient;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.AbstractHttpClient;
import org.apache.http.impl.client.BasicCredentialsProvider;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.SingleClientConnManager;
import org.apache.http.message.BasicHeader;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.util.EntityUtils;

/**
 * Base class for the HTTP requests: prepares the connection and headers,
 * processes the response and records request details.
 *  
 * Supported HTTP methods are, GET / POST 
 * 
 */
public class AbstractHttpRequest
    extends HttpOperation
    implements SslResultListener {

    
    /**
     * Request headers keyed by exact, case-sensitive header name, each value a BasicHeader.
     * setHeaders rebuilds the table during init, and the subclasses' send and both log writers
     * read it, so init must run before send, processResponse or appendErrorLog.
     */
    protected Hashtable headers;
    /** Store the error code from the last operation */
    protected HttpSecurityError error;
    /**
     * Set by the subclass send once execute finishes or fails; the logged response time is endTime
     * minus startTime, in milliseconds.
     */
    protected long endTime;
    /** Socket timeout, in seconds */
    private final int timeoutSeconds = 30;

    /** Socket buffer size */
    private final int bufferSize = 10000;

    private final FileLogger log = FileLogger.getInstance();

    /** Success/failure condition of the connection certificate validation */
    private boolean succeeded = true;

    /** The last exception generated */
    private Exception lastException = null;

    /** SDK configuration. */
    private final ClientEngine config;

    /**
     * Header name under which a redirect target found in the body is stored, used only when the
     * server sent no Location of its own.
     */
    private final String locationHeader = "Location";

    /** Error names, indexed by the security error ordinal */
    protected String errorNames[] =
        { "HttpErrorNone", "HttpErrorUnknown", "HttpErrorSecExpiredCert", "HttpErrorSecNotyetValid",
            "HttpErrorSecCertError" };

    /**
     * Null until init succeeds; the subclasses' send throws HttpInitException while it is null.
     */
    protected HttpClient client = null;

    /**
     * Filled by the subclass send from client.execute, then read by processResponse and
     * extractResponseHeaders.
     */
    protected HttpResponse response = null;
    /**
     * Taken in the constructor, so the logged response time covers the whole span from
     * construction to the end of execute, not only the network call.
     */
    protected long startTime;

    protected AbstractHttpRequest(HttpRequest httpRequest, HttpResponseData httpResponse, ProgressCallback callback) {
        super(httpRequest, httpResponse, callback);
        startTime = new Date().getTime();
        // Engine singleton, read for the SSL factory choice, debug logging and the shared log
        // buffer.
        config = ClientEngine.getInstance();
    }

    /**
     * Read all available to the input stream
     * <p>
     * 
     * @param input InputStream from which to read
     * @return byte[] byte array of data
     * @throws IOException
     *             exceptions from InputStream.read
     */
    private static byte[] readAll(InputStream input) throws IOException {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        byte[] buf = new byte[1024];
        // Copies 1 KB chunks until read returns -1, so the call blocks until the stream ends; the
        // stream is left open for the caller to close.
        while (true) {
            int num = input.read(buf);
            if (num == -1) {
                break;
            }
            baos.write(buf, 0, num);
        }
        return baos.toByteArray();
    }

    /**
     * Return the root cause of the chain of exceptions for this exception
     * 
     * @param e The exception for which we want the root cause
     * @return root cause Throwable
     */
    private Throwable getRootCause(Exception e) {
        Throwable cause = e;
        log.logInfo("HTP", "getCause() - Entered, e = " + e);
        // Follows getCause links to the innermost throwable and logs each step; an exception with
        // no cause is returned as is.
        while (cause.getCause() != null) {
            log.logInfo("HTP", "getCause() - cause = " + cause);
            cause = cause.getCause();
        }
        log.logInfo("HTP", "getCause() - Exiting, cause = " + cause);
        return cause;
    }

   
    /**
     * Set request headers.
     * 
     * @param headers
     *            Extra custom HTTP headers
     * <p>Exception handling:NA</p>
     */

    private void setHeaders(Hashtable headers) {
        // Starts from an empty table on each call, so headers from an earlier init never carry
        // over; the defaults go in first so that the caller's entries below can replace or remove
        // them.
        this.headers = new Hashtable();
        log.logInfo("HTP", "Adding Headers :");
        BasicHeader accept = new BasicHeader("Accept", "*/*,text/html");
        this.headers.put("Accept", accept);
        log.logInfo("HTP", "Accept headers */*,text/html added");
        BasicHeader user_agent = new BasicHeader("User-Agent", userAgent);
        this.headers.put("User-Agent", user_agent);
        log.logInfo("HTP", "User-Agent: " + userAgent);

        BasicHeader content_type = new BasicHeader("Content-Type", contentType);
        this.headers.put("Content-Type", content_type);
        log.logInfo("HTP", "Content-Type: " + contentType);

        // Referer is sent only when one has been set.
        if (referer != null) {
            BasicHeader referer_header = new BasicHeader("Referer", referer);
            this.headers.put("Referer", referer_header);
            log.logInfo("HTP", "Referer: " + referer);
        }
        if (contentLength > 0) {
            Date date = new Date(contentLength);
            String dateStrg = DateUtils.formatHttpDate(date);
            BasicHeader if_modified_since = new BasicHeader("If-Modified-Since", dateStrg);
            this.headers.put("If-Modified-Since", if_modified_since);
            log.logInfo("HTP", "If-Modified-Since: " + dateStrg);
        }
        // Add any extra HTTP request headers, replacing or removing them from
        // the request if they been previously added.
        if (headers != null && !headers.isEmpty()) {
            log.logInfo("HTP", "Extra custom HTTP headers passed, size:  " + headers.size());
            BasicHeader custom_header;
            Enumeration en = headers.keys();
            while (en != null && en.hasMoreElements()) {
                String name = (String) en.nextElement();
                String value = (String) headers.get(name);
                // Keys match case-sensitively, so a custom "accept" is added as a second header
                // instead of replacing "Accept".
                if (name != null) {
                    // A null or empty value deletes the entry, which lets a caller suppress a
                    // default such as User-Agent by passing that name with an empty value.
                    if (value == null || "".equalsIgnoreCase(value)) {
                        // Remove
                        this.headers.remove(name);
                        log.logInfo("HTP", "Removing header (" + name + ")");
                    } else {
                        custom_header = new BasicHeader(name, value);
                        // Add (replace)
                        this.headers.put(name, custom_header);
                        log.logInfo("HTP", "Adding (Replacing) header (" + name + ") with value (" + value + ") ");
                    }
                }
            }
        }
    }
    /**
     * Extract the response headers into the response data
     */
    private void extractResponseHeaders() {
        // Copies every response header into responseData, so the later lookups of Content-Length,
        // ETag and Location all go through responseData.
        HeaderIterator en = response.headerIterator();
        log.logInfo("HTP", "Extracting Response headers...");
        while (en.hasNext()) {
            Header header = en.nextHeader();
            responseData.addHeader(header.getName(), header.getValue());
            log.logInfo("HTP", header.getName() + " : " + header.getValue());
        }
    }

    /**
     * Base version does nothing and returns 0; HttpGetRequest and HttpPostRequest override it to
     * execute the request.
     */
    public synchronized int send() {
        return 0;
    }

    @Override
    public final void recordResult(boolean status, Exception lastException, HttpSecurityError error) {
        // Stores the outcome of certificate validation; isSucceeded and getError read these values
        // back, and appendErrorLog logs the name of error.
        this.succeeded = status;
        this.lastException = lastException;
        this.error = error;
    }

    @Override
    public final boolean shouldRethrow(Exception e) {
        // skip the trust manager check based on SDK configuration
        boolean mustRethrow = true; // default value
        // The mode is read from the engine on every call. Example: mode 0 with checkCert set
        // returns true when the root cause is CertificateExpiredException and false for any other
        // cause. Mode 2 returns checkCert itself, and every other mode returns false.
        switch (ClientEngine.getInstance().getCheckCertMode()) {
        case 0:
            log.logInfo("HTP", "mustRethrow() - Entered, SDK configured with IGNORE_CHECKCERT_NO.");
            if (checkCert) {
                Throwable rootCause = getRootCause(e);
                if ((rootCause instanceof CertificateExpiredException)
                    || (rootCause instanceof CertificateNotYetValidException)) {
                    mustRethrow = true;
                } else {
                    mustRethrow = false;
                }
            } else {
                mustRethrow = false;
            }
            break;
        case 2:
            log.logInfo("HTP", "mustRethrow() - Entered, SDK configured with IGNORE_CHECKCERT_NONE.");
            if (checkCert) {
                mustRethrow = true;
            } else {
                mustRethrow = false;
            }
            break;
        default:
            log.logInfo("HTP", "mustRethrow() - Entered, SDK configured with IGNORE_CHECKCERT_YES.");
            mustRethrow = false;
            break;
        }
        log.logInfo("HTP", "mustRethrow() - Exiting, mustRethrow = " + mustRethrow);
        return mustRethrow;
    }

    /**
     * Set up the HTTP connection parameters. Also obtain any input message
     * headers.
     * <p>
     * 
     * @param headers
     *            Extra custom HTTP headers
     */
    public final boolean init(Hashtable headers) throws SslTrustSchemeException {
        try {
            BasicHttpParams httpParameters;

            // Cleared at the start of each init, so appendErrorLog never reports an error left
            // from an earlier attempt.
            error = HttpSecurityError.HttpErrorNone;

            httpParameters = new BasicHttpParams();
            HttpProtocolParams.setVersion(httpParameters, HttpVersion.HTTP_1_1);

            HttpProtocolParams.setContentCharset(httpParameters, "UTF-8");

            // Stale-connection checks are off. The socket read timeout is 30 * 1000 = 30000 ms,
            // which is separate from the per-request timer that the subclasses start in send.
            HttpConnectionParams.setStaleCheckingEnabled(httpParameters, false);
            HttpConnectionParams.setSoTimeout(httpParameters, timeoutSeconds * 1000);
            HttpConnectionParams.setSocketBufferSize(httpParameters, bufferSize);
            // When obey302 is false, HttpClient does not follow redirects, and processResponse
            // sees the 301, 302 or 307 and may add a Location taken from the body.
            HttpClientParams.setRedirecting(httpParameters, this.obey302);
            HttpProtocolParams.setUserAgent(httpParameters, userAgent);

            // Do headers, replacing or removing if necessary
            setHeaders(headers);

            SchemeRegistry schemeRegistry = new SchemeRegistry();
            // URLs without an explicit port use 80 for http and 443 for https.
            schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));

            // The engine chooses between the library's default https socket factory and
            // SecureSocketFactory, which is given this object, the SslResultListener.
            if (config.isDefaultSslFactory()) {
                schemeRegistry.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));
            } else {
                /*
                 * set up https support
                 */
                try {
                    schemeRegistry.register(new Scheme("https", new SecureSocketFactory(this), 443));
                } catch (KeyManagementException e) {

                    // Every key or certificate setup failure becomes the same
                    // SslTrustSchemeException, without the original exception attached.
                    throw new SslTrustSchemeException();
                } catch (NoSuchAlgorithmException e) {

                    throw new SslTrustSchemeException();
                } catch (KeyStoreException e) {

                    throw new SslTrustSchemeException();
                } catch (GeneralSecurityException e) {

                    throw new SslTrustSchemeException();
                }
            }
            // SingleClientConnManager holds one connection, so this client serves one request at a
            // time; the subclasses shut the manager down at the end of every send.
            ClientConnectionManager httpManager = new SingleClientConnManager(httpParameters, schemeRegistry);
            client = new DefaultHttpClient(httpManager, httpParameters);

            if (this.authRequired) {
                log.logInfo("HTP", "init: Creating CredentialsProvider");
                UsernamePasswordCredentials p = new UsernamePasswordCredentials(username, password);
                BasicCredentialsProvider cp = new BasicCredentialsProvider();
                // AuthScope.ANY offers these credentials to any host, port and realm that sends a
                // challenge.
                cp.setCredentials(AuthScope.ANY, p);
                ((AbstractHttpClient) client).setCredentialsProvider(cp);
            }
            // This is the only normal exit; every failure leaves by exception, so the method never
            // returns false.
            return true;
        } catch (Throwable thrown) {
            // Passes on checked and unchecked failures unchanged, so SslTrustSchemeException
            // reaches the caller as thrown.
            throw rethrowUnchecked(thrown);
        }
    }

    /**
     * No-op here; the subclasses abort their request in flight.
     */
    public void cancel() {
    }

    /**
     * Return the appropriate exception for certificate failures
     * 
     * @return Throwable the cause of the exception
     */
    public final Throwable getError() {
        // Root cause of the exception stored by recordResult, or null when none has been recorded.
        return lastException == null ? null : getRootCause(lastException);
    }

    /**
     * Returns the success or failure status of this security manager test
     * 
     * @return boolean the success or failure value
     */
    public final boolean isSucceeded() {
        // Stays true until recordResult stores a failure.
        return succeeded;
    }

    /**
     * This would process the HTTP response.
     */
    public final int processResponse() {
        try {
            byte[] dataBytes = null;
            InputStream in = null;

            log.logInfo("HTP", "Processing HTTP response");

            // Requires response to have been set by send; the status, headers and body are read
            // from it in that order.
            int responseCode = response.getStatusLine().getStatusCode();

            log.logInfo("HTP", "Response Code : " + responseCode);

            // Clearing responseData first means values from an earlier response never mix with
            // this one.
            responseData.reset();
            responseData.setStatusCode(responseCode);

            extractResponseHeaders();
            String length = responseData.getHeader("Content-Length");
            // A missing Content-Length reports size 0; a non-numeric one makes parseInt throw,
            // which ends processing through the catch at the bottom.
            int size = length != null ? Integer.parseInt(length) : 0;
            String eTag = responseData.getHeader("ETag");

            /*
             * Callback to the upper layer with the status code and size information
             */
            if (callback != null) {
                // The callback gets the status code, declared size and ETag before the body is
                // read.
                callback.onError(responseCode, size, eTag);
            }
            HttpEntity entity = response.getEntity();
            String data = null;

            // In secure mode the body is kept as raw bytes and data becomes an empty string, so
            // the password masking and anchor scan below find nothing. Otherwise the entity is
            // decoded to a String, and a response without an entity gives an empty string.
            if (secure) {

                try {
                    in = entity.getContent();
                    dataBytes = readAll(in);
                } catch (Exception e) {
                    log.logException(e, "HTP", "Response Body binary exception : \n" + e.getMessage());
                    // a read error fails the request; a response without a body stores no bytes
                    if (e instanceof IOException) {
                        throw e;
                    }
                } finally {
                    if (in != null) {
                        // Closed on every path, including when readAll throws.
                        in.close();
                    }
                }
                data = "";
            } else {
                try {
                    data = entity != null ? EntityUtils.toString(entity) : "";
                } catch (Exception e) {
                    throw e;
                }
            }

            // Need to replace password with astericks
            if (config.isDebugLogging()) {
                // Runs only with debug logging on. Example: for x<Password>abc</Password>,
                // startPass is 1 + 10 = 11 (the length of <Password>), endPass is 14, and the text
                // becomes x<Password>****</Password>. Only the first pair is masked, and the
                // masked string replaces data, so responseData and the log buffer get it too.
                int endPass = data.indexOf("</Password>");
                if (endPass > 0) {
                    StringBuffer sb = new StringBuffer(data.length());
                    sb.append(data);
                    int startPass = data.indexOf("<Password>");
                    if (startPass > 0) {
                        startPass += 10;
                        try {
                            sb.replace(startPass, endPass, "****");
                            log.logInfo("HTP", "Replaced password with astericks");
                            data = sb.toString();
                        } catch (Exception e) {
                            log.logException(e, "HTP", "String replace exception : \n" + e.getMessage());
                        }
                    }
                }
                log.logInfo("HTP", "Response Body: \n" + data);
            }
            int dataLen = 0;
            // Redirection
            switch (responseCode) {
            case 301: // Fall through
            case 302: // Fall through
            case 307:
                int tagPos = 0;

                // Try to get location URL from the <a href> tag.
                String tagStr = "<a href";
                String lowerData = data;

                if (lowerData != null) {
                    lowerData = lowerData.toLowerCase();
                    tagPos = lowerData.indexOf(tagStr);
                    if (tagPos >= 0) {
                        String httpStr = "\"http";
                        tagPos = lowerData.indexOf(httpStr, tagPos);

                        if (tagPos >= 0) {
                            int tagPos1 = data.indexOf("\"", tagPos + 1);

                            // Extract the URL
                            if (tagPos1 >= 0) {
                                String location = data.substring(tagPos + 1, tagPos1);
                                // A Location sent by the server always takes priority over the
                                // value taken from the body.
                                if (this.responseData.getHeader(locationHeader) == null) {
                                    log.logInfo("HTP", "Adding location header: " + location);
                                    this.responseData.addHeader(locationHeader, location);
                                } else {
                                    log.logInfo("HTP", "Location header already present: " + location
                                        + "... not adding ahref value ");
                                }
                            }
                        }
                    }
                }

            }

            if (secure) {
                log.logInfo("HTP", "mGetDocBinary set, storing response body as byte array" + data);
                // dataBytes stays null when reading the body failed with anything other than an
                // IOException.
                responseData.setBytes(dataBytes);
            } else {
                responseData.setContent(data, false);
            }

            /*
             * Put status code and size of the body
             */

            if (data == null) {
                dataLen = 0;
            } else {
                dataLen = data.length();
            }
            // report the body size to the callback
            if (callback != null) {
                // Reports data.length(), the character count of the decoded body, which is 0 in
                // secure mode because data is then empty.
                callback.onProgress(dataLen);
            }

            // Builds JSON-like text in the engine's shared buffer. The first record writes
            // "requests":[ and later ones overwrite the closing ] with a comma, so
            // "requests":[{a}] becomes "requests":[{a},{b}]. This relies on the buffer being
            // either empty or ending in the ] written here.
            if (keepAlive && config.getLogBuffer() != null) {
                boolean newHttpBuffer = true;
                StringBuffer httpBuffer = config.getLogBuffer();
                // if there is data
                // existing in the buffer then this is not the first request
                // and needs a comma separator.
                if (httpBuffer != null && httpBuffer.length() > 1) {
                    newHttpBuffer = false;
                } else {
                    httpBuffer.append("\"requests\":");
                    httpBuffer.append('[');
                    log.logInfo("HTP", "Creating requests and open char httpbuffer");
                }

                if (!newHttpBuffer) {
                    // more than one request so add separator at the end before adding anything else
                    httpBuffer.setCharAt(httpBuffer.length() - 1, ',');
                    log.logInfo("HTP", "Replaced end of httpBuffer with obj separator");
                }

                // start next object in the array
                httpBuffer.append('{');
                // UrlEncoder.encode works on the StringBuffer in place; encodedBuf is then reused
                // for every header value below.
                StringBuffer encodedBuf = new StringBuffer(dataLen);
                encodedBuf.append(data);
                UrlEncoder.encode(encodedBuf);
                // add document
                httpBuffer.append("\"document\":\"" + encodedBuf.toString() + "\",");
                // requestType 2 is written as GET and every other value as POST.
                httpBuffer.append("\"method\":\"" + (requestType == 2 ? "GET" : "POST") + "\",");
                // gather the request headers into the requests object
                boolean isHeaderSet = false;
                // Headers come out in Hashtable enumeration order, not in the order setHeaders
                // added them, and a comma follows an entry only while more keys remain.
                Enumeration enumn = headers.keys();
                while (enumn != null && enumn.hasMoreElements()) {
                    String name = (String) enumn.nextElement();
                    BasicHeader basicHeader = (BasicHeader) headers.get(name);
                    if (basicHeader != null) {
                        if (!isHeaderSet) {
                            httpBuffer.append("\"requestheaders\":{");
                            isHeaderSet = true;
                        }

                        // add the key value pairs for the request headers
                        if (encodedBuf.length() > 0) {
                            // Cleared before each value so that text from the previous entry does
                            // not carry into the next.
                            encodedBuf.delete(0, encodedBuf.length());
                        }
                        encodedBuf.append(basicHeader.getValue());
                        UrlEncoder.encode(encodedBuf);
                        httpBuffer.append("\"" + basicHeader.getName() + "\":\"" + encodedBuf.toString() + "\"");
                        // if this is not the last entry in the table, add the next
                        // entry in the brace
                        // otherwise close brace for the headers.
                        if (enumn.hasMoreElements()) {
                            httpBuffer.append(',');
                        }
                    }
                }
                // The requestheaders object and its trailing comma are written only when at least
                // one header exists.
                if (isHeaderSet) {
                    httpBuffer.append('}');
                    // more to come for the entry
                    httpBuffer.append(',');
                }

                // add status code
                httpBuffer.append("\"httpstatus\":\"" + responseCode + "\",");
                // add response time
                httpBuffer.append("\"httpresptime\":\"" + (endTime - startTime) + "\",");
                // add all the response headers
                httpBuffer.append("\"headers\":{");
                // Taken from responseData, so a Location added from the anchor tag above is logged
                // as well.
                Hashtable ht = responseData.getHeaders();
                for (Enumeration e4 = ht.keys(); e4.hasMoreElements();) {
                    String key = (String) e4.nextElement();
                    String value = (String) ht.get(key);

                    if (encodedBuf.length() > 0) {
                        encodedBuf.delete(0, encodedBuf.length());
                    }
                    encodedBuf.append(value);
                    UrlEncoder.encode(encodedBuf);
                    httpBuffer.append("\"" + key + "\":\"" + encodedBuf.toString() + "\"");
                    // if this is not the last entry in the table, add the next
                    // entry
                    // otherwise close brace for the headers.
                    if (e4.hasMoreElements()) {
                        httpBuffer.append(',');
                    }
                }
                httpBuffer.append('}');
                // more to come for the entry
                httpBuffer.append(',');
                // add url.
                httpBuffer.append("\"url\":\"" + url + "\"");

                // add post vars.
                if (requestType == 3) {
                    httpBuffer.append(',');
                    httpBuffer.append("\"postVars\":\"" + postVars + "\"");
                }
                // close brace for the entry
                httpBuffer.append('}');

                // close the requests object
                httpBuffer.append(']');

            }
            // Returns the HTTP status code; any failure is rethrown below as the original
            // exception.
            return responseCode;
        } catch (Throwable thrown) {
            throw rethrowUnchecked(thrown);
        }
    }

    /**
     * Appends an entry for a failed request to the request log buffer
     */
    protected final void appendErrorLog() {

        // Follows the same buffer rules as processResponse: writes "requests":[ on first use or
        // swaps the final ] for a comma, then adds one record with an empty document, the request
        // headers, an empty headers object, the url and the error name, and closes it with ].
        if (keepAlive && config.getLogBuffer() != null) {
            boolean newHttpBuffer = true;
            StringBuffer httpBuffer = config.getLogBuffer();

            if (httpBuffer != null && httpBuffer.length() > 1) {
                newHttpBuffer = false;
            } else {
                httpBuffer.append("\"requests\":");
                httpBuffer.append('[');

            }

            if (!newHttpBuffer) {

                httpBuffer.setCharAt(httpBuffer.length() - 1, ',');

            }

            // start next object in the array
            httpBuffer.append('{');

            httpBuffer.append("\"document\":\"" + "" + "\",");
            httpBuffer.append("\"method\":\"" + (requestType == 2 ? "GET" : "POST") + "\",");
            httpBuffer.append("\"httpresptime\":\"" + (endTime - startTime) + "\",");
            StringBuffer encodedBuf = new StringBuffer();
            // gather the request headers into the requests object
            boolean isHeaderSet = false;
            Enumeration enumn = headers.keys();
            while (enumn != null && enumn.hasMoreElements()) {
                String name = (String) enumn.nextElement();
                BasicHeader basicHeader = (BasicHeader) headers.get(name);
                if (basicHeader != null) {
                    if (!isHeaderSet) {
                        httpBuffer.append("\"requestheaders\":{");
                        isHeaderSet = true;
                    }

                    // add the key value pairs for the request headers
                    if (encodedBuf.length() > 0) {
                        encodedBuf.delete(0, encodedBuf.length());
                    }

                    encodedBuf.append(basicHeader.getValue());
                    UrlEncoder.encode(encodedBuf);
                    httpBuffer.append("\"" + basicHeader.getName() + "\":\"" + encodedBuf.toString() + "\"");
                    // if this is not the last entry in the table, add the next
                    // entry in the brace
                    // otherwise close brace for the headers.
                    if (enumn.hasMoreElements()) {
                        httpBuffer.append(',');
                    }
                }
            }
            if (isHeaderSet) {
                httpBuffer.append('}');
                // more to come for the entry
                httpBuffer.append(',');
            }
            // no response headers for a failed request
            httpBuffer.append("\"headers\":{");
            httpBuffer.append('}');
            // more to come for the entry
            httpBuffer.append(',');
            // add url.
            httpBuffer.append("\"url\":\"" + url + "\"");
            httpBuffer.append(',');
            // add post vars.
            if (requestType == 3) {
                httpBuffer.append("\"postVars\":\"" + postVars + "\"");
                httpBuffer.append(',');
            }
            // errorNames is indexed by error.ordinal(), so its order must match
            // HttpSecurityError's constants; error is HttpErrorNone unless recordResult stored
            // another value.
            httpBuffer.append("\"error\":\"" + errorNames[error.ordinal()] + "\"");

            // close brace for the entry
            httpBuffer.append('}');

            // close the requests object
            httpBuffer.append(']');
        }

    }

	@Override
	public final boolean isStrict() {
		// Strict mode follows checkCert, the same flag that shouldRethrow reads.
		return checkCert;
	}

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        // T is inferred as RuntimeException at each call site, so a checked Throwable can be
        // thrown without a throws clause. The method never returns; its return type only lets
        // callers write throw in front of the call.
        throw (T) thrown;
    }

}
