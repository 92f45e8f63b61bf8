/*
 * Alarm-action variant of ActionDBO that adds no attributes of its own. It differs only in its
 * type identity and in how the constructor fills in the wrapped action.
 */
package com.caldazo.slm.sla.slam.persist.transfer;

import com.caldazo.db.jdbc.uid.KeyGenerator;
import com.caldazo.slm.sla.slam.service.spi.transfer.action.AlarmAction;
import com.caldazo.slm.sla.slam.service.spi.transfer.action.SlaAction;

import java.sql.SQLException;

public class AlarmActionDBO extends ActionDBO {
	public static final String TYPE_IDENTITY = "sla-alarm-action";

	public static final String TABLE_TYPE_IDENTITY = "sla-alarm-action-list";

	private static String sqlTypeName = null;

	/**
	 * Creates an empty AlarmAction so the setters called from readSQL have a target.
	 */
	public AlarmActionDBO() {
		super(TYPE_IDENTITY);
		action = new AlarmAction();
	}

	public AlarmActionDBO(AlarmAction action, short operationType, KeyGenerator keyGenerator, long slaVersionId) {
		super(TYPE_IDENTITY, action, operationType, keyGenerator);
		// When operationType is 2, the parent has replaced the id with a generated key. This block
		// copies that key, and the given slaVersionId, back onto the caller's action.
		if (operationType == 2) {
			action.setId(getId());
			action.setSlaVersionId(slaVersionId);
		}
	}

	public void readSQL(java.sql.SQLInput stream, String typeName) throws SQLException {
		super.readSQL(stream, typeName);
	}

	/**
	 * The name is cached in a static field shared by all instances and fetched from the parent on
	 * the first call.
	 */
	public String getSQLTypeName() throws SQLException {
		if (sqlTypeName == null) {
			sqlTypeName = super.getSQLTypeName();
		}
		return sqlTypeName;
	}

	SlaAction getAction() {
		return action;
	}
}
