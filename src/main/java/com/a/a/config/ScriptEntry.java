/*
 * Holds one script's id, priority, name and source text; only the source can change after
 * construction, and every accessor locks on the instance.
 */
package com.a.a.config;

public final class ScriptEntry {
    final ScriptStore owner;
    private int id;
    private int priority;
    private String name;
    private String source;

    public ScriptEntry(ScriptStore owner, int id, int priority, String name) {
        this.owner = owner;
        this.id = id;
        this.priority = priority;
        this.name = name;
        // Source starts null until setSource is called, as ScriptSerializer does after building an
        // entry.
        this.source = null;
    }

    public final synchronized int getId() {
        return this.id;
    }

    public final synchronized void setSource(String s) {
        this.source = s;
    }

    public final synchronized int getPriority() {
        return this.priority;
    }

    public final synchronized String getName() {
        return this.name;
    }

    public final synchronized String getSource() {
        return this.source;
    }
}
