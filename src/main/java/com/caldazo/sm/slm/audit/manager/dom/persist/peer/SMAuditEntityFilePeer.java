package com.caldazo.sm.slm.audit.manager.dom.persist.peer;

import com.caldazo.lang.CTStringBuffer;
import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.sm.slm.audit.manager.dom.persist.spi.SMAuditEntityLog;
import com.caldazo.sm.slm.audit.manager.dom.persist.spi.SMAuditEntityLogPeer;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.Serializable;

/**
 * This class defines a peer file store for a logging data on filesystem.
 * The peer file store stores {@link com.caldazo.sm.slm.audit.manager.dom.persist.spi.SMAuditEntityLog} object to filesystem.
 */
public class SMAuditEntityFilePeer implements SMAuditEntityLogPeer {

    // ---------------------------------------------------------- Constants Section

    /**
	 * This field holds the extension of a saved log file.
	 * @see #getFilePath(String)
	 */
    public static final String SMLOG_POSTFIX = ".smlog";


    // ---------------------------------------------------------- Instance Section

    // The folder where logging data is saved
    protected String folderPath = null;

    /**
     * Logger for this peer; it also supplies the error messages passed to the
     * IllegalArgumentExceptions below.
     */
    protected CTLogger category = null;

    /**
     * Constructor.
     * @param folderPath The folder where logging data is stored, cannot be {@code null}.
     * @throws IllegalArgumentException If the folder is {@code null} or empty string.
     */
    public SMAuditEntityFilePeer(String folderPath) {

        // The logger must exist before setFolderPath, because that method uses it to build its
        // exception message.
        category = LoggingManager.getLogger(this.getClass());

        setFolderPath(folderPath);
    }


    // ---------------------------------------------------------- Private Methods Section


    /**
     * Sets the folder path, and makes sure it is ended with the system seperator character.
     * The folder is created if it does not exist.
     * @param folderPath The folder where the model is stored, cannot be {@code null}.
     * @throws IllegalArgumentException If the folder path is {@code null} or empty.
     */
    protected void setFolderPath(String folderPath) {
        if ( folderPath == null || folderPath.length() == 0 ) {
            // The message is the one returned by category.error(3); the peer is never left with a
            // null or empty folder.
            throw new IllegalArgumentException( category.error( 3 ) );
        }

        // The separator is read from the running system, so paths built later join the folder and
        // the file name without a doubled or missing separator.
        String seperator = System.getProperty( "file.separator" );
        // now make sure the path is ended with the file separator version
        // of the target system
        if ( !folderPath.endsWith( seperator ) ) {
            StringBuffer buffer = new StringBuffer();
            buffer.append( folderPath );
            buffer.append( seperator );
            folderPath =  buffer.toString();
        }
        this.folderPath = folderPath;

        // mkdir creates only the last directory level, so a folder whose parent is missing stays
        // uncreated and nothing reports it.
        File directory = new File( folderPath );
        if ( !directory.exists() ) {
            directory.mkdir();
        }
    }

    /**
     * Returns the full path of the specified resource or file name, this name
     * can be an ID of an audit entity logging file or a temporary file name.<br>
     * The full path has the following format:
     * <pre><code>folderPath/lowercased fileName/fileName.smlog</code></pre>
     * @param fileName The file name of the object who's log data is stored.
     * @return The full file path of a logging data for a resource/file.
     */
    protected String getFilePath(String fileName) {
        // Example: folder "/data/", name "Ab12" gives "/data/ab12/Ab12.smlog"; only the subfolder
        // name is lowercased.
        CTStringBuffer buffer = new CTStringBuffer();
        buffer.append( folderPath );
        buffer.append( fileName.toLowerCase() );
        buffer.append( System.getProperty( "file.separator" ) );
        buffer.append( fileName );

        // This creates the lowercased subfolder the path points into, together with the root
        // folder if that is missing.
        File directory = new File( folderPath, fileName.toLowerCase() );
        if ( !directory.exists() ) {
            directory.mkdirs();
        }

        buffer.append( SMLOG_POSTFIX );
        return buffer.toString();
    }

    // ---------------------------------------------------------- Public Methods Section


	/**
	 * Saves the log data to the filesystem.
	 * <p>The data is first written to a temporary file, which is renamed to the log file afterwards.<br>
	 * The model is written to an {@link java.io.ObjectOutputStream}, which is flushed after writing.<br>
	 * If an exception occurs while writing, the method will return <code>false</code>.<br>
	 * If no model is provided, a {@link java.lang.IllegalArgumentException} is thrown.</p>
	 * @param ml The model to be saved to filesystem.
	 * @return <code>false</code> if the model couldn't be persisted to filesystem.
	 * @throws IllegalArgumentException If the model object is {@code null}.
	 */
    public final boolean save( SMAuditEntityLog ml ) {
        // Checked before any file work, so a null model never touches the filesystem.
        if ( ml == null ) throw new IllegalArgumentException( category.error( 4 ) );

        ObjectOutputStream out = null;
        FileOutputStream fos = null;

    /* write file to a temporary location, then perform a filesystem
     * rename operation when the saving is successful.
     */
        String tmpFileName;
        // The log key's toString decides both the subfolder and the file name, so two keys with
        // the same string share one file.
        String filename = getFilePath( ml.getLogKey().toString() );
        tmpFileName = filename + ".tmp";

        // try to delete the tmp file if that has been left behind from a crash
        // or something else
        deleteFile( tmpFileName );

        try {
            fos = new FileOutputStream( tmpFileName );
            out = new ObjectOutputStream( fos );
            // Locking the model while writing keeps other code that synchronizes on it from
            // changing it during serialization.
            synchronized ( ml ) {
                out.writeObject( ml );
            }
            // On any failure the method returns false with the live file untouched; only the
            // temporary file may be left, and the next save deletes it.
            out.flush();
        } catch ( IOException ioe ) {
            category.error( ioe );
            return false;
        } catch ( Exception ex ) {
            category.error( ex );
            return false;
        } finally {
            // The object stream is closed before the file stream it wraps.
            close( out );
            close( fos );
        }
    /* now that the file has been saved, the live copy of the file needs
     * to be deleted, and the tmp copy needs to be renamed
     */
        String newFileName = filename;
        // The live file is deleted first because File.renameTo may fail when the target exists; a
        // crash between the delete and the rename leaves only the .tmp copy.
        deleteFile( newFileName );

        // The result of the rename is not checked, so save returns true even if it fails.
        renameFile( tmpFileName, newFileName );
        if ( category.isDebug2On() ) {
            category.debug2( new StringBuffer().append( "Saved audit file " )
                    .append
                            (
                                    newFileName
                            ).toString() );
        }
        // True means the temporary file was written; it does not confirm the rename.
        return true;
    }

	/**
	 * Deletes the model data from the filesystem.
	 * @param logKey The ID of the model data to be deleted from the filesystem, cannot be {@code null}.
	 * @throws IllegalArgumentException If the logkey is {@code null}.
	 */
    public void delete( Serializable logKey ) {
        // Unlike load, delete gives no signal when no file exists for the key.
        if ( logKey == null ) {
            throw new IllegalArgumentException( category.error( 5 ) );
        }

        String filename = getFilePath( logKey.toString() );
        deleteFile( filename );
        if ( category.isDebug2On() ) {
            category.debug2( new StringBuffer().append( "Deleted audit file " )
                    .append( filename ).toString() );
        }
    }

	/**
	 * Loads an stored model from filesystem, using a {@link com.caldazo.sm.slm.audit.manager.dom.persist.spi.SMAuditEntityLog} key. If the model is found, a model entity instance is returned. Otherwise,
	 * {@code null} is returned.
	 * @param logKey The log key object which is this log data entity logger.
	 * @return The {@link com.caldazo.sm.slm.audit.manager.dom.persist.spi.SMAuditEntityLog} object who's log entry ID is the same as the specified log key.
	 * <p><code>null</code> is returned if the model cannot be loaded.</p>
	 */
    public SMAuditEntityLog load( Serializable logKey ) {

        // A null key is rejected here, but a missing file gives null rather than an exception.
        if ( logKey == null ) throw new IllegalArgumentException( category.error( 6 ) );

        SMAuditEntityLog entityLog = null;
        ObjectInputStream ois = null;
        FileInputStream fis = null;

        String fullPath = getFilePath( logKey.toString() );
        File file = new File( fullPath );
        // A missing file is traced with message 40 and gives null; it is not an error.
        if ( !file.exists() ) {
            Object[] args = new Object[]{ fullPath };
            category.trace( 40, args );
            return entityLog;
        }

        try {
            fis = new FileInputStream( file );
            ois = new ObjectInputStream( fis );
            // A ClassCastException from a non-matching stored object, or an exception from
            // validate, is not caught and reaches the caller.
            entityLog = ( SMAuditEntityLog )ois.readObject();
            entityLog.validate();
        } catch ( IOException ioe ) {
            // An I/O failure is logged and the method returns null; the debug line below still
            // reports the file as loaded.
            category.error( ioe );
        } catch ( ClassNotFoundException cnfe ) {
            // A stored class that cannot be resolved is treated as a broken deployment, not a
            // missing record.
            throw new IllegalStateException( cnfe.getMessage() );
        } finally {
            close( ois );
            close( fis );
        }

        if ( category.isDebug2On() ) {
            category.debug2( new StringBuffer().append( "Loaded audit file " ).append( fullPath ).toString() );
        }

        return entityLog;
    }

    /**
     * A missing file is ignored, and the result of delete is not checked.
     */
    protected void deleteFile( String fullFilePath ) {
        File oldFile = new File( fullFilePath );
        if ( oldFile.exists() ) {
            oldFile.delete();
        }
    }

    /**
     * Nothing happens when the source is missing, so a failed write never replaces the live file.
     */
    protected void renameFile( String from, String to ) {
        File fromFile, toFile;
        fromFile = new File( from );
        toFile = new File( to );
        if ( fromFile.exists() ) {
            fromFile.renameTo( toFile );
        }
    }

    /**
     * Close errors are swallowed so that cleanup in finally blocks cannot hide the real outcome.
     */
    protected void close( InputStream is ) {
        if ( is == null ) return;
        try {
            is.close();
        } catch ( Exception ex ) {
        }
        is = null;
    }

    protected void close( OutputStream os ) {
        if ( os == null ) return;
        try {
            os.close();
        } catch ( Exception ex ) {
        }
        os = null;
    }
}
