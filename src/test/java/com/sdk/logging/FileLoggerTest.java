/*
 * Robolectric tests of the file logger's output format, level filter, size-based roll-over and
 * reopening in another directory. Each test opens the shared instance from getInstance() on a
 * temporary folder, which writes a header line first. It then logs, calls flush() and reads
 * applog.txt back as CRLF-separated CSV lines.
 */
package com.sdk.logging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.a.a.error.LogLevel;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FileLoggerTest
{
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Every line starts with a date of two, two and four digits, a time to milliseconds and a
	 * signed four-digit zone offset, each followed by a comma.
	 */
	private static final String STAMP = "\\d\\d/\\d\\d/\\d{4},\\d\\d:\\d\\d:\\d\\d\\.\\d{3},[+-]\\d{4},";

	private static String[] lines(File f) throws Exception
	{
		// split() drops the trailing empty string after the last CRLF, so the array length equals
		// the number of lines.
		return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8).split("\r\n");
	}

	@Test
	public void writesHeaderAndCsvLinesAtTheConfiguredLevel() throws Exception
	{
		FileLogger log = FileLogger.getInstance();
		// The arguments after the level are the SDK version, the client version and the SCC, all
		// quoted in the header.
		log.open(tmp.getRoot().getPath(), LogLevel.NORMAL, "4.1.2", "7.0", "SCC9");
		log.logInfo("TST", "user %s said \"hi\"", "bob");
		log.logError(255, "TST", "failed");
		assertTrue(log.isLoggable(LogLevel.INFO));
		assertFalse(log.isLoggable(LogLevel.DEBUG));
		log.flush();

		String[] lines = lines(new File(tmp.getRoot(), "applog.txt"));
		// The header plus the info and error entries.
		assertEquals(3, lines.length);
		assertTrue(lines[0], lines[0].matches(STAMP + "HDR,I,0x0,0x[0-9a-f]+,\"SDK version: 4\\.1\\.2; Client Version: 7\\.0;"
				+ " Platform Version: .*; Device Name: .*; SCC: SCC9\",null:0"));
		// Quotes in the message are doubled inside the quoted CSV field.
		assertTrue(lines[1], lines[1].matches(STAMP + "TST,I,0x0,0x[0-9a-f]+,\"user bob said \"\"hi\"\"\",null:0"));
		// The error code 255 is written in hex as 0xff, while info lines carry 0x0.
		assertTrue(lines[2], lines[2].matches(STAMP + "TST,E,0xff,0x[0-9a-f]+,\"failed\",null:0"));
	}

	@Test
	public void rollsToTheSecondFileAtOneMebibyte() throws Exception
	{
		FileLogger log = FileLogger.getInstance();
		log.open(tmp.getRoot().getPath(), LogLevel.NORMAL, "4.1.2", "7.0", "SCC9");
		char[] text = new char[1000];
		java.util.Arrays.fill(text, 'x');
		// 1100 lines of 1000 characters pass 1 MiB (1,048,576 bytes) once, so the log rolls
		// exactly once into applog1.txt.
		for (int i = 0; i < 1100; i++)
		{
			log.logInfo("TST", new String(text));
		}
		log.flush();

		File rolled = new File(tmp.getRoot(), "applog1.txt");
		assertTrue(rolled.length() >= 1024 * 1024);
		String[] current = lines(new File(tmp.getRoot(), "applog.txt"));
		assertTrue(current[0], current[0].contains(",HDR,I,"));
		// Each file starts with its own header, hence the two extra lines across both files.
		assertEquals(1100 + 2, lines(rolled).length + current.length);
	}

	@Test
	public void reopenedInAnotherDirectoryWritesThereAndKeepsTheLevel() throws Exception
	{
		FileLogger log = FileLogger.getInstance();
		File a = tmp.newFolder("a");
		File b = tmp.newFolder("b");
		log.open(a.getPath(), LogLevel.NORMAL, "4.1.2", "7.0", "SCC9");
		log.logInfo("TST", "first");
		// No level given: NORMAL stays.
		log.open(b.getPath(), null, null, null, null);
		log.logInfo("TST", "second");
		// The exception's % is text, not a format.
		log.logException(new Exception("100% sure"), "TST", "failed %s", "x");
		log.flush();

		// The first folder keeps its header and the first entry.
		assertEquals(2, lines(new File(a, "applog.txt")).length);
		String[] current = lines(new File(b, "applog.txt"));
		assertEquals(3, current.length);
		// The new header repeats the versions from the first open, since null arguments keep the
		// earlier values.
		assertTrue(current[0], current[0].contains(",HDR,I,") && current[0].contains("SDK version: 4.1.2;"));
		assertTrue(current[1], current[1].contains(",\"second\","));
		assertTrue(current[2], current[2].contains(",\"failed x java.lang.Exception: 100% sure\","));
	}
}
