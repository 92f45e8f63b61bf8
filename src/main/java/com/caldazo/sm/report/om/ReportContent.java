package com.caldazo.sm.report.om;

import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.om.common.EntityKey;
import com.caldazo.om.exceptions.OMException;
import com.caldazo.om.exceptions.OMIllegalArgumentException;
import com.caldazo.om.exceptions.OMIllegalStateException;
import com.caldazo.om.reflection.EntityDescriptor;
import com.caldazo.om.support.common.EntityValueBase;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

/**
 * Report entity value keeping its fields in the inherited attribute map. Externalization writes a
 * fixed sequence of tagged components that readExternal must read back in the same order.
 */
public final class ReportContent extends EntityValueBase implements ReportValue,
		Externalizable {
	/**
	 * Changing this id breaks Java serialization compatibility for this class with streams already
	 * written.
	 */
	private static final long serialVersionUID = 6060063700446099805L;
	
	//
	// some static values to prevent having to create new Integers
	//
	/**
	* The value for zero integer
	*/
	protected final static Integer INT_ZERO_VALUE = new Integer(0);
	
	/**
	 * Shared boxed 1 that readComponent hands back for stored integer 1, next to INT_ZERO_VALUE
	 * for 0, so common flag values reuse one instance.
	 */
	protected final static Integer INT_ONE_VALUE = new Integer(1);

	//
	// some static values for externalization
	//
	/**
	* The value for null components
	*/
	protected final static byte NULL_VALUE = 0x00; // null value
	/**
	* The value for string objects
	*/
	protected final static byte STRING_VALUE = 0x01; // string value
	/**
	* The value for general objects
	*/
	protected final static byte OBJECT_VALUE = 0x02; // object value
	
	/**
	 * Tag bytes 0 to 4 lead each component in the stream; readComponent treats any tag it does not
	 * know as null.
	 */
	protected final static byte INTEGER_VALUE = 0x03;// integer value
	
	protected final static byte BOOLEAN_VALUE = 0x04;// Boolean Value
	
	//
	// The factory for this class
	//
	protected static ReportFactory factory = new ReportFactory();
	
	/**
	 * Only set by the descriptor constructor; an instance built with the no-argument constructor
	 * and then readExternal leaves this null, which matters in isScheduled and isDisplayed.
	 */
	protected CTLogger category = null; // instance category
	
	//
	// CONSTRUCTORS
	//
	
	
	/**
	* Creates instance from the descriptor
	* @param descriptor IEntityDescriptor instance
	*/
	public ReportContent(EntityDescriptor descriptor)throws OMIllegalArgumentException {
		// The base class keeps the descriptor that defines which attributes exist.
		super(descriptor);
		category = LoggingManager.getLogger(getClass());
	}
	
	/**
	* Constructor (used when making this class externalizable)
	*/
	public ReportContent() {
	
	}
	
	/**
	* Accessor - Primary key
	* @return Primary Key Value
	* @exception OMIllegalStateException
	*/
	public String getPkUid() throws OMIllegalStateException {
		return (String) super.getAttribute(PK_UID);
	}
	
	/**
	* Accessor - Report Identifier
	* @return Report Identifier
	* @exception OMIllegalStateException
	*/
	public String getIdentifier() throws OMIllegalStateException {
		return (String) super.getAttribute(REPORT_IDENTIFIER);
	}
	
	/**
	* Mutator -	Report Identifier
	* @param reportIdentifier Report Identifier name (cannot be null)
	* @exception OMIllegalArgumentException if given reportIdentifier is null
	*/
	public void setIdentifier(String reportIdentifier) throws OMIllegalArgumentException {
		if (null == reportIdentifier)
			throw new OMIllegalArgumentException("Report identifier cannot be null.");
		super.put(REPORT_IDENTIFIER, reportIdentifier);
	}
	
	/**
	* Accessor - External Report Name
	* @return External Report Name
	* @exception OMIllegalStateException
	*/
	public String getExtName() throws OMIllegalStateException {
		return (String) super.getAttribute(EXT_REPORT_NAME);
	}
	
	/**
	* Mutator -	External Report Name
	* @param extReportName The external report names (cannot be null)
	* @exception OMIllegalArgumentException if given extReportName is null
	*/
	public void setExtName(String extReportName) throws
			OMIllegalArgumentException {
		if (null == extReportName)
			throw new OMIllegalArgumentException("External report name cannot be null.");
		super.put(EXT_REPORT_NAME, extReportName);
	}
	
	/**
	* Accessor - mSure report Name
	* @return mSure Report Name
	* @exception OMIllegalStateException
	*/
	public String getmSureName() throws OMIllegalStateException {
		return (String) super.getAttribute(MSURE_REPORT_NAME);
	}
	
	/**
	  * Mutator -	mSure Report Name
	  * @param reportName The mSure report name (cannot be null)
	  * @exception OMIllegalArgumentException if given reportName is null
	  */
	 public void setmSureName(String reportName) throws
	 		OMIllegalArgumentException {
	 	if (null == reportName)
	 		throw new OMIllegalArgumentException("mSure report name cannot be null.");
	 	super.put(MSURE_REPORT_NAME, reportName);
	 }
	
	/**
	* Accessor - Description
	* @return description
	* @exception OMIllegalStateException
	*/
	public String getDescription() throws OMIllegalStateException {
		return (String) super.getAttribute(DESCRIPTION);
	}
	
	
	/**
	* Mutator -	Description
	* @param discription Discription of report (cannot be null)
	* @exception OMIllegalArgumentException if given discription is null
	*/
	public void setDescription(String discription) throws
			OMIllegalArgumentException {
		if (null == discription)
			throw new OMIllegalArgumentException("Discription cannot be set to null.");
		super.put(DESCRIPTION, discription);
	}
	
	/**
	* Accessor - category
	* @return category
	* @exception OMIllegalStateException
	*/
	public String getCategory() throws OMIllegalStateException {
		return (String) super.getAttribute(CATEGORY);
	}
	
	
	/**
	* Mutator -	category
	* @param category of report (cannot be null)
	* @exception OMIllegalArgumentException if param is null
	*/
	public void setCategory(String category) throws OMIllegalArgumentException {
		if (null == category)
			throw new OMIllegalArgumentException("Category cannot be set to null.");
		super.put(CATEGORY, category);
	}
	
	/**
	* Accessor - RepTool
	* @return repTool
	* @exception OMIllegalStateException
	*/
	public String getRepTool() throws OMIllegalStateException {
		return (String) super.getAttribute(REPORTING_TOOL);
	}
	
	
	/**
	* Mutator -	repTool
	* @param repTool report tool (cannot be null)
	* @exception OMIllegalArgumentException if param is null
	*/
	public void setRepTool(String repTool) throws OMIllegalArgumentException {
		if (null == repTool)
			throw new OMIllegalArgumentException("repTool cannot be set to null.");
		super.put(REPORTING_TOOL, repTool);
	}
	
	/**
	* Accessor - Distribution Type
	* @return distribution type
	* @exception OMIllegalStateException
	*/
	public Integer getDistribution() throws OMIllegalStateException {
		return (Integer)super.getAttribute(DISTRIBUTION);
	}

	/**
	* Mutator -	distribution type
	* @param distribution distribution type (cannot be null)
	* @exception OMIllegalArgumentException if param is null
	*/
	public void setDistribution(Integer distribution) throws OMIllegalArgumentException{
		if(null == distribution)
			throw new OMIllegalArgumentException("Distribution cannot be null.");
		super.put(DISTRIBUTION, distribution);
	}
	
	/**
	* Accessor - time period
	* @return time period
	* @exception OMIllegalStateException
	*/
	public Integer getTimePeriod() throws OMIllegalStateException {
		return (Integer)(super.getAttribute(TIME_PERIOD));
	}
	
	/**
	* Mutator - time period
	* @param timePeriod Time Period for which report is taken(cannot be null)
	* @exception OMIllegalArgumentException if param is null
	*/
	public void setTimePeriod(Integer timePeriod) throws
			OMIllegalArgumentException {
		if (null == timePeriod)
			throw new OMIllegalArgumentException("Time Period cannot be null.");
		super.put(TIME_PERIOD, timePeriod);
	}
	
	/**
	* Accessor - scheduled
	* @return scheduled
	* @exception OMIllegalStateException
	*/
	public Boolean isScheduled() throws OMIllegalStateException {
		// A missing attribute is read as false, not null, so callers always get a value.
		Object object = super.getAttribute(SCHEDULED);
		if(object == null)
        {
          // Uses category, which is null after the no-argument constructor, so this path throws
          // NullPointerException on an instance built only by readExternal.
          if(category.isDebug4On())
            category.debug4("scheduled attribute is null, returning false");
          return false;
        }
        else
        {
		  // Accepts an Integer, 0 for false and any other value for true, or a Boolean as stored
		  // by setScheduled and readExternal.
		  if (object instanceof Boolean)
		    return (Boolean) object;
		  Integer intVal = (Integer)super.getAttribute(SCHEDULED);
		  // any non-zero value means scheduled
		  return Boolean.valueOf(intVal.intValue() != 0);
        }
	}
	
	/**
	* Mutator - scheduled
	* @param scheduled Whether this report is fixed for Schedule or not(cannot be null)
	* @exception OMIllegalArgumentException if param is null
	*/
	public void setScheduled(Boolean scheduled) throws
			OMIllegalArgumentException {
		if (null == scheduled)
			throw new OMIllegalArgumentException("Scheduled cannot be set to null.");
		super.put(SCHEDULED, scheduled);
	}
	
	/**
	* Accessor - Scheduling
	* @return scheduling details
	* @exception OMIllegalStateException
	*/
	public String getScheduling() throws OMIllegalStateException {
		return (String) super.getAttribute(SCHEDULING);
	}
	
	/**
	* Mutator - Scheduling
	* @param scheduling Time slot when the report is scheduled to run(cannot be null)
	* @exception OMIllegalArgumentException if param is null
	*/
	public void setScheduling(String scheduling) throws
			OMIllegalArgumentException {
		if (null == scheduling)
			throw new OMIllegalArgumentException("Scheduling details cannot be set to null.");
		super.put(SCHEDULING, scheduling);
	}
	
	/**
	* Accessor - Displayed
	* @return displayed
	* @exception OMIllegalStateException
	*/
	public Boolean isDisplayed() throws OMIllegalStateException {
		// Same rule as isScheduled: an absent value reads as false.
		Object object = super.getAttribute(DISPLAY);
		if(object == null)
        {
          if(category.isDebug4On())
            category.debug4("displayed attribute is null, returning false");
            return false;
        }
         else
         {
          // Accepts an Integer, or a Boolean as stored by setDisplayed and readExternal.
          if (object instanceof Boolean)
            return (Boolean) object;
          Integer intVal = (Integer)super.getAttribute(DISPLAY);
          // any non-zero value means displayed
          return Boolean.valueOf(intVal.intValue() != 0);
         }
	}
	/**
	* Mutator - display
	* @param display User can choose to display the report on machine(cannot be null)
	* @exception OMIllegalArgumentException if param is null
	*/
	public void setDisplayed(Boolean display) throws OMIllegalArgumentException{
		if (null == display)
			throw new OMIllegalArgumentException("Display cannot be set to null.");
		super.put(DISPLAY, display);
	}
	
	/**
	* Accessor - reportparams list object.
	* @return reportparams list
	* @exception OMIllegalStateException
	*/
	public ReportParamsList getReportParamsList() throws
			OMIllegalStateException {
		ReportParamsList r = null;
		try
		{
			// Any failure in the base lookup comes back as OMIllegalStateException, which the
			// writeExternal catches rely on to write a null marker.
			r = (ReportParamsList) super.
					getAttributeValue(REPORTPARAMS_LIST);
		} catch (Exception e)
		{
			throw new OMIllegalStateException(e.getMessage());
		}
		return r;
	}
	
	/**
	* Mutator - reportparam list
	* @param reportparamsList Report parameters object.
	* @exception OMIllegalStateException
	* @exception OMIllegalArgumentException if reportparams list is null
	*/
	public void setReportParamsList(ReportParamsList reportparamsList) throws
			OMIllegalStateException, OMIllegalArgumentException {
		if (null == reportparamsList)
			throw new OMIllegalArgumentException("Report ReportParams List cannot be null.");
		super.setAttributeValue(REPORTPARAMS_LIST, reportparamsList);
	}
	
	/**
	* Accessor - report sibling
	* @return report sibling
	* @exception OMIllegalStateException
	*/
	public ReportKey getSibling() throws OMIllegalStateException {
		ReportKey k = null;
		try
		{
			k = (ReportKey) super.getAttributeValue(SIBLING);
		} catch (Exception e)
		{
			throw new OMIllegalStateException(e.getMessage());
		}
		return k;
	}
	
	/**
	* Mutator - report sibling
	* @param sibling sibling to the report
	* @exception OMIllegalStateException
	* @exception OMIllegalArgumentException if report sibling is null
	*/
	public void setSibling(ReportKey sibling) throws OMIllegalArgumentException, OMIllegalStateException{
		if (null == sibling)
			throw new OMIllegalArgumentException("Report Sibling cannot be null.");
		super.setAttributeValue(SIBLING, sibling);
	}
	
	/**
	* Accessor - report association
	* @return report association
	* @exception OMIllegalStateException
	*/
	public EntityKey getAssociation() throws OMIllegalStateException {
		EntityKey k = null;
		try
		{
			k = (EntityKey) super.getAttributeValue(ASSOCIATION);
		} catch (Exception e)
		{
			throw new OMIllegalStateException(e.getMessage());
		}
		return k;
	}
	
	/**
	* Mutator - report association
	* @param association association to the report
	* @exception OMIllegalStateException
	* @exception OMIllegalArgumentException if report association is null
	*/
	public void setAssociation(EntityKey association) throws OMIllegalArgumentException, OMIllegalStateException{
		if (null == association)
			throw new OMIllegalArgumentException("Report association cannot be null.");
		super.setAttributeValue(ASSOCIATION, association);
	}
	
	/**
	* Accessor - report defaultassociation
	* @return report defaultassociation
	* @exception OMIllegalStateException
	*/
	public EntityKey getDefaultAssociation() throws OMIllegalStateException {
		EntityKey k = null;
		try
		{
			k = (EntityKey) super.getAttributeValue(DEFAULT_ASSOCIATION);
		} catch (Exception e)
		{
			throw new OMIllegalStateException(e.getMessage());
		}
		return k;
	}
	
	/**
	* Mutator - report defaultassociation
	* @param defaultassociation defaultassociation to the report
	* @exception OMIllegalStateException
	* @exception OMIllegalArgumentException if report defaultassociation is null
	*/
	public void setDefaultAssociation(EntityKey defaultassociation) throws OMIllegalArgumentException, OMIllegalStateException{
		if (null == defaultassociation)
			throw new OMIllegalArgumentException("Report defaultassociation cannot be null.");
		super.setAttributeValue(DEFAULT_ASSOCIATION, defaultassociation);
	}
	
	
	/**
	 * Externalize instance
	 * @param out ObjectOutput instance
	 * @exception IOException if I/O error occurs
	 */
	public synchronized void writeExternal(ObjectOutput out) throws IOException {
		// do nothing for a null value
		if (entityKey == null) {
			// The leading boolean says whether a key follows; readExternal reads it first and only
			// then a ReportKey.
			out.writeBoolean(false);
		}
		else {
			out.writeBoolean(true);
			// write the key externalization
			ReportKey key = new ReportKey();
			try
			{
				key.setPrimaryKey(entityKey.getPrimaryKey());
				key.setServerDN(entityKey.getServerDN());
			} catch (OMException ome)
			{
				throw new IOException("Building Entity Key failed. Nested exception: " +
						ome.getMessage());
			}
			key.writeExternal(out);
		}
		
		// write last update version
		out.writeLong(lastUpdateVersionNumber);
		
		// write the individual attribute values
		try
		{
			// Each attribute is written in this fixed order, matching the sequence of
			// readComponent calls in readExternal. If a getter fails, a lone NULL_VALUE keeps the
			// next fields in place.
			writeComponent(STRING_VALUE, getPkUid(), out);
		} catch (OMIllegalStateException ex)
		{
			out.writeByte(NULL_VALUE);
		}
		try
		{
			writeComponent(STRING_VALUE, getIdentifier(), out);
		} catch (OMIllegalStateException ex)
		{
			out.writeByte(NULL_VALUE);
		}
		try
		{
			writeComponent(STRING_VALUE, getExtName(), out);
		} catch (OMIllegalStateException ex)
		{
			out.writeByte(NULL_VALUE);
		}
		
		 
		try
		{
			writeComponent(STRING_VALUE, getmSureName(), out);
		} catch (OMIllegalStateException ex)
		{
			out.writeByte(NULL_VALUE);
		}
		try
		{
			writeComponent(STRING_VALUE, getDescription(), out);
		} catch (OMIllegalStateException ex)
		{
			out.writeByte(NULL_VALUE);
		}
		try
		{
			writeComponent(STRING_VALUE, getCategory(), out);
		} catch (OMIllegalStateException ex)
		{
			out.writeByte(NULL_VALUE);
		}
		try
		{
			writeComponent(STRING_VALUE, getRepTool(), out);
		} catch (OMIllegalStateException ex)
		{
			out.writeByte(NULL_VALUE);
		}
		try
		{
			writeComponent(INTEGER_VALUE, getDistribution(), out);
		} catch (OMIllegalStateException ex)
		{
			out.writeByte(NULL_VALUE);
		}
		try
		{
			writeComponent(INTEGER_VALUE, getTimePeriod(), out);
		} catch (OMIllegalStateException ex)
		{
			out.writeByte(NULL_VALUE);
		}
		try
		{
			// isScheduled never returns null, so the flag is always written as a BOOLEAN_VALUE
			// component, false when it is absent.
			writeComponent(BOOLEAN_VALUE, isScheduled(), out);
		} catch (OMIllegalStateException ex)
		{
			out.writeByte(NULL_VALUE);
		}
		try
		{
			writeComponent(STRING_VALUE, getScheduling(), out);
		} catch (OMIllegalStateException ex)
		{
			out.writeByte(NULL_VALUE);
		}
		try
		{
			writeComponent(BOOLEAN_VALUE, isDisplayed(), out);
		} catch (OMIllegalStateException ex)
		{
			out.writeByte(NULL_VALUE);
		}
		try
		{
			writeComponent(OBJECT_VALUE, getSibling(), out);
		} catch (OMIllegalStateException ex)
		{
			out.writeByte(NULL_VALUE);
		}
		try
		{
			writeComponent(OBJECT_VALUE, getAssociation(), out);
		} catch (OMIllegalStateException ex)
		{
			out.writeByte(NULL_VALUE);
		}
		try
		{
			writeComponent(OBJECT_VALUE, getDefaultAssociation(), out);
		} catch (OMIllegalStateException ex)
		{
			out.writeByte(NULL_VALUE);
		}
		try
		{
			// The list is framed by a boolean instead of a tag byte. If the getter fails, the
			// NULL_VALUE byte 0 written in the catch reads back as false.
			com.caldazo.sm.report.om.ReportParamsList paramList =
					(com.caldazo.sm.report.om.ReportParamsList) getReportParamsList();
			if (paramList == null)
			{
				out.writeBoolean(false);
			} else
			{
				out.writeBoolean(true);
				paramList.writeExternal(out);
			}
		} catch (OMIllegalStateException ex)
		{
			out.writeByte(NULL_VALUE);
		}
	}
	
	/**
	 * Read string and create instances
	 * @param in ObjectInput instance
	 * @exception IOException if I/O exception occurs
	 * @exception ClassNotFoundException if class not found
	 */
	public synchronized void readExternal(ObjectInput in) throws IOException, ClassNotFoundException	{
		
		// create the entity key
		if (in.readBoolean() == true) {
			// The key is read before everything else because writeExternal wrote it first.
			ReportKey reportKey = new ReportKey();
			reportKey.readExternal(in);
			// set the entity key
			entityKey = reportKey;
		}
		
		// read the last update version number
		lastUpdateVersionNumber = in.readLong();
		
		// read all the components unconditionally
		Object obj;
		
		// Components are read in exactly the order writeExternal wrote them. A null component
		// leaves that attribute unset instead of storing null.
		obj = readComponent(in);
		if(obj != null)
			super.put(PK_UID, obj);
		
		obj = readComponent(in);
		if(obj != null)
			super.put(REPORT_IDENTIFIER, obj);
		
		obj = readComponent(in);
		if(obj != null)
			super.put(EXT_REPORT_NAME, obj);
		
		
		obj = readComponent(in);
		if(obj != null)
			super.put(MSURE_REPORT_NAME, obj);
		
		obj = readComponent(in);
		if(obj != null)
			super.put(DESCRIPTION, obj);
		
		obj = readComponent(in);
		if(obj != null)
			super.put(CATEGORY, obj);

		obj = readComponent(in);
		if(obj != null)
			super.put(REPORTING_TOOL, obj);

		
		obj = readComponent(in);
		if(obj != null)
			super.put(DISTRIBUTION, obj);

		obj = readComponent(in);
		if(obj != null)
			super.put(TIME_PERIOD, obj);
		
		obj = readComponent(in);
		// Booleans come back as Boolean here, so a flag written from isScheduled is stored as a
		// Boolean.
		if(obj != null)
			super.put(SCHEDULED, obj);
		
		obj = readComponent(in);
		if(obj != null)
			super.put(SCHEDULING, obj);
		
		obj = readComponent(in);
		if(obj != null)
			super.put(DISPLAY, obj);
		
		
		obj = readComponent(in);
		if(obj != null)
			super.put(SIBLING, obj);
		
		obj = readComponent(in);
		if(obj != null)
			super.put(ASSOCIATION, obj);
		
		obj = readComponent(in);
		if(obj != null)
			super.put(DEFAULT_ASSOCIATION, obj);
		
		if (in.readBoolean() == true)
		{
			ReportParamsList paramList = new ReportParamsList();
			paramList.readExternal(in);
			super.put(REPORTPARAMS_LIST, paramList);
        }

		
		// now initialize the descriptor
		entityDescriptor = factory.getEntityDescriptor();
		// set the entity type
		entityType = entityDescriptor.getName();
		// set the attribute map
		attributeMap = entityDescriptor.getAttributeMap();
	}
	
	//
	// PRIVATE METHODS
	//
	
	
	/**
	* Write a single component to the passed ObjectOutput stream.
	* @param type Type of the object
	* @param obj Object content
	* @param out ObjectOutput for streaming
	* @exception IOException if IO error occurs
	*/
	private void writeComponent(byte type, Object obj, ObjectOutput out) throws
			IOException {
		// first handle the null case
		if (obj == null) {
			// A null value takes one byte and no payload, whatever the declared type.
			out.writeByte(NULL_VALUE);
			return;
		}
		// just write this component according to the type
		switch (type) {
		case STRING_VALUE:
			out.writeByte(STRING_VALUE);
			// writeUTF rejects strings whose encoded form is over 65535 bytes, so longer text
			// fields cannot be externalized.
			out.writeUTF((String) obj);
			break;
		case OBJECT_VALUE:
			out.writeByte(OBJECT_VALUE);
			out.writeObject(obj);
			break;
		case INTEGER_VALUE:
			out.writeByte(INTEGER_VALUE);
			out.writeInt(((Integer)obj).intValue());
			break;
		case BOOLEAN_VALUE:
			out.writeByte(BOOLEAN_VALUE);
			out.writeBoolean(((Boolean)obj).booleanValue());
			break;
		}
	}
	
	/**
	 * Read a single component from the passed ObjectInput stream
	 * @param in ObjectInput instance
	 * @return Object from the ObjectInput instance
	 * @exception IOException if IO exception occurs
	 * @exception ClassNotFoundException when Java class is not found
	 */
	private Object readComponent(ObjectInput in) throws IOException,ClassNotFoundException {
		int type = in.readByte();
		int value;
		
		// NULL_VALUE and any unknown tag both fall through to return null.
		switch (type) {
		case STRING_VALUE:
			return in.readUTF();
		case OBJECT_VALUE:
			return in.readObject();
		case INTEGER_VALUE:
			value = in.readInt();
			switch (value)
			{
			case 0:
				return INT_ZERO_VALUE;
			case 1:
				return INT_ONE_VALUE;
			default:
				return new Integer(value);
			}
		case BOOLEAN_VALUE:
			return (in.readBoolean() == true ? Boolean.TRUE:Boolean.FALSE);
		}
		// null value
		return null;
	}
	
	
}
