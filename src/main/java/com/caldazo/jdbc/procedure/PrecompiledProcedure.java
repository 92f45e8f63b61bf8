package com.caldazo.jdbc.procedure;

import com.caldazo.jdbc.connection.GenericConnection;
import com.caldazo.jdbc.expression.Expression;
import com.caldazo.jdbc.expression.ExpressionException;
import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;

import java.math.BigDecimal;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * A precompiled procedure uses parameterized expressions to run operations against
 * a data source with a {@link java.sql.PreparedStatement PreparedStatement}.
 * The query itself uses parameter holders where the parameters values are set later.
 *<p> 
 * The procedure is built using an expression. The parameters are found automatically
 * when the procedure is created. To execute the query, provide a parameter finder to
 * get required parameters to the procedure.
 * <br/> {@link PrecompiledProcedure} is an abstract class and do not execute any action so you must
 * use a class implementing all the execute methods.</br>
 */
public abstract class PrecompiledProcedure {
	
	/**
	 * The GenericConnection reference.
	 */
	protected GenericConnection connection = null;

	/**
	 * The database query string.
	 */
	protected String query = null;

	/**
	 * The logger to use.
	 */
	protected CTLogger category = null;

	/**
	 * This is the queries parameters.
	 */
	protected Parameters parameters = null;

	/** This is a strategy to look into an object and get the declared parameters data. */
	protected ParameterFinder finder = null;

	/** The processor is the process method called to execute the query. It depends on 
	 * what is the action to done over the DDBB. */
	protected ProcedureProcessor processor = null;
	
	
	/** The instance where we should operate Calendars. */
	private final Calendar calendar=new GregorianCalendar();
	

	/**
	 * Creates a new Procedure with an expression.
	 * @param genericConnection The GenericConnection to use.
	 * @param expression The Expression to use.
	 * @throws ProcedureException If the generic connection or the expression is null.
	 */
	public PrecompiledProcedure(
		GenericConnection genericConnection,
		Expression expression
	) throws ProcedureException{
		// The logger must exist before setGenericConnection, which logs when the connection is
		// null.
		category = LoggingManager.getLogger(getClass());
		setGenericConnection(genericConnection);
		// Parameters are loaded before formatting. A null expression throws here, before format()
		// is reached.
		loadParameters(expression);
		try{
			setQuery(expression.format());
		}catch (ExpressionException exception){
			throw new ProcedureException(exception);
		}
		// Subclasses may replace this processor in their constructors.
		this.processor= new ExpressionProcessor(expression);
	}
	
	/**
	 * Creates a new PrecompiledProcedure using a generic connection reference only.
	 * @param genericConnection The GenericConnection to use.
	 * @throws ProcedureException If the generic connection is null.
	 */
	protected PrecompiledProcedure(GenericConnection genericConnection
	) throws ProcedureException	{
		//the ProcedureProcessor is defined by subcalsses so this class left this reference
		//to null.
		super();
		category = LoggingManager.getLogger(getClass());
		setGenericConnection(genericConnection);
	}
	
	

	/**
	 * Creates a new PrecompiledProcedure directly from a query string and parameters.
	 * This could be used when the PrecompiledProcedure will be reused and the expression should be parsed only once.
	 * 
	 * @param genericConnection The generic connection to use.
	 * @param queryString The query string to use.
	 * @param params The procedure parameters.
	 * 
	 * @throws ProcedureException If the generic connection, the query or the parameters are null, then the query is empty.
	 */
	public PrecompiledProcedure(
		GenericConnection genericConnection, 
		String queryString, 
		Parameters params
	) throws ProcedureException{
		super();
		category = LoggingManager.getLogger(getClass());
		setGenericConnection(genericConnection);
		setQuery(queryString);
		setParameters(params);
		// The default processor runs queries. Batch subclasses swap it for one that adds batches.
		this.processor=new GeneralProcessor();
	}


	/**
	 * Gets the current generic connection.
	 *
	 * @return A generic connection reference
	 */
	public GenericConnection getGenericConnection(){
		return connection;
	}

	/**
	 * Sets the generic connection.
	 *
	 * @param genericConnection The generic connection to use
	 *
	 * @throws ProcedureException If the generic connection is null
	 */
	public synchronized void setGenericConnection(GenericConnection genericConnection)
	throws ProcedureException
	{
		if (genericConnection == null)
		{
			category.error(113);
			throw new ProcedureException("The generic connection is null.");
		}
		this.connection = genericConnection;
	}

	/**
	 * Gets the current database query.
	 *
	 * @return the database query
	 */
	public String getQuery()
	{
		return query;
	}


	/**
	 * Sets the query string.
	 * @param queryString The query string.
	 * @throws ProcedureException If the query string is null or empty.
	 */
	protected synchronized void setQuery(String queryString) throws ProcedureException
	{
		if (queryString == null)
		{
			throw new ProcedureException("The precompiled query is null");
		}
		// An empty string is rejected as well as null. A string of only whitespace is still
		// accepted.
		if (queryString.length() == 0)
		{
			throw new ProcedureException("The precompiled query is empty");
		}
		this.query = queryString;
	}

	/**
	 * Gets the current database procedure parameters.
	 * @return parameters The database procedure parameters.
	 */
	public Parameters getParameters(){
		return parameters;
	}

	/**
	 * Sets the parameters.
	 *
	 * @param parameters The parameters to use.
	 * @throws ProcedureException If the parameters are null.
	 */
	protected void setParameters(Parameters parameters)
	throws ProcedureException
	{
		if (parameters == null)
		{
			throw new ProcedureException("The procedure parameters are null");
		}
		this.parameters = parameters;
	}
	/**
	 * Loads the parameters from the expression using a parameter locator.
	 * @param expression The expression to locate parameters from.
	 * @throws ProcedureException if the expression is null or the parameters cannot be located.
	 */
	protected void loadParameters(Expression expression) throws ProcedureException{
		if (expression == null){
			throw new ProcedureException("The expression is null");
		}
		try{
			ParameterLocator locator = new ParameterLocator();
			expression.accept(locator);
			this.parameters = locator.getParameters();
		}catch (ExpressionException exception){
			category.error(126, exception);
			throw new ProcedureException(exception);
		}
	}

	/**
	 * Get the parameter finder.
	 * @return finder The parameter finder.
	 */
	public ParameterFinder getParameterFinder(){
		return finder;
	}

	/**
	 * Sets the parameter finder.
	 * @param finder The ParameterFinder to use.
	 * @throws ProcedureException If the parameter finder is null.
	 */
	public synchronized void setParameterFinder(ParameterFinder finder) throws ProcedureException{
		if (finder == null){
			category.error(127);
			throw new ProcedureException("The parameter finder is null.");
		}
		this.finder = finder;
	}

	/**
	 * This abstract method that must be overcharged to execute any kind of procedures.
	 * @return The result of the execution.
	 * @throws ProcedureException If within parameter problems occur or the result cannot be obtained
	 * for the statement
	 * 
	 * @see com.caldazo.jdbc.procedure.ProcedureResult
	 */
	public abstract ProcedureResult execute() throws ProcedureException;
	
	/**
	 * This abstract method that must be overcharged to execute any kind of procedures.
	 * @param parametersFinder A ParameterFinder that will find the Objects to feed a prepared statement.
	 * @return The result of the execution.
	 * @throws ProcedureException If within parameter problems occur or the result cannot be obtained
	 * for the statement
	 * 
	 * @see com.caldazo.jdbc.procedure.ProcedureResult
	 */
	public abstract ProcedureResult execute(
		ParameterFinder parametersFinder
	) throws ProcedureException;
		

	/**
	 * Closes the procedure and release all resources held.
	 * Extended procedures must handle the open statements by closing them at this point.
	 */
	public abstract void close();
	
	/**
	 * Closes a resultset reference freeing it from JDBC memory and allowing the connection to be closed too.
	 */
	public void close(ResultSet rs)
	{
		if (rs == null)
			return;
		try
		{
			
			rs.close();
			// This nulls only the local copy. The caller's reference is unchanged.
			rs = null;
		}
		catch (SQLException exception)
		{
			category.error(115, exception);
		}
	}

	/**
	 * Closes a statement reference freeing it from JDBC memory and allowing the connection close too.
	 */
	public void close(Statement statement)
	{
		if (statement == null){
			return;
		}
		try{
			statement.close();
			// Only the parameter is cleared. Subclass fields still point to the closed statement.
			statement = null;
		}catch (SQLException exception){
			category.error(114, exception);
		}
	}

	/**
	 * Commits the data in the database.
	 *
	 * @throws ProcedureException If there are problems committing the database data.
	 */
	public void commit() throws ProcedureException{
		try{
			connection.commit();
		}catch (Exception exception){
			category.error(exception);
			throw new ProcedureException(exception);
		}
	}

	/**
	 * Rollback the data changes in the database.
	 * @throws ProcedureException If there are problems rolling back the database data.
	 */
	public void rollback() throws ProcedureException{
		try{
			connection.rollback();
		}catch (Exception exception){
			category.error(exception);
			throw new ProcedureException(exception);
		}
	}

	/**
	 * Closes the procedure before the object is garbage collected.
	 * Any error of the superclass finalization is ignored.
	 * 
	 * @see java.lang.Object#finalize()
	 * @see com.caldazo.jdbc.procedure.PrecompiledProcedure#close()
	 */	
	protected void finalize()
	{
		
		// Every subclass close() here returns quietly on a null statement and logs SQL errors
		// without throwing.
		close();
		try
		{
			super.finalize();
		}
		catch(Throwable whatever)
		{
			//ignored
		}
	}
	

	
	/**
	 * Sets the statement parameters using the parameter finder and processes the statement
	 * with the procedure processor.
	 * @param preparedStatement The PreparedStatement to use.
	 * @return The processor result, or null if a parameter could not be set.
	 * @throws ProcedureException If the parameter finder is null or a parameter value cannot be found.
	 */
	protected ProcedureResult process(PreparedStatement preparedStatement) 
	throws ProcedureException
	{
		if (finder == null){
			category.error(129);
			throw new ProcedureException("The parameter finder is null.");
		}

		// Count comes from the parameter list, so it must equal the number of marks in the query.
		int count = this.parameters.size();
		Parameter paramDescriptor=null;
		Object value=null;
		boolean okToProcess=true;
		
		//the parameters are set one by one in the order of the statement marks.
		for(int i=0;(i<count) && (okToProcess);i++)
		{
			paramDescriptor=this.parameters.get(i);
			// A missing value throws from the finder. A failure to set a value only ends the loop
			// early.
			value=this.finder.getParameterValue(paramDescriptor);
			if (!this.setStatementParameter(preparedStatement,paramDescriptor,i,value)){
				okToProcess=false;
			}	
		}
			
		// Parameters already bound stay on the statement. The processor is skipped and null is
		// returned.
		if (!okToProcess){
			return null;
		}
			
		return this.processor.process(preparedStatement);
	}
	
	/**
	 * Sets a data type and value on a prepared statement.
	 * The storage process is done depending on the data type given by the paramDescriptor and 
	 * the value will be stored at the position following paramIndex.<br>
	 * 
	 * @param prepStatement The PreparedStatement to set data on.
	 * @param paramDescriptor The parameter descriptor that hold the data type into.
	 * @param paramIndex The zero based value index to populate. Make sure that the index order is kept in prepared statements.
	 * @param paramValue The value to store in the prepared statement
	 *  
	 * @return true if the parameter was set successfully.<br>false otherwise.
	 */
	private final boolean setStatementParameter(
		PreparedStatement prepStatement,
		Parameter paramDescriptor,
		int paramIndex,
		Object paramValue
	){

		//JDBC parameter indexes start at 1
		int myparamIndex=paramIndex+1;
		
		// Placeholder indexes in JDBC start at 1, so index i here fills mark i+1. For example,
		// list position 0 is mark 1.
		if (prepStatement==null || paramDescriptor==null){
			return false;
		}
		if (paramValue==null){
			try
			{
				// The descriptor's type code tells the driver which SQL NULL to send.
				prepStatement.setNull(myparamIndex, paramDescriptor.getTypeCode());
			}
			catch(SQLException sqle)
			{
				category.error(130, sqle);
				return false;
			}
			return true;
		}
		try{
			switch (paramDescriptor.getTypeCode())
				{
					case Types.DECIMAL:{
						prepStatement.setBigDecimal(myparamIndex, (BigDecimal) paramValue);
						return true;
					}
					case Types.CHAR:{
						// CHAR accepts a Character or a String value.
						prepStatement.setString(myparamIndex, paramValue.toString());
						return true;
					}
					case Types.BIT:{
						prepStatement.setBoolean(myparamIndex,((Boolean) paramValue).booleanValue());
						return true;
					}
					case Types.INTEGER:{
						// Any Number is accepted and narrowed. For example, a Long of 2^32 becomes
						// 0 in intValue.
						prepStatement.setInt(myparamIndex,((Number) paramValue).intValue());
						return true;
					}	
					case Types.SMALLINT:{
						// shortValue drops the high bits, so 40000 becomes -25536.
						prepStatement.setShort(myparamIndex, ((Number) paramValue).shortValue());
						return true;
					}
					case Types.REAL:{
						prepStatement.setFloat(myparamIndex, ((Number) paramValue).floatValue());
						return true;
					}
					case Types.DOUBLE:{
						prepStatement.setDouble(myparamIndex, ((Number) paramValue).doubleValue());
						return true;
					}
					case Types.CLOB:{
						prepStatement.setString(myparamIndex, paramValue.toString());
						return true;
					}	
					default:{
					}
				}
			switch(paramDescriptor.getTypeCode())
				{
					case Types.VARCHAR:{
						prepStatement.setString(myparamIndex, (String) paramValue);
						return true;
					}
					default:{
					}
				}
			switch(paramDescriptor.getTypeCode())
				{
				case Types.DATE:{
					// The shared calendar sets the time zone the driver uses to convert the value.
					prepStatement.setDate(myparamIndex, (Date) paramValue,calendar);
					return true;
				}
				default:{
					
				}

			switch(paramDescriptor.getTypeCode())
				{
				case Types.TIME:{
					prepStatement.setTime(myparamIndex, (Time) paramValue,calendar);
					return true;
				}
				default:{
					
				}

			switch(paramDescriptor.getTypeCode())
				{
				case Types.TIMESTAMP:{
					prepStatement.setTimestamp(myparamIndex, (Timestamp) paramValue,calendar);
					return true;
				}
				default:{
					
				}
			switch(paramDescriptor.getTypeCode())
				{
					case Types.BIGINT:{
						prepStatement.setLong(myparamIndex, ((Number) paramValue).longValue());
						return true;
					}	
					default:{
						// Unsupported type codes throw an Error instead of returning false, so
						// callers' ProcedureException handling does not catch them.
						throw new Error("!!! Unsupported JDBC Data type supplied to Precompiled Procedure :" + paramDescriptor.getTypeCode());
					}
				
				}//end switch: BigInteger
				}//end switch: Timestamp
				}//end switch: Time
				}//end switch: Date
		}catch (SQLException sqle){
			category.debug1	("Error detected adding variable to statement: varIndex="+ paramIndex
					+ ", value=" + paramValue + ", paramDescriptor=" + paramDescriptor.getName());
			// SQL errors while binding return false, so process() skips execution and returns
			// null.
			category.error(130, sqle);
			return false;
		}catch (ClassCastException cce){
			category.error(130, cce);
			// A value of the wrong Java class is treated as a programming error, not a data error.
			throw new Error("Check implementation:  Invalid format of data supplied to JDBC PrecompiledProcedure: type is "
					+ paramDescriptor.getName()+ ", value = " + paramValue);
		}
	}
	
}
