package com.a.a.script;

/**
* This exception is thrown by the parser when markup starting with
* "<!" is not a well-formed DOCTYPE declaration.
*
*/
public final class MalformedDtdException extends ParserException
{

    /**
     * parseMarkup throws this for "<!" markup that is neither CDATA nor "<!DOCTYPE ".
     */
    public MalformedDtdException()
    {
        super( "Malformed DTD" );
    }

}
