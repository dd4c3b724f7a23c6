/*
 * Checked base for interpreter errors; subclasses pass fixed messages, which toString prefixes.
 */
package com.a.a.cache;

public class InterpreterException
    extends Exception
{
	protected InterpreterException(final String message)
	{
		super(message);
	}

	@Override
	public String toString()
	{
		return "InterpreterException: " + getMessage();
	}

}
