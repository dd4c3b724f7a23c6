/*
 * Checks a server certificate's validity dates and host name with Apache's strict verifier, and
 * reports every outcome to the owning SecureSocketFactory's callback. Each verify overload first
 * records a success. On failure it overwrites that with a failure and an error code chosen by the
 * exception type. The callback's shouldRethrow then decides whether the failure aborts the
 * handshake or is swallowed so the connection proceeds. The callback is read from the factory on
 * every call, so whichever listener the factory holds at that moment receives the results.
 */
package com.http.request;

import com.a.a.http.HttpSecurityError;
import com.sdk.logging.FileLogger;

import java.io.IOException;
import java.security.cert.CertificateExpiredException;
import java.security.cert.CertificateNotYetValidException;
import java.security.cert.X509Certificate;

import javax.net.ssl.SSLException;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocket;

import org.apache.http.conn.ssl.StrictHostnameVerifier;
import org.apache.http.conn.ssl.X509HostnameVerifier;

final class CertificateHostnameVerifier implements X509HostnameVerifier
{
    /**
     * Package-visible; only its callback field is used here, and it is read afresh on each verify.
     */
    final SecureSocketFactory factory;
    private final FileLogger log;
    private final StrictHostnameVerifier strictVerifier;

    CertificateHostnameVerifier(SecureSocketFactory socketFactory)
    {
        factory        = socketFactory;
        log            = FileLogger.getInstance();
        strictVerifier = new StrictHostnameVerifier();
    }

    @Override
    public final void verify(String host, X509Certificate cert) throws SSLException
    {
        log.logInfo("HTP", "verify(h, c) - Entered.");
        // Recorded before checking so that, on a pass, the last result the listener gets is a
        // success; a failure below always follows it.
        factory.callback.recordResult(true, null, HttpSecurityError.HttpErrorNone);
        try
        {
            // Dates are checked before the host name, so an expired certificate is reported with
            // the expired code even if the name also mismatches.
            cert.checkValidity();
            strictVerifier.verify(host, cert);
        }
        catch (SSLException ex)
        {
            log.logException(ex, "HTP", "verify(h, c) - Caught SSLException.");
            factory.callback.recordResult(false, ex, HttpSecurityError.HttpErrorSecCertError);
            // When the listener declines, the catch falls through and verification counts as
            // passed.
            if (factory.callback.shouldRethrow(ex))
            {
                log.logInfo("HTP", "verify(h, c) - Rethrowing.");
                throw ex;
            }
        }
        catch (CertificateExpiredException ex)
        {
            log.logException(ex, "HTP", "verify(h, c) - Caught CertificateExpiredException.");
            factory.callback.recordResult(false, ex, HttpSecurityError.HttpErrorSecExpiredCert);
            if (factory.callback.shouldRethrow(ex))
            {
                log.logInfo("HTP", "verify(h, c) - Rethrowing.");
                // Wrapped because this override may only throw SSLException; the cause keeps the
                // original date error.
                throw new SSLException(ex);
            }
        }
        catch (CertificateNotYetValidException ex)
        {
            log.logException(ex, "HTP", "verify(h, c) - Caught CertificateNotYetValidException.");
            factory.callback.recordResult(false, ex, HttpSecurityError.HttpErrorSecNotyetValid);
            if (factory.callback.shouldRethrow(ex))
            {
                log.logInfo("HTP", "verify(h, c) - Rethrowing.");
                throw new SSLException(ex);
            }
        }
        log.logInfo("HTP", "verify(h, c) - Exiting.");
    }

    @Override
    public final void verify(String host, SSLSocket socket) throws IOException
    {
        log.logInfo("HTP", "verify(h, s) - Entered.");
        factory.callback.recordResult(true, null, HttpSecurityError.HttpErrorNone);
        try
        {
            strictVerifier.verify(host, socket);
        }
        catch (IOException ex)
        {
            log.logException(ex, "HTP", "verify(h, s) - Caught IOException.");
            factory.callback.recordResult(false, ex, HttpSecurityError.HttpErrorSecCertError);
            if (factory.callback.shouldRethrow(ex))
            {
                log.logInfo("HTP", "verify(h, s) - Rethrowing.");
                throw ex;
            }
        }
        log.logInfo("HTP", "verify(h,s) - Exiting.");
    }

    @Override
    public final void verify(String host, String[] cns, String[] subjectAlts) throws SSLException
    {
        log.logInfo("HTP", "verify(h, c, s) - Entered.");
        factory.callback.recordResult(true, null, HttpSecurityError.HttpErrorNone);
        try
        {
            strictVerifier.verify(host, cns, subjectAlts);
        }
        catch (SSLException ex)
        {
            factory.callback.recordResult(false, ex, HttpSecurityError.HttpErrorSecCertError);
            if (factory.callback.shouldRethrow(ex))
            {
                log.logInfo("HTP", "verify(h, c) - Rethrowing.");
                throw ex;
            }
        }
    }

    @Override
    public final boolean verify(String host, SSLSession ssl_session)
    {
        // Unlike the other overloads, a failure here is recorded with no exception and the
        // no-error code, and nothing is thrown; only the boolean tells the caller.
        boolean isVerified = strictVerifier.verify(host, ssl_session);
        factory.callback.recordResult(isVerified, null, HttpSecurityError.HttpErrorNone);
        return isVerified;
    }
}
