package com.caldazo.oracle.sql;

import com.caldazo.jdbc.relation.traversal.TraversalException;
import com.caldazo.jdbc.relation.traversal.TypeHelper;
import com.caldazo.jdbc.sql.FormatTypeSQL;

/**
 * Emits only the comma-separated field names, with no types, for index column lists.
 */
public class FormatFieldSQL extends FormatTypeSQL
{

  /**
   * Constructor
   */
  public FormatFieldSQL()
  {
    super();
  }

  /**
   * Format this field for the clause
   */
  public void visit(TypeHelper helper) throws TraversalException
  {
    // append comma if found;
    if(found)
      buffer.append(",");

    // write field names
    buffer.append(helper.getFieldName());
    // Set after the first field so that later fields get a leading comma.
    found = true;
  }

}
