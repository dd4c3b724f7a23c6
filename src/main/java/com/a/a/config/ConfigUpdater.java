/*
 * Singleton that owns the configuration stores and the settings record, persists them through a
 * DataStore, and refreshes them from def.xml or from a downloaded document. An update runs from
 * updateConfig into apply. There ConfigParser records what it found through the package-private
 * setters, and apply checks those flags before saving. reportStatus then reads the version and
 * timing fields that updateConfig captured.
 */
package com.a.a.config;

import com.a.a.config2.EventReporter;
import com.a.a.datastore.CreateStoreException;
import com.a.a.datastore.DataStore;
import com.a.a.datastore.DataStoreException;
import com.a.a.error.ClientEngine;
import com.a.a.error.ConfigDataInvalidException;
import com.a.a.http.HttpException;
import com.a.a.http.HttpManager;
import com.a.a.http.HttpRequest;
import com.sdk.logging.FileLogger;
import com.velraria.util.DeviceNetworkInfo;
import com.velraria.util.FileHandle;
import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

/**
 * Root of the engine configuration and host of ConfigParser: owns the stores the parser fills and
 * the update settings. The first getInstance loads the stores from the data store, or parses
 * def.xml from the data directory when nothing was persisted yet.
 */
public final class ConfigUpdater {
    /**
     * Written only by getInstance, which publishes it after loading succeeds.
     */
    static ConfigUpdater instance = null;
    private final FileLogger logger = FileLogger.getInstance();
    private final FunctionStore functionStore;
    private final CredentialStore credentialStore;
    private final ScriptStore scriptStore;
    private final ProfileRecordStore profileStore;
    private final NetworkListStore networkListStore;
    private final CapsStore capsStore;
    private final ConfigSettings settings;
    private final DataStore store;
    /**
     * Fields set through the setters while a document is parsed; apply resets rejected and
     * errorCode first, and an errorCode of -1 means no error was reported.
     */
    private boolean upToDate = false;
    private boolean rejected = false;
    private int state = 0;
    private int errorCode = -1;
    private String errorMessage = null;
    /**
     * serialNumber, updateUrl, previousVersion and updateStarted are private and are read only by
     * reportStatus.
     */
    private String serialNumber = null;
    private String updateUrl = null;
    private int previousVersion = 0;
    private long updateStarted = 0;

    /**
     * Creates empty stores and default settings; nothing is read until load or loadDefaults runs.
     */
    ConfigUpdater() throws IOException {
        this.functionStore = new FunctionStore();
        this.credentialStore = new CredentialStore();
        this.scriptStore = new ScriptStore();
        this.profileStore = new ProfileRecordStore();
        this.networkListStore = new NetworkListStore();
        this.capsStore = new CapsStore();
        this.settings = new ConfigSettings();
        try {
            this.store = new DataStore(getDataDirectory());
        } catch (CreateStoreException e) {
            // CreateStoreException is rethrown as IOException, so callers of getInstance handle a
            // single kind of I/O failure.
            throw new IOException("Couldn't create Data Store at: " + getDataDirectory() + "settings");
        }
    }

    /**
     * Synchronized so that concurrent first calls build one instance. instance is set only after
     * load or loadDefaults returns normally; if both fail, the exception propagates, instance
     * stays null and the next call tries again.
     */
    public static synchronized ConfigUpdater getInstance() throws ConfigDataInvalidException, IOException {
        if (instance == null) {
            ConfigUpdater updater = new ConfigUpdater();
            try {
                // Only ConfigPersistException, which a failed settings read produces, switches to
                // the defaults; an IOException from load is not caught.
                updater.load();
            } catch (ConfigPersistException e) {
                // Nothing persisted yet: start from the default configuration.
                updater.loadDefaults();
            }
            instance = updater;
        }
        return instance;
    }

    public FunctionStore getFunctionStore() {
        return this.functionStore;
    }

    public CredentialStore getCredentialStore() {
        return this.credentialStore;
    }

    public ScriptStore getScriptStore() {
        return this.scriptStore;
    }

    public ProfileRecordStore getProfileStore() {
        return this.profileStore;
    }

    public NetworkListStore getNetworkListStore() {
        return this.networkListStore;
    }

    public CapsStore getCapsStore() {
        return this.capsStore;
    }

    public ConfigSettings getSettings() {
        return this.settings;
    }

    public String getDataDirectory() {
        return ClientEngine.getInstance().getDataDirectory();
    }

    /** Wakes threads waiting on this configuration after a section was applied. */
    public synchronized void notifyListeners() {
        // notifyAll requires this object's monitor, which the synchronized modifier provides;
        // waiters must wait on this same object.
        notifyAll();
    }

    void markRejected() {
        this.rejected = true;
    }

    void setGroupId(String groupId) {
        this.settings.groupId = groupId;
    }

    void setBaseUrl(String url) {
        this.settings.baseUrl = url;
    }

    void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }

    void setState(int state) {
        this.state = state;
    }

    void setError(int code, String message) {
        this.errorCode = code;
        this.errorMessage = message;
    }

    /** Set by NoUpdate: the server had nothing newer. */
    void markUpToDate() {
        this.upToDate = true;
    }

    public boolean isUpToDate() {
        return this.upToDate;
    }

    /** Empties every store and returns the settings to their start values, protocol aside. */
    void resetAll() {
        this.functionStore.clear();
        this.credentialStore.clear();
        this.scriptStore.clear();
        this.profileStore.clear();
        this.networkListStore.clear();
        this.capsStore.cache.clear();
        // A fresh ConfigSettings supplies the start values, so they are defined in one place. The
        // existing object is updated field by field because settings is final and is handed out by
        // getSettings.
        ConfigSettings fresh = new ConfigSettings();
        this.settings.currentVersion = fresh.currentVersion;
        this.settings.autoUpdateDays = fresh.autoUpdateDays;
        this.settings.updateWaitSeconds = fresh.updateWaitSeconds;
        this.settings.groupId = fresh.groupId;
        this.settings.autoUpdateIntervalSeconds = fresh.autoUpdateIntervalSeconds;
        this.settings.baseUrl = fresh.baseUrl;
    }

    /**
     * Stores are written in a fixed order before the settings entry. An exception from any of them
     * skips the rest, so a failure can leave the persisted data partly written.
     */
    public synchronized void save() throws ConfigPersistException, IOException {
        this.functionStore.save();
        this.credentialStore.save();
        this.scriptStore.save();
        this.profileStore.save();
        this.networkListStore.save();
        this.capsStore.flush();
        try {
            this.store.saveEntry("settings", this.settings);
        } catch (DataStoreException e) {
            throw new ConfigPersistException();
        }
    }

    /**
     * Reads in the same order as save; the settings entry comes last, so it is reached only if
     * every store loaded.
     */
    public synchronized void load() throws ConfigPersistException, IOException {
        this.functionStore.load();
        this.credentialStore.load();
        this.scriptStore.load();
        this.profileStore.load();
        this.networkListStore.load();
        this.capsStore.load();
        try {
            this.store.loadEntry("settings", this.settings);
        } catch (DataStoreException e) {
            throw new ConfigPersistException();
        }
    }

    /**
     * A missing file and a ConfigException both become ConfigDataInvalidException. Because apply
     * saves, a successful run persists the defaults, and the next start takes the load path.
     */
    private void loadDefaults() throws ConfigDataInvalidException, IOException {
        InputStream in;
        try {
            in = new FileInputStream(getDataDirectory() + FileHandle.separator + "def.xml");
        } catch (FileNotFoundException e) {
            throw new ConfigDataInvalidException(new DefaultXmlNotFoundException().getMessage());
        }
        try {
            apply(in);
        } catch (ConfigException e) {
            throw new ConfigDataInvalidException(e.getMessage());
        } finally {
            // Closed in finally so the file is released whether apply succeeds or throws.
            in.close();
        }
    }

    /**
     * Parses one configuration document into the stores and persists them. A rejected document
     * (another protocol or an older version) and an InvalidRequest answer leave the stores as they were.
     */
    private synchronized void apply(InputStream in) throws ConfigException, IOException {
        // Both flags are reset so that a rejection or error left by an earlier document cannot
        // fail this one.
        this.rejected = false;
        this.errorCode = -1;
        new ConfigParser(this).parse(in);
        if (this.rejected) {
            throw new ConfigUpdateIgnoredException();
        }
        // For example, setError(3, "bad") produces the message "3: bad".
        if (this.errorCode >= 0) {
            throw new ConfigMessageException(this.errorCode + ": " + this.errorMessage);
        }
        // Reached only when neither check threw, so only an accepted document is persisted.
        save();
    }

    /**
     * Downloads the configuration from the AutoUpdate url, else from the engine's update url
     * (default.update.url), and applies it. The user's credentials are sent when both are given.
     */
    public void updateConfig(String user, String password)
            throws ConfigException, IOException, InterruptedException, HttpException {
        ClientEngine engine = ClientEngine.getInstance();
        // Cleared first so that isUpToDate reflects only this run; previousVersion and
        // updateStarted are captured before the download for reportStatus.
        this.upToDate = false;
        this.previousVersion = this.settings.currentVersion;
        this.updateStarted = System.currentTimeMillis();
        HttpRequest request = new HttpRequest();
        // An empty AutoUpdate url, which is the default, falls back to the engine's update url.
        request.url = this.settings.baseUrl.length() > 0 ? this.settings.baseUrl : engine.getUpdateUrl();
        this.updateUrl = request.url;
        request.username = user;
        request.password = password;
        // Authentication is marked required only when both values are non-null; with one missing,
        // both are still copied into the request.
        request.authRequired = user != null && password != null;
        request.userAgent = engine.getUserAgent();
        request.checkCert = true;
        request.allowCellular = engine.isConfigUpdateCellular();
        request.keepAlive = false;
        this.logger.logInfo("CFG", "Downloading configuration from %s", request.url);
        HttpManager http = new HttpManager();
        // Any status other than 200, or a missing body, throws before apply, so the stores are not
        // touched.
        int status = http.getUrl(request);
        String content = http.getResponseContent();
        if (status != 200 || content == null) {
            throw new HttpException("Configuration download failed: " + status);
        }
        // getBytes is called without a charset, so the body is encoded with the platform default.
        apply(new ByteArrayInputStream(content.getBytes()));
    }

    /**
     * Reports the outcome of the last update (SUCCESS, UPTODATE, FAILURE or CANCELLED) as an UPDATE
     * usage event.
     */
    public void reportStatus(String user, String status) {
        this.logger.logInfo("CFG", "Configuration update: %s (state %d, serial %s)", status, Integer.valueOf(this.state), this.serialNumber);
        // The last argument is now plus the interval in milliseconds: an interval of 3600 seconds
        // adds 3,600,000. The 1000L makes the product long, so large intervals cannot overflow
        // int.
        EventReporter.getInstance().recordUpdateEvent(user, null, null, DeviceNetworkInfo.getSignalStrength(), "config",
                this.updateUrl, status, this.previousVersion, this.settings.currentVersion, this.updateStarted,
                System.currentTimeMillis() + this.settings.autoUpdateIntervalSeconds * 1000L);
    }
}
