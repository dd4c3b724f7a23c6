package com.a.a.cache;

import java.util.Enumeration;
import java.util.NoSuchElementException;

/**
 * Enumerator for StringMap.
 */
final class StringMapEnumerator
	implements Enumeration
{
	final StringMap owner;

	/**
	 * The current position in string table.
	 */
	private int position;

	/**
	 * Constructs a new enumerator for a StringMap's keys.
	 * 
	 * @param table StringMap to enumerate keys for.
	 */
	StringMapEnumerator(final StringMap table)
	{
		this.owner = table;
		this.position = 0;
	}

	/**
	 * Determines if more elements remain.
	 * 
	 * @return True if more elements remain, else false.
	 */
	@Override
	public final boolean hasMoreElements()
	{
		// Reads the live size on every call, so a removal during enumeration can make a key get
		// skipped.
		return position < owner.keys.size();
	}

	/**
	 * Returns the next element in enumeration.
	 * 
	 * @return The next element in enumeration.
	 */
	@Override
	public final Object nextElement()
	{
		if (!hasMoreElements())
		{
			throw new NoSuchElementException();
		}

		// Post-increment returns the current key, then advances to the next one.
		return owner.keys.elementAt(position++);
	}
}
