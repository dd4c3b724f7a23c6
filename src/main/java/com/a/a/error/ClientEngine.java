/*
 * Drives network logins by running named functions ("_Connect", "_Probe", "_Check", "_Disconnect")
 * of per-network scripts through the shared script executor, and turns their integer return codes
 * into return values or exceptions. initialize must run first: it opens the state store, feeds
 * sdk.properties through handleProperty, opens the logger, loads the configuration and the
 * "_Default" script, builds the user agent and prepares the usage reporter. Connect and probe
 * record the current SSID and script index in fields that disconnect and the credential callback
 * read later. Each connect or probe ends with a usage report built from the shared log buffer, and
 * the engine state record is saved whenever the session URLs change.
 */
package com.a.a.error;

import com.a.a.cache.CredentialRequest;
import com.a.a.cache.FunctionNotResolvedException;
import com.a.a.cache.InterpreterException;
import com.a.a.cache.ScriptCallback;
import com.a.a.cache.ScriptExecutor;
import com.a.a.config.ConfigException;
import com.a.a.config.ConfigUpdater;
import com.a.a.config.CredentialEntry;
import com.a.a.config.ElementNotFoundException;
import com.a.a.config.ProfileEntry;
import com.a.a.config.NetworkList;
import com.a.a.config.ScriptEntry;
import com.a.a.config2.EventReporter;
import com.a.a.config2.NurException;
import com.a.a.datastore.CreateStoreException;
import com.a.a.datastore.DataStore;
import com.a.a.datastore.DataStoreException;
import com.a.a.datastore.FileMissingException;
import com.sdk.logging.FileLogger;
import com.sdk.logging.LocationInfo;
import com.sdk.logging.PropertiesLoader;
import com.sdk.logging.PropertyHandler;
import com.sdk.logging.UrlEncoder;
import com.sdk.logging.WildcardMatcher;
import com.a.a.script.ScriptKeyword;
import com.a.a.wifi.WiFiEngine;
import com.a.a.wifi.WiFiException;
import com.a.a.wifi.WiFiManager;
import com.a.a.wifi.WiFiObjectTypes;
import com.velraria.util.DateUtils;
import com.velraria.util.DeviceNetworkInfo;
import com.velraria.util.FileHandle;
import com.velraria.util.LocationProvider;
import com.velraria.util.MutexLock;

import java.io.IOException;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Engine that runs the connect, probe, check and disconnect scripts of the loaded
 * profile and reports their results.
 */
public class ClientEngine implements NetworkSession, ScriptCallback, PropertyHandler {
    /**
     * Key under which the engine state is stored.
     */
    private final String engineName = "engine";

    /**
     * Shared lock instance.
     */
    public static MutexLock sharedLock = new MutexLock();

    /**
     * Singleton instance holder.
     */
    protected static ClientEngine instance = null;

    /**
     * Logger for capturing error and debug information to the log file.
     */
    protected FileLogger logger = null;

    /**
     * Loaded profile configuration.
     */
    protected ConfigUpdater config = null;

    /**
     * Client for usage reports.
     */
    protected EventReporter nurClient = null;

    /**
     * Script runner.
     */
    protected ScriptExecutor scriptRunner = null;

    /**
     * WiFi manager.
     */
    protected WiFiManager wifiScanner = null;

    private final boolean strictMode = true;

    /**
     * Returned by isConnectFlag; executeConnectScript sets it to false before the script runs and
     * again after it finishes.
     */
    protected boolean connectFlag = false;

    /**
     * Log text attached to usage reports.
     */
    protected StringBuffer logBuffer = null;
    /**
     * Rebuilt by each sendUer as a separate buffer holding logBuffer's text, so the report keeps
     * its text when resetLogBuffer later empties logBuffer.
     */
    protected StringBuffer logBufferCopy = null;

    /**
     * Phone-home sequence counter.
     */
    protected int phoneHomeCount = 1;
    /**
     * Starts at 1 and is returned by getUerCount.
     */
    protected int uerCount = 1;

    /**
     * Script entry for free default access.
     */
    protected ScriptEntry freeDefaultEntry = null;

    /**
     * Code of the free default access script.
     */
    protected int freeDefaultCode = -1;

    protected boolean defaultSslFactory = false;


    protected int retryCount = 0;
    /**
     * Set by executeConnectScript when the return code is not 50, 150 or 160; cleared at the start
     * of each connect and by clearRetryNeeded.
     */
    protected boolean needsRetry = false;
    /**
     * Taken from the service parameters; initialize opens the logger at DEBUG when it is set and
     * at NORMAL otherwise.
     */
    protected boolean debugLogging = false;


    /**
     * From the default.prefix property; onGetCredentials uses it only when the "basic" credential
     * entry can't be read and it is longer than one character.
     */
    protected String defaultPrefix = null;
    protected String uerUrl = null;


    
    /**
     * Holds the state store, sdk.properties and def.xml; initialize stops with
     * DefaultXmlFileNotFoundException when def.xml is absent.
     */
    protected String dataDirectory;
    protected String logDirectory;

    /**
     * Platform specific context object.
     */
    protected Object contextObject;

    /**
     * Null until buildUserAgent runs during initialize.
     */
    protected String userAgent;
    protected String appVersion;
    protected String platformId;
    /**
     * Starts as IDLE and changes through setEngineStatus.
     */
    protected EngineStatus engineStatus;
    /**
     * UiEntry objects read for status text and status code, and for a username when a connect was
     * given none.
     */
    protected Vector uiEntries;

    /**
     * Location provider.
     */
    protected LocationProvider locationProvider;

    /**
     * Store for persisted engine state.
     */
    private DataStore engineStorage;

    /**
     * Created in initialize with a reference to this engine, then loaded from and saved to
     * engineStorage under engineName.
     */
    private EngineStateRecord engineStateRecord;

    /**
     * These settings are filled by handleProperty while initialize reads sdk.properties; the
     * initial values here stand for any key the file does not contain.
     */
    protected String brand;
    protected String brandFriendly;
    protected int updateProtocol;
    protected String updateUrl;
    protected String sdkVersion;
    protected String scc;
    protected int checkCertMode;
    protected boolean usernameHashing = false;
    protected boolean httpWifiOnly = false;
    protected boolean configUpdateCellular = false;
    protected boolean uerCellular = false;
    protected boolean phoneHomeCellular = false;
    protected boolean mapPinsCellular = true;
    protected boolean radiusLinkage = false;
    protected boolean radiusLinkageHS20 = false;
    /**
     * Fallback values 10 and 100 are restored by handleProperty when the property is not a number.
     */
    protected int bundleCount = 10;
    protected int rolloverCount = 100;
    protected boolean radiusDeviceHash = false;


    protected String vpnServerName = null;
    protected String vpnServersUrl = null;
    

    protected boolean mapPinsEnabled = false;
    /**
     * Set while runCheckScript or executeProbeScript runs; either one throws EngineBusyException
     * when it finds the flag already set.
     */
    private boolean checkRunning = false;
    /**
     * Set only for the duration of a probe run; refreshUiEntries reads it.
     */
    private boolean probeRunning = false;

    protected String engineTag = null;
    protected String language;

    /**
     * Reset to 0 before each connect and disconnect script, so getLastError reports only the
     * latest run.
     */
    private int lastReturnCode = 0;
    /**
     * Durations in milliseconds of the last probe and connect runs, measured from just before the
     * network lookup to just after the script.
     */
    private long probeDuration = 0;
    private long connectDuration = 0;

    protected boolean uerReady;

    /**
     * Session key: executeDisconnectScript proceeds only when its SSID equals this value; failed
     * connects and reset clear it.
     */
    protected String currentSsid;
    protected String currentBssid;
    /**
     * Index of the script for currentSsid in the script store, reused by disconnect. It is -1
     * after a failed connect, and 0 after construction or reset.
     */
    protected int currentNetworkId;
    protected SecurityType currentAuthType;
    protected IpMode currentIpMode = IpMode.DHCP;
    /**
     * Set from each connect's arguments and passed to scripts through onGetCredentials, where the
     * username is URL-encoded and the password is passed as is.
     */
    protected String currentUsername;
    protected String currentPassword;
    /**
     * Read from script variables after every connect; disconnect puts savedLogoutUrl back into the
     * variables so its script sees the URL the login produced.
     */
    protected String savedLogoutUrl;
    protected String savedLoginUrl;
    /**
     * Recorded when a connect ends with code -170, just before CaptchaRequiredException is thrown.
     */
    protected String pendingSsid;
    protected String pendingPassphrase;

    private final String freeLoginPath = "/client/free-login/";

    /**
     * Builds "Hotspot Client/<major.minor> (<platform> <model>; <sdk version>; <scc>; <group
     * id>)". It reads sdkVersion, scc, config and logger, so it can only run once initialize has
     * set all four.
     */
    private void buildUserAgent() {
        DateUtils.getInstance();
        DeviceNetworkInfo.getInstance();
        StringBuffer buf = new StringBuffer().append("Hotspot Client/");

        // Keep only the major.minor part of the SDK version
        int dot = sdkVersion.indexOf('.', 0);
        if (dot != -1) {
            dot = sdkVersion.indexOf('.', dot + 1);
        }
        StringBuffer details = buf.append((dot != -1 ? sdkVersion.substring(0, dot) : sdkVersion) + " ")
                .append("(" + DateUtils.getPlatformName())
                .append(" " + DeviceNetworkInfo.getDeviceModel() + ";")
                .append(" " + sdkVersion + ";")
                .append(" " + scc + ";");
        // A missing group id is written as the literal text NULL.
        String label = config.getSettings().groupId;
        userAgent = details.append(" " + (label == null ? "NULL" : label) + ")").toString();
        logger.logInfo("ENG", "Constructed UAS :" + userAgent);
    }

    /**
     * Returns whatever the static instance field holds, which is null until something assigns it.
     */
    public static ClientEngine getInstance() {
        return instance;
    }

    /**
     * Constructor for use by derived classes.
     */
    protected ClientEngine(ServiceParams data) {
        
        this.dataDirectory = data.dataDirectory;
        this.logDirectory = data.logDirectory;

        this.appVersion = data.appVersion;
        this.platformId = data.platformId;

        // Defaults the language to "en" when the parameters give none.
        String lang = data.language;
        if (lang == null) {
            this.language = "en";
        } else {
            this.language = lang;
        }

        this.contextObject = data.context;
        // Session fields start empty, with status IDLE and authentication NONE, before any connect
        // or probe runs.
        this.userAgent = null;
        this.uerReady = false;
        this.currentSsid = null;
        this.currentBssid = null;
        this.currentNetworkId = 0;
        this.currentAuthType = SecurityType.NONE;
        this.engineStatus = EngineStatus.IDLE;
        this.currentUsername = null;
        this.currentPassword = null;
        this.uiEntries = new Vector(1);
        
        this.debugLogging = data.debugLogging;        
    }

    /**
     * Called from the finally block of executeConnectScript, so the login and logout URLs are
     * taken from the script variables even when the script fails or is interrupted. A failed save
     * is ignored.
     */
    private void captureSessionValues() {
        savedLogoutUrl = (String) scriptRunner.getVariables().get(ScriptKeyword.LOGOUT_URL.toString());
        savedLoginUrl = (String) scriptRunner.getVariables().get(ScriptKeyword.LOGIN_URL.toString());
        try {
            saveEngineState();
        } catch (IOException e) {
        }
    }

    /**
     * Store failures are swallowed, so callers never see a failed save; only an IOException from
     * the store escapes.
     */
    private void saveEngineState() throws IOException {
        try {
            engineStorage.saveEntry(engineName, engineStateRecord);
        } catch (IllegalArgumentException | DataStoreException e) {
        }
    }

    /**
     * Returns false when the saved file is missing or the store fails with DataStoreException or
     * IOException, and true otherwise, including after an IllegalArgumentException. initialize
     * ignores the result, so a first run without saved state proceeds.
     */
    private boolean loadEngineState() {
        boolean loaded = false;
        try {
            engineStorage.loadEntry(engineName, engineStateRecord);
        } catch (IllegalArgumentException e) {
        } catch (FileMissingException e) {
            return loaded;
        } catch (DataStoreException | IOException e) {
            return loaded;
        }
        return true;
    }

    /**
     * Runs "_Check" of the "_Default" script and returns true only for return code 150. Checked
     * exceptions are rethrown through sneakyThrow, so isConnected can surface EngineBusyException,
     * ConfigDataInvalidException or ScriptFailureException without declaring them.
     */
    private boolean runCheckScript() {
        try {
            if (checkRunning) {
                throw new EngineBusyException();
            }
            checkRunning = true;
            ScriptEntry script;
            try {
                script = (ScriptEntry) config.getScriptStore().findScriptByName("_Default");
            } catch (ConfigException e) {
                // The flag has to be cleared here because this failure happens outside the inner
                // finally below.
                checkRunning = false;
                throw new ConfigDataInvalidException();
            }
            int code;
            try {
                code = scriptRunner.execute(script.getSource(), "_Check", this);
            } catch (InterpreterException e) {
                throw new ScriptFailureException();
            } finally {
                checkRunning = false;
            }
            return code == 150;
        } catch (Throwable thrown) {
            // sneakyThrow itself throws, so this throw statement only exists to satisfy Java's
            // rule that the method must return or throw.
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Empties the old buffer before replacing it, so a caller still holding it from getLogBuffer
     * sees it empty. The new buffer starts with capacity 200.
     */
    private void resetLogBuffer() {
        if (logBuffer != null) {
            logBuffer.delete(0, logBuffer.length());
        }
        logBuffer = new StringBuffer(200);
    }

    /**
     * Copies logBuffer into logBufferCopy and sends either a probe event or a login event to the
     * reporter. A log of one character or less is left out of the copy.
     */
    private void sendUer(long duration, int code, String scriptName, String ssid, String message, boolean probe) {
        StringBuffer extra = new StringBuffer(100);
        boolean hasLog = false;
        logBufferCopy = new StringBuffer(extra.length() + logBuffer.length());
        if (logBuffer.length() > 1) {
            logBufferCopy.append(logBuffer.toString());
            hasLog = true;
        }
        if (extra.length() > 0) {
            if (hasLog) {
                logBufferCopy.append(',');
            }
            logBufferCopy.append(extra.toString());
        }
        // When the connect had no username, the first UI entry whose credentials carry one
        // supplies it. The value stays in currentUsername and is used by later reports too.
        if (currentUsername == null) {
            int size = uiEntries.size();
            for (int i = 0; i < size; i++) {
                UiCredentials credentials = ((UiEntry) uiEntries.get(i)).getCredentials();
                if (credentials != null && credentials.getUsername() != null) {
                    currentUsername = credentials.getUsername();
                    logger.logInfo("ENG", "Extracted username from UI = " + currentUsername);
                    break;
                }
            }
        }
        // Probe events carry no script name, message or group id; login events add all three.
        if (probe) {
            int revision = config.getSettings().currentVersion;
            DeviceNetworkInfo.getInstance();
            nurClient.recordProbeEvent(logBufferCopy, code, duration, currentUsername, ssid, revision, currentBssid,
                    DeviceNetworkInfo.getSignalStrength());
        } else {
            int revision = config.getSettings().currentVersion;
            DeviceNetworkInfo.getInstance();
            nurClient.recordLoginEvent(logBufferCopy, currentUsername, ssid, duration, revision, code, currentBssid,
                    DeviceNetworkInfo.getSignalStrength(), scriptName, message, config.getSettings().groupId);
        }
    }

    /**
     * Reports code 0 with the time elapsed since start; for example, a start of 1000 ms with the
     * clock at 3500 ms gives a duration of 2500.
     */
    private void sendFailureUer(long start, String scriptName, String ssid, String message, boolean probe) {
        long duration = new Date().getTime() - start;
        logger.logInfo("ENG", "Sending failure UER for SSID = " + ssid);
        sendUer(duration, 0, scriptName, ssid, message, probe);
    }

    /**
     * Returns false when no profile matches the SSID. With a null serviceType it returns true for
     * any matched profile. With a non-null type it returns true only when the matched profile is
     * named "free"; the type itself is only tested for null.
     */
    private boolean shouldPhoneHome(String ssid, String serviceType) {
        boolean phoneHome = true;
        logger.logInfo("ENG", "Entered doPhoneHome, SSID = " + ssid);
        NetworkEntry service;
        try {
            service = getProfile(ssid);
        } catch (NetworkNotFoundException e) {
            logger.logException(e, "ENG", "Network Not found, returning false ", new Object[0]);
            return false;
        }
        if (service != null) {
            logger.logInfo("ENG", "netService type = " + service.getProfile().getName());
        }
        // getProfile throws instead of returning null, so the null test here only matters if that
        // changes.
        if (serviceType != null && (service == null || !"free".equals(service.getProfile().getName()))) {
            phoneHome = false;
        }
        return phoneHome;
    }

    public final boolean isRadiusLinkage() {
        return radiusLinkage;
    }

    public final boolean isRadiusLinkageHS20() {
        return radiusLinkageHS20;
    }

    public final int getBundleCount() {
        return bundleCount;
    }

    public final int getRolloverCount() {
        return rolloverCount;
    }

    public final boolean isRadiusDeviceHash() {
        return radiusDeviceHash;
    }

    public final boolean isUerReady() {
        return uerReady;
    }

    public final Object getContextObject() {
        return contextObject;
    }

    public final WiFiManager getWifiScanner() {
        return wifiScanner;
    }

    /**
     * Null when the WiFi engine can't be obtained.
     */
    public final StatusCode getNetworkStatus() {
        try {
            return WiFiManager.getEngine().connStatus();
        } catch (WiFiException e) {
            return null;
        }
    }

    /**
     * Null before initialize has loaded the configuration.
     */
    public final String getProfileVersion() {
        return config == null ? null : String.valueOf(config.getSettings().currentVersion);
    }

    /**
     * Reopens the logger at DEBUG with null for the directory and version arguments; an
     * IOException is ignored.
     */
    public final void enableDebugLogging() {
        try {
            logger.open(null, LogLevel.DEBUG, null, null, null);
        } catch (IOException e) {
        }
    }

    public final boolean isDebugLogging() {
        return logger.isLoggable(LogLevel.DEBUG);
    }

    @Override
    public final void refreshUiEntries() {
        int size = uiEntries.size();
        for (int i = 0; i < size; i++) {
            if (probeRunning) {
                uiEntries.get(i);
            } else {
                uiEntries.get(i);
            }
        }
    }

    /**
     * Scans every entry and keeps the last non-null text, so later entries take precedence; the
     * result is null when no entry has text.
     */
    @Override
    public final String getStatusText() {
        int size = uiEntries.size();
        String text = null;
        for (int i = 0; i < size; i++) {
            String entryText = ((UiEntry) uiEntries.get(i)).getStatusText();
            if (entryText != null) {
                text = entryText;
            }
        }
        return text;
    }

    /**
     * Same rule as getStatusText: the last non-zero code wins, and 0 means no entry reported one.
     */
    @Override
    public final int getStatusCode() {
        int size = uiEntries.size();
        int code = 0;
        for (int i = 0; i < size; i++) {
            int entryCode = ((UiEntry) uiEntries.get(i)).getStatusCode();
            if (entryCode != 0) {
                code = entryCode;
            }
        }
        return code;
    }

    public final LocationInfo getLocation() {
        return locationProvider.getLocationData();
    }

    /**
     * Runs the check script on every call rather than returning cached state, and can throw the
     * exceptions runCheckScript rethrows.
     */
    @Override
    public final boolean isConnected() {
        return runCheckScript();
    }

    public final boolean isConnectFlag() {
        return connectFlag;
    }

    /**
     * Returns the live buffer, which is emptied and replaced at the start of each connect and
     * probe.
     */
    public final StringBuffer getLogBuffer() {
        return logBuffer;
    }

    public final String getEngineTag() {
        return engineTag;
    }

    /**
     * Runs the "_Connect" function of the script mapped to the SSID and reports the result. Codes
     * 50, 150, 160 and -160 to -166 are returned. Every other code becomes a specific exception or
     * ScriptFailureException. A usage report is sent before any of these outcomes, except for
     * interruption, which sends its own failure report and rethrows.
     */
    public final int executeConnectScript(String ssid, String username, String password)
            throws ConfigDataInvalidException, NetworkNotFoundException, RadiusRejectException, ScriptFailureException,
            OperationTimedOutException, UserInputRequiredException, CaptchaRequiredException, InterruptedException {
        logger.logInfo("ENG", "executeConnectScript() - Entered, free connect = %b", false);
        connectFlag = false;
        // A matched profile named "free" sets isFree; any matched profile sets phoneHome. An SSID
        // with no profile leaves both false.
        boolean isFree = shouldPhoneHome(ssid, "free");
        boolean phoneHome = shouldPhoneHome(ssid, null);
        // Cleared before the run so the report carries only this connect's log.
        resetLogBuffer();
        long start = new Date().getTime();
        int index;
        try {
            // An unknown SSID throws here, before the session fields are changed.
            index = NetworkLookup.findNetworkId(ssid);
        } catch (ElementNotFoundException e) {
            throw new NetworkNotFoundException();
        }
        currentUsername = username;
        currentPassword = password;
        currentSsid = ssid;
        currentBssid = null;
        currentNetworkId = index;
        lastReturnCode = 0;
        ScriptEntry script;
        try {
            script = (ScriptEntry) config.getScriptStore().getScript(index);
        } catch (ConfigException e) {
            throw new ConfigDataInvalidException();
        }
        // Logs any captcha answer already present in the variables before the script consumes
        // them.
        Hashtable variables = scriptRunner.getVariables();
        logger.logInfo("ENG", "executeConnectScript() - CAPTCHA_RESULT_TYPE = %s",
                variables.get(ScriptKeyword.CAPTCHA_RESULT_TYPE.toString()));
        logger.logInfo("ENG", "executeConnectScript() - CAPTCHA_RESULT = %s",
                variables.get(ScriptKeyword.CAPTCHA_RESULT.toString()));
        needsRetry = false;
        boolean scriptFailed = false;
        try {
            lastReturnCode = scriptRunner.execute(script.getSource(), "_Connect", this);
        } catch (InterpreterException e) {
            currentSsid = null;
            currentBssid = null;
            scriptFailed = true;
        } catch (InterruptedException e) {
            currentSsid = null;
            currentBssid = null;
            String status = (String) scriptRunner.getVariables().get(ScriptKeyword.STATUS_MESSAGE.toString());
            String message = status == null
                    ? (String) scriptRunner.getVariables().get(ScriptKeyword.ERR_MESSAGE.toString())
                    : status;
            sendFailureUer(start, script != null ? script.getName() : null, ssid, message, false);
            currentAuthType = SecurityType.NONE;
            throw e;
        } finally {
            logger.logInfo("ENG", "executeConnectScript() - Script Execution completed, return code = %d",
                    lastReturnCode);
            connectFlag = false;
            captureSessionValues();
        }
        connectFlag = false;
        long end = new Date().getTime();
        boolean succeeded = false;
        // Only 50, 150 and 160 count as success. For example, -160 is still returned to the
        // caller, but it clears the session, sets needsRetry and sets currentNetworkId to -1, so a
        // later disconnect for that SSID gets NotLoggedInException.
        if (lastReturnCode != 150 && lastReturnCode != 50 && lastReturnCode != 160) {
            needsRetry = true;
            currentSsid = null;
            currentBssid = null;
            currentNetworkId = -1;
        } else {
            succeeded = true;
        }
        String scriptName = null;
        if (script != null) {
            scriptName = script.getName();
        }
        // The status message is preferred over the error message in both the report and the
        // phone-home record.
        String message = (String) scriptRunner.getVariables().get(ScriptKeyword.STATUS_MESSAGE.toString());
        if (message == null) {
            message = (String) scriptRunner.getVariables().get(ScriptKeyword.ERR_MESSAGE.toString());
        }
        connectDuration = end - start;
        logger.logInfo("ENG", "executeConnectScript() - Starting UER for SSID = %s", new Object[]{ssid});
        sendUer(connectDuration, lastReturnCode, scriptName, ssid, message, false);
        // Phone home is skipped for code -170 and for an SSID with no profile. For a "free"
        // profile it also needs success; for example, a free profile returning 100 gives isFree
        // true and succeeded false, so nothing is sent.
        if (lastReturnCode != -170 && (phoneHome || isFree) && (!isFree || succeeded)) {
            try {
                logger.logInfo("ENG", "executeConnectScript() - Starting phone home for SSID = %s", new Object[]{ssid});
                // Whole seconds, truncated; 2500 ms becomes 2.
                long seconds = (end - start) / 1000L;
                int revision = config.getSettings().currentVersion;
                String siteId = config.getSettings().baseUrl;
                String label = config.getSettings().groupId;
                DeviceNetworkInfo.getInstance();
                nurClient.generateLoginRecord(succeeded, currentUsername, ssid, seconds, message, phoneHomeCount,
                        scriptName, revision, siteId, lastReturnCode, currentBssid, label,
                        DeviceNetworkInfo.getSignalStrength());
                // When the counter passes Integer.MAX_VALUE it restarts at 1 instead of going
                // negative.
                phoneHomeCount = phoneHomeCount + 1 < 0 ? 1 : phoneHomeCount + 1;
            } catch (NurException e) {
                // Reporter failures are only logged and don't change the outcome of the connect.
                logger.logException(e, "ENG", "executeConnectScript() - Exception caught from NUR.", new Object[0]);
            }
        }
        logger.logInfo("ENG", "executeConnectScript() - Script return code = %d", lastReturnCode);
        // Checked after both reports, so failed scripts are still reported before the exception.
        if (scriptFailed) {
            currentAuthType = SecurityType.NONE;
            throw new ScriptFailureException();
        }
        // Every code not listed here, including 0 after an interpreter failure, ends in
        // ScriptFailureException.
        switch (lastReturnCode) {
            case -172:
                throw new UserInputRequiredException(true);
            case -171:
                throw new UserInputRequiredException(false);
            case -170:
                pendingSsid = ssid;
                pendingPassphrase = null;
                throw new CaptchaRequiredException();
            case -166:
            case -165:
            case -164:
            case -163:
            case -162:
            case -161:
            case -160:
            case 50:
            case 150:
            case 160:
                return lastReturnCode;
            case 100:
                throw new RadiusRejectException();
            case 102:
                throw new OperationTimedOutException();
            default:
                throw new ScriptFailureException();
        }
    }

    /**
     * Walks the network lists and their profiles in order and returns the first profile whose
     * label matches the SSID through WildcardMatcher, wrapped with its list's profile id. A null
     * SSID, no match, or an invalid first match all give NetworkNotFoundException; the search
     * stops at the first match.
     */
    @Override
    public final NetworkEntry getProfile(String ssid) throws NetworkNotFoundException {
        if (ssid == null) {
            throw new NetworkNotFoundException();
        }
        Enumeration groups = config.getNetworkListStore().getEntries().elements();
        while (groups.hasMoreElements()) {
            NetworkList group = (NetworkList) groups.nextElement();
            Enumeration profiles = group.copyProfiles().elements();
            while (profiles.hasMoreElements()) {
                ProfileEntry profile = (ProfileEntry) profiles.nextElement();
                if (WildcardMatcher.matches(ssid, profile.getLabel())) {
                    try {
                        return new ProfileEntryImpl(profile, group.getProfileId());
                    } catch (InvalidNetworkException e) {
                        throw new NetworkNotFoundException();
                    }
                }
            }
        }
        throw new NetworkNotFoundException();
    }

    /**
     * Negative counts are ignored and the previous value is kept.
     */
    public final void setRolloverCount(int count) {
        if (count >= 0) {
            rolloverCount = count;
        }
    }

    /**
     * Starts with the profile's primary type, then replaces it with the auth type of the first
     * scan result whose SSID equals the label exactly. When the WiFi engine is unavailable or the
     * label is null, the profile's type stays.
     */
    public final void updateAuthType(ProfileEntry profile) {
        currentAuthType = profile.getPrimaryType();
        WiFiEngine engine = null;
        try {
            engine = WiFiManager.getEngine();
        } catch (WiFiException e) {
        }
        String ssid = profile.getLabel();
        if (engine != null && ssid != null) {
            Vector scanResults = engine.getScanResults();
            int size = scanResults.size();
            for (int i = 0; i < size; i++) {
                WiFiObjectTypes.WiFiScanResp resp = (WiFiObjectTypes.WiFiScanResp) scanResults.get(i);
                if (ssid.compareTo(resp.mSSID) == 0) {
                    currentAuthType = resp.mAuthType;
                    break;
                }
            }
        }
    }

    /**
     * Keys are compared ignoring case, and unknown keys are ignored. A non-numeric
     * default.update.protocol lets NumberFormatException escape, while the bundle and rollover
     * counts fall back to 10 and 100.
     */
    @Override
    public final void handleProperty(String key, String value) {
        if ("brand".compareToIgnoreCase(key) == 0) {
            brand = value;
        } else if ("brand.friendly".compareToIgnoreCase(key) == 0) {
            brandFriendly = value;
        } else if ("default.prefix".compareToIgnoreCase(key) == 0) {
            defaultPrefix = value;
        } else if ("default.update.protocol".compareToIgnoreCase(key) == 0) {
            updateProtocol = Integer.parseInt(value);
        } else if ("default.update.url".compareToIgnoreCase(key) == 0) {
            updateUrl = value;
        } else if ("default.uer.url".compareToIgnoreCase(key) == 0) {
            uerUrl = value;
        } else if ("sdk.version".compareToIgnoreCase(key) == 0) {
            sdkVersion = value;
        } else if ("scc".compareToIgnoreCase(key) == 0) {
            scc = value;
        } else if ("ignore.checkcert".compareToIgnoreCase(key) == 0) {
            if (value.compareToIgnoreCase("yes") == 0) {
                checkCertMode = 1;
            } else if (value.compareToIgnoreCase("no") == 0) {
                checkCertMode = 0;
            } else if (value.compareToIgnoreCase("none") == 0) {
                checkCertMode = 2;
            } else {
                checkCertMode = 0;
            }
        } else if ("username.hashing".compareToIgnoreCase(key) == 0) {
            // Flags like this one are true only for "yes" in any case; any other value sets them
            // false, even when the default is true, as for mappins.
            usernameHashing = value.compareToIgnoreCase("yes") == 0;
        } else if ("http.wifionlysupport".compareToIgnoreCase(key) == 0) {
            httpWifiOnly = value.compareToIgnoreCase("yes") == 0;
        } else if ("configupdate.useCellularDataifAvailable".compareToIgnoreCase(key) == 0) {
            configUpdateCellular = value.compareToIgnoreCase("yes") == 0;
        } else if ("uer.useCellularDataifAvailable".compareToIgnoreCase(key) == 0) {
            uerCellular = value.compareToIgnoreCase("yes") == 0;
        } else if ("phonehome.useCellularDataifAvailable".compareToIgnoreCase(key) == 0) {
            phoneHomeCellular = value.compareToIgnoreCase("yes") == 0;
        } else if ("mappins.useCellularDataifAvailable".compareToIgnoreCase(key) == 0) {
            mapPinsCellular = value.compareToIgnoreCase("yes") == 0;
        } else if ("nur.radiuslinkage".compareToIgnoreCase(key) == 0) {
            radiusLinkage = value.compareToIgnoreCase("yes") == 0;
        } else if ("nur.radiuslinkageHS20".compareToIgnoreCase(key) == 0) {
            radiusLinkageHS20 = value.compareToIgnoreCase("yes") == 0;
        } else if ("nur.bundlecount".compareToIgnoreCase(key) == 0) {
            try {
                bundleCount = Integer.valueOf(value);
            } catch (NumberFormatException e) {
                bundleCount = 10;
            }
        } else if ("nur.rollovercount".compareToIgnoreCase(key) == 0) {
            try {
                rolloverCount = Integer.valueOf(value);
            } catch (NumberFormatException e) {
                rolloverCount = 100;
            }
        } else if ("radius.devicehash".compareToIgnoreCase(key) == 0) {
            radiusDeviceHash = value.compareToIgnoreCase("yes") == 0;
        } else if ("vpn.servername".compareToIgnoreCase(key) == 0) {
            vpnServerName = value;
        } else if ("vpnservers.service.url".compareToIgnoreCase(key) == 0) {
            vpnServersUrl = value;
        }
    }

    /**
     * Fills the script's request from the current connect credentials. The prefix comes from the
     * "basic" credential entry, or from default.prefix when that entry can't be read. A prefix of
     * one character or less leaves the request's prefix unchanged. Both paths return true.
     */
    @Override
    public final boolean onGetCredentials(CredentialRequest request) {
        logger.logInfo("ENG", "onGetCredentials() - Entered.");
        request.userName = UrlEncoder.encode(currentUsername);
        request.password = currentPassword;
        CredentialEntry entry;
        try {
            entry = (CredentialEntry) config.getCredentialStore().getEntry("basic");
        } catch (ConfigException e) {
            logger.logInfo("ENG", "onGetCredentials() - Caught ConfigException.");
            if (defaultPrefix != null && defaultPrefix.length() > 1) {
                request.prefix = defaultPrefix;
                logger.logInfo("ENG", "onGetCredentials() - mDefaultPrefix not null.");
            }
            logger.logInfo("ENG", "onGetCredentials() - Exiting with true, prefix = " + request.prefix);
            return true;
        }
        String prefix = entry.getPrefix();
        if (prefix != null && prefix.length() > 1) {
            request.prefix = prefix;
            logger.logInfo("ENG", "onGetCredentials() - bPrefix not null, prefix = " + request.prefix);
        }
        logger.logInfo("ENG", "onGetCredentials() - Exiting with true, prefix = " + request.prefix);
        return true;
    }

    public final ConfigUpdater getConfig() {
        return config;
    }

    /**
     * Returns null when the lookup throws ConfigException.
     */
    @Override
    public final String getScript(String name) {
        String script = null;
        try {
            script = ((ScriptEntry) config.getScriptStore().findScriptByName(name)).getSource();
        } catch (ConfigException e) {
        }
        return script;
    }

    /**
     * Maps an int to EngineStatus by comparing it with each constant's value; IDLE's value and any
     * unknown value give IDLE.
     */
    public final synchronized void setEngineStatus(int status) {
        if (status != EngineStatus.IDLE.value) {
            if (status == EngineStatus.DISCONNECTING.value) {
                engineStatus = EngineStatus.DISCONNECTING;
                return;
            }
            if (status == EngineStatus.CONNECTED.value) {
                engineStatus = EngineStatus.CONNECTED;
                return;
            }
            if (status == EngineStatus.CONNECTING.value) {
                engineStatus = EngineStatus.CONNECTING;
                return;
            }
        }
        engineStatus = EngineStatus.IDLE;
    }

    /**
     * Loads the stored state, properties, profile and scripts and prepares reporting.
     */
    protected final void initialize() throws DefaultXmlFileNotFoundException, ConfigDataInvalidException, IOException {
        // Failure to create the store becomes an IOException that names the directory.
        try {
            engineStorage = new DataStore(dataDirectory);
        } catch (CreateStoreException e) {
            throw new IOException("Couldnt create files at: " + dataDirectory + "; Possibly an invalid directory");
        }
        engineStateRecord = new EngineStateRecord(this);
        // Loaded before the properties are read; the result is ignored, so missing saved state is
        // not an error.
        loadEngineState();
        // Each property is passed to handleProperty, which sets sdkVersion and scc before the
        // logger is opened with them.
        PropertiesLoader.loadProperties(dataDirectory, "sdk.properties", this);
        logger = FileLogger.getInstance();
        try {
            // Logger failures are ignored, and initialization continues with the logger as it is.
            logger.open(logDirectory, debugLogging ? LogLevel.DEBUG : LogLevel.NORMAL, sdkVersion, appVersion, scc);
        } catch (IOException e) {
        }
        logBuffer = new StringBuffer(2000);
        locationProvider = LocationProvider.getInstance();
        locationProvider.requestLocation();
        logger.logInfo("ENG", " Data directory = " + dataDirectory);
        scriptRunner = ScriptExecutor.getInstance();
        // A missing def.xml stops initialization before the configuration, WiFi manager and
        // reporter are set up.
        if (!new FileHandle(dataDirectory, "def.xml").fileExists()) {
            throw new DefaultXmlFileNotFoundException();
        }
        config = ConfigUpdater.getInstance();
        wifiScanner = WiFiManager.getInstance();
        ScriptEntry defaultScript = null;
        try {
            // A missing "_Default" script skips both the startup run and the "_FreeDefault"
            // lookup. Failures while running the script are ignored.
            defaultScript = (ScriptEntry) config.getScriptStore().findScriptByName("_Default");
        } catch (ConfigException e) {
        }
        if (defaultScript != null) {
            try {
                scriptRunner.run(defaultScript.getSource());
            } catch (InterpreterException | InterruptedException e) {
            }
            try {
                freeDefaultEntry = NetworkLookup.findScript("_FreeDefault");
            } catch (ElementNotFoundException e) {
            }
            // freeDefaultCode stays -1 when no "_FreeDefault" script is found.
            if (freeDefaultEntry != null) {
                freeDefaultCode = freeDefaultEntry.getId();
            }
        }
        // Runs after config is set because the user agent includes the group id.
        buildUserAgent();
        nurClient = EventReporter.getInstance();
        String registration = null;
        try {
            // A reporter failure leaves registration null, which skips sending the stored records
            // below.
            registration = nurClient.fetchRegistrationNumber(true, null, config.getSettings().groupId);
        } catch (NurException e) {
        }
        nurClient.refreshEnabledFlags();
        try {
            nurClient.loadFreeHeader();
        } catch (Exception e) {
            logger.logInfo("ENG", "Internalizing NUR headers failed, continue initializtion.");
        }
        if (registration != null) {
            nurClient.sendPendingRecords();
            nurClient.sendPendingEventRecords();
        }
    }

    /**
     * Any unrecognized code maps to OTHER.
     */
    public final synchronized void setAuthType(int type) {
        if (type == SecurityType.NONE.code) {
            currentAuthType = SecurityType.NONE;
        } else if (type == SecurityType.WEP.code) {
            currentAuthType = SecurityType.WEP;
        } else if (type == SecurityType.WPA.code) {
            currentAuthType = SecurityType.WPA;
        } else if (type == SecurityType.WPA_ENTERPRISE.code) {
            currentAuthType = SecurityType.WPA_ENTERPRISE;
        } else if (type == SecurityType.WPA2.code) {
            currentAuthType = SecurityType.WPA2;
        } else if (type == SecurityType.WPA2_ENTERPRISE.code) {
            currentAuthType = SecurityType.WPA2_ENTERPRISE;
        } else {
            currentAuthType = SecurityType.OTHER;
        }
    }

    /**
     * Unknown values map to DHCP.
     */
    public final synchronized void setIpMode(int mode) {
        currentIpMode = mode == IpMode.STATIC.index ? IpMode.STATIC : mode == IpMode.ADHOC.index ? IpMode.ADHOC : IpMode.DHCP;
    }

    /**
     * Runs "_Disconnect" for the network recorded by the last connect or probe. The SSID must
     * equal the current one, otherwise NotLoggedInException is thrown. Only codes 0 and 50 clear
     * the session state. Any other code throws and leaves the state in place, so a later
     * disconnect can retry.
     */
    final void executeDisconnectScript(String ssid)
            throws ConfigDataInvalidException, NotLoggedInException, NetworkNotFoundException, ScriptFailureException,
            InterruptedException {
        // A null SSID gives NetworkNotFoundException; any other SSID is compared with currentSsid,
        // so all calls fail with NotLoggedInException when no session is recorded.
        if (ssid == null) {
            throw new NetworkNotFoundException();
        }
        if (!ssid.equals(currentSsid)) {
            throw new NotLoggedInException();
        }
        lastReturnCode = 0;
        ScriptEntry script;
        try {
            // Uses the script index saved by the last connect or probe instead of looking the SSID
            // up again.
            script = (ScriptEntry) config.getScriptStore().getScript(currentNetworkId);
        } catch (ConfigException e) {
            throw new ConfigDataInvalidException();
        }
        Hashtable variables = scriptRunner.getVariables();
        // Restores the logout URL captured after connect, so the script sees it even if the
        // variables changed in between.
        if (savedLogoutUrl != null) {
            variables.put(ScriptKeyword.LOGOUT_URL.toString(), savedLogoutUrl);
        }
        try {
            // InterruptedException passes through unchanged and leaves the session state in place.
            lastReturnCode = scriptRunner.execute(script.getSource(), "_Disconnect", this);
        } catch (InterpreterException e) {
            throw new ScriptFailureException();
        }
        switch (lastReturnCode) {
            case 0:
            case 50:
                reset();
                return;
            default:
                throw new ScriptFailureException();
        }
    }

    /**
     * Recomputes the string from the current sdkVersion, scc and configuration group id.
     */
    public final void rebuildUserAgent() {
        buildUserAgent();
    }

    /**
     * Runs "_Probe" for the SSID's script and reports the result. Both busy flags are set for the
     * run and cleared on each exit after they are set. InterruptedException propagates without a
     * report.
     */
    public final boolean executeProbeScript(String ssid)
            throws ConfigDataInvalidException, NetworkNotFoundException, ProbeInconclusiveException, ProbeNegativeException,
            EngineBusyException, ScriptFailureException, InterruptedException {
        if (checkRunning) {
            throw new EngineBusyException();
        }
        checkRunning = true;
        probeRunning = true;
        long start = new Date().getTime();
        resetLogBuffer();
        int index;
        try {
            // The flags are cleared by hand on these early exits because the finally below only
            // covers the script run.
            index = NetworkLookup.findNetworkId(ssid);
        } catch (ElementNotFoundException e) {
            checkRunning = false;
            probeRunning = false;
            throw new NetworkNotFoundException();
        }
        // The session fields are set before the script runs, so a later disconnect uses this
        // network even if no connect followed.
        currentSsid = ssid;
        currentBssid = null;
        currentNetworkId = index;
        ScriptEntry script;
        try {
            script = (ScriptEntry) config.getScriptStore().getScript(index);
        } catch (ConfigException e) {
            checkRunning = false;
            probeRunning = false;
            currentAuthType = SecurityType.NONE;
            throw new ConfigDataInvalidException();
        }
        int probeCode;
        boolean scriptFailed = false;
        try {
            probeCode = scriptRunner.execute(script.getSource(), "_Probe", this);
        } catch (FunctionNotResolvedException e) {
            sendFailureUer(start, null, ssid, null, true);
            currentAuthType = SecurityType.NONE;
            return true;
        } catch (InterpreterException e) {
            String status = (String) scriptRunner.getVariables().get(ScriptKeyword.STATUS_MESSAGE.toString());
            String message = status == null
                    ? (String) scriptRunner.getVariables().get(ScriptKeyword.ERR_MESSAGE.toString())
                    : status;
            // A failure report is sent here, and the normal report below also goes out with code
            // 0, so an interpreter failure produces two reports before ScriptFailureException.
            sendFailureUer(start, script != null ? script.getName() : null, ssid, message, true);
            scriptFailed = true;
            probeCode = 0;
        } finally {
            probeRunning = false;
            checkRunning = false;
        }
        long end = new Date().getTime();
        String scriptName = script != null ? script.getName() : null;
        String status = (String) scriptRunner.getVariables().get(ScriptKeyword.STATUS_MESSAGE.toString());
        String message = status == null
                ? (String) scriptRunner.getVariables().get(ScriptKeyword.ERR_MESSAGE.toString())
                : status;
        logger.logInfo("ENG", "Starting probe UER for SSID = " + ssid);
        probeDuration = end - start;
        sendUer(probeDuration, probeCode, scriptName, ssid, message, true);
        // The auth type is reset after every completed probe, whatever its result.
        currentAuthType = SecurityType.NONE;
        if (scriptFailed) {
            throw new ScriptFailureException();
        }
        // 150 returns true, -131 returns false, -133 throws ProbeNegativeException, and every
        // other code, including 0, throws ProbeInconclusiveException.
        switch (probeCode) {
            case -133:
                throw new ProbeNegativeException();
            case -131:
                return false;
            case 150:
                return true;
            default:
                throw new ProbeInconclusiveException();
        }
    }

    public final String getDataDirectory() {
        return dataDirectory;
    }

    public final void setEngineTag(String tag) {
        engineTag = tag;
    }

    public final String getLanguage() {
        return language;
    }

    public final int getPhoneHomeCount() {
        return phoneHomeCount;
    }

    public final int getUerCount() {
        return uerCount;
    }

    public final SecurityType getAuthType() {
        return currentAuthType;
    }

    public final boolean isRetryNeeded() {
        return needsRetry;
    }

    /**
     * Clears the flag that executeConnectScript sets on an unsuccessful return code.
     */
    public final void clearRetryNeeded() {
        needsRetry = false;
    }

    public final String getAppVersion() {
        return appVersion;
    }

    public final String getUserAgent() {
        return userAgent;
    }

    public final String getBrand() {
        return brand;
    }

    public final int getUpdateProtocol() {
        return updateProtocol;
    }

    public final String getUpdateUrl() {
        return updateUrl;
    }

    public final String getUerUrl() {
        return uerUrl;
    }

    @Override
    public final String getSdkVersion() {
        return sdkVersion;
    }

    public final String getScc() {
        return scc;
    }

    public final int getCheckCertMode() {
        return checkCertMode;
    }

    public final boolean isUsernameHashing() {
        return usernameHashing;
    }

    public final boolean isHttpWifiOnly() {
        return httpWifiOnly;
    }

    public final boolean isConfigUpdateCellular() {
        return configUpdateCellular;
    }

    public final boolean isUerCellular() {
        return uerCellular;
    }

    public final boolean isPhoneHomeCellular() {
        return phoneHomeCellular;
    }

    /**
     * True when HTTPS uses the platform's socket factory as is, without the engine's certificate
     * checks.
     */
    public final boolean isDefaultSslFactory() {
        return defaultSslFactory;
    }

    public final boolean isMapPinsCellular() {
        return mapPinsCellular;
    }

    @Override
    public final ConfigUpdaterApi getConfigUpdater() {
        // Returns the ConfigUpdateService singleton, not the config field.
        return ConfigUpdateService.getInstance();
    }

    /**
     * The code the last connect or disconnect script returned, or null when none did.
     */
    @Override
    public final String getLastError() {
        // For example, a stored -160 is returned as the string "-160".
        return lastReturnCode == 0 ? null : String.valueOf(lastReturnCode);
    }

    /**
     * Forgets the current network and session, as a clean disconnect does, without running a script.
     */
    @Override
    public final void reset() {
        currentSsid = null;
        currentBssid = null;
        // Reset to 0 here, unlike the -1 a failed connect leaves.
        currentNetworkId = 0;
        currentAuthType = SecurityType.NONE;
        savedLogoutUrl = null;
        savedLoginUrl = null;
        // The cleared URLs are saved so the stored state matches the reset session; a failed save
        // is ignored.
        try {
            saveEngineState();
        } catch (IOException e) {
        }
    }

    public final boolean isMapPinsEnabled() {
        return mapPinsEnabled;
    }

    /**
     * Rethrows a checked exception without declaring it.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // At the call site T is inferred as RuntimeException, so the cast is unchecked and the
        // original exception object is thrown unchanged.
        throw (T) thrown;
    }
}
