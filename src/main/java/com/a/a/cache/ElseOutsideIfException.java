/*
 * A fixed-message InterpreterException; it carries no position or tag.
 */
package com.a.a.cache;

/**
 * Thrown when an ELSE tag appears outside an IF.
 */
public final class ElseOutsideIfException
	extends InterpreterException
{
	public ElseOutsideIfException()
	{
		super("ELSE outside IF");
	}

}
