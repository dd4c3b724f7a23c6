package com.a.a.script;

/**
* This exception is thrown by the parser when it encounters a tag
* that contains a start delimiter but lacks an end delimiter.
*
*/
public final class MissingTagEndException extends ParserException
{

    /**
     * Raised when input ends after '<' with no '>', or when a comment lacks "-->".
     */
    public MissingTagEndException()
    {
        super( "Missing tag end delimiter" );
    }

}
