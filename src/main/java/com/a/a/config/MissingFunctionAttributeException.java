/*
 * Config exception raised when a required Function attribute is missing.
 */
package com.a.a.config;

public final class MissingFunctionAttributeException extends ConfigException
{
    public MissingFunctionAttributeException()
    {
        super( "A Required Function Attribute is missing" );
    }
}
