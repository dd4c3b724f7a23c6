package com.a.a.script;

/**
* This exception is thrown when the parser detects that the input stream
* contains a tag or attribute name that does not comply with the formal
* XML specification.
*
*/
public final class InvalidNameException extends ParserException
{

    /**
     * Raised for a bad first name char, or for an "xml" prefix in any case.
     */
    public InvalidNameException()
    {
        super( "Invalid name" );
    }

}
