/*
 * Config exception signalling that the default XML file was missing.
 */
package com.a.a.config;

public final class DefaultXmlNotFoundException extends ConfigException
{
    public DefaultXmlNotFoundException()
    {
        super( "Could not find default xml file" );
    }
}
