/*
 * Base checked config exception. toString puts a fixed label before the message.
 */
package com.a.a.config;

public class ConfigException extends Exception
{
    ConfigException()
    {
    }

    ConfigException( String msg )
    {
        super( msg );
    }

    @Override
    public String toString()
    {
        return "Config Exception: " + getMessage();
    }
}
