package com.a.a.cache;

/**
 * Thrown when a token is missing its end tag.
 */
public final class MissingEndTagException
	extends InterpreterException
{
	/**
	 * Message is fixed; it does not name which token lacked its end tag.
	 */
	public MissingEndTagException()
	{
		super("Missing end tag");
	}

}
