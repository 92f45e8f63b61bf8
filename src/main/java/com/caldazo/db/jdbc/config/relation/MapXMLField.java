package com.caldazo.db.jdbc.config.relation;

import com.caldazo.db.jdbc.key.Key;
import com.caldazo.db.jdbc.relation.FieldDescriptor;
import com.caldazo.db.jdbc.relation.FieldDescriptorFactory;
import com.caldazo.db.jdbc.type.TypeDescriptor;
import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.xml.common.ParsingException;

/**
 * Holds the descriptor of the field currently being parsed; setFieldName or setForeignField must
 * run before the other setters, which dereference it.
 */
public class MapXMLField {
	/** fieldDescriptor factory */
	protected FieldDescriptorFactory factory = null;
	
	/** fieldDescriptor */
	protected FieldDescriptor descriptor = null;

	/** logger */
	protected CTLogger category = null;

	/**
	 * Instanciate
	 */
	public MapXMLField() {
		this.category = LoggingManager.getLogger(getClass());
		this.factory = new FieldDescriptorFactory();
	}

	/**
	 * Drops the current descriptor so the next field starts from nothing.
	 */
	public void clear() {
		descriptor = null;
	}

	/**
	 * instanciate fieldName 
	 */	
	public void setFieldName(String str) {
		descriptor = factory.getFieldDescriptor(str);
	}

	/**
	 * instanciate fieldType 
	 */		
	public void setFieldType(TypeDescriptor type,String limitation) {
		// The type is stored before the limitation is parsed, so parseLimitation sees a descriptor
		// that already has its type.
		descriptor.setFieldType(type);
		
		// Without a limitation only the type is set.
		if(limitation== null)
			return;
				
		type.parseLimitation(descriptor, limitation);
	}

	public void addKey(Key key) {
		descriptor.getRelationKeys().add(key);			
	}

	/**
	 * instanciate fieldUpdate
	 */			
	public void setFieldUpdate(String value) throws ParsingException {
		// Boolean.valueOf gives false for any text other than "true" in any case, including null,
		// so exceptions here come only from a missing descriptor.
		boolean b;
		try {
			b = Boolean.valueOf(value).booleanValue();
			descriptor.setUpdateable(b);
		} catch(Exception ex) {
			throw new ParsingException(ex);
		}
	}

	/**
	 * instanciate field Default
	 */
	public void setFieldDefault(String value){
		descriptor.setFieldDefaults(value);
	}

	/**
	 * instanciate field constraints
	 */
	public void setFieldConstraint(String value){
		descriptor.setFieldConstraint(value);
	}

	/**
	 * used to add foreign field defined as <field name="f_foreign" owner='relation' field='foreign_field'>
	 * 
	 * @param fieldName use as local name when != null else use foreignField Name
	 * @param fdOfForeignField descriptor of foreign field
	 */
	public void setForeignField(String fieldName, FieldDescriptor fdOfForeignField) {
		// The foreign descriptor supplies the type and sizes, so it cannot be null.
		if(fdOfForeignField == null) {
			throw new IllegalArgumentException();
		}
		
		// This creates a new descriptor, replacing any current one; only type, length, precision
		// and scale are copied.
		setFieldName((fieldName != null)? fieldName: fdOfForeignField.getFieldName());
		descriptor.setFieldType(fdOfForeignField.getFieldType());
		descriptor.setLength(fdOfForeignField.getLength());
		descriptor.setPrecision(fdOfForeignField.getPrecision());
		descriptor.setScale(fdOfForeignField.getScale());
	}
	
	
	/** Returns the fieldDescriptor
	 * @return FieldDescriptor
	 */
	public FieldDescriptor getFieldDescriptor() {
		return descriptor;
	}
}
