/*
 * Config exception for an invalid attribute on a Network tag.
 */
package com.a.a.config;

public final class InvalidNetworkAttributeException extends ConfigException
{
    public InvalidNetworkAttributeException()
    {
        super( "Invalid Attribute value for Network tag" );
    }
}
