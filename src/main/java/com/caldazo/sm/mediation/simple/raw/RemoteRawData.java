package com.caldazo.sm.mediation.simple.raw;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.net.URL;

/**
 * Raw data reached through a URL only; it has no local file to clean up.
 */
public class RemoteRawData
	extends LabelRawData
{

private static final long    serialVersionUID = 4954172652894432681L;

private URL    url;

/**
 * <p>
 * Constructor.
 * </p></p>
 */
public RemoteRawData()
{

} //RemoteRawData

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
 * Overloaded to perform required cleanup of RawData after processing
 * by Spooler process.
 * </p>
 * </p>
 */
public void cleanup()
{
	
	// Throws, so the caller must not run the after-processing cleanup on remote data.
	throw new UnsupportedOperationException("RemoteRawData.cleanup");
	
} //cleanup

/**
 * <p>
 * Static URL used for loading this RemoteRawData.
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
	// Reads the same url-present flag as FileRawData, and in the same order.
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

} //RemoteRawData
