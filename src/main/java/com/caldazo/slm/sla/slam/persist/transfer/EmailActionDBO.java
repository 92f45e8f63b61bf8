/*
 * Stores one contact of an email action as its own SQL row. The row id is the contact's id, and
 * the row also carries the owning action's id plus the party and contact names. Reading rebuilds
 * the contact and records the action fields, and getAction later builds a fresh EmailAction from
 * those recorded values. The setters overridden here keep values in local fields instead of
 * touching the wrapped action, which stays null after the no-arg constructor.
 */
package com.caldazo.slm.sla.slam.persist.transfer;

import com.caldazo.db.jdbc.uid.KeyGenerator;
import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.slm.sla.slam.service.spi.transfer.action.EmailAction;
import com.caldazo.slm.sla.slam.service.spi.transfer.action.EmailActionContact;

import java.sql.SQLException;

public class EmailActionDBO extends ActionDBO {

	public static final String TYPE_IDENTITY = "sla-email-action";

	public static final String TABLE_TYPE_IDENTITY = "sla-email-action-list";

	private static final CTLogger LOGGER = LoggingManager.getLogger(EmailActionDBO.class);

	private static String sqlTypeName = null;

	private EmailActionContact contact = null;

	/**
	 * The value -1 marks these three fields as not yet set.
	 */
	private long actionId = -1;

	private long slaVersionId = -1;

	private int state = -1;

	public EmailActionDBO() {
		super(TYPE_IDENTITY);
	}

	public EmailActionDBO(
		EmailAction action,
		EmailActionContact contact,
		short operationType,
		KeyGenerator keyGenerator) {
		// The contact's id is passed as the row id, so the parent's checks and key generation
		// apply to the contact, not to the action.
		super(TYPE_IDENTITY, action, contact.getId(), operationType, keyGenerator);
		if (operationType == 2) {
			contact.setId(getId());
		}
		// The action's id is checked separately because it is stored as its own attribute.
		if (action.getId() == SlaIdentifiableDBO.ID_UNSET) {
			IllegalArgumentException e =
				new IllegalArgumentException(
					"Invalid request, the id is unset. " + this.getClass() + ": " + this);
			LOGGER.error(e);
			throw e;
		}
		actionId = action.getId();
		this.contact = contact;
	}

	public void readSQL(java.sql.SQLInput stream, String typeName) throws SQLException {
		super.readSQL(stream, typeName);
		// These attributes follow those read by ActionDBO: action id, placeholder, party name,
		// contact name, placeholder. The order mirrors writeSQL.
		actionId = stream.readLong();
		stream.readObject();
		String partyName = stream.readString();
		String contactName = stream.readString();
		stream.readObject();
		contact = new EmailActionContact(partyName, contactName);
		// The contact gets the row id read by the parent.
		contact.setId(this.getId());
	}

	/**
	 * Builds a new action on each call. Fields that were never set come back as -1; for example,
	 * slaVersionId stays -1 on the constructor path.
	 */
	EmailAction getAction() {
		EmailAction action = new EmailAction();
		action.setId(actionId);
		action.setSlaVersionId(slaVersionId);
		action.setState(state);
		return action;
	}

	long getActionId() {
		return this.actionId;
	}

	EmailActionContact getContact() {
		return this.contact;
	}

	public void writeSQL(java.sql.SQLOutput stream) throws SQLException {
		super.writeSQL(stream);
		stream.writeLong(actionId);
		stream.writeObject(null);
		stream.writeString(contact.getPartyName());
		stream.writeString(contact.getContactName());
		stream.writeObject(null);
	}

	/**
	 * Overridden so that the row id, which is the contact id, never reaches actionId or the null
	 * action.
	 */
	void setActionId(long id) {
		/* no-op */
	}

	void setSlaVersionId(long slaVersionId) {
		// The first call stores the value, and a repeat with the same value is accepted. For
		// example, a stored 7 followed by 8 throws with the message "7:8".
		if (this.slaVersionId == -1) {
			this.slaVersionId = slaVersionId;
		} else if (this.slaVersionId != slaVersionId) {
			throw new IllegalStateException(this.slaVersionId + ":" + slaVersionId);
		}
	}

	void setState(int state) {
		// Same first-call-wins rule as setSlaVersionId.
		if (this.state == -1) {
			this.state = state;
		} else if (this.state != state) {
			throw new IllegalStateException(this.state + ":" + state);
		}
	}

	public String getSQLTypeName() throws SQLException {
		if (sqlTypeName == null) {
			sqlTypeName = super.getSQLTypeName();
		}
		return sqlTypeName;
	}
}
