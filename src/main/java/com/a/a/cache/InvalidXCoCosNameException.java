/*
 * Signals an invalid XCoCos name using one fixed message.
 */
package com.a.a.cache;

public final class InvalidXCoCosNameException 
	extends InterpreterException
{
	public InvalidXCoCosNameException()
	{
		super("Invalid XCoCos name");
	}

}
