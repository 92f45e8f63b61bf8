package com.caldazo.db.jdbc.config.type;

import com.caldazo.db.jdbc.type.ActiveTypeSchema;
import com.caldazo.db.jdbc.type.TypeArrayFactory;
import com.caldazo.db.jdbc.type.TypeDescriptor;
import com.caldazo.db.jdbc.type.TypeDescriptorFactory;
import com.caldazo.db.jdbc.type.TypeSchema;
import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.xml.common.ParsingException;
import com.caldazo.xml.sax.GenericSAXBroker;

import java.sql.Types;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;

/**
 * <code>TypeXMLBroker</code> plays the role of handling all the elements that can be used
 * to configure the JDBC type-maps.
 */
public class TypeXMLBroker extends GenericSAXBroker {
	/** {@value #NAME_PREFIX} : used to substitute the schema name. */
	public static final String NAME_PREFIX = "{0}";

	/** the type descriptor factory. */
	protected TypeDescriptorFactory factory = null;

	/** namespace / type description mapping. */
	protected TypeSchema schema = null;

	/** the category for this class. */
	protected CTLogger category = null;

	/** current type descriptor. */
	protected TypeDescriptor type = null;

	/** current schema name. */
	protected String userName = null;

	/** list of added type names. */
	private List typeNames = new ArrayList();

	/**
	 * Constructs the TypeXMLBroker.
	 * @param userName current schema name.
	 * @throws ParsingException in case of errors.
	 */
	public TypeXMLBroker(String userName) throws ParsingException {
		super();
		category  = LoggingManager.getLogger(getClass());
		// Default the schema name when none is given
		if (userName == null) {
			userName = "default";
		}
		this.userName = userName;
		// The element handlers must be registered before any parsing, and the factory must exist
		// before the first type-class element calls loadTypeDescriptor.
		load();
		factory = new TypeDescriptorFactory();
	}

	/**
	 * Initialize the sax element stack.
	 * @throws ParsingException in case of errors.
	 */
	protected void load() throws ParsingException {
		super.elements.add(new XMLTypeDescriptor());
		super.elements.add(new XMLTypeClass());
		super.elements.add(new XMLTypeSchema());
		super.elements.add(new XMLAcceptableTypes());
		super.elements.add(new XMLTypeJDBCIdentity());
		super.elements.add(new XMLTypeSQLIdentity());
		super.elements.add(new XMLTypeIdentity());
		super.elements.add(new XMLTypeMapping());
		super.elements.add(new XMLTypeArrayFactory());
	}

	/**
	 * Loads the corresponding <code>TypeSchema</code> if none is loaded yet.
	 * @param namespace the namespace.
	 */
	public void loadTypeSchema(final String namespace) {
		if (category.isDebug1On()) {
			category.debug1("Type schema : " + namespace);
		}
		if (schema == null) {
			// Only the first typeschema namespace is used; later ones are logged but leave the
			// loaded schema unchanged.
			schema = ActiveTypeSchema.getActiveTypeSchema().getTypeSchema(namespace);
		}
	}

	/**
	 * Loads the current <code>TypeDescriptor</code> via the <code>TypeDescriptorFactory</code>.
	 * @param name the fully qualified classname.
	 */
	public void loadTypeDescriptor(final String name) {
		// Replaces the current descriptor, so the setters below act on the type most recently
		// opened by a type-class element.
		this.type = this.factory.makeTypeDescriptor(name);
	}

	/**
	 * Add a <code>TypeDescriptor</code> to <code>TypeSchema</code>.
	 */
	public void addTypeToSchema() {
		// The descriptor is also remembered by name so validateTypeSchema can check it when the
		// schema element ends; a null schema or type fails here.
		this.schema.add(this.type);
		this.typeNames.add(type.getTypeName());
	}

	/**
	 * Set the list of acceptable JDBC.
	 * @param acceptableTypes comma-separated list of ints.
	 * @exception Exception from Integer.parseInt.
	 */
	public void setAcceptableTypes(final String acceptableTypes) {
		if (acceptableTypes == null || acceptableTypes.length() == 0) {
			throw new IllegalArgumentException();
		}
		final StringTokenizer tokenizer = new StringTokenizer(acceptableTypes, ",");
		// The array is sized from the token count, so "4,12" gives two entries; a non-numeric or
		// blank token makes Integer.parseInt throw NumberFormatException.
		final int [] array = new int[tokenizer.countTokens()];
		for (int i = 0; tokenizer.hasMoreTokens();) {
			array[i++] = Integer.parseInt(tokenizer.nextToken());
		}
		this.type.setAcceptableTypes(array);
	}

	/**
	 * Set the JDBC type code.
	 * @param jdbcIdentity the jdbc identity.
	 * @exception Exception from Integer.parseInt.
	 */
	public void setJDBCIdentity(final String jdbcIdentity) {
		this.type.setTypeSQLCode(Integer.parseInt(jdbcIdentity));
	}

	/**
	 * Set the type SQL name.
	 * @param sqlType the sql type name.
	 */
	public void setSQLType(String sqlType) {
		if (sqlType == null) {
			throw new IllegalArgumentException();
		}
		// A name starting with "{0}" is qualified with the schema name: with userName "scott",
		// "{0}ADDRESS" becomes "SCOTT.ADDRESS".
		if (sqlType.startsWith(NAME_PREFIX)) {
			final Object [] array = {userName + '.'};
			sqlType = MessageFormat.format(sqlType, array).toUpperCase();
			if (category.isDebug3On()) {
				category.debug3("Formatted Custom Type : " + sqlType);
			}
		}
		// Both qualified and plain names are stored in upper case, which is also the key later
		// used for type mappings.
		sqlType = sqlType.toUpperCase();
		this.type.setTypeSQLName(sqlType);
	}

	/**
	 * Set the type name.
	 * @param typeIdentity the type name.
	 */
	public void setTypeIdentity(final String typeIdentity)
	{
		this.type.setTypeName(typeIdentity);
	}

	/**
	 * Return the current <code>TypeSchema</code>.
	 * @return the type schema.
	 */
	public TypeSchema getTypeSchema() {
		return this.schema;
	}

	/**
	 * Add a mapping shorthand to the current type schema.
	 * @param type the type name.
	 * @param className the class name.
	 * @exception ParsingException if the type is undefined.
	 */
	public void addTypeMapping(final String type, final String className)
		throws ParsingException {
		// The type must already be in the schema, so a type-mapping element has to follow the
		// typedescriptor it refers to.
		final TypeDescriptor descriptor = this.schema.resolve(type);
		if (descriptor == null) {
			throw new ParsingException("The type " + type + " is not supported");
		}
		Class clazz = null;
		try {
			clazz = Class.forName(className);
		} catch (Exception exception) {
			// A class that cannot be loaded aborts with an Error rather than a ParsingException.
			throw new Error(exception);
		}
		this.schema.addTypeMapping(descriptor.getTypeSQLName(), clazz);
	}

	/**
	 * Set the <code>TypeArrayFactory</code> item.
	 * @param typeArrayFactory the type array factory class name.
	 */
	public void setTypeArrayFactory(final String typeArrayFactory) {
		TypeArrayFactory factory = null;
		try {
			// The named class must have a public no-argument constructor and implement
			// TypeArrayFactory; any failure is rethrown as an Error.
			factory = (TypeArrayFactory) Class.forName(typeArrayFactory).newInstance();
		} catch (Exception exception) {
			throw new Error(exception);
		}
		this.schema.setTypeArrayFactory(factory);
	}

	/**
	 * Check the type schema; in particular test each custom
	 * type for a type-mapping.
	 * @exception ParsingException if a custom type has no type mapping.
	 */
	void validateTypeSchema() throws ParsingException {
		for (Iterator it = typeNames.iterator(); it.hasNext();) {
			final String name = (String) it.next();
			final TypeDescriptor t = this.schema.resolve(name);
			// Only JAVA_OBJECT types need a mapping, keyed by their upper-cased SQL name as stored
			// by addTypeMapping.
			if (t.getTypeSQLCode() == Types.JAVA_OBJECT) {
				if (!this.schema.getTypeMapping().containsKey(t.getTypeSQLName())) {
					throw new ParsingException(
						"A type mapping must be defined for custom type: "
						+ t.getTypeSQLName()
					);
				}
			}
		}
		// Clearing the list keeps a later typeschema element from rechecking types already
		// validated.
		typeNames.clear();
	}
}
