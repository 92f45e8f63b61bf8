/*
 * Keeps the resources of one cache key indexed by integer id and by name and alias, along with the
 * groups each resource belongs to. A resource's membership is an array of groups sorted by
 * ascending group id. setGroupMembers and removeGroupMembership edit that array, and groupKeys
 * interns the arrays so resources with the same set of groups share one instance. When no resource
 * with an id is cached, its membership waits in unresolved until add picks it up, which also
 * carries membership across a remove followed by an add. The hierarchy and references caches are
 * set from outside and let a resource's parents array be turned into parent resources.
 */
package com.caldazo.sm.sqm.resource.mapping.rmom.cache;

import com.caldazo.sm.rm.dom.type.support.RollupLevel;
import com.caldazo.sm.sqm.resource.mapping.rmom.AdapterServiceResource;
import com.caldazo.sm.sqm.resource.mapping.rmom.AdapterServiceResourceGroup;

import java.util.HashMap;

public class ResourceCache extends RmCacheBase<Integer, AdapterServiceResource>
{
  private final ResourceCacheKey cacheKey;
  /**
   * Caches of hierarchical parents; slot i of a resource's parents array holds its parent id in
   * hierarchy[i].
   */
  private ResourceCache[] hierarchy;
  /**
   * Caches of referenced resources, whose ids follow the hierarchy slots in the parents array.
   */
  private ResourceCache[] references;
  /**
   * Interning table that maps each membership key to itself, so a lookup returns the canonical
   * array.
   */
  private final HashMap<GroupsKey,GroupsKey> groupKeys = new HashMap<GroupsKey,GroupsKey>();
  /**
   * Membership for ids that have no resource in idMap, either not yet added or already removed;
   * add consumes the entry.
   */
  private final HashMap<Integer,AdapterServiceResourceGroup[]> unresolved = new HashMap<Integer, AdapterServiceResourceGroup[]>();
  private final HashMap<HierarchyKey,HierarchyKey> hierarchyKeys = new HashMap<HierarchyKey,HierarchyKey>();
  
  public ResourceCache(ResourceCacheKey cacheKey)
  {
    // Initial map capacities come from the cache key.
    super(cacheKey.getIdSize(), cacheKey.getNameSize());
    this.cacheKey = cacheKey;
  }

  @Override
  public synchronized void add(AdapterServiceResource resource)
  {
    // Replacing a resource first drops the old name and aliases, so names the new version no
    // longer uses stop resolving to it.
    AdapterServiceResource old = idMap.put(resource.getResourceOMKey(), resource);
    if (old != null)
    {
      String[] oldAliases = old.getAliases();
      if (oldAliases != null)
        for (int i = 0; i < oldAliases.length; i++)
         nameMap.remove(oldAliases[i]);
      nameMap.remove(old.getName());
    }
    nameMap.put(resource.getName(), resource);
    String[] aliases = resource.getAliases();
    if (aliases != null)
      for (int i = 0; i < aliases.length; i++)
        nameMap.put(aliases[i], resource);
    // The parked membership, or null when nothing was parked, always overwrites whatever the
    // resource carried.
    AdapterServiceResourceGroup[] memberOf = unresolved.remove(resource.getResourceOMKey());
    resource.setMemberOf(memberOf);
  }

  @Override
  public synchronized AdapterServiceResource remove(Integer resourceId)
  {
    AdapterServiceResource old = idMap.remove(resourceId);
    if (old == null)
    {
      if (trace.isDebug1On())
      {
        trace.debug1("No resource " + cacheKey.getResourceType().getName() + ":" + cacheKey.getRollupLevel().getName() + " id=" + resourceId + " to remove");
      }
      return null;
    }
    nameMap.remove(old.getName());
    String[] aliases = old.getAliases();
    if (aliases != null)
      for (int i = 0; i < aliases.length; i++)
        nameMap.remove(aliases[i]);
    // Membership is parked under the id so a later add with the same id gets it back.
    AdapterServiceResourceGroup[] grp = old.getMemberOf();
    if (grp != null)
      unresolved.put(resourceId, grp);
    return old;
  }

  @Override
  public synchronized void update(AdapterServiceResource resource)
  {
    // remove parks the old membership and add takes it back, so the new object inherits the old
    // groups; setting them here as well yields the same array.
    AdapterServiceResource old = remove(resource.getResourceOMKey());
    if (old != null)
    {
      AdapterServiceResourceGroup[] grp = old.getMemberOf();
      resource.setMemberOf(grp);
    }
    add(resource);
  }

  public ResourceCacheKey getCacheKey()
  {
    return cacheKey;
  }
  
  public ResourceCache[] getHierarchy()
  {
    return hierarchy;
  }

  public void setHierarchy(ResourceCache[] hieararchy)
  {
    this.hierarchy = hieararchy;
  }

  public ResourceCache[] getReferences()
  {
    return references;
  }

  public void setReferences(ResourceCache[] references)
  {
    this.references = references;
  }
  
  /**
   * The reference parent id sits after the hierarchical ones: with two hierarchy caches and
   * referenceIndex 1 it is read from parents[3]. The result is null when an array is too short,
   * the slot is empty or no matching reference cache is set.
   */
  public AdapterServiceResource getReference(AdapterServiceResource resource, int referenceIndex)
  {
    if (references == null)
      return null;
    Integer[] parents = resource.getParents();
    if (parents == null)
      return null;
    int hierarchyLength = hierarchy == null ? 0 : hierarchy.length;
    int referenceSlot = hierarchyLength + referenceIndex;
    if (references.length > referenceIndex && references[referenceIndex] != null &&
        parents.length > referenceSlot && parents[referenceSlot] != null)
      return references[referenceIndex].get(parents[referenceSlot]);
    return null;
  }
  
  /**
   * hierarchy is scanned in order. A cache whose rollup level is below the requested one is
   * skipped, the first equal one yields the parent from the same slot, and the first higher one
   * ends the search with null. Example: levels {1, 2, 3} asked for level 2 read parents[1], while
   * levels {1, 3} asked for level 2 give null.
   */
  public AdapterServiceResource getHierarchicalParent(AdapterServiceResource resource, RollupLevel level)
  {
    if (hierarchy == null)
      return null;
    Integer[] parents = resource.getParents();
    if (parents == null)
      return null;
    for (int i = 0; i < hierarchy.length; i++)
    {
      if (hierarchy[i] != null)
      {        
        int levelDiff = hierarchy[i].getCacheKey().getRollupLevel().getLevel() - level.getLevel();
        if (levelDiff > 0)
          return null; // no parent
        if (levelDiff >= 0)
        {
          if (parents.length > i && parents[i] != null)
            return hierarchy[i].get(parents[i]);
          else
            return null; // no parent
        }
      }
    }
    return null;
  }
  
  public synchronized void setGroupMembers(Integer[] resKeys, AdapterServiceResourceGroup grp)
  {
    // The group itself also becomes reachable by id and by name in this cache.
    nameMap.put(grp.getName(), grp);
    idMap.put(grp.getResourceOMKey(), grp);
    
    nextResource:
    for (int i = 0; i < resKeys.length; i++)
    {
      // For an id with no cached resource, membership is read from and written back to unresolved
      // instead.
      AdapterServiceResource res = idMap.get(resKeys[i]);
      AdapterServiceResourceGroup[] current = res == null ? unresolved.get(resKeys[i]) : res.getMemberOf();
      AdapterServiceResourceGroup[] newGroups;
      insert:
      {
        // Insertion keeps ascending group id. With ids {3, 7} and group 5, 3 is copied, 7 gives a
        // negative diff, so 5 lands at index 1 and 7 shifts to index 2, giving {3, 5, 7}. A group
        // that is already present leaves this resource unchanged.
        if (current != null)
        {
          newGroups = new AdapterServiceResourceGroup[current.length+1];
          for (int j = 0; j < current.length; j++)
          {
            // list ordered by group id, smaller id first
            int diff = grp.getResourceOMKey().intValue() - current[j].getResourceOMKey().intValue(); 
            if (diff == 0)
              continue nextResource; // already a member
            if (diff <= 0)
            {
              newGroups[j] = grp;
              System.arraycopy(current, j, newGroups, j+1, current.length - j);
              break insert;
            }
            else
              newGroups[j] = current[j];
          }
          // No larger id was found, so the group goes at the end.
          newGroups[current.length] = grp;
        }
        else
          newGroups = new AdapterServiceResourceGroup[]{grp};
      }
      // Equal arrays resolve to one shared instance, so resources with the same groups share one
      // array.
      GroupsKey groupsKey = new GroupsKey(newGroups);
      GroupsKey theKey = groupKeys.get(groupsKey);
      if (theKey == null)
      {
        theKey = groupsKey;
        groupKeys.put(theKey, theKey);
      }
      if (res == null)
        unresolved.put(resKeys[i], theKey.key);
      else
        res.setMemberOf(theKey.key);
    }
  }
  
  /**
   * Removes the group from the id and name maps and from the sorted membership of each given
   * resource, whether cached or parked.
   */
  public synchronized void removeGroupMembership(Integer[] resKeys, AdapterServiceResourceGroup grp)
  {
    idMap.remove(grp.getResourceOMKey());
    nameMap.remove(grp.getName());
    
    for (int i = 0; i < resKeys.length; i++)
    {
      AdapterServiceResource res = idMap.get(resKeys[i]);
      AdapterServiceResourceGroup[] current = res == null ? unresolved.get(resKeys[i]) : res.getMemberOf();
      if (current == null)
        continue;
      for (int j = 0; j < current.length; j++)
      {
        int diff = grp.getResourceOMKey().intValue() - current[j].getResourceOMKey().intValue(); 
        // Because the list is sorted, a negative diff means the group's id was passed without a
        // match.
        if (diff <= 0)
        {
          if (diff < 0)
            break; // group not in the ordered list, next resource
          // diff == 0 
          groupKeys.remove(new GroupsKey(current));
          // A membership of one group becomes null rather than an empty array.
          if (current.length == 1)
          {
            if (res == null)
              unresolved.remove(resKeys[i]);
            else
              res.setMemberOf(null);
            break; 
          }
          // Rebuilds the array without index j: removing 5 from {3, 5, 7} copies {3} and then {7},
          // giving {3, 7}, which is interned as in setGroupMembers.
          AdapterServiceResourceGroup[] newGroups = new AdapterServiceResourceGroup[current.length-1];
          System.arraycopy(current, 0, newGroups, 0, j);
          System.arraycopy(current, j+1, newGroups, j, current.length-j-1);
          GroupsKey newKey = new GroupsKey(newGroups);
          GroupsKey theKey = groupKeys.get(newKey);
          if (theKey == null)
          {
            theKey = newKey;
            groupKeys.put(theKey, theKey);
          }
          if (res == null)
            unresolved.put(resKeys[i], theKey.key);
          else
            res.setMemberOf(theKey.key);
        }
      }
    }
  }
  
  /**
   * Returns an earlier equal parents array if one was recorded, otherwise records and returns the
   * given one, so equal arrays share one instance.
   */
  public Integer[] getParents(Integer[] parents)
  {
    HierarchyKey key = new HierarchyKey(parents);
    HierarchyKey theKey = hierarchyKeys.get(key);
    if (theKey == null)
    {
      hierarchyKeys.put(key, key);
      return parents;
    }
    return theKey.parents;
  }
  
  /**
   * Map key that compares membership arrays by their sequence of group ids rather than by array
   * identity.
   */
  private static class GroupsKey
  {
    private final AdapterServiceResourceGroup[] key;
    
    GroupsKey(AdapterServiceResourceGroup[] key)
    {
      this.key = key;
    }
    
    @Override
    public boolean equals(Object o)
    {
      GroupsKey that = (GroupsKey)o;
      if (that.key.length != key.length) 
        return false;
      for (int i = 0; i < key.length; i++)
        if (key[i].getResourceOMKey().intValue() != that.key[i].getResourceOMKey().intValue())
          return false;
      return true;
    }
    
    /**
     * The hash is the base-31 polynomial of the ids in order: {3, 5} gives 3*31+5 = 98.
     */
    @Override
    public int hashCode()
    {
      int code = 0;
      for (int i = 0; i < key.length; i++)
        code = code * 31 + key[i].getResourceOMKey().intValue();
      return code;
    }
  }
  
  /**
   * Same scheme for parents arrays, with a null id counted as 0, so {null, 5} and {0, 5} compare
   * equal.
   */
  private static class HierarchyKey
  {
    final Integer[] parents;
    
    HierarchyKey(Integer[] parents)
    {
      this.parents = parents;
    }
    
    @Override
    public boolean equals(Object o)
    {
      HierarchyKey that = (HierarchyKey)o;
      if (that.parents.length != parents.length) 
        return false;
      for (int i = 0; i < parents.length; i++)
      {
        int parentId = parents[i] == null ? 0 : parents[i].intValue();
        int thatParentId = that.parents[i] == null ? 0 : that.parents[i].intValue();
        if (parentId != thatParentId)
          return false;
      }
      return true;
    }
    
    @Override
    public int hashCode()
    {
      int code = 0;
      for (int i = 0; i < parents.length; i++)
        code = code * 31 + (parents[i] == null ? 0 : parents[i].intValue());
      return code;
    }
  }
}
