package com.a.a.script;

/**
* This exception is thrown by the parser when it detects a problem in
* the syntax of an empty tag, such as one whose closing slash does not
* directly precede the end delimiter.
*
*/
public final class MalformedEmptyTagException extends ParserException
{

    /**
     * Raised when, after the attributes, '/' is not the char right before '>'.
     */
    public MalformedEmptyTagException()
    {
        super( "Malformed empty element tag" );
    }

}
