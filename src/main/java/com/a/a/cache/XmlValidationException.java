package com.a.a.cache;

/**
 * Thrown when an XML-level validation error occurs.
 */
public final class XmlValidationException 
	extends InterpreterException
{
	/**
	 * Message is fixed; no underlying parser detail is attached.
	 */
	public XmlValidationException()
	{
		super("XML level validation error");
	}

}
