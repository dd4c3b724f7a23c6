package com.sdk.logging;

/**
 *
 * Interface for properties parse support.
 */
public interface PropertyHandler
{
	/**
	 *
	 * Handles an individual property.
	 *
	 * @param name Key (attribute name) of the property
	 * @param value Value of the property
	 */
	public void handleProperty(String name, String value);
}
