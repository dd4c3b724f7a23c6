/*
 * Base checked exception for parser errors; toString prefixes the message with a fixed label.
 */
package com.a.a.script;

public class ParserException extends Exception
{

    protected ParserException( String message )
    {
        super( message );
    }

    @Override
    public String toString()
    {
        return ( "XmlParserException: " + getMessage() );
    }
}
