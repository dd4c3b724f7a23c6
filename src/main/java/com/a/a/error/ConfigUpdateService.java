/*
 * Runs a configuration update for one caller at a time and turns the updater's failures into this
 * package's exception types. A busy flag rejects overlapping calls; the ConfigUpdater from
 * ConfigUpdater.getInstance does the update, and most failures are reported to it as "FAILURE" or
 * "CANCELLED" before rethrowing. When the update completes and the configuration was not already
 * up to date, it loads the "_Default" script if one exists; it then reports the outcome and
 * returns true only in that not-up-to-date case.
 */
package com.a.a.error;

import com.a.a.cache.InterpreterException;
import com.a.a.cache.ScriptExecutor;
import com.a.a.config.ConfigDetailException;
import com.a.a.config.ConfigException;
import com.a.a.config.ConfigMessageException;
import com.a.a.config.ConfigUpdateIgnoredException;
import com.a.a.config.ConfigUpdater;
import com.a.a.config.ScriptEntry;
import com.a.a.http.HttpException;
import com.sdk.logging.FileLogger;

import java.io.IOException;
import java.util.concurrent.atomic.AtomicBoolean;

public final class ConfigUpdateService implements ConfigUpdaterApi {
    /**
     * Created lazily by getInstance; stays null for as long as construction keeps failing.
     */
    private static ConfigUpdateService instance = null;
    private final AtomicBoolean busy = new AtomicBoolean(false);
    private ConfigUpdater configuration;
    private FileLogger logger;

    private ConfigUpdateService() throws ConfigDataInvalidException, IOException {
        this.logger = FileLogger.getInstance();
        this.configuration = ConfigUpdater.getInstance();
    }

    /**
     * If the constructor throws, the error is dropped and null is returned, so a later call tries
     * again.
     */
    public static synchronized ConfigUpdateService getInstance() {
        if (instance == null) {
            try {
                instance = new ConfigUpdateService();
            } catch (ConfigDataInvalidException e) {
            } catch (IOException e2) {
            }
        }
        return instance;
    }

    @Override
    public final boolean updateConfig(String user, String password) throws ConfigDataInvalidException, InvalidCredentialsException, EngineBusyException, HttpDownloadFailedException, IOException, InterruptedException {
        // busy is cleared in finally on every exit path.
        // Checked and set in one step, so two callers can't both start.
        if (!this.busy.compareAndSet(false, true)) {
            throw new EngineBusyException("Updater is busy");
        }
        this.logger.logInfo("CFG", "updateConfig() - Starting update.");
        try {
            this.configuration.updateConfig(user, password);
        } catch (ConfigMessageException e) {
            throw new ConfigDataInvalidException(e.getMessage());
        } catch (ConfigUpdateIgnoredException e2) {
            throw new ConfigDataInvalidException(e2.getMessage());
        } catch (ConfigDetailException e3) {
            // This failure returns false without reporting any status.
            return false;
        } catch (InterruptedException e5) {
            // An interrupted update is reported as "CANCELLED" and the interrupt is rethrown to
            // the caller.
            this.configuration.reportStatus(user, "CANCELLED");
            throw e5;
        } catch (IOException e6) {
            this.configuration.reportStatus(user, "FAILURE");
            throw e6;
        } catch (ConfigException e7) {
            // Reached only for ConfigExceptions not caught by the more specific clauses above.
            this.configuration.reportStatus(user, "FAILURE");
            throw new ConfigDataInvalidException();
        } catch (com.a.a.http.InvalidCredentialsException e8) {
            this.configuration.reportStatus(user, "FAILURE");
            // The HTTP layer's credential failure is mapped to this package's
            // InvalidCredentialsException of the same name.
            throw new InvalidCredentialsException();
        } catch (HttpException e9) {
            this.configuration.reportStatus(user, "FAILURE");
            throw new HttpDownloadFailedException();
        } finally {
            this.busy.set(false);
            // Logged on every exit, including failures, so the message does not mean success.
            this.logger.logInfo("CFG", "updateConfig() - Update completed.");
        }
        this.busy.set(false);
        boolean upToDate;
        // An up-to-date configuration reports "UPTODATE" and returns false. Otherwise "_Default" is
        // loaded, ignoring errors, "SUCCESS" is reported and true is returned.
        if (this.configuration.isUpToDate()) {
            upToDate = true;
        } else {
            ScriptEntry script = null;
            try {
                // Any lookup failure leaves script null, and a failed load of its source is
                // ignored, so neither one blocks the status report.
                script = (ScriptEntry) this.configuration.getScriptStore().findScriptByName("_Default");
            } catch (ConfigException e4) {
            }
            if (script != null) {
                try {
                    ScriptExecutor.getInstance().loadDefaults(script.getSource());
                } catch (InterpreterException e10) {
                }
            }
            upToDate = false;
        }
        this.configuration.reportStatus(user, upToDate ? "UPTODATE" : "SUCCESS");
        return !upToDate;
    }
}
