package com.a.a.script;

/**
* This exception is thrown by the parser when it encounters a DTD
* section in a location that does not allow it.  This occurs
* when the DTD follows other content of the XML document.
*
*/
public final class MispositionedDtdException extends ParserException
{

    /**
     * Raised for a DOCTYPE after text, a comment, a tag or end of input.
     */
    public MispositionedDtdException()
    {
        super( "Mispositioned DTD" );
    }

}
