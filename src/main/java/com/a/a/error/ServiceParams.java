/*
 * Plain mutable holder with public fields and no checks; the caller fills it before starting the
 * engine, and any field left unset stays null or false.
 */
package com.a.a.error;

/**
 * What the engine is started with (EngineProvider.getEngine). dataDirectory holds def.xml,
 * sdk.properties and the datastore; logDirectory is where the log file is opened; a null language
 * means "en"; context is the Android Context, or null; debugLogging starts logging at debug
 * level.
 */
public final class ServiceParams {
    public String dataDirectory;
    public String logDirectory;
    public String appVersion;
    public String platformId;
    public String language;
    public Object context;
    public boolean debugLogging;
}
