package com.a.a.script;

/**
* This exception is thrown by the parser when a tag does not end with
* its closing delimiter where expected.
*
*/
public final class MalformedTagException extends ParserException
{

    /**
     * Raised when anything but whitespace separates the parsed content from the final '>'.
     */
    public MalformedTagException()
    {
        super( "Malformed tag" );
    }

}
