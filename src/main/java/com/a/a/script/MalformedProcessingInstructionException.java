package com.a.a.script;

/**
* This exception is thrown by the parser when it finds a problem in the
* syntax of a processing instruction section.
*
*/
public final class MalformedProcessingInstructionException extends ParserException
{

    /**
     * Raised when markup ends in "?>" but is shorter than 4 chars or lacks "<?".
     */
    public MalformedProcessingInstructionException()
    {
        super( "Malformed processing instruction" );
    }

}
