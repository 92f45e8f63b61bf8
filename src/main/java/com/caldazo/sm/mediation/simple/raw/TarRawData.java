package com.caldazo.sm.mediation.simple.raw;

import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.zip.GZIPInputStream;

import org.apache.commons.compress.compressors.z.ZCompressorInputStream;
import org.apache.tools.tar.TarEntry;
import org.apache.tools.tar.TarInputStream;

/**
 * One entry of a tar archive, optionally gzipped or compressed (".Z"); the id may take the form "archive!entry".
 */
public class TarRawData
	extends FileRawData
	implements ArchiveFile
{

private static final long    serialVersionUID = -2035934819380802976L;

private boolean compressed;

private String archiveName;

private static final CTLogger  trace = LoggingManager.getLogger(TarRawData.class);

/**
 * <p>
 * Constructor.
 * </p></p>
 */
public TarRawData()
{
	
} //TarRawData

/**
 * Method isCompressed
 * 
 * @return boolean
 * 
 */
public boolean isCompressed()
{
	return compressed;
}

/**
 * Method setCompressed
 * 
 * @param    compressed          a  boolean
 * 
 */
public void setCompressed(boolean compressed)
{
	this.compressed = compressed;
}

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
 * Overloaded to perform required cleanup of RawData after processing
 * by Spooler process.
 * </p>
 * </p>
 */
public void cleanup()
{
	
	// Does nothing, so the shared archive is not renamed after each entry is processed.
	return;
	
} //cleanup

/**
 * <p>
 * Create a TarInputStream form the File specified by the Raw Data ArchiveName
 * point to the entry in the array by the Raw Data name and wrap in uncompress
 * if the file is GZipped, or compressed when its name ends in ".Z".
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
	TarInputStream  tarStream = null;
	InputStream     input = null;
	// Only a "!" after the first character splits the id, so "x!a/b" looks for entry "a/b" and
	// "!a" looks for "!a".
	int             ndx = id.indexOf("!");
	String          shortId = (ndx>0) ? id.substring(ndx+1) : id;
	TarEntry        entry;
	
	try
	{
		input = new FileInputStream(this.archiveName);
		if (compressed)
		{
			input = archiveName.toUpperCase().endsWith(".Z") ? new ZCompressorInputStream(input) : new GZIPInputStream(input);
		}
		tarStream = new TarInputStream(input);
		// The tar stream now owns the file stream, so only tarStream is closed in finally.
		input     = null;
		entry     = null;
		while (true)
		{
			entry = tarStream.getNextEntry();
			if (entry == null)
			{
				// Reaching the end of the archive without a match is raised as a RuntimeException,
				// outside the IOException catch.
				throw new RuntimeException(trace.error(28, new Object[] { archiveName, shortId }));
			}
			if (entry.getName().equals(shortId))
			{
				break;
			}
			
		} //while
		
		if (trace.isDebug4On())
		{
			trace.debug4("Loading " + id + " size=" + entry.getSize()); //$NON-NLS-1$
		}
		
		ByteArrayOutputStream  send = new ByteArrayOutputStream();
		
		// The whole entry is copied into memory on this thread and returned as an input stream,
		// so it stays readable after the tar stream is closed.
		tarStream.copyEntryContents(send);
		
		return new ByteArrayInputStream(send.toByteArray());
	}
	catch (IOException ex)
	{
		throw new IOException(trace.error(29, new Object[] { archiveName, shortId, ex.getMessage()}, ex));
	}
	finally
	{
		if (input != null)
		{
			try
			{
				input.close();
			}
			catch (Exception ex)
			{
			}
			
			input = null;
		}
		if (tarStream != null)
		{
			try
			{
				tarStream.close();
			}
			catch (Exception ex)
			{
			}
			
			tarStream = null;
		}
	}

} //getInputStream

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
	compressed  = in.readBoolean();
	// writeUTF throws on a null archiveName, so one must be set before serializing.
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
	out.writeBoolean(compressed);
	out.writeUTF(archiveName);
	
} //writeExternal

} //TarRawData
