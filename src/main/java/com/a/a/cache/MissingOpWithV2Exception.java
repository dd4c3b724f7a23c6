/*
 * IfHandler throws this when an if tag gives v2 without op.
 */
package com.a.a.cache;

public final class MissingOpWithV2Exception 
	extends InterpreterException
{
	public MissingOpWithV2Exception()
	{
		super("Must specify op if v2 specified");
	}

}
