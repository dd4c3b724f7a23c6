/*
 * Listed among the exceptions that a statement's execute may throw.
 */
package com.a.a.cache;

/**
 * Thrown when the capabilities cannot be read.
 */
public final class CapabilitiesException
	extends InterpreterException
{
	public CapabilitiesException()
	{
		super("Capabilities unavailable");
	}

}
