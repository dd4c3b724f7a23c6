/*
 * Raised by load when an end tag matches no tag still open.
 */
package com.a.a.cache;

/**
 * Thrown when an end tag has no matching start tag.
 */
public final class ExtraneousEndTagException
	extends InterpreterException
{
	public ExtraneousEndTagException()
	{
		super("Extraneous end tag");
	}

}
