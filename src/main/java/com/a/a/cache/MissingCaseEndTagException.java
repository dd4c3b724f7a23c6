package com.a.a.cache;

/**
 * Thrown when a SWITCH CASE tag does not have an end tag.
 */
public final class MissingCaseEndTagException 
	extends InterpreterException
{
	/**
	 * SwitchHandler throws this when findClosingIndex finds no end for a CASE.
	 */
	public MissingCaseEndTagException()
	{
		super("Missing CASE end tag");
	}

}
