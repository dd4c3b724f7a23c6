package com.a.a.cache;

/**
 * Thrown when one script contains another.
 */
public final class NestedScriptException 
	extends InterpreterException
{
	/**
	 * Message is fixed and does not identify either script.
	 */
	public NestedScriptException()
	{
		super("Nested script found");
	}

}
