/*
 * Runs the engine against a PhoneHomeServer on a free port and checks registration, login-record
 * delivery and retries, and usage-event bundling and storage. Before each test, start swaps the
 * process-wide ClientEngine and ConfigUpdater instances out by reflection and clears the reporter
 * and NurEngine fields. It then copies def.xml and sdk.properties into a temporary folder with the
 * server's URLs written in, and starts the engine there. stop puts every saved value back. Tests
 * wait on background work by polling with await, and several reach into the reporter's fields and
 * stored slot files to force the states they check.
 */
package com.a.a.config2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.a.a.config.ConfigUpdater;
import com.a.a.error.ClientEngine;
import com.a.a.error.WifiEngine;
import com.a.a.error.ServiceParams;
import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;
import localserver.PhoneHomeServer;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * An engine started on the shipped def.xml and sdk.properties, its phone-home and usage-report
 * URLs pointed at the local stand-in: registration, login records and usage bundles. The engine,
 * its configuration and the reporter are process-wide, so the ones other tests left are put back.
 */
@RunWith(RobolectricTestRunner.class)
public class PhoneHomeTest
{
    /**
     * Holds the data directory; JUnit makes a new folder for each test and deletes it afterwards,
     * so every test starts on an empty datastore.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Replaces a static field, private or not, and returns what it held so the caller can put it
     * back; get and set take null as the target only because the field is static.
     */
    private static Object swap(Class<?> owner, String name, Object value) throws Exception
    {
        Field field = owner.getDeclaredField(name);
        field.setAccessible(true);
        Object old = field.get(null);
        field.set(null, value);
        return old;
    }

    /**
     * Polls every 100 ms for up to 300 tries, about 30 s, then asserts the condition once more, so
     * a timeout fails the test instead of falling through. The condition may have side effects:
     * the refused-flush checks call sendPendingRecords on every poll.
     */
    private static void await(BooleanSupplier condition) throws InterruptedException
    {
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++)
            Thread.sleep(100);
        assertTrue(condition.getAsBoolean());
    }

    /**
     * Returns the first received text containing the fragment, or null; the loop holds the list's
     * own monitor while the server thread may be adding to it.
     */
    private static String find(List<String> received, String fragment)
    {
        synchronized (received)
        {
            for (String s : received)
                if (s.contains(fragment))
                    return s;
        }
        return null;
    }

    /**
     * Copies a shipped asset from src/main/assets into dir, replacing every occurrence of from
     * with to and appending extra. The path is relative, so the test must run with the module
     * directory as its working directory.
     */
    private static void copy(String name, File dir, String from, String to, String extra) throws Exception
    {
        String text = new String(Files.readAllBytes(Paths.get("src/main/assets", name)), StandardCharsets.UTF_8);
        Files.write(new File(dir, name).toPath(), (text.replace(from, to) + extra).getBytes(StandardCharsets.UTF_8));
    }

    /**
     * What the process-wide singletons held before this test, put back in stop, plus the reporter
     * created by this test's engine.
     */
    private Object engine, config;
    private EventReporter previous, reporter;
    private NurEngine previousNur;
    private PhoneHomeServer server;

    @Before
    public void start() throws Exception
    {
        // With both instances cleared, WifiEngine.getInstance below has to build a new engine and
        // configuration instead of reusing ones left by another test class.
        engine = swap(ClientEngine.class, "instance", null);
        config = swap(ConfigUpdater.class, "instance", null);
        previous = EventReporter.reporterInstance;
        previousNur = NurEngine.instance;
        // Cleared before the engine starts, so the reporter read after start is not one left from
        // an earlier test.
        EventReporter.reporterInstance = null;
        // Port 0 takes any free port; server.url builds absolute URLs on that port for the
        // rewritten files.
        server = new PhoneHomeServer(0);
        File dir = tmp.getRoot();
        copy("def.xml", dir, "http://localhost:8481/", server.url("/"), "");
        // The appended nur.bundlecount=1 sets the threshold the first test relies on: with two
        // events pending, one bundle goes out and one event stays.
        copy("sdk.properties", dir, "http://localhost:8481/uer/", server.url("/uer/"), "nur.bundlecount=1\n");
        ServiceParams params = new ServiceParams();
        params.dataDirectory = dir.getPath();
        params.logDirectory = dir.getPath();
        params.appVersion = "3.1.0";
        // Starting the engine also begins registration in the background, so each test awaits
        // registrationNumber before it uses the reporter.
        WifiEngine.getInstance(params);
        reporter = EventReporter.getInstance();
    }

    @After
    public void stop() throws Exception
    {
        // Undoes start in reverse: the server stops first, then each singleton gets the value
        // saved before the test.
        server.stop();
        swap(ClientEngine.class, "instance", engine);
        swap(ConfigUpdater.class, "instance", config);
        EventReporter.reporterInstance = previous;
        NurEngine.instance = previousNur;
    }

    @Test
    public void registersSendsLoginRecordsAndBundlesAndKeepsRefusedOnes() throws Exception
    {
        File dir = tmp.getRoot();
        // The object NurEngine hands out is expected to be this engine's reporter itself.
        assertTrue(NurEngine.getInstance() == reporter);

        // Registration runs in the background at start; the number the server allots is kept.
        await(() -> reporter.registrationNumber != null);
        // The number the server allots on its first registration; the last test expects the next
        // allotment, ending in 2.
        assertEquals("4100000001", reporter.registrationNumber);
        assertTrue(server.registrations.get(0).contains("&brand=examplebrand&ps=0&SCC=0"));
        assertTrue(new File(dir, "datastore/nur").exists());

        // Without a Context the card MAC comes from the engine's cached value.
        ClientEngine.getInstance().setEngineTag("02:00:00:00:00:01");
        // A success record, passed the MAC set just above through the engine's cached value, is
        // expected to be sent at once.
        reporter.generateLoginRecord(true, "carol", "CafeNet", 1000L, "http://portal/login", 1, "_Connect", 3,
                "http://config/", 50, "aa:bb:cc:dd:ee:ff", "examplebrand", 60);
        await(() -> find(server.loginRecords, "&user=carol&SSID=CafeNet") != null);
        // The registration number is appended as the record's last query parameter.
        assertTrue(find(server.loginRecords, "&user=carol").endsWith("&reg=4100000001"));
        // The queue empties once the server has accepted the record.
        await(() -> reporter.loginRecords.size() == 0);

        // A failure record is only queued; a flush the server refuses (three attempts) keeps it.
        reporter.generateLoginRecord(false, "dave", "CafeNet", 2000L, "http://portal/login", 2, "_Connect", 3,
                "http://config/", -160, null, null, 40);
        await(() -> reporter.loginRecords.size() == 1);
        // refuse(503) makes the server answer with that status; refuse(0) further down turns
        // refusals off.
        server.refuse(503);
        // Each poll flushes again; the condition holds once a flush reports one record still
        // pending and the server has counted at least three refused attempts.
        await(() -> reporter.sendPendingRecords() == 1 && server.refused.get() >= 3);
        assertEquals(1, reporter.loginRecords.size());
        server.refuse(0);
        // With refusals off, a flush reports 0 pending and the failure record reaches the server.
        await(() -> reporter.sendPendingRecords() == 0 && find(server.loginRecords, "&user=dave") != null);
        // A failure record carries reqtype ERROR and the status passed in, here -160.
        assertTrue(find(server.loginRecords, "&user=dave").contains("&reqtype=ERROR&status=-160"));

        // Usage events: bundles go out while more than nur.bundlecount (1) are pending.
        reporter.recordProbeEvent(new StringBuffer(), 150, 20L, "carol", "CafeNet", 3, null, 60);
        // One event pending is not more than the bundle count of 1, so nothing is sent yet.
        await(() -> reporter.pendingCount == 1);
        reporter.recordLoginEvent(new StringBuffer(), "carol", "CafeNet", 1000L, 3, 50, null, 60, "_Connect", null, null);
        // The second event makes two pending; one bundle holding the older event goes out and one
        // event stays.
        await(() -> server.bundles.size() == 1 && reporter.pendingCount == 1);
        String bundle = server.bundles.get(0);
        // The session id begins with the registration number and a dash.
        assertTrue(bundle, bundle.startsWith("{\"events\":[{\"event\":\"PROBE\",\"probestatus\":\"150\"")
                && bundle.contains("\"user\":\"carol\"") && bundle.contains("\"sessionid\":\"4100000001-")
                && bundle.contains("\"reg\":\"4100000001\""));
    }

    @Test
    public void eventsRecordedWhileEarlierBuildersWaitKeepTheirOwnFields() throws Exception
    {
        await(() -> reporter.registrationNumber != null);
        // The builders wait for the lock the test holds, so each event type's second event comes
        // in before its first builder appends.
        ClientEngine.sharedLock.acquire();
        try
        {
            // Two rounds of three event types give six events. The values differ by i, so the
            // stored records show whether each builder kept its own arguments or took a later
            // call's.
            for (int i = 1; i <= 2; i++)
            {
                reporter.recordProbeEvent(new StringBuffer(), i, 20L, "carol", "CafeNet", 3, null, 60);
                reporter.recordUpdateEvent("carol", "CafeNet", null, 60, "config", "http://config/", "SUCCESS", 3, i, 0L, 0L);
                reporter.recordLoginEvent(new StringBuffer(), "carol", "CafeNet", 1000L * i, 3, -160, null, 60, "_Connect", null, null);
            }
        }
        finally
        {
            ClientEngine.sharedLock.release();
        }
        // All six are stored once the lock is released.
        await(() -> reporter.pendingCount == 6);
        StringBuilder stored = new StringBuilder();
        // Steps loadNextRecord through slots 1 to 6 by setting readSlot directly, reading
        // pendingEvent after each load.
        for (reporter.readSlot = 1; reporter.readSlot <= 6; reporter.readSlot++)
        {
            reporter.loadNextRecord();
            stored.append(reporter.pendingEvent).append('\n');
        }
        String all = stored.toString();
        // Each first-round value must still be present after the second call overtook it.
        for (String field : new String[] {"\"probestatus\":\"1\"", "\"newversion\":\"1\"", "\"logintime\":\"1000\""})
            assertTrue(all, all.contains(field));
        // Splitting on the counter key gives one more piece than there are occurrences, so 7 means
        // exactly one counter field in each of the six records.
        assertEquals(all, 7, all.split("\"counter\"").length);
    }

    @Test
    public void bundlesSkipEmptySlotsAndKeepRecordsThatCantBeRead() throws Exception
    {
        await(() -> reporter.registrationNumber != null);
        // bundleCount is set through reflection to 2, so a bundle covers two slots.
        Field bundleCount = ClientEngine.class.getDeclaredField("bundleCount");
        bundleCount.setAccessible(true);
        bundleCount.setInt(ClientEngine.getInstance(), 2);
        // The three records go into slots 1 to 3.
        for (int i = 1; i <= 3; i++)
            reporter.storeRecord("{\"n\":\"" + i + "\"}");
        // Slot 1 is gone: the bundle of slots 1 and 2 holds the second record alone.
        reporter.dataStore.verifyEntity("freerec1");
        // Running the sender on this thread makes the send finish before the asserts, so they need
        // no await.
        new RecordSender(reporter, null, true).run();
        // Slots 1 and 2 are used up by the bundle, leaving slot 3: a count of 1.
        assertEquals(1, reporter.pendingCount);
        assertTrue(server.bundles.get(0), server.bundles.get(0).startsWith("{\"events\":[{\"n\":\"2\","));

        // Slot 3 is cut off: nothing is sent and its record stays stored with the two after it.
        reporter.storeRecord("{\"n\":\"4\"}");
        reporter.storeRecord("{\"n\":\"5\"}");
        File slot = new File(tmp.getRoot(), "datastore/freerec3");
        // Keeps only the first 10 bytes of slot 3's file, so its record can't be parsed.
        Files.write(slot.toPath(), Arrays.copyOf(Files.readAllBytes(slot.toPath()), 10));
        new RecordSender(reporter, null, true).run();
        // Slots 3, 4 and 5 stay pending, a count of 3, and the server still holds only the first
        // bundle.
        assertEquals(3, reporter.pendingCount);
        assertEquals(1, server.bundles.size());
        assertTrue(slot.exists());
    }

    @Test
    public void aCutOffEventHeaderFailsTheLoadAndLeavesTheCounters() throws Exception
    {
        await(() -> reporter.registrationNumber != null);
        // Storing one record writes the freeheader file that is then cut.
        reporter.storeRecord("{\"n\":\"1\"}");
        // The stored header keeps its version, count and read slot, and loses the write slot.
        File header = new File(tmp.getRoot(), "datastore/freeheader");
        // Truncated to 16 bytes, which per the comment above ends before the write slot.
        Files.write(header.toPath(), Arrays.copyOf(Files.readAllBytes(header.toPath()), 16));
        // The counters are set to values the file does not hold, so any partial load would show in
        // them.
        reporter.pendingCount = 5;
        reporter.readSlot = 3;
        try
        {
            reporter.loadFreeHeader();
            fail("cut-off header loaded");
        }
        catch (IOException expected)
        {
        }
        // The test expects both counters untouched after the failed load.
        assertEquals(5, reporter.pendingCount);
        assertEquals(3, reporter.readSlot);
    }

    @Test
    public void registrationGoesOnAfterAnUnparsableAnswerAndAFailedAttempt() throws Exception
    {
        await(() -> reporter.registrationNumber != null);
        // Bound to loopback with a backlog of 3, one for each connection the registration thread
        // is expected to make.
        try (ServerSocket socket = new ServerSocket(0, 3, InetAddress.getByName("127.0.0.1")))
        {
            new Thread(() -> {
                // Three replies in order: a 200 whose body is not a number, a reply that is not
                // HTTP, and a 200 with the number; only the last is expected to be kept.
                for (String answer : new String[] {"HTTP/1.0 200 OK\r\n\r\nbusy", "nonsense\r\n", "HTTP/1.0 200 OK\r\n\r\n4242"})
                    try (Socket client = socket.accept())
                    {
                        BufferedReader in = new BufferedReader(new InputStreamReader(client.getInputStream(), StandardCharsets.US_ASCII));
                        // Reads and discards request lines up to the blank line before answering,
                        // so the reply follows the whole request.
                        for (String line = in.readLine(); line != null && !line.isEmpty(); line = in.readLine())
                            ;
                        client.getOutputStream().write(answer.getBytes(StandardCharsets.US_ASCII));
                    }
                    catch (IOException e)
                    {
                        // An accept or write failure, as when try-with-resources closes the
                        // socket, ends the thread.
                        return;
                    }
            }).start();
            // run is called on this thread, so it returns only after its retries finish, while the
            // socket is still open.
            new RegistrationDownloadThread(reporter, "http://127.0.0.1:" + socket.getLocalPort() + "/reg", false).run();
        }
        assertEquals("4242", reporter.registrationNumber);
    }

    @Test
    public void aRegistrationAfterAnUpdateWithNoEarlierNumberSendsNoOldNumber() throws Exception
    {
        await(() -> reporter.registrationNumber != null);
        // uerReady is set through reflection on the running engine's private field.
        Field ready = ClientEngine.class.getDeclaredField("uerReady");
        ready.setAccessible(true);
        ready.setBoolean(ClientEngine.getInstance(), true);
        // As in a new process whose store holds no number.
        reporter.registrationNumber = null;
        reporter.previousRegistrationNumber = null;
        reporter.dataStore.verifyEntity("nur");
        // The server's second allotment comes back.
        assertEquals("4100000002", reporter.fetchRegistrationNumber(false, null, "examplebrand"));
        // registrations.get(1) is this request; it must carry no oldreg parameter because no
        // earlier number is known.
        assertFalse(server.registrations.get(1), server.registrations.get(1).contains("oldreg"));
    }
}
