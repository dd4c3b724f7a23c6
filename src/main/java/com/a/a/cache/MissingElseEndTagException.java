package com.a.a.cache;

/**
 * Thrown when an IF ELSE tag does not have an end tag.
 */
public final class MissingElseEndTagException 
	extends InterpreterException
{
	/**
	 * IfHandler throws this when findClosingIndex is negative for the ELSE tag.
	 */
	public MissingElseEndTagException()
	{
		super("Missing ELSE end tag");
	}

}
