package com.http.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.a.a.http.HttpSecurityError;
import java.io.File;
import java.io.FileInputStream;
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
        ks.delete();
        Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair", "-alias", "s", "-keyalg", "EC",
                "-dname", "CN=localhost", "-validity", "2", "-keystore", ks.getPath(), "-storetype", "PKCS12", "-storepass", "secret")
                .start();
        assertEquals(0, p.waitFor());
        KeyStore store = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream(ks)) {
            store.load(in, "secret".toCharArray());
        }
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
        assertFalse(verifier.verify("other.example", session));
    }
}
