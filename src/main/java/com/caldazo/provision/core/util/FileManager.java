package com.caldazo.provision.core.util;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

/**
 * Makes the files the search responses are written to.
 */
public final class FileManager
{
    private static final FileManager INSTANCE = new FileManager();

    private FileManager()
    {
    }

    public static FileManager getFileManager()
    {
        return INSTANCE;
    }

    /**
     * Opens a writer on the file, making its directory when missing; the file is truncated.
     *
     * @throws IllegalStateException when the file cannot be opened
     */
    public FileWriter makeFileWriter(File file)
    {
        try
        {
            // The absolute form is used so that a bare file name still has a parent directory.
            File directory = file.getAbsoluteFile().getParentFile();
            if (directory != null && !directory.exists())
            {
                directory.mkdirs();
            }
            // FileWriter uses the platform default encoding, unlike the UTF-8 response writer.
            return new FileWriter(file);
        }
        catch (IOException e)
        {
            // Callers get an unchecked exception, with the IOException kept as its cause.
            throw new IllegalStateException("Cannot open " + file + " for writing", e);
        }
    }
}
