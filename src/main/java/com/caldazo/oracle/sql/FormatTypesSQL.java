package com.caldazo.oracle.sql;

import com.caldazo.jdbc.relation.dictionary.FieldConstraints;
import com.caldazo.jdbc.relation.dictionary.FieldDescriptor;
import com.caldazo.jdbc.relation.traversal.TraversalException;
import com.caldazo.jdbc.relation.traversal.TypeHelper;
import com.caldazo.jdbc.sql.FormatTypeSQL;

/**
 * Formats each column as "name TYPE[(len)|(prec,scale)] [DEFAULT x] [constraint]".
 */
public class FormatTypesSQL extends FormatTypeSQL
{

  /**
   * The default clause
   */
  public static final String DEFAULT = " DEFAULT ";

  /**
   * Constructor
   */
  public FormatTypesSQL()
  {
    super();
  }

  /**
   * Format the visited helper
   */
  public void visit(TypeHelper helper) throws TraversalException
  {
    // check if it's not first and append a comma
    if(found)
      buffer.append(",");

    // get highest level object
    FieldDescriptor descriptor = (FieldDescriptor)helper;

    // get the name
    buffer.append(helper.getFieldName());
    buffer.append(" ");

    // get type
    buffer.append(descriptor.getTypeSQLName());
    // Length takes priority over precision. A precision of 0 leaves the type bare.
    found = true;

    // append the length
    if(descriptor.hasLength()) {

      // append the string length
      buffer.append("(");
      buffer.append(descriptor.getLength());
      buffer.append(")");

    }
    else if(descriptor.hasPrecision()) {

      // get precision
      int precision = descriptor.getPrecision();
      if(precision != 0) {

        // append precision and scale
        buffer.append("(");
        buffer.append(descriptor.getPrecision());
        buffer.append(",");
        buffer.append(descriptor.getScale());
        buffer.append(")");

      }
    }

    // now get the constraints
    FieldConstraints constraints = helper.getFieldConstraints();

    // get the default value
    String fDefault = constraints.getFieldDefault();
    // Empty default and constraint strings add nothing. The getters are assumed non-null here.
    if(fDefault.length() != 0) {

      // append the default
      buffer.append(DEFAULT);
      buffer.append(fDefault);

    }

    // get the field constraint
    fDefault = constraints.getFieldConstraint();
    if(fDefault.length() != 0) {

      // append the constraint
      buffer.append(" ");
      buffer.append(fDefault);

    }

  }

}
