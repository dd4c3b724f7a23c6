package com.a.a.error;

/**
 * What the engine is started with (EngineProvider.getEngine). dataDirectory holds def.xml,
 * sdk.properties and the datastore; configFile is where the log file is opened; a null language
 * means "en"; context is the Android Context, or null; useCellular also starts logging at debug
 * level.
 */
public final class ServiceParams {
    public String dataDirectory;
    public String configFile;
    public String appVersion;
    public String platformId;
    public String language;
    public Object context;
    public boolean useCellular;
}
