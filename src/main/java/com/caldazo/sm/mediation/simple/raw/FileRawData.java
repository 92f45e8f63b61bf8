package com.caldazo.sm.mediation.simple.raw;

import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.zip.GZIPInputStream;

/**
 * Raw data held in a local file named by the id, read through a gzip stream when the name ends in
 * .GZ.
 */
public class FileRawData
	extends LabelRawData
{

private static final long    serialVersionUID = 4954172652894432681L;

private URL    url;

private static final CTLogger  trace = LoggingManager.getLogger(FileRawData.class);

/**
 * Matched against the upper-cased id, so ".gz" and ".Gz" also count as compressed.
 */
private static final String[] COMPRESSED = { ".GZ" };

public static final String  PROCESSED_SUFFIX = "processed";

/**
 * SimpleDateFormat is not thread-safe, and this instance is shared by every FileRawData.
 */
private static final SimpleDateFormat  timestampFormatter = new SimpleDateFormat("yyyyMMddHHmmss");
/**
 * <p>
 * Constructor.
 * </p></p>
 */
public FileRawData()
{

} //FileRawData

/**
 * <p>
 * Set the File URL.
 * </p>
 * </p>
 * @param url        File URL.
 * </p>
 */
public void setURL(URL url)
{
	
	this.url = url;
	
} //setURL

/**
 * <p>
 * Rename the file after processing it.
 * </p>
 * </p>
 * </p>
 */
public void cleanup()
{
	// Renames the file to "<id>.<yyyyMMddHHmmss>.processed", for example "a.csv" becomes
	// "a.csv.20240101120000.processed".
	File     file = new File(id);
	StringBuffer   stringBuffer = new StringBuffer();
	
	stringBuffer.append(id);
	stringBuffer.append(".");
	stringBuffer.append(timestampFormatter.format(new Date(System.currentTimeMillis())));
	stringBuffer.append(".");
	stringBuffer.append(PROCESSED_SUFFIX);
	File target = new File(stringBuffer.toString());
	// A target left over from a run in the same second is deleted first, because renameTo may fail
	// if the target exists; a failed delete is only logged.
	if ((target.exists()) && (!target.delete()))
	{
		trace.error(30, new Object[] { target.getAbsolutePath() });
	}
	if (!file.renameTo(target))
	{
		// A failed rename is fatal, so the same file is not picked up again as unprocessed.
		throw new RuntimeException(trace.error(31, new Object[] { file.getAbsolutePath(), target.getAbsolutePath()}));
	}
	
} //cleanup

/**
 * <p>
 * Create a FileInputStream form the File specified by the Raw Data Id
 * and wrap in uncompress if the file is GZipped.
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
	InputStream  stream = null;
	
	try
	{
		stream = new FileInputStream(id);
		for (int i = 0; i < COMPRESSED.length; i++)
		{
			if (id.toUpperCase().endsWith(COMPRESSED[i]))
			{
				// The GZIPInputStream constructor reads the header, so a bad gzip file fails here
				// and the catch below closes the raw stream.
				return new GZIPInputStream(stream);
			}
			
		} //for
		
		return stream;
	}
	catch (IOException ex)
	{
		// Only a stream that was opened but not yet returned can need closing.
		if (stream != null)
		{
			try
			{
				stream.close();
			}
			catch (Exception e)
			{
			}
			
		} //if
		
		throw new IOException(trace.error(32, new Object[] { id, ex.getMessage()}, ex));
	}
	
} //getInputStream

/**
 * <p>
 * Static URL used for loading this FileRawData.
 * </p>
 *
 * @return Static URL.
 *         </p>
 */
public URL getURL()
{
	
	return url;
	
} //getURL

/**
 * <p>
 * Test if the File pointed to by the LabelRawData Id is still avaialble.
 * </p>
 *
 * @return TRUE if the indicated file is available. 
 *         </p>
 */
public boolean isAvailable()
{
	File               file = new File(id);
	
	return (file.exists()) && (file.canRead());
	
} //isAvailable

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
	// The flag written by writeExternal records whether a URL follows, since it may be null.
	if (in.readBoolean())
	{
		url  = (URL)in.readObject();
	}
	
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
	if (url != null)
	{
		out.writeBoolean(true);
		out.writeObject(url);
	}
	else
	{
		out.writeBoolean(false);
	}
	
} //writeExternal

/**
 * <p>
 * Test the supplied Object for equality.
 * </p>
 *
 * @return TRUE if the Id(s) are either the same object or are equal.
 *         </p>
 */
public boolean equals(Object o)
{
	
	// Equality is by id only, but a LabelRawData of another subclass with the same id still
	// compares equal from the other side.
	if (o instanceof FileRawData)
	{
		return super.equals(o);
	}
	
	return false;
	
} //equals 

/**
 * <p>
 * Return as String representing this object.
 * </p>
 * 
 * @return String with Id and URL.
 *         </p>
 */
public String toString()
{
	StringBuffer  buffer = new StringBuffer();
	
	buffer.append("[");
	buffer.append("id=");
	buffer.append(id);
	buffer.append(", url=");
	if (url != null)
	{
		buffer.append(url.toString());
	}
	if (timeInterval != null)
	{
		buffer.append(", timeInterval=");
		buffer.append(timeInterval);
	}
	buffer.append(", modified=");
	buffer.append(created);
	buffer.append("]");
	
	return buffer.toString();
	
} //toString

} //FileRawData
