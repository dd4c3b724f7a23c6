/*
 * Timer task that, once an HttpGetRequest's timeout elapses, logs the event and aborts that
 * request's HttpGet, which send then reports as a timeout.
 */
package com.http.request;

import java.util.TimerTask;

/**
 * Aborts a pending HTTP GET request once its timeout has elapsed.
 * 
 */
final class GetTimeoutTask extends TimerTask {
    final HttpGetRequest owner;

    GetTimeoutTask(HttpGetRequest owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        owner.logger.logInfo("HTP", "HTTP Get Timer timed out, aborting request");
        owner.request.abort();
    }
}
