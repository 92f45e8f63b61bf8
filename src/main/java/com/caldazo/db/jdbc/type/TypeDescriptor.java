package com.caldazo.db.jdbc.type;

import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;

import java.sql.CallableStatement;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;

/**
 * Contains the characteristics of a single type, such as its name, its SQL name,
 * and its accepatble SQL types for the parsed value of the type.
 *
 */
public abstract class
TypeDescriptor
{
    /**
     * The text used for NULL values.
     */
    public static final String NULL = "NULL";
    /**
     * The name of the type as seen by the parser.
     */
    protected String typeName;
    /**
     * The name of the type the sql.
     */
    protected String typeSQLName;
    /**
     * The SQL code for the type as specified in <code>java.sql.Types</code>
     * of the stored or retrieved data, e.g., <code>Types.INTEGER</code>.
     */
    protected int typeSQLCode;
    /**
     * The default value for the data.
     */
    protected Object typeDefault;
    /**
     * The SQL types, as values from <code>java.sql.Types</code>, that are
     * accepted for this type.
     */
    protected int[] acceptableTypes;
    /**
     * Does the type have a precision or length associated with the type
     * value.
     */
    protected boolean hasPrecision;
    /**
     * The category to log under for message logging.
     */
    protected CTLogger category;

    /**
     * Constructs an instance of <code>TypeDescriptor</code>
     */
    public TypeDescriptor()
    {
        // A code of -1 means no SQL code has been set yet.
        typeName = null;
        typeSQLName = null;
        typeSQLCode = -1;
        typeDefault = null;
        acceptableTypes = null;
        hasPrecision = false;

        category = LoggingManager.getLogger(getClass());
    }

    /**
     * Sets the array of acceptable types.
     *
     * @param types The array of acceptable types.
     */
    public void setAcceptableTypes(int[] types)
    {
        // Null is rejected because isAcceptableType reads the array's length without checking it.
        if (types == null)
            throw new IllegalArgumentException();

        // The array is stored by reference, so later changes by the caller affect this descriptor.
        acceptableTypes = types;
    }

    /**
     * Used to determine if a requested SQL type conversion is allowed.
     *
     * @param sqlType The type to be tested. Ihis is a value from
     * <code>java.sql.Types</code>.
     *
     * @return If the requested type is allowed, it returns true, otherwise
     * st returns false.
     */
    public boolean isAcceptableType(int sqlType)
    {
        int index;

        // acceptableTypes stays null until setAcceptableTypes is called, and this loop then throws
        // NullPointerException.
        for(index=0; index < acceptableTypes.length; index++)
            if (acceptableTypes[index] == sqlType)
                return true;
        return false;
    }

    /**
     * Has a length value associated with the definition.
     *
     * @return True if length is supported, otherwise returns false.
     */
    public boolean hasLength()
    {
        // This always returns false here; subclasses override it to report a length.
        return false;
    }

    /**
     * Has a precision value associated with the definition.
     *
     * @return True if precision is supported, otherwise returns false.
     */
    public boolean hasPrecision()
    {
        return hasPrecision;
    }

    /**
     * Used to format the value for the object as a string that can
     * be used in a SQL statement.
     *
     * @param value The object to be converted into a SQL format
     * string.
     *
     * @return A string that can be used in a SQL statement.
     */
    public String formatForSQLStatement(Object value)
    {
        String result;
        int index;
        List valueList;
        Object value1;
        int upperLimit;
        int last;

        // A null value becomes the SQL keyword NULL, without quotes.
        if (value == null)
            return NULL;
        // A list is written as comma-separated values with no spaces or quotes: [1, null, 3] gives
        // "1,NULL,3", and an empty list gives "".
        if (value instanceof List)
        {
            valueList = (List)value;

            last = valueList.size();
            upperLimit = last - 1;
            StringBuffer buffer = new StringBuffer();
            for (index=0; index < last; index++)
            {
                value1 = valueList.get(index);
                if (value1 == null)
                    buffer.append(NULL);
                else
                    buffer.append(value1);

                // No comma follows the last element.
                if (index != upperLimit)
                    buffer.append(",");
            }
            result = buffer.toString();
        }
        else
            result = value.toString();

        return result;
    }

    /**
     * Given a data type limitation manager and the value of the declaration
     * of the limit this method configures the limitation manager appropriately.
     *
     * @param limitManager The limitation manager to be configured, which must
     * not be null.
     * @param textual The declaration of the limitation associated with a type.
     *
     * @exception IllegalArgumentException Thrown if there is an error in the
     * limit, or the limit manager, is null, and can't be parsed.
     */
    public void parseLimitation(TypeLimitation limitManager, String textual)
    {
        String value;
        int index;

        if (limitManager == null)
        {
            throw new IllegalArgumentException
                (category.error(208));
        }
        if (textual == null)
        {
            throw new IllegalArgumentException
                (category.error(209));
        }
        try
        {
            // "10, 2" sets precision 10 and scale 2; "10" sets only the precision.
            index = textual.indexOf(",");
            if (index >= 0)
            {
                value = textual.substring(0,index).trim();
                limitManager.setPrecision(Integer.parseInt(value));
                value = textual.substring(index+1).trim();
                limitManager.setScale(Integer.parseInt(value));
            }
            else // No scale specifieid.
                limitManager.setPrecision(Integer.parseInt(textual));

            // This is reached only when parsing succeeds; if the scale cannot be parsed, the
            // precision has already been set on the manager.
            hasPrecision = true;
        }
        catch(NumberFormatException e)
        {
            category.error(210, e);
            throw new IllegalArgumentException(e.getMessage());
        }
    }

    /**
     * Access the type name value.
     *
     * @return The type name value.
     */
    public String getTypeName()
    {
        return typeName;
    }

    /**
     * Set the name of the type.
     *
     * @param name The name value for the type.
     */
    public void setTypeName(String name)
    {
        if (name == null || name.length() == 0)
            throw new IllegalArgumentException();

        typeName = name;
    }

    /**
     * Access the canonical SQL name for the type.
     *
     * @return The SQL name for the type.
     */
    public String getTypeSQLName()
    {
         return typeSQLName;
    }

    /**
     * Set the SQL name for this type.
     *
     * @param name The SQL name for the type.
     */
    public void setTypeSQLName(String name)
    {
        if (name == null || name.length() == 0)
            throw new IllegalArgumentException();

        typeSQLName = name;
    }

    /**
     * Access the SQL code for the type.
     *
     * @return The SQL code for the type.
     */
    public int getTypeSQLCode()
    {
        return typeSQLCode;
    }

    /**
     * Set the SQL code for this type.
     *
     * @param type The SQL code for the type.
     */
    public void setTypeSQLCode(int type)
    {
        typeSQLCode = type;
    }

    /**
     * Used to get the default value for a type, from the type name.
     *
     * @param typeName Used to get the expression with the default value for
     * the type.
     * @return The default value.
     */
    public abstract Object getTypeDefault(String typeName);

    /**
     * Build a properly typed value that corresponds to the data stored in the
     * result set under the given name.
     *
     * @param name The name to retrive the data from in the result set.
     * @param result The result set that contains the data for the value of the
     * type.
     *
     * @return The properly typed value.
     */
    public abstract Object getTypedResult(String name, ResultSet result)
	throws SQLException;

    /**
     * Reads a typed value from a CallableStatement.
     *
     * @param statement The statement to read from.
     * @param index The parameter index.
     *
     * @return The value of the parameter.
     */
    public abstract Object getStatementValue
	(CallableStatement statement, int index)
	throws SQLException;

    /**
     * Sets a value in a prepared statement.
     * 
     * @param statement The statement to set the value in.
     * @param index The parameter index.
     * @param value The value to set.
     * 
     * @return Whether the value was set.
     * 
     * @throws SQLException
     */
    public abstract boolean setStatementValue(
        PreparedStatement statement,
        int index,
        Object value)
        throws SQLException;
}
