/*
 * Collects relation definitions from SAX element callbacks into a schema. The handlers registered
 * in load call into this broker. It delegates the current relation to a MapXMLRelation, the
 * current field to a MapXMLField and key building to a MapXMLKey. A relation is started by
 * initialiseRelation and ended by addRelationToSchema. Each field inside it is started by
 * initialiseField, typed and keyed, then added by addFieldToRelation. Between initialiseIndex and
 * addIndexToRelation, the indexProcessing flag sends finished fields into the index instead of the
 * relation.
 */
package com.caldazo.db.jdbc.config.relation;

import com.caldazo.db.jdbc.key.Key;
import com.caldazo.db.jdbc.relation.FieldDescriptor;
import com.caldazo.db.jdbc.relation.Relation;
import com.caldazo.db.jdbc.relation.Schema;
import com.caldazo.db.jdbc.relation.SchemaFactory;
import com.caldazo.db.jdbc.relation.SchemaNameHelper;
import com.caldazo.db.jdbc.type.TypeDescriptor;
import com.caldazo.db.jdbc.type.TypeSchema;
import com.caldazo.db.jdbc.type.custom.TranslationAware;
import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.xml.common.ParsingException;
import com.caldazo.xml.sax.GenericSAXBroker;

public class RelationXMLBroker extends GenericSAXBroker {

    /** relation name overriding the one read from the xml, when set */
    protected String relationName = null;

    /** handler for relation item */
    protected MapXMLRelation relation = null;

    /** handler for field item */
    protected MapXMLField field = null ;

    /** type resolver */
    protected TypeSchema typeResolver = null;

    /** key resolver */
    protected MapXMLKey keyResolver = null ;

    /**
     * The target schema, found by the namespace derived from the user name, or from "default" when
     * no user name is given.
     */
    protected Schema schema =null;
    
    /** logger */    
    protected CTLogger category = null;
    
    /**
     * Copied onto each relation when it starts, so setTablespaceSupport affects only relations
     * started after the call.
     */
    protected boolean tablespaceSupport = true;
    
	/**
	 * When this is null, finished relations are not added to the schema and are only remembered as
	 * lastRelation.
	 */
	private final String realUserName;

	protected Relation lastRelation =null;
	/**
	 * True between initialiseIndex and addIndexToRelation; it changes what addFieldToRelation does
	 * and guards the index setters.
	 */
	private boolean indexProcessing=false;

    public RelationXMLBroker(String auth, TypeSchema typeSchema) throws ParsingException {

        this.category = LoggingManager.getLogger(getClass());

        if(typeSchema == null) {
            throw new IllegalArgumentException();
        }

        this.typeResolver = typeSchema;

        /** create the handlers */
        load();
        
        this.relation = new MapXMLRelation();
        this.field = new MapXMLField();
        this.keyResolver = new MapXMLKey();
		
		realUserName=auth;
		
		SchemaFactory fact= new SchemaFactory();
		
		// A null user name still gets a schema, taken from the default namespace.
		if(auth==null){
			String shemaName= SchemaNameHelper.getNameSpace("default");
        	schema=fact.getSchema(shemaName,typeSchema);
        }
                
        else{
			String shemaName= SchemaNameHelper.getNameSpace( auth);
			schema=fact.getSchema(shemaName,typeSchema);
        }
        
    }
    
    public RelationXMLBroker(String auth, String name, TypeSchema typeSchema) throws ParsingException {
        this(auth,typeSchema);
        // The override name replaces the name attribute of every relation this broker starts.
        this.relationName = name;
    }

    /**
     * Defines item handlers
     */
    protected void load() throws ParsingException {
    		super.elements.add(new XMLIndexField());
    		super.elements.add(new XMLUniqueIndex());
    		super.elements.add(new XMLIndex());
            super.elements.add(new XMLCreateExt());
            super.elements.add(new XMLFieldKey());
            super.elements.add(new XMLFieldType());
            super.elements.add(new XMLFieldUpdate());
            super.elements.add(new XMLRelation());
            super.elements.add(new XMLField());
            super.elements.add(new XMLFieldConstraint());
            super.elements.add(new XMLFieldDefault());        
            super.elements.add(new XMLRelations());
            super.elements.add(new XMLTablespaceSupport());
            super.elements.add(new XMLQuery());
    }
    
    public void setRelationName(String relationName){
        this.relationName = relationName;
    }

    protected MapXMLField getMapXMLField(){
        return field ;
    }

    protected MapXMLRelation getMapXMLRelation() {
        return relation ;
    }

    public Schema getSchema(){
        return schema;
    }

    public void initialiseRelation(String auth, String name, String key) throws ParsingException {
        try {

            // An override set by the constructor or by setRelationName takes precedence over the
            // XML name attribute.
            if(relationName!=null){
                name = relationName;
            }

            relation.instantiate(auth, name,key,schema);
            Relation instance = relation.getRelation();
            instance.setTablespaceSupport(tablespaceSupport);
        } catch(Exception ex) {
            // Any failure, including a ParsingException from instantiate, is logged and wrapped in
            // a new ParsingException.
            category.error(178, ex);
            throw new ParsingException(ex);
        }
    }
    public void initialiseIndex(String key) throws ParsingException{
        indexProcessing= true;
        getMapXMLRelation().initialiseIndex(key);

    }

    public void initialiseField(String name, String ownerName, String sourceField) throws ParsingException {
 
    	
        // A field needs either a local name or an owner, and with neither the parse stops.
        if(name == null && ownerName == null) {
            String detail = LoggingManager.getLogger(getClass()).error(170);
            throw new ParsingException(detail);
        }

        // Without an owner, the field is local and has only its name until later elements set its
        // type and keys.
        if(ownerName == null) {
            /** intialise local field */
            field.setFieldName(name);
            return ;
        }
        
        /** foreign key management */
        try {
        	// A foreign field needs its owning relation to be in this schema already, so that
        	// relation must have been added before this field is read.
        	Relation foreignRelation = this.schema.lookup(ownerName);
        	if (foreignRelation == null) {
                String detail = LoggingManager.getLogger(getClass()).error(180,new Object[]{ownerName});
                throw new ParsingException(detail);
        	}
        	FieldDescriptor sourceFd = foreignRelation.lookup(sourceField);
        	if (sourceFd == null) {
                String detail = LoggingManager.getLogger(getClass()).error(181,new Object[]{sourceField});
                throw new ParsingException(detail);
        	}
        	
        	/** generate new field in locale relation */
        	field.setForeignField(name, sourceFd);
        	
        	/** add foreign mnemonic */
        	Key key = keyResolver.resolveKey("foreign", ownerName, sourceFd.getFieldName());
        	// The foreign key records the owner and the source field's actual name, which may
        	// differ from the local name.
        	field.addKey(key);
        } catch(Exception ex) {
            // Every failure in this block, including the ParsingExceptions thrown above, comes out
            // wrapped in a new ParsingException.
            throw new ParsingException(ex);
        }
    }
            
    public void setTablespaceSupport(String b){
    	// Only "true" in any letter case enables tablespace support; null or any other text
    	// disables it.
    	tablespaceSupport=Boolean.valueOf(b).booleanValue();
    }
    public void setFieldType(String type,String limitation) throws ParsingException {

        TypeDescriptor fieldType = this.typeResolver.resolve(type);

        if(fieldType == null) {
            String detail = LoggingManager.getLogger(getClass()).error(187,new Object[]{type});
            throw new ParsingException(detail);
        }

        // Translation-aware types are cloned, so each field gets its own instance rather than the
        // one the type schema holds.
        if(fieldType instanceof TranslationAware) {
            fieldType = (TypeDescriptor)((TranslationAware)fieldType).clone();
        }

        field.setFieldType(fieldType,limitation) ;
    }

    public void setFieldKey(String mnemo, String degrees) throws ParsingException {
        // Degrees may be null, and then the key is added without degrees.
        field.addKey(keyResolver.resolveKey(mnemo, degrees)) ;
    }

    public void addFieldToRelation() throws ParsingException {
        // Inside an index section, a field element names an index member instead of defining a
        // relation field, so it is matched by name against the relation's existing fields.
        if(indexProcessing){
            addIndexField(field.getFieldDescriptor().getFieldName());
        }else{
            relation.addFieldDescriptor(field.getFieldDescriptor()) ;
        }
       field.clear() ;
        
    }
    public void addIndexField(String value) throws ParsingException{
        if( indexProcessing)
        	getMapXMLRelation().addIndexField(value);
        else
        	throw new ParsingException("indexfield "+value+"is not part of index section");
    }
    public void setUniqueIndex(String value) throws ParsingException{
    	if( ! indexProcessing)
    		throw new ParsingException("uniqueindex used outside of index section");
        getMapXMLRelation().setUniqueIndex(value);
    }
    public Relation getLastRelation(){
        return lastRelation;
    }

    public void addRelationToSchema() throws ParsingException {
        // lastRelation is kept even when the relation is not added to the schema, so callers can
        // still read a relation parsed without a user name.
        lastRelation=relation.getRelation();
            if(realUserName!=null){
            	schema.add(relation.getRelation());
            }
       	
            relation.clear();
    }
    
    public void addIndexToRelation() throws ParsingException{
        // Ends the index section, so later fields go to the relation again.
        getMapXMLRelation().addIndexToRelation();
        indexProcessing= false;
    }
}
