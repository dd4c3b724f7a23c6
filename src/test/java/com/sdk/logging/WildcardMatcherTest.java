/*
 * Tests of WildcardMatcher.matches(name, expression). Only an expression wrapped as !…~ is a
 * pattern: there, * matches any run including none, each dot matches at most one character, and a
 * backslash makes the next character literal. Any other expression must equal the name exactly.
 */
package com.sdk.logging;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class WildcardMatcherTest
{
	@Test
	public void plainExpressionsMustEqualTheWholeName()
	{
		// Without the !…~ wrapper, * is an ordinary character.
		assertTrue(WildcardMatcher.matches("Cafe*", "Cafe*"));
		assertFalse(WildcardMatcher.matches("CafeX", "Cafe*"));
		assertTrue(WildcardMatcher.matches("Cafe", "!Cafe~"));
		assertFalse(WildcardMatcher.matches("Cafe1", "!Cafe~"));
	}

	@Test
	public void starMatchesAnyRunAtStartMiddleOrEnd()
	{
		assertTrue(WildcardMatcher.matches("CafeNet", "!Cafe*~"));
		assertFalse(WildcardMatcher.matches("MyCafe", "!Cafe*~"));
		assertTrue(WildcardMatcher.matches("MyCafe", "!*Cafe~"));
		assertFalse(WildcardMatcher.matches("CafeX", "!*Cafe~"));
		assertTrue(WildcardMatcher.matches("Air-Guest-Port", "!Air*Port~"));
		// * also matches an empty run, so AirPort fits Air*Port.
		assertTrue(WildcardMatcher.matches("AirPort", "!Air*Port~"));
		assertFalse(WildcardMatcher.matches("AirPor", "!Air*Port~"));
		assertTrue(WildcardMatcher.matches("MyCafeX", "!*Cafe*~"));
		assertFalse(WildcardMatcher.matches("MyCafX", "!*Cafe*~"));
	}

	@Test
	public void eachDotAllowsAtMostOneCharacter()
	{
		assertTrue(WildcardMatcher.matches("Guest-12", "!Guest-..~"));
		// Two dots take one or two characters, while Guest-123 would need three.
		assertTrue(WildcardMatcher.matches("Guest-1", "!Guest-..~"));
		assertFalse(WildcardMatcher.matches("Guest-123", "!Guest-..~"));
		assertTrue(WildcardMatcher.matches("xab", "!.ab~"));
		assertFalse(WildcardMatcher.matches("xyab", "!.ab~"));
		// The single dot cannot take both b's of abbc.
		assertFalse(WildcardMatcher.matches("abbc", "!a.c~"));
	}

	@Test
	public void backslashMakesAWildcardLiteral()
	{
		assertTrue(WildcardMatcher.matches("a.c", "!a\\.c~"));
		assertFalse(WildcardMatcher.matches("abc", "!a\\.c~"));
	}
}
