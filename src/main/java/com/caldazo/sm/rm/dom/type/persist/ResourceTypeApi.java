/*
 * Stores resource type definitions in relational tables and, for hierarchical types, builds one
 * history-tracked table per roll-up level through a second DDL connection. createResourceType
 * inserts the type row, composite base rows, roll-up label rows and attribute rows. For
 * hierarchical types it then creates each level's table, indices and trigger, and commits the row
 * inserts last. Because DDL on the second connection is outside connection.rollback, each table
 * change is wrapped in TableOperation or DropTableOperation, which keep undo SQL. A failed call
 * replays that undo SQL. getResourceTypes reads every table into maps keyed by type uid and
 * assembles validated type values. Prepared statements live in instance fields that calls prepare
 * lazily and close in finally blocks, so calls on one instance share them.
 */
package com.caldazo.sm.rm.dom.type.persist;

import com.caldazo.config.ConfigurationManagerFactory;
import com.caldazo.config.spi.ConfigurationManager;
import com.caldazo.config.url.URLPropertiesConfiguration;
import com.caldazo.jdbc.pool.PoolException;
import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.om.exceptions.OMException;
import com.caldazo.om.exceptions.OMIllegalArgumentException;
import com.caldazo.persist.PersistenceException;
import com.caldazo.sm.rm.dom.technology.TechnologyCategoryKey;
import com.caldazo.sm.rm.dom.type.RTAttribute;
import com.caldazo.sm.rm.dom.type.ResourceTypeContent;
import com.caldazo.sm.rm.dom.type.ResourceTypeFactory;
import com.caldazo.sm.rm.dom.type.ResourceTypeKey;
import com.caldazo.sm.rm.dom.type.ResourceTypeValue;
import com.caldazo.sm.rm.dom.type.session.RTManagementSessionServer;
import com.caldazo.sm.rm.dom.type.support.CompositeRLGenerator;
import com.caldazo.sm.rm.dom.type.support.RollupLevel;
import com.caldazo.sm.rm.dom.util.UidGenerator;
import com.caldazo.sm.rm.persist.PersistenceSession;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

/**
 * Resource Type API
 */
public final class ResourceTypeApi {
	
	/**
	 * Sixteen placeholders whose order must match the setter indexes in createResourceType. The
	 * statement is prepared asking for the generated totalid column, so the total resource key can
	 * be read back after execution.
	 */
	private static final String INSERT_TYPE = "INSERT INTO sa_res_restype" +
	" (pkuid, userlabel, namingsyntax, dataorigin, creator, description,"+
	" creationdate, technologytag, parenttype, discoverable, type, totalname, has_gi, has_tags, has_tz, packagename)"+
	" VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
	
	/**
	 * One row per base type of a composite type, keyed by the composite uid and the base's array
	 * index in position.
	 */
	private static final String INSERT_BASE_TYPE = "INSERT INTO " +
	"sa_res_comp_restype (composite_pkuid, position, base_pkuid, role)"+
	" VALUES (?,?,?,?)";

	/**
	 * One row per roll-up level. The statement is prepared requesting the generated id column,
	 * which createRollupLabel copies into the RollupLevel.
	 */
	private static final String INSERT_ROLLUP_LABEL = "INSERT "+
	"INTO sa_res_rollup_labels (type_pkuid, hlevel, name, label, instance_tablename)"+
	" VALUES (?,?,?,?,?)";
	
	/**
	 * Links a composite roll-up level id to up to four base level ids; createRollupLabel binds
	 * NULL into the unused slots.
	 */
	private static final String INSERT_COMP_ROLLUP_LABEL = "INSERT "+
	"INTO sa_res_comp_rollup_labels(composite_id, base_id1, base_id2, base_id3, base_id4)" +
	" VALUES (?,?,?,?,?)";

	/**
	 * Formatted with the table name and then the level name, so a level "Site" gets a Site_ID
	 * column. The fragment deliberately ends in a comma; getNCTableCreationSQL appends optional
	 * columns and strips the last comma before closing the parenthesis.
	 */
	private static final String CREATE_NC_TABLE = "CREATE TABLE %s (" +
	"%s_ID NUMBER NOT NULL, " +
	"userlabel VARCHAR2(64) NOT NULL, " +
	"starttime TIMESTAMP NOT NULL, " +
	"endtime TIMESTAMP NOT NULL, " +
	"description VARCHAR(128), " +
    "creator VARCHAR2(32), " +
    "creationdate TIMESTAMP, " +
    "resourcefilter VARCHAR2(64), " +
    "resourcefiltertype VARCHAR2(64) ," +
    "isgroup NUMBER,";
	
	/**
	 * Undo statement for a table created by createRollupTable, formatted with the table name.
	 */
	private static final String DROP_NC_TABLE = "DROP TABLE %s CASCADE CONSTRAINTS";
	
	/**
	 * Stored procedure call used by DropTableOperation; the table name is bound as its single
	 * parameter.
	 */
	private static final String DROP_NC_TABLE_CASCADE = "call obj_admin_pkg.drop_table_cascade(?)";
	
	private static final String DELETE_TYPE = "DELETE FROM sa_res_restype WHERE pkuid=?";
	
	/**
	 * Column order is relied on by the numeric getters in getResourceTypes, indexes 1 to 18.
	 */
	private static final String SELECT_TYPES = "SELECT pkuid, userlabel, namingsyntax, dataorigin, "+
	"creator, description, creationdate, technologytag, parenttype, discoverable, resourcedeletenum,"+
	" type, totalname, totalid, has_gi, has_tags, has_tz, packagename"+
	" FROM sa_res_restype ORDER BY type DESC";
	
	private static final String SELECT_COMP_ROLLUPS = "SELECT composite_id, base_id1,"+
	" base_id2, base_id3, base_id4 FROM sa_res_comp_rollup_labels";
	
	/**
	 * Ordering by type then hlevel keeps each type's rows contiguous and ascending. loadRollups
	 * depends on this to start a new list whenever the type changes, which puts level 0 first and
	 * the total level 100 last.
	 */
	private static final String SELECT_ROLLUP = "SELECT id, type_pkuid, hlevel, name, label, instance_tablename from " +
	"sa_res_rollup_labels ORDER BY type_pkuid, hlevel";
	
	/**
	 * Descending position makes the first row of each composite carry its highest position, which
	 * loadCompositeTypes uses to size its arrays.
	 */
	private static final String SELECT_COMP_TYPE = "SELECT composite_pkuid, position, base_pkuid, role from " +
	"sa_res_comp_restype ORDER BY composite_pkuid, position DESC";
	
	/**
	 * Only these four columns change on update; the values come from updateResourceType's
	 * arguments, not from the type value.
	 */
	private static final String UPDATE_TYPE = "UPDATE sa_res_restype SET description = ?, packagename = ?, discoverable = ?, has_tags = ?"+
	" WHERE pkuid = ?";

	private static final String DELETE_RES = "DELETE FROM sa_res_resource WHERE resourcetypeid=?";
	
	private static final String DELETE_ALIAS = "DELETE FROM sa_res_resalias WHERE resourcetypepkuid=?";

	private static final String DELETE_TAGS = "DELETE FROM sa_res_restags WHERE resourcetypeid=?";
	
    /**
     * Counts types that reference a technology category; used by CheckRTByTechnologyCategory.
     */
    private static final String CHECK_TECH_CAT = 
        "SELECT COUNT(*) FROM sa_res_restype WHERE technologytag=?";

    /**
     * Column fragment appended to the level table when the type's GI index is zero or more; the
     * trailing comma is stripped later if it ends the column list.
     */
    private static String GI_COLUMN = "gi VARCHAR2(1024),";
    
    /**
     * Same scheme as GI_COLUMN, driven by the type's TZ index.
     */
    private static String tz_COLUMN = "timezone NUMBER,";
    
	/**
	 * A letter followed by letters, digits or underscores, so "Site_1" passes while "1site" and
	 * "site-a" fail. Applied to level names, table names and attribute names because they are
	 * pasted into DDL text.
	 */
	private static Pattern validLevelName = Pattern.compile("[A-Za-z][A-Za-z0-9_]*");
	
	/**
	 * Statements cached across calls; createResourceType closes and nulls the create* and
	 * createRTAttr statements in its finally block, so each call prepares them again.
	 */
	private PreparedStatement createTypeStatement;	
	private PreparedStatement createBaseTypeStatement;	
	private PreparedStatement createRollupStatement;	
	private PreparedStatement createCompositeRollupStatement;	
	private PreparedStatement deleteTypeStatement;	
	private PreparedStatement deleteResStatement;	
	private PreparedStatement deleteAliasStatement;
	private PreparedStatement deleteTagsStatement;
	private PreparedStatement loadTypeStatement;	
	private PreparedStatement loadCompTypeStatement;	
	private PreparedStatement loadRollupsStatement;	
	private PreparedStatement loadCompRollupsStatement;	
	private PreparedStatement updateTypeStatement;
	private PreparedStatement createRTAttrStatement;
	private PreparedStatement deleteRTAttrStatement;
		
	/**
	 * Connection for row inserts, updates and deletes; committed or rolled back explicitly by each
	 * public method.
	 */
	private Connection connection;

	/**
	 * Separate connection for CREATE, ALTER, DROP and trigger DDL. Its work is not undone by
	 * connection.rollback, hence the undo operation lists.
	 */
	private Connection ddlConnection;
	
    private RTManagementSessionServer server;
    
    private ResourceTypeFactory typeFactory;
    
    /**
     * Default tablespaces for level tables and their indices; loadTablespaceConfig may replace
     * them before DDL is built.
     */
    private String table_ts = "sa_app_med_data";
    private String indx_ts = "sa_app_med_indx";
    
    /**
     * Storage parameters appended verbatim to every generated CREATE TABLE; they are never
     * reassigned.
     */
    private String pctused = "0";
    private String pctfree = "2";
    private String initrans = "1";
    private String maxtrans = "255";
    private String initial = "1M";
    private String next = "1M";
    private String minextents = "1";
    private String maxextents = "UNLIMITED";
    
    /**
     * Maps a technology category id to the value given to setTechnologyCategory; when null, loaded
     * types get only the category key.
     */
    private Map<String,String> technologyCategories = null;
	
	private static final CTLogger trace =
		LoggingManager.getLogger(ResourceTypeApi.class);
	
	/**
     * Creates a new API
     *  
     * @param session the persistence session
     * @param connection the JDBC connection
     * @throws PoolException
     */
    public ResourceTypeApi(RTManagementSessionServer server, PersistenceSession session, Connection connection, Connection ddlConnection) throws PoolException {
    	// Neither connection is opened or closed here; both stay owned by the caller.
    	this.server = server;
    	this.connection = connection;
    	this.ddlConnection = ddlConnection;
    	// Produces the empty ResourceTypeContent objects that getResourceTypes fills from result
    	// rows.
    	this.typeFactory = new ResourceTypeFactory();
    }
	
    public ResourceTypeApi(RTManagementSessionServer server, PersistenceSession session, Connection connection, Connection ddlConnection, Map<String,String>technolgyCategories) throws PoolException{
        // Reuses the basic constructor and only adds the category map used when loading types.
        this(server, session, connection, ddlConnection);
        this.technologyCategories = technolgyCategories;
    }

    /**
     * Creates a new resource type
     * 
     * @param resourceType the type to create
     * @return the created type entity
     * @throws PersistenceException
     */
    public ResourceTypeValue createResourceType(ResourceTypeValue resourceType) 
    	throws OMException, PersistenceException
    {
    	// Collects every level-table creation done on the DDL connection so the catch block can
    	// drop them if a later step fails.
    	List<TableOperation> createOperations = new ArrayList<TableOperation>();
    	try {    	    
    	    try {
    	        
    	        if (createTypeStatement == null) {
    	            // Requests totalid back as a generated key; it is read after commit for
    	            // non-composite types.
    	            createTypeStatement = connection.prepareStatement(
    	                    INSERT_TYPE, new String[] {"totalid"});
    	        }

    	        // The generated key is cast to String here and in the helpers, so the generator
    	        // must yield a String.
    	        Object primaryKey = UidGenerator.getInstance().generateKey();
    	        
    	        setString(createTypeStatement, 1, (String)primaryKey);
    	        
    	        ResourceTypeKey key = new ResourceTypeKey();
    	        
    	        key.setPrimaryKey(primaryKey);
    	        
    	        resourceType.setEntityKey(key);
    	        
                String userLabel = null;
                
                // Each optional column is bound only when the value reports the field as
                // populated; otherwise setString binds SQL NULL.
                if (resourceType.isPopulated("USERLABEL")) {
                    userLabel = resourceType.getUserLabel();
                }
    	        
                setString(createTypeStatement, 2, userLabel);
                
                String namingSyntax = null;
                
                if (resourceType.isPopulated("NAMINGSYNTAX")) {
                    namingSyntax = resourceType.getNamingSyntax();
                }
                
                setString(createTypeStatement, 3, namingSyntax);
                
                String dataOrigin = null;
                
                if (resourceType.isPopulated("DATAORIGIN")) {
                    dataOrigin = resourceType.getDataOrigin();
                }
                
                setString(createTypeStatement, 4, dataOrigin);
                
                String creator = null;
                
                if (resourceType.isPopulated("CREATOR")) {
                    creator = resourceType.getCreator();
                }

                setString(createTypeStatement, 5, creator);
                
                String desc = null;

                if (resourceType.isPopulated("DESCRIPTION")) {
                    desc = resourceType.getDescription();
                }
                
                setString(createTypeStatement, 6, desc);
                

                Date creationDate = null;
                
                if (resourceType.isPopulated("CREATIONDATE")) {
                    creationDate = resourceType.getCreationDate();
                }

                setDate(createTypeStatement, 7, creationDate);
                
                String technologyKey = null;

                if (resourceType.isPopulated("TECHNOLOGYKEY")) {
                    technologyKey = resourceType.getTechnologyKey()
                    			.getPrimaryKey().toString();
                }

                setString(createTypeStatement, 8, technologyKey);

                String parentKey = null;
                
                if (resourceType.isPopulated("PARENTKEY")) {
                    parentKey = resourceType.getParentKey().getPrimaryKey().toString();
                }

                setString(createTypeStatement, 9, parentKey);

                // isDiscoverable must be non-null because equals is called on it; stored as 1 or
                // 0, and getResourceTypes maps 1 back to true.
                createTypeStatement.setInt(10, resourceType.isDiscoverable().equals(Boolean.TRUE) ? 1 : 0);
                createTypeStatement.setString(11, resourceType.getType().toString());
                createTypeStatement.setString(12, resourceType.getTotalResourceName());
                // The three index values are stored as plain ints; elsewhere a value of zero or
                // more means the matching column or tag table is in use.
                createTypeStatement.setInt(13, resourceType.getGIIndex()); 
                createTypeStatement.setInt(14, resourceType.getTagsIndex());
                createTypeStatement.setInt(15, resourceType.getTZIndex());
                createTypeStatement.setString(16, resourceType.getPackageName());
                createTypeStatement.execute();
                
                ResourceTypeValue[] baseTypes = null;
                
                // For composites, roles and base keys are read as parallel arrays; the role loop
                // runs over roles.length and fills baseTypes for later roll-up generation.
                if (resourceType.isComposite()) {
                    String[] roles = resourceType.extractBaseResourceRoles();
                    ResourceTypeKey[] baseTypeKeys = resourceType.extractBaseResourceTypes();
                    baseTypes = new ResourceTypeValue[baseTypeKeys.length];
                    
                    for (int i=0; i<roles.length; ++i) {
                        baseTypes[i] = server.findResourceTypeByKey(baseTypeKeys[i]);
                        // Null roles are skipped, so several bases may lack a role, but a non-null
                        // role may appear once. For roles {"a", null, "a"}, i=0 meets j=2 and
                        // throws error 587.
                        if (roles[i] != null) {
                            for (int j=i+1; j<roles.length; ++j) {
                                if (roles[i].equals(roles[j])) {
                                    throw new OMException(trace.error(587, 
                                            new Object[]{roles[i], 
                                            baseTypeKeys[i].getPrimaryKey(), 
                                            resourceType.getUserLabel()}));
                                }
                            }
                        }
                    }
                    
                    
                    for (int i=0; i<baseTypeKeys.length; ++i) {
                        // Rows are only batched here; the batch runs near the end, after all
                        // roll-up labels exist.
                        insertBaseType(primaryKey, i, baseTypeKeys[i], roles[i]);
                    }
                }
                
                RollupLevel[] levels = (RollupLevel[])resourceType.extractRollupLevels();
                
                // Chooses the final level list. REGULAR ignores supplied levels and builds a level
                // 0 row mapped to SA_RES_RESOURCE plus a table-less total at 100. HIERARCHICAL
                // appends the total. COMPOSITE keeps supplied levels or derives them from the
                // bases.
                switch (resourceType.getType()) {
                    case REGULAR:
                        
                        levels = new RollupLevel[2];
                        
                        levels[0] = new RollupLevel();
                        
                        levels[0].setLevel(0);
                        levels[0].setName(resourceType.getUserLabel());
                        levels[0].setDisplayLabel(resourceType.getUserLabel());
                        levels[0].setTableName("SA_RES_RESOURCE");
                        
                        levels[1] = new RollupLevel();
                        
                        levels[1].setLevel(100);
                        levels[1].setName(resourceType.getTotalResourceName());
                        levels[1].setDisplayLabel(resourceType.getTotalResourceName());
                        
                        break;
                        
                    case HIERARCHICAL:
                        
                        // Copies the supplied levels and appends a total at level 100. For
                        // example, [Site 0, Region 1] becomes [Site 0, Region 1, Total 100].
                        RollupLevel[] newLevels = new RollupLevel[levels.length+1];
                        
                        System.arraycopy(levels, 0, newLevels, 0, levels.length);
                        
                        RollupLevel total = new RollupLevel();
                        
                        total.setName(resourceType.getTotalResourceName());
                        total.setDisplayLabel(resourceType.getTotalResourceName());
                        total.setLevel(100);
                        
                        newLevels[newLevels.length-1] = total;
                        
                        levels = newLevels;
                        
                        break;
                        
                    case COMPOSITE:
                        
                        levels = (RollupLevel[]) resourceType.extractRollupLevels();
                        
                        // Without explicit levels, the composite's levels are generated from each
                        // base type's roll-up levels in base-array order.
                        if (levels == null) {
                            RollupLevel[][] baseLevels = new RollupLevel[baseTypes.length][];
                            
                            for (int i=0; i<baseTypes.length; ++i) {
                                baseLevels[i] = (RollupLevel[])baseTypes[i].
                                extractRollupLevels();
                            }
                            
                            CompositeRLGenerator rlGen = new CompositeRLGenerator(
                                    (ResourceTypeValue) resourceType, 
                                    (ResourceTypeValue[]) baseTypes, 
                                    baseLevels);
                            
                            levels = rlGen.generate();
                        }
                }
                
                for (int i=0; i<levels.length; ++i) {
                    
                    RollupLevel level = levels[i];
                    
                    // Only hierarchical, non-total levels get their own tables, so only these
                    // names are checked as identifiers before reaching DDL.
                    if (resourceType.isHierarchical() && level.getLevel() != 100) {
                    	if (!isValidIdentifier(level.getName())) {
                    		throw new OMIllegalArgumentException(trace.error(582, new Object[] {level.getName()}));
                    	}
                    	String tableName = level.getTableName();
                    	if (tableName != null && !tableName.equals("") && !isValidIdentifier(tableName)) {
                    		throw new OMIllegalArgumentException(trace.error(582, new Object[] {tableName}));
                    	}
                    	// A blank table name is derived as "NC_" plus the uppercased level name.
                    	// The 26-character cap on the name keeps the result within 29 characters;
                    	// "Region" becomes NC_REGION.
                    	if (tableName == null || tableName.equals("")) {
                    		if (level.getName().length() > 26) {
                    			throw new OMIllegalArgumentException(trace.error(582, new Object[] {level.getName()}));
                    		}
                    		tableName = "NC_" + level.getName().toUpperCase();
                    		level.setTableName(tableName.toUpperCase());
                    	}
                    }
                    
                    // Inserting the label assigns the level its database id, which attribute
                    // translation, trigger text and table-column matching all need.
                    createRollupLabel(primaryKey, level);
                }
                
                // Attributes are allowed only on hierarchical types; any non-null array on another
                // type fails with error 611.
                if (!resourceType.isHierarchical()) {
                	RTAttribute[] attr = resourceType.getAttributes();
                	if (attr != null) {
                		throw new OMIllegalArgumentException(trace.error(611));
                	}
                }
                else {
                    RTAttribute[] attr = resourceType.getAttributes();
                    if (attr != null) {
                        for (int i=0; i<attr.length; ++i) {
                            if (!isValidIdentifier(attr[i].getName())) {
                                throw new OMIllegalArgumentException(trace.error(582, new Object[] {attr[i].getName()}));
                            }
                        }
                        // An attribute level arrives as a 1-based index into the type's roll-up
                        // levels and is replaced by that level's database id. Level 2 becomes the
                        // id of element 1, while 0 or less stays as is and means every level
                        // table.
                        for (int i=0; i<attr.length; ++i) {
                            if (attr[i].getLevel() > 0) {
                                attr[i].setLevel(resourceType.
                                        extractRollupLevels()[attr[i].getLevel()-1].getId());
                            }
                        }
                        createRTAttributes(resourceType, attr);
                    }
                    // Tables are created from the last level down, skipping the total. Each table
                    // gets foreign keys to the tables of the levels after it, so those must
                    // already exist.
                    for (int i=levels.length-1; i>=0; --i) {
                        
                        RollupLevel level = levels[i];
                        
                        if (level.getLevel() != 100) {
                            TableOperation operation = createRollupTable(resourceType, primaryKey, levels, level, level.getTableName());
                            createOperations.add(operation);
                        }
                        
                    }
                }
                
                // Base-type rows, and then composite roll-up rows, are flushed only now, after
                // every roll-up label row has been inserted.
                if (createBaseTypeStatement != null) {
                    createBaseTypeStatement.executeBatch();
                }
                
                if (createCompositeRollupStatement != null) {
                    createCompositeRollupStatement.executeBatch();
                }
                
                // Commits the row inserts on the main connection; the level tables already exist
                // because DDL on the other connection runs immediately.
                connection.commit();
                
                // Puts the completed level list, with database ids and derived table names, back
                // into the value returned to the caller.
                resourceType.storeRollupLevels(levels);
                
                if (!resourceType.isComposite()) {
                    // Composite types are exempt; other types must get a non-null totalid from the
                    // insert, or error 584 is raised and handled by the catch below.
                    ResultSet genKeys = createTypeStatement.getGeneratedKeys();
                    
                    if (genKeys.next()) {
                        int totalId = genKeys.getInt(1);
                        
                        if (!genKeys.wasNull()) {
                            resourceType.setTotalResourceKey(totalId);
                        }
                    }
                    
                    if (resourceType.getTotalResourceKey() == null) {
                        throw new OMException(trace.error(584, new String[] {resourceType.getTotalResourceName()}));
                    }
                }
            }
            catch (Exception ex) {
            	// Every failure ends here: the row work is rolled back, each created level table
            	// is dropped through its undo SQL, and the message is rethrown as an OMException.
            	// Each undo ignores its own SQLException so the rest still run.
            	trace.error(ex);
            	
            	try {
            		connection.rollback();
            	}
            	catch (SQLException sqle) {}
            	
            	for (TableOperation operation : createOperations) {
            		try {
            			operation.rollback();
            		}
            		catch (SQLException sqle) {}
            	}
            	
                throw new OMException(ex.getMessage());
            }
        }
        finally {
        	// Each close sits in its own try so one failure cannot skip the others. Nulling the
        	// field makes the next call prepare a fresh statement.
        	try {
        		if (createTypeStatement != null) {
        			createTypeStatement.close();
        			createTypeStatement = null;
        		}
        	}
        	catch (SQLException e) {}
        	try {
        		if (createBaseTypeStatement != null) {
        			createBaseTypeStatement.close();
        			createBaseTypeStatement = null;
        		}
        	}
        	catch (SQLException e) {}
        	try {
        		if (createRollupStatement != null) {
        			createRollupStatement.close();
        			createRollupStatement = null;
        		}
        	}
        	catch (SQLException e) {}
        	try {
        		if (createCompositeRollupStatement != null) {
        			createCompositeRollupStatement.close();
        			createCompositeRollupStatement = null;
        		}
        	}
        	catch (SQLException e) {}
        	try {
        		if (createRTAttrStatement != null) {
        			createRTAttrStatement.close();
        			createRTAttrStatement = null;
        		}
        	}
        	catch (SQLException e) {}
        }
        
    	return resourceType;
    }

    /**
     * Null counts as invalid; otherwise the whole string must match validLevelName.
     */
    private boolean isValidIdentifier(String name) {
    	return name != null && validLevelName.matcher(name).matches();
    }

    /**
     * Binds SQL NULL typed as VARCHAR for a null string, otherwise the string itself.
     */
    private void setString(PreparedStatement statement, int ndx, String string) 
    	throws SQLException
    {
    	if (string == null) {
    		statement.setNull(ndx, Types.VARCHAR);
    	}
    	else {
    		statement.setString(ndx, string);
    	}
    }
    
    /**
     * Converts to Timestamp so the time of day is kept; null becomes a DATE-typed NULL.
     */
    private void setDate(PreparedStatement statement, int ndx, Date date) 
    	throws SQLException
    {
    	if (date == null) {
    		statement.setNull(ndx, Types.DATE);
    	}
    	else {
    		Timestamp ts = new Timestamp(date.getTime());
    		statement.setTimestamp(ndx, ts);
    	}    	
    }
    
    /**
     * Zero is treated as absent and stored as NULL. An attribute level of 0 is written as NULL,
     * and loadAttributes reads it back as 0 because getInt returns 0 for SQL NULL.
     */
    private void setNullInt(PreparedStatement statement, int ndx, int value) 
    	throws SQLException
    {
    	if (value == 0) {
    		statement.setNull(ndx, Types.INTEGER);
    	}
    	else {
    		statement.setInt(ndx, value);
    	}    	
    }
        
    /**
     * Adds one row to the base-type batch, preparing the statement on first use; position is the
     * base's index in the composite's arrays.
     */
    private void insertBaseType(Object compositeKey, int position, 
            ResourceTypeKey baseType, String role) 
    		throws SQLException, OMException
    {
        if (createBaseTypeStatement == null) {
            createBaseTypeStatement = connection.prepareStatement(INSERT_BASE_TYPE);
        }
        
        
        if (baseType != null) {
            createBaseTypeStatement.setString(1, (String)compositeKey);
            createBaseTypeStatement.setInt(2, position);
            createBaseTypeStatement.setString(3, (String)baseType.getPrimaryKey());
            createBaseTypeStatement.setString(4, role);
        }
        
        createBaseTypeStatement.addBatch();
    }
    
    /**
     * Writes one row per attribute, using its array index as the position. The INSERT has no
     * column list, so the ten values must follow the table's column order. Level and reference
     * level go through setNullInt, and the batch runs at once.
     */
    private void createRTAttributes(ResourceTypeValue resourceType, RTAttribute[] attr) 
		throws SQLException, OMException
	{
    	final String sql = "INSERT INTO sa_res_restype_attr VALUES (?,?,?,?,?,?,?,?,?,?)";
    	
    	if (createRTAttrStatement == null) {
    		createRTAttrStatement = connection.prepareStatement(sql);
    	}
    	
    	for (int i=0; i<attr.length; ++i) {
    	    createRTAttrStatement.setString(1, resourceType.getEntityKey().getPrimaryKey().toString());
    	    setNullInt(createRTAttrStatement, 2, attr[i].getLevel());
    	    createRTAttrStatement.setInt(3, i);
    	    createRTAttrStatement.setString(4, attr[i].getName());
    	    createRTAttrStatement.setString(5, attr[i].getLabel());
    		createRTAttrStatement.setInt(6, attr[i].getType());
    		createRTAttrStatement.setInt(7, attr[i].getSize());
    		createRTAttrStatement.setInt(8, attr[i].getPrec());	
    		setString(createRTAttrStatement, 9, attr[i].getReftype());
    		setNullInt(createRTAttrStatement, 10, attr[i].getReflevel());
    		createRTAttrStatement.addBatch();
    	}
    	
    	createRTAttrStatement.executeBatch();
	}
    
    /**
     * Removes every attribute row of the type; updateResourceType then rewrites the full set with
     * createRTAttributes.
     */
    private void deleteRTAttributes(ResourceTypeValue resourceType) 
    	throws SQLException, OMException
    {
    	final String sql = "DELETE FROM sa_res_restype_attr WHERE pkuid = ?";
    	
    	if (deleteRTAttrStatement == null) {
    		deleteRTAttrStatement = connection.prepareStatement(sql);
    	}
    	
   	    deleteRTAttrStatement.setString(1, resourceType.getEntityKey().getPrimaryKey().toString());
   	    deleteRTAttrStatement.execute();
    }
    
    /**
     * Creates a level table with DROP TABLE as its undo, then its indices and history trigger. If
     * either step fails the table is dropped before rethrowing. On success the operation is
     * returned so the caller can drop the table if a later level or step fails.
     */
    private TableOperation createRollupTable(ResourceTypeValue resourceType, Object key, RollupLevel[] levels, RollupLevel level, String tableName)
    	throws Exception 
    {
    	loadTablespaceConfig();
    	
    	String drop = String.format(DROP_NC_TABLE, tableName);
    	String create = getNCTableCreationSQL(resourceType, levels, level, tableName);
    	
    	if (trace.isDebug4On()) {
    		trace.debug4(create);
    	}

    	TableOperation createNCTable = new TableOperation(ddlConnection, create, drop);
    	createNCTable.execute();
    	
    	try {
    		createNCTableIndices(resourceType, levels, level, tableName);
    		resourceType.getAttributes();
    	}
    	catch (SQLException sqle) {
    		createNCTable.rollback();
    		throw sqle;
    	}
    	
    	try {
    		createNCTableTrigger(resourceType, key, levels, level, tableName);
    	}
    	catch (Exception ex) {
    		createNCTable.rollback();
    		throw ex;
    	}
    	
    	return createNCTable;
    }
    
    /**
     * Builds an ALTER TABLE ADD of the attributes that apply to this level, with the matching DROP
     * as undo. Returns null, executing nothing, when no attribute applies to the level.
     */
    private TableOperation addNCAttrColumns(ResourceTypeValue resourceType, RollupLevel[] levels, RollupLevel level, String tableName,RTAttribute[] atributes)
		throws Exception 
	{
		TableOperation addNewNCAttr = null;
		
		String addNew = getNCTableUpdateSQL(resourceType, levels, level, tableName, atributes, true);
		String rollbackNew = getNCTableUpdateSQL(resourceType, levels, level, tableName,atributes,false);
		
		if (addNew != null) {
	    	if (trace.isDebug4On()) {
	    		trace.debug4(addNew);
	    	}
			
			addNewNCAttr = new TableOperation(ddlConnection, addNew, rollbackNew);
			addNewNCAttr.execute();
		}
		
		return addNewNCAttr;
	}
    
    /**
     * Mirror of addNCAttrColumns: drops the columns of attributes applying to this level and keeps
     * an ADD with their types as undo, or returns null when none apply.
     */
    private TableOperation dropNCAttrColumns(ResourceTypeValue resourceType, RollupLevel[] levels, RollupLevel level, String tableName,RTAttribute[] attembutes)
    	throws Exception 
    {
		String dropOld = getNCTableUpdateSQL(resourceType, levels, level, tableName, attembutes, false);
		String rollbackOld = getNCTableUpdateSQL(resourceType, levels, level, tableName, attembutes,true);
		
		if (dropOld != null) {
	    	if (trace.isDebug4On()) {
	    		trace.debug4(dropOld);
	    	}
	    	
			TableOperation dropOldNCAttr = new TableOperation(ddlConnection, dropOld, rollbackOld);
			dropOldNCAttr.execute();
			
			return dropOldNCAttr;
		}
		
		return null;
    }

    /**
     * Inserts one label row and copies the generated id into the level; a missing or NULL id
     * raises error 583. For a level with base levels, it also batches a composite row holding up
     * to four base level ids.
     */
    private void createRollupLabel(Object key, RollupLevel level) 
    	throws SQLException, OMException
	{
    	if (createRollupStatement == null) {
    		createRollupStatement = connection.prepareStatement(INSERT_ROLLUP_LABEL, new String[] {"id"});
    	}
    	
    	createRollupStatement.setString(1, key.toString());
    	createRollupStatement.setInt(2, level.getLevel());
    	createRollupStatement.setString(3, level.getName());
    	createRollupStatement.setString(4, level.getDisplayLabel());
    	createRollupStatement.setString(5, level.getTableName());
    	createRollupStatement.execute();
    	
    	ResultSet genKeys = createRollupStatement.getGeneratedKeys();
    	
    	if (genKeys.next()) {
    		int id = genKeys.getInt(1);
    		
    		if (genKeys.wasNull()) {
    			throw new OMException(trace.error(583, new Object[] {level.getName()}));
    		}
    		
    		level.setId(id);

    		if (level.getBaseLevels() != null) {
    		    if (createCompositeRollupStatement == null) {
    		        createCompositeRollupStatement = connection.
    		        prepareStatement(INSERT_COMP_ROLLUP_LABEL);
    		    }
    		    // With two base levels, parameters 2 and 3 get their ids and the loop below sets
    		    // parameters 4 and 5 to NULL; the four base_id columns allow at most four base
    		    // levels.
    		    createCompositeRollupStatement.setInt(1, level.getId());
    		    for (int i=0; i<level.getBaseLevels().length; ++i) {
    		    	createCompositeRollupStatement.setInt(i+2, 
    		    			level.getBaseLevels()[i].getId());
    		    }
    		    for (int i=level.getBaseLevels().length; i<4; ++i) {
    		        createCompositeRollupStatement.setNull(i+2, Types.INTEGER);
    		    }
    		    createCompositeRollupStatement.addBatch();
    		}
    		
    		return;
    	}
    	
    	throw new OMException(trace.error(583, new Object[] {level.getName()}));
	}
        
    /**
     * Deletes the type entity from the object model, drops its roll-up tables
     * and discards its aliases and tags, and its resources if the type was REGULAR.
     *  
     * @param resourceType the type entity to delete
     * @throws OMException
     */
    public void deleteResourceType(ResourceTypeValue resourceType) 
	    	throws OMException
    {
    	// Records each level table dropped so the catch block can recreate it.
    	List<DropTableOperation> dropOps = new ArrayList<DropTableOperation>();
    	
    	// Loaded before building creation SQL so recreated tables use the same tablespaces as the
    	// current configuration.
    	loadTablespaceConfig();
    	
    	try {
    		if (resourceType.isHierarchical()) {
    			RollupLevel[] levels = resourceType.extractRollupLevels();

    			// Only hierarchical levels with their own table are dropped. The CREATE statement
    			// is built before the drop because it serves as the undo that recreates the table.
    			for (int i=0; i<levels.length; ++i){
    				if (levels[i].getLevel()!=100 && levels[i].getTableName()!=null){
    					
    					RollupLevel level = levels[i];
    			    	String createSQL = getNCTableCreationSQL(resourceType, levels, levels[i], level.getTableName());
    			    	
    			    	DropTableOperation dropOp = new DropTableOperation(ddlConnection, level.getTableName(), createSQL);
    			    	dropOp.execute();
    			    	dropOps.add(dropOp);
    				}
    			}
    		}

			// Table drops are committed on the DDL connection before any row is deleted on the
			// main connection.
			ddlConnection.commit();

    		if (deleteTypeStatement == null) {
    			deleteTypeStatement = connection.prepareStatement(DELETE_TYPE);
    		}

    		deleteTypeStatement.setString(1, 
    				(String)resourceType.getEntityKey().getPrimaryKey());

    		deleteTypeStatement.execute();

    		// Resource rows are deleted only for REGULAR types, whose level 0 maps to the shared
    		// SA_RES_RESOURCE table rather than a dropped level table.
    		if (resourceType.getType().equals(ResourceTypeValue.Type.REGULAR)) {
    			if (deleteResStatement == null) {
    				deleteResStatement = connection.prepareStatement(DELETE_RES);
    			}

    			deleteResStatement.setString(1, 
    					(String)resourceType.getEntityKey().getPrimaryKey());

    			deleteResStatement.execute();
    		}

    		if (deleteAliasStatement == null) {
    			deleteAliasStatement = connection.prepareStatement(DELETE_ALIAS);
    		}

    		deleteAliasStatement.setString(1, 
    				(String)resourceType.getEntityKey().getPrimaryKey());

    		deleteAliasStatement.execute();

    		// The tag table is cleared only when the type's tag index is zero or more.
    		if (resourceType.getTagsIndex() >= 0) {
    			if (deleteTagsStatement == null) {
    				deleteTagsStatement = connection.prepareStatement(DELETE_TAGS);
    			}

    			deleteTagsStatement.setString(1, 
    					(String)resourceType.getEntityKey().getPrimaryKey());

    			deleteTagsStatement.execute();
    		}

    		connection.commit();
    	}
    	catch (Exception e) {
            // On failure the row deletes are rolled back and each dropped table is recreated from
            // its saved CREATE statement; undo errors are ignored so the remaining tables are
            // still attempted.
            try {
                connection.rollback();
            } catch (SQLException ex1) {}
            for (DropTableOperation op : dropOps) {
                try {
                    op.rollback();
                } catch (SQLException ex2) {}
            }
            
			throw new OMException(e);
		} finally {
		    // These statements are closed but left in their fields.
		    if (deleteTypeStatement != null) {
		    	try {
		    		deleteTypeStatement.close();
		    	}
		    	catch (SQLException e) {}
		    }
		    if (deleteResStatement != null) {
		    	try {
		    		deleteResStatement.close();
		    	}
		    	catch (SQLException e) {}
		    }
		    if (deleteAliasStatement != null) {
		    	try {
		    		deleteAliasStatement.close();
		    	}
		    	catch (SQLException e) {}
		    }
		    if (deleteTagsStatement != null) {
		    	try {
		    		deleteTagsStatement.close();
		    	}
		    	catch (SQLException e) {}
		    }
		}
    }

    /**
     * Updates description, package name, discoverable flag and tag index from the arguments. When
     * the new value carries attributes, it also rewrites the attribute rows and alters every level
     * table to add new columns and drop removed ones. A null attribute array leaves attributes and
     * tables untouched.
     */
    public void updateResourceType(ResourceTypeValue orig, ResourceTypeValue resourceType, String description, String packageName,Boolean discoverable , int tagsIndex) 
	    	throws OMException
    {
        
        List<TableOperation> updateOperations = new ArrayList<TableOperation>();
        
    	try {

    		if (updateTypeStatement == null) {
    			updateTypeStatement = connection.prepareStatement(UPDATE_TYPE);
    		}
    		
    		updateTypeStatement.setString(1, description);
    		updateTypeStatement.setString(2, packageName);
    		// discoverable must be non-null because equals is called on it.
    		updateTypeStatement.setInt(3, discoverable.equals(Boolean.TRUE) ? 1 : 0);
    		updateTypeStatement.setInt(4, tagsIndex);
    		updateTypeStatement.setString(5, resourceType.getEntityKey().getPrimaryKey().toString());
    		updateTypeStatement.execute();
    		
    		RTAttribute[] updatedAttr = (RTAttribute[])resourceType.getAttributes();

    		if (updatedAttr != null) {
    			if (!resourceType.isHierarchical()) {
    				throw new OMIllegalArgumentException(trace.error(611));
    			}

    			for (int i=0; i<updatedAttr.length; ++i) {
    				if (!isValidIdentifier(updatedAttr[i].getName())) {
    					throw new OMIllegalArgumentException(trace.error(582, new Object[] {updatedAttr[i].getName()}));
    				}
    			}

    			// Level ids and the old attribute set come from orig, so the diff below compares
    			// ids of the existing stored levels.
    			RollupLevel[] levels = orig.extractRollupLevels();
    			RTAttribute[] origAttr = orig.getAttributes();
    			
    			List<RTAttribute> newAttrList = new ArrayList<RTAttribute>();
    			List<RTAttribute> deletedAttrList = new ArrayList<RTAttribute>();
    			
    			//translate level indexes into level ids
    			for (int i=0; i<updatedAttr.length; ++i) {
    				if (updatedAttr[i].getLevel() > 0) {
    					updatedAttr[i].setLevel(levels[updatedAttr[i].getLevel()-1].getId());
    				}
    			}
    			
    			// An attribute counts as new when no original has the same level id and a
    			// case-insensitively equal name. Original {(5,"A"), (5,"B")} against updated
    			// {(5,"a"), (5,"C")} gives new C, and the next loop gives deleted B.
    			for (int i=0; i<updatedAttr.length; ++i) {
    				boolean added = true;
    				
    				if (origAttr != null) {
    					for (int j=0; j<origAttr.length; ++j) {
    						if (updatedAttr[i].getLevel() == origAttr[j].getLevel() &&
    								updatedAttr[i].getName().equalsIgnoreCase(origAttr[j].getName()))
    						{
    							added = false;
    							break;
    						}
    					}
    				}
    				
    				if (added) {
    					newAttrList.add(updatedAttr[i]);
    				}
    			}
    			
    			if (origAttr != null) {
    				for (int i=0; i<origAttr.length; ++i) {
    					boolean existing = false;
    					
    					if (updatedAttr != null) {
    						for (int j=0; j<updatedAttr.length; ++j) {
    							if (origAttr[i].getLevel() == updatedAttr[j].getLevel() &&
    									origAttr[i].getName().equalsIgnoreCase(updatedAttr[j].getName()))
    							{
    								existing = true;
    								break;
    							}
    						}
    					}

    					if (!existing) {
    						deletedAttrList.add(origAttr[i]);
    					}
        			}
    			}
    			
    			RTAttribute[] newAttr = null;
    			RTAttribute[] deletedAttr = null;
    			
    			if (newAttrList.size() > 0) {
    				newAttr = new RTAttribute[newAttrList.size()];
    				newAttrList.toArray(newAttr);
    			}
    			if (deletedAttrList.size() > 0) {
    	    		deletedAttr = new RTAttribute[deletedAttrList.size()];
    	    		deletedAttrList.toArray(deletedAttr);
    			}
    			
    			// All attribute rows are replaced, not patched, so positions follow the order of
    			// the updated array.
    			deleteRTAttributes(resourceType);
	    		createRTAttributes(resourceType, updatedAttr);
	    		
	    		// Walks levels from last to first, skipping the total. An attribute with level 0
	    		// or less is added to or dropped from every level table, and one with a level id
	    		// only from that level's table.
	    		for (int i=levels.length-1; i>=0; --i) {
	    			
	    			RollupLevel level = levels[i];
	    			
	    			if (level.getLevel() != 100) {
	    				if (newAttr != null) {
	    					TableOperation operation = addNCAttrColumns(resourceType, levels, level, level.getTableName(),newAttr);
	    					if (operation != null) {
	    						updateOperations.add(operation);
	    					}
	    				}
	    				if (deletedAttr != null) {
	    					TableOperation operation = dropNCAttrColumns(resourceType, levels, level, level.getTableName(),deletedAttr);
	    					if (operation != null) {
	    						updateOperations.add(operation);
	    					}
	    				}
	    			}
	    		}
    		}
    		// Row changes are committed only after every table alteration has succeeded.
    		connection.commit();
    	} catch (Exception e) {
            // Rolls back the row changes and replays each ALTER's inverse statement so the tables
            // regain their previous columns.
            try {
                connection.rollback();
            } catch (SQLException ex1) {}
            
            for (TableOperation operation : updateOperations) {
                try {
                    operation.rollback();
                }
                catch (SQLException sqle) {}
            }

    		throw new OMException(e);
    	} finally {
    		try {
    			if (updateTypeStatement != null) {
    				updateTypeStatement.close();
    			}
    		}
    		catch (SQLException e) {}
    	}    	    	
    }
    
    /**
     * Loads all resource types.
     * 
     * @return all resource types
     * @throws OMException
     */
    public ResourceTypeValue[] getResourceTypes() 
    	throws OMException
    {
    	// Types are keyed by uid so composites can look up their base types by key during
    	// validation.
    	Map<String, ResourceTypeContent> types = new HashMap<String, ResourceTypeContent>();
    	ResultSet results = null;

    	try {
    		// Support data is loaded first: levels grouped per type, composite levels linked to
    		// base levels by id, composite base lists, and attributes grouped per type.
    		Map<String, RollupLevel[]> rollups = loadRollups();
    		loadCompositeRollups(rollups);
    		Map<String, CompMap> compMap = loadCompositeTypes();
    		Map<String, RTAttribute[]>attrMap = loadAttributes();
    		
    		if (loadTypeStatement == null) {
    			loadTypeStatement = connection.prepareStatement(SELECT_TYPES);
    		}

    		results = loadTypeStatement.executeQuery();

    		while (results.next()) {
    			ResourceTypeContent resType = (ResourceTypeContent)typeFactory.makeEntityValue();

    			String uid = results.getString(1);

    			ResourceTypeKey resourceTypeKey = new ResourceTypeKey();
    			resourceTypeKey.setPrimaryKey(uid);

    			resType.setEntityKey(resourceTypeKey);
    			resType.setUserLabel(results.getString(2));
    			resType.setNamingSyntax(results.getString(3));

    			String dataOrigin = results.getString(4);

    			// Nullable columns are set only when present, leaving unset fields unpopulated on
    			// the content.
    			if (dataOrigin != null) {
    				resType.setDataOrigin(dataOrigin);
    			}

    			String creator = results.getString(5);

    			if (creator != null) {
    				resType.setCreator(creator);
    			}

    			String descr = results.getString(6);

    			if (descr != null) {
    				resType.setDescription(descr);
    			}

    			Date creationDate = results.getDate(7);

    			if (creationDate != null) {
    				resType.setCreationDate(creationDate);
    			}

    			String techcat = results.getString(8);

    			if (techcat != null) {
    				TechnologyCategoryKey techcatKey = new TechnologyCategoryKey();
    				techcatKey.setPrimaryKey(techcat);
    				resType.setTechnologyKey(techcatKey);
    				// Without a category map, only the key is set and no category value is looked
    				// up.
    				if(technologyCategories!=null){
    				    resType.setTechnologyCategory(technologyCategories.get(techcat));
    				}
    			}

    			String parent = results.getString(9);

    			if (parent != null) {
    				ResourceTypeKey parentKey = new ResourceTypeKey();
    				parentKey.setPrimaryKey(parent);
    				resType.setParentKey(parentKey);
    			}

    			int discoverable = results.getInt(10);

    			resType.setDiscoverable(discoverable == 1);

    			resType.setResourceDeleteNumber(results.getInt(11));

    			ResourceTypeValue.Type type = 
    				ResourceTypeValue.Type.fromString(results.getString(12));

    			resType.setType(type);

    			resType.setTotalResourceName(results.getString(13));
    			// totalid may be NULL, for example for composites, so the key is set only when
    			// wasNull reports a value.
    			int totalKey = results.getInt(14);
    			if (!results.wasNull()) {
    				resType.setTotalResourceKey(totalKey);
    			}
    			// These are read with getInt, so a NULL column arrives as 0.
    			resType.setGIIndex(results.getInt(15));
    			resType.setTagsIndex(results.getInt(16));
    			resType.setTZIndex(results.getInt(17));
    			
                String packageName = results.getString(18);

                if (packageName != null) {
                    resType.setPackageName(packageName);
                }
    			
    			types.put(uid, resType);
    		}	

    		/*
    		 * Stores roll-up levels with the corresponding type and marks 
    		 * the inconsistent end-points.
    		 */
    		Set<String> errors = new HashSet<String>();
    		
    		// The label lets the composite checks skip straight to the next type from inside their
    		// inner loops.
    		nextType:
    		for (Map.Entry<String, ResourceTypeContent> entry: types.entrySet()) {
    			String key = entry.getKey();
    			ResourceTypeContent content = entry.getValue();
    			// Levels and composite data are removed from their maps as they are consumed.
    			RollupLevel[] levels = rollups.remove(key);
    			CompMap comp = compMap.remove(key);
    			
    			// A type without roll-up levels is logged as error 339 and marked for removal.
    			if (levels == null) {
    				trace.error(339, new Object[] {key});
    				errors.add(key);
    				continue;
    			}
    			content.storeRollupLevels(levels);
    			
    			switch (content.getType()) {
    			
    			// REGULAR layout problems are only logged: composite rows present, level count not
    			// 2, or first or last level not 0 and 100. The type itself stays in the result.
    			case REGULAR:
    				if (comp != null) {    					
    					trace.error(568, new Object[] {key});
    				}
    				else if (levels.length != 2) {
    					trace.error(569, new Object[] {key, levels.length});
    				}
    				else if (levels[0].getLevel() != 0) {
    					trace.error(580, new Object[] {key});
    				}
    				else if (levels[1].getLevel() != 100) {
    					trace.error(581, new Object[] {key});
    				}
    				break;
    				
    			// Hierarchical types get their attributes only when the layout checks pass; a
    			// mismatch is logged but the type remains.
    			case HIERARCHICAL:
    				if (comp != null) {
    					trace.error(568, new Object[] {key});
    				}
    				else if (levels[0].getLevel() != 0) {
    					trace.error(580, new Object[] {key});
    				}
    				else if (levels[levels.length-1].getLevel() != 100) {
    					trace.error(581, new Object[] {key});
    				}
    				else
    				{
    					content.setAttributes(attrMap.get(content.getEntityKey().getPrimaryKey()));
    				}
    				break;
    				
    			// A composite is dropped when its base list is missing, has an empty position,
    			// names a type not loaded, or has a level whose base-level count differs from the
    			// number of bases.
    			case COMPOSITE:
    				if (comp == null) {
    					trace.error(340, new Object[] {key});
    					errors.add(key);
    				}
    				else {
    					ResourceTypeKey[] base = new ResourceTypeKey[comp.types.length];
    					String[] names = new String[comp.types.length];
    					for (int i=0; i<comp.types.length; ++i) {
    						if (comp.types[i] == null) {
    							trace.error(343, new Object[] {key, i+1});
    							errors.add(key);
    							continue nextType;
    						}
    						ResourceTypeContent baseType = types.get(comp.types[i]);
    						if (baseType == null) {
    							trace.error(385, new Object[] {key, comp.types[i]});
    							errors.add(key);
    							continue nextType;
    						}
    						base[i] = (ResourceTypeKey) baseType.getEntityKey();
    						names[i] = baseType.getUserLabel();
    					}
    					content.storeBaseResourceTypes(base);
    					content.storeBaseResTypeNames(names);
    					for (int i=0; i<levels.length; ++i) {
    						RollupLevel[] baseLevels = levels[i].getBaseLevels();
    						if (baseLevels == null || baseLevels.length != base.length) {
    							trace.error(388, new Object[] {key});
    							errors.add(key);
    							continue nextType;
    						}
    					}
    					content.storeBaseResourceRoles(comp.roles);
    				}
    			}
    		}
    		// Removal waits until after the loop because removing from the map during its
    		// entry-set iteration would throw ConcurrentModificationException.
    		for (String err : errors) {
    			types.remove(err);
    		}
    		
    		ResourceTypeValue[] ret = new ResourceTypeValue[types.size()];
    		types.values().toArray(ret);
    		
    		// Sorting uses only the type character, so the order among types of the same kind
    		// follows the HashMap's iteration order.
    		Arrays.sort(ret, new RTComparator());
    		
    		return ret;
    	} 
    	catch (SQLException ex) {
    		trace.error(ex);
    		throw new OMException(ex.getMessage());
    	} finally {
    	    try {
    	    	// Closing and nulling makes the next call prepare these statements again; each
    	    	// close is isolated so one failure does not block the others.
    	    	if (loadTypeStatement != null) {
    	    		loadTypeStatement.close();
    	    		loadTypeStatement = null;
    	    	}
    	    }
    	    catch (SQLException e) {}
    	    try {
				if (loadCompTypeStatement != null) {
					loadCompTypeStatement.close();
					loadCompTypeStatement = null;
				}
			}
			catch (SQLException e) {}
    	    try {
				if (loadRollupsStatement != null) {
					loadRollupsStatement.close();
					loadRollupsStatement = null;
				}
			}
			catch (SQLException e) {}
    	    try {
				if (loadCompRollupsStatement != null) {
					loadCompRollupsStatement.close();
					loadCompRollupsStatement = null;
				}
			}
			catch (SQLException e) {}
    	}
    }
    
    /**
     * Sorts types by their type character, highest first; the char values themselves are defined
     * by the type enum.
     */
    private static class RTComparator implements Comparator<ResourceTypeValue> {
    	/*
    	 * Orders types by their type character, descending.
    	 */
		public int compare(ResourceTypeValue t1, ResourceTypeValue t2) {
			// Subtracting t1 from t2 reverses natural order. If t1's char code is 82 and t2's is
			// 72, the result is -10, so t1 sorts first.
			return t2.getType().toChar() - t1.getType().toChar();
		}    	
    }
    
    /**
     * Groups attribute rows by type uid, relying on the ORDER BY to keep each type's rows
     * contiguous. Type-wide attributes with a NULL level come first, then rows by position. The
     * map holds one array per type uid.
     */
    private Map<String,RTAttribute[]> loadAttributes() 
    	throws SQLException
    {
    	Map<String,RTAttribute[]> ret = new HashMap<String, RTAttribute[]>();
    	
    	final 
    	String sql = "SELECT pkuid, level_id, position, name, label, type, width, prec, reftype, reflevel\n"+
    	"FROM sa_res_restype_attr ORDER BY pkuid, level_id NULLS FIRST, position";
    	
    	PreparedStatement st = null;
    	ResultSet rs = null;
    	try {
    		st = connection.prepareStatement(sql);
    		rs = st.executeQuery();
    		String currentPkuid = null;
    		ArrayList<RTAttribute> attr = null;
    		while (rs.next()) {
    			String pkuid = rs.getString(1);
    			// A change of uid closes the previous group; the final group is flushed after the
    			// loop, since no later row triggers it.
    			if (!pkuid.equals(currentPkuid)) {
    				if (currentPkuid != null) {
    					RTAttribute[] a = new RTAttribute[attr.size()];
    					attr.toArray(a);
    					ret.put(currentPkuid, a);
    				}
    				attr = new ArrayList<RTAttribute>();
    				currentPkuid = pkuid;
    			}
    			RTAttribute a = new RTAttribute();
    			attr.add(a);
    			// A NULL level_id becomes 0 here, the value that means the attribute applies to
    			// every level table.
    			a.setLevel(rs.getInt(2));
    			a.setName(rs.getString(4));
    			a.setLabel(rs.getString(5));
    			a.setType(rs.getInt(6));
    			a.setSize(rs.getInt(7));
    			a.setPrec(rs.getInt(8));
    			a.setReftype(rs.getString(9));
    			a.setReflevel(rs.getInt(10));    			
    		}
    		if (currentPkuid != null) {
				RTAttribute[] a = new RTAttribute[attr.size()];
				attr.toArray(a);
				ret.put(currentPkuid, a);
    		}
    	}    		    		
    	finally {
    		close(rs);
    		close(st);
    	}
    	
    	return ret;
    }
    
    /**
     * Builds a map from type uid to its roll-up levels in hlevel order. Rows are grouped by
     * watching for a change of type uid, which works only because SELECT_ROLLUP orders by type.
     */
    private Map<String, RollupLevel[]> loadRollups() throws SQLException {
        Map<String, ArrayList<RollupLevel>> map = new HashMap<String, ArrayList<RollupLevel>>();
        Map<String, RollupLevel[]> ret = new HashMap<String, RollupLevel[]>();
        if (loadRollupsStatement == null) {
        	loadRollupsStatement = connection.prepareStatement(SELECT_ROLLUP);
        }
        String currentType = null;
        ArrayList<RollupLevel> current = null;
        ResultSet results = null;
        
        try {
        	results = loadRollupsStatement.executeQuery();

        	while (results.next()) {
        		RollupLevel level = new RollupLevel();

        		level.setId(results.getInt(1));
        		level.setLevel(results.getInt(3));
        		level.setName(results.getString(4));
        		level.setDisplayLabel(results.getString(5));
        		level.setTableName(results.getString(6));        	

        		String typeId = results.getString(2);
        		
        		if (!typeId.equals(currentType)) {
        			currentType = typeId;
        			current = new ArrayList<RollupLevel>();
        			map.put(typeId, current);
        		}
        		current.add(level);
        	}
        }
        finally {
        	if (results != null) {
        		try {
        			results.close();
        		}
        		catch (Exception ex) {
        			trace.error(ex);
        		}
        	}
        }
        
        for (Map.Entry<String, ArrayList<RollupLevel>> ent : map.entrySet()) {
        	ArrayList<RollupLevel> a = ent.getValue();
        	RollupLevel[] r = new RollupLevel[a.size()];
        	a.toArray(r);
        	ret.put(ent.getKey(), r);
        }
        
        return ret;
    }
    
    /**
     * Resolves composite roll-up rows into base-level links. It indexes every loaded level by id,
     * then sets each composite level's base levels from base_id1 to base_id4 on the shared
     * RollupLevel objects.
     */
    private void loadCompositeRollups(Map<String, RollupLevel[]> rollups) throws SQLException {
        Map<Integer, RollupLevel> levelMap = new HashMap<Integer, RollupLevel>();
        
        for (RollupLevel[] lvl : rollups.values()) {
            for (int i=0; i<lvl.length; ++i) {
                levelMap.put(lvl[i].getId(), lvl[i]);
            }
        }
       
        if (loadCompRollupsStatement == null) {
            loadCompRollupsStatement = connection.
            prepareStatement(SELECT_COMP_ROLLUPS);
        }
        
        ResultSet results = null;
        
        try {
        	results = loadCompRollupsStatement.executeQuery();
        	
        	while (results.next()) {
        		int id = results.getInt(1);
        		
        		// An unknown composite level id is logged as error 335 and its row skipped.
        		RollupLevel lvl = levelMap.get(id);
        		
        		if (lvl == null) {
        			trace.error(335, new Object[] {id});
        			continue;
        		}
        		
        		RollupLevel[] levels = null;
        		
        		// A non-null base_id4 fixes the array at four slots; an unknown id there logs
        		// error 336 and skips the row.
        		int base = results.getInt(5);
        		if (!results.wasNull()) {
        			levels = new RollupLevel[4];
        			levels[3] = levelMap.get(base);
        			if (levels[3] == null) {
        				trace.error(336, new Object[] {id, base});
        				continue;
        			}
        		}
        		
        		// Reads base_id3 down to base_id1. The first non-null column sizes the array as
        		// n-1 slots. With base_id1=10, base_id2=11 and the rest NULL, n=3 creates two
        		// slots and sets slot 1, then n=2 sets slot 0. A NULL after the array exists logs
        		// error 337, and an unknown id logs 336, leaving the slot null.
        		for (int n=4; n>=2; --n) {
        			base = results.getInt(n);
        			if (results.wasNull()) {
        				if (levels != null) {
        					trace.error(337, new Object[] {id});
        				}
        			}
        			else {
        				if (levels == null) {
        					levels = new RollupLevel[n-1];
        				}
        				levels[n-2] = levelMap.get(base);
        				if (levels[n-2] == null) {
        					trace.error(336, new Object[] {id, base});
        				}
        			}
        		}
        		lvl.setBaseLevels(levels);
        		// A row with all four base ids NULL leaves the level with no base levels and logs
        		// error 337.
        		if (levels == null) {
        			trace.error(337, new Object[] {id});
        		}
        	}
        }
        finally {
        	if (results != null) {
        		try {
        			results.close();
        		}
        		catch (Exception ex) {
        			trace.error(ex);
        		}
        	}
        }
    }
    
    /**
     * Base type uids and roles of one composite, indexed by position; roles stays null when no
     * base has a role.
     */
    private static class CompMap {
    	String[] types;
    	String[] roles;
    }
    
    /**
     * Groups composite base rows by composite uid. Because positions arrive in descending order,
     * the first row of a group sizes the types array as its position plus one.
     */
    private Map<String,CompMap> loadCompositeTypes() throws SQLException {
    	Map<String,CompMap> map = new HashMap<String,CompMap>();
    	
    	if (loadCompTypeStatement == null) {    		
    		loadCompTypeStatement = connection.prepareStatement(SELECT_COMP_TYPE);
    	}
    	
		ResultSet results = null;
		String currentKey = null;
		CompMap current = null;
		
		try {
			results = loadCompTypeStatement.executeQuery();
			
			while (results.next()) {
				String typeKey = results.getString(1);
				int position = results.getInt(2);
				String baseId = results.getString(3);
				String role = results.getString(4);
				
				if (!typeKey.equals(currentKey)) {
					currentKey = typeKey;
					current = new CompMap();
					current.types = new String[position+1];
					map.put(typeKey, current);
				}
				current.types[position] = baseId;
				if (role != null) {
					if (current.roles == null) {
						// The roles array is sized by the first role seen, which is the highest
						// position that has one. With roles only at position 1, it has length 2.
						current.roles = new String[position+1];
					}
					current.roles[position] = role;
				}
			}
		}
		finally {
			if (results != null) {
				try {
					results.close();
				}
				catch (Exception ex) {
					trace.error(ex);
				}
			}
		}
		
		return map;
    }
    
    /**
     * Builds the CREATE TABLE for one level. Each level after it in the list, except the total,
     * adds a parent <name>_ID column. For [Site, Region, Total], Site's table gets Region_ID while
     * Region's gets none. Optional GI and timezone columns, attribute columns and the storage
     * clause follow.
     */
    private String getNCTableCreationSQL(ResourceTypeValue resourceType, RollupLevel[] levels, RollupLevel level, String tableName) {
    	String levelName = level.getName();
    	StringBuilder builder = new StringBuilder(String.format(
    			CREATE_NC_TABLE, tableName, levelName));
    	
    	if (resourceType.getGIIndex() >= 0) {
    		builder.append(GI_COLUMN);
    	}    	

    	if (resourceType.getTZIndex() >= 0) {
    		builder.append(tz_COLUMN);
    	}

    	boolean nextParent = false;
    	
    	for (int i=0; i<levels.length; ++i) {
    		// Levels are matched by database id, so the ids must be set before this runs.
    		if (levels[i].getId() == level.getId()) {
    			nextParent = true;
    		}
    		else if (nextParent && levels[i].getLevel() != 100) {
    			builder.append("\n");
    			builder.append(levels[i].getName());
    			builder.append("_ID NUMBER,");
    		}
    	}
    	
    	RTAttribute[] attr = (RTAttribute[])resourceType.getAttributes();
    	if (attr != null) {
    		// Attribute columns end without a comma, so the trailing comma is stripped only when
    		// no attribute applied to this level or there are no attributes.
    		if (!addNCTableAttrSQL(builder, resourceType, levels, level, attr, true)) {
    			builder.deleteCharAt(builder.length() - 1);
    		}
    	}
    	else {
    		builder.deleteCharAt(builder.length() - 1);
    	}
    	
    	builder.append(")");
    	builder.append("\nTABLESPACE ");
    	builder.append(table_ts);
    	builder.append("\nPCTUSED ");
    	builder.append(pctused);
    	builder.append("\nPCTFREE ");
    	builder.append(pctfree);
    	builder.append("\nINITRANS ");
    	builder.append(initrans);
    	builder.append("\nMAXTRANS ");
    	builder.append(maxtrans);
    	builder.append("\nSTORAGE (");
    	builder.append("\nINITIAL ");
    	builder.append(initial);
    	builder.append("\nNEXT ");
    	builder.append(next);
    	builder.append("\nMINEXTENTS ");
    	builder.append(minextents);
    	builder.append("\nMAXEXTENTS ");
    	builder.append(maxextents);
    	builder.append("\n)");
    	builder.append("\nMONITORING");
    	
    	return builder.toString();
    }
    
    /**
     * Wraps the attribute column list in ALTER TABLE ... ADD (...) or DROP (...), for example
     * ALTER TABLE NC_SITE ADD (colour VARCHAR2(32)). Returns null when no attribute applies to
     * this level, so callers skip the table.
     */
    private String getNCTableUpdateSQL(ResourceTypeValue resourceType, RollupLevel[] levels, RollupLevel level, String tableName,RTAttribute[] attr,boolean add) {
    	String levelName = level.getName();
    	StringBuilder attrBuf = new StringBuilder();
   
    	boolean added = addNCTableAttrSQL(attrBuf, resourceType, levels, level, attr,add);
    	
    	if (added) {
    		StringBuilder builder = new StringBuilder("ALTER TABLE ");
    		builder.append(tableName);
    		if(add){
    			builder.append(" ADD (");    			
    		}else{
    			builder.append(" DROP (");
    		}
    		builder.append(attrBuf);
    		builder.append(")");
    		return builder.toString();
    	}
    	
    	return null;
    }
    
    /**
     * Appends comma-separated columns for attributes that apply to this level, meaning level 0 or
     * less or equal to its id. With add set it also writes the SQL type derived from the JDBC type
     * code. Returns whether anything was appended.
     */
    private boolean addNCTableAttrSQL(StringBuilder builder, ResourceTypeValue resourceType, RollupLevel[] levels, RollupLevel level, RTAttribute[] attr,boolean add) {
        boolean added = false;
        
        if (attr != null) {
            for (int i=0; i<attr.length; ++i) {
                if (attr[i].getLevel() <= 0 || level.getId() == attr[i].getLevel()) {
                    if (added) {
                        builder.append(",\n");
                    }
                    else {
                        added = true;
                    }
                    builder.append(attr[i].getName());
                    if(add){
            	    	builder.append(" ");
                        // VARCHAR uses size, NUMERIC uses size and precision, and INTEGER and
                        // TIMESTAMP take no arguments. Any other type code appends no type text.
                        switch (attr[i].getType()) {
                        case Types.VARCHAR:
                            builder.append("VARCHAR2(");
                            builder.append(attr[i].getSize());
                            builder.append(")");
                            break;
                        case Types.INTEGER:
                            builder.append("INTEGER");
                            break;
                        case Types.NUMERIC:
                            builder.append("NUMBER(");
                            builder.append(attr[i].getSize());
                            builder.append(",");
                            builder.append(attr[i].getPrec());
                            builder.append(")");
                            break;
                        case Types.TIMESTAMP:
                            builder.append("TIMESTAMP");
                        }           
                    }
                }
            }
        }
        
        return added;
    }
    
    /**
     * System properties win first; if both are set, the configuration service is not consulted.
     * Otherwise its resourcemgmt/tablespace entry is read, and any value it holds replaces the
     * current one, including a value just taken from a system property.
     */
    private void loadTablespaceConfig() {
    	try {
    		String table_ts = System.getProperty("com.caldazo.sm.rm.table.ts");
    		if (table_ts != null) {
    			this.table_ts = table_ts;
    		}
    		String indx_ts = System.getProperty("com.caldazo.sm.rm.index.ts");
    		if (indx_ts != null) {
    			this.indx_ts = indx_ts;
    		}
    		if (table_ts != null && indx_ts != null) {
    			return;
    		}
    		ConfigurationManager manager = (ConfigurationManager)ConfigurationManagerFactory.getInstance(); 
    		URLPropertiesConfiguration configuration =

    			(URLPropertiesConfiguration) manager.lookup("service", "resourcemgmt/tablespace");    

    		table_ts = configuration.getProperty("com.caldazo.sm.rm.table.ts");
    		if (table_ts != null) {
    			this.table_ts = table_ts;
    		}
    		indx_ts = configuration.getProperty("com.caldazo.sm.rm.index.ts");
    		if (indx_ts != null) {
    			this.indx_ts = indx_ts;
    		}
    	}
    	catch (Exception e) {
    		if (trace.isDebug4On()) {
    			trace.debug4("Default tablespace properties to be used.");
    		}
    	}
    }

    /**
     * Adds to the level table a unique index on (userlabel, starttime) and one on the id column,
     * an index per parent id column, primary key and unique constraints, and one foreign key per
     * parent. The foreign keys need each parent level's table to exist already. These steps have
     * no undo of their own; dropping the table removes them.
     */
    private void createNCTableIndices(ResourceTypeValue type, RollupLevel[] levels, RollupLevel level, String tableName) 
    	throws SQLException, OMException
    {
    	StringBuilder builder = new StringBuilder();
    	
    	builder.append("CREATE UNIQUE INDEX ");
    	builder.append(level.getName().toUpperCase());
    	builder.append("_U ON ");
    	builder.append(tableName);
    	builder.append(" (userlabel, starttime) TABLESPACE ");
    	builder.append(indx_ts);
    	
    	String indexSQL1 = builder.toString();
    	
    	if (trace.isDebug4On()) {
    		trace.debug4(indexSQL1);
    	}
    	
    	TableOperation alterTable1 = new TableOperation(ddlConnection, indexSQL1, null);
    	alterTable1.execute();

    	builder.delete(0, builder.length());
    	
    	builder.append("CREATE UNIQUE INDEX PK_");
    	builder.append(tableName);
    	builder.append(" ON ");
    	builder.append(tableName);
    	builder.append(" (");
    	builder.append(level.getName());
    	builder.append("_id) TABLESPACE ");
    	builder.append(indx_ts);

    	String indexSQL2 = builder.toString();
    	
    	if (trace.isDebug4On()) {
    		trace.debug4(indexSQL2);
    	}
    	
    	TableOperation alterTable2 = new TableOperation(ddlConnection, indexSQL2, null);
    	alterTable2.execute();
    	
    	boolean nextParent = false;
    	for (int i=0; i<levels.length; ++i) {
    		if (levels[i].getId() == level.getId()) {
    			nextParent = true;
    		}
    		else if (nextParent && levels[i].getLevel() != 100) {
    	    	builder.delete(0, builder.length());
    	    	
    	    	builder.append("CREATE INDEX ");
    	    	builder.append(tableName);
    	    	builder.append("_L");
    	    	// Index names carry the parent's level number, so Region at level 1 on NC_SITE
    	    	// yields NC_SITE_L1_IDX.
    	    	builder.append(levels[i].getLevel());
    	    	builder.append("_IDX ");
    	    	builder.append(" ON ");
    	    	builder.append(tableName);
    	    	builder.append(" (");
    	    	builder.append(levels[i].getName());
    	    	builder.append("_id) TABLESPACE ");
    	    	builder.append(indx_ts);
    	    	
    	    	String indexSQL3 = builder.toString();
    	    	
    	    	if (trace.isDebug4On()) {
    	    		trace.debug4(indexSQL3);
    	    	}
    	    	
    	    	TableOperation alterTable3 = new TableOperation(ddlConnection, indexSQL3, null);
    	    	alterTable3.execute();
    		}
    	}
    	
    	builder.delete(0, builder.length());

    	builder.append("ALTER TABLE ");
    	builder.append(tableName);
    	builder.append(" ADD (");
    	builder.append("CONSTRAINT PK_");
    	builder.append(tableName);
    	builder.append(" PRIMARY KEY (");
    	builder.append(level.getName());
    	builder.append("_id) USING INDEX TABLESPACE ");
    	builder.append(indx_ts);
    	builder.append(", ");
    	builder.append("CONSTRAINT ");
    	builder.append(level.getName().toUpperCase());
    	builder.append("_U UNIQUE "+"(userlabel, starttime) ");
    	builder.append("USING INDEX TABLESPACE ");
    	builder.append(indx_ts);
    	builder.append(")");
    	
    	String alterTableSQL4 = builder.toString();
    	
    	if (trace.isDebug4On()) {
    		trace.debug4(alterTableSQL4);
    	}
    	
    	TableOperation alterTable4 = new TableOperation(ddlConnection, alterTableSQL4, null);
    	alterTable4.execute();
 
    	nextParent = false;
    	for (int i=0; i<levels.length; ++i) {
    		if (levels[i].getId() == level.getId()) {
    			nextParent = true;
    		}
    		else if (nextParent && levels[i].getLevel() != 100) {
    			builder.delete(0, builder.length());

    			builder.append("ALTER TABLE ");
    			builder.append(tableName);
    			builder.append(" ADD (FOREIGN KEY (");
    			builder.append(levels[i].getName());
    			builder.append("_id) REFERENCES ");
    			builder.append(levels[i].getTableName());
    			builder.append(" (");
    			builder.append(levels[i].getName());
    			builder.append("_id))");

    			String alterTableSQL5 = builder.toString();

    			if (trace.isDebug4On()) {
    				trace.debug4(alterTableSQL5);
    			}

    			TableOperation alterTable5 = new TableOperation(ddlConnection, 
    					alterTableSQL5, null);

    			alterTable5.execute();
    		}
    	}

    }
    
    /**
     * For each attribute of this level with a non-zero reference level, creates an index on its
     * column and a foreign key to the referenced level's table. The level is looked up in the
     * server's level map, and an unknown id raises an OMException.
     */
    private void createNCTableAttrIndices(ResourceTypeValue type, RollupLevel[] levels, RollupLevel level, String tableName, RTAttribute[] attr) 
	throws SQLException, OMException
    {
    	StringBuilder builder = new StringBuilder();
    	StringBuilder sql;
    	Map<Integer,RollupLevel> levelMap = server.getRollupLevelMap();
    	
    	for (int i=0; i<attr.length; ++i) {
    		if ((attr[i].getLevel() <= 0 || attr[i].getLevel() == level.getId()) &&
    				attr[i].getReflevel() != 0)
    		{
    			RollupLevel refLevel = levelMap.get(attr[i].getReflevel());
    			
    			if (refLevel == null) {
    				throw new OMException("Could not find rollup level " + attr[i].getReflevel());
    			}

    			sql = new StringBuilder();
    			sql.append("CREATE INDEX ");
    			sql.append(tableName);
    			sql.append("_");
    			sql.append(attr[i].getName());
    			sql.append("_IDX ON ");
    			sql.append(tableName);
    			sql.append("(");
    			sql.append(attr[i].getName());
    			sql.append(") TABLESPACE ");
    			sql.append(indx_ts);

    	    	String indexDDL = sql.toString();
    	    	
    	    	if (trace.isDebug4On()) {
    	    		trace.debug4(indexDDL);
    	    	}
    	    	
    	    	TableOperation alterTable = new TableOperation(ddlConnection, indexDDL, null);
    			alterTable.execute();
    			
    			sql = new StringBuilder();
    			sql.append("ALTER TABLE ");
    			sql.append(tableName);
    			sql.append(" ADD (FOREIGN KEY(");
    			sql.append(attr[i].getName());
    			sql.append(") REFERENCES ");
    			sql.append(refLevel.getTableName());
    			sql.append("(");
    			sql.append(refLevel.getName());
    			sql.append("_id))");

    	    	indexDDL = sql.toString();
    	    	
    	    	if (trace.isDebug4On()) {
    	    		trace.debug4(indexDDL);
    	    	}
    	    	
    	    	alterTable = new TableOperation(ddlConnection, indexDDL, null);
    			alterTable.execute();
    		}
    	}
    }
   
    /**
     * Creates trigger T_<table>_HST that mirrors changes on the listed columns into
     * SA_HST_RESOURCE. Inserts add a row carrying the type uid as a literal and the level id as
     * rollupid. Updates copy fields and set DELETED when endtime is not after sysdate, and deletes
     * set DELETED to 1.
     */
    private void createNCTableTrigger(ResourceTypeValue resourceType, Object key, RollupLevel[] levels, RollupLevel level, String tableName) 
    	throws Exception
    {
    	StringBuilder builder = new StringBuilder();
    	builder.append(level.getName());
    	builder.append("_id");
    	
    	String idColName = builder.toString();
    	
    	builder.delete(0, builder.length());
    	
    	builder.append("CREATE OR REPLACE TRIGGER T_");
    	builder.append(tableName);
    	builder.append("_HST\n");
    	builder.append("    AFTER INSERT OR UPDATE OR DELETE\n");
    	builder.append("    OF ");
    	builder.append(idColName);
    	builder.append(", userlabel, endtime, description, ");
    	builder.append("creator, creationdate, resourcefilter, ");
    	builder.append("resourcefiltertype, isgroup,");
    	if (resourceType.getGIIndex() >= 0) {
    		builder.append("gi,");
    	}    	
    	if (resourceType.getTZIndex() >= 0) {
    		builder.append("timezone,");
    	}    	    	
    	// Removes the trailing comma after the last column, whichever optional column was added
    	// last.
    	builder.deleteCharAt(builder.length() - 1);
    	builder.append("\n    ON ");
    	builder.append(tableName);
    	builder.append("\n  FOR EACH ROW\n");
    	builder.append("    DECLARE\n");
    	builder.append("        V_ACTION CHAR(1);\n");
    	builder.append("        V_DELETED NUMBER;\n\n");
    	builder.append("    BEGIN\n\n");
    	builder.append("    IF :NEW.endtime <= sysdate THEN\n");
    	builder.append("        V_DELETED := 1;\n");
    	builder.append("    ELSE\n");
    	builder.append("        V_DELETED := 0;\n");
    	builder.append("    END IF;\n\n");
    	builder.append("    -- V_ACTION='C'reate, 'D'elete or 'U'pdate\n");
    	builder.append("    IF INSERTING THEN\n");
    	builder.append("        V_ACTION := 'C';\n");
    	builder.append("    ELSIF UPDATING\n");
    	builder.append("    THEN V_ACTION := 'U';\n");
    	builder.append("    ELSIF DELETING THEN\n");
    	builder.append("        V_ACTION := 'D';\n");
    	builder.append("    END IF;\n\n");
    	builder.append("    IF V_ACTION='C' THEN\n");
    	builder.append("        INSERT INTO SA_HST_RESOURCE (");
    	builder.append("id, userlabel, description, ");
    	builder.append("creator, creationdate, resourcetypeid, resourcefilter, ");
    	builder.append("resourcefiltertype, isgroup, ");
    	if (resourceType.getGIIndex() >= 0) {
    		builder.append("gi, ");
    	}
    	if (resourceType.getTZIndex() >= 0) {
    		builder.append("timezone, ");
    	}
    	builder.append("rollupid)\n");
    	builder.append("        VALUES (:NEW.");
    	builder.append(idColName);
    	builder.append(", :NEW.userlabel, :NEW.description, ");
    	builder.append(":NEW.creator, :NEW.creationdate, ");
    	// The type key is written into the trigger text as a quoted literal, not bound, since the
    	// trigger body is static DDL.
    	appendString(builder, (String)key);
    	builder.append(", :NEW.resourcefilter, :NEW.resourcefiltertype, ");
    	builder.append(":NEW.isgroup, ");
    	if (resourceType.getGIIndex() >= 0) {
    		builder.append(":NEW.gi, ");
    	}
    	if (resourceType.getTZIndex() >= 0) {
    		builder.append(":NEW.timezone, ");
    	}
    	builder.append(level.getId());
    	builder.append(");\n");
    	builder.append("    ELSIF V_ACTION='U'\n");
    	builder.append("    THEN\n");
    	builder.append("        UPDATE SA_HST_RESOURCE SET ");
    	builder.append("DESCRIPTION=:NEW.DESCRIPTION, ");
    	builder.append("RESOURCEFILTER=:NEW.RESOURCEFILTER, ");
    	builder.append("RESOURCEFILTERTYPE=:NEW.RESOURCEFILTERTYPE, ");
    	builder.append("ISGROUP=:NEW.ISGROUP, ");
    	builder.append("DELETED=V_DELETED,");
    	if (resourceType.getGIIndex() >= 0) {
    		builder.append("GI=:NEW.GI,");
    	}
    	if (resourceType.getTZIndex() >= 0) {
    		builder.append("TIMEZONE=:NEW.TIMEZONE,");
    	}    	    
    	// Drops the comma after the last SET assignment before the WHERE clause.
    	builder.deleteCharAt(builder.length() - 1);
    	builder.append("\n        WHERE ID=:NEW.");
    	builder.append(idColName);
    	builder.append(";\n");
    	builder.append("    ELSIF V_ACTION='D'\n");
    	builder.append("    THEN\n");
    	builder.append("        UPDATE SA_HST_RESOURCE SET DELETED=1 WHERE ID=:old.");
    	builder.append(idColName);
    	builder.append(";\n");
    	builder.append("    END IF;\n\n");
    	// Errors inside the trigger are passed to LOG_PKG.ERROR and not re-raised, so DML on the
    	// level table proceeds even if history writing fails.
    	builder.append("    EXCEPTION WHEN OTHERS THEN\n");
    	builder.append("        LOG_PKG.ERROR('TRIG_");
    	builder.append(tableName);
    	builder.append("_HST_A');\n\n");
    	builder.append("    END;\n");
    	
    	String triggerSQL = builder.toString();
    	
    	if (trace.isDebug4On()) {
    		trace.debug4(triggerSQL);
    	}
    	
    	TableOperation alterTable = new TableOperation(ddlConnection, triggerSQL, null);
    	alterTable.execute();
    }

    /**
     * Appends the SQL keyword null for a null value, otherwise the value wrapped in single quotes.
     */
    private void appendString(StringBuilder stmtStr, String string) {
    	if (string == null) {
    		stmtStr.append("null");
    	}
    	else {
    		stmtStr.append("'");
    		stmtStr.append(string);
    		stmtStr.append("'");
    	}    	
    }
    
    /**
     * Returns how many types use the given technology category id. A null key binds SQL NULL,
     * which matches no row under =, giving 0. Any failure is logged and rethrown as an
     * OMException.
     */
    public int CheckRTByTechnologyCategory(String key) throws OMException{
    	PreparedStatement pstmt = null;
    	int count=0;
    	ResultSet result = null;
    	try{    	    
    	    pstmt = connection.prepareStatement(CHECK_TECH_CAT);
    	    setString(pstmt, 1, key);
    	    result = pstmt.executeQuery();
    	    // A COUNT query always yields exactly one row, so the result of next is not checked.
    	    result.next();
    	    count = result.getInt(1);    	    
    	}catch(Exception ex){
    		
    		trace.error(ex);
            throw new OMException(ex.getMessage());
    	}finally{
            close(pstmt);
            closeResultSet(result);
    	}
    	return count;
    }
    /**
     * Closes the statement that produced the result set; under JDBC that also closes the result
     * set itself.
     */
    private void closeResultSet(ResultSet rs){
    	if (rs != null) { 
    		try {
    	       close(rs.getStatement());
    		} 
    		catch (SQLException excep){
    	       trace.error(excep);
    	    } 
    	} 
    }
    /**
     * Ignores null and logs close failures instead of throwing, so finally blocks can use it
     * freely.
     */
    private void close(ResultSet rs) {
        if (rs == null) {
        	return;
        }
        try {
            rs.close();
        }
        catch (Exception ex) {
            trace.error(ex);
        }
    }
    /**
     * Same contract as the ResultSet overload: null is ignored and close failures are only logged.
     */
    private void close(Statement st){
       if (st == null) {
           return;
       }
       try {
           st.close();
       }
       catch (Exception ex) {
           trace.error(ex);
       }
    }
    
    /**
     * With a non-negative index, hierarchical types get a timezone column on each level table
     * except the last entry, the total, which has no table. REGULAR types get no column. has_tz is
     * then stored for the type row matched by user label, and zero updated rows raise error 64.
     */
    public void addTimezoneColumn(ResourceTypeValue type, int tzNdx) 
    	throws OMException
	{
    	if (tzNdx >= 0) {    		
    		switch (type.getType()) {
    		case REGULAR :
    			break;
    		case HIERARCHICAL:
    			RollupLevel[] levels = type.extractRollupLevels();
    			for (int i=0; i<levels.length-1; ++i) {
    				addTimezoneColumn(levels[i]);
    			}
    		}
    	}
    	
    	PreparedStatement st = null;
    	int nr = 0;
    	
		try {
			// Runs even when tzNdx is negative, so the stored flag is always brought in line with
			// the argument.
			st = connection.prepareStatement("UPDATE sa_res_restype SET has_tz = ? WHERE userlabel = ?");
			st.setInt(1, tzNdx);
			st.setString(2, type.getUserLabel());
			nr = st.executeUpdate();
			connection.commit();		
		}
		catch (Exception ex) {
			throw new OMException(trace.error(71, 
					new Object[] {type.getUserLabel(), ex.getMessage()}, ex));
		}
		finally {
			close(st);
		}
		if (nr == 0) {
			throw new OMException(trace.error(64, new Object[] {type.getUserLabel()}));
		}
	}

    /**
     * Adds an INTEGER timezone column to the level's table. An SQLException with vendor code 1430
     * is only traced, while any other error becomes an OMException carrying error 391.
     */
    public void addTimezoneColumn(RollupLevel level) 
		throws OMException
	{
    	if (trace.isDebug1On()) {
    		trace.debug1("Addint timezone column to the table: " + level.getTableName());
    	}
		Statement st = null;
		
		try {
			st = ddlConnection.createStatement();
			st.execute("ALTER TABLE " + level.getTableName() + " ADD timezone INTEGER");
			if (trace.isDebug1On()) {
				trace.debug1("Timezone column was added to the table: " 
						+ level.getTableName());
			}
		}
		catch (SQLException ex) {
			if (ex.getErrorCode() != 1430) {
				throw new OMException(trace.error(391, new Object[] {
						level.getTableName(), ex.getMessage()}, ex));
			}
			else {
				trace.trace(389, new Object[] {level.getTableName()});
			}
		}
		finally {
			close(st);
		}
	}
    
    /**
     * Pairs a DDL statement with the statement that reverses it, both run on the given connection
     * through a fresh Statement that is always closed. Rollback is meaningful only when undo SQL
     * was given; operations built with null undo are never placed in an undo list.
     */
    private static class TableOperation
    {
    	private Connection con;
    	private String doSQL;
    	private String undoSQL;
    	
    	public TableOperation(Connection connection,
    			String doSQL, String undoSQL) 
    	{
    		this.con = connection;
    		this.doSQL = doSQL;
    		this.undoSQL = undoSQL;
    	}
    	
    	public void execute() throws SQLException {
    		Statement doStmt = con.createStatement();
    		
    		try {
    			doStmt.execute(doSQL);
    		}
    		finally {
    			doStmt.close();
    		}    		
    	}
    	
    	public void rollback() throws SQLException {
    		Statement undoStmt = con.createStatement();
    		try {
    			undoStmt.execute(undoSQL);
    		}
    		finally {
        		undoStmt.close();
    		}
    	}
    }
    
    /**
     * Drops a table through the cascade procedure and keeps the CREATE TABLE text that rollback
     * runs to recreate it. Rollback restores only the bare table, not its indices, constraints or
     * trigger.
     */
    private static class DropTableOperation
    {
    	private Connection con;
    	private String tableName;
    	private String undoSQL;
    	
    	public DropTableOperation(Connection connection,
    			String tableName, String undoSQL) 
    	{
    		this.con = connection;
    		this.tableName = tableName;
    		this.undoSQL = undoSQL;
    	}
    	
    	public void execute() throws SQLException {
    		CallableStatement doStmt = con.prepareCall(DROP_NC_TABLE_CASCADE);
    		
    		try {
    			doStmt.setString(1, tableName);
    			doStmt.execute();
    		}
    		finally {
    			doStmt.close();
    		}    		
    	}
    	
    	public void rollback() throws SQLException {
    		Statement undoStmt = con.createStatement();
    		try {
    			undoStmt.execute(undoSQL);
    		}
    		finally {
        		undoStmt.close();
    		}
    	}
    }
}
