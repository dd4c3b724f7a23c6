package com.a.a.cache;

/**
 * Thrown when a script tries to start when another script is running.
 */
public final class AlreadyRunningScriptException 
	extends InterpreterException
{
	/**
	 * Message is fixed; it names neither the running nor the new script.
	 */
	public AlreadyRunningScriptException()
	{
		super("Already running a script");
	}

}
