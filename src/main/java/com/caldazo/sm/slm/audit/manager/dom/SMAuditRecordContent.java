/*
 * Holds one audit record as named attributes stored in the EntityValueBase superclass, which is
 * built from an entity descriptor. Each getter reads one attribute and casts it to its expected
 * type. Each setter rejects null and then writes through setAttributeValue. The entity key setter
 * accepts any object, and the key getter sorts it by type on read. toString reads six fields back
 * through the getters into one line and keeps going when a getter throws.
 */
package com.caldazo.sm.slm.audit.manager.dom;

import com.caldazo.om.common.EntityKey;
import com.caldazo.om.exceptions.OMIllegalArgumentException;
import com.caldazo.om.exceptions.OMIllegalStateException;
import com.caldazo.om.reflection.EntityDescriptor;
import com.caldazo.om.support.common.EntityValueBase;

import java.util.Date;

/**
 * Every setter rejects null with OMIllegalArgumentException, so an unset attribute is the only way
 * a getter returns null.
 */
public final class SMAuditRecordContent extends EntityValueBase implements
		SMAuditRecord {


	/**
	 * Fixes the serialized identity; changing it makes records serialized earlier fail to
	 * deserialize.
	 */
	private static final long serialVersionUID = 1200975628578917163L;


	/**
	 * All attribute storage lives in the superclass; this class declares no instance fields of its
	 * own.
	 */
	public SMAuditRecordContent(EntityDescriptor ped)
			throws OMIllegalArgumentException {
		super(ped);
	}


	public final Date getLogDate() throws OMIllegalStateException {
		// The cast holds for values written by setLogDate, which takes only a Date; any other type
		// stored under this attribute would throw ClassCastException here.
		return (Date) getAttribute(SMAuditConstants.ENTRY_LOG_DATE);
	}


	public final void setLogDate(Date logDate)
			throws OMIllegalArgumentException, OMIllegalStateException {
		if (logDate == null)
			throw new OMIllegalArgumentException();
		super.setAttributeValue(SMAuditConstants.ENTRY_LOG_DATE, logDate);
	}


	public final String getUserName() throws OMIllegalStateException {
		return (String) getAttribute(SMAuditConstants.ENTRY_USER_NAME);
	}


	public final void setUserName(String userName)
			throws OMIllegalArgumentException, OMIllegalStateException {
		if (userName == null)
			throw new OMIllegalArgumentException();
		super.setAttributeValue(SMAuditConstants.ENTRY_USER_NAME, userName);
	}


	public String getAddInfo() throws OMIllegalStateException {
		return (String) getAttribute(SMAuditConstants.ENTRY_ADDINFO);

	}


	public void setAddInfo(String logInfo) throws OMIllegalArgumentException,
			OMIllegalStateException {
		if (logInfo == null)
			throw new OMIllegalArgumentException();
		super.setAttributeValue(SMAuditConstants.ENTRY_ADDINFO, logInfo);

	}


	public void setEntryType(String type) throws OMIllegalArgumentException,
			OMIllegalStateException {
		if (type == null)
			throw new OMIllegalArgumentException();
		super.setAttributeValue(SMAuditConstants.ENTRY_TYPE, type);

	}


	public Object getKeyOfEntity() throws OMIllegalStateException {
		// Returns the key as the common type if it is one, otherwise as the transfer type. Both
		// constants name "KEYOFENTITY", so both checks read the same column.
		if (getAttribute(SMAuditConstants.ENTRY_ENTITY_KEY) instanceof EntityKey)
			return (EntityKey) getAttribute(SMAuditConstants.ENTRY_ENTITY_KEY);
		
		// Reached when the stored value is set but is not the common EntityKey; the cast then
		// throws ClassCastException unless the value is the transfer EntityKey, for example if
		// setKeyOfEntity was given a String.
		if (getAttribute(SMAuditConstants.ENTRY_ENTITY_KEY_V2) != null)
			return (com.caldazo.service.spi.transfer.EntityKey) getAttribute(SMAuditConstants.ENTRY_ENTITY_KEY_V2);
		
		// Reached only when the attribute is unset, since a set value is returned or fails its
		// cast above.
		return null;
	}


	public String getNameOfEntity() throws OMIllegalStateException {
		return (String) getAttribute(SMAuditConstants.ENTRY_ENTITY_NAME);
	}


	public String getTypeOfEntity() throws OMIllegalStateException {
		return (String) getAttribute(SMAuditConstants.ENTRY_ENTITY_TYPE);
	}


	public void setKeyOfEntity(Object o) throws OMIllegalArgumentException,
			OMIllegalStateException {

		if (o == null)
			throw new OMIllegalArgumentException();
		// Stores any non-null object; the type is checked only when the key is read back.
		super.setAttributeValue(SMAuditConstants.ENTRY_ENTITY_KEY, o);
	}


	public void setNameOfEntity(String name)
			throws OMIllegalArgumentException, OMIllegalStateException {
		if (name == null)
			throw new OMIllegalArgumentException();
		super.setAttributeValue(SMAuditConstants.ENTRY_ENTITY_NAME, name);

	}


	public void setTypeOfEntity(String entityType)
			throws OMIllegalArgumentException, OMIllegalStateException {
		if (entityType == null)
			throw new OMIllegalArgumentException();
		super.setAttributeValue(SMAuditConstants.ENTRY_ENTITY_TYPE, entityType);

	}


	public String getEntryType() throws OMIllegalStateException {
		return (String) getAttribute(SMAuditConstants.ENTRY_TYPE);
	}


	/**
	 * Tab-separated, in the order date, entity type, entry type, name, user, add info. An
	 * unreadable field prints "???", and an unset one prints "null".
	 */
	public final String toString() {
		// Reads each field in its own try, so one getter throwing costs only that field;
		// getKeyOfEntity is not part of the output.
		StringBuffer recordString = new StringBuffer();

		// Date
		try {
			// A set Date is printed through its own toString, so the text format comes from
			// java.util.Date and not from this class.
			recordString.append(getLogDate());
		} catch (OMIllegalStateException ex) {
			recordString.append("???");
		}
		recordString.append("\t");

		// Entity Type
		try {
			recordString.append(getTypeOfEntity());
		} catch (OMIllegalStateException ex) {
			recordString.append("???");
		}
		recordString.append("\t");

		// Entry type
		try {
			recordString.append(getEntryType());
		} catch (OMIllegalStateException ex) {
			recordString.append("???");
		}
		recordString.append("\t");

		// Name
		try {
			recordString.append(getNameOfEntity());
		} catch (OMIllegalStateException ex) {
			recordString.append("???");
		}
		recordString.append("\t");

		// User
		try {
			recordString.append(getUserName());
		} catch (OMIllegalStateException ex) {
			recordString.append("???");
		}
		recordString.append("\t");

		// Add Info
		try {
			recordString.append(getAddInfo());
		} catch (OMIllegalStateException ex) {
			// The last field gets no trailing tab, so a full record has six fields separated by
			// five tabs.
			recordString.append("???");
		}

		return recordString.toString();
	}



}
