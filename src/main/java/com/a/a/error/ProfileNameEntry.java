/*
 * Exposes a profile record's author as its name; a null record gives a null name.
 */
package com.a.a.error;

import com.a.a.config.ProfileRecord;

public final class ProfileNameEntry implements Named {
    private final ProfileRecord entry;

    ProfileNameEntry(ProfileRecord profileRecord) {
        this.entry = profileRecord;
    }

    @Override
    public final String getName() {
        return this.entry != null ? this.entry.getAuthor() : null;
    }
}
