/*
 * Carries the fixed message "Tokenizer error" and can be caught as an InterpreterException.
 */
package com.a.a.cache;

/**
 * Thrown when the script text cannot be read into tokens.
 */
public final class TokenizerException
	extends InterpreterException
{
	public TokenizerException()
	{
		super("Tokenizer error");
	}

}
