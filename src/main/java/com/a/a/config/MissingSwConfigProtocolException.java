/*
 * Config exception raised when a SwConfig tag lacks its protocol attribute.
 */
package com.a.a.config;

public final class MissingSwConfigProtocolException extends ConfigException
{
    public MissingSwConfigProtocolException()
    {
        super( "Protocol attr missing for SwConfig tag" );
    }
}
