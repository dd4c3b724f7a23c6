/*
 * Runs one HTTP POST using the client prepared by init. send builds an HttpPost from url, copies
 * the shared header table, sets postVars as the body, starts a Timer whose PostTimeoutTask aborts
 * the request when timeout elapses, executes it, and hands the stored response to processResponse.
 * On failure it aborts the request, shuts down the connection manager, appends an error record and
 * propagates the exception. A request found aborted after execute becomes HttpTimeoutException,
 * and cancel lets another thread abort the request in flight.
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
import java.io.UnsupportedEncodingException;
import java.util.Date;
import java.util.Enumeration;
import java.util.Timer;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.message.BasicHeader;

/**
 * This is a wrapper for the HTTP POST call made by the library
 * Supports implementation for generation HTTP POST requests
 * 
 */
final public class HttpPostRequest extends AbstractHttpRequest {
    /**
     * Current request, replaced on each send; PostTimeoutTask and cancel abort it through this
     * field.
     */
    HttpPost request = null;
    final FileLogger logger = FileLogger.getInstance();

    public HttpPostRequest(HttpRequest httpRequest, HttpResponseData httpResponse, ProgressCallback callback) {
        super(httpRequest, httpResponse, callback);
    }

    @Override
    public synchronized final int send() {
        try {
            if (client == null) {
                // init must have run first; without a client the call fails here.
                throw new HttpInitException();
            }
            request = new HttpPost(url);

            Enumeration en = headers.keys();
            while (en != null && en.hasMoreElements()) {
                String name = (String) en.nextElement();
                BasicHeader basicHeader = (BasicHeader) headers.get(name);
                request.addHeader(basicHeader);
            }
            // A null postVars sends no body. Otherwise StringEntity encodes it with its default
            // charset, and an encoding failure becomes DefaultHttpException.
            if (this.postVars != null) {
                try {
                    StringEntity se = new StringEntity(this.postVars);
                    request.setEntity(se);
                } catch (UnsupportedEncodingException e) {
                    throw new DefaultHttpException();
                }
            }
            // Unlike the GET request, timeout is scheduled as given, with no minimum applied.
            Timer tim = new Timer();

            logger.logInfo("HTP", "POST:sendRequest, Starting timer, timeout value : " + timeout);
            tim.schedule(new PostTimeoutTask(this), timeout);
            try {

                response = client.execute(request);
            } catch (ClientProtocolException e1) {
                // The ClientProtocolException is replaced by DefaultHttpException, without the
                // original attached.
                DefaultHttpException http = new DefaultHttpException();
                request.abort();
                client.getConnectionManager().shutdown();
                logger.logException(http, "HTP", "POST:sendRequest exception: ");
                appendErrorLog();
                throw http;

            } catch (IllegalStateException e1) {
                // Handled like any other RuntimeException: the url and postVars are logged and
                // flushed before the error record is appended.
                request.abort();
                client.getConnectionManager().shutdown();
                logger.logException(e1, "HTP", "POST:sendRequest exception: " + e1.getMessage());
                logger.logInfo("HTP", "POST:sendRequest, mURL = " + url);
                logger.logInfo("HTP", "POST:sendRequest, mPostVars = " + postVars);
                logger.flush();

                appendErrorLog();
                throw e1;
            } catch (RuntimeException e1) {
                request.abort();
                client.getConnectionManager().shutdown();
                logger.logException(e1, "HTP", "POST:sendRequest exception: " + e1.getMessage());
                logger.logInfo("HTP", "POST:sendRequest, mURL = " + url);
                logger.logInfo("HTP", "POST:sendRequest, mPostVars = " + postVars);
                logger.flush();

                appendErrorLog();
                throw e1;
            } catch (IOException e1) {
                request.abort();
                client.getConnectionManager().shutdown();
                logger.logException(e1, "HTP", "POST:sendRequest exception: " + e1.getMessage());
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
