/*
 * Builds an Oracle SQL query that re-aggregates KQI history rows stored at the model's rollup
 * level up to the root KQI's rollup level, producing one row group per level in between.
 * getRollupQuery finds both levels on the resource type and lists the levels between them. For
 * each base resource type it then either pins the resource to the root's id or joins resource
 * tables through TableAlias entries, recording per-type level lists and column counts. Those
 * records then produce the GROUPING_ID numbers used in DECODE, GROUP BY CUBE and HAVING, so the
 * second half relies on the first loop having run.
 */
package com.caldazo.sm.drilldown.dom.session;

import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.om.common.EntityKey;
import com.caldazo.om.exceptions.OMException;
import com.caldazo.sm.kqims.om.kqi.KQIContent;
import com.caldazo.sm.kqims.om.kqi.KQIValue;
import com.caldazo.sm.kqims.om.kqimodel.KqiModelKey;
import com.caldazo.sm.kqims.om.kqimodel.KqiModelValue;
import com.caldazo.sm.kqims.om.kqimodel.SimpleKqiModelContent;
import com.caldazo.sm.kqims.om.kqimodel.support.RollupFormula;
import com.caldazo.sm.rm.cache.RTCache;
import com.caldazo.sm.rm.cache.spi.CachedResourceType;
import com.caldazo.sm.rm.dom.type.support.RollupLevel;
import com.caldazo.sm.rm.dom.util.TableAlias;
import com.ibm.tnsqm.drilldown.datasource.TableMapper;

import java.sql.Connection;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;

public final class KQIDrilldownByRollupQuery 
{

	
	/**
	 * JDBC connection passed in by the caller and kept for the instance.
	 */
	private final Connection connection; 
	/**
	 * KQI whose rollup id is the target (coarser) level and whose time window and resource ids
	 * bound the query.
	 */
	private final KQIValue root;
	/**
	 * KQI model whose rollup id is the source level of the stored history rows.
	 */
	private final KqiModelValue model;
	private final CachedResourceType type;
	private static final CTLogger trace = LoggingManager.getLogger(KQIDrilldownByRollupQuery.class);
	// matches the Oracle mask 'YYYY-MM-DD HH24:MI:SS' used in the query
	private static final SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

	
	/**
	 * Per base type, the distinct base levels met between the source and target levels, sorted;
	 * left null for a type whose source and target levels are equal, which later loops use to skip
	 * that type.
	 */
	private RollupLevel[][] distinctLevels;
	
	/**
	 * History table name, resolved once in the constructor and prefixed to every column of that
	 * table in the query.
	 */
	private String kqiTable;
	
	
	public KQIDrilldownByRollupQuery(Connection connection, KQIValue root, KqiModelValue model,
			CachedResourceType type) 
	{
		this.connection = connection;
		this.root = root;
		this.model = model;
		this.type = type;

		this.kqiTable = TableMapper.getInstance().getKQIHistoryTable(model);
	}
	
	/**
	 * Doubles single quotes so a value can sit inside a SQL string literal, e.g. it's becomes
	 * it''s; a null value becomes the text null.
	 */
	private static String escapeLiteral(Object value)
	{
		return String.valueOf(value).replace("'", "''");
	}
	
	/**
	 * Appends a qualified id column: tablename.ID for SA_RES_RESOURCE, otherwise tablename.<idLvl
	 * name>_ID.
	 */
	private void appendTab (RollupLevel lvl, RollupLevel idLvl, StringBuilder s)
	{
		s.append(lvl.getTableName());
		s.append(".");
		if ("SA_RES_RESOURCE".equals(lvl.getTableName()))
		{
			s.append("ID");
		} else 
		{
			s.append(idLvl.getName());
			s.append("_ID");
		}
	}
	
	private String getRollupQuery() throws OMException
	{
		CachedResourceType[] baseTypes = type.getBaseTypes();
		
				
		// The query only makes sense when the stored rows and the target sit at different rollup
		// levels.
		if (model.getRollupId() == root.getRollupId())
		{
			throw new OMException(
					"Not a rollup snapshot");
		}
		
		RollupLevel fromLevel = type.findRollupLevel(model
				.getRollupId());

		if (fromLevel == null)
		{
			throw new OMException("Rollup level not found "
					+ type.getName() + ": " + model.getRollupId());
		}

		RollupLevel toLevel = type.findRollupLevel(root
				.getRollupId());

		if (toLevel == null)
		{
			throw new OMException("Rollup level not found "
					+ type.getName() + ": " + root.getRollupId());
		}
		
		// Ordered as the source level, then the type's levels strictly above it and below the
		// target in getLevels order, then the target; this order sets the order of the DECODE and
		// HAVING entries.
		ArrayList<RollupLevel> between = new ArrayList<RollupLevel>();
		RollupLevel[] levels = type.getLevels();
	
		between.add(fromLevel);
		
		for (int i = 0; i < levels.length; i++)
		{
			if (levels[i].isAbove(fromLevel) && levels[i].isBelow(toLevel))
			{
				between.add(levels[i]);
			}
		}
		
		between.add(toLevel);

		// generate rollup query
		StringBuilder queryWhere = new StringBuilder();
		StringBuilder querySelect = new StringBuilder();
		
				
		// Rows must belong to this model and rollup id and overlap the root's window: they start
		// before its end and end after its start.
		queryWhere.append(kqiTable);
		queryWhere.append(".modelpkuid = '");
		queryWhere.append(escapeLiteral(model.getEntityKey().getPrimaryKey()));
		queryWhere.append("' AND ");
		queryWhere.append(kqiTable);
		queryWhere.append(".rollupid = ");
		queryWhere.append(model.getRollupId());
		queryWhere.append("\n AND ");
		queryWhere.append(kqiTable);
		queryWhere.append(".starttime < to_date('");
		queryWhere.append(timeFormat.format(root.getEndTime()));
		queryWhere.append("', 'YYYY-MM-DD HH24:MI:SS')\n AND ");
		queryWhere.append(kqiTable);
		queryWhere.append(".endtime > to_date('");
		queryWhere.append(timeFormat.format(root.getStartTime()));
		queryWhere.append("', 'YYYY-MM-DD HH24:MI:SS')");
		
		distinctLevels  = new RollupLevel[baseTypes.length][];
		String[] resourceIds = new String[baseTypes.length];
		int[] offsets = new int[baseTypes.length];
		HashMap<TableAlias,TableAlias> tableAliases = new HashMap<TableAlias,TableAlias>();
				
		// A level without base levels is treated as a single-type level, so index i selects the
		// level for base type i.
		RollupLevel[] from = fromLevel.getBaseLevels();
		if (from == null)
			from = new RollupLevel[] {fromLevel};
		RollupLevel[] to = toLevel.getBaseLevels();
		if (to == null)
			to = new RollupLevel[] {toLevel};
		
		StringBuilder base = new StringBuilder(); 
		for (int i = 0; i< distinctLevels.length; i++)
		{
			// Same level on both sides for this type, so its resource is fixed to the root's id
			// and name as constants, e.g. i = 0 gives resid1 and resname1.
			if (from[i].getLevel() == to[i].getLevel())
			{
				querySelect.append(
					", ");
				querySelect.append(root.getResourceId()[i]);
				querySelect.append(" AS resid");
				querySelect.append(i + 1);
				querySelect.append(", '");
				querySelect.append(escapeLiteral(root.getResourceName()[i]));
				querySelect.append("' AS resname");
				querySelect.append(i + 1);
				querySelect.append("\n");
				
				queryWhere.append(	
					"AND ");
				queryWhere.append(kqiTable);
				queryWhere.append(".resid");
				queryWhere.append(i + 1);
				queryWhere.append(" = ");
				queryWhere.append(root.getResourceId()[i]);
				queryWhere.append("\n");
				
			} else 
			{
				// found dedupes base levels across the between list; found.size() numbers the
				// columns, so the first new level of type 1 gives resid1_1.
				HashSet<RollupLevel> found = new HashSet<RollupLevel>();
				StringBuilder res = new StringBuilder();
				for (int j = 0; j < between.size(); j++)
				{
					RollupLevel level = between.get(j);
					RollupLevel[] lvls = level.getBaseLevels();
					
					RollupLevel baseLevel = (lvls==null)?level:lvls[i];
					
					boolean isNew = found.add(baseLevel);
					
					// Level 100 has no table to join, so it contributes only the type's total key
					// and name as constants and no CUBE column.
					if (baseLevel.getLevel() == 100)
					{
						  // All
						if (isNew)
						{
							querySelect.append(
								", ");
							// add in before this level
							querySelect.append(baseTypes[i].getTotalResourceKey());
							querySelect.append(" AS resid");
							querySelect.append(i + 1);							
							querySelect.append("_");
							querySelect.append(found.size());
							querySelect.append(", '");
							querySelect.append(escapeLiteral(baseTypes[i].getTotalResourceName()));
							querySelect.append("' AS resname");
							querySelect.append(i + 1);
							querySelect.append("_");
							querySelect.append(found.size());
							querySelect.append("\n");
						}
					}
					else if (isNew) {
						// offsets[i] counts the joined id columns of type i, which is also its
						// number of bits in GROUPING_ID.
						offsets[i]++;
						// Aliases are shared per base type and table name, so a table met twice
						// for one type is joined once.
						TableAlias lookup = new TableAlias(i, baseLevel.getTableName());
						TableAlias alias = tableAliases.get(lookup);
						if (alias == null)
						{
							alias = lookup;
							tableAliases.put(alias,alias);
							alias.setAlias(i, tableAliases, baseLevel);
						}
						if (res.length()>0)
							res.append(", ");
						res.append(alias.getIdColumnName());
						querySelect.append(
							", ");
						// add in before this level
						querySelect.append(alias.getIdColumnName());
						querySelect.append(" AS resid");
						querySelect.append(i + 1);
						querySelect.append("_");
						querySelect.append(found.size());
						querySelect.append(", ");
						querySelect.append(alias.getAlias());
						querySelect.append(".userlabel AS resname");
						querySelect.append(i + 1);
						querySelect.append("_");
						querySelect.append(found.size());
						querySelect.append("\n");
						
					}
				}
				// Comma-separated id columns of this type, used as its CUBE and GROUPING_ID
				// arguments.
				resourceIds[i] = res.toString();
				
				distinctLevels[i] = new RollupLevel[found.size()];
				found.toArray(distinctLevels[i]);
				// After sorting, element 0 is the level joined to the history row; each later
				// non-100 level joins to the previous alias through its <name>_id column, forming
				// a parent chain.
				Arrays.sort(distinctLevels[i]);
								
				// resources have different superlevels			
				TableAlias lookup = new TableAlias(i, distinctLevels[i][0].getTableName());
				TableAlias alias = tableAliases.get(lookup);
				
		
				queryWhere.append(" AND ");
				queryWhere.append(kqiTable);
				queryWhere.append(".resid");
				queryWhere.append(i + 1);
				queryWhere.append(" = ");
				queryWhere.append(alias.getIdColumnName());
				queryWhere.append("\n");
				if (base.length()>0)
					base.append(",");
				base.append(alias.getIdColumnName());
				for (int j = 1; j < distinctLevels[i].length; j++)
				{
					if (distinctLevels[i][j].getLevel() == 100)
						continue;
					queryWhere.append(" AND ");
					queryWhere.append(alias.getAlias());
					queryWhere.append(".");
					queryWhere.append(distinctLevels[i][j].getName());
					queryWhere.append("_id = ");
					
					lookup = new TableAlias(i, distinctLevels[i][j].getTableName());
					alias = tableAliases.get(lookup);
					queryWhere.append(alias.getIdColumnName());
					queryWhere.append("\n");
				}
			} 
		}
	
		StringBuilder select = new StringBuilder();
		
		select.append("SELECT ");
		// pkuid is kept only where the first-level id columns are not aggregated (GROUPING_ID 0);
		// every other row gets null.
		select.append("DECODE(GROUPING_ID(");
		boolean comma = false;
		for (int i = 0; i < distinctLevels.length; i++)
		{
			if (distinctLevels[i] != null) 
			{
				if (comma)
				{
					select.append(", ");
				}
				comma = true;
				TableAlias lookup = new TableAlias(i, distinctLevels[i][0].getTableName());
				TableAlias alias = tableAliases.get(lookup);
				select.append(alias.getIdColumnName());
			}
		}
		select.append("), 0, ");
		
		select.append(kqiTable);
		select.append(".pkuid, null) AS pkuid,\n");
		select.append("DECODE(GROUPING_ID(");
		comma = false;
		for  (int i = 0; i < resourceIds.length; i++)
		{
			if (resourceIds[i] != null)
			{
				if (comma)
				{
					select.append(", ");
				}
				comma = true;
				select.append(resourceIds[i]);
			}

		}
		select.append("), ");
		long groupingId;
		// Maps each GROUPING_ID value back to the id of the between level it represents.
		for (int i = 0; i < between.size(); i++)
		{
			RollupLevel lvl = between.get(i);
			RollupLevel[] lvls = lvl.getBaseLevels();
			if (lvls == null)
				lvls = new RollupLevel[] {lvl};
			
			groupingId =  0;
			for (int j = 0; j < lvls.length; j++)
			{
				if (resourceIds[j] != null)
				{
					// check if group should be included
					long n = 0;
					int offset = 0;
					// offset is the bit count of all later types, because in Oracle's GROUPING_ID
					// the leftmost argument holds the highest bit.
					for (int k = j + 1;k<distinctLevels.length; k++)
						offset+=offsets[k];				
					for (int k = 0; k < distinctLevels[j].length; k++)
					{
						if (distinctLevels[j][k].getLevel() == 100)
							continue;
						if (distinctLevels[j][k].getId() == lvls[j].getId())
							break;
						// Sets one bit per level below the matching one, e.g. one type with levels
						// [A, B] and offsets 2: A gives 0; B adds 1 << (0 + 2 - 0 - 1) = 2,
						// marking A's column as rolled up.
						n += 1L << offset + offsets[j] - k - 1;
					}
					groupingId += n;
				}
			}
			
			select.append(", ");
			select.append(groupingId);
			select.append(", ");
			select.append(lvl.getId());
		}
		select.append(") AS rollupId,\n");
		select.append(querySelect.toString());
		
		// wmean is a weighted mean with null weight as 1: values 10 (weight 1) and 20 (weight 3)
		// give 70 / 4 = 17.5. owmean is sum of weights over sum of weight/value, with a zero value
		// read as 1: the same rows give 4 / 0.25 = 16. Any other formula text is used as an
		// aggregate function name on value.
		RollupFormula rollupFormula = model.extractRollupComputation();		
		String valueFormula = rollupFormula.getSqlValueFormula();
		if ("wmean".equals(valueFormula))
		{
			select.append("sum(");
			select.append(kqiTable);
			select.append(".value * nvl(");
			select.append(kqiTable);
			select.append(".weight, 1)) / sum(nvl(");
			select.append(kqiTable);
			select.append(".weight, 1))");
		}
		else if ("owmean".equals(valueFormula))
		{
			select.append("sum(nvl(");
			select.append(kqiTable);
			select.append(".weight, 1)) / sum(nvl(");
			select.append(kqiTable);
			select.append(".weight, 1) / DECODE(");
			select.append(kqiTable);
			select.append(".value, 0, 1, ");
			select.append(kqiTable);
			select.append(".value))");
		}
		else 
		{
			select.append(valueFormula);
			select.append("(");
			select.append(kqiTable);
			select.append(".value)");
		}
		select.append(" AS value,\n");
		// The weight aggregate comes from the model's formula; accuracy is always averaged with
		// null read as 1.
		String weightFormula = rollupFormula.getSqlWeightFormula();
		select.append(weightFormula);
		select.append("(nvl(");
		select.append(kqiTable);
		select.append(".weight,1)) AS weight,\navg(nvl(");
		select.append(kqiTable);
		select.append(".accuracy,1)) AS accuracy\nFROM ");
		select.append(kqiTable);
		select.append("\n");		

		// Resource tables are listed as comma joins; the WHERE conditions built above link them,
		// so their order here does not matter.
		for (TableAlias alias : tableAliases.values())
		{
			select.append(", ");
			select.append(alias.getTableName());
			select.append(" ");
			select.append(alias.getAlias());
			select.append("\n");
		}
		
		select.append("WHERE \n");
		select.append(queryWhere.toString());
	
		// CUBE yields every combination of rolled-up id columns; HAVING then keeps only the
		// combinations computed for the between levels.
		select.append("GROUP BY CUBE (");


		StringBuilder sb = new StringBuilder();
		comma = false;
		for  (int i = 0; i < baseTypes.length; i++)
		{
			if (resourceIds[i] != null)
			{
				if (comma)
				{
					sb.append(",");
				}
				comma = true;
				sb.append(resourceIds[i]);
			}
		}
		
		select.append(sb.toString());
		select.append(")\nHAVING GROUPING_ID(");
		select.append(sb.toString());
		select.append(")\n IN (");
		
		comma = false;
		
		sb = new StringBuilder();
		
		// Repeats the grouping number computation from the DECODE loop so the same values appear
		// in the HAVING list.
		for (int i = 0; i < between.size(); i++)
		{
			RollupLevel lvl = between.get(i);
			RollupLevel[] lvls = lvl.getBaseLevels();
			if (lvls == null)
				lvls = new RollupLevel[] {lvl};
			
			groupingId =  0;
			for (int j = 0; j < distinctLevels.length; j++)
			{
				if (distinctLevels[j] != null)
				{
					// check if group should be included
					long n = 0;
					int offset = 0;
					for (int k = j + 1;k<distinctLevels.length; k++)
						offset+=offsets[k];				
					for (int k = 0; k < distinctLevels[j].length; k++)
					{
						if (distinctLevels[j][k].getLevel() == 100)
							continue;
						if (distinctLevels[j][k].getId() == lvls[j].getId())
							break;
						n += 1L << offset + offsets[j] - k - 1;
					}
					groupingId += n;
				}
			}
			
			if (comma)
			{
				sb.append(", ");
			}
			comma = true;
			sb.append(groupingId);
		}
		
		select.append(sb.toString());
		// Requires the label columns to be grouped the same way as the id columns, using the same
		// set of allowed values.
		select.append(")\n AND GROUPING_ID(");
		comma = false;
		for (int i = 0; i < distinctLevels.length; i++)
		{
			if (distinctLevels[i] != null)
			{
				
				for (int j = 0 ; j < distinctLevels[i].length; j++)
				{
					if (distinctLevels[i][j].getLevel() == 100)
						continue;
					if (comma)
					{
						select.append(", ");
					}
					comma = true;
					TableAlias lookup = new TableAlias(i, distinctLevels[i][j].getTableName());
					TableAlias alias = tableAliases.get(lookup);					
					select.append(alias.getAlias());
					select.append(".userlabel");
				}
			}
		}
		select.append(") IN (");
		select.append(sb.toString());
		select.append(")");
		return select.toString();
	}

	/**
	 * Builds a KQI model at rollup id 8 and a KQI at rollup id 17 with the current time and
	 * resource ids 1 and 2, then initialises the resource cache and looks up a resource type by
	 * name; any exception is printed.
	 */
	public static void main(String[] args) 
	{
		try {
			SimpleKqiModelContent m = new SimpleKqiModelContent();
			EntityKey key = new KqiModelKey();
			key.setPrimaryKey("1:1");
			m.setEntityKey(key);
			m.setRollupId(8);
			
			KQIContent kqi = new KQIContent();
			kqi.setStartTime(new Date());
			kqi.setEndTime(new Date());
			kqi.setResourceId(new Integer[] {1,2});
			kqi.setRollupId(17);
			
			RTCache.init();
			RTCache cache = RTCache.getInstance();
			cache.getResourceType("RegionalisedEnterprise");
		} catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}
}
