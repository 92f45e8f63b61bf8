package com.caldazo.oracle.sql;

import com.caldazo.jdbc.relation.traversal.RelationHelper;
import com.caldazo.jdbc.relation.traversal.RelationVisitor;
import com.caldazo.jdbc.relation.traversal.TraversalException;
import com.caldazo.jdbc.sql.FormatException;
import com.caldazo.jdbc.sql.Formatter;
import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;

import java.text.MessageFormat;

/**
 * Holds only the table name taken from the last visit.
 */
public class FormatTableDropSQL extends Formatter implements RelationVisitor
{
  /**
   * The drop table template
   */
  public static final String DROP = "DROP TABLE {0}";

  /**
   * The full name of the table
   */
  protected String name = null;

  /**
   * The main log category
   */
  protected CTLogger category = null;

  /**
   * Constructor
   */
  public FormatTableDropSQL()
  {
    // call super
    super();

    // initiate the context
    category = LoggingManager.getLogger(getClass());
  }

  /**
   * Store the name of the table to drop
   */
  public void visit(RelationHelper helper) throws TraversalException
  {
    // check the helper
    if(helper == null) {

      // log this
      category.error(16);

      // throw exception
      throw new TraversalException("The relation helper is null.");

    }

    // get full name
    name = helper.getFullName();
  }

  /**
   * Format the parse tree
   * @return the formatted expression
   */
  @Override
  public String format() throws FormatException
  {
    // format the template
    Object[] temp = new Object[] { name };

    // generate message
    return MessageFormat.format(DROP, temp);
  }

}
