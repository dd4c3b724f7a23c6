/*
 * Checks the URL-encoding and Base64 helpers against fixed encodings and by round trips.
 */
package com.sdk.logging;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class UrlEncoderTest
{
	@Test
	public void urlEncodingRoundTripsAndEscapesQueryCharacters()
	{
		String value = "user@host.example&a=b c/ü+%";
		String encoded = UrlEncoder.encode(value);
		// A space becomes +, ü becomes its UTF-8 bytes %C3%BC, and @ & = / + % are escaped.
		assertEquals("user%40host.example%26a%3Db+c%2F%C3%BC%2B%25", encoded);
		assertEquals(value, UrlEncoder.urlDecode(encoded));

		StringBuffer buf = new StringBuffer(value);
		// The StringBuffer overload rewrites the buffer in place.
		UrlEncoder.encode(buf);
		assertEquals(encoded, buf.toString());
	}

	@Test
	public void base64RoundTrips()
	{
		assertEquals("dXNlcjpww6Rzcw==", UrlEncoder.base64Encode("user:päss"));
		assertEquals("user:päss", UrlEncoder.base64Decode("dXNlcjpww6Rzcw=="));
	}
}
