package com.caldazo.slm.sla.common.persist.transfer;

import com.caldazo.db.jdbc.uid.KeyGenerator;
import com.caldazo.slm.sla.common.spi.transfer.Clause;
import com.caldazo.slm.sla.common.spi.transfer.ClauseActivation;
import com.caldazo.sm.kqims.om.kqimodel.support.KqiUnitTypes;

import java.sql.SQLException;
import java.sql.SQLInput;
import java.sql.SQLOutput;

/**
 * Persists a Clause as a SQL struct; readSQL and writeSQL must keep the same field order.
 */
public class ClauseDBO extends BaseIdentifiableDBO {
	private Clause clause = null;

	/**
	 * nullable
	 */
	private String description = null;

	/**
	 * name of the kqi_model
	 */
	private String kqiModelName = null;

	private KqiUnitTypes kqiUnit;

	private String resourceType = null;

	/**
	 * the human readable name of the clause
	 */
	private String name = null;

	private ClauseActivation activation = null;

	/**
	 * id of the parent, unset by default
	 */
	private long parentId = -1;

	/**
	 * the originator (source) of this clause (i.e. who created it)
	 */
	private String source = null;

	public ClauseDBO(String typeName) {
		super(typeName);
	}

	/**
	 * @param typeName
	 * @param clause
	 * @param parentId
	 * @param operation
	 * @param keyGenerator
	 */
	public ClauseDBO(String typeName, Clause clause, long parentId, short operation, KeyGenerator keyGenerator) {
		// The id comes from the clause, or a new key, and is then written back so the caller's
		// Clause matches the row.
		super(typeName, clause.getId(), operation, keyGenerator);
		clause.setId(this.getId());
		this.clause = clause;
		this.parentId = parentId;
	}

	public void readSQL(SQLInput stream, String typeName) throws SQLException {
		super.readSQL(stream, typeName);
		parentId = stream.readLong();
		// Reserved slot, read and discarded to keep the field positions aligned.
		stream.readLong(); // reserved
		name = stream.readString();
		kqiModelName = stream.readString();
		// The unit is stored as a numeric string; a non-numeric value throws
		// NumberFormatException.
		int unit = Integer.parseInt(stream.readString());
		kqiUnit = KqiUnitTypes.getUnitType(unit);
		resourceType = stream.readString();
		description = stream.readString();
		activation = (ClauseActivation) ClauseActivation.getEnumeration(stream.readInt());
		source = stream.readString();
	}

	public void writeSQL(SQLOutput stream) throws SQLException {
		super.writeSQL(stream);
		stream.writeLong(parentId);
		// Null placeholder for the reserved slot that readSQL skips.
		stream.writeObject(null); // reserved
		stream.writeString(clause.getName());
		stream.writeString(clause.getKqiModelName());
		// Throws if the clause has no KQI unit.
		String units = clause.getKqiModelUnit().toInteger().toString();
		stream.writeString(units);
		stream.writeString(clause.getResourceType());
		stream.writeString(clause.getDescription());
		stream.writeInt(clause.getClauseActivation().getOrdinal());
		stream.writeString(clause.getSource());
	}

	/**
	 * Builds up the passed subclass with data held in this IdentifiableDBO
	 */
	protected Clause buildClause(Clause clause) {
		clause.setId(this.getId());
		// building the clause attribute
		if (activation != null) {
			clause.setClauseActivation(activation);

		} else
			clause.setClauseActivation(ClauseActivation.DEFAULT_OFF);
		clause.setDescription(description);
		clause.setKqiModelName(kqiModelName);
		clause.setKqiModelUnit(kqiUnit);
		clause.setResourceType(resourceType);
		clause.setName(name);
		clause.setSource(source);
		return clause;
	}
}
