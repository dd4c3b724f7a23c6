/*
 * Tests ConfigUpdater against a throwaway data directory. Before each test the sample.xml resource
 * is copied there as def.xml; the first getInstance parses it and saves it into stores, which a
 * fresh ConfigUpdater can load. Updates come from a local ConfigServer, and assertSample checks
 * one entry from every store so each test can show that the sample survived.
 */
package com.a.a.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.a.a.error.ClientEngine;
import com.a.a.error.ServiceParams;
import com.sdk.logging.FileLogger;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.Arrays;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import localserver.ConfigServer;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ConfigUpdaterTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** An engine with just a data directory, or none (dir null): the other test classes start their own. */
    private static void engine(String dir) {
        ServiceParams params = new ServiceParams();
        params.dataDirectory = dir;
        // The instance initializer runs inside the anonymous subclass, so it can set the inherited
        // shared instance and logger; with dir null the engine is still built, but the shared
        // instance is cleared.
        new ClientEngine(params) {
            {
                instance = dir == null ? null : this;
                logger = FileLogger.getInstance();
            }
        };
        // Dropping the cached updater makes the next getInstance start from this test's directory.
        ConfigUpdater.instance = null;
    }

    @Before
    public void startEngine() throws Exception {
        engine(tmp.getRoot().getPath());
        try (InputStream in = getClass().getResourceAsStream("sample.xml")) {
            Files.copy(in, new File(tmp.getRoot(), "def.xml").toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
    }

    @After
    public void stopEngine() {
        engine(null);
    }

    private static void parse(ConfigUpdater config, String xml) {
        new ConfigParser(config).parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));
    }

    private static void assertSample(ConfigUpdater config) throws Exception {
        // The expected values come from the sample.xml resource.
        assertEquals("https://phonehome.example/reg",
                ((FunctionEntry) config.getFunctionStore().getEntry("/client/phone-home-reg/url/")).getValue());
        CredentialEntry basic = (CredentialEntry) config.getCredentialStore().getEntry("basic");
        assertEquals("ab", basic.getPrefix());
        assertEquals("example.net", basic.getRealm());
        ScriptEntry script = (ScriptEntry) config.getScriptStore().getScript(1);
        assertEquals("demo", script.getName());
        assertTrue(script.getSource().contains("<FUNCTION name=\"_Disconnect\">"));
        ProfileRecord profile = (ProfileRecord) config.getProfileStore().getProfile(1);
        assertEquals("Demo Hotspot", profile.getTitle());
        assertEquals("DemoWiFi", profile.getSsid());
        NetworkList list = (NetworkList) config.getNetworkListStore().findEntry(1);
        ProfileEntry network = (ProfileEntry) list.copyProfiles().get(1);
        assertEquals("DemoWiFi", network.getLabel());
        assertEquals(1, network.getScriptId());
    }

    @Test
    public void firstStartParsesDefXmlAndNextStartLoadsTheStores() throws Exception {
        ConfigUpdater first = ConfigUpdater.getInstance();
        assertSample(first);

        // A new updater that calls load reads only the saved stores, so this checks that the first
        // start saved them.
        ConfigUpdater next = new ConfigUpdater();
        next.load();
        assertSample(next);
        // The settings keep the group id and the version from def.xml.
        assertEquals("demo", next.getSettings().groupId);
        assertEquals(1, next.getSettings().currentVersion);
    }

    @Test
    public void updateWithAnotherProtocolIsIgnored() throws Exception {
        ConfigUpdater config = ConfigUpdater.getInstance();
        ConfigServer server = new ConfigServer(0);
        try {
            config.setBaseUrl(server.url("/config"));
            server.publish("<SwConfig protocol=\"2\" ver=\"5\"><Functions>"
                    + "<Function id=\"/client/phone-home-reg/url/\" mode=\"http://other/\"/></Functions></SwConfig>");
            // A protocol other than 1 is refused before anything is applied, so the stores and the
            // version stay as in the sample.
            assertThrows(ConfigUpdateIgnoredException.class, () -> config.updateConfig(null, null));
        } finally {
            server.stop();
        }
        assertSample(config);
        assertEquals(1, config.getSettings().currentVersion);
    }

    @Test
    public void brokenUpdateFailsAndTheNextUpdateIsTaken() throws Exception {
        ConfigUpdater config = ConfigUpdater.getInstance();
        String sample = new String(Files.readAllBytes(new File(tmp.getRoot(), "def.xml").toPath()), StandardCharsets.UTF_8);
        ConfigServer server = new ConfigServer(0);
        try {
            config.setBaseUrl(server.url("/config"));
            // Cuts the sample 10 characters after the start of its first script tag, which leaves
            // an unterminated document.
            server.publish(sample.substring(0, sample.indexOf("<script ") + 10));
            // On a thread of its own, so that a hang fails the test instead of holding Robolectric's main thread.
            FutureTask<Void> cutOff = new FutureTask<>(() -> {
                config.updateConfig(null, null);
                return null;
            });
            Thread thread = new Thread(cutOff);
            thread.setDaemon(true);
            thread.start();
            // The 30 second limit fails the test instead of waiting on a hung parse, and the parse
            // failure arrives as the cause.
            ExecutionException failure = assertThrows(ExecutionException.class, () -> cutOff.get(30, TimeUnit.SECONDS));
            assertTrue(failure.getCause() instanceof ConfigException);
            // Functions is closed by the wrong end tag, so this update fails too.
            server.publish("<SwConfig protocol=\"1\" ver=\"2\"><Functions></SwConfig>");
            assertThrows(ConfigException.class, () -> config.updateConfig(null, null));
            // The failed updates leave the stores as they were.
            assertSample(config);
            server.publish("<SwConfig protocol=\"1\" ver=\"2\"><Functions><Function id=\"/x/\" mode=\"y\"/></Functions></SwConfig>");
            // This document is well formed and its version 2 is above the stored 1, so it is
            // applied.
            config.updateConfig(null, null);
        } finally {
            server.stop();
        }
        assertEquals("y", ((FunctionEntry) config.getFunctionStore().getEntry("/x/")).getValue());
    }

    @Test
    public void credentialWithMixedCaseKeySurvivesSaveAndLoad() throws Exception {
        ConfigUpdater config = new ConfigUpdater();
        // The name mixes case, an underscore, a dot and a dash, and the lookup after the save and
        // load must use it unchanged.
        parse(config, "<SwConfig protocol=\"1\"><Credentials><Add><Credential name=\"Corp_WiFi.eu-1\">"
                + "<Prefix>cd</Prefix></Credential></Add></Credentials></SwConfig>");
        config.save();
        ConfigUpdater next = new ConfigUpdater();
        next.load();
        assertEquals("cd", ((CredentialEntry) next.getCredentialStore().getEntry("Corp_WiFi.eu-1")).getPrefix());
    }

    @Test
    public void profileKeepsReadOnlyAndAuthorThroughSavesAfterAnOldFormatLoad() throws Exception {
        // Works on the profile store alone, which saves to datastore/profiles in the data
        // directory.
        ProfileRecordStore store = new ProfileRecordStore();
        ProfileRecord profile = new ProfileRecord(5);
        profile.setReadOnly(true);
        store.putProfile(5, profile);
        store.save();
        // The same entry in the format before version 2: version 1 and no trailing author field.
        Path file = new File(tmp.getRoot(), "datastore/profiles").toPath();
        byte[] bytes = Files.readAllBytes(file);
        // wrap shares the array, so this writes format version 1 as a big-endian long into its
        // first eight bytes.
        ByteBuffer.wrap(bytes).putLong(0, 1);
        Files.write(file, Arrays.copyOf(bytes, bytes.length - 2));
        store.load();
        ProfileRecord loaded = (ProfileRecord) store.getProfile(5);
        // The read-only flag must come through the old-format load.
        assertFalse(loaded.isWritable());
        loaded.setAuthor("x");
        // This save writes the current layout, so the author set after the old-format load is read
        // back.
        store.save();
        store.load();
        assertEquals("x", ((ProfileRecord) store.getProfile(5)).getAuthor());
    }

    @Test
    public void malformedTagIsRejected() throws Exception {
        ConfigUpdater config = new ConfigUpdater();
        // The unquoted attribute value makes the XML malformed.
        assertThrows(ConfigException.class, () -> parse(config, "<SwConfig protocol=1></SwConfig>"));
    }

    @Test
    public void loadDefaultConfigReplacesTheStoresWithDefXml() throws Exception {
        ConfigUpdater config = new ConfigUpdater();
        parse(config, "<SwConfig protocol=\"1\" ver=\"3\"><Functions><Function id=\"/x/\" mode=\"y\"/></Functions></SwConfig>");
        // LoadDefaultConfig replaces the stores with the def.xml content, so /x/ is gone; the
        // version is taken from this message, 4, not from def.xml's 1.
        parse(config, "<SwConfig protocol=\"1\" ver=\"4\"><LoadDefaultConfig/></SwConfig>");
        assertSample(config);
        assertThrows(ElementNotFoundException.class, () -> config.getFunctionStore().getEntry("/x/"));
        assertEquals(4, config.getSettings().currentVersion);
    }
}
