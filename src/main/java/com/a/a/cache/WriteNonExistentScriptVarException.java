package com.a.a.cache;

/**
 * Thrown when script var writes to nonexistent var.
 */
public final class WriteNonExistentScriptVarException 
	extends InterpreterException
{
	/**
	 * VariableStore.checkAccess throws this on WRITE when hasVar is false.
	 */
	public WriteNonExistentScriptVarException()
	{
		super("Write to non-existent script var");
	}

}
