/*
 * Extends the prepared batch peer with queries that return only PKUID values from a persistent's
 * relation, either for all rows or for rows matching a filter expression. Both finders build SQL
 * in the shared selectSQL buffer and pass it to selectPKUIDs, which runs it on a plain statement
 * and converts each column the relation knows into a typed value. The buffer is cleared in finally
 * blocks so the next query starts empty. Because it is an instance field, a peer must not run two
 * finders at once. modify flushes the batch after each change.
 */
package com.caldazo.sm.kqims.om.kqimodel.pdm;

import com.caldazo.jdbc.connection.GenericPoolConnection;
import com.caldazo.jdbc.relation.dictionary.FieldDescriptor;
import com.caldazo.jdbc.relation.dictionary.Relation;
import com.caldazo.lang.CTStringBuffer;
import com.caldazo.persist.PersistenceException;
import com.caldazo.persist.filter.FilterExpression;
import com.caldazo.persist.peer.PeerException;
import com.caldazo.persist.relational.PersistentMapping;
import com.caldazo.persist.relational.peer.prepared.PreparedBatchPeer;
import com.caldazo.persist.relational.procedure.ProcedureType;
import com.caldazo.persist.util.Content;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

public class KqiPersistentPeer extends PreparedBatchPeer {

	protected CTStringBuffer selectSQL = null;

	public KqiPersistentPeer(GenericPoolConnection connection,PersistentMapping mapping) throws PeerException {

	    super(connection, 1, 1, mapping);

	    selectSQL = new CTStringBuffer();

	}
	
	
/**
 * Return all PKUIDs of the given persistent.
 *
 * @param persistent String
 * 
 * @return List - the list of all PKUIDs.
 * 
 * @throws PersistenceException Indicates a problem occurred during the operation.
 */

    public List findAllPKUIDs(String persistent)throws PersistenceException{		
        List pkuids = null;
        try{
            // Resolves the persistent name to its relation so the SQL uses that relation's full
            // table name.
            Relation relation = super.registry.lookupRelation(persistent);
            selectSQL.append("SELECT PKUID FROM ");
            selectSQL.append(relation.getFullName());
            
            // If the relation's full name is KQI_SIMPLEMODEL, the statement is "SELECT PKUID FROM
            // KQI_SIMPLEMODEL".
            String sql = selectSQL.toString().trim();

            if (category.isDebug3On()) {
                category.debug3(sql);
            }

            // execute
            pkuids = this.selectPKUIDs(relation,sql);
        }
        catch(Exception e){
            // Lookup and query failures alike reach the caller wrapped in PersistenceException.
            throw new PersistenceException(e);
        }
        finally{
            selectSQL.clear();
        }
        return pkuids;
     }
/**
 * Return Persistents uids that correspond to the supplied filter.
 * 
 * @param persistent String
 * @param filter FilterExpression
 * 
 * @return List - the list of Persistent UIDs.
 * 
 * @throws PersistenceException Indicates a problem occurred during the operation.
 */
    public List findPKUIDs(String persistent, FilterExpression filter) throws PersistenceException{		
        List pkuids = null;
        try{
            // Translates the filter into a SQL condition; an empty condition adds no WHERE clause,
            // so every PKUID in the relation is returned.
            String scope = super.getFilter(filter);

            Relation relation = super.registry.lookupRelation(persistent);

            selectSQL.append("SELECT PKUID FROM ");
            selectSQL.append(relation.getFullName());

            if (scope.length() != 0) {
                selectSQL.append(" WHERE ");
                selectSQL.append(scope);
            }
            String sql = selectSQL.toString().trim();

            if (category.isDebug3On()) {
                category.debug3(sql);
            }

            // execute
            pkuids = this.selectPKUIDs(relation,sql);
        }
        catch(Exception e){
            throw new PersistenceException(e);
        }
        finally{
            selectSQL.clear();
        }
        return pkuids;
    }
    
    /**
     * Return a List of PKUID for a SELECT PKUID statement.
     * 
     * @param relation  Relation
     * @param sql String
     * 
     * @return List  the collection of PKUIDs
     * 
     * @throws PersistenceException
     */
    
    protected List selectPKUIDs(Relation relation, String sql) throws PersistenceException {
        // The statement comes from the pooled connection and is closed in finally together with
        // the result set.
        Statement stmt = getStatement();
        ResultSet rset = null;
        ArrayList vPkuids = new ArrayList();
        try {
        	rset = stmt.executeQuery(sql);                     
        	ResultSetMetaData rsmdata = rset.getMetaData();
        	int columns = rsmdata.getColumnCount();
        	FieldDescriptor fdescriptor = null;
        	String fname = null;
        	while (rset.next()) {
            	// JDBC columns are numbered from 1; for the finders' SELECT PKUID queries there is
            	// one column, so each row adds one value.
            	for (int i = 1; i <= columns; i++) {
                	fname = rsmdata.getColumnLabel(i);
                	fdescriptor = (FieldDescriptor)relation.lookup(fname);
                	// Columns whose label the relation doesn't recognise are skipped rather than
                	// causing a failure.
                	if (fdescriptor != null){  
                    	vPkuids.add(fdescriptor.getTypedResult(rset));
                	}
            	}
        	}        
        }
        catch (Exception e) {
            // Any JDBC or lookup failure is reported as error 151, with the SQL text as its
            // parameter.
            Object [] parms = new Object[]{sql};
            throw new PersistenceException(category.error(151,parms));
        } 
        finally {
            close(rset);
            close(stmt);
        }
        return vPkuids;
    }
    
    protected Statement getStatement() throws PersistenceException{
        try{
            // Connection errors are wrapped so callers only deal with PersistenceException.
            return super.connection.getStatement();
        }
        catch(Exception e){
            throw new PersistenceException(e);
        }
    }
    
    protected void modify(String sql, Content document, ProcedureType domainUidType)
            throws PersistenceException {
        super.modify(sql,document,domainUidType);
        // Flushing straight after the superclass modify sends each modification at once instead of
        // leaving it queued in the batch.
        flushBatchPeer();
    }
 }
