/*
 * Config exception raised when saving config data fails, with fixed text.
 */
package com.a.a.config;

public final class ConfigPersistException extends ConfigException
{
    public ConfigPersistException()
    {
        super( "Config data could not be persisted" );
    }
}
