/*
 * Config exception signalling that config data could not be updated.
 */
package com.a.a.config;

public final class ConfigUpdateException extends ConfigException
{
    public ConfigUpdateException()
    {
        super( "Could not update config data" );
    }
}
