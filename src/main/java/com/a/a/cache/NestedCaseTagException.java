/*
 * SwitchHandler throws this when a case tag appears inside a case body.
 */
package com.a.a.cache;

public final class NestedCaseTagException 
	extends InterpreterException
{
	public NestedCaseTagException()
	{
		super("Nested CASE tag");
	}

}
