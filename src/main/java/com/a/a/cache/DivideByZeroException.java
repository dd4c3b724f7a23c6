/*
 * A fixed-message InterpreterException carrying no operands or position.
 */
package com.a.a.cache;

/**
 * Thrown when a script divides by zero.
 */
public final class DivideByZeroException
	extends InterpreterException
{
	public DivideByZeroException()
	{
		super("Divide by zero");
	}

}
