/*
 * Raised by callFunction for an unknown script or function name.
 */
package com.a.a.cache;

/**
 * Thrown when the requested function is not in the script.
 */
public final class FunctionNotResolvedException
	extends InterpreterException
{
	public FunctionNotResolvedException()
	{
		super("Function not resolved");
	}

}
