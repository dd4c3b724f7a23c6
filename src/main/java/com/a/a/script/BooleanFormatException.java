package com.a.a.script;

/**
* This exception is thrown when a value checked as a single character
* is not exactly one character long.
*
*/
public final class BooleanFormatException extends ValidationException
{

    /**
     * ValueValidator.validate throws this for literalChar values whose length is not 1.
     */
    public BooleanFormatException()
    {
        super( "Boolean not 0 or 1" );
    }

}
