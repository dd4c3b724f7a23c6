/*
 * Config exception thrown when a requested element does not exist.
 */
package com.a.a.config;

public final class ElementNotFoundException extends ConfigException
{
    public ElementNotFoundException()
    {
        super( "Element not found" );
    }
}
