package com.a.a.cache;

/**
 * Thrown when a script is missing a version.
 */
public final class MissingScriptVersionException 
	extends InterpreterException
{
	/**
	 * Message text abbreviates version as "ver"; no further detail is attached.
	 */
	public MissingScriptVersionException()
	{
		super("Missing script ver");
	}

}
