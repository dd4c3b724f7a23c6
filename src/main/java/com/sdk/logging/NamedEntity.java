package com.sdk.logging;

/**
 *
 * Base class for entities with an associated name.
 */
public abstract class NamedEntity
{
	/** The entity's name. */
	protected final String name;

	/**
	 *
	 * Constructor
	 *
	 * @param name The entity's name
	 */
	public NamedEntity(String name)
	{
		// No check is made, so a null name is stored as given.
		this.name = name;
	}
}
