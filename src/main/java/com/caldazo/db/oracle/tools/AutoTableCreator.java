/*
 * Checks a relation's table against database metadata and, when the JVM system property
 * autoCreateDbSchema is "true", creates the table and its indexes instead of failing. validate is
 * the entry point: it returns quietly on a match, calls createTable when auto-creation is on, and
 * otherwise throws. createTable runs the table DDL and then each index statement on one Statement,
 * and commits only after all of them succeed.
 */
package com.caldazo.db.oracle.tools;

import com.caldazo.db.jdbc.connection.ConnectionException;
import com.caldazo.db.jdbc.connection.GenericConnection;
import com.caldazo.db.jdbc.metadata.MetaDataSource;
import com.caldazo.db.jdbc.metadata.validator.RelationValidator;
import com.caldazo.db.jdbc.relation.Relation;
import com.caldazo.db.oracle.sql.FormatIndexCreateSQL;
import com.caldazo.db.oracle.sql.FormatTableCreateSQL;
import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;

import java.sql.SQLException;
import java.sql.Statement;

/**
 * Validates a relation against the database and, when the system property
 * <code>autoCreateDbSchema</code> is set, creates the missing table and its indexes.
 */
public class AutoTableCreator {
	
	protected CTLogger category = null;
	
	private boolean autoCreate = false;
	
	public AutoTableCreator(){
		
		// Boolean.getBoolean is true only when the system property exists and equals "true",
		// ignoring case; it is read once per instance.
		autoCreate = Boolean.getBoolean("autoCreateDbSchema");
        category = LoggingManager.getLogger(this.getClass());
	}

	
    public void close( GenericConnection connection ) {
        if ( connection == null ) {
            return;
        }
        connection.close();
    }

    /**
     * Commit failures are not reported; the connection is rolled back instead, and any rollback
     * error is also dropped.
     */
    private void commit( GenericConnection connection ) {
        if ( connection == null ) {
            return;
        }
        try {
            connection.commit();
        }
        catch ( ConnectionException error ) {
            rollback( connection );
        }
    }
    
    private void rollback( GenericConnection connection ) {
        if ( connection == null ) {
            return;
        }
        try {
            connection.rollback();
        }
        catch ( ConnectionException error ) {
        }
    }
	    
    
    /**
     * Throws IllegalArgumentException on a null connection; a mismatch with auto-creation off
     * becomes an SQLException whose message is what the logger returns for error code 22.
     */
    public void validate( GenericConnection connection, Relation relation ) 
	throws SQLException, ConnectionException 
    {
        if (connection == null) {
            throw new IllegalArgumentException();
        }
        //Retrieve the metadata information.
        MetaDataSource metaData = new MetaDataSource( connection );
        
        //Test the relation against the metadata information.
        RelationValidator validator = new RelationValidator();
        boolean match = validator.validate( metaData, relation );
        if ( match ) {
            return;
        }
        
        if ( autoCreate ) {
        	this.createTable(connection, relation);
        	return;
        }
        
        Object[] array = {
                relation.getFullName(),
                "Table not present or field names do not match"
            };
        throw new SQLException( category.error( 22, array ) );
    }

    
    
    /**
     * Any SQLException from the DDL propagates before the commit, so nothing is committed on
     * failure; the Statement is still closed by the finally block.
     */
    private void createTable(GenericConnection connection, Relation relation) throws SQLException, ConnectionException {
    	
        FormatTableCreateSQL formatter = new FormatTableCreateSQL();
        relation.accept(formatter);
        
        Statement statement = connection.getStatement();
        try {
        	String sql = formatter.format();
        	if ( category.isDebug2On() ) 
        		category.debug2("Table creation SQL : " + sql);
        	
        	statement.executeUpdate( sql );
        	
        	//index creation: the formatted SQL holds one statement per ';' terminated chunk
        	FormatIndexCreateSQL indexFormatter = new FormatIndexCreateSQL();
            relation.accept(indexFormatter);
        	
            String ereq = "";
            String indexReq = indexFormatter.format();
            // Only text before each ';' is executed, so a trailing unterminated statement is
            // skipped: "I1;I2;" runs I1 then I2, while "I1;I2" runs only I1.
            int iPosSepar = indexReq.indexOf(';');
            if (iPosSepar >= 0) {
                do {
                	// The remainder after the separator becomes the new indexReq, so the loop
                	// condition searches for the next ';' in what is left.
                	sql = indexReq.substring(iPosSepar+1, indexReq.length());
                    ereq = indexReq.substring(0, iPosSepar);
                    indexReq = sql;

                    if ( category.isDebug2On() )
                        category.debug2(ereq);

                    statement.executeUpdate(ereq);
                } while ((iPosSepar = indexReq.indexOf(';')) >= 0);
            }
            
        }
        finally {
            statement.close();
        }
        this.commit(connection);
    }
    
}
