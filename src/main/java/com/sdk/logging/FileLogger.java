package com.sdk.logging;

import android.os.Environment;

import com.a.a.error.LogLevel;
import com.velraria.util.DateUtils;
import com.velraria.util.DeviceNetworkInfo;
import com.velraria.util.FileHandle;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.Hashtable;

/**
 *
 * Singleton logger writing CSV-style entries to a rolling log file.
 */
public final class FileLogger
{
    /**
     *
     * Public static factory method.
     *
     * @return The sole FileLogger instance
     */
    public static synchronized FileLogger getInstance()
    {
        // The instance is created on the first call. The class lock makes concurrent first calls
        // share one instance.
        if (instance == null)
        {
            instance = new FileLogger();
        }

        return instance;
    }

    /**
     *
     * Opens the log. Throws IllegalArgumentException() if the specified path
     * ends with a separator (i.e. "/"). All 5 fields are optional, though of course no
     * logging occurs if you don't supply a path. The supplied path is a directory;
     * the names "applog.txt" and "applog1.txt" are used for the logfiles.
     *
     * @param path The path for the log directory
     * @param logLevel The desired logging level.
     * @param sdkVersion The SDK version
     * @param clientVersion The client version
     * @param scc The SCC value written to the log header
     *
     * @throws IOException on failure
     * @throws IllegalArgumentException on invalid <code>path</code>
     */
    public final synchronized void open(String path, LogLevel logLevel, String sdkVersion, String clientVersion, String scc) throws IOException
    {
        boolean reinit;

        // Only a trailing separator is rejected. A null path keeps the current path.
        if ((path != null) && path.endsWith(FileHandle.separator))
        {
            throw new IllegalArgumentException();
        }

        reinit = false;

        if (path != null)
        {
            // A new directory replaces both file handles. rolloverName is the secondary path,
            // which is the rename target at each rollover.
            if ((this.logPath == null) || !path.equals(this.logPath))
            {
                primaryLog = new FileHandle(path, "applog.txt");
                secondaryLog = new FileHandle(path, "applog1.txt");
                rolloverName = secondaryLog.getPath();
                reinit = true;
                // The stream still writes to the old directory's file; ensureOpen opens the new one.
                if (output != null)
                {
                    output.close();
                    output = null;
                }
            }

            this.logPath = path;
        }

        // Every argument keeps its prior value when null.
        if (logLevel != null)
        {
            this.level = logLevel;
        }

        if (sdkVersion != null)
        {
            // Any changed value forces a new header, so the file records the current versions.
            if (reinit || (this.sdkVersion == null) || !sdkVersion.equals(this.sdkVersion))
            {
                reinit = true;
            }

            this.sdkVersion = sdkVersion;
        }

        if (clientVersion != null)
        {
            if (reinit || (this.clientVersion == null) || !clientVersion.equals(this.clientVersion))
            {
                reinit = true;
            }

            this.clientVersion = clientVersion;
        }

        if (scc != null)
        {
            if (reinit || (this.scc == null) || !scc.equals(this.scc))
            {
                reinit = true;
            }

            this.scc = scc;
        }

        // This must come before ensureOpen(), which does nothing until configured is set.
        configured = true;

        // If the directory is missing, nothing is opened. output stays null and every log call is
        // dropped.
        if ((this.logPath != null) && (new FileHandle(this.logPath)).fileExists())
        {
            // ensureOpen() runs first, so a new or rolled file gets a header even when nothing
            // changed.
            if (ensureOpen() || reinit)
            {
                writeHeader();
            }
        }
    }

    /**
     *
     * Normalizes quotes in a string for file output.
     *
     * @param data The data to process
     *
     * @return The "escaped" string
     */
    private static String escapeQuotes(String data)
    {
        StringBuffer b;
        char c;

        // Each quote is doubled for the quoted CSV field: a"b becomes a""b.
        if (data != null)
        {
            if (data.indexOf('"') >= 0)
            {
                b = new StringBuffer();

                for (int i = 0; i < data.length(); i++)
                {
                    c = data.charAt(i);

                    if (c == '"')
                    {
                        b.append('"');
                    }

                    b.append(c);
                }

                data = b.toString();
            }
        }
        else
        {
            data = null;
        }

        return data;
    }

    /**
     *
     * Ensures the device log file is open for writing when logging to it, rolling it over
     * once it reaches the maximum size.
     *
     * @return true if the caller needs to re-write any appropriate header
     * @throws IOException on failure
     */
    private boolean ensureOpen() throws IOException
    {
        boolean reinit = false;

        if (configured)
        {
            if (primaryLog.fileExists())
            {
                // The length on disk excludes bytes still buffered in output, so a file can pass
                // maxSize before it rolls.
                if (primaryLog.getLength() >= maxSize)
                {
                    if (output != null)
                    {
                        output.flush();
                        output.close();
                        output = null;
                    }

                    // Only one earlier file is kept: the old secondary is deleted and the full
                    // primary takes its name.
                    secondaryLog.deleteFile();
                    primaryLog.renameTo(rolloverName);
                    reinit = true;
                }
            }
            else
            {
                // A missing primary means a fresh file, so the caller must write a header.
                reinit = true;
            }

            if (output == null)
            {
                output = new BufferedOutputStream(primaryLog.openOutput(), 2048);
            }
        }

        return reinit;
    }

    /**
     *
     * Formats a logging line.
     */
    private StringBuffer formatLine(LogLevel eventLevel, String category, int refId, String description)
    {
        StringBuffer info = new StringBuffer();

        // Line layout: date,time,zone,category,level,refId,thread,"description",null:0 followed by
        // CRLF.
        info.append(DateUtils.formatWithPattern("MM/dd/yyyy,HH:mm:ss.SSS,Z,"));
        info.append(category).append(',');
        // VERBOSE and DEBUG are written as "I". A level missing from the table is written as null.
        info.append((String)levelNames.get(eventLevel)).append(',');
        // Hex is written without padding: refId 255 gives 0xff, and -1 gives 0x-1.
        info.append("0x").append(Integer.toString(refId, 16)).append(',');
        info.append("0x").append(Long.toString(Thread.currentThread().getId(), 16)).append(',');
        info.append('"').append(description).append('"').append(',');
        // Appending a null String writes the four chars null.
        info.append((String)null).append(':');
        info.append(0).append("\r\n");

        return info;
    }

    /**
     *
     * Writes a header line to the device log file.
     */
    private void writeHeader()
    {
        assert(sdkVersion != null) : "mSDKVersion not set!";
        assert(clientVersion != null) : "mClientVersion not set!";
        assert(scc != null) : "mSCC not set!";

        StringBuffer description;
        String header;
        StringBuffer info;

            description = new StringBuffer().append("SDK version: ").append(sdkVersion).append("; Client Version: ")
                .append(clientVersion).append("; Platform Version: ")
                .append(deviceInfo.getOsVersion()).append("; Device Name: ")
                .append(deviceInfo.getDeviceModel()).append("; SCC: ")
                .append(scc);

        header = escapeQuotes(description.toString());

        // The header always uses level INFO and refId 0, whatever level is configured.
        info = formatLine(LogLevel.INFO, "HDR", 0, header);

        // The return value is ignored, so writing a header never triggers another header.
        safeEnsureOpen();

        try {
            output.write(info.toString().getBytes());
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     *
     * Private constructor to prevent instantiation.
     */
    private FileLogger()
    {
        // Field initializers run before this body, so levelNames already exists and maxSize starts
        // at 1 MiB.
        levelNames.put(LogLevel.INFO, "I");
        levelNames.put(LogLevel.WARNING, "W");
        levelNames.put(LogLevel.ERROR, "E");
        levelNames.put(LogLevel.VERBOSE, "I");
        levelNames.put(LogLevel.DEBUG, "I");

        // The limit rises to 8 MiB only when external storage is mounted and its appdata directory
        // exists.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
        {
            if (new File(Environment.getExternalStorageDirectory() + File.separator + "appdata").exists())
            {
                maxSize = 8 * 1024 * 1024;
            }
        }
    }
    private boolean configured = false;
    private String logPath = null;
    private LogLevel level = LogLevel.DEFAULT;
    private String sdkVersion;
    private String clientVersion;
    private String scc;
    private FileHandle primaryLog, secondaryLog;
    private String rolloverName;
    private BufferedOutputStream output;
    private Hashtable levelNames = new Hashtable();
    private DeviceNetworkInfo deviceInfo = DeviceNetworkInfo.getInstance();
    private static FileLogger instance = null;
    private DateUtils dateUtils = DateUtils.getInstance();
    private int maxSize = (1024 * 1024);

    /**
     *
     * Calls ensureOpen(), printing rather than throwing any failure.
     *
     * @return true if the caller needs to re-write any appropriate header
     */
    private boolean safeEnsureOpen()
    {
        boolean reinit = false;

        // Failures are printed rather than thrown, so I/O errors never reach logging callers.
        try
        {
            reinit = ensureOpen();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return reinit;
    }

    /**
     *
     * Writes an entry to the device log file.
     *
     * @param eventLevel The level of the log entry
     * @param category The Category for the entry
     * @param refId Reference id written in hex
     * @param description The entry text or format string
     * @param args Parameters to pass into a formatter
     */
    private void writeEntry(LogLevel eventLevel, String category, int refId, String description, Object... args)
    {
        boolean reinit;
        String formatted;
        StringBuffer info;

        // Formatting happens only when args are given. "100%" with no args is written verbatim;
        // with args, a literal % must be written as %%.
        if (args.length > 0)
        {
            formatted = String.format(description, args);
            // Escaping after formatting also doubles quotes that come from the args.
            formatted = escapeQuotes(formatted);
            info = formatLine(eventLevel, category, refId, formatted);
        }
        else
        {
            description = escapeQuotes(description);
            info = formatLine(eventLevel, category, refId, description);
        }

        reinit = safeEnsureOpen();

        // A new or rolled file gets its header before this entry, so each file starts with one.
        if (reinit)
        {
            writeHeader();
        }

        try
        {
            output.write(info.toString().getBytes());
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     *
     * Writes an error message with a reference id to the log if the error level is enabled.
     */
    public final synchronized void logError(int refId, String category, String text, Object... args)
    {
        // Entries are dropped until open() has opened output, and the level's mask bit must also
        // be set.
        if (output != null)
        {
            if ((LogLevel.ERROR.mask & level.mask) != 0)
            {
                writeEntry(LogLevel.ERROR, category, refId, text, args);
            }
        }
    }

    /**
     *
     * Writes an error message with an exception appended to the log if the error level is enabled.
     */
    public final synchronized void logException(Exception e, String category, String description, Object... args)
    {
        if (output != null)
        {
            if ((LogLevel.ERROR.mask & level.mask) != 0)
            {
                // When args are given, the exception text joins the format string with its % doubled.
                writeEntry(LogLevel.ERROR, category, 0, description + " " + (args.length > 0 ? e.toString().replace("%", "%%") : e.toString()), args);
            }
        }
    }

    /**
     *
     * Writes an info message to the log if the info level is enabled.
     */
    public final synchronized void logInfo(String category, String format, Object... args)
    {
        if (output != null)
        {
            if ((LogLevel.INFO.mask & level.mask) != 0)
            {
                writeEntry(LogLevel.INFO, category, 0, format, args);
            }
        }
    }

    /**
     *
     * Returns TRUE when logging is both configured *and* the specified
     * log level is enabled.
     */
    public final synchronized boolean isLoggable(LogLevel logLevel)
    {
        return ((output != null) && ((level.mask & logLevel.mask) != 0));
    }

    /**
     *
     * Flushes all buffered output to the "log device".
     *
     * @throws IOException on failure
     */
    public final synchronized void flush() throws IOException
    {
        // Entries stay in a 2048-byte buffer until they are flushed here or the file is closed at
        // rollover.
        if (output != null)
        {
            output.flush();
        }
    }

    /**
     *
     * Writes a warning message to the log if the warning level is enabled.
     */
    public final synchronized void logWarning(String category, String format, Object... args)
    {
        if (output != null)
        {
            if ((LogLevel.WARNING.mask & level.mask) != 0)
            {
                writeEntry(LogLevel.WARNING, category, 0, format, args);
            }
        }
    }
}
