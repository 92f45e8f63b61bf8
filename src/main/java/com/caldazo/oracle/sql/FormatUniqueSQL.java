package com.caldazo.oracle.sql;

import com.caldazo.jdbc.key.dictionary.DegreeDependency;
import com.caldazo.jdbc.key.dictionary.KeyException;
import com.caldazo.jdbc.relation.traversal.KeyHelper;
import com.caldazo.jdbc.relation.traversal.TraversalException;
import com.caldazo.jdbc.sql.FormatException;
import com.caldazo.jdbc.sql.FormatKeySQL;
import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Groups unique keys by degree, and each degree becomes its own UNIQUE (...) clause.
 */
public class FormatUniqueSQL extends FormatKeySQL
{

  /**
   * The program constants
   */
  public static final String UNIQUE_OPEN = "UNIQUE (";
  public static final String UNIQUE_CLOSE = ")";

  /**
   * The dependencies of the unique constraints
   */
  protected DegreeDependency degrees = null;

  /**
   * The logging section
   */
  protected CTLogger category = null;

  /**
   * Constructor
   */
  public FormatUniqueSQL()
  {
    // call super with the unique key type
    super(1);

    // init context
    category = LoggingManager.getLogger(getClass());
    // Keys are collected here during the visit and written to the buffer only in format.
    degrees = new DegreeDependency();
  }

  /**
   * Format the unique constraints using a degree map for conjunctions
   * of unique keys
   */
  @Override
  public void visit(KeyHelper helper) throws TraversalException
  {
    // check if we are in range
    if(!super.isMatchingKey(helper))
      return;

    // now add this key to the list
    try {

      // now add this to the array list
      degrees.add(helper);

    }
    catch (KeyException exc) {

      // log this: error handled
      category.error(17, exc);

      // rethrow
      throw new TraversalException(exc);

    }

  }

  /**
   * Format the parse tree
   * @return the formatted expression
   */
  @Override
  public String format() throws FormatException
  {
    // get the unique degrees
    Iterator iterator = degrees.iterator();
    // Clauses are separated by ", ". Fields within a clause use a plain comma.
    Integer current = null;

    // loop over the degrees and format each one
    while(iterator.hasNext()) {

      // test if this needs a comma
      if(found)
        buffer.append(", ");

      // get the degree
      current = (Integer)iterator.next();

      // get all fields from this dependancy
      formatUniqueDegree(current);

      // this was formatted
      found = true;

    }

    // return the buffer to string
    return buffer.toString().trim();

  }

  /**
   * Format the unique dependancy degree into the sql parse tree
   */
  private void formatUniqueDegree(Integer degree) throws FormatException
  {
    // get the constraints of this degree
    ArrayList constraints = degrees.getDependants(degree);
    int index, size = constraints.size();
    boolean comma = false;

    //
    // start the unique template
    // UNIQUE (
    //
    buffer.append(UNIQUE_OPEN);

    // loop over the constraints and append them
    for(index=0;index<size;index++) {

      // test if we continue with a comma
      if(comma)
        buffer.append(",");

      // For example, a degree with fields a and b yields "UNIQUE (a,b)".
      buffer.append( (String) constraints.get(index));

      // comma now must be present
      comma = true;

    }

    // now close this clause
    buffer.append(")");

  }

}
