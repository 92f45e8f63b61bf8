package com.caldazo.sm.mediation.spi.relation;

/**
 * The fields of the rows of a relation: names, types, mandatory ones.
 */
public interface RelationDefinition {

	int size();

	String getName();

	String getFieldName(int index);

	/** @return the index of the field, or -1 */
	int lookupIndex(String name);

	int getType(int index);

	boolean isAcceptableType(int index, int type);

	/**
	 * A value that can't take the field's type throws the checked TypeException.
	 */
	Object convert(int index, Object source) throws TypeException;

	boolean[] getMandatoryFields();
}
