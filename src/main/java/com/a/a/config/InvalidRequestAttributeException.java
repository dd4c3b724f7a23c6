/*
 * A ConfigException with one fixed message that names no specific attribute or value.
 */
package com.a.a.config;

/**
 * Carries a fixed message for an invalid attribute on an InvalidRequest tag.
 */
public final class InvalidRequestAttributeException extends ConfigException
{
    public InvalidRequestAttributeException()
    {
        super( "Invalid Attribute value for InvalidRequest tag" );
    }
}
