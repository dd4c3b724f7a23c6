package com.sdk.logging;

import com.velraria.util.FileHandle;

import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Properties;

/**
 *
 * Static support class for loading Java-style Properties files.
 */
public final class PropertiesLoader
{
	/**
	 *
	 * Loads properties from a file.
	 *
	 * @param path Relative or absolute path to the file to be parsed
	 * @param name Name of the properties file to parse
	 * @param handler Delegate implementing PropertyHandler
	 * @throws IOException on any I/O issue during load
	 */
	public static void loadProperties(String path, String name, PropertyHandler handler)
		throws IOException
	{
		FileHandle f = null;
		InputStream input = null;
		Properties config;
		Enumeration<Object> names;
		String noun, value;

		f = new FileHandle(path, name);

		try
		{
			input = f.openInput();
			config = new Properties();
			// Properties.load(InputStream) reads ISO 8859-1, and a repeated key keeps its last
			// value.
			config.load(input);

			names = config.keys();

			// Hashtable key order is unspecified, so handlers must not rely on the order of the
			// file.
			while (names.hasMoreElements())
			{
				noun = (String)names.nextElement();

				// A failing handler is logged and skipped, and the remaining properties are still
				// handled.
				try
				{
					value = (String)config.get(noun);
					handler.handleProperty(noun, value);
				}
				catch (Exception e)
				{
                                      FileLogger.getInstance().logException(e, "UPP",  "parseProperties() - Exception during property completion.");
				}
			}
		}

		finally
		{
			// input is null if openInput() threw. A failure in close() propagates as IOException.
			if (input != null)
			{
				input.close();
			}
		}
	}
}
