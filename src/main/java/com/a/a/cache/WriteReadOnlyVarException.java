package com.a.a.cache;

/**
 * Thrown when writing to read-only var.
 */
public final class WriteReadOnlyVarException 
	extends InterpreterException
{
	/**
	 * VariableStore.checkAccess throws this on WRITE to a listed read-only name.
	 */
	public WriteReadOnlyVarException()
	{
		super("Write to read-only var");
	}

}
