package com.caldazo.jdbc.relation.dictionary;

import com.caldazo.jdbc.relation.extension.Extension;
import com.caldazo.jdbc.relation.extension.ExtensionException;
import com.caldazo.jdbc.relation.extension.Extensions;
import com.caldazo.jdbc.relation.index.Index;
import com.caldazo.jdbc.relation.traversal.FieldVisitor;
import com.caldazo.jdbc.relation.traversal.RelationElement;
import com.caldazo.jdbc.relation.traversal.RelationHelper;
import com.caldazo.jdbc.relation.traversal.RelationVisitor;
import com.caldazo.jdbc.relation.traversal.TraversalException;
import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;

import java.util.ArrayList;

/**
 * The class <i>Relation</i> provides behavior type for the element relation.
 * A relation is a base table; it adapts to relation element collaboration.
 */
public class Relation implements RelationElement, RelationHelper, Cloneable {
	
	/**
	 * The namespace of the relation.
	 */
    protected SchemaNameSpace namespace = null;

	/**
	 * The internal name of the relation.
	 */
	protected String name = null;
	
	/**
	 * The internal fully qualified name of the relation.
	 */
	protected String fullName = null;

	/**
	 * The external version of the relation name. The default version name is "1.0".
	 */
	protected String version = null;
	
	/**
	 * This instance of the class <i>FieldDescriptors</i> contains all
	 * the field descriptor objects.
	 */
	protected FieldDescriptors fields = null;
	
	/**
	 * This array contains the name of the fields sorted by position.
	 */
	protected String[] posIndex = null;
	
	/**
	 * This instance of the class <i>Extensions</i> contains all the
	 * extension objects.
	 */
	protected Extensions extensions = null;
	
	/**
	 * This instance of the class <i>ArrayList</i> contains all the
	 * index objects.
	 */
	protected ArrayList indexes = null;
		
	/**
	 * This instance of the class <i>CTLogger</i> is used to print
	 * out the error messages and stack trace exception.
	 */
	protected final CTLogger category = LoggingManager.getLogger(getClass());	
	
	/**
	 * When false, getFullName returns the bare name and new fields get their plain field name as
	 * full name. Fields added before a change keep the full name they were given.
	 */
	protected boolean tablespaceSupport = true;

	/**
	 * Constructor of the class.
	 *
	 * @param data the relation properties to instantiate a relation.
	 */
    public Relation( RelationProperties data ) {
		
        // Indexes keep insertion order, and the same index can be added twice.
        indexes = new ArrayList( 5 );

		// Set the name of the relation:
		setRelationName( data.getRelationName() );
		
		// Set the namespace of the relation:
		namespace = data.getSchemaNameSpace();
		
		// Set the version of the relation:
		setRelationVersion( data.getRelationVersion() );
	
		// Initialise the structural relation elements:
		initialise();
	}

	/**
	 * Initialise the structural relation elements.
	 *
	 */
	protected void initialise() {
		
		// Runs after the name and namespace are set, because the full name is built from both.
		// Each call replaces the field and extension collections with empty ones.
		extensions = new Extensions();
		fields = new FieldDescriptors();
		
		// Compute the full name of the relation:
		if ( namespace == null ) {
			fullName = name;
		} else {
			String schema = namespace.getSchemaName();
			// For example, schema "SALES" and name "ORDERS" give "SALES.ORDERS".
			fullName = schema.concat( "." ).concat( name );
		}
	}

	/**
	 * Returns the base name of the relation.
	 *
	 * @return the base name of the relation.
	 */
	public String getRelationName() {
		return name;
	}

	/**
	 * @return Returns the tablespaceSupport.
	 */
	public boolean isTablespaceSupported() {
		return tablespaceSupport;
	}

	/**
	 * @param tablespaceSupport The tablespaceSupport to set.
	 */
	public void setTablespaceSupport(boolean tablespaceSupport) {
		this.tablespaceSupport = tablespaceSupport;
	}

	/**
	 * Sets the base name of the relation.
	 *
	 * @param name the base name of the relation.
	 */
	protected void setRelationName( String name ) {
		
		if ( name == null ) {
			// Both checks throw the unchecked IllegalStateException, so the constructor declares
			// no checked exception for a bad name.
			category.error( 153 );
			throw new IllegalStateException( "The name of the relation is null." );
		}
		
		if ( name.length() == 0 ) {
            category.error( 154 );
			throw new IllegalStateException( "The name of the relation is empty." );
		}
		
		// Names are stored upper-cased, so "orders" and "ORDERS" are the same relation. Relations
		// keys its map on this value.
		this.name = name.toUpperCase();
	}

	/**
	 * Returns the namespace of the relation.
	 *
	 * @return the namespace of the relation.
	 */
	public SchemaNameSpace getSchemaNameSpace() {
        return namespace;
	}

	/**
	 * Sets the namespace of the relation.
	 *
	 * @param namespace the namespace of the relation.
	 */
	public void setSchemaNameSpace( SchemaNameSpace namespace ) {
        this.namespace = namespace;
		// The namespace must be non-null here, since this setter has no bare-name branch like
		// initialise.
		fullName = namespace.getSchemaName() + "." + name;
	}

	/**
	 * Returns the schema name of the relation.
	 *
	 * @return the schema name of the relation.
	 */
	public String getSchemaName() {
		return (namespace == null) ? null : namespace.getSchemaName();
	}

	/**
	 * Returns the fully qualified relation name.
	 *
	 * @return the fully qualified relation name.
	 */
	public String getFullName() {
		// With tablespace support off, the schema prefix is dropped even when a namespace is set.
		return (tablespaceSupport) ? fullName : name;
	}

	/**
	 * Returns the version of the relation.
	 *
	 * @return the version of the relation.
	 */
	public String getRelationVersion() {
		return version;
	}

	/**
	 * Sets the version name of the relation.
	 *
	 * @param version the version name of the relation.
	 */
	protected void setRelationVersion( String version ) {
		if ( version == null || version.length() == 0 ) {
			// A null or empty version becomes "1.0".
			version = new String( "1.0" );
		}
		this.version = version;
	}

	/** 
	 * Returns the array of object field descriptor.
	 *
	 * @return the array of object field descriptor.
	 */
	public FieldDescriptors getFieldDescriptors() {
		return fields; 
	}
	
	/**
	 * Returns the position of a given field name.
	 *
	 * @param the name of a field.
     * @return the position of the field name as a value-object.
	 */
	@Deprecated
	public int lookupIndex( String field ) {
		try {
			// Any failure from the field collection, including an unknown name, is reported as -1.
			return fields.lookupIndex( field );
		} catch ( Exception e ) {
			return -1;
		}
	}
	
	/**
	 * Returns the position of a given field name.
	 *
	 * @param the name of a field.
     * @return the position of the field name as a value-object.
	 */
	public int getIndex( String field ) {
		try {
			// Any failure from the field collection, including an unknown name, is reported as -1.
			return fields.getIndex( field );
		} catch ( Exception e ) {
			return -1;
		}
	}
	
	/**
	 * Returns the array of the name of the fields sorted by position of the field.
	 * 
	 * @return the array of the name of the fields sorted by position of the field.
	 */
	public String[] getPositionIndex() {
		return posIndex;
	}
	
	/**
	 * Add a field descriptor.
	 *
	 * @param field the field descriptor.
	 */
	public void addFieldDescriptor( FieldDescriptor field ) {
		// Adding the field, setting its full name and rebuilding the positions share one lock, so
		// two concurrent adds cannot interleave the rebuild.
		synchronized ( fields ) {
			fields.add( field );
			
			// Set the full relation field name:
			if ( tablespaceSupport ) {
				// The full field name uses the base relation name, not the schema-qualified one,
				// e.g. "ORDERS.ID".
				field.setFullFieldName( name.concat( "." ) + field.getFieldName() );
			} else {
				field.setFullFieldName( field.getFieldName() );
			}
			
			// Update the index of the field according to it position:
			updatePosIndex();
		}
	}
	
	/**
	 * Update the index of the field according to it position.
	 */
	private void updatePosIndex() {
		// A new array is built on each change, so an array returned earlier by getPositionIndex
		// keeps the old order.
		this.posIndex = new String[ this.getFieldDescriptors().size() ];
		for( int i=0; i<posIndex.length; i++ ) {
			posIndex[i] = this.getFieldDescriptors().get( i ).getFieldName();
		}
	}

	/**
	 * Remove a field descriptor given a field name.
	 *
	 * @param the name of the field.
	 * @return the field descriptor.
	 */
	public FieldDescriptor removeFieldDescriptor( String name ) {

		FieldDescriptor desc = null;
		
		synchronized ( fields ) {
			desc = fields.remove( name );
			// Update the index of the field according to it position:
			updatePosIndex();
		}
		
		return desc;
	}

	/**
	 * Lookup a field descriptor.
	 *
	 * @param name the name of the field.
	 */
	public FieldDescriptor lookup( String name ) {

		FieldDescriptor descriptor = null;
	
		synchronized ( fields ) {
			descriptor = fields.lookup( name );
		}
		
		return descriptor;
	}

	/**
	 * Accepts a relation visitor.
	 *
	 * @param vistor the relation visitor.
	 * @throws TraversalException the relation element
	 * failed to accept the visitor.
	 */
	public void accept( RelationVisitor visitor )
		   throws TraversalException {

		if ( visitor == null ) {
			category.error( 156 );
			throw new TraversalException( "The relation visitor is null." );
		}

		visitor.visit( this );
	}		

	/**
	 * Returns whether the relation has at least one index.
	 * 
     * @return true if the relation has an index.
	 */
	public boolean hasIndex() {
		return ( indexes.size() != 0 );
	}

	/**
	 * Returns the array of all the index objects.
	 *
	 * @return the array of all the index objects.
	 */
    public Object[] getIndex() {
		// Returns null rather than an empty array when no index was added.
		return ( ( indexes.size() == 0 ) ? null : indexes.toArray() );
	}

	/**
	 * Adds an index object to the relation object.
	 *
     * @param index the index object.
	 * @throws RelationException the relation failed to set the index.
	 */
    public void setIndex( Index index ) throws RelationException {
		
		if ( index == null ) {
			throw new RelationException( "The index is null." );
		}

		indexes.add( index );
	}

	/**
	 * Accepts a field descriptor visitor.
	 *
	 * @param visitor the field descriptor visitor.
	 * @throws TraversalException a field descriptor failed
	 * to accept the visitor.
	 */
	public void accept( FieldVisitor visitor )
		   throws TraversalException {
		fields.accept( visitor );
	}
		
	/**
	 * Add an extension instance.
	 *
	 * @param extension the extension instance.
	 * @throws ExtensionException the relation failed to add the extension.
	 */
	public void addExtension( Extension extension )
		   throws ExtensionException {
		synchronized ( extensions ) {
			extensions.add( extension );
		}
	}

	/**
	 * Remove an extension given its type.
	 *
	 * @param type the type of the extension.
	 * @throws ExtensionException the relation failed to remove the extension.
	 */
	public Extension removeExtension( String type )
		   throws ExtensionException {
	
		Extension extension = null;

		synchronized ( extensions ) {
			extension = extensions.remove( type );
		}

		return extension;
	}

	/**
	 * Lookup an extension given its type.
	 *
	 * @param type the type of the extension.
	 * @throws ExtensionException the relation failed to lookup the extension.
	 */
	public Extension lookupExtension( String type )
		   throws ExtensionException {
	
		Extension extension = null;

		synchronized ( extensions ) {
			extension = extensions.lookup( type );
		}

		return extension;
	}
	
	/**
	 * Returns the array of boolean which valid at true value the not null mandatory of the field.
	 * For example, if the mandatory is true => NOT NULL then true otherwise false if NULL.
	 * 
	 * @return the array of boolean which valid at true value the not null mandatory of the field.
	 */
	public boolean[] getMandatoryFields() {
		
		boolean[] ret = new boolean[ getFieldDescriptors().size() ];
		
		for ( int i=0; i<ret.length; i++ ) {
			// Only the exact string "NOT NULL" counts. Any other constraint value, including lower
			// case, gives false.
			ret[i] = "NOT NULL".equals( getFieldDescriptors().get( i ).getFieldConstraints().getFieldConstraint() );
		}
		
		return ret;
	}
	
	/**
	 * Returns a shallow copy of the relation.
	 */
	@Override
	public Object clone() {
		Object obj = null;
		try {
			// The copy is shallow: the clone shares fields, extensions, indexes and posIndex with
			// this relation.
			obj = super.clone();
		} catch ( CloneNotSupportedException ex ) {
			throw new RuntimeException( ex.getMessage() );
		}
		return obj;
	}
	
	/**
	 * Sets the base name of the relation.
	 *
	 * @param name the base name of the relation.
	 */
	public void setName( String name ) {
		// The name is stored as given, without the upper-casing or empty check of setRelationName.
		// A namespace must already be set.
		this.name = name;
		String schema = namespace.getSchemaName();
		fullName = schema.concat( "." ).concat( this.name );
	}
	
	/**
	 * Factory method to create a relation helper of a relation.
	 * 
	 * @return the relation helper.
	 */
	public static Relation createRelation( String name ) {
		
		RelationProperties data = new RelationData( name, null, null ); 
		Relation relation = new Relation( data );
		// Created with no namespace or version, so the version is "1.0" and the full name equals
		// the name.
		relation.setTablespaceSupport( false );
		
		return relation;
	}
	
	/**
	 * Copy the structure the relation.
	 * 
	 * @param name the name of the this relation
	 * as it should appear in the new do copy.
	 * 
	 * @return the copy of the current relation.
	 */
	public Relation copyRelation( String name ) {
		
		Relation ret = new Relation( new RelationData( name, version, namespace ) );
		// The copy shares these collections with this relation, so fields added to one appear in
		// both. Only the name is new.
		ret.fields = fields;
		ret.extensions = extensions;
		ret.indexes = indexes;
		ret.posIndex = posIndex;
		ret.tablespaceSupport = tablespaceSupport;
		
		return ret;
	}
}
