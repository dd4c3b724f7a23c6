/*
 * Config exception that carries a caller-given message as its detail.
 */
package com.a.a.config;

public final class ConfigMessageException extends ConfigException
{
    public ConfigMessageException( String detail )
    {
        super( detail );
    }
}
