package com.a.a.cache;

/**
 * Thrown when function starting tag is missing function name.
 */
public final class MissingFuncNameException
	extends InterpreterException
{
	/**
	 * Message is fixed and carries no tag or position detail.
	 */
	public MissingFuncNameException()
	{
		super("Missing func name");
	}

}
