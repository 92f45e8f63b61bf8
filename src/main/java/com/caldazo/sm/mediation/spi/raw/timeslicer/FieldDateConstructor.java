package com.caldazo.sm.mediation.spi.raw.timeslicer;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import com.caldazo.sm.mediation.spi.raw.RawDataTimeSlicer;
import com.caldazo.sm.mediation.spi.relation.RelationDefinition;

/**
 * Takes the date of a row from one field (by index, or by name once the relation is set): a
 * Date, a number of milliseconds, or text in the pattern given (default yyyyMMddHHmm).
 */
public class FieldDateConstructor implements RawDataTimeSlicer.DateConstructor {

	private final String fieldName;
	private int index;
	private String pattern = "yyyyMMddHHmm";

	public FieldDateConstructor(int index) {
		this.fieldName = null;
		this.index = index;
	}

	public FieldDateConstructor(String fieldName) {
		this.fieldName = fieldName;
		this.index = -1;
	}

	public void setPattern(String pattern) {
		this.pattern = pattern;
	}

	public void setRelation(RelationDefinition relation) {
		if (fieldName != null) {
			// The name is resolved once. A -1 from lookupIndex makes getDate throw
			// ArrayIndexOutOfBoundsException.
			index = relation.lookupIndex(fieldName);
		}
	}

	public Date getDate(Object[] row) {
		// A name-built constructor needs setRelation first, else the index is still -1.
		return toDate(row[index], pattern);
	}

	static Date toDate(Object value, String pattern) {
		if (value == null) {
			return null;
		}
		if (value instanceof Date) {
			return (Date) value;
		}
		if (value instanceof Number) {
			// Numbers are taken as milliseconds since the epoch.
			return new Date(((Number) value).longValue());
		}
		try {
			// A new format each call, so no SimpleDateFormat is shared between threads. Text is
			// parsed in the default time zone.
			return new SimpleDateFormat(pattern).parse(value.toString().trim());
		} catch (ParseException e) {
			// Only the value is reported; the ParseException is dropped.
			throw new IllegalArgumentException("Not a date: " + value);
		}
	}
}
