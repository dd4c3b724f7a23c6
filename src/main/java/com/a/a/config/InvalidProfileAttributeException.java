/*
 * Config exception for an invalid attribute on a Profile tag.
 */
package com.a.a.config;

public final class InvalidProfileAttributeException extends ConfigException
{
    public InvalidProfileAttributeException()
    {
        super( "Invalid Attribute value for Profile tag" );
    }
}
