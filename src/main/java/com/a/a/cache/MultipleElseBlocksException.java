package com.a.a.cache;

/**
 * Thrown when an IF has more than one ELSE tag.
 */
public final class MultipleElseBlocksException 
	extends InterpreterException
{
	/**
	 * IfHandler throws this when another ELSE follows the first ELSE's end.
	 */
	public MultipleElseBlocksException()
	{
		super("IF has more than one ELSE block");
	}

}
