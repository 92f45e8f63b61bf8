/*
 * Gives each table a query uses at a numbered position an alias that stays unique when the same
 * table appears more than once, and builds the matching id column reference. Entries live in a map
 * keyed by position and table name. getAlias registers a new entry on first lookup, and setAlias
 * then counts the entries at lower positions that share the base name, adding "$n" when there are
 * some. findAlias only looks up and never creates.
 */
package com.caldazo.sm.rm.dom.util;

import com.caldazo.sm.rm.dom.type.support.RollupLevel;

import java.util.HashMap;

/**
 * This class is used to find an alias for a table name
 * in a query string where the same table is referenced multiple times.
 *
 */
public final class TableAlias {

    private final int id;
    private final String tableName;

    String alias;
    String idColumnName;
    String colName;

    public String getAlias() { return alias; }
    public String getIdColumnName() { return idColumnName; }
    public int getId() { return id; }
    public String getTableName() { return tableName; }

    public TableAlias(int id, String tableName) {
	this.id = id;
	this.tableName = tableName;
    }

    /**
     * Two entries are equal when both position and table name match, which is what lets a freshly
     * built lookup key find a registered entry.
     */
    public boolean equals(Object o) {
	TableAlias tab = (TableAlias)o;
	return (id == tab.id) && tableName.equals(tab.tableName);
    }

    public int hashCode() {
	return id + tableName.hashCode();
    }

    /**
     * Returns a copy of the string with every occurrence of the character dropped, so "Cost
     * Center" gives "CostCenter".
     */
    private String remove(String from, char ch) {
        int start = 0;
        StringBuilder s = new StringBuilder();
        do {
            int ndx = from.indexOf(ch, start);
            if (ndx < 0) {
                s.append(from.substring(start));
                return s.toString();
            }
            s.append(from.substring(start,ndx));
            start = ndx + 1;
        } while (start < from.length());
        return s.toString();
    }

    public void setAlias(int ndx, HashMap<TableAlias,TableAlias> tableAliases, RollupLevel level) {
	String baseName = level.getTableName();
	if ("SA_RES_RESOURCE".equals(baseName)) {
            baseName = level.getName();
            if (baseName.indexOf(' ') > 0) baseName = remove(baseName,' ');
	    colName = "ID";
        } else
	    colName = level.getName() + "_ID";
	//
	// Count the aliases already registered for this base name
	// at lower indexes, so the resulting alias is unique.
	//
	int n = 0;
	// Example: with "ORG" registered at positions 0 and 2, a call for position 3 finds n = 2 and
	// yields alias "ORG$2".
	for (int i=0; i<ndx; i++) {
            TableAlias lookup = new TableAlias(i,baseName);
            TableAlias alias = tableAliases.get(lookup);
	    if (alias != null)
		n++;
	}
	if (n > 0)
	    baseName += "$" + n;

	alias = baseName;
	// For a non-resource level named "Dept" this gives "ORG$2.Dept_ID".
	idColumnName = alias + "." + colName;
    }

    public static TableAlias getAlias(HashMap<TableAlias,TableAlias> tableAliases, int ndx, RollupLevel level) {
	TableAlias lookup = new TableAlias(ndx,level.getTableName());
	TableAlias alias = (TableAlias)tableAliases.get(lookup);
	if (alias == null) {
	    alias = lookup;
	    // The entry goes into the map before its alias is computed, so later positions count it.
	    tableAliases.put(alias,alias);
	    alias.setAlias(alias.getId(),tableAliases,level);
	}
	return alias;
    }

    public static TableAlias findAlias(HashMap<TableAlias,TableAlias> tableAliases, int ndx, RollupLevel level) {
	TableAlias lookup = new TableAlias(ndx,level.getTableName());
	return (TableAlias)tableAliases.get(lookup);
    }

    public String getColName() {
	return colName;
    }

}
