/*
 * Resolves lightweight resource and group descriptors against the resource tables by building SQL
 * text at run time and reading the rows through one persistence session opened in the constructor.
 * fill indexes the caller's resources and groups by rollup level id, runs one UNION ALL query over
 * hierarchical level tables and the shared sa_res_resource table, writes keys, type ids and group
 * flags back onto those same descriptors, then reads group memberships. lookup builds a similar
 * union from a filter list and hands the open result set to an inner iterator that pages it out.
 * lookupGroupsByResource finds the groups that hold one resource; every method fetches rollup
 * levels and resource types from the parent management session server on each call.
 */
package com.caldazo.sm.rm.dom.tiny.session;

import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.om.common.EntityKey;
import com.caldazo.om.exceptions.OMException;
import com.caldazo.om.exceptions.OMIllegalArgumentException;
import com.caldazo.om.exceptions.OMIllegalStateException;
import com.caldazo.om.sessions.Session;
import com.caldazo.om.support.sessions.GenericSessionServer;
import com.caldazo.sm.rm.dom.resource.ResourceFilter;
import com.caldazo.sm.rm.dom.resource.ResourceFilterList;
import com.caldazo.sm.rm.dom.tiny.TinyGroup;
import com.caldazo.sm.rm.dom.tiny.TinyResource;
import com.caldazo.sm.rm.dom.type.ResourceTypeValue;
import com.caldazo.sm.rm.dom.type.session.RTManagementSessionServer;
import com.caldazo.sm.rm.dom.type.support.RollupLevel;
import com.caldazo.sm.rm.om.common.AbstractResultSetIterator;
import com.caldazo.sm.rm.om.common.ResourceIterator;
import com.caldazo.sm.rm.persist.PersistenceManager;
import com.caldazo.sm.rm.persist.PersistenceSession;

import java.rmi.RemoteException;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * This class is the <code>LookupSession</code> <code>Server</code> class.<br>
 *
 */
public class TinyLookupSessionServer
extends GenericSessionServer
implements TinyLookupSessionRemote
{
    static final long serialVersionUID = -963945755535863225L;
    
    // --- DATA MEMBERS --- //
    private static final int SELECT_ALL_THRESHOLD = 100;
    
    /**
     * Shared by every query in this class; each result set read here is closed through it in a
     * finally block, except the one passed to DataIterator.
     */
    private final PersistenceSession persistSession;
    private final RTManagementSessionServer rmServer;
    /**
     * Renders the current time as a literal for Oracle to_date with mask 'YYYY-MM-DD HH24:MI:SS',
     * so this Java pattern and that mask must stay in step.
     */
    private final SimpleDateFormat format = 
    	new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    
    // --- CONSTRUCTOR --- //
    
    /**
     * Creates a <code>TinyLookupSessionServer</code> instance associated to a
     * certain <code>RTManagementSessionServer</code>.
     *
     * @param rmServer that parent session server
     */
    public TinyLookupSessionServer(RTManagementSessionServer rmServer)
	throws java.rmi.RemoteException
    {
	super("LookupSession", "ResourceLookup");
	this.rmServer = rmServer;
	
	// The field is final, so the session must be obtained here; any failure is logged and rethrown
	// as a RemoteException that carries only the message, and no server is built.
	try {
	    final PersistenceManager manager = PersistenceManager.getPersistenceManager();
	    this.persistSession = manager.getPersistenceSession();
	} catch (Exception ex) {
	    category.error(ex);
	    throw new RemoteException(ex.getMessage());
	}
    }
    
    // --- HELPER METHODS --- //
    
    protected CTLogger getTraceAccess()
    {
	// DataIterator also uses this logger to report SQL errors.
	return LoggingManager.getLogger(TinyLookupSessionServer.class);
    }
    
    
    /**
     * Expects columns in the order resourcetypeid, rollupId, id, userlabel, description, isgroup;
     * the description column is read by neither branch. Each row is matched to a holder by rollup
     * id and then to a descriptor by user label, and that descriptor is overwritten in place.
     * Example: a row with rollupId 7 and userlabel 'abc' fills the descriptor stored under 'abc'
     * in holder 7 and adds one to the count returned.
     */
    private int processResources(String sql, HashMap<Integer,RHolder> map)
    throws RemoteException
    {
	int retsize = 0;
	ResultSet resultSet = null;
	
	try {
	    resultSet = persistSession.find(sql, false);
	    while (resultSet.next()) {
		final String resourceTypeId = resultSet.getString(1);
		final int rollupId = resultSet.getInt(2);
		final int id = resultSet.getInt(3);
		final String userlabel = resultSet.getString(4);
		// A row counts as a group when column 6 is greater than zero.
		final boolean isGroup = resultSet.getInt(6)>0;
		final RHolder res2 = map.get(rollupId);
				
		// Rows with no matching holder or label change nothing and are only traced.
		if ((res2!=null) && (res2.resources!=null)) {
		    final TinyResource r = res2.resources.get(userlabel);
				    
		    if (r != null) {
			r.setResourceTypeID(resourceTypeId);
			r.setRollupId(rollupId);
			r.setGroup(new Boolean(isGroup));
			r.setResourceKey(id);
			r.setUserLabel(userlabel);
			++retsize;
		    } else {
			if (category.isDebug4On())
			    category.debug4("TinyServer: No tiny resource for:["+userlabel+"] nb res="+res2.resources);
		    }
		} else {
		    if (category.isDebug4On())
			category.debug4("TinyServer: no res holder for:"+rollupId+" "+sql+" "+resourceTypeId);
		}
		
	    }
	} catch (Exception ex) {
	    category.error(ex);
	    throw new RemoteException(ex.getMessage());
	} finally {
	    // Runs even when find or a getter throws; resultSet is still null if find itself failed.
	    persistSession.close(resultSet); resultSet = null;
	}
	
	return retsize;
    }
    
    /**
     * One bucket per rollup level. Descriptors are keyed by user label, so a second descriptor
     * with the same label at the same level replaces the first, which is then never filled. groups
     * is used only in fill's membership phase.
     */
    private static class RHolder
    {
	final ResourceTypeValue resourceType;
	final RollupLevel rollupLevel;
	final HashMap<String,TinyResource> resources = new HashMap<String,TinyResource>();
	final ArrayList<TinyGroup> groups = new ArrayList<TinyGroup>();
	
	RHolder(ResourceTypeValue resourceType, RollupLevel rollupLevel)
	{
	    this.resourceType = resourceType;
	    this.rollupLevel = rollupLevel;
	}
    }
    
    /**
     * Doubles each apostrophe so a label can sit inside a SQL string literal, e.g. O'Neil becomes
     * O''Neil; null or apostrophe-free input is returned as is.
     */
    private String escapeApostropheCharacter(String src)
    {
	if (src==null || !(src.contains("'")))
	    return src;
	
	// replace all "'" by "''"    
	final StringBuffer sb = new StringBuffer();
	for (int i = 0, len = src.length(); i < len; ++i) {
	    char c = src.charAt(i);
	    sb.append(c);
	    if (c == '\'')
		sb.append('\'');
	}
	
	return sb.toString();
    }
    
    // --- REMOTE METHODS --- //
    
    /**
     * Fills the resource key, the rollup id, the group flag and the resource
     * type id of the given resources and groups, matched by user label.
     *
     * @param resources the array of resources to fill
     * @param groups the array of groups to fill
     * @return an array of filled resources containing only found resources
     * @exception java.rmi.RemoteException if processing fails
     */

    public TinyResource[] fill(TinyResource[] resources, TinyGroup[] groups)
    throws java.rmi.RemoteException
    {
    try {

	    // Builds one holder per rollup level id of every non-composite resource type, skipping
	    // levels whose level value is 100; if two types share a level id, the later one replaces
	    // the earlier.
	    final Map<EntityKey, ResourceTypeValue> rtMap = rmServer.getResourceTypeMap();
	    final HashMap<Integer,RHolder> rlMap = new HashMap<Integer, RHolder>();
	    
	    for (ResourceTypeValue rv : rtMap.values()) {
		if (rv.isComposite())
		    continue;
		
		final RollupLevel[] levels = rv.extractRollupLevels();
		for (int i = 0; i < levels.length; ++i) {
		    if (levels[ i ].getLevel() != 100) {
			RHolder rh = new RHolder(rv, levels[ i ]);
			rlMap.put(levels[ i ].getId(), rh);
		    }
		}
	    }
	    
	    // Null arrays are treated as empty so the counting loops and final copies need no null
	    // checks.
	    if (resources==null) resources = new TinyResource[0]; 
	    if (groups==null) groups = new TinyGroup[0]; 
	    
	    int size=0;
	    // res...
	    for (int i = 0; i < resources.length; ++i) {
		// A resource whose rollup id has no holder is never queried, keeps its key unset and so is
		// left out of the result.
		RHolder rh = rlMap.get(resources[ i ].getRollupId());
		if (rh==null) {
		    if (category.isDebug3On())
			category.debug3("Could not find rollup level "+resources[i].getRollupId()+" for resource "+resources[i].getUserLabel());
		} else {
		    if (category.isDebug4On())
			category.debug4("--> rhholder: resource ="+resources[i].getUserLabel()+" "+rh.resourceType.getUserLabel()+" "+rh.rollupLevel.getName());
		    rh.resources.put(resources[ i ].getUserLabel(), resources[ i ]);
		    ++size;
		}
	    }
	    
	    // ...& groups
	    for (int i = 0; i < groups.length; ++i) {
		RHolder rh = rlMap.get(groups[ i ].getRollupId());
		if (rh==null) {
		    if (category.isDebug3On())
			category.debug3("Could not find rollup level "+groups[i].getRollupId()+" for group "+groups[i].getUserLabel());
		} else {
		    if (category.isDebug4On())
			category.debug4("--> rhholder: group ="+groups[i].getUserLabel()+" "+rh.resourceType.getUserLabel()+" "+rh.rollupLevel.getName());
		    // Groups go into the same label map as resources, so a group and a resource with equal
		    // label and level share one entry.
		    rh.resources.put(groups[ i ].getUserLabel(), groups[ i ]);
		    ++size;
		}
	    }
	    
	    // size counts descriptors placed in holders; zero returns at once without touching the
	    // database.
	    if (size==0) {
		if (category.isDebug4On())
		    category.debug4("Empty fill call");
		return new TinyResource[0];
	    }
	    // Split regular hierarchical then classic
	    final ArrayList<RHolder> classic = new ArrayList<RHolder>();
	    final ArrayList<RHolder> hierarchical = new ArrayList<RHolder>();
	    
	    // Only holders that received descriptors are queried; types other than HIERARCHICAL and
	    // REGULAR fall through the switch, so their descriptors stay unfilled.
	    for (RHolder rh : rlMap.values()) {
		if (rh.resources.size()==0) continue;
		switch (rh.resourceType.getType()) {
		case HIERARCHICAL:
		    hierarchical.add(rh);
		    break;
		case REGULAR:
		    classic.add(rh);
		    break;
		}
	    }
	    
	    // begin multiple select
	    
	    StringBuilder sql = new StringBuilder();
	    // Each hierarchical holder gets its own SELECT on its level table, whose id column is the
	    // level name followed by _ID; UNION ALL joins them.
	    for (int i = 0; i < hierarchical.size(); ++i) {
		if (sql.length()>0)
		    sql.append("\nUNION ALL\n");
		RHolder rh = hierarchical.get(i);
		sql.append("SELECT '");
		sql.append(rh.resourceType.getEntityKey().getPrimaryKey());
		sql.append("' AS resourcetypeid, ");
		sql.append(rh.rollupLevel.getId());
		sql.append(" AS rollupId, ");
		sql.append(rh.rollupLevel.getName());
		sql.append("_ID AS id, userlabel, description, isgroup\n");
		sql.append("FROM ");
		sql.append(rh.rollupLevel.getTableName());
		sql.append("\nWHERE ");
		
		// Under 100 labels an IN list restricts the rows, e.g. three labels give userlabel IN('a',
		// 'b', 'c'); at 100 or more every current row is read and processResources drops those
		// with unknown labels.
		if (rh.resources.size() < SELECT_ALL_THRESHOLD) {
		    sql.append("userlabel IN(");
		    boolean needComma=false;
		    for (String key:rh.resources.keySet()) {
			sql.append(needComma ? ", '" :"'" );
			sql.append(escapeApostropheCharacter(key));
			sql.append("'");
			needComma = true;
		    }
		    sql.append(") AND ");
		}
		
		// Keeps only rows whose endtime is after the moment the query is built.
		sql.append("endtime > to_date('");
		sql.append(format.format(new Date()));
		sql.append("','YYYY-MM-DD HH24:MI:SS')");
	    }
	    
	    // All regular holders share one SELECT on sa_res_resource, restricted to undeleted rows.
	    if (classic.size() > 0) {
		if (sql.length()>0)
		    sql.append("\nUNION ALL\n");
		sql.append("SELECT ");
		// With one regular type the type id and rollup id are literals; with several, DECODE maps
		// each row's resourcetypeid to its level id, e.g. DECODE(resourcetypeid, 'A', 5, 'B', 9).
		if (classic.size() == 1) {
		    RHolder rh = classic.get(0);
		    sql.append("'");
		    sql.append(rh.resourceType.getEntityKey().getPrimaryKey());
		    sql.append("' AS resourcetypeid, ");
		    sql.append(rh.rollupLevel.getId());
		    sql.append(" AS rollupId, ");
		} else {
		    sql.append("resourcetypeid, DECODE(resourcetypeid");
		    for (int i = 0; i < classic.size(); ++i) {
			sql.append(", '");
			sql.append(classic.get(i).resourceType.getEntityKey().getPrimaryKey());
			sql.append("', ");
			sql.append(classic.get(i).rollupLevel.getId());
		    }
		    sql.append(") AS rollupId, ");
		}
		// The column list matches the hierarchical branch in count and order, which UNION ALL
		// needs and which processResources reads by position.
		sql.append("id, userlabel, description, isgroup \nFROM sa_res_resource \nWHERE deleted = 0 AND (");
		// One OR term per regular type, each with its own label filter under the same threshold.
		for (int i = 0; i < classic.size(); ++i) {
		    if (i > 0) sql.append(" \nOR ");
		    sql.append("(resourcetypeid='");
		    final RHolder rh = classic.get(i);
		    sql.append(rh.resourceType.getEntityKey().getPrimaryKey());
		    sql.append("'");
		    if (rh.resources.size() < SELECT_ALL_THRESHOLD) {
			sql.append(" AND userlabel IN (");
			boolean needComma=false;
			for (String key:rh.resources.keySet()) {
			    sql.append(needComma ? ", '" :"'" );
			    sql.append(escapeApostropheCharacter(key));
			    sql.append("'");
			    needComma = true;
			}
			sql.append(")");
		    }
		    sql.append(")");
		}
		sql.append(")");
	    }

	    final String generatedSQL = sql.toString();
	    
	    if (category.isDebug4On())
		category.debug4("TinyServer: fill: SQL:"+generatedSQL);
	    
	    int retsize = processResources(generatedSQL, rlMap);
	    if (category.isDebug4On())
		category.debug4("Resources found: "+retsize+" out of "+(resources.length+groups.length)+" nbres="+resources.length);
	    // Without groups the result holds only resources whose key was set, sized by the count
	    // processResources returned.
	    if (groups.length == 0) {
		// No group
		TinyResource[] ret = new TinyResource[retsize];
		for(int i = 0, j = 0; j < resources.length; ++j)
		    if ( resources[ j ].getResourceKey() != null)
			ret[i++] = resources[ j ];
		return ret;
	    }
	    
	    // initialize holders
	    classic.clear();
	    hierarchical.clear();
	    HashMap<Integer,GroupMembers> gmap = new HashMap<Integer,GroupMembers>();
	    
	    // Membership phase: only descriptors flagged as groups and carrying a resource key are
	    // tracked, keyed by that key.
	    for(int i = 0; i < groups.length; ++i) {
		if (!groups[i].isGroup()) {
		    if (category.isDebug1On())
			category.debug1(groups[i].getUserLabel()+" is not a group");
		} else if (groups[ i ].getResourceKey() != null) {
		    gmap.put(groups[i].getResourceKey(), new GroupMembers(groups[i]));
		    RHolder rh = rlMap.get(groups[ i ].getRollupId());
		    rh.groups.add(groups[ i ]);
		}
	    }
	    
	    // Holders are split here by isHierarchical rather than by the type switch used above.
	    for (RHolder rh : rlMap.values()) {
		if (rh.groups.size() == 0) continue;
		if (rh.resourceType.isHierarchical())
		    hierarchical.add(rh);
		else
		    classic.add(rh);
	    }
	    
	    

	    
	    
	    // Joins the membership rows of the tracked groups, e.g. rgpkuid IN (12, 40), to a union of
	    // member id and label sources built from the holders that contain groups.
	    if (gmap.size() > 0) {
		sql=new StringBuilder("SELECT g.rgpkuid, r.pkuid, r.userlabel \nFROM (SELECT rgpkuid, rpkuid FROM SA_RES_RESGROUP WHERE rgpkuid IN (");
		boolean needComma=false;
		for (Integer grp: gmap.keySet()) {
		    if (needComma) {
			sql.append(", ");
		    } 
		    needComma=true; 
		    sql.append(grp);
		}
		sql.append(")) g,\n(");
		boolean needUnion = false;
		for (int i = 0; i < hierarchical.size(); ++i) {
		    if (needUnion) sql.append("\nUNION ALL\n");
		    needUnion = true;
		    sql.append("SELECT ");
		    RollupLevel rl = hierarchical.get(i).rollupLevel;
		    sql.append(rl.getName());
		    sql.append("_ID AS pkuid, userlabel FROM ");
		    sql.append(rl.getTableName());
		}
		// One branch over sa_res_resource covers all regular types, however many there are.
		if (classic.size() > 0) {
		    if (needUnion) sql.append("\nUNION ALL\n");
		    sql.append("SELECT id as pkuid, userlabel FROM sa_res_resource");
		}
		sql.append(") r\nWHERE r.pkuid = g.rpkuid");
		
		ResultSet resultSet = null;
		try {
		    resultSet = persistSession.find(sql.toString(), false);
		    while (resultSet.next()) {
			final int pkuid = resultSet.getInt(1);
			final int respkuid = resultSet.getInt(2);
			final String userlabel = resultSet.getString(3);
			// Each member row becomes a new descriptor that takes its type id and rollup id from
			// its group and is added to that group's member list.
			final GroupMembers gm = gmap.get(pkuid);
			if (gm!=null) {
			    TinyResource r = new TinyResource();
			    r.setResourceKey(respkuid);
			    r.setUserLabel(userlabel);
			    r.setResourceTypeID(gm.group.getResourceTypeID());
			    r.setRollupId(gm.group.getRollupId());
			    gm.list.add(r);
			    } else {
				if (category.isDebug4On())
				    category.debug4("TinyServer: failed to find groupmember:"+pkuid+" "+sql.toString());
			}
		    }
		} catch (Exception ex) {
		    category.error(ex);
		    throw new RemoteException(ex.getMessage());
		} finally {
		    persistSession.close(resultSet); resultSet = null;
		}
	    }
	    
	    // Filled resources come first, then filled groups, each in input order.
	    TinyResource[] ret = new TinyResource[retsize];
	    
	    int i=0;
	    for(int j = 0; j < resources.length; ++j)
		if (resources[ j ].getResourceKey() != null)
		    ret[ i++ ] = resources[ j ];
	    
	    for(int j = 0; j < groups.length; ++j)
		if (groups[ j ].getResourceKey() != null)
		    ret[ i++ ] = groups[ j ];
	    
	    return ret;
	} catch (Exception ex) {
	    category.error(ex);
	    throw new RemoteException(ex.getMessage());
	}
    }
    
    /**
     * Pairs a group descriptor with the member descriptors collected for it in fill.
     */
    static class GroupMembers
    {
	TinyGroup group;
	ArrayList<TinyResource> list = new ArrayList<TinyResource>();
	
	GroupMembers(TinyGroup group)
	{
	    this.group = group;
	}
    }
    
    /**
     * Makes a new proxied session.
     *
     * @return a new <code>TinyLookupSessionProxy</code> wrapping this server
     * @exception java.rmi.RemoteException if the proxy cannot be created
     * @exception com.caldazo.om.exceptions.OMIllegalStateException if the
     * proxy cannot be created
     * @see com.caldazo.om.sessions.Session
     */
    public Session makeProxy()
    throws RemoteException, OMIllegalStateException
	{
	    // Wraps this server in a client-side session proxy.
	    return new TinyLookupSessionProxy(this);
	}
    
    // --- REMOTE METHODS --- //
    
    /**
     * Makes an index by resource type(s).
     *
     * @param filter the rollup levels to look up
     * @param what that holds the entity flag
     * @return a newly built and returned object iterator
     * @exception java.rmi.RemoteException if iterator creation fails
     */
    public ResourceIterator lookup(ResourceFilterList filter, int what)
    throws RemoteException
    {
	// Bit 1 of what adds a description column; what & 3 equal to 1 keeps non-groups only, 2 keeps
	// groups only, 0 or 3 keeps both. Example: what = 1 adds description and isgroup = 0.
	try {
	    final StringBuilder sql = new  StringBuilder();
	    final Map<Integer, ResourceTypeValue> rtMap = rmServer.getRollupTypeMap();
	    final Map<Integer, RollupLevel> lvlMap = rmServer.getRollupLevelMap();
	    final ArrayList<ResourceTypeValue> classic = new ArrayList<ResourceTypeValue>();
	    
	    // Each filter's level id must resolve both a resource type and a rollup level; a missing
	    // one aborts with a RemoteException, which the catch below logs and wraps again.
	    for (ResourceFilter f : filter) {
		ResourceTypeValue rt = rtMap.get(f.getLevelId());
		if (rt == null)
		    throw new RemoteException(
		    "Could not find resource type for rollup level: " + f.getLevelId());
		RollupLevel lvl = lvlMap.get(f.getLevelId());
		if (lvl == null)
		    throw new RemoteException(
		    "Could not find rollup level for rollup level id: " + f.getLevelId());
		
		if (sql.length() > 0)
		    sql.append("\nUNION ALL\n");
		
		// A level-100 filter yields one synthetic row from dual built from the type's total key
		// and total name, with isgroup 0; the group filter bits are not applied to it.
		if (lvl.getLevel() == 100) {
		    // 100Avail has its own ResourceKey
		    sql.append("SELECT ");
		    sql.append(rt.getTotalResourceKey());
		    sql.append(" AS id, '");
		    sql.append(rt.getEntityKey().getPrimaryKey());
		    sql.append("' AS resourcetypeid, ");
		    sql.append(lvl.getId());
		    sql.append(" AS rollupid, 0 AS isgroup, '");
		    sql.append(rt.getTotalResourceName());
		    sql.append("'");
		    if ((what & 1) > 0) {
			sql.append(", '");
			sql.append(rt.getTotalResourceName());
			sql.append("'");
		    }
		    sql.append("\nFROM dual");
		} else if (rt.isHierarchical()) {
		    // Search in the hierarchical tables
		    sql.append("SELECT ");
		    sql.append(lvl.getName());
		    sql.append("_id AS id, '");
		    sql.append(rt.getEntityKey().getPrimaryKey());
		    sql.append("' AS resourcetypeid, ");
		    sql.append(lvl.getId());
		    sql.append(" AS rollupid, isgroup, userlabel");
		    if ((what & 1) > 0) 
			sql.append(", description");
		    sql.append("\nFROM ");
		    sql.append(lvl.getTableName());
		    sql.append(" \nWHERE ");
		    // Cases 0 and 3 add no condition, so both groups and non-groups pass.
		    switch (what & 3) {
		    case 1:
			sql.append("isgroup = 0 AND ");
			break;
		    case 2:
			sql.append("isgroup = 1 AND ");
			break;
		    }
		    sql.append(" endtime > to_date('");
		    sql.append(format.format(new Date()));
		    sql.append("', 'YYYY-MM-DD HH24:MI:SS')");
		} else {
		    // Regular types are gathered and queried together after the loop.
		    classic.add(rt);
		}
	    }
	    
	    if (classic.size() > 0) {
		if (sql.length() > 0)
		    sql.append("\nUNION ALL\n");
		// Column order here is id, resourcetypeid, rollupid, isgroup, userlabel, then description
		// if asked, which DataIterator reads by position; the rollup id comes from the first
		// extracted level of each type.
		sql.append("SELECT id, resourcetypeid, ");
		if (classic.size() == 1) {
		    sql.append(classic.get(0).extractRollupLevels()[0].getId());
		} else {
		    sql.append("DECODE(resourcetypeid");
		    for (int i = 0; i < classic.size(); ++i) {
			sql.append(", '");
			sql.append(classic.get(i).getEntityKey().getPrimaryKey());
			sql.append("', ");
			sql.append(classic.get(i).extractRollupLevels()[0].getId());
		    }
		    sql.append(")");
		}
		sql.append(" AS rollupid, isgroup, userlabel");
		if ((what & 1) > 0)
		    sql.append(", description");
		sql.append("\nFROM sa_res_resource\nWHERE ");
		switch (what & 3) {
		case 1:
		    sql.append("isgroup = 0 AND ");
		    break;
		case 2:
		    sql.append("isgroup = 1 AND ");
		    break;
		}
		sql.append("deleted = 0 AND resourcetypeid IN (");
		for (int i = 0; i < classic.size(); ++i) {
		    sql.append(i > 0 ? ", '" : "'");
		    sql.append(classic.get(i).getEntityKey().getPrimaryKey());
		    sql.append("'");
		}
		sql.append(')');
	    }

	    // The result set is handed open to DataIterator, which reads it and owns it from here on.
	    return new DataIterator(persistSession.find(sql.toString(), false), what);
	} catch (Exception ex) {
	    category.error(ex);
	    throw new RemoteException(ex.getMessage());
	}
    }
    
    /**
     * The rollup id must be in both the type map and the level map, otherwise an OMException is
     * thrown and wrapped. Hierarchical types join the level table twice, as r for the resource and
     * grp for its groups, through sa_res_resgroup; other types select from the level table joined
     * on sa_res_resgroup.rpkuid.
     */
    public synchronized TinyGroup[] lookupGroupsByResource(Integer rollupId, Integer resourceKey)
    throws RemoteException
    {
	try {
	    Map<Integer, ResourceTypeValue> rtMap = rmServer.getRollupTypeMap();
	    Map<Integer, RollupLevel> rlMap = rmServer.getRollupLevelMap();
	    
	    final RollupLevel level = rlMap.get(rollupId);
	    final ResourceTypeValue rt = rtMap.get(rollupId);
	    if ((rt == null) || (level == null))
		throw new OMException("Invalid rollup level id " + rollupId);
	    
	    StringBuilder sql = new StringBuilder();
	    // indexName is the resource id column: r.id for regular tables, r.<level>_id for
	    // hierarchical ones.
	    String indexName = !rt.isHierarchical()
		? "r.id"
		: "r." + level.getName() + "_id";
	    String grpIndexName = "grp." + level.getName() + "_id";
	    sql.append("SELECT ");
	    sql = rt.isHierarchical() ? sql.append(grpIndexName) : sql.append(indexName);
	    sql.append(" AS id, ");
	    if (rt.isHierarchical()) {
		sql.append("grp.userlabel, grp.description \nFROM sa_res_resgroup g, ");
		sql.append(level.getTableName());
		sql.append(" grp, ");
	    } else {
		sql.append("r.userlabel, r.description \nFROM sa_res_resgroup g, ");
	    }
	    sql.append(level.getTableName());
	    sql.append(" r\n WHERE ");
	    sql.append(indexName);
	    sql.append(" = ");
	    sql.append(resourceKey);
	    sql.append(" AND g.deleted = 0 AND g.rpkuid = ");
	    sql.append(indexName);
	    if (rt.isHierarchical()) {
		sql.append(" AND g.rgpkuid = ");
		sql.append(grpIndexName);
	    }
	    // Hierarchical rows count as current by endtime, regular rows by deleted = 0.
	    if (rt.isHierarchical()) {
		/* hierarchical tables have their own validity mechanism */
		sql.append(" AND r.endtime > to_date('");
		sql.append(format.format(new Date()));
		sql.append("', 'YYYY-MM-DD HH24:MI:SS')");
	    } else {
		sql.append(" AND r.deleted = 0");
	    }
	    
	    if (category.isDebug1On()) {
		category.debug1(sql.toString());
	    }
	    
	    final ArrayList<TinyGroup> groups = new ArrayList<TinyGroup>();
	    ResultSet results = null;
	    try {
		results = persistSession.find(sql.toString(), false);
		// Each row becomes a group descriptor carrying the requested rollup id and the type's
		// entity key.
		while(results.next()) {
		    TinyGroup grp = new TinyGroup();
		    grp.setResourceKey(results.getInt(1));
		    grp.setUserLabel(results.getString(2));
		    grp.setDescription(results.getString(3));
		    grp.setRollupId(rollupId);
		    grp.setResourceTypeKey((EntityKey)rt.getEntityKey());
		    groups.add(grp);
		}
		return groups.toArray(new TinyGroup[groups.size()]);
	    } finally {
		persistSession.close(results);
		results = null;
	    }
	} catch (Exception ex) {
	    category.error(ex);
	    throw new RemoteException(ex.getMessage());
	}
    }
    
    // --- DATAITERATOR CLASS --- //
    
    private class DataIterator
    extends AbstractResultSetIterator
    implements ResourceIterator
    {
	
	// --- DATA MEMBERS --- //
	
	static final long serialVersionUID = -2503263737340344985L;
	/**
	 * The what mask from lookup; only bit 1 is used here, to decide whether column 6 is read.
	 */
	private final int bits;
	
	// --- CONSTRUCTORS --- //
	
	/** Calls <code>super(results)</code>. */
	public DataIterator(ResultSet results, int bits)
	throws RemoteException, OMIllegalArgumentException, OMIllegalStateException
	{
	    super(results);
	    this.bits = bits;
	}
	
	// --- ObjectIterator METHODS --- //
		
	/**
	 * Returns the next howMany objects, or less in case there are less
	 * remaining elements. If the iteration is over, this method returns
	 * an empty array.
	 *
	 * @param howMany is the number of objects to return
	 * @return the next requested objects, if any, in an array
	 * @exception com.caldazo.om.exceptions.OMIllegalStateException if reading
	 * the result set fails
	 */
	public TinyResource[] getNext(int howMany)
	throws RemoteException, OMIllegalStateException, OMIllegalArgumentException
	{
	    // Zero or negative counts return an empty array without advancing the result set.
	    if (howMany <= 0)
		return new TinyResource[0];
	    int index = 0;
	    TinyResource[] array = new TinyResource[howMany];
	    
	    try {
		while (index < howMany) {
		    if (!results.next())
			break;
		    // Column 4 decides whether a TinyGroup or a plain TinyResource is built, before any
		    // field is set.
		    final boolean isGroup = (results.getInt(4) > 0);
		    TinyResource resource =
			isGroup ? new TinyGroup() : new TinyResource();
		    array[ index++ ] = resource;
		    resource.setResourceKey(results.getInt(1));
		    resource.setResourceTypeID(results.getString(2));
		    resource.setRollupId(results.getInt(3));
		    resource.setUserLabel(results.getString(5));
		    if ((bits & 1) > 0) 
			resource.setDescription(results.getString(6));
		}
		
		// An empty array marks the end; a partial page is copied into a shorter array, e.g.
		// howMany 50 with 20 rows left gives 20 elements.
		if (index == 0) return new TinyResource[0];
		
		if (index == howMany) return array;
		
		TinyResource[] newArray = new TinyResource[index];
		System.arraycopy(array, 0, newArray, 0, index);
		return newArray;
	    } catch (SQLException exception) {
		TinyLookupSessionServer.this.getTraceAccess().error(exception);
		throw new OMIllegalStateException(exception.toString());
	    }
	}
	
    }
    
}
