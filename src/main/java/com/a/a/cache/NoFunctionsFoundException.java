package com.a.a.cache;

/**
 * Thrown when no functions found in script.
 */
public final class NoFunctionsFoundException 
	extends InterpreterException
{
	/**
	 * Message is fixed; it carries no script name or other detail.
	 */
	public NoFunctionsFoundException()
	{
		super("No functions found");
	}

}
