/*
 * Starts a single engine for the whole class on a temporary directory and checks its user agent,
 * captive-portal connect and disconnect, refusals, busy detection and a configuration update from
 * the server. engine() lazily builds the three local servers and the engine under the class lock,
 * first checking that a directory without def.xml is refused, and every test begins by calling it.
 * Engine, portal and servers are static and never reset, so the tests share portal login state and
 * each leaves the portal logged out.
 */
package com.a.a.error;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.a.a.config.ConfigUpdater;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import localserver.CaptivePortal;
import localserver.ConfigServer;
import localserver.PhoneHomeServer;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The engine on a data directory holding the shipped def.xml and sdk.properties, its URLs pointed
 * at the local stand-ins. The engine and its configuration are process-wide, so it starts once.
 */
@RunWith(RobolectricTestRunner.class)
public class EngineTest {
    /**
     * The network name that connect, probe and disconnect use; the update test renames it.
     */
    private static final String SSID = "PortalWiFi";
    private static CaptivePortal portal;
    private static ConfigServer configServer;
    private static PhoneHomeServer home;
    private static EngineApi engine;

    /**
     * Writes sdk.properties with the configuration URL moved to configServer. It is called twice
     * on the same directory, and the second write replaces the first.
     */
    private static ServiceParams params(File dir) throws Exception {
        String properties = new String(Files.readAllBytes(Paths.get("src/main/assets/sdk.properties")), StandardCharsets.UTF_8);
        Files.write(new File(dir, "sdk.properties").toPath(), properties.replace("http://localhost:8482/config?",
                configServer.url("/config?")).getBytes(StandardCharsets.UTF_8));
        ServiceParams params = new ServiceParams();
        params.dataDirectory = dir.getPath();
        params.logDirectory = dir.getPath();
        params.appVersion = "1.0";
        // A Context taken from Robolectric's application.
        params.context = RuntimeEnvironment.getApplication();
        return params;
    }

    /**
     * Rewrites both shipped URLs, portal and phone-home, to the local servers' ports; the update
     * test also publishes this text as the base of version 2.
     */
    private static String defXml() throws Exception {
        return new String(Files.readAllBytes(Paths.get("src/main/assets/def.xml")), StandardCharsets.UTF_8)
                .replace("http://localhost:8480/", portal.url("/")).replace("http://localhost:8481/", home.url("/"));
    }

    /**
     * synchronized so that two callers can't both see null and start two engines.
     */
    private static synchronized EngineApi engine() throws Exception {
        if (engine == null) {
            // Other test classes in this sandbox may have left their own engine and configuration.
            ClientEngine.instance = null;
            Field config = ConfigUpdater.class.getDeclaredField("instance");
            config.setAccessible(true);
            config.set(null, null);
            portal = new CaptivePortal(0, "alice", "secret");
            configServer = new ConfigServer(0);
            home = new PhoneHomeServer(0);
            // The new directory holds only sdk.properties at first, so the first getEngine must
            // throw DefaultXmlFileNotFoundException; def.xml is then written and the second call
            // must succeed.
            File dir = Files.createTempDirectory("engine").toFile();
            try {
                EngineProvider.getEngine(params(dir));
                fail("started without def.xml");
            } catch (DefaultXmlFileNotFoundException expected) {
            }
            Files.write(new File(dir, "def.xml").toPath(), defXml().getBytes(StandardCharsets.UTF_8));
            engine = EngineProvider.getEngine(params(dir));
        }
        return engine;
    }

    @Test(timeout = 60000)
    public void startsFromDefXmlAndSdkProperties() throws Exception {
        // engine() has checked that a directory without def.xml is refused.
        String agent = ((ClientEngine) engine()).getUserAgent();
        // Expects the fixed client name and version, the Android release, then the version, a 0
        // and the brand from the shipped files.
        assertTrue(agent, agent.matches("Hotspot Client/4\\.2 \\(android .*; 4\\.2\\.1; 0; examplebrand\\)"));
    }

    @Test(timeout = 60000)
    public void connectProbeCheckDisconnectAgainstThePortal() throws Exception {
        EngineApi engine = engine();
        assertTrue(engine.isProbeSuccessful(SSID));
        assertFalse(engine.isConnected());
        // 150 is the status connect returns on a successful login, the same value the busy test
        // expects from its first connect.
        assertEquals(150, engine.connect(SSID, "alice", "secret"));
        assertTrue(portal.isLoggedIn());
        assertTrue(engine.isConnected());
        engine.disconnect(SSID);
        assertFalse(portal.isLoggedIn());
        assertFalse(engine.isConnected());
        // A second disconnect while logged out must throw NotLoggedInException.
        try {
            engine.disconnect(SSID);
            fail("disconnected twice");
        } catch (NotLoggedInException expected) {
        }
    }

    @Test(timeout = 60000)
    public void refusedCredentialsAndUnknownNetworks() throws Exception {
        EngineApi engine = engine();
        try {
            engine.connect(SSID, "alice", "wrong");
            fail("wrong password accepted");
        } catch (RadiusRejectException expected) {
        }
        assertFalse(portal.isLoggedIn());
        try {
            engine.connect("OtherWiFi", "alice", "secret");
            fail("unknown network");
        } catch (NetworkNotFoundException expected) {
        }
    }

    @Test(timeout = 60000)
    public void aSecondConnectWhileOneRunsIsBusy() throws Exception {
        EngineApi engine = engine();
        // hold makes the portal stall the login until release; awaitHeld returns true once the
        // first connect is inside it.
        portal.hold();
        ExecutorService pool = Executors.newSingleThreadExecutor();
        Future<Integer> first = pool.submit(() -> engine.connect(SSID, "alice", "secret"));
        try {
            assertTrue(portal.awaitHeld());
            engine.connect(SSID, "alice", "secret");
            fail("second connect ran");
        } catch (EngineBusyException expected) {
        } finally {
            // Released in finally so the first connect finishes even when the second connect's
            // assertion fails.
            portal.release();
        }
        assertEquals(150, (int) first.get());
        pool.shutdown();
        // Logs out so the shared portal is left as the other tests expect.
        engine.disconnect(SSID);
    }

    @Test(timeout = 60000)
    public void configUpdateFromTheServer() throws Exception {
        EngineApi engine = engine();
        // Publishes version 2 with the network name replaced by a pattern; the probe on a
        // different name passing shows the update was taken and the name is matched as a pattern.
        configServer.publish(defXml().replace("ver=\"1\" valid", "ver=\"2\" valid").replace("name=\"PortalWiFi\"", "name=\"!Portal*~\""));
        assertTrue(engine.getConfigUpdater().updateConfig(null, null));
        assertTrue(engine.isProbeSuccessful("PortalWiFi-2"));
    }
}
