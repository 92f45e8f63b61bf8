package com.caldazo.sm.drilldown.persist;

import com.caldazo.jdbc.connection.GenericPoolConnection;
import com.caldazo.jdbc.relation.dictionary.Relation;
import com.caldazo.lang.CTStringBuffer;
import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.persist.PersistenceException;
import com.caldazo.persist.filter.FilterExpression;
import com.caldazo.persist.peer.PeerException;
import com.caldazo.persist.relational.PersistentMapping;
import com.caldazo.persist.relational.peer.prepared.PreparedBatchPeer;
import com.caldazo.persist.util.ContentFactory;
import com.caldazo.persist.util.Contents;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;

/** Prepared persistent peer. Is NOT thread SAFE, must be used with
 *  synchronization (will be done in a subclass of the generic
 *  persist Session)
 *
 */
public class OMBatchPeer extends PreparedBatchPeer {
	
    /** The global logger utility */
    private final static CTLogger category = LoggingManager.getLogger(OMBatchPeer.class);

    /**
     * One buffer is reused by every query method and cleared in their finally blocks, so calls on
     * one peer must not overlap.
     */
    protected CTStringBuffer selectSQL = null;

	/**
	 * @param connection
	 * @param mapping
	 * @throws PeerException
	 */
	public OMBatchPeer(GenericPoolConnection connection, PersistentMapping mapping, int commitsize) throws PeerException {
		// The same commit size is passed for both batch limits of the parent peer.
		super(connection, commitsize, commitsize, mapping);
		
		this.selectSQL = new CTStringBuffer();
		
	} // constructor

	/** Find persistent instances. The SQL will be composed at each invokation
	 *  accordingly to supplied query description.
     *  
     *  @param  persistentType Persistent type to scan
     *  @param  expression Constraints of the query
     *  @param  updatable
     *  @return ResultSet Query result
     *  @throws PersistenceException in case of any problems regarding data lookup
     */
    public ResultSet find (String persistentType, FilterExpression expression, boolean updatable) 
                           throws PersistenceException {
		try{
			String filter = super.getFilter(expression);
			
			Relation relation = super.registry.lookupRelation(persistentType);
			
			// Compose the SQL instruction
			this.selectSQL.append("SELECT * FROM ");
			this.selectSQL.append(relation.getFullName());
			// An empty filter leaves out the WHERE clause, so every row of the relation is
			// selected.
			if (filter.length() != 0) {
				this.selectSQL.append(" WHERE ");
				this.selectSQL.append(filter);
			}
	
			// The trim only strips leading and trailing whitespace; the clauses inside are already
			// joined with single spaces.
			String sentence = this.selectSQL.toString().trim();
			if (category.isDebug3On()) {
				category.debug3(sentence);
			}

			Statement statement = super.getStatement();
			// The statement is not closed here, because the caller reads the open result set.
			ResultSet resultSet = statement.executeQuery(sentence);
			
			return resultSet;
		}catch (Exception exception) {
			throw new PersistenceException(exception);
		}
		finally {
			// Clearing runs on success and on failure, so the next query starts from an empty
			// buffer.
			this.selectSQL.clear();
		}
	} // find
	
	public Contents find (String persistentType, FilterExpression expression) throws PersistenceException {
		
		try{
			String filter = super.getFilter(expression);

			Relation relation = super.registry.lookupRelation(persistentType);
			
			// Compose the SQL instruction
			this.selectSQL.append("SELECT * FROM");
			this.selectSQL.append(" ").append(relation.getFullName());
			// Here the filter goes straight into the SQL text, and only the root key in the
			// connect-by query gets its quotes doubled.
			if (filter.length() != 0) this.selectSQL.append(" WHERE").append(" ").append(filter);
	
			String sentence = this.selectSQL.toString().trim();
			if (category.isDebug3On()) category.debug3(sentence);
			
			ContentFactory factory = super.registry.getContentFactory(persistentType);
			// Unlike the other find, rows come back as Contents built by the type's registered
			// factory, not as a live result set.
			return super.select(relation, sentence, factory);
		} catch (Exception exception) {
			throw new PersistenceException(exception);
		} finally {
			this.selectSQL.clear();
		}
	} // find

    /** Scroll constituent elements using the startWith construct.
     *  
     *  @param persistentType Persistent type to scan
     *  @param rootNode Root node key, not included in the final scroll
     *  @param scopeLevel Hierarchy level of the scroll
     *  @param updateable
     *  @return ResultSet Query result
     *  @throws PersistenceException in case of any problems regarding data lookup
     */
    public final ResultSet findConstituentsConnectBy (String persistentType, String rootNode,
    		int scopeLevel, boolean updateable) throws PersistenceException{

		try {
			Relation relation = super.registry.lookupRelation(persistentType);
			
			this.selectSQL.append("SELECT * FROM ");
			this.selectSQL.append(relation.getFullName());
			// With an empty root key there is no START WITH clause, so the hierarchy is walked
			// from every row. A null root key throws, and the error is wrapped in a
			// PersistenceException.
			if (rootNode.length() != 0) {
				this.selectSQL.append(" ");
				this.selectSQL.append("x START WITH parent_snapshotkey = '");
				// escape quotes so the key stays a single SQL literal
				this.selectSQL.append(rootNode.replace("'", "''"));
				this.selectSQL.append("'");
			}
			this.selectSQL.append(" ");
			this.selectSQL.append("CONNECT BY parent_snapshotkey = PRIOR snapshotkey");
			// A scope level above zero limits the depth: scopeLevel 2 adds "level < 3", which
			// keeps levels 1 and 2. Zero or less means no limit.
			if (scopeLevel > 0) {
				this.selectSQL.append(" AND level < " + (scopeLevel + 1));
			}
			this.selectSQL.append(" ORDER by level");

			String sentence = this.selectSQL.toString().trim();
			if (category.isDebug3On()) {
				category.debug3(sentence);
			}
			Statement statement = super.getStatement();
			ResultSet resultSet = statement.executeQuery(sentence);
			return resultSet;
		}
		catch (Exception exception) {
			throw new PersistenceException(exception);
		}
		finally {
			this.selectSQL.clear();
		}
    } // findConstituentsConnectBy

    /** Creates a scroll insensitive, read only statement. */
    protected Statement getStatement() throws PersistenceException {
        try {
        	Connection jdbcconn = this.connection.getConnection();
            // Every call opens a new statement on the pooled connection.
            Statement s = jdbcconn.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE,
                    ResultSet.CONCUR_READ_ONLY);
            return s;
        }
        catch (Exception e) {
            throw new PersistenceException(e);
        }
    } // getStatement

} // OMBatchPeer
