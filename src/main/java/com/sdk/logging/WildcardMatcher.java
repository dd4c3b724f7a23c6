package com.sdk.logging;

import java.util.EmptyStackException;
import java.util.Stack;

/**
 * Static class for Wildcard Matching.
 *
 */
public final class WildcardMatcher
{
	/**
	 * Matches one segment of an expression. Returns the offset of the match relative to
	 * <code>idx</code>, or -1 when there is no acceptable match.
	 */
	private static int matchSegment(String segment, String str, Stack stack, int idx, boolean reversed)
	{
		int matchPos = -1, j, limit, dotCount;
		char modifierChar;

		if (reversed)
		{
			// Reversed passes always leave the bottom stack entry. matches() clears the stack once
			// matching ends.
			modifierChar = (stack.size() > 1) ? ((Character) stack.pop()).charValue() : (char) 0;
		}
		else
		{
			try
			{
				modifierChar = ((Character) stack.pop()).charValue();
			}
			catch (EmptyStackException e)
			{
				modifierChar = (char) 0;
			}
		}

		if (segment == null)
		{
			// This is the case when the expression ends with a wild card char
			matchPos = str.length();
			dotCount = (modifierChar == '.') ? 1 : 0;
		}
		else
		{
			dotCount = 0;
			matchPos = str.indexOf(segment, idx);
		}

		// j is the gap between idx and the match. With a null segment it is the number of event
		// chars left.
		j = matchPos - idx;

		if (matchPos < 0)
		{
			j = -1;
		}
		else
		{
			limit = reversed ? stack.size() - 1 : stack.size();

			// Each '.' allows one more char of gap. A '*' keeps dotCount non-positive for the rest
			// of the loop, so the top modifier alone decides.
			for (int i = 0; i < limit; ++i)
			{
				char c = ((Character) stack.pop()).charValue();

				if (c == '.')
				{
					++dotCount;
				}
				else if (c == '*')
				{
					/*
					* Matching a wildcard at the very beginning of an expression can be
					* only done from the left to right sense
					*/
					dotCount = -(limit + 1);
				}
			}

			if (dotCount > 0)
			{
				// With two dots and idx 3, a segment found at 5 gives j 2 and passes; found at 6
				// it gives j 3 and fails.
				j = (j > dotCount) ? -1 : j;
			}
			else if (modifierChar == '.')
			{
				if ((j != 0) && (j != 1))
				{
					j = -1;
				}
			}
			else if ((modifierChar != '*') && ((segment != null) && (j != 0)))
			{
				j = -1;
			}
		}

		return j;
	}

	/**
	 *
	 * Determines whether an event matches an expression. Expressions of the form "!...~" may
	 * contain the wildcards '.' and '*'; any other expression must equal the event.
	 *
	 * @param event Event string to test
	 * @param expression Expression to match
	 *
	 */
	public static boolean matches(String event, String expression)
	{
		boolean result = false;

		// The expression must be non-empty.
		if ((expression.charAt(0) == '!') && (expression.charAt(expression.length() - 1) == '~'))
		{
			String segment;
			char c, modifierChar = 0;
			int i, j, idx, limit, offset;
			Stack stack = new Stack();
			boolean reversed = false;
			int matchPos = 0;
			StringBuffer eventBuf = new StringBuffer(), wildcardBuf = new StringBuffer();

			wildcardBuf.append(expression);
			eventBuf.append(event);

			for (i = 1; ((c = wildcardBuf.charAt(i)) != '~'); ++i)
			{
				if (c == '.')
				{
					stack.push(Character.valueOf(c));
					modifierChar = c;
				}
				else if (c == '*')
				{
					if (!reversed)
					{
						// Match the rest of the expression from the end of the event
						reversed = true;
						idx = wildcardBuf.length();
						StringBuffer b = wildcardBuf.reverse();
						// Example: "!ab*cd~" reverses to "~dc*ba!". Deleting the consumed "!ab*"
						// and appending '~' leaves "~dc~".
						wildcardBuf = b.delete(idx - ++i, idx);
						wildcardBuf.append('~');

						// Treat escape chars
						limit = wildcardBuf.length();
						for (j = 0; j < limit; ++j)
						{
							// Reversal puts each backslash after the char it escapes, so it is
							// moved back in front of that char.
							if (wildcardBuf.charAt(j) == '\\')
							{
								wildcardBuf.deleteCharAt(j);
								wildcardBuf.insert(j - 1, '\\');
							}
						}

						idx = eventBuf.length();
						// The event is reversed and its already matched prefix is removed, so
						// matchPos restarts at 0.
						eventBuf = eventBuf.reverse().delete(idx - matchPos, idx);
						matchPos = 0;

						i = 0; // The loop increment moves back to the first char after the leading marker
					}

					stack.push(Character.valueOf(c));
					modifierChar = c;
				}
				else
				{
					segment = "";

					for (; ; ++i)
					{
						c = wildcardBuf.charAt(i);

						// A backslash makes the next '*', '.' or '~' literal, and the backslash
						// itself is dropped.
						if (((c == '*') || (c == '.') || (c == '~')) && (modifierChar != '\\'))
						{
							break;
						}

						if (c != '\\')
						{
							segment += c;
						}

						modifierChar = c;
					}
					offset = matchSegment(segment, eventBuf.toString(), stack, matchPos, reversed);

					if (offset < 0)
					{
						return false;
					}

					matchPos += offset + segment.length();

					--i; // The char that ended the segment is handled by the next pass
				}
			}

			// Modifiers after the last segment are checked against the remaining chars. Without
			// them, the match must end at the event's end.
			if (!stack.empty())
			{
				if (matchSegment(null, eventBuf.toString(), stack, matchPos, reversed) < 0)
				{
					return false;
				}
			}
			else if (matchPos != event.length())
			{
				return false;
			}

			if (reversed)
			{
				stack.clear();
			}

			result = stack.empty();
		}
		else
		{
			result = event.equals(expression);
		}

		return (result);
	}
}
