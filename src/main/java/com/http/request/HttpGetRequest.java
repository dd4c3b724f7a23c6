/*
 * Runs one HTTP GET using the client prepared by init. send builds an HttpGet from url and the
 * shared header table, starts a Timer whose GetTimeoutTask aborts the request when timeout
 * elapses, executes it, and hands the stored response to processResponse. On failure it aborts the
 * request, shuts down the connection manager, appends an error record and propagates the
 * exception. A request found aborted after execute becomes HttpTimeoutException, and cancel lets
 * another thread abort the request in flight.
 */
package com.http.request;

import com.a.a.http.DefaultHttpException;
import com.a.a.http.HttpInitException;
import com.a.a.http.HttpRequest;
import com.a.a.http.HttpResponseData;
import com.a.a.http.HttpTimeoutException;
import com.a.a.http.ProgressCallback;
import com.sdk.logging.FileLogger;

import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.Date;
import java.util.Enumeration;
import java.util.Timer;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.message.BasicHeader;

/**
 * This is a wrapper for the HTTP GET call made by the library
 * Supports implementation for generation HTTP GET requests
 * 
 */
final public class HttpGetRequest extends AbstractHttpRequest {
    /**
     * Current request, replaced on each send; GetTimeoutTask and cancel abort it through this
     * field.
     */
    HttpGet request = null;
    final FileLogger logger = FileLogger.getInstance();

    public HttpGetRequest(HttpRequest httpRequest, HttpResponseData httpResponse, ProgressCallback callback) {
        super(httpRequest, httpResponse, callback);
    }

    @Override
    public synchronized final int send() {
        try {
            if (client == null) {
                // init must have run first; without a client the call fails here.
                throw new HttpInitException();
            }
            URI uri;
            try {
                uri = new URI(url);
            } catch (URISyntaxException e2) {
                // A malformed url becomes DefaultHttpException.
                throw new DefaultHttpException();
            }
            request = new HttpGet(uri);

            Enumeration en = headers.keys();
            while (en != null && en.hasMoreElements()) {
                String name = (String) en.nextElement();
                BasicHeader basicHeader = (BasicHeader) headers.get(name);
                request.addHeader(basicHeader);
            }
            // Example: a timeout of 10000 or 15000 becomes 20000, while 15001 stays as is; the
            // raised value is written back into timeout.
            if (timeout <= 15000) {
                timeout = 20000; // enforce a minimum timeout value (ms)
            }
            // A new Timer on each call; its task aborts request if execute is still running when
            // timeout elapses.
            Timer tim = new Timer();

            logger.logInfo("HTP", "GET:sendRequest, Starting timer, timeout value : " + timeout);

            tim.schedule(new GetTimeoutTask(this), timeout);

            try {
                response = client.execute(request);
            } catch (ClientProtocolException e1) {
                // The ClientProtocolException is replaced by DefaultHttpException, without the
                // original attached.
                DefaultHttpException http = new DefaultHttpException();
                request.abort();
                client.getConnectionManager().shutdown();
                logger.logException(http, "HTP", "GET:sendRequest exception: ");
                appendErrorLog();
                throw http;
            } catch (RuntimeException e1) {
                request.abort();
                client.getConnectionManager().shutdown();
                logger.logException(e1, "HTP", "GET :sendRequest exception: " + e1.getMessage());
                logger.logInfo("HTP", "GET:sendRequest, mURL = " + url);
                logger.flush();

                appendErrorLog();
                throw e1;
            } catch (IOException e1) {
                request.abort();
                client.getConnectionManager().shutdown();
                logger.logException(e1, "HTP", "GET:sendRequest exception: ");
                appendErrorLog();
                throw e1;
            } finally {
                // Runs on success and failure alike: the timer is cancelled so it cannot fire
                // later, endTime is set for the response time, and state is set to 1.
                tim.cancel();
                endTime = new Date().getTime();
                state = 1;
            }
            // Only the timer or cancel can leave the request aborted at this point, so the
            // response is discarded as a timeout.
            if (request.isAborted()) {
                client.getConnectionManager().shutdown();
                throw new HttpTimeoutException();
            }
            try {
                return processResponse();
            } finally {
                // The connection manager is shut down whether processResponse returns or throws.
                client.getConnectionManager().shutdown();
            }
        } catch (Throwable thrown) {
            throw rethrowUnchecked(thrown);
        }
    }

    @Override
    public final void cancel() {
        // Not synchronized, so it can abort while send holds the lock and blocks in execute; it
        // does nothing before the first send.
        if (request != null) {
            request.abort();
        }
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        // Same undeclared rethrow as in AbstractHttpRequest, where that helper is private.
        throw (T) thrown;
    }

}
