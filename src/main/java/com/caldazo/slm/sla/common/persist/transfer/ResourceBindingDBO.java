package com.caldazo.slm.sla.common.persist.transfer;

import com.caldazo.db.persist.transfer.Persister;
import com.caldazo.slm.sla.common.spi.transfer.SlaResource;

import java.sql.SQLException;
import java.sql.SQLInput;
import java.sql.SQLOutput;

public class ResourceBindingDBO extends BaseIdentifiableDBO {

	public static final String TYPE_IDENTITY = "slac-resbinding";
	public static final String TABLE_TYPE_IDENTITY = "slac-resbinding-list";

	/**
	 * Cache the SQL Type name for optimisation
	 */
	private static String sqlTypeName = null;
	
	private SlaResource resource = null;
	private long parentId = -1;
	private long slaId = -1;
	
	public ResourceBindingDBO() {
		super( TYPE_IDENTITY );
	}

	public ResourceBindingDBO(SlaResource r, long slaId, short operation,
			Persister dp) {
		super(TYPE_IDENTITY, r.getId(), operation, dp);

		this.resource = r;
		
		/* The associated Domain Object must get the ID of the associated DBO object as a reference*/
		if (operation==2 && resource.getId()<=0) {
			// Only for operation 2 with an unset ID (zero or negative) does the domain object take
			// the ID assigned by the base constructor, so that later rows can refer to it.
			resource.setId(this.getId());
		}
		
		this.slaId = slaId;
	}

	@Override
	public void writeSQL(SQLOutput stream) throws SQLException {
		super.writeSQL(stream);
		
		// SLA ID
		stream.writeLong(slaId);
		
		SlaResource.Type type = resource.getType();

		// Variable name or service attribute name
		if (type.equals(SlaResource.Type.VARIABLE)) {
			stream.writeString(resource.getName());
			// The column order is fixed and must match readSQL: variable name, attribute name,
			// resource type. Unused columns still get an explicit null.
			stream.writeObject(null);
			stream.writeString(resource.getResourceType());
		}
		else {
			stream.writeObject(null); // variable name
			stream.writeString(resource.getName());
			stream.writeObject(null); // resource type
		}
		
		// Rollup index
		stream.writeInt(resource.getRollupIndex());
		
		// Parent reference
		if (resource.getParent() == null) {
			stream.writeObject(null);
		}
		else {
			stream.writeLong(resource.getParent().getId());
		}
		
		stream.writeInt(resource.getType().ordinal());
	}

	@Override
	public void readSQL(SQLInput stream, String typeName) throws SQLException {
		super.readSQL(stream, typeName);
		
		// SLA ID 
		this.slaId = stream.readLong();
		
		// Variable name or service attribute name
		String varName = stream.readString();
		// All three name columns are read even though only one pair is used, because the stream is
		// positional and must stay aligned with writeSQL.
		String resourceName = stream.readString();
		String resourceType = stream.readString();
		
		// Rollup index
		int rollupIndex = stream.readInt();
		
		// Parent reference
		long id = stream.readLong();
		// A null parent column reads as 0, so wasNull is what tells "no parent" apart; it is then
		// stored as -1.
		parentId = stream.wasNull() ? -1 : id;
		
		// Type
		int ordinal = stream.readInt();
		// The stored ordinal must match the declaration order of SlaResource.Type; reordering or
		// inserting constants changes what existing rows decode to, and an out-of-range value
		// throws ArrayIndexOutOfBoundsException.
		SlaResource.Type type = SlaResource.Type.values()[ordinal];
		
		if (type.equals(SlaResource.Type.VARIABLE)) {
			resource = SlaResource.makeVariable(varName, resourceType, rollupIndex);
		}
		else {
			resource = SlaResource.makeClauseResource(type, resourceName, rollupIndex);
		}
		
		resource.setId(super.getId());
	}

	/**
	 * Get the parent resource reference
	 * 
	 * @return parent resource ID, or -1 if there is no parent
	 */
	long getParentId() {
		return parentId;
	}

	/**
	 * Get the bound resource
	 * 
	 * @return resource attached to this binding
	 */
	SlaResource getResource() {
		return resource;
	}

	@Override
	public String getSQLTypeName() throws SQLException {
		// Cached in a static shared by all instances; the first resolved name is reused from then
		// on.
		if (sqlTypeName == null) {
			sqlTypeName = super.getSQLTypeName();
		}
		
		return sqlTypeName;
	}	
}
