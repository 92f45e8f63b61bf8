package com.caldazo.oracle.sql;

import com.caldazo.jdbc.relation.traversal.KeyHelper;
import com.caldazo.jdbc.relation.traversal.TraversalException;
import com.caldazo.jdbc.sql.FormatException;
import com.caldazo.jdbc.sql.FormatKeySQL;

import java.text.MessageFormat;

/**
 * Collects the fields of primary keys (key type 0) into a single PRIMARY KEY clause.
 */
public class FormatPrimarySQL extends FormatKeySQL
{

  /**
   * The primary part of the stmt
   */
  public static final String PRIMARY = "PRIMARY KEY({0})";

  /**
   * Constructor
   */
  public FormatPrimarySQL()
  {
    // call super with the primary key type
    super(0);
  }

  /**
   * Format this field for the clause
   */
  @Override
  public void visit(KeyHelper helper) throws TraversalException
  {
    // check the valid type
    if(!super.isMatchingKey(helper))
      return;

    // append comma if found;
    if(found)
      buffer.append(",");

    // write field names
    buffer.append(helper.getFieldName());
    // All matching fields go into the same clause: a and b give "PRIMARY KEY(a,b)".
    found = true;
  }

  /**
   * Override format
   */
  @Override
  public String format() throws FormatException
  {
    // copy buffer
    String local = buffer.toString().trim();

    // append the "PRIMARY KEY(x)" string or leave as is if empty
    if(local.length() == 0)
      return local;
    else {

      // format with the template
      Object[] temp = new Object[] { local };

      // return template formatted
      return MessageFormat.format(PRIMARY, temp);

    }

  }

}
