package com.caldazo.sm.mediation.simple.raw;

import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.io.OutputStream;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Data read from a zip archive; its stream is unzipped on a background thread into a pipe.
 */
public class ZipRawData
	extends FileRawData
	implements ArchiveFile
{

private static final long    serialVersionUID = -2035934819380802976L;

private String archiveName;

/**
 * The read error of the last extractor, if it failed.
 */
private IOException failure;

/**
 * Logs under the TarRawData category, so these messages appear with the tar ones.
 */
private static final CTLogger  trace = LoggingManager.getLogger(TarRawData.class);

/**
 * Method getArchiveName
 * 
 * @return String
 * 
 */
public String getArchiveName()
{
	return archiveName;
}

/**
 * Method setArchiveName
 * 
 * @param    archiveName         a  String
 * 
 */
public void setArchiveName(String archiveName)
{
	this.archiveName = archiveName;
}

/**
 * <p>
 * Create a ZipInputStream form the File specified by the Raw Data ArchiveName
 * and position it on the first entry of the archive.
 * </p>
 *
 * @return InputStream for the specified RawData.
 *         </p>
 * @throws IOException loading the RawData file.
 *                     </p>
 */
public InputStream getInputStream()
	throws IOException
{
	ZipInputStream   zipStream = null;
	InputStream      inputStream = null;
	PipedInputStream ret = new PipedInputStream()
	{
		public synchronized int read()
			throws IOException
		{
			int b = super.read();
			// The end of the data is the extractor's read error when it failed.
			if (b < 0 && failure != null)
			{
				throw failure;
			}
			return b;
		}
	};
	int              ndx = id.indexOf("!");
	String           shortId = (ndx>0) ? id.substring(ndx+1) : id;
	ZipEntry         zipEntry;
	
	try
	{
		inputStream = new FileInputStream(this.archiveName);
		zipStream = new ZipInputStream(inputStream);
		zipEntry = null;
		// Only the first entry is used; shortId appears only in error messages.
		zipEntry = zipStream.getNextEntry();
		
		if (zipEntry == null)
		{
			throw new RuntimeException(trace.error(28, new Object[] { archiveName, shortId }));
		}
		
		if (zipEntry == null)
		{
			throw new RuntimeException(trace.error(28, new Object[] { archiveName, shortId }));
		}
		
		if (trace.isDebug4On())
		{
			trace.debug4("Loading " + id + " size=" + zipEntry.getSize()); //$NON-NLS-1$
		}
		
		// The pipe is connected before the thread starts, and the caller reads ret while Extractor
		// writes into it.
		PipedOutputStream  send = new PipedOutputStream(ret);
		Extractor          extractor = new Extractor(zipStream, send);
		failure = null;
		
		extractor.start();
		
		// The zip streams are not closed here, because the extractor thread now owns them.
		return ret;
	}
	catch (IOException ex)
	{
		// Reached only if opening the file or reading the first entry fails, before any thread
		// starts.
		if (zipStream != null)
		{
			try
			{
				zipStream.close();
			}
			catch (Exception exp)
			{
			}
			
		} //if
		
		zipStream = null;
		if (inputStream != null)
		{
			try
			{
				inputStream.close();
			}
			catch (Exception exp)
			{
			}
			
		} //if
		
		inputStream = null;
		try
		{
			ret.close();
		}
		catch (Exception exp)
		{
		}
		
		ret = null;
		
		throw new IOException(trace.error(29, new Object[] { archiveName, shortId, ex.getMessage()}, ex));
	}
	
} //getInputStream

/**
 * <p>
 * Private nested class to extract the Zipped data. The unzip process
 * is run in a separate Thread.
 * </p>
 * 
 */
private final class Extractor
	extends Thread
{

InputStream   zipStream;

OutputStream  pipedOutputStream;

/**
 * <p>
 * Constructor.
 * </p>
 * 
 * @param zipStream        Upstream ZipInputStream.
 *                         </p>
 * @param output           Pipe to pass uncompressed data down stream.
 *                         </p>
 */
Extractor(InputStream zipStream, OutputStream output)
{
	// The thread name carries the id so that each extractor can be told apart.
	super("Unzip-" + id); //$NON-NLS-1$
	this.zipStream          = zipStream;
	this.pipedOutputStream  = output;
	
} //Extractor

/**
 * Overloaded run() method to peform upsteam reading and uncompressing.
 * </p>
 */
public void run()
{
	
	try
	{
		// Copies in 2048-byte blocks; a write blocks while the reader is behind and the pipe's
		// buffer is full.
		byte[]  data = new byte[2048];
		int     count;
		
		while (true)
		{
			count = zipStream.read(data, 0, data.length);
			if (count < 0)
			{
				pipedOutputStream.flush();
				pipedOutputStream.close();
				// The fields are nulled after closing so that the finally block does not close
				// them again.
				pipedOutputStream = null;
				zipStream.close();
				zipStream         = null;
				
				break;
			}
			
			pipedOutputStream.write(data, 0, count);
		}
	}
	catch (IOException ex)
	{
		// The pipe closes in finally, and the reader gets this error where the data ends.
		failure = ex;
		trace.error(80, new Object[] { id, ex.getMessage()}, ex);	
	}
	finally
	{
		if (pipedOutputStream != null)
		{
			try
			{
				pipedOutputStream.close();
			}
			catch (Exception ex)
			{
			}
			
		} //if
		
		if (zipStream != null)
		{
			try
			{
				zipStream.close();
			}
			catch (Exception ex)
			{
			}
			
		} //if
		
	}
	
} //run

} //Extractor

/**
 * <p>
 * Read this object from the supplied ObjectInput data stream.
 * </p>
 * 
 * @param in         ObjectInout.
 *                   </p>
 * @throws IOException   in case of an ObjectInput read error.
 *                       </p>
 * @throws ClassNotFoundException never expected, but valid in the method signature.
 *                                </p>
 */
public void readExternal(ObjectInput in)
	throws IOException, ClassNotFoundException
{
	super.readExternal(in);
	// Must match writeExternal: the superclass fields first, then archiveName.
	archiveName = in.readUTF();
	
} //readExternal

/**
 * <p>
 * Write this object to the supplied ObjectOutput data stream.
 * </p>
 * 
 * @param out            ObjectInput.
 *                       </p>
 * @throws IOException   in case of an ObjectInput read error.
 *                       </p>
 */
public void writeExternal(ObjectOutput out)
	throws IOException
{
	super.writeExternal(out);
	out.writeUTF(archiveName);
	
} //writeExternal

} //ZipRawData
