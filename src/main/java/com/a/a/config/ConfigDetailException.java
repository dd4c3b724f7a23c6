/*
 * Config exception whose message is the detail text passed in.
 */
package com.a.a.config;

public final class ConfigDetailException extends ConfigException
{
    public ConfigDetailException( String detail )
    {
        super( detail );
    }
}
