package com.a.a.cache;

/**
 * Thrown when a tag does not have a required attribute.
 */
public final class MissingRequiredAttributeException 
	extends InterpreterException
{
	/**
	 * Message is fixed and does not name the missing attribute.
	 */
	public MissingRequiredAttributeException()
	{
		super("Missing required attribute");
	}

}
