package com.caldazo.sm.sqm.util;

import com.caldazo.jdbc.relation.dictionary.Relation;
import com.caldazo.jdbc.type.dictionary.TypeDescriptor;
import com.caldazo.sm.mediation.spi.relation.RelationDefinition;
import com.caldazo.sm.mediation.spi.relation.TypeException;

/**
 * Adapts a Relation to RelationDefinition by delegating to its field descriptors.
 */
public final class RelationDef implements RelationDefinition {
  
  // Attributes
  private final Relation relation;
  
  /**
   * Creates a new RelationDef with the specified relation.
   * @param relation Relation
   */
  public RelationDef(Relation relation) {
    this.relation = relation;
  }
  
  /**
   * Returns the number of fields in this relation.
   * @return int
   */
  public int size() {
    return relation.getFieldDescriptors().size();
  }
  
  /**
   * Returns the name of the relation.
   * @return String
   */
  public String getName() {
    return relation.getRelationName();
  }
  
  /**
   * Returns the name of the field at the specified column index.
   * @param index int
   * @throws ArrayIndexOutOfBoundsException index out of range
   * @return String
   */
  public String getFieldName(int index) throws ArrayIndexOutOfBoundsException {
    // The index is 0-based into the field descriptor list; an out-of-range index throws.
    return relation.getFieldDescriptors().get(index).getFieldName();
  }
  
  /**
   * Returns the index of the column with the specified name.
   * @param name String
   * @return int
   */
  public int lookupIndex(String name) {
    // Delegated to the relation; the result for an unknown name depends on it.
    return relation.getIndex(name);
  }
  
  /**
   * Returns the type of the field at the specified column index.
   * @param index int
   * @throws ArrayIndexOutOfBoundsException index out of range
   * @return int
   */
  public int getType(int index) throws ArrayIndexOutOfBoundsException {
    return relation.getFieldDescriptors().get(index).getTypeSQLCode();
  }
  
  /**
   * Returns true if the supplied SQL type code is compatible with the type
   * stored in the field with the specified index.
   * @param index int
   * @param type int
   * @throws ArrayIndexOutOfBoundsException index out of range
   * @return boolean
   */
  public boolean isAcceptableType(int index, int type) throws ArrayIndexOutOfBoundsException {
    TypeDescriptor td = relation.getFieldDescriptors().get(index)
        .getFieldType();
    // Decides whether an SQL type code can be stored in this field.
    return td.isAcceptableType(type);
  }
  
  /**
   * Converts the passed in value to the type of the field with the specified index.
   * @param index int
   * @param source Object
   * @throws ArrayIndexOutOfBoundsException index out of range
   * @throws TypeException The supplied value does not match the type of the field.
   * @return Object
   */
  public Object convert(int index, Object source) throws ArrayIndexOutOfBoundsException, TypeException {
    TypeDescriptor td = relation.getFieldDescriptors().get(index)
        .getFieldType();
    Object convert = null;
    try {
      convert = td.getTypedValue(source);
    } catch (com.caldazo.jdbc.type.dictionary.TypeException exception) {
      // The library's type exception is wrapped in the mediation TypeException so callers see one
      // exception type.
      throw new TypeException(exception);
    }
    return convert;
  }
  
  public boolean[] getMandatoryFields() {
    return relation.getMandatoryFields();
  }
  
  public RelationDef duplicate(String newName) {
    // The relation is cloned and renamed, and the copy gets its own RelationDef.
    Relation rel = (Relation)relation.clone();
    rel.setName(newName);
    return new RelationDef(rel);
  }
  
  //----------------------------------------------------------------------
  //! Specific methods
  //----------------------------------------------------------------------
  public TypeDescriptor getTypeDescriptor(int ndx) {
    // Gives direct access to the field's type descriptor, bypassing the SQL code view.
    return relation.getFieldDescriptors().get(ndx).getFieldType();
  }
}
