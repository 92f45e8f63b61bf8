/*
 * Holds the cached form of one resource type, with every field set once in the constructor. Base
 * types point at other instances, so ancestry is reached by following references. Rollup levels
 * are found by binary search, by name or by id, which relies on the levels array being sorted in
 * the order searched.
 */
package com.caldazo.sm.rm.cache.spi;

import com.caldazo.om.common.EntityKey;
import com.caldazo.sm.rm.dom.type.RTAttribute;
import com.caldazo.sm.rm.dom.type.ResourceTypeValue;
import com.caldazo.sm.rm.dom.type.support.RollupLevel;

public final class CachedResourceType
{
    private final String name;
    private final EntityKey key;
    private final String totalResourceName;
    private final Integer totalResourceKey;
    private final RollupLevel[] levels;
    private final CachedResourceType[] baseTypes;
    private final String[] roles;
    private final ResourceTypeValue.Type type;
    private final RTAttribute[] attr;
    private final int tagsIndex;
    private final int tzIndex;

    public CachedResourceType(
        final String name,
        final EntityKey key,
        final CachedResourceType[] baseTypes,
        final RollupLevel[] levels,
        final String totalResourceName,
        final Integer totalResourceKey,
        final String[] roles, final ResourceTypeValue.Type type,
        final RTAttribute[] attr,
        final int tagsIndex,
        final int tzIndex)
    {
        this.name = name;
        this.key = key;
        // A type with no bases becomes its own single base, so getBaseTypes never returns null and
        // isComposite is true only with two or more bases.
        this.baseTypes = (baseTypes == null)?new CachedResourceType[] {this}:baseTypes;
        this.levels = levels;
        this.totalResourceKey = totalResourceKey;
        this.totalResourceName = totalResourceName;
        this.roles = roles;
        this.type = type;
        this.attr = attr;
        this.tagsIndex = tagsIndex;
        this.tzIndex = tzIndex;
    }

    public EntityKey getKey()
    {
    	return this.key;
    }

    public RollupLevel[] getLevels()
    {
        return this.levels;
    }

    public String getName()
    {
        return this.name;
    }

    public CachedResourceType[] getBaseTypes()
    {
        return this.baseTypes;
    }

    public boolean isComposite()
    {
        return this.baseTypes.length > 1;
    }

    public boolean isHierarchical()
    {
        return this.levels.length > 2;
    }

    /**
     * Binary search needing levels ascending by name: lim is the size of the range starting at
     * base, and a miss to the right moves base past n and drops n before halving.
     */
    public RollupLevel findRollupLevel(String levelName)
    {
        int base = 0;
        
        for (int lim = this.levels.length; lim != 0; lim >>= 1)
        {
            final int n = base + (lim >> 1);
            final int cmp = levelName.compareTo(this.levels[n].getName());
            
            if (cmp == 0)
            {
                return this.levels[n];
            }
            else if (cmp > 0)
            {
                base = n + 1;
                --lim;
            }
        }
        return null;
    }

    /**
     * Same search by id, so levels must also be ascending by id. With ids [1, 3, 5, 7] and
     * rollupId 4: n = 2 is too high, lim becomes 2; n = 1 is too low, base = 2 and lim goes to 1
     * then 0, giving null.
     */
    public RollupLevel findRollupLevel(int rollupId)
    {
        int base = 0;
        
        for (int lim = this.levels.length; lim != 0; lim >>= 1)
        {
            final int n = base + (lim >> 1);
            final int cmp = rollupId - this.levels[n].getId();
            
            if (cmp == 0)
            {
                return this.levels[n];
            }
            else if (cmp > 0)
            {
                base = n + 1;
                --lim;
            }
        }
        
        return null;
    }

    public int findRollupLevelIndex(int rollupId)
    { 
        int base = 0;
        
        for (int lim = this.levels.length; lim != 0; lim >>= 1)
        {
            final int n = base + (lim >> 1);
            final int cmp = rollupId - this.levels[n].getId();
            
            if (cmp == 0)
            { 
                return n;
            }
            else if (cmp > 0)
            {
                base = n + 1;
                --lim;
            }
        }
        
        return -1;
    }

    public Integer getTotalResourceKey()
    {
        return this.totalResourceKey;
    }

    public String getTotalResourceName()
    {
        return this.totalResourceName;
    }

    public ResourceTypeValue.Type getType()
    {
        return this.type;
    }

    public String[] getRoles()
    {
        return this.roles;
    }

    public RTAttribute[] getAttributes()
    {
        return this.attr;
    }

    /**
     * Exact, case-sensitive match; the first match wins, and a null array gives null.
     */
    public RTAttribute findAttribute(String attributeName)
    {
        if (this.attr == null)
        {
            return null;
        }
        
        for (int i = 0; i < this.attr.length; i++)
        {
            if (this.attr[i].getName().equals(attributeName))
            {
                return this.attr[i];
            }
        }
        return null;
    }
    
    public int getNumberOfParents(Integer resourceRollupLevelId){
		  
		  if(getLevels() != null && getLevels().length > 2){
			  
			  // Starts at two fewer than the level count and drops by one per level before the
			  // matching id or a null entry. With five levels and the match at index 1: start 3,
			  // index 0 gives 2, index 1 breaks, result 2.
			  int numberOfParents = getLevels().length - 2;
				RollupLevel[] rollupLevels = getLevels();
				for (int i = 0; i < rollupLevels.length ; i++) {
					RollupLevel typelevel = rollupLevels[i];
					if(typelevel == null || typelevel.getId() == resourceRollupLevelId.intValue()) 
						break;									
						// Outside the if, whose only statement is the break, so this runs for
						// every level passed.
						numberOfParents--;
				}
				return numberOfParents;
		  }
		  else {
			  return 0;
		  }
	}
    
    public int getTagsIndex() {
        return tagsIndex;
    }
    public int getTzIndex() {
        return tzIndex;
    }
}
