package com.sdk.logging;

import java.util.Random;

/**
 *
 * Base class for exceptions that include a code.
 */
public abstract class CodedException extends Exception
{
	/** The exception code for the instance. */
	protected int code;

	/**
	 *
	 * Constructor. The code is chosen at random.
	 *
	 * @param description String describing the exception
	 */
	public CodedException(String description)
	{
		super(description);

		// Any int can result, including negative values and zero, and separate instances may share
		// a code.
		this.code =  new Random().nextInt();
	}

	/**
	 *
	 * Constructor
	 *
	 * @param description String describing the exception
	 * @param code Code identifying the exception
	 */
	public CodedException(String description, int code)
	{
		super(description);

		this.code = code;
	}
}
