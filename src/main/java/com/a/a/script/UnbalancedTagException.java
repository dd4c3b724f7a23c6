package com.a.a.script;

/**
* This exception is thrown when the parser, while attempting to read
* an entire XML entity as a discrete token, finds that the start
* and end tags do not balance correctly.
*
*/
public final class UnbalancedTagException extends TokenizerException
    {

    /**
     * readElementContent empties its partial buffer before throwing this.
     */
    public UnbalancedTagException()
        {
        super( "Unbalanced start/end tags" );
        }

    }
