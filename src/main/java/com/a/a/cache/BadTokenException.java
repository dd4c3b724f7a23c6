/*
 * Raised by load on unreadable tokens and by execute on unhandled tags.
 */
package com.a.a.cache;

/**
 * Thrown when a script token is malformed or names no known command.
 */
public final class BadTokenException
	extends InterpreterException
{
	public BadTokenException()
	{
		super("Bad token");
	}

}
