/*
 * Wraps the JDK's URLEncoder, URLDecoder and Base64 with UTF-8 fixed and null handled first; the
 * StringBuffer overload reuses the String one.
 */
package com.sdk.logging;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.Base64;

/**
 * Static URL (application/x-www-form-urlencoded, UTF-8) and Base64 encoding helpers.
 */
public final class UrlEncoder
{
	/** Encodes a string for a URL query or form value; null gives "". */
	public static String encode(String s)
	{
		try
		{
			// Spaces become + and other bytes outside letters, digits and .-*_ become %XX; for
			// example "a b&c" gives "a+b%26c".
			return (s == null) ? "" : URLEncoder.encode(s, "UTF-8");
		}
		catch (UnsupportedEncodingException e)
		{
			// Every Java platform supports UTF-8, so this is not expected to be reached.
			throw new IllegalStateException(e);
		}
	}

	/** Encodes the buffer's content in place. */
	public static void encode(StringBuffer buf)
	{
		String encoded = encode(buf.toString());
		buf.setLength(0);
		buf.append(encoded);
	}

	/** Decodes a URL-encoded string; null gives null. */
	public static String urlDecode(String s)
	{
		try
		{
			return (s == null) ? null : URLDecoder.decode(s, "UTF-8");
		}
		catch (UnsupportedEncodingException e)
		{
			throw new IllegalStateException(e);
		}
	}

	/** Base64 of the string's UTF-8 bytes; null gives null. */
	public static String base64Encode(String s)
	{
		return (s == null) ? null : Base64.getEncoder().encodeToString(s.getBytes(java.nio.charset.StandardCharsets.UTF_8));
	}

	/** The UTF-8 text of a Base64 string; null gives null. */
	public static String base64Decode(String s)
	{
		// The MIME decoder skips line breaks and other characters outside the Base64 alphabet
		// instead of rejecting them.
		return (s == null) ? null : new String(Base64.getMimeDecoder().decode(s), java.nio.charset.StandardCharsets.UTF_8);
	}
}
