/*
 * Config exception signalling that an update was skipped, with a fixed message.
 */
package com.a.a.config;

public final class ConfigUpdateIgnoredException extends ConfigException
{
    public ConfigUpdateIgnoredException()
    {
        super( "Update ignored due to smaller version number or invalid protocol" );
    }
}
