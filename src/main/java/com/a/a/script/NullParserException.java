package com.a.a.script;

/**
* This exception is thrown when the stream reader has no parser to read
* tokens with.
*
*/
public final class NullParserException extends TokenizerException
    {

    /**
     * XmlDocumentReader.next throws this when its lexer reference is null.
     */
    public NullParserException()
        {
        super( "Parser member is null" );
        }

    }
