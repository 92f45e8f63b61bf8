/*
 * Value object for one rollup level: an id, a name, a table name, a numeric level and a display
 * label, plus the base levels it combines when it is a composite level. It serializes itself by
 * hand, writing null strings as empty and nested base levels recursively, and on reading turns
 * empty strings back into null. Equality and hashing use only the id, while natural ordering and
 * the above/below tests use the level number.
 */
package com.caldazo.sm.rm.dom.type.support;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.Arrays;
import java.util.HashSet;

public class RollupLevel implements Externalizable, Comparable<RollupLevel>{
    public static final int TOTAL_RESOURCE = 100;
    public static final int NON_AGGREGATED = 0;
    public static final String DEFAULT_TABLENAME = "SA_RES_RESOURCE";
    public static final String DEFAULT_ID_COLUMN = "ID";
    public static final String DEFAULT_NAME_COLUMN = "USERLABEL";

    static final long serialVersionUID = 8662232516198557494L;

    protected String name;
    protected int id;
    protected String tableName;
    protected int level;
    protected String displayLabel;

    /**
     * Null for a plain level; for a composite level it holds one base level per base type, in
     * base-type order.
     */
    private RollupLevel[] levels;



    public int getId() {
      return id;
    }

    public void setId(int id) {
      this.id = id;
    }

    public int getLevel() {
      return level;
    }

    public void setLevel(int level) {
      this.level = level;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDisplayLabel() {
        return displayLabel;
    }

    public void setDisplayLabel(String displayLabel) {
        this.displayLabel = displayLabel;
    }

    public String getTableName() {
        return tableName;
    }



    public void setTableName(String tableName) {
        this.tableName = tableName;
    }

    public RollupLevel[] getBaseLevels() {
      return levels;
    }

    public void setBaseLevels(RollupLevel[] levels) {
      this.levels = levels;
    }



    ////////////////////////////   EXTERNALIZABLE       ///////////////////////

    public void readExternal(ObjectInput in) throws IOException {
      // The read order must match writeExternal exactly: name, id, level, table name, label,
      // base-level count, then each base level. An empty string comes back as null, so a real
      // empty name does not survive the round trip.
      name = in.readUTF() ;
      if(name.length() == 0){
          name = null ;
      }
      id = in.readInt();
      level = in.readInt();
      tableName = in.readUTF();
      if(tableName.length() == 0){
          tableName = null ;
      }
      displayLabel = in.readUTF() ;
      if(displayLabel.length() == 0){
          displayLabel = null ;
      }
      // A count of zero leaves levels unset, so an empty array and null both read back as no base
      // levels.
      final int sz = in.readInt() ;
      if(sz > 0) {
        levels = new RollupLevel[sz];
        for(int i = 0; i < sz; i++) {
          levels[i] = new RollupLevel();
          levels[i].readExternal(in);
        }
      }
    }
    
    public void writeExternal(ObjectOutput out) throws IOException {
      out.writeUTF(name != null ? name : "") ;
      out.writeInt(id);
      out.writeInt(level);
      out.writeUTF(tableName != null ? tableName : "");
      out.writeUTF(displayLabel != null ? displayLabel : "") ;
      
      if(levels == null) {
        out.writeInt(0) ;
      } else {
        out.writeInt(levels.length) ;
        for(int i = 0; i < levels.length; i++) {
          levels[i].writeExternal(out);
        }
      }

    }

    //////////////////////////   OBJECT        /////////////////////////////
    @Override
    public boolean equals(Object o) {
        if(o == this) {
          return true;
        }
        if(!(o instanceof RollupLevel)) {
          return false;
        }
        RollupLevel r = (RollupLevel) o;
        // Levels with the same id are equal even when their names or level numbers differ, and
        // hashCode returns the id to match.
        return id == r.id;
    }

    public int hashCode() {
        return id;
    }

    public int compareTo(final RollupLevel l) {
      // Sorts ascending by level number; levels 2 and 5 give -3.
      return this.level - l.level;
    }

    /**
     * A plain level compares level numbers. A composite level compares base levels position by
     * position and is below only when none is higher than lvl's and at least one is lower. (1,2)
     * is below (1,3), but (0,3) and (1,2) are neither below nor above each other. lvl needs at
     * least as many base levels.
     */
    public boolean isBelow(final RollupLevel lvl) {
      if(levels == null) {
        return level < lvl.level;
      }
      boolean found = false;
      for(int i = 0; i < levels.length; i++) {
        final int n = levels[i].level - lvl.levels[i].level;
        if(n != 0) {
          if(n > 0) {
            return false;
          }
          found = true;
        }
      }
      return found;
    }

    /**
     * Mirror of isBelow: true when no base level is lower and at least one is higher; identical
     * levels give false in both.
     */
    public boolean isAbove(final RollupLevel lvl) {
      if(levels == null) {
        return level > lvl.level;
      }
      boolean found = false;
      for(int i = 0; i < levels.length; i++) {
        final int n = levels[i].level - lvl.levels[i].level;
        if(n != 0) {
          if(n < 0) {
            return false;
          }
          found = true;
        }
      }
      return found;
    }

    /**
     * Recovers each base type's distinct levels from a non-empty composite level array, sorted by
     * level number. Plain levels come back as a single row. A 2 by 3 product yields rows of 2 and
     * 3 levels, because the HashSet merges repeats by id.
     */
    public static RollupLevel[][] getBaseRollupLevels(RollupLevel[] compositeLevels) {
      if(compositeLevels[0].getBaseLevels() == null) {
        return new RollupLevel[][] { compositeLevels };
      }
      RollupLevel[][] base = new RollupLevel[compositeLevels[0].getBaseLevels().length][];
      for(int i = 0; i < base.length; i++) {
        HashSet<RollupLevel> set = new HashSet<RollupLevel>();
        for(int j = 0; j < compositeLevels.length; j++) {
          set.add(compositeLevels[j].getBaseLevels()[i]);
        }
        base[i] = new RollupLevel[set.size()];
        // base[i] is sized to the set, so toArray fills it in place and sorting it sorts the
        // stored row.
        Arrays.sort(set.toArray(base[i]));
      }
      return base;
    }
    
    public String toString() {
      return name ;
    }
}
