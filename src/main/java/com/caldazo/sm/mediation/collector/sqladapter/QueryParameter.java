package com.caldazo.sm.mediation.collector.sqladapter;

import com.caldazo.jdbc.type.dictionary.TypeDescriptor;
import com.caldazo.jdbc.type.dictionary.TypeException;
import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.sm.mediation.spi.collector.CollectorUtility;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.sql.PreparedStatement;
import java.sql.SQLException;

/**
 * The class to access parameters.
 *
 * Parameters are persistent objects that will be used in different query
 * configurations. Each parameter has a name, value, type and an operation type
 * that is used to build the query. When a parameter is created its value is set 
 * to its default or will be read from the persistence filename configured. If 
 * the filename has not been configured then the parameter is considered to be
 * not persistent. 
 *
 * Subclasses can update a given row array from the value of the parameter.
 *
 * Instances are created using the method createQueryParameter, which is given
 * the class to instantiate, the initial value to impose and the filename where
 * to persist the value.
 *
 * When a parameter is updated "isModified" is set and permits to re-write it onto
 * a file.
 */

public class QueryParameter implements CollectorUtility.QueryParameter, Serializable {

    private static final long serialVersionUID = -8012349557008433596L; 
   
    /**
    * The file name for persistence storage. 
    */
    protected String persistenceFilename = null;

    /**
    * The initial data.
    */
    protected String initialData = null;

    /**
    * The parameter value. 
    * @serial
    */
    protected Object value = null;

    /**
    * The parameter name. 
    * @serial
    */
    protected String name = null;

    /**
     * The name of the SQL field corresponding to the parameter.
     */
    protected String fieldName = null;

    /**
    * The index of the parameter. Parameters are numbered and this field is 
    * the number. 
    * @serial
    */
    protected int index = -1;
    
    /**
    * The type of operator. 
    * @serial
    */
    protected String operationType = ">";
    
    /**
    * Additional info on the parameter. 
    * @serial
    */
    protected String additionalInfo = null;
    
    /**
    * Is set to true when the value is modified.
    */
    protected boolean isModified = false;

    /**
    * Is set to true when the parameter initilization is completed.
    * @serial
    */
    protected boolean isInitialised = false;

    /**
    * The type describer for the paramter.
    */
    protected transient TypeDescriptor typeDescriptor = null;

/*--------------------------- Constructors ------------------------------*/
    /**
     * The constructor.
     */
    protected QueryParameter() {
    }

/*--------------------------- Public Methods ------------------------------*/
    /**
    * This method will create a new object instance of this class, configure and return it.
    * 
    * @param className the name of the class to be instantiated
    * @param filename the name of the file to save the value of the parameters, it is also 
    *               used to read the current parameter value.
    * @param initial the initial value of the parameter
    * @param info additional information 
    * @param name the name of the parameter token to replace in the query (i.e. 20 means: $20)
    * @param fieldName the name of the SQL field corresponding to that parameter (i.e. COLUMN)
    *
    * @throws ClassNotFoundException if the class can not be found.
    *
    */ 
    public static QueryParameter createQueryParameter(String className,
											String filename, String initial,
											String info, String name,
											String fieldName) 
        throws ClassNotFoundException, IllegalAccessException, InstantiationException{

        // The logger is fetched per call because this factory is static and has no instance
        // logger.
        CTLogger trace = LoggingManager.getLogger(QueryParameter.class);
        Class clas = null;
        QueryParameter queryParameter = null; 
        
        if (className == null) {
            throw new IllegalStateException("No class name for the parameter: " + name);
        }
        // The class is resolved before the file is read, so an unknown class name fails even when
        // a persisted value exists.
        clas = Class.forName(className);
		// A persisted object replaces every argument passed in, including the name, field name and
		// initial value.
		if (filename != null) {
			try{
				FileInputStream fileIn = new FileInputStream (filename);
				ObjectInputStream in = new ObjectInputStream (fileIn);
				// The cast requires the file to hold a QueryParameter or subclass; anything else
				// falls into the generic catch below.
				queryParameter = (QueryParameter) in.readObject(); 
				in.close();
				fileIn.close();
                if (trace.isDebug4On()) {
                    trace.debug4("Get persistent " + queryParameter.name 
                                 + "=" + queryParameter.value); 
                }
				return queryParameter;
			}catch(FileNotFoundException ex){
				if (trace.isDebug2On()) {
					trace.debug2("No serialisation parameter found, will use bootstrap values");
				}
			}catch(Exception ex){
				// Any other read failure, such as a corrupt or truncated file, stops creation
				// instead of silently using defaults.
				throw new IllegalStateException("QueryParameter: Cant load from "
                                                + filename + ": " + ex);
			}			
		}
        // A fresh instance leaves value null until initialize runs with an index and type
        // descriptor set.
        queryParameter = (QueryParameter) clas.newInstance();
        queryParameter.initialData = initial;
        queryParameter.persistenceFilename = filename;
        queryParameter.additionalInfo = info;
        queryParameter.name = name;
        queryParameter.fieldName = fieldName;

        if (trace.isDebug4On())
            trace.debug4("Get initial " + queryParameter.name + "=" 
                         + queryParameter.value); 
        return queryParameter;
    }
    
    /**
    * Initialise the parameter.
    */
    protected void initialize() 
        throws TypeException {
    
        // Initialization runs once; a deserialized parameter keeps isInitialised and so keeps its
        // stored value.
        if (isInitialised) return;
        
        // The index must be assigned with setIndex before initialization, or the parameter is
        // rejected.
        if (index < 0) {
            throw new IllegalStateException("Parameter " + name 
                                            + " can't be initialised");
        }
    
        // Without a type descriptor the value is left as it is, null for a fresh instance.
        if (typeDescriptor != null) {
            this.value = (initialData == null) 
                ? typeDescriptor.getTypeDefault(null)
                : typeDescriptor.getTypedValue(initialData);
        }
    
        isInitialised = true;
    }
/*--------------------------- Protected Methods ------------------------------*/

    /**
    * Save the current values of the query parameter.
    */
    protected void save()
        throws IOException {        
        
        // Without a filename the parameter is not persistent and saving does nothing.
        if (persistenceFilename == null) return;
        if (!isModified) return;
        // Writing to a sibling ".tmp" file first keeps the old file intact if serialization fails
        // part way.
        String tmpFile = persistenceFilename + ".tmp";
    	FileOutputStream fileOut = new FileOutputStream (tmpFile);
    	ObjectOutputStream out = new ObjectOutputStream (fileOut);
    	out.writeObject (this);
    	out.close();
    	fileOut.close();
        File file = new File(tmpFile);
        // If the rename fails the previous persisted file stays in place and the parameter
        // stays marked for a later retry.
        if (!file.renameTo(new File(persistenceFilename))) {
            throw new IOException("Cannot rename " + tmpFile + " to " + persistenceFilename);
        }
        // The flag is cleared only after the file is in place, so a failed write leaves the
        // parameter marked for a later retry.
        isModified = false;
    }    

    /**
     * Get the value of the parameter.
     *
     * @return an object representing the value of the parameter.
     */
    public Object getValue() {
        return value;
    }

    /**
    * Get the index of the parameter.
    * @return the index number of the parameter.
    */
    int getIndex() {
        return this.index;
    }

    /**
    * Set the index of the parameter.
    * @param ndx the index of the parameter.
    */
    void setIndex(int ndx) {
        index = ndx;
    }

    /**
    * Set the type information for this parameter.
    * @param typeDescriptor the type information for this parameter.
    */
    void setTypeInfo(TypeDescriptor typeDescriptor) {
        if (typeDescriptor == null) {
            throw new IllegalStateException("Parameter " + name 
                                            + " No type descriptor");
        }
        this.typeDescriptor = typeDescriptor;
    }

    /**
    * Return the name of the parameter.
    * @return the name of the parameter.
    */
    public String getName() {
        return this.name;
    }

    /**
    * Return the operation type.
    * @return the operation type.
    */
    String getOperationType() {
        return operationType;
    }

    /**
     * Update the row array corresponding to this query parameter. 
     *
     * @param row an incomplete array (need to append something to have a full row)
     */
    protected void updateRow(Object[] row) {
    }

    /**
    * This is not supported.
    * @param obj not used.
    */
    public void setValue(Object obj) {
        // This base class is read-only; only subclasses that override this method accept new
        // values.
        throw new UnsupportedOperationException("updateValue method not supported by the "
                                                + getClass().getName());
    }

    /**
    * @param buf the buffer to scan for the pattern.
    * @param str the pattern string to scan.
    * @param offset the offset to start scanning at. 
    * @return the index where the pattern was found. 
    */
    static protected int indexIn(StringBuffer buf, String str, int offset) {
        int bl = buf.length();
        int sl = str.length();
        // The loop stops at bl-sl so the inner comparison never reads past the buffer end; an
        // empty buffer or a pattern longer than it returns -1.
        for (int i = offset; i <= bl-sl; i++) {
            // A cheap first-character test skips most positions before the full comparison.
            if (buf.charAt(i) != str.charAt(0)) continue;
            int j;
            for (j = 1; j < sl; j++) {
                if (buf.charAt(i+j) != str.charAt(j)) break;
            }
            // j reaches sl only when every character matched; e.g. "$2" in "a>$2" returns 2.
            if (j >= sl) return i;
        }
        return -1;
    }

    /**
    * Return a string reprensentation of the current value of the parameter.
    * @return a string reprensentation of the current value of the parameter.
    */
    protected String getStringValue() {
        // Requires setTypeInfo to have run, since the descriptor is not checked for null here.
        return typeDescriptor.formatForSQLStatement(value);
    }

    /**
    * Update the query string,
    *
    * @param queryBuffer the query buffer to update.
    */
    void updateQuery(StringBuffer queryBuffer) {
        int offset = 0;
        boolean found = false;
        // The token is "$" plus the name; a match followed by a letter or digit is the prefix
        // of a longer token such as "$20" and is skipped.
        String lookupString = "$" + name;
        String paramValue = getStringValue();
        // The search resumes after the inserted value, so a value containing the token itself
        // is not replaced again.
        while ((offset = indexIn(queryBuffer, lookupString, offset)) >= 0) {
            int end = offset + lookupString.length();
            if (end < queryBuffer.length()
                && Character.isLetterOrDigit(queryBuffer.charAt(end))) {
                offset = end;
                continue;
            }
            queryBuffer.replace(offset, end, 
                                paramValue);
            offset += paramValue.length();
            found = true;
        }
        // Every parameter must appear at least once in the query; a missing token is a
        // configuration error.
        if (!found) {
            throw new IllegalStateException("Parameter " + name 
                                            + " not found in query string: "
                                            + queryBuffer);
        }
    }

    /**
    * Bind the value of the parameter to its query.
    *
    * @param ndx the parameter index to bind to.
    * @param statement the pepared statement to bind the value to. 
    */
    void updateStatement(int ndx, PreparedStatement statement) 
	throws SQLException {
        // The JDBC index is supplied by the caller and need not equal this parameter's own index
        // field.
        statement.setObject(ndx, value);
    }

/*--------------------------- Serialisation ----------------------------*/ 
    private synchronized void writeObject(java.io.ObjectOutputStream out) 
        throws IOException {
        // Default serialization writes the non-transient fields, and the explicit writes below
        // duplicate most of them.
        out.defaultWriteObject();
        out.writeObject(persistenceFilename);
        out.writeObject(initialData);
        out.writeObject(value);
        out.writeObject(name);
        out.writeInt(index);
        out.writeObject(operationType);
        out.writeObject(additionalInfo);
        out.writeBoolean(isInitialised);
        // Only the descriptor's class name is stored, because the descriptor itself is transient
        // and rebuilt on read.
        out.writeObject(typeDescriptor.getClass().getName());
    }

    private void readObject(java.io.ObjectInputStream in) 
        throws IOException, ClassNotFoundException, 
        IllegalAccessException, InstantiationException {
        String typeClassName = null;
        Class typeClass = null;

        // Reads must follow exactly the order used by writeObject, or values land in the wrong
        // fields.
        in.defaultReadObject();
        persistenceFilename = (String) in.readObject();
        initialData = (String) in.readObject(); 
        value = in.readObject();
        name = (String) in.readObject();
        index = in.readInt();
        operationType = (String) in.readObject();
        additionalInfo = (String) in.readObject();
        isInitialised = in.readBoolean();
        typeClassName = (String) in.readObject();
        typeClass = Class.forName(typeClassName);
        // The descriptor class needs a public no-argument constructor to be rebuilt here.
        typeDescriptor = (TypeDescriptor) typeClass.newInstance();
        // A freshly loaded parameter matches its file, so it is not marked for saving.
        isModified = false;
    }
}
