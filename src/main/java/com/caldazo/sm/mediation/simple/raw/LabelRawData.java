package com.caldazo.sm.mediation.simple.raw;

import com.caldazo.sm.mediation.spi.TimeInterval;
import com.caldazo.sm.mediation.spi.TimeIntervalDetails;
import com.caldazo.sm.mediation.spi.raw.RawData;

import java.io.Externalizable;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.net.URL;
import java.util.Date;
import java.util.Map;

/**
 * Base raw data identified by an id label, with an optional time interval and a modification time;
 * equality, hash and order come from the id and the interval.
 */
public class LabelRawData
  implements Externalizable, RawData, Comparable<LabelRawData>
{

private static final long  serialVersionUID = -2035934819380802976L;

protected TimeInterval           timeInterval;

protected String                 id;

/**
 * Defaults to the time of construction; setLastModificationTime replaces it.
 */
protected Date                   created = new Date();

protected boolean                discarded = false;

/**
 * Number of the stream the data belongs to; 0 for none.
 */
protected int                    stream = 0;

/**
 * <p>
 * Constructor.
 * </p></p>
 */
public LabelRawData()
{

} //LabelRawData

/**
 * Method setTimeInterval
 * 
 * @param    timeInterval        a  TimeInterval
 * 
 */
public void setTimeInterval(TimeInterval timeInterval)
{
	this.timeInterval = timeInterval;
}

/**
 * Sets the number of the stream the data belongs to.
 *
 * @param stream the stream number, from 1
 */
public void setStream(int stream)
{
	this.stream = stream;
}

/**
 * <p>
 * Set the Id (Label or name) for the RaqData.
 * </p>
 * </p>
 * @param id         RawData Id/Label.
 * </p>
 */
public void setId(String id)
{
	this.id = id;
	
} //setId

/**
 * Method setLastModificationTime
 * 
 * @param    created             a  Date
 * 
 */
public void setLastModificationTime(Date created)
{
	this.created = created;
}

/**
 * <p>
 * Read this object from the supplied ObjectInput data stream.
 * </p>
 * 
 * @param in ObjectInout.
 *             </p>
 * @throws IOException            in case of an ObjectInput read error.
 *             </p>
 * @throws ClassNotFoundException never expected, but valid in the method signature.
 *             </p>
 */
public void readExternal(ObjectInput in)
  throws IOException, ClassNotFoundException
{
	// A start of 0 or less means no interval, and then no end value follows on the stream.
	long  start = in.readLong();
	
	if (start>0)
	{
		long  end = in.readLong();
		
		timeInterval = new TimeIntervalDetails(start, end);
	}
	id = in.readUTF();
	// An empty string is how a null id is written, so an empty id cannot survive a round trip.
	if (id.length() == 0)
	{
		id = null;
	}
	created = new Date(in.readLong());
	
} //readExternal

/**
 * <p>
 * Write this object to the supplied ObjectOutput data stream.
 * </p>
 * 
 * @param out     ObjectInput.
 *             </p>
 * @throws IOException in case of an ObjectInput read error.
 *             </p>
 */
public void writeExternal(ObjectOutput out)
  throws IOException
{
	
	// Writes 0 as the no-interval marker; an interval starting at or before the epoch would be
	// read back as none.
	if (timeInterval == null)
	{
		out.writeLong(0L);
	}
	else
	{
		out.writeLong(timeInterval.getStart().getTime());
		out.writeLong(timeInterval.getEnd().getTime());
	}
	// writeUTF rejects null and strings longer than 65535 encoded bytes.
	out.writeUTF((id == null) ? "" : id);
	out.writeLong(created.getTime());
	
} //writeExternal

/**
 * <p>
 * Overloaded to perform required cleanup of RawData after processing
 * by Spooler process.
 * </p>
 * </p>
 */
public void cleanup() {
	
	return;
	
} //cleanup

/**
 * <p>
 * Return Expiry time for raw collected data
 * </p>
 * </p>
 * @return Date       Expiry Date 
 * </p>
 */
public Date getCollectionExpiry()
{
	
	return null;
	
} //getCollectionExpiry

/**
 * <p>
 * Get the identifying label for this RawData port.
 * </p>
 *
 * @return The identification label for this RawData port.
 *         </p>
 */
public String getId()
{
	
	return id;
	
} //getId

/**
 * <p>
 * Provide an InputStream for this RawData.
 * </p>
 *
 * @return InputStream for the specified RawData.
 *         </p>
 */
public InputStream getInputStream() throws IOException
{
	
	// Subclasses that hold real data override this and the other throwing methods below.
	throw new UnsupportedOperationException("LabelRawData.getInputStream");
	
} //getInputStream

/**
 * <p>
 * Return the last modification time of this LabelRawData.
 * </p>
 * 
 * @return   Last modification time of this LabelRawData.
 *           </p>
 */
public Date getLastModificationTime()
{
	
	return created;
	
} //getLastModificationTime

/**
 * <p>
 * Get the TimePeriod for this Composite RawData.
 * </P>
 * 
 * @return  TimePeriod for this Composite RawData.
 *          </p>
 */
public TimeInterval  getLocalTimeInterval()
{
	
	return timeInterval;
	
} //getLocalTimeInterval

/**
 * <p>
 * Return a Map contained any sub-component RawData objects or null
 * if this object is universal type.
 * </p>
 *
 */
public Map getSubsets()
{
	
	return null;
	
} //getSubsets

/**
 * <p>
 * Return the Static URL used for loading the RawData for this port.
 * If the URL is not defined and the data was supplied programmatically
 * or by ROP's or Tester, an exception will be thrown.
 * </p>
 *
 * @return Static URL.
 *         </p>
 */
public URL getURL()
{
	
	throw new UnsupportedOperationException("LabelRawData.getURL");
	
} //getURL

/**
 * <p>
 * Return a flag indicating if it is possible to reload this data.
 * In the case that it is loaded from an Archive and the Archive has
 * expired to reload the data is not possible.
 * </p>
 *
 * @return TRUE if data source still exiss. 
 *         </p>
 */
public boolean isAvailable()
{
	
	throw new UnsupportedOperationException("LabelRawData.isAvailable");
	
} //isAvailable

/**
 * <p>
 * Return as String representing this object.
 * </p>
 * 
 * @return String with Id's and TimePeriod.
 *             </p>
 */
public String toString()
{
	StringBuilder  buffer = new StringBuilder();
	
	buffer.append("[");
	if (id != null)
	{
		buffer.append("id=");
		buffer.append(id);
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

/**
 * <p>
 * Check for equality 
 * </p>
 * 
 * @param o Object to Compare
 *             </p>
 * @return true if Ids are equal, false otherwise.
 *             </p>
 */
public boolean equals(Object o)
{
	
	if (o instanceof LabelRawData)
	{
		LabelRawData  rd = (LabelRawData)o;
		
		// Two null ids count as equal; hashCode gives 0 for null, which keeps it consistent with
		// this.
		if (this.id == rd.id)
		{
			return true;
		}
		
		if (this.id != null)
		{
			return this.id.equals(rd.id);
		}
		
		return false;
	}
	
	return false;
	
} //equals 

/**
 * <p>
 * Return hash code of id for this object.
 * </p>
 * 
 * @return the hashcode of the <code>Id</code>.
 */
public int hashCode()
{
	
	return (id != null) ? id.hashCode() : 0;
	
} //hashCode

/**
 * Method isDiscarded
 * 
 * @return boolean
 * 
 */
public boolean isDiscarded()
{
	return discarded;
}

/**
 * Method setDiscarded
 * 
 * @param    discarded           a  boolean
 * 
 */
public void setDiscarded(boolean discarded)
{
	this.discarded = discarded;
}

/**
 * Method compareTo
 * 
 * @param    that                a  LabelRawData
 * 
 * @return   int
 * 
 */
public int compareTo(LabelRawData that)
{
	// Orders by time interval first, then by id with null first; a null interval on this object
	// throws NullPointerException.
	int   rc = this.getLocalTimeInterval().compareTo(that.getLocalTimeInterval());
	
	if (rc != 0)
	{
		return rc;
	}
	
	if (this.id == null) return (this.id == that.id) ? 0 : -1;
	
	if (that.id == null) return 1;
	
	return this.id.compareTo(that.id);
}

} //LabelRawData
