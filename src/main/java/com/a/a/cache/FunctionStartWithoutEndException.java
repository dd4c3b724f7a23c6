/*
 * Raised by checkClosed when an unclosed tag on the stack is a FUNCTION.
 */
package com.a.a.cache;

/**
 * Thrown when a FUNCTION start tag has no end tag.
 */
public final class FunctionStartWithoutEndException
	extends InterpreterException
{
	public FunctionStartWithoutEndException()
	{
		super("FUNCTION start without end");
	}

}
