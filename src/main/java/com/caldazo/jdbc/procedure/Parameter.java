package com.caldazo.jdbc.procedure;

import com.caldazo.jdbc.relation.dictionary.FieldDescriptor;
import com.caldazo.jdbc.type.dictionary.TypeDescriptor;
import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;

/**
 * The Parameter describes a precompiled procedure parameter.
 * It holds the field name, field default, scale, and the sql data type name and code.
 */
public class Parameter {

	/** The type descriptor of the parameter. */
	protected com.caldazo.jdbc.type.dictionary.TypeDescriptor extractor = null;

	/** The default value of the field. */
	protected Object fieldDefault = null;

	/** The name of the asociated field, used as the key to look for the value.
	 * 
	 *  @see com.caldazo.jdbc.procedure.NamedIndexFinder
	 */
	protected String name = null;

	/** The name of the sql type. */
	protected String type = null;

	/** The code of the sql type. */
	protected int code = 0;

	/** The scale (precision) of the field. */
	protected int scale = 0;

	/** The logger to use */
	protected CTLogger category = null;

	/**
	 * Creates a new parameter descriptor with a field descriptor
	 * and type descriptor.
	 * @param field The FieldDescriptor to use.
	 * @param extractor The TypeDescriptor to use.
	 * @throws ProcedureException  If the field or extractor are null.
	 */
	public Parameter(
			FieldDescriptor field,
			TypeDescriptor extractor) throws ProcedureException{

		// The logger is created before validation so that a null field can still be logged.
		category	= LoggingManager.getLogger(getClass());

		if (field == null){
			category.error(120);
			throw new ProcedureException("The parameter field is null.");
		}

		// The field is read before the extractor is checked. A null extractor therefore throws
		// after the field values have already been copied.
		this.fieldDefault = field.getFieldDefault();
		this.name = field.getFieldName();
		this.scale = field.getScale();

		if (extractor == null){
			category.error(121);
			throw new ProcedureException("The parameter type is null.");
		}
		this.extractor = extractor;
		// The SQL type code is taken from the extractor, not the field. This code later chooses
		// the JDBC setter.
		this.type = extractor.getTypeSQLName();
		this.code = extractor.getTypeSQLCode();
	}

	/**
	 * Get the field name.
	 * @return name The field name.
	 */
	public String getName(){
		return name;
	}

	/**
	 * Get the field return type name.
	 * @return type The field return type name.
	 */
	public String getTypeSQLName(){
		return type;
	}

	/**
	 * Get the field return type code.
	 * @return code The type code.
	 */
	public int getTypeCode(){
		return code;
	}

	/**
	 * Get the field scale (precision).
	 * @return scale The field scale (precision).
	 */
	public int getScale(){
		return scale;
	}

	/**
	 * Get the field default (if found in the field).
	 * @return fieldDefault The field default (if found in the field).
	 */
	public Object getFieldDefault(){
		return fieldDefault;
	}
}
