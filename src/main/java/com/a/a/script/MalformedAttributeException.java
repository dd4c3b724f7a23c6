package com.a.a.script;

/**
* This exception is thrown when the parser detects that the input stream
* contains an attribute value that does not conform to the formal XML
* syntax, such as one that either does not begin and end with single
* or double quotes or one that contains improperly balanced quotes.
*
*/
public final class MalformedAttributeException extends ParserException
{

    /**
     * Raised when a value has no opening quote, or no matching closing quote before the token end.
     */
    public MalformedAttributeException()
    {
        super( "Malformed attribute value" );
    }

}
