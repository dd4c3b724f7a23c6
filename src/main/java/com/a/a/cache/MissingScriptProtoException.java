package com.a.a.cache;

/**
 * Thrown when a script is missing a proto.
 */
public final class MissingScriptProtoException 
	extends InterpreterException
{
	/**
	 * Message is fixed; no script name or other detail is attached.
	 */
	public MissingScriptProtoException()
	{
		super("Missing script proto");
	}

}
