/*
 * Stores RawData batch contexts as Java-serialized files in a per-process folder, and loads or
 * deletes them later by the id that save returns. The constructor resolves that folder once from
 * the environment configuration's caldazo.env.SAVARDIR property and the application.name system
 * property. Every file path is that folder plus the id plus .ctxt. A save writes a .tmp file first
 * and renames it into place.
 */
package com.caldazo.sm.sqm.batch;

import com.caldazo.config.ConfigurationManagerFactory;
import com.caldazo.config.spi.ConfigurationManager;
import com.caldazo.config.url.URLPropertiesConfiguration;
import com.caldazo.lang.CTException;
import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.sm.mediation.spi.raw.RawData;
import com.caldazo.sm.sqm.util.UidGenerator;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.text.FieldPosition;
import java.text.SimpleDateFormat;
import java.util.Date;

public class BatchContextPeer {
    private static final String SERVICE_ASSURE_VAR_DIR = "caldazo.env.SAVARDIR";

    public static final String CTXT_POSTFIX = ".ctxt";

    /**
     * Relative location under the SAVARDIR directory, joined with the platform separator, for
     * example cache/batchctx on Unix-like systems.
     */
    public static final String CTXT_SUBDIR = "cache" +
        System.getProperty("file.separator") + "batchctx";

    /**
     * Set once by setFolderPath and ending with a separator, so getFilePath can append the id
     * directly.
     */
    protected String folderPath = null;

    protected CTLogger category = null;

    final SimpleDateFormat dateFormatter;

    /**
     * Construction throws when the context directory cannot be resolved, so a constructed instance
     * has folderPath set.
     */
    public BatchContextPeer() {
        category = LoggingManager.getLogger(getClass());
        dateFormatter = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss-S");
        setFolderPath();
    }

    /**
     * Builds <SAVARDIR>/cache/batchctx/<application.name>/, for example
     * /var/sa/cache/batchctx/proc1/ for SAVARDIR /var/sa and name proc1. The shared batchctx
     * folder must already exist; only the per-process level is created here.
     */
    protected void setFolderPath() {
        String varDir = null;
        String procName = null;
        ConfigurationManager configurationManager = ConfigurationManagerFactory.getInstance();

        /* Set varDir to the caldazo.env.SAVARDIR property of the environment configuration */
        try {
            // A CTException from the lookup is logged and replaced with a RuntimeException naming
            // the property.
            varDir = ((URLPropertiesConfiguration)configurationManager.lookup("environment", "default")).getProperties().getProperty(SERVICE_ASSURE_VAR_DIR);
        } catch (CTException e) {
            LoggingManager.getLogger(BatchContextPeer.class).error(e);
            throw new RuntimeException(SERVICE_ASSURE_VAR_DIR + " is not set");
        }

        /* Use the system property application.name */
        procName = System.getProperty("application.name");

        if (procName == null) {
            throw new IllegalStateException("Failed to obtain process name");
        }

        /* get the default file separator from the system */
        String sep = System.getProperty("file.separator");
        StringBuffer buf = new StringBuffer();
        buf.append(varDir);
        buf.append(sep);
        buf.append(CTXT_SUBDIR);

        /*
           try to access the batch ctx folder but don't create the folder;
           if it does not exist it is treated as an error
         */
        File ctxDir = new File(buf.toString());

        if (!ctxDir.exists()) {
            throw new IllegalStateException(
                "Failed to access batch context directory: " + buf);
        }

        /* append procName to full path and verify if exists, if not create it */
        buf.append(sep);
        buf.append(procName);
        buf.append(sep);
        folderPath = buf.toString();

        File dir = new File(folderPath);

        if (!dir.exists()) {
            dir.mkdirs();
        }

        category.debug2("Batch context directory is " + folderPath);
    }

    /**
     * With folderPath /var/sa/cache/batchctx/proc1/ and uid k1, this yields
     * /var/sa/cache/batchctx/proc1/k1.ctxt.
     */
    protected String getFilePath(String uid) {
        StringBuffer buffer = new StringBuffer();
        buffer.append(folderPath);
        buffer.append(uid);
        buffer.append(CTXT_POSTFIX);

        return buffer.toString();
    }

    /**
     * Serializes the context to a new file and returns the id that load and delete expect; an I/O
     * failure raises a RuntimeException.
     */
    public String save(com.caldazo.sm.mediation.spi.raw.RawData ctxt) {
        if (ctxt == null) {
            throw new IllegalArgumentException("cannot save null batch context");
        }

        ObjectOutputStream objectStream = null;
        FileOutputStream fileStream = null;

        // generate unique key for storing object in file

        String uid = UidGenerator.getInstance().generateKey().toString();
        // Colons become hyphens so the key can be part of a file name on platforms that reject
        // colons.
        uid = uid.replace(':', '-');

        StringBuffer tbuf = new StringBuffer();
        // Appends an underscore and a timestamp in the formatter's pattern, so the id reads
        // <key>_<yyyy-MM-dd-HH-mm-ss-S>.
        dateFormatter.format(new Date(), tbuf, new FieldPosition(0));
        uid = uid + "_" + tbuf.toString();

        String filename = getFilePath(uid);
        String tempFileName = filename + ".tmp";

        // Writing to a .tmp sibling first means the .ctxt name appears only after the whole object
        // has been flushed and the streams closed.
        try {
            fileStream = new FileOutputStream(tempFileName);
            objectStream = new ObjectOutputStream(fileStream);

            // write data to file in serialized format
            objectStream.writeObject(ctxt);
            objectStream.flush();
        } catch (IOException exception) {
            category.error(exception);
            throw new RuntimeException("Can't save batch context file: " +
                exception.getMessage());
        } finally {
            // Runs on success and failure alike; the close helpers ignore null streams and swallow
            // close errors.
            close(objectStream);
            close(fileStream);
        }

        // Any existing file with the target name is removed first, because File.renameTo can fail
        // when the destination exists on some platforms.
        deleteFile(filename);
        renameFile(tempFileName, filename);

        if (category.isDebug2On()) {
            category.debug2("Saved batch context to file " + filename);
        }

        return uid;
    }

    /**
     * A missing file is not an error, because deleteFile skips it.
     */
    public void delete(String uid) {
        if (uid == null) {
            throw new IllegalArgumentException("cannot delete null batch context file");
        }

        String filename = getFilePath(uid);
        deleteFile(filename);

        if (category.isDebug2On()) {
            category.debug2("Deleted batch context file " + filename);
        }
    }

    /**
     * Returns null and logs when the file is missing or an IOException occurs while reading; a
     * ClassNotFoundException becomes an IllegalStateException. The file stays on disk, so delete
     * must be called separately.
     */
    public com.caldazo.sm.mediation.spi.raw.RawData load(String uid) {
        if (uid == null) {
            throw new IllegalArgumentException(
                "cannot load from null batch context file");
        }

        String filename = getFilePath(uid);

        File file = new File(filename);

        if (!file.exists()) {
            category.error(4, new Object[] { filename });

            return null;
        }

        ObjectInputStream objectStream = null;
        FileInputStream fileStream = null;
        com.caldazo.sm.mediation.spi.raw.RawData ctxt = null;

        try {
            fileStream = new FileInputStream(file);
            objectStream = new ObjectInputStream(fileStream);

            // read data from file
            ctxt = (com.caldazo.sm.mediation.spi.raw.RawData)objectStream.readObject();
        } catch (IOException exception) {
            category.error(exception);
        } catch (ClassNotFoundException exception) {
            throw new IllegalStateException(exception.getMessage());
        } finally {
            close(objectStream);
            close(fileStream);
        }

        if (category.isDebug2On()) {
            category.debug2("Loaded batch context object from file " + filename);
        }

        return ctxt;
    }

    protected void deleteFile(String path) {
        File file = new File(path);

        if (file.exists()) {
            file.delete();
        }
    }

    /**
     * Does nothing if the source file is absent.
     */
    protected void renameFile(String origPath, String newPath) {
        File origFile = new File(origPath);
        File newFile = new File(newPath);

        if (origFile.exists()) {
            origFile.renameTo(newFile);
        }
    }

    /**
     * Null is ignored and any exception from close is discarded.
     */
    protected void close(java.io.InputStream stream){
        if (stream == null) return;
        try { stream.close();} catch (Exception e) {}
        finally { stream = null; }
    }

    protected void close(java.io.OutputStream stream){
        if (stream == null) return;
        try { stream.close();} catch (Exception e) {}
        finally { stream = null; }
    }
}
