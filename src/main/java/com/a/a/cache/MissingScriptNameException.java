package com.a.a.cache;

/**
 * Thrown when a script is missing a name.
 */
public final class MissingScriptNameException 
	extends InterpreterException
{
	/**
	 * Message is fixed; no script detail is attached to it.
	 */
	public MissingScriptNameException()
	{
		super("Missing script name");
	}

}
