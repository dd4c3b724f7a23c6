package com.a.a.cache;

/**
 * Thrown when an ELSE tag is nested.
 */
public final class NestedElseTagException 
	extends InterpreterException
{
	/**
	 * IfHandler.checkForError throws this for any ELSE tag it is given.
	 */
	public NestedElseTagException()
	{
		super("Nested ELSE tag");
	}

}
