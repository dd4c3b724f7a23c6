package com.a.a.config;

/**
 * Holds an id, priority, type and profile id. Only type is final, and every getter locks on
 * the instance.
 */
public abstract class PrioritizedEntry {
    protected int id;
    protected int priority;
    protected final int type;
    protected int profileId;

    public PrioritizedEntry(int i, int p, int t, int u) {
        this.id = i;
        this.priority = p;
        this.type = t;
        this.profileId = u;
    }

    public final synchronized int getId() {
        return this.id;
    }

    public final synchronized int getPriority() {
        return this.priority;
    }

    public final synchronized int getType() {
        return this.type;
    }

    public final synchronized int getProfileId() {
        return this.profileId;
    }
}
