package com.caldazo.oracle.procedure;

import com.caldazo.jdbc.procedure.Parameters;
import com.caldazo.jdbc.procedure.ProcedureException;
import com.caldazo.jdbc.procedure.ProcedureSignature;
import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;

import java.text.MessageFormat;

/**
 * Builds the JDBC call escape for a procedure, with one '?' per parameter.
 */
public class StoredProcedureSignature
  implements
    ProcedureSignature
{

  /**
   * The CTLogger
   */
  protected CTLogger category = null;

  /**
   * Constructor
   */
  public StoredProcedureSignature()
  {
    // Holds no other state, so one instance can be reused.
    category = LoggingManager.getLogger(getClass());
  }

  /**
   * Get the signature for this procedure
   *
   * @param procedureName the name of the procedure
   * @param parameters the procedure parameters
   * @return the procedure signature
   * @throws ProcedureException on null arguments
   */
  public String getProcedureSignature(String procedureName, Parameters parameters)
    throws ProcedureException
  {
    // check the parameters
    if(procedureName == null) {

      // log this
      category.error(8);

      // exit with error!
      throw new ProcedureException("The name of the stored procedure is null.");

    }

    // check the parameters
    if(parameters == null) {

      // log this
      category.error(9);

      // exit with error!
      throw new ProcedureException("The parameters of the procedure are null.");

    }

    // define string buffer
    StringBuffer buffer = new StringBuffer();

    // build the question marks for this signature
    boolean found = false;

    // get the size of the arguments in the list
    int current, size = parameters.size();
    // With 3 parameters the list is "?, ?, ?", giving "{call name(?, ?, ?)}". With none, the list
    // is empty: "{call name()}".
    for(current=0;current<size;current++) {

      // test if we don't need to use comma
      if(found)
        buffer.append(", ");

      // now append one ?
      buffer.append("?");
      // After the first marker, every later one is preceded by ", ".
      found = true;

    }

    // return this info as the template for this
    Object[] loc = new Object[] {
      procedureName, buffer.toString().trim()
    };

    // finally return formatted string
    return MessageFormat.format(OracleProcedureConstants.STORED_SIGNATURE, loc);

  }

}
