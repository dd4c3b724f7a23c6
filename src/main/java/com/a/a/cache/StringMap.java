package com.a.a.cache;

import java.util.Enumeration;
import java.util.Vector;

/**
 * Mimics a "Hashtable" by supporting the methods we need. 
 * Note: Backed by "Vector"s instead of a Hashtable, and synchronized-ness may be missing.
 */
public final class StringMap
{
	/**
	 * Package-private so StringMapEnumerator can read keys directly. Index i in keys always pairs
	 * with index i in values, so every change must touch both vectors at the same index.
	 */
	Vector keys;

	private Vector values;

	/**
	 * Constructs an empty StringMap.
	 */
	public StringMap()
	{
		keys = new Vector();
		values = new Vector();
	}

	/**
	 * Returns the value associated with the key.
	 * 
	 * @param key Key to search.
	 * @return Value associated with key, or null if not found.
	 * @exception IllegalArgumentException When "key" is null.
	 */
	public final String get(final String key)
	{
		if (key == null)
		{
			throw new IllegalArgumentException();
		}

		// Linear search using equals, so each lookup costs time proportional to the entry count.
		int index = keys.indexOf(key);

		return index >= 0 ? (String)values.elementAt(index) : null;
	}

	/**
	 * Adds the key/value pair to the collection. If key already exists, the value is replaced.
	 * 
	 * @param key Key to insert.
	 * @param value Value to insert.
	 * @return Previous value, or null if key was not present.
	 * @exception IllegalArgumentException When "key"/"value" is null.
	 */
	public final String put(final String key, final String value)
	{
		if (key == null || value == null)
		{
			throw new IllegalArgumentException();
		}

		String oldValue = null;

		int index = keys.indexOf(key);
		if (index == -1)
		{
			// Appended together so the new key and value share the same index.
			keys.add(key);
			values.add(value);
		}
		else
		{
			oldValue = (String)values.set(index, value);
		}

		return oldValue;
	}

	/**
	 * Clears out the elements.
	 */
	public final void clear()
	{
		keys.clear();
		values.clear();
	}

	/**
	 * Removes the key/value pair matching the string key.
	 * 
	 * @param key Key to search for and remove.
	 * @return Removed value, or null if key not found.
	 * @exception IllegalArgumentException When "key" is null.
	 */
	public final String remove(final String key)
	{
		if (key == null)
		{
			throw new IllegalArgumentException();
		}

		String oldValue = null;

		int index = keys.indexOf(key);
		if (index >= 0)
		{
			// Both removals use the same index, so later pairs shift down together and stay
			// aligned.
			keys.remove(index);
			oldValue = (String)values.remove(index);
		}

		return oldValue;
	}

	/**
	 * Returns an enumeration of keys.
	 * 
	 * @return Enumeration of keys.
	 */
	public final Enumeration keys()
	{
		// The enumerator reads the live key vector, so changes made during enumeration alter what
		// it returns.
		return new StringMapEnumerator(this);
	}

	/**
	 * Determines if the key exists in the collection.
	 * 
	 * @param key Key to look for.
	 * @return True if key exists, else false.
	 * @exception IllegalArgumentException When "key" is null.
	 */
	public final boolean containsKey(final String key)
	{
		if (key == null)
		{
			throw new IllegalArgumentException();
		}

		return keys.indexOf(key) >= 0;
	}
}
