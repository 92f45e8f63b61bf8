package com.caldazo.sm.sqm.persist.historical.peer;

import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.sm.shared.interfaces.indicator.IndicatorClass;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * A journal file for historical data.
 */
public final class FileHistoricalDataLog {
	/**
	 * Postfix for file names
	 */
	public static final String HMDL_JOURNAL_POSTFIX = ".jnl";
	
	/**
	 * Set with the file name
	 */
	private final String fileName;

	/**
	 * The stream used to write
	 */
	private ObjectOutputStream output;
	
	/**
	 * The LOGGER
	 */
	private final CTLogger trace = LoggingManager.getLogger(getClass());
	
	/**
	 * Creates a new log file using the name of the specified indicator class in the specified folder.
	 * @param indicatorClass the indicator class that is associated to the log file
	 * @param folderPath the folder where log files are created and kept
	 */
	public FileHistoricalDataLog(IndicatorClass indicatorClass, String folderPath) {
		output = null;
	    // The folder path is concatenated without a separator, so it must already end with one;
	    // for folder "/data/" and class "cpu" the file is
	    // "/data/cpu.jnl".
	    fileName = folderPath + indicatorClass.getName() + HMDL_JOURNAL_POSTFIX;
	  }

	/**
	 * Returns the name of the file used as a journal
	 * @return the journal file name
	 */
	public String getFileName() {
		return fileName;
	}
  
	/**
	 * Gets the stream used to write entries to the log file. 
	 * @return the stream to the log file.
	 * @throws RuntimeException when the file cannot be opened for write operations.
	 */
	public ObjectOutputStream getWriteStream() {
		// The stream is opened once and reused until reset() closes it, so callers share one
		// object stream and its header is written only once per file.
		if (output !=null)
			return output;
		
		//create a dedicated stream to the file
		try {
			// FileOutputStream truncates any existing journal here, so opening the write stream
			// discards earlier entries.
			FileOutputStream out = new FileOutputStream(fileName);
			BufferedOutputStream buf = new BufferedOutputStream(out);
			//and then create an object stream
			output = new ObjectOutputStream(buf);
			return output; 
		} catch (FileNotFoundException e) {
			trace.error(e);
			//rethrow as runtime exception
			throw new RuntimeException("Can't open HMDL log file " + fileName + ": " + e.getMessage());
		} catch (IOException e) {
			trace.error(e);
			//rethrow as runtime exception
			throw new RuntimeException("Can't open HMDL log file " + fileName + ": " + e.getMessage());
		}
	}
  
  	/**
  	 * Empties the contents of the log file.
  	 */
  	public void reset() {
  		// Closing before deleting releases the file handle; otherwise the delete below could fail
  		// on platforms that lock open files.
  		if(output!=null) {
  			try {
  				//close the current stream
  				output.close();
  				//and clear the reference so that a new stream is created
  				output=null;
				} catch (IOException e1) {
					//ignore errors while closing the stream
				}
		}
		//delete the old file
  		File logFile =new File(fileName);
  		// A missing file is fine, but a file that exists and cannot be deleted stops the reset
  		// instead of appending to stale data.
  		if (logFile.exists())
  			if (!logFile.delete()) 
  				throw new IllegalStateException("Can't delete HMDL log file " + fileName);
  	
  		//re-create the file and its associated stream
  		getWriteStream();
  	}
  
  	/**
  	 * Creates a new data {@link ObjectInputStream} for this file 
  	 * @return returns the read stream for the file or <code>null</code> if the file does not exist or is empty.
  	 */
  	public ObjectInputStream openReadOnly() {
  		FileInputStream in = null;
  		try {
  			in = new FileInputStream(fileName);
		} catch (FileNotFoundException e) {
			Object[] arguments = { fileName };
    		trace.trace(62, arguments);
    		return null;
		}
		
		//create a buffered file input stream to read the archive
		BufferedInputStream buf = new BufferedInputStream(in);
		// The ObjectInputStream constructor reads the stream header at once, so a zero-length file
		// fails here with EOFException.
		try {
			//create the object stream that actually reads the journal
			return new ObjectInputStream(buf);
		}
		//File is probably empty
		catch(EOFException e) {
			try {
				buf.close();
			} catch(Exception ex){ //ignore any cleanup problems
			}
			try {
				in.close();
			} catch(Exception ex){ //ignore any cleanup problems
			}
			//remove the journal file as it is useless
			File f = new File(fileName);
			// Unlike reset(), this does not check exists() first, because the file was just opened
			// successfully.
			if (!f.delete()) 
				throw new IllegalStateException("Can't delete HMDL log file " + fileName);
			return null;
		} catch (IOException e) {
			//Unexpected error
			trace.error(e);
			throw new IllegalStateException("HMDL log file " + fileName + " has invalid contents: " + e);
		}
  	}
}
