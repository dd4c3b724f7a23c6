package com.a.a.cache;

/**
 * Thrown when a script is missing a type.
 */
public final class MissingScriptTypeException 
	extends InterpreterException
{
	/**
	 * Message is fixed; no script name or other detail is attached.
	 */
	public MissingScriptTypeException()
	{
		super("Missing script type");
	}

}
