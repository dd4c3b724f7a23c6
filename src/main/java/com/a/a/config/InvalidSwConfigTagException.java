/*
 * Config exception for an invalid SwConfig tag, with fixed text.
 */
package com.a.a.config;

public final class InvalidSwConfigTagException extends ConfigException
{
    public InvalidSwConfigTagException()
    {
        super( "Invalid Swconfig tag" );
    }
}
