/*
 * Groups six public string slots, all null at first, with the StoreConfig passed in; callers read
 * and write the fields directly, with no synchronization.
 */
package com.a.a.config;

public final class StoreMetadata {
    final StoreConfig owner;
    public String alias;
    public String label;
    public String caption;
    public String tag;
    public String comment;
    public String extra;

    public StoreMetadata(StoreConfig owner) {
        this.owner = owner;
        this.alias = null;
        this.label = null;
        this.caption = null;
        this.tag = null;
        this.comment = null;
        this.extra = null;
    }
}
