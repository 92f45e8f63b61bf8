/*
 * Holds a table name, an additional clause and an order clause as plain strings. It writes and
 * reads them through the string helpers of its base class for externalization.
 */
package com.caldazo.sm.rm.dom.resource.query;

import com.caldazo.util.AbstractExternalizable;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

public class Clause extends AbstractExternalizable {
	/**
	 * Changing this value makes previously serialized forms of this class incompatible.
	 */
	static final long serialVersionUID = -142033946516598604L;

	/**
	 * table name 
	 */
	private String tableName; 

	/**
	 * additional clause
	 */
	private String additionalClause;
	
	/**
	 * order clause
	 */
	private String orderClause;

	public void setTableName(String tableName) {
		this.tableName = tableName;
	}

	public String getTableName() {
		return tableName;
	}

	public void setAdditionalClause(String additionalClause) {
		this.additionalClause = additionalClause;
	}

	public String getAdditionalClause() {
		return additionalClause;
	}

	public void setOrderClause(String orderClause) {
		this.orderClause = orderClause;
	}

	public String getOrderClause() {
		return orderClause;
	}

	/*
	 *  SERIALIZABLES METHODS
	 */

	public void readExternal(ObjectInput in) throws IOException,
			ClassNotFoundException {
		// Fields must be read in exactly the order that writeExternal writes them: table name,
		// additional clause, then order clause. Changing either order breaks reading of data
		// written earlier.
		tableName= super.readString(in);
		additionalClause= super.readString(in);
		orderClause= super.readString(in);
	}

	public void writeExternal(ObjectOutput out) throws IOException {
		super.writeString(out, tableName);
		super.writeString(out, additionalClause);
		super.writeString(out, orderClause);
	}

}
