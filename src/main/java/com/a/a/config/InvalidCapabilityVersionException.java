/*
 * Config exception for an invalid version on a capability tag.
 */
package com.a.a.config;

public final class InvalidCapabilityVersionException extends ConfigException
{
    public InvalidCapabilityVersionException()
    {
        super( "Invalid Version value for capability tag" );
    }
}
