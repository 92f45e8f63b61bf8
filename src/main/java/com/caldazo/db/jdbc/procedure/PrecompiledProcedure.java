package com.caldazo.db.jdbc.procedure;

import com.caldazo.db.jdbc.connection.ConnectionException;
import com.caldazo.db.jdbc.connection.GenericConnection;
import com.caldazo.db.jdbc.relation.FieldDescriptor;
import com.caldazo.log.manager.LoggingManager;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectOutputStream;
import java.math.BigDecimal;
import java.sql.Blob;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.TimeZone;

/**
 * Definition of a precompiled procedure.  Precompiled procedures are processed by the database or data layer as a dependence on the type of connection.
 * Such procedures, as opposed to dynamic ones, have a defined left side (i.e. parameter values) that can change on execution.
 * Parameters are defined in order of appearance in query (indices) and these are to be attributed using the FieldDescriptor class.
 */
public abstract class PrecompiledProcedure extends Procedure {

  /**
   * The parameter descriptors for this procedure.
   */
  protected FieldDescriptor [] parameters = null;

  /**
   * Calendar instance used by this procedure to set calendar based instances.
   * This eliminates the overhead of creating the calendar at every iteration.
   */
  private final Calendar calendar = new GregorianCalendar();

  /**
   * Public constructor:  property parameters must be supplied.
   * @param query        The query associated with this procedure.
   * @param parameters   The parameters used by this procedure.
   * @param isQueryExp   True if the procedure is a query: false otherwise.
   */
  public PrecompiledProcedure(String query, FieldDescriptor[] parameters, boolean isQueryExp) {
    // The query must be non-empty; the base class setQuery throws otherwise.
    super(query, isQueryExp);
    // A null parameter array is refused, but an empty array is allowed and means the statement
    // takes no parameters.
    if (parameters == null) {
      throw new IllegalArgumentException();
    }
    this.parameters = parameters;
  }

  /**
   * Executes the procedure with the supplied connection and input parameters.
   * @param connection        The connection to use for this procedure.
   * @param inputParameters   The set of input parameters to use for this procedure (positional).
   * @exception ConnectionException If there are any problems with the connection to the data layer.
   * @exception SQLException        If there are any problems executing the procedure (in the nature of JDBC data layer).
   * @return the result of the procedure.
   */
  public abstract ProcedureResult execute(GenericConnection connection, Object [] inputParameters) throws ConnectionException, SQLException;

  /**
   * Returns the parameters (this array should never be modified).
   * @return The field descriptors used to process the parameters of this procedure.
   */
  public FieldDescriptor[] getParameters() {
    // The internal array itself is returned, so changes by callers alter how later executions bind
    // values.
    return(parameters);
  }

  /**
   * Internal processing loop called from execute common to subclasses.
   * Sets the parameters on the statement and executes it, supplying the result in an appropriate wrapper.
   * @param statement     The statement to use for this procedure.
   * @param inputParameters The set of input parameters to use for this procedure (positional).
   * @exception SQLException  If there are any problems executing the procedure (in the nature of JDBC data layer).
   * @return the result of the execution, or null if a parameter could not be set.
   */
  protected ProcedureResult process(PreparedStatement statement, Object [] inputParameters) throws SQLException {
    // Positions are matched by index: inputParameters must be at least as long as parameters,
    // extra entries are ignored.
    if (inputParameters == null) {
      throw new IllegalArgumentException();
    }
    FieldDescriptor parameter = null;
    Object value = null;
    boolean okToProcess = true;
    // Binding halts at the first failure; earlier positions stay set on the statement.
    for (int inParInx=0; inParInx<parameters.length && okToProcess; ++inParInx) {
      parameter = parameters[inParInx];
      value = inputParameters[inParInx];
      boolean paramSet = setStatementParameter(statement, parameter, inParInx, value);
      if (!paramSet) {
      	okToProcess = false;
      }
    }
    // Returning null without executing keeps a partly bound statement from running; callers must
    // check for null before using the result.
    if (!okToProcess) {
      // There was a problem setting parameters: cancel updates before they are performed.
      return(null);
    }
    else if (isQuery) {
      // The returned result set belongs to the reused statement and is closed by the next
      // execution on it.
      ResultSet rset = statement.executeQuery();
      return(new ProcedureResult(rset));
    }
    else {
      int updates = statement.executeUpdate();
      return(new ProcedureResult(new Integer(updates)));
    }
  }

  /**
   * Sets a parameter for the specified statement based on the parameter description (its type) and the value.
   * @param inPreparedStmt    The statement on which this procedure's parameters are to be handled.
   * @param paramDescriptor   The parameter descriptor (contains type of object supplied).
   * @param variableIndex     The index of this parameter.
   * @param value             The value to set at the index supplied.
   * @return True if parameter set OK: false otherwise.
   */
  protected final boolean setStatementParameter(PreparedStatement inPreparedStmt, FieldDescriptor paramDescriptor, int variableIndex, Object value) {
    // Adjust zero based array index to one based statement index.
    int stmtIndex = variableIndex + 1;
    // Stays false unless a setter completes, so any caught SQLException or serialization failure
    // reports failure.
    boolean parameterSuccess = false;  // Failure by default.
    if ((inPreparedStmt != null) && (paramDescriptor != null)) {
      if (value == null) {
        try {
          // Null values are bound as SQL NULL of the descriptor's type, so a null never reaches
          // the type casts below.
          inPreparedStmt.setNull(stmtIndex, paramDescriptor.getTypeSQLCode());
          parameterSuccess = true;
        }
        catch (SQLException setNullExc) {
          category.error(130, setNullExc);
        }
      }
      else {
        try {
          // The descriptor's SQL type, not the value's class, picks the setter; a value of another
          // class causes a ClassCastException handled below.
          switch (paramDescriptor.getTypeSQLCode()) {
            case Types.CHAR:
              // CHAR accepts a Character or a String value.
              inPreparedStmt.setString(stmtIndex, value.toString());
              parameterSuccess = true;
              break;
            case Types.DECIMAL:
              inPreparedStmt.setBigDecimal(stmtIndex, ((BigDecimal)value));
              parameterSuccess = true;
              break;
            case Types.INTEGER:
                // Enum values are stored by ordinal, so reordering the enum's constants changes
                // what is written.
                if (value instanceof com.caldazo.util.Enum)
                {
                	inPreparedStmt.setInt(stmtIndex, ((com.caldazo.util.Enum)value).getOrdinal());
                	parameterSuccess = true;
                }
                else
                {
                    inPreparedStmt.setInt(stmtIndex, ((Number)value).intValue());
                    parameterSuccess = true;               	
                }
                break;
            case Types.SMALLINT:
              // shortValue truncates, so an Integer of 40000 would be bound as -25536.
              inPreparedStmt.setShort(stmtIndex, ((Number)value).shortValue());
              parameterSuccess = true;
              break;
            case Types.REAL:
              inPreparedStmt.setFloat(stmtIndex, ((Number)value).floatValue());
              parameterSuccess = true;
              break;
            case Types.DOUBLE:
              inPreparedStmt.setDouble(stmtIndex, ((Number)value).doubleValue());
              parameterSuccess = true;
              break;
            default:
              switch (paramDescriptor.getTypeSQLCode()) {
                case Types.VARCHAR:
                  // Time zones are stored by ID; any other object is written as its toString.
                  if (value instanceof TimeZone) {
                    inPreparedStmt.setString(stmtIndex, ((TimeZone)value).getID());
                  }
                  else {
                    inPreparedStmt.setString(stmtIndex, value.toString());
                  }
                  parameterSuccess = true;
                  break;
                default:
                switch (paramDescriptor.getTypeSQLCode()) {
                  case Types.DATE:
                    // The shared calendar is used for conversion, so dates, times and timestamps
                    // are interpreted in the JVM default time zone; sharing it makes concurrent
                    // use of one procedure unsafe.
                    inPreparedStmt.setDate(stmtIndex, ((Date)value), calendar);
                    parameterSuccess = true;
                    break;
                  case Types.TIME:
                    inPreparedStmt.setTime(stmtIndex, ((Time)value), calendar);
                    parameterSuccess = true;
                    break;
                  case Types.TIMESTAMP:
                    inPreparedStmt.setTimestamp(stmtIndex, ((Timestamp)value), calendar);
                    parameterSuccess = true;
                    break;
                  default:
                    switch (paramDescriptor.getTypeSQLCode()) {
                      case Types.BLOB:
                        // Blobs are passed as their binary stream; other objects are serialized.
                        if (value instanceof Blob) {
                          Blob blobObj = (Blob)value;
                          InputStream binaryLOB = blobObj.getBinaryStream();
                          // The length is cast to int, so blobs over Integer.MAX_VALUE bytes are
                          // given a wrong length.
                          inPreparedStmt.setBinaryStream(stmtIndex, binaryLOB, (int)blobObj.length());
                          parameterSuccess = true;
                        }
                        else {
                          // Serialize the object and store as binary stream.
                          ByteArrayOutputStream outBuffer = new ByteArrayOutputStream();
                          // Serialize the objects value object to a byte array.
                          try {
                            ObjectOutputStream objectOutputStream = new ObjectOutputStream(outBuffer);
                            objectOutputStream.writeObject(value);
                          }
                          catch (IOException ioExc) {
                            LoggingManager.getLogger(getClass()).debug1("Failed to set Serializable as binary stream", ioExc);
                            // Leaves the switch with parameterSuccess still false, so the caller
                            // abandons the execution.
                            break;
                          }
                          // Open an input binary stream on top of the output stream, so that the value can
                          // be read from it.
                          ByteArrayInputStream binaryLOB = new ByteArrayInputStream(outBuffer.toByteArray());
                          // available on a byte array stream equals the full serialized length at
                          // this point.
                          inPreparedStmt.setBinaryStream(stmtIndex, binaryLOB, binaryLOB.available());
                          parameterSuccess = true;
                        }
                        break;
                      case Types.CLOB:
                        // CLOB values must already be Strings.
                        inPreparedStmt.setString(stmtIndex, (String)value);
                        parameterSuccess = true;
                        break;
                      default:
                        switch (paramDescriptor.getTypeSQLCode()) {
                          case Types.BIGINT:
                            inPreparedStmt.setLong(stmtIndex, ((Number)value).longValue());
                            parameterSuccess = true;
                            break;
                          default:
                            // An unmapped SQL type throws an Error rather than returning false,
                            // which escapes the SQLException handling and the caller's null path.
                            throw new Error("!!! Unsupported JDBC Data type supplied to Precompiled Procedure :" + paramDescriptor.getTypeSQLCode());
                        }
                    }
                }
              }
          }
        }
        catch (SQLException setParExc) {
          category.debug1("Error detected adding variable to statement: varIndex=" + variableIndex
                          + ", value" + "=" + value + ", paramDescriptor=" + paramDescriptor.getFieldName());
          // A JDBC failure while binding is logged and reported as false, so the caller skips
          // execution.
          category.error(130, setParExc);
        }
        catch (ClassCastException castExc) {
          category.error(130, castExc);
          // A wrong value class is treated as a programming error and rethrown as an Error instead
          // of a false return.
          throw new Error("Check implementation:  " +
          		            "Invalid format of data supplied to JDBC PrecompiledProcedure: type is " +
                          paramDescriptor.getFieldName() + ", value = " + value);
        }
      }
    }
    return(parameterSuccess);
  }

}
