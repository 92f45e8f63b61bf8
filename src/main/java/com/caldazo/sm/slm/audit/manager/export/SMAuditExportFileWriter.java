/*
 * Writes export records as text lines to one file, with optional gzip compression. Calls must run
 * in this order: open, then saveRecord for each record, then close. The compression flag only
 * takes effect if it is set before open.
 */
package com.caldazo.sm.slm.audit.manager.export;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.zip.GZIPOutputStream;

class SMAuditExportFileWriter implements ISMAuditExportWriter
{
    private final File file;
    private BufferedWriter output;
    /**
     * Defaults to false, so the file is written uncompressed unless setGZipCompression(true) is
     * called first.
     */
    private boolean gzipCompression;

    public SMAuditExportFileWriter(File file)
    {
        this.file = file;
    }
    
    public void setGZipCompression(boolean compress)
    {
        this.gzipCompression = compress;
    }

    public void open() throws SMAuditExportException
    {
        try 
        {
            // With compression on, closing the BufferedWriter later also closes the
            // GZIPOutputStream, which writes the gzip trailer.
            this.output = new BufferedWriter(gzipCompression ? new OutputStreamWriter(new GZIPOutputStream(new FileOutputStream(file))) : new FileWriter(file));
        } 
        catch (IOException e) 
        {
            throw new SMAuditExportException(e.getMessage(), e);
        }
    }

    public void close() throws SMAuditExportException
    {
        // Flush and close errors are ignored, so close does not throw them. Output is cleared
        // afterwards, so a second close does nothing and a later saveRecord fails.
        if (output != null)
        {
            try
            {
                output.flush();
            }
            catch(IOException e){}
            
            try
            {
                output.close();
            }
            catch (IOException e){}
        }
        output = null;
    }

    public void saveRecord(Object record) throws SMAuditExportException
    {
        if (output == null)
        {
            throw new SMAuditExportException("Record cannot be save because output stream isn't open");
        }
        
        try
        {
            // Each record is written as its toString() text followed by the platform line
            // separator.
            output.write(record.toString());
            output.newLine();
        }
        catch (IOException e)
        {
            throw new SMAuditExportException(e.getMessage(), e);
        }
    }
}
