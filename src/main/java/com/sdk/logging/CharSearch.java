package com.sdk.logging;

/**
 *
 * Static support class for searching strings for sets of chars.
 */
public final class CharSearch
{
	/**
	 *
	 * Finds the lowest index of any char in a string.
	 *
	 * @param c Array of chars to seek
	 * @param s String in which to seek them
	 * @param start Starting position on which to seek
	 */
	public static int indexOfAny(char[] c, String s, int start)
	{
		int result;
		char d;

		// A start at or past the end returns -1. A negative start makes charAt() throw.
		for (result = start; result < s.length(); result++)
		{
			d = s.charAt(result);

			for (int i = 0; i < c.length; i++)
			{
				if (d == c[i])
				{
					return result;
				}
			}
		}

		return -1;
	}

	/**
	 *
	 * Finds the lowest index of a char NOT in a set.
	 *
	 * @param c Array of chars on which to stop advancing
	 * @param s String in which to seek
	 * @param start Starting position on which to seek
	 */
	public static int indexOfNoneOf(char[] c, String s, int start)
	{
		int result;
		char d;

		// Example: chars {' '}, string "  ab", start 0 gives 2. An empty set returns start
		// whenever start is in range.
		for (result = start; result < s.length(); result++)
		{
			d = s.charAt(result);

			int j = -1;

			for (int i = 0; i < c.length; i++)
			{
				if (d == c[i])
				{
					j = result;
					break;
				}
			}

			if (j == -1)
			{
				return result;
			}
		}

		return -1;
	}
}
