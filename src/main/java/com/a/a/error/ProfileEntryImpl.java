/*
 * Wraps one configured ProfileEntry together with an index into the profile store, reading profile
 * and script data through ConfigUpdater.getInstance(). Whether the network's script defines
 * "_Probe" is looked up once and then cached.
 */
package com.a.a.error;

import com.a.a.cache.ScriptExecutor;
import com.a.a.config.ConfigException;
import com.a.a.config.ConfigUpdater;
import com.a.a.config.ProfileEntry;
import com.a.a.config.ProfileRecord;
import com.a.a.config.ScriptEntry;

public final class ProfileEntryImpl implements NetworkEntry {
    private ConfigUpdater configuration;
    private final int index;
    private final ProfileEntry network;
    private ScriptExecutor scriptExecutor;
    private boolean probeResult = false;
    private boolean probed = false;

    ProfileEntryImpl(ProfileEntry network, int i) throws InvalidNetworkException {
        // A null entry or a negative index is refused, and any failure to get the configuration
        // also becomes InvalidNetworkException.
        if (network == null || i < 0) {
            throw new InvalidNetworkException();
        }
        this.network = network;
        this.index = i;
        try {
            this.configuration = ConfigUpdater.getInstance();
        } catch (Exception e) {
            throw new InvalidNetworkException();
        }
        this.scriptExecutor = ScriptExecutor.getInstance();
    }

    @Override
    public final Named getProfile() {
        try {
            // The index selects the profile record; a ConfigException yields null instead of an
            // error.
            return new ProfileNameEntry((ProfileRecord) this.configuration.getProfileStore().getProfile(this.index));
        } catch (ConfigException e) {
            return null;
        }
    }

    @Override
    public final String getName() {
        return this.network.getLabel();
    }

    @Override
    public final boolean hasProbe() throws ConfigDataInvalidException {
        if (this.probed) {
            return this.probeResult;
        }
        try {
            ScriptEntry scriptEntry = (ScriptEntry) this.configuration.getScriptStore().getScript(this.network.getScriptId());
            // The result is cached only once the script lookup succeeds, so a ConfigException
            // leaves it uncached and the next call retries; a missing script caches false.
            this.probed = true;
            if (scriptEntry != null) {
                this.probeResult = this.scriptExecutor.hasFunction(scriptEntry.getSource(), "_Probe");
            }
            return this.probeResult;
        } catch (ConfigException e) {
            throw new ConfigDataInvalidException();
        }
    }

    @Override
    public final int getId() {
        return this.network.getCode();
    }

    @Override
    public final String getLabel() {
        return this.network.getLabel();
    }
}
