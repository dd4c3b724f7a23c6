/*
 * An InterpreterException with a fixed message; no extra state is carried.
 */
package com.a.a.cache;

/**
 * Thrown when a CASE tag appears outside a SWITCH.
 */
public final class CaseOutsideSwitchException
	extends InterpreterException
{
	public CaseOutsideSwitchException()
	{
		super("CASE outside SWITCH");
	}

}
