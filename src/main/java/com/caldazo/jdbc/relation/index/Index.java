package com.caldazo.jdbc.relation.index;

import com.caldazo.jdbc.relation.dictionary.FieldDescriptor;
import com.caldazo.jdbc.relation.dictionary.FieldDescriptors;
import com.caldazo.jdbc.relation.dictionary.RelationException;
import com.caldazo.jdbc.relation.traversal.FieldElement;
import com.caldazo.jdbc.relation.traversal.FieldVisitor;
import com.caldazo.jdbc.relation.traversal.TraversalException;

/**
 * The class <i>Index</i> is an index of a relation: its name, whether it is
 * unique, and its fields in order.
 */
public class Index implements FieldElement {

	/**
	 * These are the SQL keywords returned by getIndexType.
	 */
	public static final String UNIQUE_INDEX = "UNIQUE INDEX";
	public static final String INDEX = "INDEX";

	/**
	 * New indexes are non-unique until setUniqueIndex(true) is called.
	 */
	protected boolean uniqueIndex = false;
	protected String indexName = null;
	protected FieldDescriptors indexFields = null;

	/**
	 * Constructor of the class.
	 *
	 * @param indexName the name of the index.
	 */
	public Index( String indexName ) {
		this.indexName = indexName;
		this.indexFields = new FieldDescriptors();
	}

	public boolean isUniqueIndex() {
		return uniqueIndex;
	}

	public void setUniqueIndex( boolean uniqueIndex ) {
		this.uniqueIndex = uniqueIndex;
	}

	public String getIndexName() {
		return indexName;
	}

	/**
	 * Adds a field at the end of the index.
	 *
	 * @param field the field descriptor.
	 * @throws RelationException the field is already in the index.
	 */
	public void addIndexField( FieldDescriptor field ) throws RelationException {
		// Duplicates are detected by field name, so two descriptors with the same name cannot both
		// be added. Nothing is added when this throws.
		if ( indexFields.lookup( field.getFieldName() ) != null ) {
			throw new RelationException( "The field " + field.getFieldName() + " is already in the index " + indexName );
		}
		// Fields keep the order they are added in, which is the order the visitor sees them.
		indexFields.add( field );
	}

	/**
	 * Returns the SQL keyword of the index type.
	 *
	 * @return "UNIQUE INDEX" or "INDEX".
	 */
	public String getIndexType() {
		return ( uniqueIndex ? UNIQUE_INDEX : INDEX );
	}

	/**
	 * Accepts a field visitor, which visits the fields of the index in order.
	 *
	 * @param visitor the field visitor.
	 * @throws TraversalException the visitor failed.
	 */
	public void accept( FieldVisitor visitor ) throws TraversalException {
		indexFields.accept( visitor );
	}
}
