/*
 * Wraps a java.io.File built once from the path kept as the NamedEntity name; every operation acts
 * on that fixed File, and output is appended rather than truncated.
 */
package com.velraria.util;

import com.sdk.logging.NamedEntity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class FileHandle extends NamedEntity
{
    public static final String pathSeparator = File.pathSeparator;
    public static final String separator     = File.separator;

    private final File file;

    public FileHandle(String path)
    {
        super(path);
        file = new File(name);
    }

    public FileHandle(String path, String filename)
    {
        // Joined with the platform separator, so "logs" and "a.txt" give logs/a.txt on Unix-like
        // systems.
        super(path + File.separator + filename);
        file = new File(name);
    }

    public final String getPath()
    {
        return name;
    }

    /**
     * The handle keeps pointing at the old path after a successful rename.
     */
    public final boolean renameTo(String other)
    {
        return file.renameTo( new File(other) );
    }

    public final boolean makeDirectory()
    {
        return file.mkdir();
    }

    public final boolean fileExists()
    {
        return file.exists();
    }

    public final long getLength() throws FileNotFoundException
    {
        // Throws for a missing file instead of returning File.length's 0, so callers can tell an
        // absent file from an empty one.
        if ( !file.exists() )
        {
            throw new FileNotFoundException();
        }
        return file.length();
    }

    public final boolean deleteFile()
    {
        return file.delete();
    }

    public final void resetFile() throws IOException
    {
        if ( !file.exists() )
        {
            throw new FileNotFoundException();
        }
        else
        {
            // Delete-then-create leaves an empty file; the booleans from both calls are ignored.
            file.delete();
            file.createNewFile();
        }
    }

    public final InputStream openInput() throws FileNotFoundException
    {
        return new FileInputStream(file);
    }

    public final OutputStream openOutput() throws FileNotFoundException
    {
        return new FileOutputStream(file, true);
    }
}
