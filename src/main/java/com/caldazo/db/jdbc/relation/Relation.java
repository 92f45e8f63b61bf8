package com.caldazo.db.jdbc.relation;

import com.caldazo.db.jdbc.relation.extension.Extension;
import com.caldazo.db.jdbc.relation.index.Index;
import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * @class com.caldazo.db.jdbc.relation.Relation
 */
public class Relation implements RelationElement, FieldElement, Cloneable {
	protected java.lang.String name = null;
	protected java.lang.String namespace = null;
	protected java.lang.String version = null;
	protected FieldDescriptors fields = null;
	protected java.lang.String fullName = null;
	protected HashMap extensions = null;
	/**
	 * An initial capacity of 5 is only a sizing hint; the list grows as needed.
	 */
	protected ArrayList indexes = new ArrayList(5);
	protected CTLogger category = null;
	protected boolean tablespaceSupport = true;
	protected java.lang.String refName = null;
	protected HashMap queries = null;

	/**
	 * Creates a new instance of Relation
	 */
	public Relation(String refName, String name, String namespace, String version) {
		this.category = LoggingManager.getLogger(getClass());
		this.queries = new HashMap();
		// The name must be set before setRefName, which falls back to it, and before fullName is
		// built from it.
		this.setRelationName(name);
		this.setSchemaNameSpace(namespace);
		this.setRelationVersion(version);
		this.setRefName(refName);
		this.extensions = new HashMap();
		this.fields = new FieldDescriptors();
		String schemaName = this.getSchemaName();
		// For example, the namespace "caldazo:schemans:sales" and the name "ORDERS" give
		// "sales.ORDERS". The value is fixed here, so later changes to the namespace are not
		// reflected.
		this.fullName = schemaName.concat(".").concat(this.name);
	}

	/**
	 * Devuelve el id de referencia de relacion.
	 */
	public java.lang.String getRefName() {
		return this.refName;
	}

	/**
	 * Establece el id de referencia de relacion.
	 */
	public void setRefName(java.lang.String refId) {
		// A null or empty reference id defaults to the upper-cased relation name.
		if ((refId == null) || (refId.length() == 0)) {
			refId = this.name;
		}
		this.refName = refId;
	}

	/**
	 * Devuelve el nombre de la relacion.
	 */
	public java.lang.String getRelationName() {
		return this.name;
	}

	/**
	 * Establece el nombre de la relacion. El nombre se convierte a upper.
	 */
	protected void setRelationName(java.lang.String name) {
		if ((name == null) || (name.length() == 0)) {
			throw new IllegalArgumentException();
		}
		this.name = name.toUpperCase();
	}

	/**
	 * Devuelve true si la relacion implementa soporte para tablespaces.
	 */
	public boolean isTablespaceSupported() {
		return this.tablespaceSupport;
	}

	/**
	 * Establece la implementacion o no de soporte tablespace.
	 */
	public void setTablespaceSupport(boolean tablespaceSupport) {
		this.tablespaceSupport = tablespaceSupport;
	}

	/**
	 * Devuelve el espacio de nombres de esta relacion.
	 */
	public java.lang.String getSchemaNameSpace() {
		return this.namespace;
	}

	/**
	 * Devuelve el nombre del esquema (parte del spacio de nombres).
	 */
	public java.lang.String getSchemaName() {
		return SchemaNameHelper.getSchemaName(this.namespace);
	}

	/**
	 * Establece el espacio de nombres de esta relacion.
	 */
	protected void setSchemaNameSpace(java.lang.String namespace) {
		if (namespace == null) {
			throw new IllegalArgumentException();
		}
		this.namespace = namespace;
	}

	/**
	 * Devuelve el nombre completo de la relacion, conformado por:
	 * <b>[ESQUEMA.]NOMBRE_RELACION</b>
	 */
	public java.lang.String getFullName() {
		// With tablespaces disabled, the schema prefix is left out and only the bare name is
		// returned.
		if (this.tablespaceSupport) {
			return this.fullName;
		} else {
			return this.name;
		}
	}

	/**
	 * Devuelve la version de la relacion.
	 */
	public java.lang.String getRelationVersion() {
		return this.version;
	}

	/**
	 * Establece la version de la relacion.
	 */
	protected void setRelationVersion(java.lang.String version) {
		if ((version == null) || (version.length() == 0)) {
			throw new IllegalArgumentException();
		}
		this.version = version;
	}

	/**
	 * Devuelve la definicion de todos los campos.
	 */
	public FieldDescriptors getFieldDescriptors() {
		return this.fields;
	}

	/**
	 * Devuelve la posicion del campo de nombre fieldName si existe en la
	 * relacion, retornando un valor negativo en caso contrario.
	 * @param fieldName Nombre del campo a buscar.
	 * @return Valor entero que representa la posicion dentro de
	 * <code>FieldDescriptors</code> del <code>FieldDescriptor</code> que
	 * lo contiene.
	 */
	public int lookupIndex(String fieldName) {
		// Any failure, including a null or empty name, is reported as -1 instead of an exception.
		try {
			return this.fields.lookupIndex(fieldName);
		} catch (Exception e) {
			return -1;
		}
	}

	/**
	 * Anade un campo.
	 */
	public void addFieldDescriptor(FieldDescriptor field) {
		synchronized (this.fields) {
			this.fields.add(field);
			if (this.tablespaceSupport) {
				// The qualified name uses the relation name, not the schema, giving "ORDERS.ID".
				// The flag is read only at add time, so changing it later does not rename fields
				// already added.
				field.setFullFieldName(this.name.concat(".") + field.getFieldName());
			} else {
				field.setFullFieldName(field.getFieldName());
			}
		}
	}

	/**
	 * Extrae de la relacion un campo cuyo nombre es field Name.
	 */
	public FieldDescriptor removeFieldDescriptor(String fieldName) {
		FieldDescriptor field = null;
		synchronized (this.fields) {
			field = this.fields.remove(fieldName);
		}
		return field;
	}

	/**
	 * Retorna un campo cuyo nombre es field Name.
	 */
	public FieldDescriptor lookup(String fieldName) {
		FieldDescriptor field = null;
		synchronized (this.fields) {
			field = this.fields.lookup(fieldName);
		}
		return field;
	}

	/**
	 * Utiliza el RelationVisitor para visitar la relacion.
	 */
	public void accept(RelationVisitor relationVisitor) {
		if (relationVisitor == null) {
			throw new IllegalArgumentException();
		}
		relationVisitor.visit(this);
	}

	/**
	 * Retorna true si la relacion tiene asociado algun indice.
	 */
	public boolean hasIndex() {
		return this.indexes.size() != 0;
	}

	/**
	 * Retorna el array de indices asociados a esta relacion.
	 */
	public Object[] getIndex() {
		if (this.indexes.size() == 0) {
			return null;
		}
		return this.indexes.toArray();
	}

	/**
	 * Introduce un indice asociado a la relacion.
	 */
	public void setIndex(Index index) {
		if (index == null) {
			throw new IllegalArgumentException();
		}
		indexes.add(index);
	}

	/**
	 * @see <code>com.caldazo.db.jdbc.relation.FieldElement#accept</code>
	 */
	public void accept(FieldVisitor fieldVisitor) {
		if (fieldVisitor == null) {
			// The message is taken from logger entry 145.
			throw new IllegalArgumentException(this.category.error(145));
		}
		int i, n;
		FieldDescriptor fieldDescriptor = null;
		n = this.fields.size();
		for (i = 0; i < n; i++) {
			fieldDescriptor = this.fields.get(i);
			fieldVisitor.visit(fieldDescriptor);
		}
	}

	/**
	 * Busca la query de acceso.
	 */
	public Query lookupQuery(String name) {
		if (name == null) {
			throw new IllegalArgumentException();
		}
		// Keys are stored upper-cased, so the name matches regardless of case.
		return (Query)this.queries.get(name.toUpperCase());
	}

	/**
	 * Anade una query de acceso la conjunto de permitidas.
	 */
	public void addQuery(String name, Query query) {
		if ((name == null) || (name.length() == 0)) {
			throw new IllegalArgumentException();
		}
		// A null query object throws a NullPointerException here instead of
		// IllegalArgumentException.
		if ((query.getQuery() == null) || (query.getQuery().length() == 0)) {
			throw new IllegalArgumentException();
		}
		this.queries.put(name.toUpperCase(), query);
	}

	/**
	 * Anade una extension al mapa de extensiones identificada por el
	 * identificador asociado a la extension.
	 */
	public void addExtension(Extension extension) {
		if (extension == null) {
			throw new IllegalArgumentException();
		}
		synchronized (this.extensions) {
			// A later extension of the same type replaces the earlier one.
			this.extensions.put(extension.getExtensionType(), extension);
		}
	}

	/**
	 * Extrae la extension de tipo extension Type del mapa de extensiones y la
	 * retorna.
	 */
	public Extension removeExtension(String extensionType) {
		if (extensionType == null) {
			throw new IllegalArgumentException();
		}
		Extension extension = null;
		synchronized (this.extensions) {
			extension = (Extension)this.extensions.remove(extensionType);
		}
		return extension;
	}

	/**
	 * Retorn la extension de tipo extensionType asociada a la relacion.
	 */
	public Extension lookupExtension(String extensionType) {
		if (extensionType == null) {
			throw new IllegalArgumentException();
		}
		Extension extension = null;
		synchronized (this.extensions) {
			extension = (Extension)this.extensions.get(extensionType);
		}
		return extension;
	}

	/**
	 * Devuelve los campos obligatorios.
	 */
	public boolean[] getMandatoryFields() {
		boolean[] ret = new boolean[getFieldDescriptors().size()];
		// Only an exact, case-sensitive "NOT NULL" constraint marks a field as mandatory; the
		// array positions follow the field order.
		for (int i = 0; i < ret.length; i++) ret[i] = "NOT NULL".equals(getFieldDescriptors().get(i).getFieldConstraint());
		return ret;
	}

	/**
	 * Clona la relacion.
	 */
	public Object clone() {
		try {
			// Shallow copy: the clone shares its fields, indexes, extensions and queries with the
			// original.
			return super.clone();
		} catch (java.lang.CloneNotSupportedException e) {
			throw new RuntimeException(e.getMessage());
		}
	}
}
