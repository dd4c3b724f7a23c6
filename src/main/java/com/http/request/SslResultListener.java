/*
 * Receives hostname check outcomes and decides whether a failure aborts the connection.
 */
package com.http.request;

import com.a.a.http.HttpSecurityError;

interface SslResultListener
{
    void recordResult(boolean verified, Exception ssl_error, HttpSecurityError error);
    boolean shouldRethrow(Exception ex);
    boolean isStrict();
}
