/*
 * Config exception for an invalid attribute value on a NetworkList tag.
 */
package com.a.a.config;

public final class InvalidNetworkListAttributeException extends ConfigException
{
    public InvalidNetworkListAttributeException()
    {
        super( "Invalid Attribute value for NetworkList tag" );
    }
}
