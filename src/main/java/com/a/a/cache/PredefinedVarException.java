/*
 * Appears in the throws clause of checkArgs, among the argument and access failures.
 */
package com.a.a.cache;

/**
 * Thrown when a script tries to create a predefined variable.
 */
public final class PredefinedVarException
	extends InterpreterException
{
	public PredefinedVarException()
	{
		super("Cannot create a predefined variable");
	}

}
