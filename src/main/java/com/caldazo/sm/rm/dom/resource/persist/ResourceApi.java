/*
 * Reads and writes resources kept in two forms: regular resources as rows of sa_res_resource,
 * soft-deleted through a deleted flag, and hierarchical resources as rows of one table per rollup
 * level, which count as live while their endtime is later than the reference time. Type and level
 * metadata come from the maps of the RTManagementSessionServer. Queries run through the
 * PersistenceSession, while inserts, updates, uniqueness checks and parent lookups use the
 * Connection given at construction. The query builders join branches with UNION ALL and pad each
 * branch with null parentN and attrN columns so that every branch has the same shape. The create,
 * modify and delete methods dispatch on the type's Type, check flags and aliases, then write the
 * resource row, group membership, aliases and tags.
 */
package com.caldazo.sm.rm.dom.resource.persist;

import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.om.common.EntityKey;
import com.caldazo.om.exceptions.LocalizableOMException;
import com.caldazo.om.exceptions.OMException;
import com.caldazo.om.exceptions.OMIllegalArgumentException;
import com.caldazo.om.exceptions.loc.DuplicateKeyException;
import com.caldazo.om.exceptions.loc.UpdateException;
import com.caldazo.sm.rm.dom.group.ResourceGroupContent;
import com.caldazo.sm.rm.dom.group.ResourceGroupValue;
import com.caldazo.sm.rm.dom.resource.ResourceContent;
import com.caldazo.sm.rm.dom.resource.ResourceFilter;
import com.caldazo.sm.rm.dom.resource.ResourceFilterList;
import com.caldazo.sm.rm.dom.resource.ResourceValue;
import com.caldazo.sm.rm.dom.resource.UniqueAliasException;
import com.caldazo.sm.rm.dom.resource.aliases.AliasContent;
import com.caldazo.sm.rm.dom.resource.hierarchy.HierarchyContent;
import com.caldazo.sm.rm.dom.resource.hierarchy.ParentContent;
import com.caldazo.sm.rm.dom.resource.query.Clause;
import com.caldazo.sm.rm.dom.type.RTAttribute;
import com.caldazo.sm.rm.dom.type.ResourceTypeValue;
import com.caldazo.sm.rm.dom.type.session.RTManagementSessionServer;
import com.caldazo.sm.rm.dom.type.support.RollupLevel;
import com.caldazo.sm.rm.dom.util.UidGenerator;
import com.caldazo.sm.rm.persist.PersistenceSession;
import com.caldazo.sm.rm.util.Dependency;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.sql.Types;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class ResourceApi {

	/**
	 * Ends with a comma and space so the next column can be appended at once; the order matters
	 * because insertHierarchialResource binds placeholders 1 to 6 to the first six columns and
	 * writes isgroup as a literal.
	 */
	private static final String COMMON_COLUMNS = "userlabel, description, creator, creationdate, resourcefilter, resourcefiltertype, isgroup, ";


	/**
	 * The id comes from the sequence; the ten placeholders are bound by addRegularResource in this
	 * column order, and the id is read back as a generated key.
	 */
	private static final String INSERT_RES = "INSERT INTO sa_res_resource (id, userlabel, description, creator, creationdate, resourcetypeid, resourcefilter, resourcefiltertype, isgroup, gi, timezone) VALUES (SEQ_SA_RESOURCE.nextval,?,?,?,?,?,?,?,?,?,?)";
	/**
	 * Only description, gi and timezone of a regular resource can change; the label and the type
	 * stay fixed.
	 */
	private static final String UPDATE_RES = "UPDATE sa_res_resource SET description = ?, gi = ?, timezone = ? WHERE id = ?";
	/**
	 * Counts non-deleted rows with the same type and label; isRegularResourceUnique binds the type
	 * key first, then the label.
	 */
	private static final String UNIQUE_RES = "SELECT COUNT(*) FROM sa_res_resource WHERE resourcetypeid=? AND deleted=0 AND userlabel=?";
	/**
	 * The delete statements below only set deleted = 1 and leave the rows in place; every read
	 * filters on deleted = 0.
	 */
	private static final String DELETE_RES = "UPDATE sa_res_resource SET deleted = 1 WHERE id = ?";
	private static final String DELETE_RES_GRP = "UPDATE sa_res_resgroup SET deleted = 1 WHERE rgpkuid = ?";
	private static final String DELETE_ALIASES = "UPDATE sa_res_resalias SET deleted = 1 WHERE resourcepkuid = ?";
	private static final String DELETE_TAGS = "UPDATE sa_res_restags SET deleted = 1 WHERE resourceid = ?";
	/**
	 * The IN list is left open; deleteHierarchialResource appends a sub-select of ids and the
	 * closing parenthesis.
	 */
	private static final String DELETE_ALIASES_IN = "UPDATE sa_res_resalias SET deleted = 1 WHERE resourcepkuid IN (\n";
	private static final String DELETE_TAGS_IN = "UPDATE sa_res_restags SET deleted = 1 WHERE resourceid IN (\n";


	/**
	 * SimpleDateFormat is not thread-safe, so formatDate and parseDate synchronize on this shared
	 * instance; its pattern matches the 'YYYY-MM-DD HH24:MI:SS' mask used in every to_date literal
	 * built here.
	 */
	protected static final SimpleDateFormat DATEFORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

	/**
	 * Source of the rollup type and level maps, keyed by level id, and of the resource type map,
	 * keyed by EntityKey.
	 */
	protected final RTManagementSessionServer rtServer;
	/**
	 * Runs the read queries; its own connection is also used by parseAliases and
	 * parseGroupMembers.
	 */
	protected final PersistenceSession persistenceSession;
	protected static final CTLogger trace = LoggingManager.getLogger(ResourceApi.class);

	/**
	 * Used for every insert, update, soft delete, uniqueness check and parent lookup; it is null
	 * when the two-argument constructor is used, so create, modify, delete and storeAliases need
	 * the three-argument constructor.
	 */
	private final Connection connx;
	private static final Date END_DATE;

	static {
		Calendar cal = Calendar.getInstance();
		cal.set(Calendar.YEAR, 2038);
		cal.set(Calendar.MONTH, 0);
		cal.set(Calendar.DATE, 1);
		END_DATE = new Date(cal.getTimeInMillis());
	}



	/**
	 * Creates a new instance using the given PersistenceSession for queries,
	 * the given Connection for updates and the RTManagementSessionServer for
	 * retrieving ResourceType information.
	 * 
	 * @param persistenceSession
	 * @param connx
	 * @param rtServer
	 */
	public ResourceApi(PersistenceSession persistenceSession, Connection connx,
			RTManagementSessionServer rtServer) {
		this.persistenceSession = persistenceSession;
		this.rtServer = rtServer;
		this.connx = connx;
	}

	/**
	 * Creates a new instance of ResourceApi without an update connection,
	 * specifying the PersistenceSession to use for queries and the
	 * RTManagementSessionServer for retrieving ResourceType information.
	 * 
	 * @param persistenceSession
	 * @param rtServer
	 */
	public ResourceApi(PersistenceSession persistenceSession,
			RTManagementSessionServer rtServer) {
		// Leaves the update connection null; such an instance suits only the methods that query
		// through the PersistenceSession.
		this(persistenceSession, null, rtServer);
	}


	/**
	 * Same search with no extra clause, so no additional WHERE text and no ORDER BY are added.
	 */
	public ResultSetWrapper getResources(ResourceFilterList filters, Date since,
			Boolean loadGroups, Boolean loadAttributes)
			throws OMException {

		return getResources(filters, null, since, loadGroups, loadAttributes);
	}

	/**
	 * Searches Resources by Resource Filters.
	 * 
	 * @param filters
	 *            A Resource Filter List. The list contains the filter values
	 *            for searching by type plus the filter settings - whether to
	 *            load records for the given level and/or level groups.
	 * 
	 * @param clause
	 *            Optional Clause object to specify additional SQL - this can be
	 *            null.
	 * 
	 * @param since
	 *            Indicates that only records that are relevant since the given
	 *            time should be returned.
	 * 
	 * @param loadGroups
	 *            If TRUE only groups will be loaded, if FALSE only non-group
	 *            resources - this can be null in which case both normal and
	 *            group members will be loaded.
	 * 
	 * @param loadAttributes
	 *            If TRUE all attributes will be loaded for the resource type(s)
	 *            and for each resource if this is FALSE then only the base
	 *            attributes will be loaded - basic parent information will be
	 *            loaded in all cases.
	 * 
	 * @return Returns a wrapper around the result set of the query. If there
	 *         are no tables to load, the wrapper contains no result set.
	 * 
	 * @throws OMException
	 */
	public ResultSetWrapper getResources(ResourceFilterList filters, Clause clause,
			Date since, Boolean loadGroups, Boolean loadAttributes)
			throws OMException {




		// A filter's level id must be a key of both maps; the first pass throws OMException with a
		// localised message when either lookup fails.
		Map<Integer, ResourceTypeValue> types = rtServer
				.getRollupTypeMap();
		Map<Integer, RollupLevel> levels = rtServer.getRollupLevelMap();

		try {
		    // query attributes
	        int maxParents=0;
	        // Largest parent and attribute counts over all hierarchical filters; every UNION
	        // branch is padded to these so the branches line up column by column.
	        int maxStringAttributes=0;
	        int maxIntegerAttributes=0;
	        int maxDateAttributes=0;
	        int maxNumberAttributes=0;

	        // ***** Pass #1 For non-hierarchical tables *****
            ArrayList<ResourceFilter> classic = new ArrayList<ResourceFilter>();
            // Counts the filters that produce a branch, across both passes, so that no query is
            // run when none qualifies.
            int loadTables=0;
            for (ResourceFilter filter : filters) {
            	// With loadGroups TRUE a filter takes part only if isLoadGroups(); with FALSE or
            	// null it takes part only if isLoadResources(). The second pass repeats this exact
            	// test.
            	if (loadGroups != null && loadGroups == Boolean.TRUE) {
            		if (!filter.isLoadGroups()) {
            			continue;
            		}
            	} else if (!filter.isLoadResources()) {
            		continue;
            	}

                // Both lookups are checked here for every filter that passes the load test,
                // including hierarchical ones, which lets the second pass use the maps without
                // null checks.
                ResourceTypeValue type = types.get(filter.getLevelId());
                if (type == null) {
                	String msg=trace.localise(690, new Object[]{filter.getLevelId()});
                	throw new OMException(msg);
                }

                RollupLevel level = levels.get(filter.getLevelId());
                if (level == null) {
                	String msg=trace.localise(691, new Object[]{filter.getLevelId()});
                	throw new OMException(msg);
                }

                // Levels whose getLevel() is 100 and all non-REGULAR types are skipped here; the
                // remaining regular filters share one branch built from sa_res_resource.
                if (level.getLevel() == 100 || !type.getType().equals(ResourceTypeValue.Type.REGULAR)) {
                	continue;
                }

                ++loadTables;
            	classic.add(filter);
            }

            // ***** Pass #2 For hierarchical tables *****
            ArrayList<ResourceFilter> hierarchies = new ArrayList<ResourceFilter>();
            for (ResourceFilter filter : filters) {
            	if (loadGroups != null && loadGroups == Boolean.TRUE) {
            		if (!filter.isLoadGroups()) {
            			continue;
            		}
            	} else if (!filter.isLoadResources()) {
            		continue;
            	}

                // No null checks are needed because the first pass already threw for any filter
                // passing the same load test whose type or level is missing.
                ResourceTypeValue type = types.get(filter.getLevelId());
                RollupLevel level = levels.get(filter.getLevelId());
                if (level.getLevel() == 100 || !type.getType().equals(ResourceTypeValue.Type.HIERARCHICAL)) {
                	continue;
                }

                // The last entry of extractRollupLevels() never gives a parent column, which is
                // why loops run to length-1. Parents are the levels with a higher getLevel(); for
                // example, 4 levels give height 3, and a level with getLevel() 1 gives 3-1-1 = 1
                // hierarchy parent.
                int height = type.extractRollupLevels().length - 1;

                ++loadTables;
                int numParents = height-level.getLevel()-1;
                int numStringAttributes=0;
                int numIntegerAttributes=0;
                int numNumberAttributes=0;
                int numDateAttributes=0;
                if (type.getAttributes() != null) {
                	for (int i=0; i < type.getAttributes().length; ++i) {
                		RTAttribute at = type.getAttributes()[i];
                		// Attributes are counted by SQL type; referential INTEGER attributes are
                		// not counted as integers because they are rendered as parent columns
                		// instead.
                		switch (at.getType()) {
                		case Types.NUMERIC:
                			++numNumberAttributes;
                			break;
                		case Types.TIMESTAMP:
                			++numDateAttributes;
                			break;
                		case Types.INTEGER:
                			if (at.getReflevel() == 0) {
                				++numIntegerAttributes;
                			}
                			break;
                		case Types.VARCHAR:
                			++numStringAttributes;
                			break;
                		}

                		// Referential attributes of every level (level <= 0) or of this level add
                		// a parent column, in the same order that the query rendering below uses.
                		if (at.getReflevel() != 0) {
                			if (at.getLevel() <= 0 || at.getLevel() == level.getId()) {
                				++numParents;
                			}
                		}
                	}
                }

                // Parent maxima are kept whatever loadAttributes is, because parent columns are
                // always selected.
                if (numParents > maxParents) {
                	maxParents = numParents;
                }

                // Attribute maxima stay at zero when attributes are not requested, so
                // addQueryAttributes then adds no attr columns.
                if (loadAttributes) {
	                if (numStringAttributes > maxStringAttributes) {
	                	maxStringAttributes = numStringAttributes;
	                }
	                if (numIntegerAttributes > maxIntegerAttributes) {
	                	maxIntegerAttributes = numIntegerAttributes;
	                }
	                if (numNumberAttributes > maxNumberAttributes) {
	                	maxNumberAttributes = numNumberAttributes;
	                }
	                if (numDateAttributes > maxDateAttributes) {
	                	maxDateAttributes = numDateAttributes;
	                }
                }

                hierarchies.add(filter);
            }

            // No qualifying filter: a wrapper without a result set is returned and no SQL is run.
            if (loadTables == 0) {
            	return new ResultSetWrapper(null);
            }

            StringBuilder query = new StringBuilder();
            int ndx;

            // render hierachical part of the query if necessary
            for (ResourceFilter filter : hierarchies) {
            	// Each hierarchical filter gives one SELECT over its level's table, joined to
            	// earlier branches with UNION ALL.
            	ResourceTypeValue type = types.get(filter.getLevelId());
                RollupLevel level = levels.get(filter.getLevelId());
            	RollupLevel[] lvls = type.extractRollupLevels();

        		if (query.length() > 0) {
        			query.append(" \nUNION ALL\n");
        		}

        		// The id comes from the level's <name>_ID column, while resourcetypeid and
        		// rollupid are literals, because a level table holds a single type and a single
        		// level.
        		query.append("SELECT ").append(level.getName()).append("_ID AS id, ");
        		query.append(COMMON_COLUMNS);
            	query.append("'").append(type.getEntityKey().getPrimaryKey()).append("' AS resourcetypeid, ");
            	query.append(level.getId()).append(" AS rollupid, ");
            	// A negative GI or TZ index means the type has no such column, so a NULL literal
            	// keeps the column position shared with the other branches.
            	if (type.getGIIndex() < 0) {
            		query.append("NULL AS gi, ");
            	} else {
            		query.append("gi, ");
            	}

            	if (type.getTZIndex() < 0) {
            		query.append("NULL AS timezone");
            	} else {
            		query.append("timezone");
            	}

            	// Parent columns are numbered from 1: first the id columns of the higher hierarchy
            	// levels, then the referential attributes, then null padding up to maxParents.
            	ndx = 0;
            	for (int i=0; i < lvls.length-1; ++i) {
            		if (lvls[i].getLevel() > level.getLevel()) {
            			query.append(", ").append(lvls[i].getName()).append("_id AS parent").append(++ndx);
            		}
            	}

            	if (type.getAttributes() != null) {
            		for (int i=0; i < type.getAttributes().length; ++i) {
            			RTAttribute at = type.getAttributes()[i];
            			if (at.getReflevel() != 0) {
            				if (at.getLevel() <= 0 || at.getLevel() == level.getId()) {
            					query.append(", ");
            					query.append(at.getName());
                    			query.append(" AS parent").append(++ndx);
            				}
            			}
            		}
            	}

            	// Pads with nulls so this branch has exactly maxParents parent columns, matching
            	// the other branches.
            	while (ndx < maxParents) {
            		query.append(", null AS parent").append(++ndx);
            	}

                // The order VARCHAR, INTEGER, NUMERIC, TIMESTAMP must be the same in every branch,
                // as the regular branch below also does.
                if (loadAttributes) {
	                addQueryAttributes(Types.VARCHAR, maxStringAttributes, query, type, level);
	                addQueryAttributes(Types.INTEGER, maxIntegerAttributes, query, type, level);
	                addQueryAttributes(Types.NUMERIC, maxNumberAttributes, query, type, level);
	                addQueryAttributes(Types.TIMESTAMP, maxDateAttributes, query, type, level);
                }

            	query.append("\nFROM ").append(level.getTableName());
                // A row is included while since is before its endtime; since is rendered with
                // DATEFORMAT into a to_date literal.
                query.append("\n WHERE to_date('").append(formatDate(since));
            	query.append("', 'YYYY-MM-DD HH24:MI:SS') < endtime");

            	if (loadGroups != null) {
            		query.append(" AND isgroup = ").append(loadGroups ? "1" : "0");
            	}

            	String adtClause;
            	// The additional clause is appended directly after the WHERE conditions with no
            	// separator, so it must carry its own leading space and connector; it is added to
            	// every branch.
            	if (clause != null && (adtClause=clause.getAdditionalClause()) != null) {
            		query.append(adtClause);
            	}
            }

            // render regular portion of query is necessary
            if (classic.size() > 0) {
        		// Regular resources of every selected type share this single branch, which reads
        		// sa_res_resource.
        		if (query.length() > 0) {
        			query.append(" \nUNION ALL\n");
        		}

        		query.append("SELECT id, ");
        		query.append(COMMON_COLUMNS);
            	query.append("resourcetypeid, ");
            	// With several regular types, rollupid is derived per row with DECODE. For
            	// example, filters for levels 5 and 7 with type keys A and B render
            	// DECODE(resourcetypeid,'A',5,'B',7). With a single type it is a plain literal.
            	if (classic.size() > 1) {
            		query.append("\nDECODE(resourcetypeid");
            		for (ResourceFilter filter : classic) {
            			ResourceTypeValue type = types.get(filter.getLevelId());
            			query.append(",'").append(type.getEntityKey().getPrimaryKey()).append("',").append(filter.getLevelId());
            		}
            		query.append(")");
            	} else {
            		ResourceFilter filter = classic.get(0);
            		query.append(filter.getLevelId());
            	}

            	query.append(" AS rollupid, ");
            	query.append("gi, timezone\n ");

            	// Regular resources have no parent columns, so all maxParents positions are null.
            	for (int i=0; i < maxParents; ++i) {
            		query.append(", null AS parent").append(i+1);
            	}

                // These two-argument calls pass no type, so they append only null attr columns up
                // to each maximum.
                if (loadAttributes) {
	                addQueryAttributes(Types.VARCHAR, maxStringAttributes, query);
	                addQueryAttributes(Types.INTEGER, maxIntegerAttributes, query);
	                addQueryAttributes(Types.NUMERIC, maxNumberAttributes, query);
	                addQueryAttributes(Types.TIMESTAMP, maxDateAttributes, query);
                }

                query.append(" \nFROM sa_res_resource");

                query.append("\n WHERE deleted = 0");

            	if (loadGroups != null) {
            		query.append(" AND isgroup = ").append(loadGroups ? "1" : "0");
            	}

            	// Limits the branch to the selected regular type keys, e.g. resourcetypeid IN
            	// ('A', 'B').
            	query.append(" AND resourcetypeid IN (");
                int n = 0;
            	for (int i=0; i < classic.size(); ++i) {
            		ResourceFilter filter = classic.get(i);
            		ResourceTypeValue type = types.get(filter.getLevelId());
            		query.append(n++ > 0 ? ", '" : "'").append(type.getEntityKey().getPrimaryKey()).append("'");
            	}
            	query.append(")");

            	String adtClause;
            	if (clause != null && (adtClause=clause.getAdditionalClause()) != null) {
            		query.append(adtClause);
            	}
            }

        	String orderClause;
        	// The order clause is appended once, after the last branch, so it sorts the combined
        	// UNION result.
        	if (clause != null && (orderClause=clause.getOrderClause()) != null) {
            	query.append("\n ").append(orderClause);
            }

			String queryString = query.toString();
			// The padding counts used in the query are handed to the wrapper together with the
			// result set.
			return new ResultSetWrapper(persistenceSession.find(queryString, false), maxParents,  maxStringAttributes,  maxNumberAttributes,  maxDateAttributes,  maxIntegerAttributes );

		} catch (OMException ex) {
			// OMExceptions are logged and rethrown unchanged; any other exception is wrapped in an
			// OMException.
			trace.error(ex);
			throw ex;
		} catch (Exception ex) {
			trace.error(ex);
			throw new OMException(ex);
		}
	}

	/**
	 * Without a type, only null columns are added, as the regular branch needs.
	 */
	private void addQueryAttributes(int sqlType, int maxAttributes,
			StringBuilder query) {

		addQueryAttributes(sqlType, maxAttributes, query, null, null);
	}

    /**
     * Appends the type's attributes of the given SQL type that apply to every level (level 0) or
     * to this level and are not referential, as attr0, attr1 and so on, then null columns up to
     * maxAttributes. For example, with a maximum of 3 and one matching VARCHAR attribute NAME, it
     * renders ", NAME AS attr0, null AS attr1, null AS attr2".
     */
    private void addQueryAttributes(int sqlType, int maxAttributes,
			StringBuilder query, ResourceTypeValue type, RollupLevel level) {

    	// A zero maximum appends nothing, so that SQL type contributes no attr columns to any
    	// branch.
    	if (maxAttributes > 0) {
    		int attr = 0;
    		if (type != null && type.getAttributes() != null && level != null) {
    			for (int i=0; i < type.getAttributes().length; ++i) {
    				RTAttribute at = type.getAttributes()[i];
    				if (at.getType() == sqlType && (at.getLevel() == 0 || at.getLevel() == level.getId()) && at.getReflevel()==0) {
    					query.append(", ");
    					query.append(at.getName());
    					query.append(" AS attr").append(attr++);
    				}
    			}
    		}

    		for (; attr < maxAttributes; ++attr) {
    			query.append(", null AS attr").append(attr);
    		}
    	}
	}

	/**
	 * Parent count of a level: hierarchy parents (height minus the level minus one) plus the
	 * referential attributes of level 0 or of this level. getResourceParents uses it to widen the
	 * padding for referenced types.
	 */
	private int getNumberOfParents(ResourceTypeValue type, RollupLevel level) {
		int height = type.extractRollupLevels().length - 1;
        int numParents = height-level.getLevel()-1;
        RTAttribute[] at = type.getAttributes();
        if (at == null) {
        	return numParents;
        }

        for (int i=0; i < at.length; ++i) {
            if (at[i].getReflevel() != 0) {
                if (at[i].getLevel() == 0 || at[i].getLevel() == level.getId()) {
                	++numParents;
                }
            }
        }
        return numParents;
	}

	/**
	 * Gets the parent resources (hierarchy parents and referenced resources)
	 * of the given resource.
	 * 
	 * @param filters
	 *            A Resource Filter List containing at most one filter for the
	 *            hierarchical level of the resource
	 * 
	 * @param resource
	 *            The resource
	 * 
	 * @param since
	 *            Indicates that only records that are relevant since the given
	 *            time should be returned.
	 * 
	 * @return Returns a wrapper around the result set of the parent resources.
	 * 
	 * @throws OMException
	 */
	public ResultSetWrapper getResourceParents(ResourceFilterList filters, ResourceValue resource,
			Date since)
			throws OMException {

		// At most one filter may be given; a second one throws. The filter's type must be
		// hierarchical.
		Map<Integer, ResourceTypeValue> types = rtServer
				.getRollupTypeMap();
		Map<Integer, RollupLevel> levels = rtServer.getRollupLevelMap();

		try {
			ResourceTypeValue type = null;
			RollupLevel level = null;
			for (ResourceFilter filter : filters) {
				if (type != null) {
					throw new OMIllegalArgumentException(trace.error(604));
				}

				type = types.get(filter.getLevelId());
				if (type == null) {
					String msg=trace.localise(690, new Object[]{filter.getLevelId()});
					throw new OMException(msg);
				}

				level = levels.get(filter.getLevelId());
				if (level == null) {
					String msg=trace.localise(691, new Object[]{filter.getLevelId()});
					throw new OMException(msg);
				}



				if (!type.getType().equals(ResourceTypeValue.Type.HIERARCHICAL)) {
					trace.error(603);
					throw new LocalizableOMException(603, getClass().getName(),
							null, null);
				}

			}

            // Parent ids are laid out as the hierarchy parents first, then one slot for each
            // referential attribute that applies to this level, in attribute order.
            Integer [] parentIds = resource.getParents();
            if (parentIds == null || parentIds.length == 0) {
            	if (trace.isDebug1On()) {
            		trace.debug1("Resource is top of the hierarchy and has no parents");
            	}
            	return new ResultSetWrapper(null);
            }

            // Same formula as in getResources: the number of levels above this one, excluding the
            // last entry.
            RollupLevel [] lvls = type.extractRollupLevels();
            int height = lvls.length - 1;
            int numParents = height-level.getLevel()-1;

            // Every hierarchy parent slot must be present; an array shorter than numParents is
            // rejected.
            if (parentIds.length < numParents) {
            	throw new OMIllegalArgumentException(trace.error(589));
            }

            // Counts the referential slots that hold an id and widens maxParents to each
            // referenced type's parent count, so the referenced branches and the hierarchy
            // branches share one padding width. The loop stops once the array has no more slots.
            int numOfReferentialAttributes = 0;
            int maxParents = numParents;
            if (type.getAttributes() != null) {
            	int ndx = 0;
            	for (int i=0; i < type.getAttributes().length; ++i) {
            		RTAttribute at = type.getAttributes()[i];
            		if (at.getReflevel() != 0) {
            			if (at.getLevel() <= 0 || at.getLevel() == level.getId()) {
            				if (parentIds.length <= numParents+ndx) {
            					break;
            				}

            				if (parentIds[numParents+ndx] != null) {
	            				++numOfReferentialAttributes;

	            				Integer referencedLevelId = at.getReflevel();
	            				RollupLevel referencedLevel = rtServer.getRollupLevelMap().get(referencedLevelId);

	            				ResourceTypeValue referencedResourceType = rtServer.getRollupTypeMap().get(referencedLevelId);

	            				maxParents = Math.max(maxParents, getNumberOfParents(referencedResourceType, referencedLevel));
            				}

            				++ndx;
            			}
            		}
            	}
            }




            // assertions
            int sz = 0;
            // sz counts the non-null ids. For a resource whose isGroup() is FALSE it must equal
            // the hierarchy parents plus the filled referential slots, which means every hierarchy
            // parent is set. TRUE or null skips this check.
            for (int i=0; i < parentIds.length; ++i) {
            	if (parentIds[i] != null) {
            		++sz;
            	}
            }
            if (Boolean.FALSE.equals(resource.isGroup())) {
	            if (sz != numParents+numOfReferentialAttributes) {
	            	throw new OMIllegalArgumentException(trace.error(589));
	            }
            }

            // Nothing to look up: no query is run, but the wrapper still carries maxParents.
            if (numParents+numOfReferentialAttributes == 0) {
            	return new ResultSetWrapper(null, maxParents, 0, 0, 0, 0);
            }




            // generate query

        	RollupLevel [] parentLevels = new RollupLevel[numParents];
        	// Collects the higher levels in lvls order, so parentLevels[i] lines up with
        	// parentIds[i] in the branches below.
        	int indx=0;
        	for (int i=0; i < height; ++i) {
        		if (lvls[i].getLevel() > level.getLevel()) {
        			parentLevels[indx++] = lvls[i];
        		}
        	}

        	StringBuilder query = new StringBuilder();
        	if (parentLevels.length > 0) {
        		RollupLevel parentLevel=null;
	        	for (int i=0; i < parentLevels.length; ++i) {
	        		parentLevel = parentLevels[i];

	        		if (query.length() > 0) {
	        			query.append(" \nUNION ALL\n");
	        		}

	        		// Each branch reads exactly one parent row, keyed by its id, with the same
	        		// column layout as getResources so the wrapper can read it the same way.
	        		query.append("SELECT ").append(parentLevel.getName()).append("_ID AS id, ");
	        		query.append(COMMON_COLUMNS);
	            	query.append("'").append(type.getEntityKey().getPrimaryKey()).append("' AS resourcetypeid, ");
	            	query.append(parentLevel.getId()).append(" AS rollupid, ");
	            	if (type.getGIIndex() < 0) {
	            		query.append("NULL AS gi, ");
	            	} else {
	            		query.append("gi, ");
	            	}

	            	if (type.getTZIndex() < 0) {
	            		query.append("NULL AS timezone");
	            	} else {
	            		query.append("timezone");
	            	}

	            	int ndx = 0;
	            	for (int p=0; p < lvls.length-1; ++p) {
	            		if (lvls[p].getLevel() > parentLevel.getLevel()) {
	            			query.append(", ").append(lvls[p].getName()).append("_id AS parent").append(++ndx);
	            		}
	            	}

	            	if (type.getAttributes() != null) {
	            		for (int j=0; j < type.getAttributes().length; ++j) {
	            			RTAttribute at = type.getAttributes()[j];
	            			if (at.getReflevel() != 0) {
	            				if (at.getLevel() <= 0 || at.getLevel() == parentLevel.getId()) {
	            					query.append(", ");
	            					query.append(at.getName());
	                    			query.append(" AS parent").append(++ndx);
	            				}
	            			}
	            		}
	            	}

	            	while (ndx < maxParents) {
	            		query.append(", null AS parent").append(++ndx);
	            	}

	            	query.append("\nFROM ").append(parentLevel.getTableName());
	            	// The parent id is written into the SQL as a number, and the row must still be
	            	// live at since.
	            	query.append("\n WHERE ").append(parentLevel.getName()).append("_ID = ").append(parentIds[i]);
	            	query.append(" AND to_date('").append(formatDate(since));
	            	query.append("', 'YYYY-MM-DD HH24:MI:SS') < endtime");
	        	}
	        }

        	// Referential parents are read from the referenced level's table; that type supplies
        	// resourcetypeid, gi and timezone. Slots holding null or 0 get no branch.
        	if (numOfReferentialAttributes > 0) {
        		RTAttribute [] attributes = type.getAttributes();
        		int ndx = 0;
        		for (int i=0; i < attributes.length; ++i) {
        			RTAttribute at = attributes[i];
        			if (at.getReflevel() != 0) {
            			if (at.getLevel() <= 0 || at.getLevel() == level.getId()) {
            				if (parentIds.length <= numParents+ndx) {
            					break;
            				}

            				// ndx advances for every applicable attribute, even when its slot is
            				// empty, which keeps it in step with the slot layout read above.
            				Integer id = parentIds[numParents+ndx++];
            				if (id != null && id.intValue() != 0) {
	            				Integer referencedLevelId = at.getReflevel();
	            				RollupLevel referencedLevel = rtServer.getRollupLevelMap().get(referencedLevelId);

	            				ResourceTypeValue referencedResourceType = rtServer.getRollupTypeMap().get(referencedLevelId);

	            				if (query.length() > 0) {
		        					query.append(" \nUNION ALL\n");
		        				}

		        				query.append("SELECT ").append(referencedLevel.getName()).append("_ID AS id, ");
		        				query.append(COMMON_COLUMNS);
		        				query.append("'").append(referencedResourceType.getEntityKey().getPrimaryKey()).append("' AS resourcetypeid, ");
		                    	query.append(at.getReflevel()).append(" AS rollupid, ");
		                    	if (referencedResourceType.getGIIndex() < 0) {
		                    		query.append("NULL AS gi, ");
		                    	} else {
		                    		query.append("gi, ");
		                    	}

		                    	if (referencedResourceType.getTZIndex() < 0) {
		                    		query.append("NULL AS timezone");
		                    	} else {
		                    		query.append("timezone");
		                    	}
		                    	// Referenced rows get no parent ids; only the number of null
		                    	// columns matters, so that it matches the other branches.
		                    	for (int j=0; j < maxParents; ++j) {
		                    		query.append(", null AS parent").append(j);
		                    	}


		            			query.append("\nFROM ").append(referencedLevel.getTableName());
		        				query.append("\n WHERE ").append(referencedLevel.getName()).append("_ID = ").append(id);
		        				query.append(" AND to_date('").append(formatDate(since));
		        				query.append("', 'YYYY-MM-DD HH24:MI:SS') < endtime");
            				}
            			}
            		}
	            }
        	}

        	String queryString = query.toString();
        	if (trace.isDebug4On()) {
        		trace.debug4(queryString);
        	}

    		// The query can still be empty when every referential slot was 0, so no SQL is run
    		// then.
    		if (query.toString().trim().length() == 0) {
    			return new ResultSetWrapper(null);
    		} else {
    			return new ResultSetWrapper(persistenceSession.find(queryString, false), maxParents,  0,  0,  0,  0);
    		}
		} catch (Exception ex) {
			trace.error(ex);
			throw new OMException(ex);
		}
	}


	/**
	 * Runs the SQL on the session's connection. Column 1 is the resource id, columns 2 and 3
	 * become the alias and data source, and each row is added under that id without a uniqueness
	 * check.
	 */
	private void parseAliases(StringBuilder sql, Dependency<Integer, AliasContent> dep)
			throws OMException {

		Statement statement = null;
		ResultSet rs = null;
	    try {
	    	statement = persistenceSession.getConnection().createStatement();
	    	 rs = statement.executeQuery(sql.toString());
	    	while (rs.next()) {
	    		AliasContent ac = new AliasContent();
	    		ac.setResourceAlias(rs.getString(2));
	    		ac.setDataSource(rs.getString(3));
	    		dep.addNoUniqueCheck(rs.getInt(1), ac);
	       	}
	    } catch (OMException ex) {
	    	trace.error(ex);
			throw ex;
		} catch (Exception ex) {
			trace.error(ex);
	    	throw new OMException(ex.getMessage());
	    } finally {
	    	// Closing through the result set also closes the Statement it came from.
	    	closeResultSet(rs);
	    }
	}

	/**
	 * Column 1 is the group id and column 2 the member id, added as a pair with no uniqueness
	 * check.
	 */
	private void parseGroupMembers(StringBuilder sql, Dependency<Integer, Integer> dep)
			throws OMException {

		Statement statement = null;
		ResultSet rs = null;
	    try {
	    	statement = persistenceSession.getConnection().createStatement();
	    	 rs = statement.executeQuery(sql.toString());
	    	while (rs.next()) {
	       		dep.addNoUniqueCheck(rs.getInt(1), rs.getInt(2));
	       	}
	    } catch (SQLException ex) {
	    	trace.error(ex);
	    	throw new OMException(ex.getMessage());
	    } finally {
	    	closeResultSet(rs);
	    }
	}


	/**
	 * Returns aliases for the given set of resources.
	 * 
	 * @param resources
	 *            a set of resource ids
	 * @return a Dependency containing resource alias
	 */
	public Dependency<Integer, AliasContent> getAliases(ArrayList<Integer> resources) throws OMException {
		// The list must not be empty, because get(0) is read before the loop; the ids are written
		// into the IN list as numbers, e.g. [3, 8] gives IN (3,8).
		Dependency<Integer, AliasContent> dependency =
			new Dependency<Integer, AliasContent>();

		String sqlStart = "SELECT resourcepkuid, alias, datasource FROM sa_res_resalias WHERE deleted = 0 AND resourcepkuid IN (";
		StringBuilder sql = new StringBuilder(sqlStart);
		sql.append(resources.get(0));

		for (int i=1; i < resources.size(); ++i) {
			sql.append(",").append(resources.get(i));
		}

		sql.append(")");
		parseAliases(sql, dependency);
		return dependency;
	}

	/**
	 * Returns group members for the given set of groups.
	 * 
	 * @param groups
	 *            a set of group ids
	 * @return a Dependency containing Group Members
	 */
	public Dependency<Integer, Integer> getGroupMembers(ArrayList<Integer> groups) throws OMException {
		// Same construction as getAliases; an empty list fails at get(0).
		Dependency<Integer, Integer> dependency =
			new Dependency<Integer, Integer>();

		String sqlStart = "SELECT rgpkuid, rpkuid FROM sa_res_resgroup WHERE deleted = 0 AND rgpkuid IN (";
		StringBuilder sql = new StringBuilder(sqlStart);
		sql.append(groups.get(0));

		for (int i=1; i < groups.size(); ++i) {
			sql.append(",").append(groups.get(i));
		}

		sql.append(")");
		parseGroupMembers(sql, dependency);
		return dependency;
	}



	/**
	 * This searches the Group datastructure on the resourceId to find
	 * membership. The return value for this will tell you if the resource
	 * passed in parameters, is part of a group or not.
	 * 
	 * @param resId
	 *            The identifier of the resource to seek for group membership
	 * 
	 * @return true if the resource is in a group, false otherwise
	 * 
	 * @throws OMException
	 */

	public boolean isResourceinResGrp(Integer resId) throws OMException {

		// Counts the non-deleted membership rows in which resId is the member; any count above
		// zero means the resource belongs to at least one group.
		StringBuilder buffer = new StringBuilder();
		int count;
		ResultSet result = null;
		boolean inGroup = false;
		try {
			buffer.append("SELECT COUNT(*) FROM SA_RES_RESGROUP WHERE RPKUID=");
			buffer.append(resId);
			buffer.append(" AND DELETED=0");

			String query = buffer.toString().trim();

			if (trace.isDebug4On()) {
				trace.debug4(query);
			}

			result = persistenceSession.find(query, false);
            // COUNT(*) always returns one row, so next() is not checked.
            result.next();
            count=result.getInt(1);
            if(count > 0) {
                inGroup = true;
            }
		} catch (Exception ex) {
			trace.error(ex);
			throw new OMException(ex.getMessage());
		}
		finally {
	    	closeResultSet(result);
	    }
		return inGroup;
	}

	/**
	 * This method retrieves the resource ids that are in a group.
	 * 
	 * @param resGrpId
	 *            Resources that are part of this group will be retrieved
	 * 
	 * @return A result set of resource ids.
	 * 
	 * @throws OMException
	 */

	public ResultSet getResourceIdsForResGrp(Integer resGrpId)
			throws OMException {
		// The returned ResultSet stays open; the caller owns it and must close it.
		StringBuilder buffer = new StringBuilder();
		try {
			buffer.append("SELECT RPKUID FROM SA_RES_RESGROUP WHERE RGPKUID=");
			buffer.append(resGrpId);
			buffer.append(" AND DELETED=0");

			String query = buffer.toString().trim();

			if (trace.isDebug4On()) {
				trace.debug4(query);
			}

			return persistenceSession.find(query, false);

		} catch (Exception ex) {
			trace.error(ex);
			throw new OMException(ex.getMessage());
		}
	}

	/**
	 * This method retrieves the resource group ids for a particular
	 * resource id.
	 * 
	 * @param resId
	 *            Groups for this resources will be retrieved
	 * 
	 * @return A result set of resource group ids.
	 * 
	 * @throws OMException
	 */

	public ResultSet getGroupIdsForResource(Integer resId) throws OMException {
		// As with getResourceIdsForResGrp, the caller must close the returned ResultSet.
		StringBuilder buffer = new StringBuilder();
		try {
			buffer.append("SELECT RGPKUID FROM SA_RES_RESGROUP WHERE RPKUID=");
			buffer.append(resId);
			buffer.append(" AND DELETED=0");

			String query = buffer.toString().trim();

			if (trace.isDebug4On()) {
				trace.debug4(query);
			}

			return persistenceSession.find(query, false);

		} catch (Exception ex) {
			trace.error(ex);
			throw new OMException(ex.getMessage());
		}
	}


	/**
	 * Creates the resource (see also
	 * <code>ResourceValue.getResourceKey</code>) and its group members if the
	 * given Resource Value isGroup.
	 * 
	 * @param resource
	 *            The Resource Value to create.
	 * 
	 * @return A Resource Value (see also
	 *          <code>ResourceValue.getResourceKey</code>)
	 * 
	 * @throws OMException
	 */
	public ResourceValue createResource(ResourceValue resource)
			throws OMException {

		// The type is found by the resource's type key; an unknown key gives OMException message
		// 64.
		EntityKey key = resource.getResourceTypeKey();

		Map<EntityKey, ResourceTypeValue> types =
			rtServer.getResourceTypeMap();
		ResourceTypeValue type = types.get(key);
        if (type == null) {
            throw new OMException
                (trace.error(64, new Object[]{key}));
        }

        // Fills in the type's label when a ResourceContent arrives without one, so the returned
        // value names its type.
        if (resource instanceof ResourceContent) {
        	ResourceContent ct = (ResourceContent) resource;
        	if (ct.getResourceType() == null) {
        		ct.setResourceType(type.getUserLabel());
        	}
        }

		try {
			switch(type.getType()) {
			case HIERARCHICAL:
				checkFlagsEnabled(resource, type);
				resource = addHierarchialResource(resource, type);
				break;
			case REGULAR:
				// A regular label must be unique among the non-deleted rows of its type, and this
				// is checked before any write; hierarchical uniqueness is checked inside
				// addHierarchialResource.
				if (!isRegularResourceUnique((String)type.getEntityKey().getPrimaryKey(), resource.getUserLabel())) {
					Object [] array = new Object[]{resource.getUserLabel()};
					trace.error(132, array);
					throw new DuplicateKeyException(132, this.getClass().getName(), array, null);
				}

				checkFlagsEnabled(resource, type);
				resource = addRegularResource(resource, type, (String)key.getPrimaryKey());
				break;
			default:
				throw new OMIllegalArgumentException
					(trace.error(585,
								 new Object[]{resource.getUserLabel()}));
			}

			// The same object that was passed in is returned, now with its key and rollup id set,
			// and for hierarchical types its parents too.
			return resource;

		} catch (DuplicateKeyException ex) {
			trace.error(ex);
			throw ex;
		} catch (ParseException ex) {
			trace.error(ex);
			throw new OMException(ex.getMessage());
		} catch (SQLException ex) {
			trace.error(ex);
			throw new OMException(ex.getMessage());
		}
	}

	/**
	 * Creates the resource group and its members.
	 * 
	 * @param resource
	 *            The Resource Group Value to create.
	 * 
	 * @return A Resource Group Value with the updated Resource Group Id.
	 * 
	 * @throws OMException
	 */
	public ResourceGroupValue createResourceGroup(ResourceGroupValue resource)
			throws OMException{

		// No difference in processing to just creating a resource there is
		// no information specific to just a group
		return (ResourceGroupValue)createResource(resource);
	}

	/**
	 * Updates the resource (see also
	 * <code>ResourceValue.getResourceKey</code>).
	 * 
	 * @param resource
	 *            The Resource to update.
	 * 
	 * @throws OMException
	 */
	public ResourceValue modifyResource(ResourceValue resource)
			throws OMException {

		// Unlike createResource, every failure here, including alias conflicts, becomes a plain
		// OMException carrying only the message.
		EntityKey key = resource.getResourceTypeKey();

		Map<EntityKey, ResourceTypeValue> types =
			rtServer.getResourceTypeMap();
		ResourceTypeValue type = types.get(key);
        if (type == null) {
            throw new OMException
                (trace.error(64, new Object[]{key}));
        }

		try {
			switch(type.getType()) {
			case HIERARCHICAL:
				checkFlagsEnabled(resource, type);
				resource = modifyHierarchialResource(resource, type);
				break;
			case REGULAR:
				checkFlagsEnabled(resource, type);
				resource = modifyRegularResource(resource, type, (String)key.getPrimaryKey());
				break;
			default:
				throw new OMIllegalArgumentException
					(trace.error(585,
								 new Object[]{resource.getUserLabel()}));
			}

			return resource;

		} catch (Exception ex) {
			trace.error(ex);
			throw new OMException(ex.getMessage());
		}
	}

	/**
	 * Updates the resource group.
	 * 
	 * @param resource
	 *            The Resource Group Value to update.
	 * 
	 * @throws OMException
	 */
	public ResourceGroupValue modifyResourceGroup(ResourceGroupValue resource)
			throws OMException {

		return (ResourceGroupValue)modifyResource(resource);
	}

	/**
	 * Deletes the Resource (see also
	 * <code>ResourceValue.getResourceKey</code>) and its group membership
	 * entries if the given resource is a group.
	 * 
	 * @param resource
	 *            The Resource to delete.
	 * 
	 * @throws OMException
	 */
	public void deleteResource(ResourceValue resource)
			throws OMException {

		// A null type map is reported with the same message as an unknown key.
		EntityKey key = resource.getResourceTypeKey();

		Map<EntityKey, ResourceTypeValue> types =
			rtServer.getResourceTypeMap();
		if (types == null) {
			throw new OMException
                (trace.error(64, new Object[]{key}));
		}

		ResourceTypeValue type = types.get(key);
		if (type == null) {
			throw new OMException
                (trace.error(64, new Object[]{key}));
		}

		try {
			// For regular types, aliases and tags are soft-deleted here by resource key; the
			// hierarchical path handles them itself, including those of lower-level rows.
			if (type.getType().equals(ResourceTypeValue.Type.HIERARCHICAL)) {
				deleteHierarchialResource(resource, type);
			} else if (type.getType().equals(ResourceTypeValue.Type.REGULAR)){
				deleteRegularResource(resource);
				delete(DELETE_ALIASES, resource.getResourceKey());
				delete(DELETE_TAGS, resource.getResourceKey());
			} else {
				throw new OMIllegalArgumentException
					(trace.error(585,
								 new Object[]{resource.getUserLabel()}));
			}
		} catch (OMException ex) {
			trace.error(ex);
			throw ex;
		} catch (SQLException ex) {
			trace.error(ex);
			throw new OMException(ex.getMessage());
		}
	}

	/**
	 * Deletes the resource group and its members.
	 * 
	 * @param resource
	 *            The Resource Group Value to delete.
	 * 
	 * @throws OMException
	 */
	public void deleteResourceGroup(ResourceGroupValue resource)
			throws OMException {

		deleteResource(resource);
	}


	/**
	 * Regular resources always use the first rollup level. Alias conflicts are checked before the
	 * insert so that a conflict writes nothing.
	 */
	private ResourceValue addRegularResource(ResourceValue resource,
			ResourceTypeValue type, String primaryKey) throws SQLException, OMException {

		findDuplicateAliases(resource, type, type.extractRollupLevels()[0], resource.getAliases());
		resource.setRollupId(type.extractRollupLevels()[0].getId());


		PreparedStatement pstmt = null;
		ResultSet rs = null;
		try {
			// Naming the id column lets getGeneratedKeys return the sequence value assigned by
			// INSERT_RES.
			String[] generatedColumns = {"id"};
			pstmt =
				connx.prepareStatement(INSERT_RES, generatedColumns);
			setString(pstmt, 1,  resource.getUserLabel());
			setString(pstmt, 2, resource.getDescription());
			setString(pstmt, 3, resource.getCreator());
			setDate(pstmt, 4, resource.getCreationDate());
			setString(pstmt, 5,  primaryKey);
			setString(pstmt, 6, resource.getResourceFilter());
			setString(pstmt, 7,  resource.getResourceFilterType());
			// isGroup() is unboxed here, so it must not be null.
			pstmt.setInt(8, resource.isGroup().equals(Boolean.TRUE) ? 1 : 0);
			setString(pstmt, 9, resource.getGI());
			setInt(pstmt, 10, resource.getTimezone());
			pstmt.executeUpdate();

			rs = pstmt.getGeneratedKeys();
			rs.next();
			int resId = rs.getInt(1);
			// Members are merged only after the group row exists, because membership rows
			// reference the new id; a group must be a ResourceGroupContent.
			if (resource.isGroup()) {
				insertResourceGroup(connx, type, resId, null, (ResourceGroupContent)resource, ((ResourceGroupContent)resource).getResourceNames());
			}
			resource.setResourceKey(resId);
			return resource;

		} finally {
			// Closing the generated-keys result set also closes pstmt, its statement.
			closeResultSet(rs);
		}
	}


	private ResourceValue modifyRegularResource(ResourceValue resource,
			ResourceTypeValue type, String primaryKey) throws SQLException, OMException {

		// Checked again on modify, because the given aliases may now belong to another resource of
		// the type.
		findDuplicateAliases(resource, type, type.extractRollupLevels()[0], resource.getAliases());

		PreparedStatement pstmt = null;
		ResultSet rs = null;
		try {
			pstmt =
				connx.prepareStatement(UPDATE_RES);
			setString(pstmt, 1, resource.getDescription());
			setString(pstmt, 2, resource.getGI());
			setInt(pstmt, 3, resource.getTimezone());
			setInt(pstmt, 4, resource.getResourceKey());
			pstmt.executeUpdate();

			return resource;

		} finally {
			close(pstmt);
		}
	}


	private ResourceValue addHierarchialResource(ResourceValue resource,
			ResourceTypeValue type) throws OMException, SQLException, ParseException {

		// The last entry of lvls is never a level a resource can live on; it is excluded from the
		// search below.
		RollupLevel [] lvls = type.extractRollupLevels();
		HierarchyContent hierarchy = resource.getHierarchy();

		// A resource may omit its hierarchy only when the type has at most two entries; it then
		// defaults to the first level.
		if (hierarchy == null) {
			if (lvls == null || lvls.length > 2 || lvls[0] == null) {
				trace.error(588);
				throw new LocalizableOMException(588,
						this.getClass().getName(), null, null);
			}

			hierarchy = new HierarchyContent();
			hierarchy.setLevel(lvls[0].getName());
			resource.setHierarchy(hierarchy);
		}

		List<ParentContent> parents = hierarchy.getParents();
		String currLevelName = hierarchy.getLevel();
		int currIndx = -1;
		int numParentlvls = 0;

		int indx;
        for (indx = 0; indx < lvls.length-1; ++indx) {
            if (currLevelName.equals(lvls[indx].getName())) {
                currIndx=indx;
                break;
            }
        }

		if (currIndx >= 0) {
			resource.setRollupId(lvls[currIndx].getId());
			findDuplicateAliases(resource, type, lvls[currIndx], resource.getAliases());

			// The label must be unique among the rows of that level's table that are still live
			// now.
			if (!isHierarchialResourceUnique(lvls[currIndx].getTableName(), resource.getUserLabel())) {
		    	Object [] array = new Object[]{resource.getUserLabel()};
				trace.error(132, array);
				throw new DuplicateKeyException(132, this.getClass().getName(), array, null);
			}

		} else {
			Object[] arg=new Object[] {currLevelName, type.getUserLabel()};
			trace.error(590, arg);
			throw new LocalizableOMException(590,
					this.getClass().getName(), arg, null);
		}

	    // Parent levels are those between the current level and the last entry. For example, 5
	    // entries with currIndx 1 give 5-2-1 = 2 parent levels, lvls[2] and lvls[3].
	    numParentlvls = lvls.length-2-currIndx;
	    RollupLevel [] baseRollupLvls = null;
	    Integer [] parentIds = null;
	    if (numParentlvls > 0) {
    		baseRollupLvls = new RollupLevel[numParentlvls];
    		System.arraycopy(lvls, currIndx+1, baseRollupLvls, 0, baseRollupLvls.length);
    		parentIds = new Integer[baseRollupLvls.length];
    		int id = 0;
    		int size=0;
    		// More parents than parent levels is rejected with 589.
    		if (parents != null && (size=hierarchy.getNumberOfParents()) > baseRollupLvls.length) {
    			trace.error(589);
    			throw new LocalizableOMException(589,
        				this.getClass().getName(), null, null);
    		}

    		ParentContent parent = null;
    		// Each parent label given is resolved to a live id in its own level's table; an
    		// unknown label gives 586.
    		if (parents != null && size <= baseRollupLvls.length && size > 0) {
    			for (indx = 0; indx < size; ++indx) {
    				if ((parent=parents.get(indx)) != null && parent.getResouceParent() != null) {
    					id = getParentId(baseRollupLvls[indx], parent.getResouceParent());
    					if (id == -1) {
    						Object[] arg=new Object[] {parent.getResouceParent(), baseRollupLvls[indx].getName()};
        					trace.error(586, arg);
        					throw new LocalizableOMException(586,
        							this.getClass().getName(), arg, null);
    					}
    					parentIds[indx]=id;
    				}
    			}

    			String name = null;
    			int tblIndx=0;
    			// When fewer parents are given than there are levels, the loop leaves tblIndx at
    			// the lowest index with a label, or 0 if none. That row's higher-level id columns
    			// then fill the remaining slots; for example, a label for level L2 only reads
    			// L3_ID and L4_ID from L2's row.
    			if (size < baseRollupLvls.length) {
    				for (indx = size-1; indx >= 0; --indx) {
    					parent = parents.get(indx);
    					if ((name=parent.getResouceParent()) != null) {
    						tblIndx = indx;
    					}
    				}
    				int [] ids = getParentIds(baseRollupLvls, parents.get(tblIndx).getResouceParent(), size, tblIndx);
    				int pos=0;
    				for (indx = size; indx < baseRollupLvls.length; ++indx) {
    					// A zero id leaves its slot null, and because pos then stops advancing,
    					// every later slot stays null too.
    					if (ids [pos] != 0) {
    						parentIds [indx] = ids [pos];
    						++pos;
    					}
    				}
    			}
    		}
	    }

	    // Referential attributes are resolved to ids before the insert, so an unknown label aborts
	    // before any row is written.
	    Object [] translatedAttributes = translateAttributes(resource, type, lvls[currIndx], hierarchy);
    	int resId = insertHierarchialResource(resource, type, lvls[currIndx], baseRollupLvls, parentIds, translatedAttributes);
    	resource.setResourceKey(resId);
    	// parents holds only the hierarchy-level ids (null when there are no parent levels); the
    	// referential ids go into attribute columns.
    	resource.setParents(parentIds);

		return resource;

	}


	private Object[] translateAttributes(ResourceValue resource,
			ResourceTypeValue type, RollupLevel level, HierarchyContent hierarchy)
			throws OMException {

		// No attributes gives null, and the insert and update then add no attribute columns.
		if (resource.getAttributes() == null) {
			return null;
		}

		List<ParentContent> parents = hierarchy.getParents();
		int numberOfParents = hierarchy.getNumberOfParents();
		// Output has one slot per attribute applying to this level: the plain values in order,
		// then one per referential entry of hierarchy.getParents() from index getNumberOfParents()
		// on. For example, attributes [A plain, R ref, B plain], plain values [x, y], and parents
		// [p1, r1] with one hierarchy parent give [x, id(r1), y].
		Object [] translatedAttributes = new Object[resource.getAttributes().length + parents.size() - numberOfParents];
		Object [] plainAttributes = resource.getAttributes();
		ParentContent [] referentialAttributes = new ParentContent[parents.size()];
		parents.toArray(referentialAttributes);
		Map<Integer, RollupLevel> levelMap = rtServer.getRollupLevelMap();

		int j=0;
		int k=numberOfParents;
		int ndx=0;
		// plainAttributes must list exactly the non-referential values, in attribute order; j and
		// k walk the two sources separately.
		for (int i=0; i < type.getAttributes().length; ++i) {
    		RTAttribute at = type.getAttributes()[i];
    		if (at.getLevel() <= 0 || at.getLevel() == level.getId()) {
	        	if (at.getReflevel() == 0) {
	        		translatedAttributes[ndx++] = plainAttributes[j++];
	        	} else {
	        		ParentContent referentialAttribute = referentialAttributes[k++];
					// An empty referential entry gives null; an unknown target level gives 593 and
					// an unknown label gives 609.
					if (referentialAttribute != null && referentialAttribute.getResouceParent() != null) {
						RollupLevel target = levelMap.get(at.getReflevel());
						if (target == null) {
							throw new OMException
								(trace.error(593, new Object[]{Integer.valueOf(at.getReflevel())}));
						}

						int id = getParentId(target, referentialAttribute.getResouceParent());
    					if (id == -1) {
    						Object[] arg=new Object[] {referentialAttribute.getResouceParent(), target.getName()};
        					trace.error(609, arg);
        					throw new LocalizableOMException(609,
        							this.getClass().getName(), arg, null);
    					}
    					translatedAttributes [ndx++] = id;
					} else {
						translatedAttributes [ndx++] = null;
					}
	        	}
    		}
    	}

		return translatedAttributes;
	}

	private ResourceValue modifyHierarchialResource(ResourceValue resource,
			ResourceTypeValue type) throws OMException {

		RollupLevel [] lvls =  type.extractRollupLevels();
		HierarchyContent hierarchy = resource.getHierarchy();

		// Same defaulting rule as on insert, but reported as UpdateException.
		if (hierarchy == null) {
			if (lvls == null || lvls.length > 2 || lvls[0] == null) {
				trace.error(588);
				throw new UpdateException(588,
						this.getClass().getName(), null, null);
			}

			hierarchy = new HierarchyContent();
			hierarchy.setLevel(lvls[0].getName());
			resource.setHierarchy(hierarchy);
		}

		String currLevelName = hierarchy.getLevel();

		RollupLevel level = null;
        for (int indx=0; indx < lvls.length-1; ++indx) {
            if (currLevelName.equals(lvls[indx].getName())) {
                level=lvls[indx];
                break;
            }
        }

        if (level != null) {
    		findDuplicateAliases(resource, type, level, resource.getAliases());
        } else {
        	Object[] arg=new Object[] {currLevelName, type.getUserLabel()};
        	trace.error(590, arg);
        	throw new UpdateException(590,
        			this.getClass().getName(), arg, null);
        }

		StringBuilder update=new StringBuilder();
		PreparedStatement pstmt = null;
		// Translation runs outside the try block, so its OMExceptions reach modifyResource
		// unwrapped by the SQL handler.
		Object [] attributes = translateAttributes(resource, type, level, hierarchy);
		try {
			// Builds SET description, then gi if the type has it, then timezone, then each
			// applicable attribute; the binding below must follow this same order.
			update.append("UPDATE  ").append(level.getTableName());
			update.append(" SET description = ?");
			if (type.getGIIndex() >= 0) {
				update.append(", ").append("gi = ?");
			}
			if (type.getTZIndex() >= 0) {
				// The timezone is written as a literal; a null Integer appends null and so clears
				// the column.
				update.append(", ").append("timezone = ").append(resource.getTimezone());
			}

			if (attributes != null) {
				for (int i=0; i < type.getAttributes().length; ++i) {
		    		RTAttribute at = type.getAttributes()[i];

		    		if (at.getLevel()<=0 || at.getLevel() == level.getId()) {
			    		update.append(", ").append(at.getName()).append(" = ?");
		    		}
		    	}
			}

			String idFieldName = level.getName()+"_ID";
			// Matches on the level's id column only, so every row with this id is updated whatever
			// its endtime.
			update.append(" WHERE ").append(idFieldName).append(" =  ").append(resource.getResourceKey());
			String updateString=update.toString();

			if (trace.isDebug4On()) {
				trace.debug4(updateString);
			}

			pstmt = connx.prepareStatement(updateString);
			int param = 1;
			// Placeholders run description, gi, then attributes. Null attribute values are bound
			// with setNull, so an update clears them, unlike the insert, which leaves such columns
			// out.
			pstmt.setString(param++, resource.getDescription());
			if (type.getGIIndex() >= 0) {
				setString(pstmt, param++, resource.getGI());
			}

			if (attributes != null) {
				int ndx=0;
				for (int i=0; i < type.getAttributes().length; ++i) {
		    		RTAttribute at = type.getAttributes()[i];
		    		if (at.getLevel()<=0 || at.getLevel() == level.getId()) {
		    			setAttribute(pstmt, param++, at.getType(), attributes[ndx++]);
		    		}
		    	}
			}

			pstmt.executeUpdate();
		} catch (SQLException ex) {
			trace.error(ex);
			throw new OMException(ex.getMessage());
		} finally {
			close(pstmt);
		}

		return resource;
	}

	/**
	 * Looks up the id of the row with this label that is still live now in the level's table,
	 * taking the first row and returning -1 when there is none.
	 */
	private int getParentId(RollupLevel rollupLevel, String userLabel)
			throws OMException {

		ResultSet result = null;
		PreparedStatement st = null;
		StringBuilder query=new StringBuilder();

		try {
			query.append("SELECT ").append(rollupLevel.getName()).append("_ID AS id ");
			query.append("\nFROM " + rollupLevel.getTableName());
			query.append("\nWHERE userlabel = ? AND endtime > to_date('").append(formatDate(new Date())).append("', 'YYYY-MM-DD HH24:MI:SS')");

			String queryString = query.toString();

			if (trace.isDebug4On()) {
				trace.debug4(queryString);
			}

			st = connx.prepareStatement(queryString);
			st.setString(1, userLabel);

			result = st.executeQuery();
			int id = -1;
			if(result.next()) {
				id = result.getInt(1);
			}
			return id;
		} catch (SQLException ex) {
			trace.error(ex);
			throw new OMException(ex.getMessage());
		} finally {
			closeResultSet(result);
		}
	}

	/**
	 * Selects the id columns of levels parentSize onward from the table of the level at
	 * lastParentTblIndx, for the live row with this label. It returns those ids in level order, or
	 * null when no row matches.
	 */
	private int [] getParentIds(RollupLevel[] rollupLevels, String userLabel, int parentSize, int lastParentTblIndx)
			throws OMException {

		ResultSet result = null;
		PreparedStatement st = null;
		StringBuilder query=new StringBuilder();
		int indx = 0;
		int [] ids = null;
		try {
			query.append("SELECT ");
			for (indx = parentSize; indx < rollupLevels.length; ++indx) {
				query.append(rollupLevels[indx].getName()).append("_ID");
				if (indx+1 < rollupLevels.length) {
					query.append(", ");
				} else {
					query.append(" ");
				}
			}
			query.append("\nFROM ").append(rollupLevels[lastParentTblIndx].getTableName());
			query.append("\nWHERE userlabel = ? AND endtime > to_date('").append(formatDate(new Date())).append("', 'YYYY-MM-DD HH24:MI:SS')");

			String queryString = query.toString();

			if (trace.isDebug4On()) {
				trace.debug4(queryString);
			}

			st = connx.prepareStatement(queryString);
			st.setString(1, userLabel);

			result = st.executeQuery();
			if(result.next()) {
				ids = new int [rollupLevels.length - parentSize];
				int field=1;
				for (indx = parentSize; indx < rollupLevels.length; ++indx) {
					ids [field-1] = result.getInt(field);
					++field;
				}
			}
			return ids;
		} catch (SQLException ex) {
			trace.error(ex);
			throw new OMException(ex.getMessage());
		} finally {
			closeResultSet(result);
		}
	}

	private int insertHierarchialResource(ResourceValue resource,
			ResourceTypeValue type,
			RollupLevel rollupLevel,
			RollupLevel[] baseRollupLvls,
			Integer [] parentIds,
			Object [] attributes) throws SQLException, OMException, ParseException {

		StringBuilder insert=new StringBuilder();
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		try {
			// The column list and the VALUES list are built in step: id, the common columns, gi
			// and timezone when the type has them, starttime and endtime, the parent level ids,
			// then the attributes that are not null.
			insert.append("INSERT INTO  ").append(rollupLevel.getTableName()).append("(");

			String idFieldName = rollupLevel.getName()+"_ID";
			insert.append(idFieldName);
			insert.append(", ");
			insert.append(COMMON_COLUMNS);
			if (type.getGIIndex() >= 0) {
				insert.append("gi, ");
			}
			if (type.getTZIndex() >= 0) {
				insert.append("timezone, ");
			}
			insert.append("starttime, endtime");

			if (baseRollupLvls != null) {
				for (int i=0; i < baseRollupLvls.length; ++i) {
					insert.append(", ").append(baseRollupLvls[i].getName()).append("_id");
				}
			}

			StringBuilder values=new StringBuilder();
			if (attributes != null) {
				int ndx=0;
				for (int i=0; i < type.getAttributes().length; ++i) {
		    		RTAttribute at = type.getAttributes()[i];

		    		if (at.getLevel()<=0 || at.getLevel() == rollupLevel.getId()) {
			    		// Null attributes are left out of both lists, so the column keeps its
			    		// database default; the binding loop skips the same entries to keep the
			    		// placeholder numbers aligned.
			    		if (attributes[ndx++] == null) {continue;}
			    		insert.append(", ");
			    		values.append(", ?");
			        	insert.append(at.getName());
		    		}
		    	}
			}

			// The six placeholders are bound to userlabel through resourcefiltertype, and isgroup
			// follows as a literal, matching COMMON_COLUMNS.
			insert.append(") VALUES(SEQ_SA_RESOURCE.nextval, ?, ?, ?, ?, ?, ?");
			insert.append(", ").append(resource.isGroup().equals(Boolean.TRUE) ? 1 : 0);
			if (type.getGIIndex() >= 0) {
				insert.append(", ?");
			}
			if (type.getTZIndex() >= 0) {
				insert.append(", ").append(resource.getTimezone());
			}


			// put starttime and endtime into insert statement
			Date starttime = new Date();
			// New rows are live from now until this fixed endtime; a delete ends them by setting
			// endtime to the delete time.
			Date endtime = parseDate ("2038-01-01 00:00:00");

			insert.append(", ");
			appendDate(insert, starttime);
			insert.append(", ");
			appendDate(insert, endtime);
			// -- end of put starttime and endtime into insert statement

			if (parentIds != null) {
				// Parent ids are written as literals in baseRollupLvls order; a null slot writes
				// null.
				for (int i=0; i < parentIds.length; ++i) {
					insert.append(", ").append(parentIds[i]);
				}
			}

			if (values.length() > 0) {
				insert.append(values.toString());
			}
			insert.append(")");

			String insertString = insert.toString();
			if (trace.isDebug4On()) {
				trace.debug4(insertString);
			}

			// The generated key is read from the level's id column, which the sequence fills.
			String [] generatedColumns = {idFieldName};
			pstmt = connx.prepareStatement(insertString, generatedColumns);
			pstmt.setString(1,  resource.getUserLabel());
			pstmt.setString(2, resource.getDescription());
			pstmt.setString(3, resource.getCreator());
			setDate(pstmt, 4, resource.getCreationDate());
			setString(pstmt, 5, resource.getResourceFilter());
			setString(pstmt, 6, resource.getResourceFilterType());
			int param = 7;
			if (type.getGIIndex() >= 0) {
				setString(pstmt, param++, resource.getGI());
			}
			if (attributes != null) {
				int ndx=0;
				for (int i=0; i < type.getAttributes().length; ++i) {
		    		RTAttribute at = type.getAttributes()[i];
		    		if (at.getLevel()<=0 || at.getLevel() == rollupLevel.getId()) {
		    			Object attribute = attributes[ndx++];
		    			if (attribute != null) {
		    				setAttribute(pstmt, param++, at.getType(), attribute);
		    			}
		    		}
		    	}
			}
			pstmt.executeUpdate();

			rs = pstmt.getGeneratedKeys();
			rs.next();
			int parentId = rs.getInt(1);
			// The group's members are merged in that same level's table.
			if (resource.isGroup()) {
				insertResourceGroup(connx, type, parentId, rollupLevel, (ResourceGroupContent)resource, ((ResourceGroupContent)resource).getResourceNames());
			}

			return parentId;

		} finally {
			closeResultSet(rs);
		}
	}




	/**
	 * For each member label, a MERGE resolves the label to an id, a live row for hierarchical
	 * types or a non-deleted row of the same type for regular ones. It then reactivates the
	 * matching membership row or inserts a new one. A label that matches nothing gives an empty
	 * source and changes nothing.
	 */
	private void insertResourceGroup(Connection connx,
			ResourceTypeValue type,
			int resGroupId,
			RollupLevel rollupLevel,
			ResourceGroupContent resGroup,
			List<String> resourceNames) throws SQLException, OMException {

		PreparedStatement pstmt = null;
		String query = "";
		try {
			// A null name list returns before anything is written, and the group's resource list
			// is left unset.
			if (resourceNames == null) {return;}

			StringBuilder sql = new StringBuilder();
			sql.append("MERGE INTO sa_res_resgroup grp \nUSING (SELECT ");
			switch(type.getType()) {
			case HIERARCHICAL:
				sql.append(rollupLevel.getName()).append("_id rpkuid FROM ").append(rollupLevel.getTableName());
				break;
			case REGULAR:
				sql.append("id rpkuid FROM ").append("sa_res_resource");
				break;
			}

			sql.append(" WHERE userlabel = ?");

			switch(type.getType()) {
			case HIERARCHICAL:
				sql.append(" AND to_date('");
		    	sql.append(formatDate(new Date()));
		    	sql.append("', 'YYYY-MM-DD HH24:MI:SS') < endtime) res");
				break;
			case REGULAR:
				sql.append(" AND resourcetypeid = ? AND deleted = 0) res");
				break;
			}

			sql.append(" \nON (grp.rgpkuid = ? AND grp.rpkuid = res.rpkuid) \n");
			sql.append("WHEN MATCHED THEN \nUPDATE SET grp.deleted = 0 \n");
			sql.append("WHEN NOT MATCHED THEN \nINSERT (grp.rgpkuid, grp.deleted, grp.rpkuid)\nVALUES (?,0,res.rpkuid)");

			query = sql.toString();
			pstmt = connx.prepareStatement(query);
			// Parameters per row: the label, the type key (regular only), then the group id twice,
			// once for ON and once for the INSERT values.
			for (int i = 0; i < resourceNames.size(); ++i) {
				int ndx = 1;
				pstmt.setString(ndx++,  resourceNames.get(i));
				switch(type.getType()) {
				case REGULAR:
					pstmt.setString(ndx++, type.getEntityKey().getPrimaryKey().toString());
					break;
				}
				pstmt.setInt(ndx++, resGroupId);
				pstmt.setInt(ndx++, resGroupId);
				pstmt.addBatch();
			}
			pstmt.executeBatch();
		} finally {
			close(pstmt);
		}

		// now fetch the resource ids
		pstmt = null;
		ResultSet rs = null;
		ArrayList<Integer> resourceIds = new ArrayList<Integer>(resourceNames.size());
		try {
			// Reads back every active member of the group, including members that existed before
			// this call, and stores them on the group value.
			pstmt = connx.prepareStatement("SELECT rpkuid FROM sa_res_resgroup WHERE rgpkuid = ? AND deleted = 0");
			pstmt.setInt(1, resGroupId);
			rs = pstmt.executeQuery();
			while (rs.next()) {
				resourceIds.add(rs.getInt(1));
			}
			resGroup.setResources(resourceIds);
		} finally {
			closeResultSet(rs);
		}
	}

	private void deleteRegularResource(ResourceValue resource) throws SQLException {

		PreparedStatement pstmt = null;
		try {
			pstmt =
				connx.prepareStatement(DELETE_RES);
			Integer resId = resource.getResourceKey();
			setInt(pstmt, 1, resId);
			pstmt.executeUpdate();

			// This resolves to the private ResourceValue overload, which marks the membership rows
			// deleted; it does not call deleteResource again.
			if (resource.isGroup()) {
				deleteResourceGroup(resource);
			}

		} finally {
			close(pstmt);
		}
	}


	private void deleteHierarchialResource(ResourceValue resource,
			ResourceTypeValue type) throws OMException, SQLException {


	    Map<Integer, RollupLevel> levels = rtServer.getRollupLevelMap();
	    // The level comes from the resource's rollup id; an unknown id gives 593, and a level
	    // whose getLevel() is 100 is left untouched.
	    RollupLevel level = levels.get(resource.getRollupId());
        if (level == null) {
        	throw new OMIllegalArgumentException(trace.error(593, new Object[]{resource.getRollupId()}));
        }

        if (level.getLevel() == 100) {
        	return;
        }

		RollupLevel[] lvls = type.extractRollupLevels();
		String currLevelName = level.getName();

		int indx = 0;
		int currIndx = 0;
		boolean lvlExists = false;
        for (indx = 0; indx < lvls.length-1; ++indx) {
            if (currLevelName.equals(lvls[indx].getName())) {
                currIndx=indx;
                lvlExists=true;
                break;
            }
        }

        if (!lvlExists) {
			Object[] arg=new Object[] {currLevelName, type.getUserLabel()};
			trace.error(590, arg);
			throw new LocalizableOMException(590,
					this.getClass().getName(), arg, null);
        }

		String parentIdField = level.getName() + "_ID";
		Integer parentId = resource.getResourceKey();

		Date currTime = new Date();
		StringBuilder subSelect = new StringBuilder();
		// From the resource's level down to the first, each table's rows whose <name>_ID column
		// equals the id get their endtime set to one shared time. This ends the row itself and the
		// lower-level rows that point to it as a parent. For example, currIndx 2 touches lvls[2],
		// lvls[1] and lvls[0].
		for (indx = currIndx; indx >= 0; --indx) {
			deleteResource(lvls[indx], parentIdField, parentId, currTime);
			String name = lvls[indx].getName();
			String table = lvls[indx].getTableName();
			subSelect.append("SELECT ").append(table).append(".").append(name);
			subSelect.append("_id id FROM ").append(table);
			subSelect.append(" WHERE ").append(table).append(".");
			subSelect.append(parentIdField).append(" = ").append(parentId);
			subSelect.append("\nUNION ALL\n");
		}

		// The sub-select lists the ids of all those rows plus the resource id itself, and the
		// alias and tag soft deletes use it as their IN list.
		subSelect.append("SELECT ").append(parentId).append(" FROM dual");
		StringBuilder deleteAliases = new StringBuilder();
		deleteAliases.append(DELETE_ALIASES_IN);
		deleteAliases.append(subSelect);
		deleteAliases.append("\n)");
		int deleted = executeUpdate(deleteAliases.toString());
		if (trace.isDebug4On()) {
			trace.debug4(deleted+" aliases deleted");
		}

		StringBuilder deleteTags = new StringBuilder();
		deleteTags.append(DELETE_TAGS_IN);
		deleteTags.append(subSelect);
		deleteTags.append("\n)");
		deleted = executeUpdate(deleteTags.toString());
		if (trace.isDebug4On()) {
			trace.debug4(deleted+" tags deleted");
		}

		// A group also has its membership rows soft-deleted.
		if (resource.isGroup()) {
			deleteResourceGroup(resource);
		}
	}


	/**
	 * Ends rows instead of removing them: endtime becomes endTime for every row whose
	 * parentIdField equals parentId, and readers then filter these rows out through their endtime
	 * conditions.
	 */
	private void deleteResource(RollupLevel rollupLevel, String parentIdField, Integer parentId, Date endTime) throws SQLException {

		StringBuilder delete=new StringBuilder();
		PreparedStatement pstmt = null;
		try {
			delete.append("UPDATE  ").append(rollupLevel.getTableName());
			delete.append(" SET endtime = ");
			appendDate(delete, endTime);
			delete.append(" WHERE ").append(parentIdField).append(" = ").append(parentId);
			String deleteString=delete.toString();

			if (trace.isDebug4On()) {
				trace.debug4(deleteString);
			}

			pstmt = connx.prepareStatement(deleteString);
			pstmt.executeUpdate();

		} finally {
			close(pstmt);
		}
	}

	private void deleteResourceGroup(ResourceValue resource) throws SQLException {

		PreparedStatement pstmt = null;
		try {
			pstmt =
				connx.prepareStatement(DELETE_RES_GRP);
			setInt(pstmt, 1, resource.getResourceKey());
			pstmt.executeUpdate();
		} finally {
			close(pstmt);
		}
	}


	/**
	 * Closes the Statement that produced the result set, which also closes the set itself; null is
	 * ignored and errors are only logged.
	 */
	private void closeResultSet(ResultSet rs) {
		if (rs != null) {
			try {
				close(rs.getStatement());
			} catch (SQLException excep) {
				trace.error(excep);
			}
		}
	}

	/**
	 * Errors while closing are logged and swallowed so they never hide the main result or
	 * exception.
	 */
	private void close(Statement st) {
		if (st == null)
			return;

		try {
			st.close();
		} catch (Exception ex) {
			trace.error(ex);
		}
	}


	private void appendString(StringBuilder stmtStr, String string) {
		if (string == null) {
			stmtStr.append("null");
		} else {
			// quotes are doubled to keep the SQL literal intact
			stmtStr.append("'"+string.replace("'", "''")+"'");
		}
	}

	private static String formatDate(Date date) {
		synchronized (DATEFORMAT) {
			return DATEFORMAT.format(date);
		}
	}

	private static Date parseDate(String text) throws ParseException {
		synchronized (DATEFORMAT) {
			return DATEFORMAT.parse(text);
		}
	}

	/**
	 * Renders a date as a to_date literal matching DATEFORMAT, or null.
	 */
	private void appendDate(StringBuilder stmtStr, Date date) {
		if (date == null) {
			stmtStr.append("null");
		} else {
			stmtStr.append("to_date('").append(formatDate(date));
			stmtStr.append("', 'YYYY-MM-DD HH24:MI:SS')");
		}
	}


	/**
	 * The setters below bind null with setNull and a matching SQL type, since a primitive setter
	 * cannot take null.
	 */
	private void setString(PreparedStatement statement, int ndx, String string)
	throws SQLException {

		if (string == null) {
			statement.setNull(ndx, Types.VARCHAR);
		} else {
			statement.setString(ndx, string);
		}
	}

	private void setDate(PreparedStatement statement, int ndx, Date date)
	throws SQLException {

		if (date == null) {
			statement.setNull(ndx, Types.DATE);
		} else {
			// A Timestamp keeps the time of day, which java.sql.Date would drop.
			Timestamp ts = new Timestamp(date.getTime());
			statement.setTimestamp(ndx, ts);
		}
	}

	/**
	 * NUMERIC and INTEGER values go through setObject with that target type, TIMESTAMP values must
	 * be Dates, and any other type is bound as its toString().
	 */
	private void setAttribute(PreparedStatement statement, int ndx, int sqlType, Object value)
	throws SQLException {

		if (value == null) {
			statement.setNull(ndx, sqlType);
			return;
		}

		switch (sqlType) {
		case Types.NUMERIC:
		case Types.INTEGER:
			statement.setObject(ndx, value, sqlType);
			break;
		case Types.TIMESTAMP:
			setDate(statement, ndx, (Date) value);
			break;
		default:
			statement.setString(ndx, value.toString());
		}
	}

	private void setInt(PreparedStatement statement, int ndx, Integer val)
	throws SQLException {

		if (val == null) {
			statement.setNull(ndx, Types.INTEGER);
		} else {
			statement.setInt(ndx, val);
		}
	}


	/**
	 * Counts rows with this label that are still live now; any such row means the label is taken.
	 */
	private boolean isHierarchialResourceUnique(String tableName, String userLabel) throws OMException {

		StringBuilder buffer=new StringBuilder();
		int count;
		ResultSet result = null;
		boolean isUnique = true;
		PreparedStatement st = null;
		try {
		    buffer.append("SELECT COUNT(*) FROM ").append(tableName);
            buffer.append(" WHERE to_date('").append(formatDate(new Date()));
            buffer.append("', 'YYYY-MM-DD HH24:MI:SS') < endtime ");
            buffer.append(" AND ").append("userlabel=?");

			String query = buffer.toString().trim();

			st = connx.prepareStatement(query);
			st.setString(1, userLabel);

			result = st.executeQuery();
	        result.next();
	        count=result.getInt(1);
	        if(count > 0) {
	            isUnique = false;
	        }
        } catch (SQLException ex) {
        	trace.error(ex);
            throw new OMException(ex);
        } finally {
        	closeResultSet(result);
        }

        return isUnique;
	}

	/**
	 * Bind order follows UNIQUE_RES: type key, then label.
	 */
	private boolean isRegularResourceUnique(String typeId, String userLabel) throws OMException {

		PreparedStatement pstmt = null;
		boolean isUnique = true;
		ResultSet result = null;
		try {
			pstmt = connx.prepareStatement(UNIQUE_RES);

			setString(pstmt, 1, typeId);
			setString(pstmt, 2, userLabel);
			result = pstmt.executeQuery();

			result.next();
			int count=result.getInt(1);
			if(count > 0) {
				isUnique = false;
			}
		} catch (SQLException ex) {
			trace.error(ex);
			throw new OMException(ex);
		} finally {
			closeResultSet(result);
		}

		return isUnique;
	}

	/**
	 * For the single-id statements; a null id binds SQL NULL.
	 */
	private void delete(String stmtStr, Integer resId) throws SQLException {

        PreparedStatement pstmt = null;
        try {
           pstmt = connx.prepareStatement(stmtStr);
           setInt(pstmt, 1, resId);
           pstmt.executeUpdate();
        } finally {
            close(pstmt);
        }
    }


	/**
	 * Returns the affected row count, which callers use only for debug output.
	 */
	private int executeUpdate(String sql) throws SQLException {

		if (trace.isDebug4On()) {
			trace.debug4(sql);
		}

        Statement statement = null;
        try {
            statement = connx.createStatement();
            return statement.executeUpdate(sql);
        } finally {
            close(statement);
        }
    }


	/**
	 * A resource may carry GI, a timezone or instantiation tags only if its type has the matching
	 * index (not negative); otherwise message 600, 601 or 602.
	 */
	private void checkFlagsEnabled(ResourceValue resource, ResourceTypeValue type)
	throws OMException {

    	if (resource.getGI() != null && type.getGIIndex() < 0) {
    		trace.error(600, new Object[]{type.getUserLabel()});
			throw new LocalizableOMException(600,
        				this.getClass().getName(), new Object[]{type.getUserLabel()}, null);
    	}

    	if (resource.getTimezone() != null && type.getTZIndex() < 0) {
    		trace.error(601, new Object[]{type.getUserLabel()});
			throw new LocalizableOMException(601,
        				this.getClass().getName(), new Object[]{type.getUserLabel()}, null);
    	}

		List<String> tags = resource.getInstantiationTags();
    	if (tags != null && tags.size() > 0 && type.getTagsIndex() < 0) {
    		trace.error(602, new Object[]{type.getUserLabel()});
			throw new LocalizableOMException(602,
        				this.getClass().getName(), new Object[]{type.getUserLabel()}, null);
    	}
    }




	/**
	 * Finds aliases whose (alias, data source) pair already belongs, non-deleted, to a different
	 * resource of the same type, and throws UniqueAliasException listing them. An empty or null
	 * list checks nothing.
	 */
	private void findDuplicateAliases(ResourceValue value,
			ResourceTypeValue type, RollupLevel level, List<AliasContent> aliases)
	throws UniqueAliasException, OMException {

		if (aliases == null || aliases.size() == 0) {
			return;
		}

		String typeKey = String.valueOf(value.getResourceTypeKey().getPrimaryKey());
		// String.valueOf turns a null label into the text null instead of binding SQL NULL.
		String userLabel = String.valueOf(value.getUserLabel());
		StringBuilder sql=new StringBuilder();
		if (type.isHierarchical()) {
            // Hierarchical types join the level table and exclude rows with the same label, so
            // re-saving a resource does not conflict with its own aliases; only live rows count.
            sql.append("SELECT alias FROM sa_res_resalias al, ").append(level.getTableName()).append(" tbl WHERE resourcetypepkuid = ?");
            sql.append(" AND (");
			for (int i=0; i < aliases.size(); ++i) {
				// One OR term per alias, e.g. two aliases give (alias = ? AND datasource = ?) OR
				// (alias = ? AND datasource = ?).
				if (i > 0) {sql.append(" OR ");}
				sql.append("(alias = ? AND datasource = ?)");
			}

			sql.append(") AND al.DELETED = 0 AND tbl.userlabel <> ?");
			sql.append(" AND al.resourcepkuid = tbl.").append(level.getName()).append("_id");
			sql.append(" AND to_date('").append(formatDate(new Date()));
			sql.append("', 'YYYY-MM-DD HH24:MI:SS') < endtime");
		} else {
			// Regular types exclude the resources of this type that have the same label, so the
			// resource's own aliases are ignored.
			sql.append("SELECT alias FROM sa_res_resalias WHERE resourcetypepkuid = ?");
			sql.append(" AND resourcepkuid NOT IN (SELECT ").append("id FROM ").append(level.getTableName());
			sql.append(" WHERE userlabel = ? AND resourcetypeid = ?)").append(" AND (");
			for (int i=0; i < aliases.size(); ++i) {
				if (i > 0) {sql.append(" OR ");}
				sql.append("(alias = ? AND datasource = ?)");
			}
			sql.append(") AND deleted = 0");
		}

		String statement = sql.toString();

		if (trace.isDebug4On()) {
			trace.debug4("findDuplicateAliases: SQL:"+statement);
		}

		PreparedStatement st = null;
		ResultSet rs = null;
		ArrayList<String> ret = new ArrayList<String>();
		try {
			st = connx.prepareStatement(statement);
			// Bind order: hierarchical is type key, pairs, label; regular is type key, label, type
			// key, pairs.
			int param = 1;
			st.setString(param++, typeKey);
			if (!type.isHierarchical()) {
				st.setString(param++, userLabel);
				st.setString(param++, typeKey);
			}
			for (int i=0; i < aliases.size(); ++i) {
				st.setString(param++, aliases.get(i).getResourceAlias());
				st.setString(param++, String.valueOf(aliases.get(i).getDataSource()));
			}
			if (type.isHierarchical()) {
				st.setString(param++, userLabel);
			}
			rs = st.executeQuery();
			while (rs.next()) {
				ret.add(rs.getString(1));
			}
		} catch (SQLException ex) {
			trace.error(ex);
			throw new OMException(ex);
		} finally {
			closeResultSet(rs);
		}

		if (ret.size() != 0) {
			Object [] array = ret.toArray();
			trace.error(211, array);
			throw new UniqueAliasException(211, this.getClass().getName(), array, null);
		}
    }


	/**
	 * Stores aliases into database, reactivating and reassigning existing ones
	 * (same alias and datasource) and inserting new ones as not deleted.
	 * @param value main resource to which aliases are assigned
	 * @param aliases List &lt;AliasContent&gt;
	 * @throws OMException
	 */
	public void storeAliases (ResourceValue value, List<AliasContent> aliases) throws OMException {
		if (aliases == null || aliases.size() == 0) {
			return;
		}

		final String aliasPkuid = "pkuid";		

		StringBuilder sql = new StringBuilder();
		// The source is a single row from dual whose scalar sub-select holds the pkuid of an
		// existing alias row with the same alias and data source on a resource of this type, or
		// null. Null means not matched, so a new row is inserted.
		sql.append("MERGE INTO sa_res_resalias al \nUSING (SELECT (SELECT al.")
		.append(aliasPkuid).append(" FROM "); //(SELECT al.pkuid

		ResourceTypeValue type = rtServer.findResourceTypeByKey (value.getResourceTypeKey());
		// A hierarchical level comes from the rollup id when it is set, otherwise from the
		// hierarchy's level name.
		Integer id = value.getRollupId();
		RollupLevel rollupLevel=null;

		if (type.getType() == ResourceTypeValue.Type.HIERARCHICAL) {
			if (id == null) {
				String currLevelName = value.getHierarchy().getLevel();
              	RollupLevel [] lvls =  type.extractRollupLevels();
              	int currIndx = -1;
              	for (int indx = 0; indx < lvls.length-1; ++indx) {
              		if (currLevelName.equals(lvls[indx].getName())) {
              			currIndx=indx;
              			break;
              		}
                }

              	if (currIndx >= 0) {
              		rollupLevel = lvls[currIndx];
              	} else {
					throw new OMIllegalArgumentException(trace.error(590,
							new Object[] {currLevelName, type.getUserLabel()}));
              	}
			} else {
				rollupLevel=rtServer.getRollupLevelMap().get(value.getRollupId());
			}
		}

		// Regular types read sa_res_resource and limit matches to the same type id; rollupLevel is
		// not used for them.
		switch(type.getType()) {
		case HIERARCHICAL:
			sql.append(rollupLevel.getTableName());
			break;
		case REGULAR:
			sql.append("sa_res_resource");
			break;
		}

		sql.append(" res, (SELECT ").append(aliasPkuid).append(", resourcepkuid FROM sa_res_resalias al WHERE al.alias = ? and al.datasource = ?) al WHERE res.");
		switch(type.getType()) {
		case HIERARCHICAL:
			sql.append(rollupLevel.getName()).append("_id");
			break;
		case REGULAR:
			sql.append("resourcetypeid = '").append(type.getEntityKey().getPrimaryKey()).append("' AND res.id");
			break;
		}

		// The scalar sub-select always yields exactly one source row, so each batched statement
		// either updates one alias row or inserts one.
		sql.append(" = al.resourcepkuid) AS ").append(aliasPkuid).append(" FROM dual) res");

		sql.append(" \nON (al.").append(aliasPkuid).append(" = res." + aliasPkuid + ") \n"); //al.pkuid = res.pkuid
		// A matched alias is reactivated and moved to this resource, even when it belonged to
		// another one.
		sql.append("WHEN MATCHED THEN \nUPDATE SET ")
		.append("al.deleted = 0, al.resourcepkuid = ?, al.datasource = ?\n");
		sql.append("WHEN NOT MATCHED THEN \nINSERT (")
		.append("al." + aliasPkuid + ", al.resourcetypepkuid, al.resourcepkuid, al.alias, al.deleted, al.datasource)\n")
		.append("VALUES (?,'").append(type.getEntityKey().getPrimaryKey()).append("',?,?,0,?)");
		String query = sql.toString();

		// A new key is generated for every alias, but only an insert uses it.
		UidGenerator generator = UidGenerator.getInstance();
		PreparedStatement st = null;
		try {
			st = connx.prepareStatement(query);
			// The eight parameters follow the statement: two for the source, two for UPDATE, four
			// for INSERT.
			for (int i=0; i < aliases.size(); ++i) {				
				AliasContent alias = aliases.get(i);	

				int argIdx = 1;
				// MERGE source
				st.setString(argIdx++, alias.getResourceAlias()); // WHERE al.alias = [alias]
				st.setString(argIdx++, alias.getDataSource()); // and al.datasource = [datasource]

				// UPDATE
				st.setInt(argIdx++, value.getResourceKey()); // UPDATE SET al.resourcepkuid = [value.getResourceKey()]
				st.setString(argIdx++, alias.getDataSource()); // al.datasource = [datasource]
				
				// INSERT
				st.setString(argIdx++, generator.generateKey().toString()); // VALUES ([generated pkuid], '[resourceTypeKey]'
				st.setInt(argIdx++,value.getResourceKey()); // VALUES (..., [value.getResourceKey()]..
				st.setString(argIdx++, alias.getResourceAlias()); // VALUES (..., '[alias.getResourceAlias()]', ... 
				st.setString(argIdx++, alias.getDataSource()); // VALUES (..., ..., [datasource])
				
				st.addBatch();
			}
			st.executeBatch();
		} catch (SQLException ex) {
			trace.error(ex);
			throw new OMException(ex);
		} finally {
			close(st);
		}
	}
}
