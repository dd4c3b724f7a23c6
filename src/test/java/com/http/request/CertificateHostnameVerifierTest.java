/*
 * Checks the hostname verifier when it is built on a socket factory whose listener is not strict.
 * The session it is given is a proxy whose every method returns one certificate from a keystore
 * made by HttpManagerTest. The verifier must accept that session for localhost and refuse it for
 * another host.
 */
package com.http.request;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.a.a.http.HttpManagerTest;
import com.a.a.http.HttpSecurityError;
import java.io.File;
import java.lang.reflect.Proxy;
import java.security.KeyStore;
import java.security.cert.Certificate;
import javax.net.ssl.SSLSession;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CertificateHostnameVerifierTest {
    @Test
    public void sessionForAnotherHostRefusedOutsideStrictMode() throws Exception {
        File ks = File.createTempFile("tls", ".p12");
        KeyStore store = HttpManagerTest.localhostKeyStore(ks);
        // The keystore is already loaded, so its temporary file is not needed once the store is
        // returned.
        ks.delete();
        Certificate[] peer = { store.getCertificate("s") };
        // The verifier asks the session only for its peer certificates.
        SSLSession session = (SSLSession) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] { SSLSession.class },
                (proxy, method, args) -> peer);
        SslResultListener notStrict = new SslResultListener() {
            @Override
            public void recordResult(boolean verified, Exception sslError, HttpSecurityError error) {
            }

            @Override
            public boolean shouldRethrow(Exception ex) {
                return false;
            }

            @Override
            public boolean isStrict() {
                return false;
            }
        };
        CertificateHostnameVerifier verifier = new CertificateHostnameVerifier(new SecureSocketFactory(notStrict));
        assertTrue(verifier.verify("localhost", session));
        // The session is refused even though the listener is not strict, so a host name mismatch
        // is not relaxed outside strict mode.
        assertFalse(verifier.verify("other.example", session));
    }
}
