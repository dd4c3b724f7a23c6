package com.a.a.config;

/**
 * Id, priority and name are fixed at construction. Only the source can change later, and every
 * accessor locks on the instance.
 */
public final class ScriptEntry {
    final ScriptStore owner;
    private int id;
    private int priority;
    private String name;
    private String source;

    public ScriptEntry(ScriptStore c, int va, int pr, String n) {
        this.owner = c;
        this.id = va;
        this.priority = pr;
        this.name = n;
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
