/*
 * Finds configured entries by name in the configuration of ClientEngine.getInstance().
 * findNetworkId scans each network list's profiles and returns the script id of the first profile
 * for which WildcardMatcher.matches(name, label) is true; findScript returns the first script
 * whose name equals the given one, ignoring case. Both throw ElementNotFoundException on a null
 * name or when nothing matches.
 */
package com.a.a.error;

import com.a.a.config.ConfigUpdater;
import com.a.a.config.ElementNotFoundException;
import com.a.a.config.ProfileEntry;
import com.a.a.config.NetworkList;
import com.a.a.config.ScriptEntry;
import com.sdk.logging.WildcardMatcher;

import java.util.Enumeration;

public final class NetworkLookup {
    public static int findNetworkId(String name) throws ElementNotFoundException {
        if (name != null) {
            ClientEngine instance = ClientEngine.getInstance();
            Enumeration elements = instance.getConfig().getNetworkListStore().getEntries().elements();
            while (elements.hasMoreElements()) {
                Enumeration elements2 = ((NetworkList) elements.nextElement()).copyProfiles().elements();
                while (elements2.hasMoreElements()) {
                    ProfileEntry profileEntry = (ProfileEntry) elements2.nextElement();
                    if (WildcardMatcher.matches(name, profileEntry.getLabel())) {
                        // A match also updates the engine's auth type from this profile before the
                        // id is returned.
                        instance.updateAuthType(profileEntry);
                        return profileEntry.getScriptId();
                    }
                }
            }
            throw new ElementNotFoundException();
        }
        throw new ElementNotFoundException();
    }

    public static ScriptEntry findScript(String name) throws ElementNotFoundException {
        ConfigUpdater config = ClientEngine.getInstance().getConfig();
        // A missing configuration is treated the same as an unknown name.
        if (name != null && config != null) {
            Enumeration elements = config.getScriptStore().getScripts().elements();
            while (elements.hasMoreElements()) {
                ScriptEntry scriptEntry = (ScriptEntry)elements.nextElement();
                if (name.compareToIgnoreCase(scriptEntry.getName()) == 0) {
                    return scriptEntry;
                }
            }
            throw new ElementNotFoundException();
        }
        throw new ElementNotFoundException();
    }
}
