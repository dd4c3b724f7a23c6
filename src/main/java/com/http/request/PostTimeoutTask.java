/*
 * Timer task that, once an HttpPostRequest's timeout elapses, logs the event and aborts that
 * request's HttpPost, which send then reports as a timeout.
 */
package com.http.request;

import java.util.TimerTask;

/**
 * Aborts a pending HTTP POST request once its timeout has elapsed.
 * 
 */
final class PostTimeoutTask extends TimerTask {
    final HttpPostRequest owner;

    PostTimeoutTask(HttpPostRequest owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        owner.logger.logInfo("HTP", "HTTP POST Timer timed out, aborting request");
        owner.request.abort();
    }
}
