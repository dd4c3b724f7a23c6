/*
 * Config exception for an invalid attribute on a SwConfig tag.
 */
package com.a.a.config;

public final class InvalidSwConfigAttributeException extends ConfigException
{
    public InvalidSwConfigAttributeException()
    {
        super( "Invalid Attribute value for SwConfig tag" );
    }
}
