/*
 * Raised by load when a FUNCTION directly under SCRIPT repeats.
 */
package com.a.a.cache;

/**
 * Thrown when a script defines the same FUNCTION name twice.
 */
public final class DuplicateFunctionException
	extends InterpreterException
{
	public DuplicateFunctionException()
	{
		super("Duplicate function");
	}

}
