/*
 * Config exception for an invalid version on a capabilities tag.
 */
package com.a.a.config;

public final class InvalidCapabilitiesVersionException extends ConfigException
{
    public InvalidCapabilitiesVersionException()
    {
        super( "Invalid Version value for capabilities tag" );
    }
}
