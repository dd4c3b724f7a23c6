package com.a.a.cache;

/**
 * Thrown when non-CASE tag nested in SWITCH block.
 */
public final class NonCaseTagInSwitchException 
	extends InterpreterException
{
	/**
	 * SwitchHandler throws this for any case-level token that is not a CASE start tag.
	 */
	public NonCaseTagInSwitchException()
	{
		super("Non-CASE tag nested in SWITCH tag");
	}

}
