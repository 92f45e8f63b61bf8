/*
 * Builds Oracle-style INSERT ... SELECT statements that roll values from kqi_value_tmp up into
 * kqi_rollup_value_tmp, plus one indicator class for each rollup level produced. The constructor
 * pairs each model with its resource type in a RollupData and resolves the rollup levels its
 * formula asks for. generate then runs two passes. The first pass handles models on a simple type
 * that want only the total level; the second groups every other resolved model by resource type,
 * formulas, rollup id and level set, and builds one GROUPING_ID/CUBE query per group. Results
 * accumulate in the statements and classes lists, which the two getters return after generate.
 */
package com.caldazo.sm.sqm.model;

import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.sm.kqims.om.kqimodel.KqiModelValue;
import com.caldazo.sm.kqims.om.kqimodel.support.RollupFormula;
import com.caldazo.sm.rm.dom.type.support.RollupLevel;
import com.caldazo.sm.rm.dom.util.TableAlias;
import com.caldazo.sm.shared.interfaces.datasource.DataSourceType;
import com.caldazo.sm.shared.interfaces.indicator.IndicatorClass;
import com.caldazo.sm.shared.interfaces.resource.ResourceType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;

/**
 * 
 * This class handles the generation of Rollup queries
 *
 * This class does the rollup SQL generation. The rollup groups similar action and uses common SQL aggregate view as much as possible.
 *
 */
public class RollupSQLQueryGenerator
{

	private static final CTLogger trace = LoggingManager.getLogger(RollupSQLQueryGenerator.class);

	/**
	 * SQL text of each generated statement, appended in generation order; nothing is ever removed.
	 */
	private final ArrayList<String> statements = new ArrayList<String>();

	/**
	 * One indicator class per model and resolved rollup level, added as each statement is built.
	 */
	private final ArrayList<IndicatorClass> classes = new ArrayList<IndicatorClass>();

	/**
	 * One entry per model passed to the constructor, index-aligned with the models array; the
	 * completed flag on each entry keeps the total pass and the grouped pass from handling the
	 * same model twice.
	 */
	private final RollupData[] rd;

	/**
	 * Data source type copied onto every indicator class that addClasses makes.
	 */
	private final DataSourceType dsType;

	/**
	 * resourceTypes is read at the same index as models, so it needs at least as many entries;
	 * each RollupData resolves its levels here, before generate runs.
	 */
	public RollupSQLQueryGenerator(KqiModelValue[] models, ResourceType[] resourceTypes, DataSourceType dsType)
	{
		super();
		this.dsType = dsType;
		rd = new RollupData[models.length];
		for (int i = 0; i < models.length; i++)
		{
			rd[i] = new RollupData();
			rd[i].model = models[i];
			rd[i].resourceType = resourceTypes[i];
			rd[i].getRequiredLevels();
		}
	}

	/**
	 * Only the total pass marks models completed, so a second call appends the grouped statements
	 * and their classes again.
	 */
	public void generate()
	{
		generateComputations();
	}

	/**
	 * Grouping key for the total pass: models that share value formula, weight formula and rollup
	 * id share one statement, collected in the models list of the instance stored as the map
	 * value.
	 */
	private static class SQLCode
	{
		String valueFormula;

		String weightFormula;

		int rollupId = 0;

		ArrayList<RollupData> models = new ArrayList<RollupData>();

		/**
		 * Casts without a type check, so it only compares against other SQLCode instances; both
		 * formulas must be non-null for String.equals.
		 */
		@Override
		public boolean equals(Object o)
		{
			SQLCode s = (SQLCode) o;
			return rollupId == s.rollupId && s.valueFormula.equals(valueFormula) && s.weightFormula.equals(weightFormula);
		}

		@Override
		public int hashCode()
		{
			// Uses the same three fields as equals, so equal keys hash alike.
			return valueFormula.hashCode() * 31 + weightFormula.hashCode() + rollupId;
		}

		SQLCode()
		{
			valueFormula = null;
			weightFormula = null;
		}

	}

	/**
	 * Grouping key for the second pass, adding the resource type and the comma-joined id list of
	 * the required levels, so only models that need exactly the same level set on the same type
	 * share a query.
	 */
	private static class HSQLCode extends SQLCode
	{
		ResourceType resourceType;

		String key;

		private HSQLCode()
		{
		}

		@Override
		public boolean equals(Object o)
		{
			HSQLCode k = (HSQLCode) o;
			return resourceType.equals(k.resourceType) && key.equals(k.key) && super.equals(o);
		}

		@Override
		public int hashCode()
		{
			return resourceType.hashCode() + key.hashCode() + super.hashCode();
		}

	}

	/**
	 * Builds one statement per group of models whose single required level is the total level
	 * (level value 100) on a non-composite type; each model collapses to one row per model and
	 * time interval, tagged with the type's total resource key.
	 */
	private void generateTotalComputations()
	{

		HashMap<SQLCode, SQLCode> map = new HashMap<SQLCode, SQLCode>();

		for (int i = 0; i < rd.length; i++)
		{
			// Skips models already handled and those that are unresolved, composite or need more
			// than one level; only total-only models are taken, and they are marked completed so
			// the second pass ignores them.
			if (rd[i].completed)
				continue;
			// this is for total value computations
			if (rd[i].required == null || rd[i].resourceType.isCompositeType() || rd[i].required.length != 1)
				continue;

			if (rd[i].required[0].getLevel() != 100)
				continue;

			rd[i].completed = true;

			SQLCode key = new SQLCode();
			key.valueFormula = rd[i].rollupFormula.getSqlValueFormula();
			key.weightFormula = rd[i].rollupFormula.getSqlWeightFormula();
			key.rollupId = rd[i].model.getRollupId();

			// The first key seen becomes the stored group; later equal keys only add their model
			// to its list.
			SQLCode value = map.get(key);
			if (value == null)
			{
				value = key;
				map.put(key, key);
			}
			value.models.add(rd[i]);

		}

		Iterator<SQLCode> it = map.values().iterator();
		while (it.hasNext())
		{
			SQLCode key = it.next();

			StringBuffer sql = new StringBuffer();

			// The APPEND hint requests a direct-path insert.
			sql.append("INSERT /*+ APPEND */ INTO kqi_rollup_value_tmp (modelpkuid, rollupid, starttime, endtime, batch, value, resid1, accuracy, computetime, weight)");
			sql.append("SELECT modelpkuid, ");
			// With several models the level id differs per model, so DECODE maps each model key to
			// its own id, as in DECODE(modelpkuid, 'A',5,'B',9).
			if (key.models.size() == 1)
			{
				sql.append(key.models.get(0).required[0].getId());
			}
			else
			{
				sql.append("DECODE(modelpkuid, '");

				for (int i = 0; i < key.models.size(); i++)
				{
					RollupData r = key.models.get(i);
					sql.append(r.modelPrimaryKey);
					sql.append("',");
					sql.append(r.required[0].getId());
					if (i < key.models.size() - 1)
						sql.append(",'");
				}
				sql.append(")");
			}
			sql.append(", kqi_value_tmp.starttime, kqi_value_tmp.endtime, min(batch), ");
			// wmean is a weighted mean, with DECODE turning a zero weight sum into divisor 1
			// (values 2 and 4 with weights 1 and 3 give 14/4 = 3.5); owmean divides the total
			// weight by the sum of weight/value, treating zero values as 1; any other formula is
			// used as the aggregate function name around value.
			if ("wmean".equals(key.valueFormula))
			{
				sql.append("sum(value * nvl(weight, 1)) / DECODE(sum(nvl(weight, 1)), 0, 1, sum(nvl(weight, 1)))");
			}
			else if ("owmean".equals(key.valueFormula))
			{
				sql.append("sum(nvl(weight, 1)) / DECODE(sum(nvl(weight, 1) / DECODE(value, 0, 1, value)), 0, 1, sum(nvl(weight, 1) / DECODE(value, 0, 1, value)))");
			}
			else
			{
				sql.append(key.valueFormula);
				sql.append("(value)");
			}

			// The same DECODE pattern picks each model's total resource key for resid1.
			if (key.models.size() == 1)
			{
				sql.append(",");
				sql.append(key.models.get(0).resourceType.getTotalResource().getResourceOMKey());
			}
			else
			{
				sql.append(",DECODE(modelpkuid, '");

				for (int i = 0; i < key.models.size(); i++)
				{
					RollupData r = key.models.get(i);
					sql.append(r.modelPrimaryKey);
					sql.append("',");
					sql.append(r.resourceType.getTotalResource().getResourceOMKey());
					if (i < key.models.size() - 1)
						sql.append(",'");
				}
				sql.append(")");
			}

			sql.append(",avg(accuracy),max(computetime),");
			sql.append(key.weightFormula);
			sql.append("(nvl(weight, 1))");

			// Filters to the group's models and rollup id, and groups by model and interval so
			// each model gets its own row per time slot.
			sql.append("FROM kqi_value_tmp ");
			sql.append("WHERE modelpkuid IN ('");
			sql.append(key.models.get(0).modelPrimaryKey);

			for (int i = 1; i < key.models.size(); i++)
			{
				sql.append("','");
				sql.append(key.models.get(i).modelPrimaryKey);
			}
			sql.append("') AND rollupid = ");
			sql.append(key.rollupId);
			sql.append(" GROUP BY modelpkuid, kqi_value_tmp.starttime, kqi_value_tmp.endtime");

			statements.add(sql.toString());

			for (int i = 0; i < key.models.size(); i++)
			{
				RollupData d = key.models.get(i);
				addClasses(d);
			}
		}

	}

	/**
	 * Runs the total pass first, then groups the remaining resolved models by HSQLCode and emits
	 * one INSERT per group; the dimensions are the type's base resource types, each written to its
	 * own resid column.
	 */
	void generateComputations()
	{
		generateTotalComputations();

		HashMap<HSQLCode, HSQLCode> map = new HashMap<HSQLCode, HSQLCode>();

		for (int i = 0; i < rd.length; i++)
		{
			if (rd[i].required == null || rd[i].completed)
				continue;

			HSQLCode key = new HSQLCode();
			key.resourceType = rd[i].resourceType;
			key.valueFormula = rd[i].rollupFormula.getSqlValueFormula();
			key.weightFormula = rd[i].rollupFormula.getSqlWeightFormula();
			key.rollupId = rd[i].model.getRollupId();

			// required is sorted in getRequiredLevels, so the same set of levels always yields the
			// same key text, such as "3,7,".
			StringBuilder kb = new StringBuilder();
			for (int j = 0; j < rd[i].required.length; j++)
			{
				kb.append(rd[i].required[j].getId());
				kb.append(",");
			}

			key.key = kb.toString();

			HSQLCode value = map.get(key);
			if (value == null)
			{
				value = key;
				map.put(key, key);
			}
			value.models.add(rd[i]);

		}

		for (HSQLCode key : map.values())
		{

			HashMap<TableAlias, TableAlias> tableAliases = new HashMap<TableAlias, TableAlias>();

			ResourceType[] base = key.resourceType.getBaseResourceTypes();
			// Find the original start level
			RollupLevel startLevel = key.resourceType.findRollupLevelById(key.rollupId);

			// When the rollup id matches no level on the type, an error is logged for each model
			// in the group and the group is skipped with no statement or classes.
			if (startLevel == null)
			{
				for (int i = 0; i < key.models.size(); i++)
				{
					RollupData rd = key.models.get(i);
					trace.error(29, new Object[]
					{ rd.model.getModelName(), rd.model.getRollupId() });
				}
				continue;
			}

			// base levels of the start level, or the start level itself
			RollupLevel[] nonAggr;

			// nonAggr[i] is the level the stored values already sit at on dimension i; its table
			// supplies that dimension's joins and columns.
			if (startLevel.getBaseLevels() != null)
				nonAggr = startLevel.getBaseLevels();
			else
			{
				nonAggr = new RollupLevel[]
				{ startLevel };
			}

			// distinctLevels[i] is the sorted set of levels dimension i must produce; for a
			// composite type each required level contributes its i-th base level. All models in a
			// group share the level set, so the first model's list stands for the whole group.
			RollupLevel[][] distinctLevels = new RollupLevel[base.length][];

			for (int i = 0; i < base.length; i++)
			{
				HashSet<RollupLevel> set = new HashSet<RollupLevel>();

				RollupLevel[] levels = key.models.get(0).required;
				if (key.resourceType.isCompositeType())
				{
					for (int j = 0; j < levels.length; j++)
					{
						set.add(levels[j].getBaseLevels()[i]);
					}
				}
				else
				{
					for (int j = 0; j < levels.length; j++)
					{
						set.add(levels[j]);
					}
				}

				// If the only level needed is the one the data already sits at, the array is left
				// empty and the stored resid is passed through unchanged.
				if (set.size() == 1 && set.contains(nonAggr[i]))
				{
					// this is a rollup on top of the base level
					distinctLevels[i] = new RollupLevel[0];
				}
				else
				{
					distinctLevels[i] = new RollupLevel[set.size()];
					set.toArray(distinctLevels[i]);
					Arrays.sort(distinctLevels[i]);
				}
			}

			boolean[] needTotal = new boolean[base.length];
			// A CUBE is needed as soon as any dimension must produce more than one level in the
			// same query.
			boolean needCube = false;

			for (int i = 0; i < distinctLevels.length; i++)
			{
				if (distinctLevels[i].length == 0)
					continue;
				needTotal[i] = distinctLevels[i][distinctLevels[i].length - 1].getLevel() == 100;
				if (distinctLevels[i].length > 1)
					needCube = true;
			}

			// offsets[i] counts dimension i's non-total levels, which is how many GROUPING_ID bits
			// it owns; resourceStr[i] lists those columns and stays null when there are none. All
			// of a dimension's columns use the alias of its nonAggr table.
			int[] offsets = new int[base.length];

			String[] resourceStr = new String[base.length];
			// Create arrays for needed aggregation levels
			for (int i = 0; i < base.length; i++)
			{
				StringBuilder cubeResources = new StringBuilder();
				for (int j = 0; j < distinctLevels[i].length; j++)
				{
					if (distinctLevels[i][j].getLevel() == 100)
						continue;
					offsets[i]++;
					if (cubeResources.length() > 0)
						cubeResources.append(", ");
					TableAlias alias = TableAlias.getAlias(tableAliases, i, nonAggr[i]);

					cubeResources.append(alias.getAlias());
					// Non-hierarchical tables are keyed by id; hierarchical ones carry one <level
					// name>_id column per level.
					if (!base[i].isHierarchicalType())
					{
						cubeResources.append(".id");
					}
					else
					{
						cubeResources.append(".");
						cubeResources.append(distinctLevels[i][j].getName());
						cubeResources.append("_id");
					}
				}
				if (cubeResources.length() > 0)
				{
					resourceStr[i] = cubeResources.toString();
				}
			}

			StringBuilder sql = new StringBuilder();
			sql.append("INSERT /*+ APPEND */ INTO kqi_rollup_value_tmp (modelpkuid, rollupid, starttime, endtime, batch, value");

			for (int i = 1; i <= base.length; i++)
			{
				sql.append(", resid");
				sql.append(i);
			}
			sql.append(", accuracy, computetime, weight, timezone) \n");
			sql.append("SELECT modelpkuid, ");

			boolean needComma = false;
			// The rollup id column becomes a DECODE over GROUPING_ID of every cube column, mapping
			// each required level's grouping id to its level id.
			for (int i = 0; i < base.length; i++)
			{
				if (resourceStr[i] != null)
				{
					sql.append(needComma ? "," : "DECODE(GROUPING_ID(");
					needComma = true;
					sql.append(resourceStr[i]);
				}
			}

			if (needComma)
			{
				sql.append(")");

				RollupLevel[] required = key.models.get(0).required;
				for (int i = 0; i < required.length; i++)
				{
					RollupLevel[] l = key.resourceType.isCompositeType() ? required[i].getBaseLevels() : new RollupLevel[]
					{ required[i] };
					long groupingId = 0;
					for (int j = 0; j < distinctLevels.length; j++)
					{
						if (resourceStr[j] == null)
							continue;

						// Dimension j's bits sit above those of all later dimensions (offset), and
						// each of its columns sorted before the wanted level is set as aggregated.
						// Example: dimension 0 with levels A,B and dimension 1 with C and the
						// total give columns A,B,C; wanting B and the total gives 4 + 1 = 5,
						// binary 101, which keeps only B.
						long n = 0;
						int offset = 0;
						for (int k = j + 1; k < distinctLevels.length; k++)
							offset += offsets[k];

						for (int k = 0; k < distinctLevels[j].length; k++)
						{
							if (distinctLevels[j][k].getLevel() == 100)
								continue;
							if (distinctLevels[j][k].getId() == l[j].getId())
								break;
							n += 1L << (offset + offsets[j] - k - 1);
						}
						groupingId += n;
					}
					sql.append(", ");
					sql.append(groupingId);
					sql.append(", ");
					sql.append(required[i].getId());

				}
				sql.append(")");
			}
			else
			{
				// With no cube columns every row lands on one level, so the first required level
				// id is used directly.
				sql.append(key.models.get(0).required[0].getId());
			}

			sql.append(" AS rollupid, kqi_value_tmp.starttime, kqi_value_tmp.endtime, min(batch), ");
			if ("wmean".equals(key.valueFormula))
			{
				sql.append("sum(value * nvl(weight, 1)) / DECODE(sum(nvl(weight, 1)), 0, 1, sum(nvl(weight, 1)))");
			}
			else if ("owmean".equals(key.valueFormula))
			{
				sql.append("sum(nvl(weight, 1)) / DECODE(sum(nvl(weight, 1) / DECODE(value, 0, 1, value)), 0, 1, sum(nvl(weight, 1) / DECODE(value, 0, 1, value)))");
			}
			else
			{
				sql.append(key.valueFormula);
				sql.append("(value)");
			}

			sql.append(",");
			for (int i = 0; i < base.length; i++)
			{
				// For a multi-level dimension, a DECODE over that dimension's own GROUPING_ID
				// picks the column of the level being kept, and the total level yields the total
				// resource key. With levels A,B and the total, the ids 0, 2 and 3 map to A's
				// column, B's column and the total key.
				if (distinctLevels[i].length > 1)
				{
					sql.append("\nDECODE(GROUPING_ID(");
					sql.append(resourceStr[i]);
					sql.append(")");

					int n = 0;
					int offset = offsets[i];
					for (int j = 0; j < distinctLevels[i].length; j++)
					{
						if (distinctLevels[i][j].getLevel() == 100)
						{
							sql.append(", ");
							sql.append(n);
							sql.append(", ");
							sql.append(base[i].getTotalResource().getResourceOMKey());
							break;
						}

						sql.append(", ");
						sql.append(n);
						sql.append(", ");
						TableAlias alias = TableAlias.findAlias(tableAliases, i, nonAggr[i]);

						sql.append(alias.getAlias());
						if (!base[i].isHierarchicalType())
						{
							sql.append(".id");
						}
						else
						{
							sql.append(".");
							sql.append(distinctLevels[i][j].getName());
							sql.append("_id");
						}
						n += (1 << (offset - j - 1));
					}
					sql.append(")");

				}
				else if (distinctLevels[i].length == 1)
				{
					if (distinctLevels[i][0].getLevel() == 100)
					{
						sql.append(base[i].getTotalResource().getResourceOMKey());
					}
					else
					{
						TableAlias alias = TableAlias.findAlias(tableAliases, i, nonAggr[i]);
						sql.append(alias.getAlias());
						if (!base[i].isHierarchicalType())
						{
							sql.append(".id");
						}
						else
						{
							sql.append(".");
							sql.append(distinctLevels[i][0].getName());
							sql.append("_id");
						}
					}
				}
				else
				{
					// An empty level set passes the stored resid through.
					sql.append("kqi_value_tmp.resid");
					sql.append(i + 1);
				}

				sql.append(" AS resid");

				sql.append(i + 1);

				sql.append(", ");
			}

			sql.append("avg(accuracy), max(computetime), ");
			sql.append(key.weightFormula);
			sql.append("(nvl(weight, 1)),");

			// A negative index yields a null timezone; otherwise the timezone comes from the
			// stored rows, from the level's own table, or from a DECODE per grouping id. Tables
			// joined only for the timezone are recorded in joinedTables.
			int tzIndex = key.resourceType.getTZIndex();
			HashSet<TableAlias> joinedTables = new HashSet<TableAlias>();
			if (tzIndex < 0)
			{
				sql.append("null");
			}
			else
			{
				TableAlias alias;
				switch (distinctLevels[tzIndex].length)
				{
					case 0:
					{
						sql.append("min(kqi_value_tmp.timezone)");
						break;
					}
					case 1:
					{
						if (distinctLevels[tzIndex][0].getLevel() == 100)
						{
							sql.append("null");
						}
						else
						{
							alias = TableAlias.getAlias(tableAliases, tzIndex, distinctLevels[tzIndex][0]);
							joinedTables.add(alias);
							sql.append("min(");
							sql.append(alias.getAlias());
							sql.append(".timezone)");

						}
						break;
					}
					default:
					{
						sql.append("\nDECODE(GROUPING_ID(");
						sql.append(resourceStr[tzIndex]);
						sql.append(")");

						int n = 0;
						int offset = offsets[tzIndex];
						for (int j = 0; j < distinctLevels[tzIndex].length; j++)
						{
							sql.append(", ");
							sql.append(n);
							if (distinctLevels[tzIndex][j].getLevel() == 100)
							{
								sql.append(", null");
								break;
							}
							// At the start level the dimension's existing alias already holds the
							// timezone; other levels need their own joined table.
							if (distinctLevels[tzIndex][j].getLevel() == nonAggr[tzIndex].getLevel())
							{
								alias = TableAlias.findAlias(tableAliases, tzIndex, nonAggr[tzIndex]);
							}
							else
							{
								alias = TableAlias.getAlias(tableAliases, tzIndex, distinctLevels[tzIndex][j]);
								joinedTables.add(alias);
							}
							sql.append(", min(");
							sql.append(alias.getAlias());
							sql.append(".timezone)");
							n += (1 << (offset - j - 1));
						}
						sql.append(")");
						break;
					}

				}
			}
			// Each dimension with a non-total level adds its nonAggr table once, deduplicated by
			// alias name, followed by the timezone-only tables.
			sql.append("\nFROM kqi_value_tmp");

			HashSet<String> tableAdded = new HashSet<String>();

			for (int i = 0; i < distinctLevels.length; i++)
			{
				for (int j = 0; j < distinctLevels[i].length; j++)
				{
					if (distinctLevels[i][j].getLevel() == 100)
						continue;

					TableAlias alias = TableAlias.findAlias(tableAliases, i, nonAggr[i]);
					if (tableAdded.add(alias.getAlias()))
					{
						sql.append(", ");
						sql.append(nonAggr[i].getTableName());
						sql.append(" ");
						sql.append(alias.getAlias());
					}

				}
			}

			if (joinedTables.size() > 0)
			{
				for (TableAlias a : joinedTables)
				{
					sql.append(", ");
					sql.append(a.getTableName());
					sql.append(" ");
					sql.append(a.getAlias());
				}
			}

			sql.append(" \nWHERE modelpkuid IN ('");
			sql.append(key.models.get(0).modelPrimaryKey);

			for (int i = 1; i < key.models.size(); i++)
			{
				sql.append("','");
				sql.append(key.models.get(i).modelPrimaryKey);
			}
			sql.append("') AND rollupid = ");
			sql.append(key.rollupId);

			// Dimensions with real levels join their table to the stored resid; non-hierarchical
			// tables also drop rows whose deleted flag is not 0.
			for (int i = 0; i < base.length; i++)
			{
				if (distinctLevels[i].length == 0)
					continue;
				if (distinctLevels[i].length == 1 && distinctLevels[i][0].getLevel() == 100)
					continue;

				sql.append(" AND kqi_value_tmp.resid");
				sql.append(i + 1);
				sql.append(" = ");
				TableAlias alias = TableAlias.findAlias(tableAliases, i, nonAggr[i]);
				sql.append(alias.getIdColumnName());
				if (!base[i].isHierarchicalType())
				{
					sql.append(" AND ");
					sql.append(alias.getAlias());
					sql.append(".deleted = 0");
				}

			}

			// Each timezone table is joined to its dimension's base alias through the column named
			// by the alias.
			if (joinedTables.size() > 0)
			{
				for (TableAlias a : joinedTables)
				{
					sql.append(" AND ");
					TableAlias baseAlias = TableAlias.findAlias(tableAliases, a.getId(), nonAggr[a.getId()]);
					sql.append(baseAlias.getAlias());
					sql.append(".");
					sql.append(a.getColName());
					sql.append(" = ");
					sql.append(a.getIdColumnName());
				}
			}

			// Without a cube a plain GROUP BY suffices: pass-through resids and single-level
			// columns are grouped on, while a total-only dimension is left out because its value
			// is a constant.
			if (!needCube)
			{
				sql.append(" \nGROUP BY modelpkuid, ");
				for (int i = 0; i < base.length; i++)
				{
					if (distinctLevels[i].length == 0)
					{
						sql.append("kqi_value_tmp.resid");
						sql.append(i + 1);
						sql.append(",");
					}
					else if (distinctLevels[i][0].getLevel() != 100)
					{
						TableAlias alias = TableAlias.findAlias(tableAliases, i, nonAggr[i]);
						sql.append(alias.getAlias());
						if (!base[i].isHierarchicalType())
						{
							sql.append(".id");
						}
						else
						{
							sql.append(".");
							sql.append(distinctLevels[i][0].getName());
							sql.append("_id");
						}

						sql.append(", ");
					}

				}
				sql.append("kqi_value_tmp.starttime, kqi_value_tmp.endtime");
			}
			else
			{

				// CUBE builds every combination of the listed columns, with the time pair as one
				// composite element. The HAVING clause keeps only the grouping ids of the required
				// levels and requires GROUPING_ID over modelpkuid, pass-through resids and times
				// to be 0, so those are never aggregated away.
				sql.append(" \nGROUP BY CUBE (modelpkuid, ");
				for (int i = 0; i < resourceStr.length; i++)
				{
					if (resourceStr[i] == null || resourceStr[i].length() == 0)
					{
						if (distinctLevels[i].length != 1 || distinctLevels[i][0].getLevel() != 100)
						{
							sql.append("kqi_value_tmp.resid");
							sql.append(i + 1);
							sql.append(", ");
						}
					}
					else
					{
						sql.append(resourceStr[i]);
						sql.append(", ");
					}
				}
				sql.append("(kqi_value_tmp.starttime, kqi_value_tmp.endtime))");

				sql.append(" \nHAVING GROUPING_ID(");
				needComma = false;
				for (int i = 0; i < base.length; i++)
				{
					if (resourceStr[i] == null)
						continue;
					if (needComma)
					{
						sql.append(", ");

					}
					needComma = true;
					sql.append(resourceStr[i]);
				}

				sql.append(") IN (");

				RollupLevel[] required = key.models.get(0).required;
				needComma = false;
				for (int j = 0; j < required.length; j++)
				{
					RollupLevel[] l = key.resourceType.isCompositeType() ? required[j].getBaseLevels() : new RollupLevel[]
					{ required[j] };
					long groupingId = 0;
					for (int k = 0; k < distinctLevels.length; k++)
					{
						if (resourceStr[k] == null)
							continue;

						long n = 0;
						int offset = 0;
						for (int m = k + 1; m < distinctLevels.length; m++)
							offset += offsets[m];

						for (int m = 0; m < distinctLevels[k].length; m++)
						{
							if (distinctLevels[k][m].getLevel() == 100)
								continue;
							if (distinctLevels[k][m].getId() == l[k].getId())
								break;
							n += 1L << (offset + offsets[k] - m - 1);
						}
						groupingId += n;
					}
					if (needComma)
						sql.append(", ");
					needComma = true;
					sql.append(groupingId);

				}

				sql.append(") \nAND GROUPING_ID (modelpkuid, ");
				for (int i = 0; i < base.length; i++)
				{
					if (resourceStr[i] == null && (distinctLevels[i].length != 1 || distinctLevels[i][0].getLevel() != 100))
					{

						sql.append("kqi_value_tmp.resid");
						sql.append(i + 1);
						sql.append(", ");
					}
				}
				sql.append("kqi_value_tmp.starttime, kqi_value_tmp.endtime) = 0");
			}

			// One statement per group, also traced when trace.isDebug4On is true.
			statements.add(sql.toString());

			if (trace.isDebug4On())
			{
				trace.debug4("Add SQL rollup: " + statements.get(statements.size() - 1));
			}

			for (int i = 0; i < key.models.size(); i++)
			{
				RollupData d = key.models.get(i);
				addClasses(d);
			}
		}

	}

	/**
	 * Makes one PromotionKPIClassImpl per required level of the model and appends it to classes;
	 * unresolved models add none.
	 */
	void addClasses(RollupData d)
	{
		if (d.required == null)
			return;
		for (int i = 0; i < d.required.length; i++)
		{
			KPIClassImpl kpiClass = new PromotionKPIClassImpl();

			kpiClass.setName(d.model.getModelName());
			kpiClass.setModelPKUID(d.modelPrimaryKey);
			kpiClass.setDataSourceType(dsType);
			kpiClass.setRollupKpi(true);
			kpiClass.setRollupLevel(d.required[i]);
			kpiClass.setResourceType(d.resourceType);

			classes.add(kpiClass);
		}
	}

	/**
	 * Per-model state: the extracted rollup formula, resolved levels, primary key text, and
	 * whether the total pass took the model.
	 */
	private class RollupData
	{
		KqiModelValue model;

		ResourceType resourceType;

		RollupFormula rollupFormula;

		RollupLevel[] required;

		String modelPrimaryKey;

		boolean completed = false;

		/**
		 * Resolves each level id from the formula against the resource type's levels by id,
		 * logging an error for each miss. Unresolved ids are dropped; if none resolve, including
		 * when the formula lists no ids, required becomes null and both passes skip the model.
		 */
		void getRequiredLevels()
		{
			int failed = 0;
			rollupFormula = model.extractRollupComputation();
			int[] ids = rollupFormula.getDistinctRollupLevelIds();
			RollupLevel[] levels = resourceType.getRollupLevels();

			required = new RollupLevel[ids.length];
			for (int i = 0; i < ids.length; i++)
			{
				for (int j = 0; j < levels.length; j++)
				{
					if (levels[j].getId() == ids[i])
					{
						required[i] = levels[j];
						break;
					}
				}
				if (required[i] == null)
				{
					failed++;
					trace.error(23, new Object[]
					{ model.getModelName(), ids[i] });
				}
			}

			// Levels that cannot be found are left out; only when none resolve is the model
			// dropped.
			if (failed == required.length)
			{
				trace.error(24, new Object[]
				{ model.getModelName() });
				required = null;
			}
			else if (failed > 0)
			{
				// Compacts the found levels in their order, so ids 3, 8, 5 with 8 missing give the
				// levels for 3 and 5 before sorting.
				RollupLevel[] found = new RollupLevel[required.length - failed];
				for (int i = 0, k = 0; i < required.length; i++)
				{
					if (required[i] != null)
						found[k++] = required[i];
				}
				required = found;
			}

			try
			{
				// A failure reading the primary key also nulls required, since the key is used in
				// every WHERE and DECODE.
				modelPrimaryKey = model.getEntityKey().getPrimaryKey().toString();
			}
			catch (Exception ex)
			{
				trace.error(ex);
				required = null;
			}

			// Sorting gives a stable order for the grouping key and the per-dimension level
			// arrays.
			if (required != null)
				Arrays.sort(required);

		}
	}

	/**
	 * Returns the field itself, not a copy; it stays empty until generate runs.
	 */
	public ArrayList<IndicatorClass> getSqlClasses()
	{
		return classes;

	}

	/**
	 * Returns the field itself, not a copy; it stays empty until generate runs.
	 */
	public ArrayList<String> getSqlQueries()
	{
		return statements;
	}
}
