package com.a.a.cache;

/**
 * Thrown when script name is too long.
 */
public final class ScriptNameTooLongException 
	extends InterpreterException
{
	/**
	 * Message is fixed; the length limit is not stated here.
	 */
	public ScriptNameTooLongException()
	{
		super("Script name too long");
	}

}
