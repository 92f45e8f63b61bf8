/*
 * Builds an extra WHERE-clause fragment that limits resources to a list of integer ids, returned
 * by getFilterExpression. The ids, rollup level and resource type come from the setters. A
 * fragment is produced only when all three are set and the list is non-empty.
 */
package com.caldazo.sm.rm.dom.resource.query;

import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.sm.rm.dom.type.ResourceTypeValue;
import com.caldazo.sm.rm.dom.type.support.RollupLevel;
import com.caldazo.sm.rm.om.query.AbstractQuery;

import java.util.List;

public class QueryForResourcesInIdSet extends AbstractQuery implements RMQueryFilterFactory {

	static final long serialVersionUID = -4347280072975669153L;
	private List ids = null;
	private RollupLevel level = null;
	private ResourceTypeValue type = null;

	/**
	 * return a shallow copy of the object.
	 */
	@Override
	public Object clone() {
        // super.clone copies field references, so a clone shares the same ids list; any exception
        // returns null instead of propagating.
        try {
        /* shallow */
            return super.clone();
        }
		catch (Exception e) {
            return null;
        }
    }
	
	/**
	 * @return Clause
	 */
	public Clause getFilterExpression() {
	    // setLevel and setType accept null, so an unset level or type makes this return null
	    // rather than throw.
	    if ( ids == null || ids.size() == 0 
                || level == null ||  type == null) {
            return null;
        }
		
		Clause clause = new Clause();
		String idColumn = "ID";
		// Hierarchical types use the rollup level's id column: <level name>_ID.
		if (type.getType().equals(ResourceTypeValue.Type.HIERARCHICAL))
		{
			 StringBuilder sf1 = new StringBuilder(); 
			 sf1.append(level.getName());
			 sf1.append("_").append("ID");
			 idColumn = sf1.toString();			 
		}				
		 
		StringBuilder sf = new StringBuilder();
		sf.append(" AND ");
		sf.append("(");
		sf.append(idColumn);			 
		sf.append(" IN (");

		int size = ids .size();
		boolean shouldAddComma = false;
		// 2500 ids give IN lists of 1000, 1000 and 500 joined by OR, all inside the one outer
		// parenthesis opened after " AND ".
		for (int i=0; i < size; i++) {
			if (i > 0) {
				shouldAddComma = true;
				if (i%1000 == 0) { // cutoff reached, close IN list, then open a new one
					sf.append(") OR ");
					sf.append(idColumn); 
					sf.append(" IN (");
					shouldAddComma = false;
				}
			}
			if (shouldAddComma) {
				sf.append(", ");
			}
			// Each element must be an Integer, or this cast throws ClassCastException.
			Integer id = (Integer)ids .get(i);
			sf.append(id);
		}
		sf.append(")");
		sf.append(")");
		clause.setAdditionalClause(sf.toString());
		return clause;
	}

	public void setIds(List p_ids) {
		if (p_ids== null) {
			CTLogger category = LoggingManager.getLogger(this.getClass());
			throw new IllegalArgumentException(category.error(549));
		}
		this.ids = p_ids;
	}

	public void setLevel(RollupLevel p_level) {
		this.level = p_level;
	}

	public void setType(ResourceTypeValue p_type) {
		this.type = p_type;
	}

}
