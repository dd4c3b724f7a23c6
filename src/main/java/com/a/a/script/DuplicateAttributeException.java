package com.a.a.script;

/**
* This exception is thrown when the parser detects that the input stream
* contains two attributes with the same name within the same tag.
*
*/
public final class DuplicateAttributeException extends ParserException
{

    /**
     * parseAttributes throws this when a tag repeats an attribute name, compared case-sensitively.
     */
    public DuplicateAttributeException()
    {
        super( "Invalid attribute name/value delimiter" );
    }

}
