package com.caldazo.oracle.sql;

import com.caldazo.jdbc.relation.index.Index;
import com.caldazo.jdbc.relation.traversal.RelationHelper;
import com.caldazo.jdbc.relation.traversal.RelationVisitor;
import com.caldazo.jdbc.relation.traversal.TraversalException;
import com.caldazo.jdbc.sql.FormatException;
import com.caldazo.jdbc.sql.Formatter;
import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;

import java.text.MessageFormat;

/**
 * Collects one "DROP INDEX name;" per index of a relation, concatenated with no separator.
 */
public class FormatIndexDropSQL extends Formatter implements RelationVisitor
{
  /**
   * The drop index template
   */
  public static final String INDEX = "DROP INDEX {0};";

  /**
   * The CTLogger
   */
  protected CTLogger category = null;

  /**
   * The private buffer builds on a string buffer
   */
  private StringBuffer fBuffer = new StringBuffer();

  /**
   * Constructor
   */
  public FormatIndexDropSQL()
  {
    // call super
    super();

    // initiate the context
    category = LoggingManager.getLogger(getClass());
  }

  /**
   * Format the drop index
   */
  public void visit(RelationHelper helper) throws TraversalException
  {
    // check the helper
    if(helper == null) {

      // log this
      category.error(12);

      // throw exception
      throw new TraversalException("The relation helper is null.");

    }

    // get the index
    Object[] indexes = helper.getIndex();

    // reset internal buffer for reuse
    fBuffer.delete(0, fBuffer.length());

    // A null index array gives no statement.
    if(indexes == null)
      return;

    // loop over the indexes
    int index, size = indexes.length;
    // The shared buffer holds a single index name per iteration. fBuffer accumulates the results.
    for(index=0;index<size;index++) {

      // now do reset
      super.reset();

      // append the index name
      buffer.append(((Index)indexes[index]).getIndexName());

      // For example, indexes ix1 and ix2 give "DROP INDEX ix1;DROP INDEX ix2;".
      try {

        // now do format
        fBuffer.append(formatInternal());

      }
      catch (FormatException exc) {

        // rethrow this
        throw new TraversalException(exc);

      }

    }
  }

  /**
   * The internal formatter method
   */
  private String formatInternal() throws FormatException
  {
      // create the formatting arguments
      Object[] temp = new Object[] { super.format() };

      // generate message
      return MessageFormat.format(INDEX, temp).trim();
  }

  /**
   * Format the parse tree
   * @return the formatted expression
   */
  @Override
  public String format() throws FormatException
  {
    // fBuffer holds the output, because the shared buffer keeps only the last name.
    return fBuffer.toString().trim();
  }

}
