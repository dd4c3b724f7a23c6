/*
 * IfHandler throws this when an if tag gives op without v2.
 */
package com.a.a.cache;

public final class MissingV2WithOpException 
	extends InterpreterException
{
	public MissingV2WithOpException()
	{
		super("Must specify v2 if op specified");
	}

}
