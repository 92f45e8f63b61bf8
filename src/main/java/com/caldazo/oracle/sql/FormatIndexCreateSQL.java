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
 * Collects one CREATE statement per index of a relation, each ending with ';', concatenated with
 * no separator.
 */
public class FormatIndexCreateSQL extends Formatter implements RelationVisitor
{
  /**
   * The create index template
   */
  public static final String INDEX = "CREATE {0} ({1});";

  /**
   * The current index populated
   */
  protected String name = null;

  /**
   * The fields separated by commas de-delimited
   */
  protected String fields = null;

  /**
   * The current relation
   */
  protected String relation = null;

  /**
   * The CTLogger
   */
  protected CTLogger category = null;

  /**
   * A private string buffer
   */
  private StringBuffer fBuffer = new StringBuffer();

  /**
   * Constructor
   */
  public FormatIndexCreateSQL()
  {
    // call super
    super();

    // initiate the context
    category = LoggingManager.getLogger(getClass());
  }

  /**
   * Format the create index clauses
   */
  public void visit(RelationHelper helper) throws TraversalException
  {
    // check the helper
    if(helper == null) {

      // log this
      category.error(10);

      // throw exception
      throw new TraversalException("The relation helper is null.");

    }

    // get the index
    Object[] indexes = helper.getIndex();

    // reset internal buffer for reuse
    fBuffer.delete(0, fBuffer.length());

    // A relation without indexes gives no statement.
    if(indexes == null)
      return;

    // loop over the indexes
    int index, size = indexes.length;
    // The shared buffer is reset for each index and holds only that index's "<type> <name> ON
    // <table>" prefix.
    for(index=0;index<size;index++) {

      // now do reset
      super.reset();

      // append the two type and name informations
      buffer.append(((Index)indexes[index]).getIndexType());

      // get the index name
      buffer.append(" ");
      // A new FormatFieldSQL is created per index, so each column list starts empty.
      buffer.append(((Index)indexes[index]).getIndexName());

      // get the rest of the data
      buffer.append(" ON ");
      // For example, type INDEX, name ix, table T and fields a,b give "CREATE INDEX ix ON T
      // (a,b);".
      buffer.append(helper.getFullName());

      // get the fields
      try {

        // get the new format field
        FormatFieldSQL format = new FormatFieldSQL();

        // visit this index
        ((Index)indexes[index]).accept(format);

        // store this field
        fields = format.format();

      }
      catch (FormatException exc) {

        // log this: error handled
        category.error(11, exc);

        // rethrow:
        throw new TraversalException(exc);

      }

      // Each finished statement is moved into fBuffer before the next iteration resets the shared
      // buffer.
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
      Object[] temp = new Object[] { super.format(), fields };

      // generate message
      return MessageFormat.format(INDEX, temp).trim();
  }

  /**
   * Format the parse tree
   * @return the formatted expression
   */
  @Override
  public String format()
  {
    // Returns the accumulated statements, not the shared buffer, which holds only the last index's
    // prefix.
    return fBuffer.toString().trim();
  }

}
