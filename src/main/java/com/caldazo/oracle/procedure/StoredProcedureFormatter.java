package com.caldazo.oracle.procedure;

import com.caldazo.jdbc.expression.Expression;
import com.caldazo.jdbc.expression.ExpressionException;
import com.caldazo.jdbc.procedure.Parameter;
import com.caldazo.jdbc.procedure.ParameterLocator;
import com.caldazo.jdbc.procedure.ParameterVisitor;
import com.caldazo.jdbc.procedure.Parameters;
import com.caldazo.jdbc.procedure.ProcedureException;
import com.caldazo.jdbc.procedure.ProcedureFormatter;
import com.caldazo.jdbc.sql.Formatter;
import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Builds Oracle "create or replace procedure" text from an expression. Each parameter is renamed
 * to a unique lowercase name, and the body's '?' markers are replaced by those names in visit
 * order.
 */
public class StoredProcedureFormatter extends Formatter
  implements
    ParameterVisitor,
    ProcedureFormatter
{

  /**
   * The list of names
   */
  protected ArrayList names = null;

  /**
   * The occurence counters
   */
  protected HashMap occurences = null;

  /**
   * The CTLogger
   */
  protected CTLogger category = null;

  /**
   * Constructor
   */
  public StoredProcedureFormatter()
  {
    // call super
    super();

    // initialize attributes
    category = LoggingManager.getLogger(getClass());
    // names is kept in visit order, and replaceMarkers relies on that order matching the order of
    // the '?' markers.
    names = new ArrayList();
    // Counts how often each lowercased name has been seen, so repeated names get distinct
    // suffixes.
    occurences = new HashMap();
  }

  /**
   * Reset the parser to be reused
   */
  @Override
  public void reset()
  {
    // clear the buffer
    buffer.delete(0, buffer.length());

    // clear lists
    names.clear();
    // Clearing the counters restarts numbering at 0 for each conversion.
    occurences.clear();
  }

  /**
   * Convert an expression to a Stored Procedure. The parameters
   * are fetched from the expression to build the formal part
   *
   * @param expression the root of the expression tree
   * @return the stored procedure build string
   * @throws ProcedureException if the conversion fails
   */
  public String convert(Expression expression) throws ProcedureException
  {
    // check if the expression is null
    if(expression == null) {

      // log this
      category.error(2);

      // exit with exception
      throw new ProcedureException("The expression to convert is null.");

    }

    // construct parameter locator
    ParameterLocator locator = new ParameterLocator();
    // The locator collects the parameters from the expression tree itself, so the signature
    // matches the markers.
    try {

      // fetch the parameters from the expression
      expression.accept(locator);

    }
    catch (ExpressionException exc) {

      // log this error
      category.error(3, exc);

      // rethrow this as procedure exception
      throw new ProcedureException(exc);

    }

    // finally convert using the get parameters
    return convert(expression, locator.getParameters());

  }

  /**
   * Convert an expression to an Stored Procedure
   *
   * @param expression the root of the expression tree
   * @param parameters the parameters of the stored procedure
   * @return the stored procedure build string
   * @throws ProcedureException if the conversion fails
   */
  public String convert(Expression expression, Parameters parameters)
    throws ProcedureException
  {
    // check if the expression is null
    if(expression == null) {

      // log this
      category.error(4);

      // exit with exception
      throw new ProcedureException("The expression to convert is null.");

    }

    // check if the parameters is null
    if(parameters == null) {

      // log this
      category.error(5);

      // exit with exception
      throw new ProcedureException("The parameter list is null.");

    }

    // get the name of the procedure
    String procedure = expression.getExpressionName();

    // check if the name is null
    if(procedure == null) {

      // log this
      category.error(6);

      // exit with exception
      throw new ProcedureException("The name of the procedure is null.");

    }

    // first reset the internal buffers (and this parser)
    reset();

    // let the parameters visit this: produce the internal signature
    parameters.accept(this);

    // reset and the parameter visit must run before format, because replaceMarkers reads the names
    // they produce.
    try {

      // now convert the expression producing the real sql signature
      String body = expression.format();

      // replace the markers with the real names
      body = replaceMarkers(body);

      // now fill the buffer with the stored procedure information
      Object[] temp = new Object[] { procedure, super.format(), body };

      // finally return this info using the template
      return MessageFormat.format(OracleProcedureConstants.STORED_TEMPLATE, temp);

    }
    catch (Exception e) {

      // log this exception
      category.error(7, e);

      // rethrow this
      throw new ProcedureException(e);

    }
  }

  /**
   * Custom visitor to produce the signature in an Oracle compatible
   * Stored procedure string.
   *
   */
  public void visit(Parameter parameter) throws ProcedureException
  {
    // check if the parameter is the first
    if(found)
      buffer.append(",");

    // get the parameter name and type
    String name = parameter.getName().toLowerCase();

    // look if we have occurences
    Integer nb = (Integer)occurences.get(name);

    // create occurence
    if(nb == null)
      nb = new Integer(0);
    // Suffix example: parameters "Id", "ID" and "name" give id0_in, id1_in and name0_in.
    int number = nb.intValue();

    // append occurence and extension: use string buffer
    StringBuffer toAppend = new StringBuffer();
    toAppend.append(name);
    toAppend.append(number);
    toAppend.append(OracleProcedureConstants.IN_EXTENSION);

    // now store this number to our queue
    occurences.put(name, new Integer(++number));

    // build name of parameter
    name = toAppend.toString().trim();

    // store name
    names.add(name);

    // get the type name
    buffer.append(name);
    // Each formal parameter becomes "<name> IN <sql type>", separated by commas.
    buffer.append(OracleProcedureConstants.IN);
    buffer.append(parameter.getTypeSQLName());
    found = true;
  }

  /**
   * Replace the markers with the right names generated
   * for this object
   */
  private String replaceMarkers(String expr)
  {
    // return data using string buffer
    StringBuffer buffer = new StringBuffer();

    // reset number of markers
    int markers = names.size();

    // define helpers
    int offset = 0;
    // If the body has fewer '?' than names, indexOf returns -1 and substring throws. convert turns
    // that into a ProcedureException.
    int marker = 0;
    int length = "?".length();

    // start transformer
    for(int i=0;i<markers;i++) {

      // search marker
      marker = expr.indexOf("?", offset);

      // copy marker
      buffer.append(expr.substring(offset, marker));

      // copy new name
      offset = marker + length;
      // The i-th marker gets the i-th visited name. Any '?' beyond the name count is copied
      // unchanged.
      buffer.append(names.get(i));

    }

    // copy final markers
    buffer.append(expr.substring(offset));

    // finally return this data
    return buffer.toString();

  }

}
