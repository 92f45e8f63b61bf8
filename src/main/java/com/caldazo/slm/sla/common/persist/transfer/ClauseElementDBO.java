/*
 * Maps a clause element to a database object type made of the clause id, four optional pairs of
 * resource binding id and rollup index, and a role. readSQL and writeSQL must keep the same field
 * order. An unset pair is written as two nulls and is read back only where the column is non-null.
 */
package com.caldazo.slm.sla.common.persist.transfer;

import com.caldazo.db.jdbc.uid.KeyGenerator;
import com.caldazo.slm.sla.common.spi.transfer.ClauseElement;

import java.sql.SQLException;
import java.sql.SQLInput;
import java.sql.SQLOutput;
import java.util.Arrays;

public class ClauseElementDBO extends BaseIdentifiableDBO {
	/**
	 * Four slots, all starting at ID_UNSET (-1), so an untouched slot counts as absent when
	 * written.
	 */
	private static long[] initIds() {
		long[] ids = new long[4];
		Arrays.fill(ids, ID_UNSET);
		return ids;
	}

	private static int[] initIndexes() {
		int[] indexes = new int[4];
		Arrays.fill(indexes, -1);
		return indexes;
	}

	private long clauseId = ID_UNSET;

	private long[] resourceBindingIds = initIds();

	private int rollupIndexes[] = initIndexes();

	private String role = null;

	protected ClauseElementDBO(String typeName) {
		super(typeName);
	}

	/**
	 * @param typeName
	 * @param clauseElement
	 * @param clauseId
	 * @param operation
	 * @param keyGenerator
	 */
	public ClauseElementDBO(String typeName, ClauseElement clauseElement, long clauseId, short operation,
			KeyGenerator keyGenerator) {
		super(typeName, clauseElement.getId(), operation, keyGenerator);
		clauseElement.setId(this.getId());
		this.clauseId = clauseId;
		this.role = clauseElement.getRole();
	}

	public void readSQL(SQLInput stream, String typeName) throws SQLException {
		super.readSQL(stream, typeName);
		clauseId = stream.readLong();
		// resource binding and rollup index can be null
		for (int i = 0; i < resourceBindingIds.length; i++) {
			long id = stream.readLong();
			// wasNull must follow each read because a SQL null comes back as 0; without the check,
			// an absent slot would overwrite the -1 default.
			if (!stream.wasNull()) {
				resourceBindingIds[i] = id;
			}
			int rollup = stream.readInt();
			if (!stream.wasNull()) {
				rollupIndexes[i] = rollup;
			}
		}
		role = stream.readString();
	}

	public void writeSQL(SQLOutput stream) throws SQLException {
		super.writeSQL(stream);
		stream.writeLong(clauseId);
		// resource binding and rollup index can be null
		for (int i = 0; i < resourceBindingIds.length; i++) {
			// Only the binding id decides: a slot whose id is set but whose rollup index is still
			// -1 writes -1, not null.
			if (resourceBindingIds[i] == ID_UNSET) {
				stream.writeObject(null);
				stream.writeObject(null);
			} else {
				stream.writeLong(resourceBindingIds[i]);
				stream.writeInt(rollupIndexes[i]);
			}
		}
		stream.writeString(role);
	}

	long getClauseId() {
		return clauseId;
	}

	/**
	 * Example: ids {5, 7, -1, 9} stop at index 2 and return {5, 7}, dropping later ids. With all
	 * four set, the internal array itself is returned.
	 */
	long[] getResourceBindingId() {
		// get array trimmed at the first unset id.
		int i = 0;
		for (; i < resourceBindingIds.length; i++) {
			if (resourceBindingIds[i] == ID_UNSET) {
				break;
			}
		}
		if (i < resourceBindingIds.length) {
			long[] trim = new long[i];
			System.arraycopy(resourceBindingIds, 0, trim, 0, i);
			return trim;
		} else {
			return resourceBindingIds;
		}
	}

	String getRole() {
		return role;
	}

	void setResourceBindingId(int index, long resourceBindingId) {
		// Rejecting ID_UNSET means a slot can't be cleared this way; an index outside 0..3 throws
		// ArrayIndexOutOfBoundsException.
		if (resourceBindingId == ID_UNSET) {
			throw new AssertionError("The resourceBindingId is not set");
		}

		this.resourceBindingIds[index] = resourceBindingId;
	}

	void setRollupIndex(int index, int rollupIndex) {
		this.rollupIndexes[index] = rollupIndex;
	}
}
