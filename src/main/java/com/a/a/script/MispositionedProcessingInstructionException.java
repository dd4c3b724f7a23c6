package com.a.a.script;

/**
* This exception is thrown by the parser when it finds a processing
* instruction in a location that does not allow it.  This occurs
* when a processing instruction follows other content of the document.
*
*/
public final class MispositionedProcessingInstructionException extends ParserException
{

    /**
     * Raised for a processing instruction after text, a comment, a tag or end of input, as tracked
     * by tokenReady.
     */
    public MispositionedProcessingInstructionException()
    {
        super( "Mispositioned processing instruction" );
    }

}
