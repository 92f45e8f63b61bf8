package com.caldazo.oracle.sql;

import com.caldazo.jdbc.key.dictionary.KeyData;
import com.caldazo.jdbc.relation.traversal.KeyHelper;
import com.caldazo.jdbc.relation.traversal.TraversalException;
import com.caldazo.jdbc.sql.FormatKeySQL;

import java.text.MessageFormat;

/**
 * Emits one FOREIGN KEY clause per foreign key (key type 2), joined by commas.
 */
public class FormatForeignSQL extends FormatKeySQL
{

  /**
   * The foreign key template
   */
  public static final String FOREIGN = "FOREIGN KEY({0}) REFERENCES {1}({2})";

  /**
   * The constructor
   */
  public FormatForeignSQL()
  {
    // call super with the foreign key type
    super(2);
  }

  /**
   * Format the foreign key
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

    // create template data
    KeyData kData = helper.getKeyData();
    // For example, field a, owner T and field b give "FOREIGN KEY(a) REFERENCES T(b)".
    Object[] temp = new Object[] {
      helper.getFieldName(),
      kData.getForeignOwner(),
      kData.getForeignField()
    };
    buffer.append(MessageFormat.format(FOREIGN, temp));
    // Non-matching keys return before this, so they never cause a comma.
    found = true;
  }
}
