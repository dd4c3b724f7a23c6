/*
 * Raised by load instead of ExtraneousEndTagException when the unmatched end tag is FUNCTION.
 */
package com.a.a.cache;

/**
 * Thrown when a FUNCTION end tag has no start tag.
 */
public final class FunctionEndWithoutStartException
	extends InterpreterException
{
	public FunctionEndWithoutStartException()
	{
		super("FUNCTION end without start");
	}

}
