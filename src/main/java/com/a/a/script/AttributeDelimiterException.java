package com.a.a.script;

/**
* This exception is thrown when the parser detects that the input stream
* contains an attribute name followed by something other than an equals
* sign (assignment operator).
*
*/
public final class AttributeDelimiterException extends ParserException
{

    /**
     * Raised when the next non-whitespace char after an attribute name is not '='.
     */
    public AttributeDelimiterException()
    {
        super( "Invalid attribute name/value delimiter" );
    }

}
