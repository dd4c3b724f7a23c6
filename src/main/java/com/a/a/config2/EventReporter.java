package com.a.a.config2;

import android.util.Log;
import android.util.SparseArray;

import com.a.a.config.ConfigException;
import com.a.a.config.ConfigUpdater;
import com.a.a.config.FunctionEntry;
import com.a.a.config.FunctionStore;
import com.a.a.datastore.DataStoreException;
import com.a.a.datastore.FileMissingException;
import com.a.a.error.ConfigDataInvalidException;
import com.a.a.error.NetworkNotFoundException;
import com.a.a.error.NetworkEntry;
import com.a.a.wifi.WiFiManager;
import com.a.a.wifi.WiFiNotEnabledException;
import com.velraria.util.DateUtils;

import java.io.IOException;

public final class EventReporter extends NurEngine
{

    // Asynchronous record sender thread
    private Thread dispatchThread;

    // Asynchronous record builder threads
    private Thread loginEventThread;
    private Thread associationThread;
    private Thread checkThread;
    private Thread probeThread;
    private Thread uiThread;
    private Thread performanceThread;
    private Thread rolloverThread;
    private Thread maintenanceThread;
    private Thread updateThread;

    // Persistable indexs:
    int pendingCount;
    int writeSlot;
    int readSlot;

    // Transient record holder for batch assembly:
    //
    String pendingEvent;

    // Record batch accumulator builder
    StringBuffer eventBatch;

    // Record builder buffers:
    private StringBuffer loginBuffer;
    private StringBuffer associationBuffer;
    private StringBuffer checkBuffer;
    private StringBuffer probeBuffer;
    private StringBuffer uiBuffer;
    private StringBuffer performanceBuffer;
    private StringBuffer rolloverBuffer;
    private StringBuffer maintenanceBuffer;
    private StringBuffer updateBuffer;

    // Event reporting endpoint URL
    String endpointUrl;

    // Storage records
    private EventRecord eventRecord;
    HeaderRecord headerRecord;

    // Enabled/disabled configuration flags:
    private boolean associationDisabled;
    private boolean updateDisabled;
    private boolean checkDisabled;
    private boolean loginDisabled;
    private boolean probeDisabled;
    private boolean performanceDisabled;
    private boolean uiDisabled;

    // Singleton instance:
    protected static EventReporter reporterInstance;

    // Storage access lock:
    protected final Object storageLock;

    private boolean enabled;

    // UER record counter:
    protected int counter;

    // Last login attempt parameters:
    private String lastLoginSsid;
    private String lastLoginApMac;
    private int lastLoginStatus;

    // Status code / name mappings:
    private static final SparseArray<String> statusNames;

    static {
        reporterInstance = null;
        statusNames = new StatusNames();
    }

    // Transient data reset:
    private EventReporter()
    {
        storageLock = new Object();
        counter = 1;
        dispatchThread = null;
        loginEventThread = null;
        associationThread = null;
        checkThread = null;
        probeThread = null;
        uiThread = null;
        performanceThread = null;
        rolloverThread = null;
        maintenanceThread = null;
        updateThread = null;
        pendingCount = 0;
        writeSlot = 0;
        // A write increments writeSlot first, so the first record lands in slot 1, which is where
        // the reader starts. RecordSender restores these same values when the count drops to zero.
        readSlot = 1;
        pendingEvent = null;
        eventBatch = null;
        loginBuffer = null;
        associationBuffer = null;
        checkBuffer = null;
        probeBuffer = null;
        uiBuffer = null;
        performanceBuffer = null;
        rolloverBuffer = null;
        maintenanceBuffer = null;
        updateBuffer = null;
        endpointUrl = null;
        associationDisabled = false;
        updateDisabled = false;
        checkDisabled = false;
        loginDisabled = false;
        probeDisabled = false;
        performanceDisabled = false;
        uiDisabled = false;
        enabled = true;
        lastLoginSsid = null;
        lastLoginApMac = null;
        // This value holds until recordLoginEvent stores a real status.
        lastLoginStatus = -99999;
        eventRecord = new EventRecord(this);
        headerRecord = new HeaderRecord(this);
        
        // The record methods put a new buffer in their field for each event, since a RecordBuilder
        // thread keeps appending to the one it was handed until it dispatches it.
        loginBuffer = new StringBuffer(500);
        associationBuffer = new StringBuffer(500);
        checkBuffer = new StringBuffer(500);
        probeBuffer = new StringBuffer(500);
        uiBuffer = new StringBuffer(500);
        performanceBuffer = new StringBuffer(500);
        rolloverBuffer = new StringBuffer(500);
        maintenanceBuffer = new StringBuffer(500);
        updateBuffer = new StringBuffer(500);

        eventBatch = new StringBuffer();

        String brand = settings.getBrand();
        // Make sure we have an upload location if necessary.
        endpointUrl = settings.getUerUrl();
        // With no configured URL, only the matching brand gets a built-in endpoint. Any other
        // brand leaves endpointUrl null until refreshEndpointUrl finds a configured entry.
        if (endpointUrl == null) {
            if ("examplebrand".equalsIgnoreCase(brand)) {
                endpointUrl = "https://uer.service.example/event-recorder/net/status/";
            }
        }
    }

    /**
     * Externalize a record to persistence with locking.
     * 
     * @param pendingEvent a JSON object to externalize
     */
    final synchronized void storeRecord(String pendingEvent)
    {
        // Synchronize storage access:
        //
        try {
            // storageLock guards the slot indexes, the count and pendingEvent, not this instance's
            // monitor. RecordSender changes them from its own thread while holding only storageLock.
            synchronized (storageLock) {
                // The record is parked in this field for the slot write. RecordSender reads
                // records back through the same field, so the writer and the reader share it.
                this.pendingEvent = pendingEvent;

                // Assign storage point:
                writeSlot++;

                // Increment record count.
                pendingCount++;

                // Slots run from 1 to getRolloverCount() - 1. With a rollover count of 5, writes
                // go to slots 1, 2, 3, 4 and then back to 1, and slot 0 is never written.
                // pendingCount has no cap here, so a write after the ring fills reuses a slot that
                // may still hold an unsent record.
                if (writeSlot > settings.getRolloverCount() - 1)
                    writeSlot = 1;
            
                String uerRecordSlot = "freerec" + String.valueOf(writeSlot);
                if (dataStore != null)
                    try {
                        dataStore.saveEntry(uerRecordSlot, eventRecord);
                    }
                    catch (IllegalArgumentException ex) { // Datastore closed
                    } catch (DataStoreException ex) {} // Datastore IO issue

                //externalize the header
                if (dataStore != null)
                    try {
                        // The header is rewritten after every record so that the stored indexes
                        // and count match the slot just written. Write failures here and above are
                        // swallowed, and the in-memory counters stay advanced anyway.
                        dataStore.saveEntry("freeheader", headerRecord);
                    }
                    catch (IllegalArgumentException ex) { // Datastore closed
                    } 
                    catch (DataStoreException ex) {
                    } // Datastore IO issue
            }
        }
        catch (IOException e) {
        }
    }

    /**
     * Reset the buffer and begin a JSON record with an opening brace,
     * followed by the given fields, if any.
     *
     * @param record JSON fields to start with, or null.
     */
    private static void beginRecord(StringBuffer buffer, String record)
    {
        // For example, the fields "a":"1" give {"a":"1", with a trailing comma left for the next
        // field. An empty string adds no separator, so the buffer is just "{".
        buffer.delete(0, buffer.length()); // (re)set buffer
        buffer.append('{');

        if (record != null) {
            // Record contains fields:
            //
            buffer.append(record);
            if (record.length() > 0) {
                // Add a separator:
                buffer.append(',');
            }
        }
    }

    /**
     * Dispatch an assembled reporting event. Actual end point reporting and
     * retry logic happen in the record sender thread. If a sender thread is
     * already running, the record is only externalized.
     *
     * @param content the assembled JSON record
     * @param flush when true, the sender also sends pending records;
     *        otherwise it only externalizes the record.
     */
    synchronized void dispatchRecords(StringBuffer content, boolean flush)
    {
        // Only one sender thread runs at a time. While one is alive, the record is only stored,
        // and a later sender run with flush set sends it from storage. The check and the start
        // cannot interleave with sendPendingEventRecords, because both methods hold this
        // instance's monitor.
        if (dispatchThread == null || !dispatchThread.isAlive()) {
            RecordSender sender = new RecordSender(this, content.toString(), flush);
            dispatchThread = new Thread(sender);
            dispatchThread.start();
        }
        else
        {
            storeRecord(content.toString());
        }
    }

    /**
     * Interpret a boolean function active flag and return a boolean disabled
     * flag.
     *
     * @param provider A Configuration data provider.
     * @param selector Configuration node selector string.
     * @param defaultValue A default boolean value.
     * @return A boolean value, default or true if the configuration setting is
     *         not active.
     */
    private static boolean readEnabledFlag(FunctionStore provider, String selector,
            boolean defaultValue)
    {
        // Prepare return value:
        boolean result;

        // Wrap all access in a try-catch:
        try {
            // Get entry/leaf:
            FunctionEntry entry = (FunctionEntry) provider.getEntry(selector);

            // Confirm entry is valid:
            if (entry != null) {
                // Apply active state (false means Enabled):
                result = entry.getValue().compareToIgnoreCase("Enable") != 0;
            } else {
                // Callers pass the current flag as the default, so a missing entry or a config
                // error keeps the last setting.
                result = defaultValue;
            }
        } catch (ConfigException ex) {
            result = defaultValue;
        }

        // Return the flag:
        return result;
    }

    /**
     * Return the shared instance, creating it on first use.
     * 
     * @return the shared instance
     */
    public synchronized static EventReporter getInstance()
    {
        // Create on first use; NurEngine.getInstance (the script prefix builder's) returns it too:
        if (reporterInstance == null)
            instance = reporterInstance = new EventReporter();

        // This is a lazy singleton. The class-level lock means concurrent first calls create only
        // one instance.
        return reporterInstance;
    }

    /**
     * Refresh the event reporting end point URL from configuration data.
     */
    final synchronized void refreshEndpointUrl()
    {
        // Setup:
        FunctionEntry entry = null;

        // Wrap configuration access in a try-catch:
        try {
            // Obtain a reference to configuration data:
            FunctionStore data = ConfigUpdater.getInstance().getFunctionStore();

            // Locate the configuration record of interest:
            entry = (FunctionEntry) data.getEntry("/event-reporting/net-status/url2/");
        } catch (Exception ex) {
            // Assign entry default:
            entry = null;
        }

        // If entry is valid, refresh URL:
        if (entry != null)
            endpointUrl = entry.getValue();
    }

    /**
     * This loads slot freerec<readSlot>. It returns false when the slot file is missing or the
     * store fails. It returns true when dataStore is null or closed, even though nothing was read.
     * RecordSender ignores the result and checks pendingEvent instead.
     */
    final boolean loadNextRecord() throws IOException
    {
        // Get the record requested
        String uerRecordSlot = "freerec" + String.valueOf(readSlot);
        if (dataStore != null)
            try {
                dataStore.loadEntry(uerRecordSlot, eventRecord);
            }
            catch (IllegalArgumentException ex) {
                // Data store has been closed.
            } catch (FileMissingException e) {
                return false;
            } 
            catch (DataStoreException e) {
                // Data store error.
                return false;
            }

        return true;
    }

    /**
     * Generate an update event record and externalize it for future retrieval.
     * 
     * @param user User name
     * @param ssid SSID
     * @param apMac Access point BSSID
     * @param sigStr Access point signal strength
     * @param service Update service
     * @param url Update URL
     * @param result Update result
     * @param cfv Configuration version
     * @param version New version
     * @param startTime Start time
     * @param nextAttempt Time of the next attempt
     */

    public final synchronized void recordUpdateEvent(String user, String ssid, String apMac,
            int sigStr, String service, String url, String result, int cfv, int version,
            long startTime, long nextAttempt)
    {
        // Skip processing if in initialization cycle
        if (initializing)
            return;

        // No forced dispatch for this event:
        final boolean multiple = false;

        // Skip if disabled:
        if (updateDisabled) {
            // Endpoint reporting is disabled; return.
            logger.logInfo("NUR", "Update event(s) are disabled, skipping...");
            return;
        }

        // Both times are formatted once and reused for the log line and the record.
        final String startTimeStr = DateUtils.formatTimestamp(startTime);
        final String nextAttemptStr = DateUtils.formatTimestamp(nextAttempt);

        // Debug reporting:
        logger.logInfo(
                "NUR",
                "generateUpdateEventRecord: user = %s; SSID = %s; apMac = %s; sigStr = %d; cfv = %d; updateservice = %s; updateURL = %s; updateresult = %s; newversion = %d; starttimeStr = %s; nextattemptStr = %s",
                new Object[] { user, ssid, apMac, Integer.valueOf(sigStr), Integer.valueOf(cfv),
                        service, url, result, Integer.valueOf(version), startTimeStr,
                        nextAttemptStr });

        // Reset/initialize Json record storage:
        StringBuffer json = new StringBuffer(100);

        // Check that Wi-Fi is enabled:
        try {
            // The Wi-Fi state is only probed. A WiFiNotEnabledException is ignored, and the record
            // is still built.
            settings.getWifiScanner();
            WiFiManager.requireEnabled();
        } catch (WiFiNotEnabledException ex) {
            // Ignored.
        }

        // Assemble base record data and local variables:
        updateBuffer = new StringBuffer(500);
        beginRecord(updateBuffer, json.length() > 0 ? json.toString() : null);
        // json is always empty here, so the record starts with a bare "{". Every field ends with a
        // comma because RecordBuilder appends more fields and turns the last comma into the
        // closing brace.
        updateBuffer.append("\"event\":\"UPDATE\"");
        updateBuffer.append(',');
        updateBuffer.append("\"updateservice\":\"" + service + "\"");
        updateBuffer.append(',');
        updateBuffer.append("\"url\":\"" + url + "\"");
        updateBuffer.append(',');
        updateBuffer.append("\"result\":\"" + result + "\"");
        updateBuffer.append(',');
        updateBuffer.append("\"newversion\":\"" + version + "\"");
        updateBuffer.append(',');
        updateBuffer.append("\"started\":\"" + startTimeStr + "\"");
        updateBuffer.append(',');
        updateBuffer.append("\"nextattempt\":\"" + nextAttemptStr + "\"");
        updateBuffer.append(',');

        // Append common parameters on a worker thread:
        RecordBuilder builder = new RecordBuilder(this, updateBuffer, user, ssid, cfv, apMac,
                sigStr, multiple);

        // Start the thread:
        updateThread = new Thread(builder);
        // The builder appends to this updateBuffer itself, not a copy, and dispatches the record
        // when it is done.
        updateThread.start();
    }

    /**
     * Generate a probe event record and externalize it for future retrieval.
     * 
     * @param json JSON fields to start the record with
     * @param probestatus Probe status
     * @param probetime Probe time
     * @param user User name
     * @param ssid SSID
     * @param cfv Configuration version
     * @param apMac Access point BSSID
     * @param sigStr Access point signal strength
     */

    public final synchronized void recordProbeEvent(StringBuffer json, int probestatus,
            long probetime, String user, String ssid, int cfv, String apMac, int sigStr)
    {
        // Skip processing if in initialization cycle
        if (initializing)
            return;

        // No forced dispatch for this event:
        final boolean multiple = false;

        // Skip if disabled:
        if (probeDisabled) {
            // Endpoint reporting is disabled; return.
            logger.logInfo("NUR", "Probe event is disabled, skipping...");
            return;
        }

        // Debug reporting:
        logger.logInfo("NUR",
                "generateProbeEventRecord: user = %s; SSID = %s; cfv = %d; apMac = %s; sigStr = %d",
                new Object[] {
                        user, ssid, Integer.valueOf(cfv), apMac,
                        Integer.valueOf(sigStr) });

        // json must not be null. An empty buffer starts the record with a bare "{".
        probeBuffer = new StringBuffer(500);
        beginRecord(probeBuffer, json.length() > 0 ? json.toString() : null);
        probeBuffer.append("\"event\":\"PROBE\"");
        probeBuffer.append(',');
        probeBuffer.append("\"probestatus\":\"" + probestatus + "\"");
        probeBuffer.append(',');
        probeBuffer.append("\"probetime\":\"" + probetime + "\"");
        probeBuffer.append(',');

        // Append common parameters on a worker thread:
        RecordBuilder builder = new RecordBuilder(this, probeBuffer, user, ssid, cfv, apMac,
                sigStr, multiple);

        // Start the thread:
        probeThread = new Thread(builder);
        probeThread.start();
    }

    /**
     * Login records set the dispatch flag from the status. A success makes the sender flush stored
     * records instead of only storing this one.
     */
    public final synchronized void recordLoginEvent(StringBuffer json, String user, String ssid,
            long startTime, int cfv, int status, String apMac, int sigStr, String scriptName,
            String scriptUrl, String ssidGroup)
    {
        // Skip processing if in initialization cycle
        if (initializing)
            return;

        logger.logInfo("NUR", "generateLoginEventRecord() - Entered.");

        // Skip if disabled:
        if (loginDisabled) {
            // Endpoint reporting is disabled; return
            logger.logInfo("NUR", "Login event is disabled, skipping...");
            return;
        }

        // Dispatch pending records right away when true:
        boolean multiple;

        // Local variables:
        String statusName;
        NetworkEntry config;

        // Seed the dispatch flag:
        multiple = false;

        // Debug reporting:
        logger.logInfo(
                "NUR",
                "generateLoginEventRecord: user = %s; SSID = %s; cfv = %d; status = %d; apMac = %s; sigStr = %d; assocTime = %d; loginTime = %d; scriptName = %s; loginURL = %s; groupId = %s",
                new Object[] { user, ssid, Integer.valueOf(cfv), Integer.valueOf(status),
                        apMac, Integer.valueOf(sigStr), Integer.valueOf(0), Long.valueOf(startTime),
                        scriptName, scriptUrl, ssidGroup });

        // Assemble base record data:
        loginBuffer = new StringBuffer(500);
        beginRecord(loginBuffer, json.length() > 0 ? json.toString() : null);
        loginBuffer.append("\"event\":\"LOGIN\"");
        loginBuffer.append(',');

        // Identify login strategy. Default to paid networks strategy:
        boolean freeNetwork = false;
        try {
            // Attempt to read a free profile. If it exists, this is a free
            // network attempt:
            config = settings.getProfile(ssid);
            // A profile of type "free" selects the free-network naming. No profile, another type,
            // or NetworkNotFoundException all fall back to the paid naming.
            freeNetwork = config != null && "free".equals(config.getProfile().getName());
        } catch (NetworkNotFoundException ex) {
            // Does not matter.
        }

        // Apply network attempt type:
        if (freeNetwork) {
            // Lookup the human-friendly status name:
            statusName = statusNames.get(status);

            // Assign the default:
            if (statusName == null)
                statusName = "NOT_RESPONDING";

            // Flag open/click-through success:
            multiple = status == 160 || status == 150;
        } else {
            // Pick a proper status name:
            switch (status) {
                // Paid networks reduce every status to three names. 150, 50 and 160 count as
                // success and force a flush, -170 is reported on its own, and everything else is a
                // failure.
                case 150:
                case 50:
                case 160:
                    statusName = "PAID_SUCCESS";
                    multiple = true;
                    break;

                case -170:
                    statusName = "PAID_CAPTCHA_REQUIRED";
                    multiple = false;
                    break;

                default:
                    statusName = "PAID_FAILURE";
                    multiple = false;
                    break;
            }
        }

        loginBuffer.append("\"loginstatus\":\"" + statusName + "\"");
        loginBuffer.append(',');
        loginBuffer.append("\"logintime\":\"" + startTime + "\"");
        loginBuffer.append(',');
        if (scriptName != null) {
            loginBuffer.append("\"scriptname\":\"" + scriptName + "\"");
            loginBuffer.append(',');
        }
        // The raw status code is always sent next to the mapped name, so both free and paid
        // records keep the original value.
        loginBuffer.append("\"scriptstatuscode\":\"" + status + "\"");
        loginBuffer.append(',');
        if (scriptUrl != null) {
            loginBuffer.append("\"loginurl\":\"" + scriptUrl + "\"");
            loginBuffer.append(',');
        }
        if (ssidGroup != null) {
            loginBuffer.append("\"groupid\":\"" + ssidGroup + "\"");
            loginBuffer.append(',');
        }

        // Append common parameters on a worker thread:
        RecordBuilder builder = new RecordBuilder(this, loginBuffer, user, ssid, cfv, apMac,
                sigStr, multiple);

        // Start the thread:
        loginEventThread = new Thread(builder);
        loginEventThread.start();

        // These are stored after the builder thread starts, so they describe the latest call even
        // while its record is still being built.
        lastLoginSsid = ssid;
        lastLoginApMac = apMac;
        lastLoginStatus = status;
    }

    /**
     * Send any pending events to the reporting end point in bulk.
     */
    public synchronized final int sendPendingEventRecords()
    {
        Log.d("NUR", "sendPendingEventRecords() - Entered.");

        if (initializing)
            return 0;

        // Start a dispatch if necessary:
        if (dispatchThread == null || !dispatchThread.isAlive()) {
            Log.d("NUR", "sendPendingEventRecords() - Dispatcher not available, creating.");

            // A null body with flush set only sends what is already stored.
            RecordSender sender = new RecordSender(this, null, true);
            dispatchThread = new Thread(sender);
            dispatchThread.start();
        }

        Log.d("NUR", "sendPendingEventRecords() - Exiting.");
        
        // The count is read right after starting the sender, without waiting for it, so it does
        // not reflect this send.
        return loginRecords.size();
    }

    /**
     * Refresh flags that indicate whether or not connection event records
     * should be reported.
     */
    public synchronized final void refreshEnabledFlags()
    {
        // An IOException or ConfigDataInvalidException while reading the function store leaves
        // every flag and the rollover count unchanged. A new maxrollovercount changes the wrap
        // bound for both writeSlot and readSlot.
        try {
            FunctionStore data = ConfigUpdater.getInstance().getFunctionStore();

            // Inspect configuration data and assign to transient fields:
            //
            loginDisabled = readEnabledFlag(data, "/event-reporting/net-status/login/", loginDisabled);
            updateDisabled = readEnabledFlag(data, "/event-reporting/net-status/update/",
                    updateDisabled);
            associationDisabled = readEnabledFlag(data, "/event-reporting/net-status/association/",
                    associationDisabled);
            checkDisabled = readEnabledFlag(data, "/event-reporting/net-status/check/", checkDisabled);
            probeDisabled = readEnabledFlag(data, "/event-reporting/net-status/probe/", probeDisabled);
            uiDisabled = readEnabledFlag(data, "/event-reporting/net-status/ui/", uiDisabled);
            performanceDisabled = readEnabledFlag(data, "/event-reporting/net-status/performance/",
                    performanceDisabled);

            // Wrap access in a try-catch:
            try {
                // Lookup the maximum configuration rollover count:
                FunctionEntry entry = (FunctionEntry) data.getEntry("/event-reporting/net-status/maxrollovercount/");

                // Assign configuration value to transient configuration setting:
                if (entry != null)
                    settings.setRolloverCount(Integer.valueOf(entry.getValue()).intValue());
            } catch (ConfigException ex) {
                // Catch exception, do nothing.
            }
        } catch (IOException ex) {
            // Catch exception, do nothing.
        } catch (ConfigDataInvalidException ex) {
            // Catch exception, do nothing.
        }
    }

    public final boolean loadFreeHeader() throws IOException
    {
        try {
            // Returns true when the header was read or the store is closed. Returns false when the
            // header file is missing or the store fails.
            dataStore.loadEntry("freeheader", headerRecord);
        }
        catch (IllegalArgumentException ex) {
            // Datastore may be closed
        } 
        catch (FileMissingException ex) {
            return false;
        } 
        catch (DataStoreException ex) {
            // Problem with datastore
            return false;
        }

        return true;
    }
}
