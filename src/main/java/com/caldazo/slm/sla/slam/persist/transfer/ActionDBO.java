/*
 * Maps an SLA action to and from a SQL structured type. readSQL and writeSQL extend the parent's
 * attribute sequence with an SLA version id, a state and one placeholder object, in the same
 * order. Subclasses can override the three package-private setters to redirect values read from
 * the stream.
 */
package com.caldazo.slm.sla.slam.persist.transfer;

import com.caldazo.db.jdbc.uid.KeyGenerator;
import com.caldazo.slm.sla.slam.service.spi.transfer.action.SlaAction;

import java.sql.SQLException;

abstract class ActionDBO extends SlaIdentifiableDBO {
	protected SlaAction action = null;

	public ActionDBO(String sqlTypename) {
		super(sqlTypename);
	}

	public ActionDBO(String sqlTypeName, SlaAction action, short operationType, KeyGenerator keyGenerator) {
		// The row id comes from action.getId(), so a null action fails here.
		super(sqlTypeName, action.getId(), operationType, keyGenerator);
		this.action = action;
	}

	public ActionDBO(String sqlTypeName, SlaAction action, long id, short operationType, KeyGenerator keyGenerator) {
		super(sqlTypeName, id, operationType, keyGenerator);
		this.action = action;
	}

	/**
	 * Must read attributes in exactly the order writeSQL writes them, or every later value shifts.
	 */
	public void readSQL(java.sql.SQLInput stream, String typeName) throws SQLException {
		super.readSQL(stream, typeName);
		setSlaVersionId(stream.readLong());
		setState(stream.readInt());
		// Consumes the placeholder slot that writeSQL fills with null.
		stream.readObject();
		// Copies the id read by the parent onto the wrapped action.
		setActionId(getId());
	}

	public void writeSQL(java.sql.SQLOutput stream) throws SQLException {
		super.writeSQL(stream);
		stream.writeLong(action.getSlaVersionId());
		stream.writeInt(action.getState());
		stream.writeObject(null);
	}

	void setActionId(long id) {
		action.setId(id);
	}

	void setState(int state) {
		action.setState(state);
	}

	void setSlaVersionId(long slaVersionId) {
		action.setSlaVersionId(slaVersionId);
	}
}
