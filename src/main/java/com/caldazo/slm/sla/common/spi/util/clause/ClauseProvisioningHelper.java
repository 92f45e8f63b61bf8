/*
 * Builds and validates clause elements for one composite resource type, whose allowed rollup
 * levels come from a RollupLevelUtil built on the given RollupDetails. Callers get a
 * ClauseElementContext from an existing element, an empty element or another context, fill its
 * slots with setResourceAt and finish with provision, which checks that every slot is filled and
 * that the resources map to a rollup level of the KQI model. All contexts of one helper share the
 * resourceArrays set, so a resource combination registered by one context is rejected as a
 * duplicate in any other. Static methods convert between rollup names, ids and indexes of a
 * resource type.
 */
package com.caldazo.slm.sla.common.spi.util.clause;

import com.caldazo.slm.sla.common.SlaProvisioningException;
import com.caldazo.slm.sla.common.spi.transfer.ClauseElement;
import com.caldazo.slm.sla.common.spi.transfer.SlaResource;
import com.caldazo.sm.rm.cache.RTCache;
import com.caldazo.sm.rm.cache.spi.CachedResourceType;
import com.caldazo.sm.rm.dom.type.support.RollupLevel;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * This class is a helper class for provisioning of clause elements. It 
 * can be configured for a rollup RT and the clause elements pertaining
 * to each other can be provisioned. It guarantees that duplicate elements
 * cannot be added to the clause and that the resulting clause element is 
 * supported by the configured rt.
 */
public class ClauseProvisioningHelper
{
  private final RollupLevelUtil rollupUtil;
  /**
   * The composite resource type; baseRTs holds its base types, one per slot of a clause element's
   * resource array.
   */
  private final CachedResourceType rt;
  private final CachedResourceType[] baseRTs;
  /**
   * Resource arrays registered by the contexts of this helper, compared by content, so
   * setResourceAt can reject a combination another context already holds.
   */
  private final Set<SlaResourceArray> resourceArrays;
  
  public ClauseProvisioningHelper(RollupDetails rollupDetails)
  {
    this.resourceArrays = new HashSet<SlaResourceArray>();
    this.rollupUtil = new RollupLevelUtil(rollupDetails);
    this.rt = rollupDetails.getResourceType();
    this.baseRTs = rt.getBaseTypes();
  }
  
  public ClauseElementContext getContext(ClauseElement element)
  {
    return new ClauseElementContext(element);
  }
  
  /**
   * The new context starts with a copy of c's resources but wraps a new element with empty slots,
   * and it is not registered in resourceArrays until its first put.
   */
  public ClauseElementContext makeContext(ClauseElementContext c)
  {
    return new ClauseElementContext(c);
  }

  /**
   * The element has one null slot per base type, so it passes the context's length check and
   * isEmpty returns true.
   */
  public ClauseElementContext getEmptyContext()
  {
    ClauseElement element = new ClauseElement();
    SlaResource[] resources = new SlaResource[baseRTs.length];
    element.setResources(resources);
    return new ClauseElementContext(element);
  }
  
  public int getRollupIndex(int rtIndex, RollupLevel level)
  {
    return rollupUtil.getRollupIndex(rtIndex, level);
  }
  
  /**
   * The KQI model's levels are tried first; if none matches, the element is flagged and the
   * resource type's full level list is tried, so an element can get a level outside the KQI model
   * only while flagged. Both lookups throw if any resource is null.
   */
  public void setRollupLevelOn(ClauseElement element)
  {
    RollupLevel rollupLevel = getRollupLevel(element, true);

    // 131072: the element's combined rollup level is not part of the KQI model
    if (rollupLevel == null)
    {
      element.setCompromised(131072);
      rollupLevel = getRollupLevel(element, false);
    }
    else
    {
      element.clearCompromised(131072);
    }

    if (rollupLevel == null)
    {
      throw new SlaProvisioningException("Rollup level cannot be determined for clause element " + element);
    }
    element.setRollupLevel(rollupLevel);
  }
  
  private RollupLevel getRollupLevel(ClauseElement element, boolean existsInKqiModel)
  {
    // acceptNulls is false, so an element with a null resource throws here rather than returning
    // null.
    int[] rollupLevelIds = toRollupLevelIds(element.getResources(), false);

    RollupLevel level = rollupUtil.getLevel(rollupLevelIds, existsInKqiModel);
    return level;
  }

  /**
   * Maps each slot to the id of the level its resource selects in that slot's base type; an empty
   * slot gives -1 when nulls are accepted. For example, a resource with rollup index 2 in slot 0
   * and an empty slot 1 give [id of base type 0's level 2, -1].
   */
  private int[] toRollupLevelIds(SlaResource[] resources, boolean acceptNulls)  
  {
    int[] rollupIds = new int[resources.length];
    for (int i=0; i<resources.length; i++)
    {
      SlaResource r = resources[i];
      int rollupId = -1;
      if (r != null)
      {
        int rIndex = r.getRollupIndex();
        RollupLevel level = rollupUtil.getLevelAt(i, rIndex);
        rollupId = level.getId();
      }
      else if (!acceptNulls)
      {
        throw new SlaProvisioningException("Resources are not fully specified.");
      }
      rollupIds[i] = rollupId;
    }
    return rollupIds;
  }

  /**
   * Shallow copy: the array is new but the SlaResource objects in it are shared.
   */
  private static SlaResource[] copy(SlaResource[] resources)
  {
    SlaResource[] copy = new SlaResource[resources.length];
    System.arraycopy(resources,0,copy,0,resources.length);
    return copy;
  }
  
  /**
   * Arrays.binarySearch needs rt's levels sorted by RollupLevel's natural ordering, and finds the
   * key only if that ordering tells levels apart by the id set on it; a negative result means not
   * found and throws.
   */
  public static int getRollupIndex(int rollupId, CachedResourceType rt)
  {
    RollupLevel[] levels = rt.getLevels();
    RollupLevel key = new RollupLevel();
    key.setId(rollupId);
    int index = Arrays.binarySearch(levels, key);
    if (index < 0)
    {
      throw new SlaProvisioningException("The rollupId " + rollupId + " does not exist for resource type " + rt.getName());
    }
    return index;
  }
  
  public static int getRollupIndex(String rollupName, CachedResourceType rt)
  {
    RollupLevel[] levels = rt.getLevels();
    // The total resource name is checked only against the last level, and a different name there
    // throws IllegalStateException.
    if (rollupName.equals(rt.getTotalResourceName()))
    {
      /* total resource name is always the last */
      int index = levels.length-1;
      if (!(levels[index].getName().equals(rollupName)))
      {
        throw new IllegalStateException();
      }
      return index;
    }

    // Otherwise the first level whose name or display label equals rollupName wins; the comparison
    // is case-sensitive.
    RollupLevel level = null;
    for (int i=0; i<levels.length; i++)
    {
      level = levels[i];
      if (rollupName.equals(level.getName()) ||
          rollupName.equals(level.getDisplayLabel()))
      {
        return i;
      }
    }
    // The message lists every level name, adding the display label in parentheses when it is set
    // and differs from the name.
    StringBuilder msg = new StringBuilder();
    msg.append("The rollup name '");
    msg.append(rollupName);
    msg.append("' does not exist for resource type ");
    msg.append(rt.getName());
    msg.append(". Possible rollup names are [");
    boolean comma = false;
    for (RollupLevel l: levels)
    {
      if (comma)
      {
        msg.append(", ");
      }
      else
      {
        comma = true;
      }
      msg.append(l.getName());
      if (l.getDisplayLabel() != null && !l.getName().equals(l.getDisplayLabel()))
      {
        msg.append(" (aka ");
        msg.append(l.getDisplayLabel());
        msg.append(")");
      }
    }

    msg.append("].");
    throw new SlaProvisioningException(msg.toString());
  }
  
  /**
   * Resolves the rollup index of a new resource for slot rtIndex; the local rt is the base type at
   * that slot, not the composite field.
   */
  public SlaResource makeClauseResource(SlaResource.Type type, 
                                         String name, 
                                         int rtIndex, 
                                         String rollupName, 
                                         boolean acceptNullRollup)
  {
    CachedResourceType rt = baseRTs[rtIndex];
    int rollupIndex;
    // With no name and acceptNullRollup set, the first KQI base level for the slot is used and its
    // position in the base type's level list becomes the index.
    if ((rollupName == null) && acceptNullRollup)
    {
      RollupLevel level = rollupUtil.getLevelsAt(rtIndex)[0];
      rollupIndex = getRollupIndex(rtIndex,level);
    }
    else
    {
      rollupIndex = getRollupIndex(rollupName, rt);
    }
    return SlaResource.makeClauseResource(type, name, rollupIndex);
  }
  
  /**
   * Looks the type up by name in the RTCache singleton and reads the level name at rollupIndex; an
   * index outside the level array throws ArrayIndexOutOfBoundsException.
   */
  public static String getRollupName(int rollupIndex, String resourceType)
  {
    CachedResourceType rt = RTCache.getInstance().getResourceType(resourceType);
    return rt.getLevels()[rollupIndex].getName();
  }
  
  /**
   * Throws rather than returning false when the element has a null resource.
   */
  public boolean isClauseElementCompatibleWithKQIModel(ClauseElement element)
  {
    return (getRollupLevel(element, true) != null);
  }

  /**
   * The purpose of this class is to be able to check that the
   * insertion of an element will preserve the uniqueness of the elements
   * in a clause.
   */
  public class ClauseElementContext
  {
    /**
     * Working copy of the element's resources; setResourceAt changes only this array, and
     * provision copies it into the element it returns.
     */
    private final SlaResource[] resources;

    private final ClauseElement element;

    /**
     * Whether this.resources is currently in resourceArrays, so put knows to remove the old entry
     * first.
     */
    private boolean registered;
    
    /**
     * The element must carry exactly one slot per base type; its resources are copied and are not
     * registered in resourceArrays until the first put.
     */
    public ClauseElementContext(ClauseElement element)
    {
      if (element.getResources() == null)
      {
        throw new IllegalStateException("ClauseElement resources are null");
      }
    
      if (element.getResources().length != baseRTs.length)
      {
        throw new IllegalStateException("Composite RT mismatch: " + element.getResources().length + "!=" + baseRTs.length);
      }
      
      this.resources = copy(element.getResources());
      this.element = element;
    }
    public ClauseElementContext(ClauseElementContext that)
    {
      this.element = new ClauseElement();

      this.resources = copy(that.resources);
      this.element.setResources(new SlaResource[this.resources.length]);
    }
    
    /**
     * Returns false when r equals the resource already in the slot and true after a change; a null
     * r with acceptNull clears the slot. A non-null r must use a level that some KQI composite
     * level still allows given the other chosen resources, and the resulting combination must not
     * be registered by any context of this helper.
     */
    public boolean setResourceAt(int index, SlaResource r, boolean acceptNull)
    {
      if (index >= baseRTs.length)
      {
        throw new SlaProvisioningException("The index " + index + " is out of bounds for resource type " + 
                                           rt.getName() + " which has " + baseRTs.length + " base resource types.");
      }

      if (r == null)
      {
        if (acceptNull)
        {
          put(index, r);
          return true;
        }
        else
        {
          throw new IllegalArgumentException("The resource is null");
        }
      }
      
      SlaResource current = this.resources[index];
      if (   (current != null)
          && current.equals(r))
      {
        return false;
      }

      // selectedLevels holds -1 for empty slots, so only filled slots narrow the composite levels
      // still possible for this slot.
      int[] selectedLevels = toRollupLevelIds();
      RollupLevel[] levels = ClauseProvisioningHelper.this.rollupUtil.getLevelsAt(index, selectedLevels);
      RollupLevel rLevel = ClauseProvisioningHelper.this.rollupUtil.getLevelAt(index, r.getRollupIndex());
      int rLevelId = rLevel.getId();
      boolean isLevelInScope = false;
      for (RollupLevel level : levels)
      {
        if (level.getId() == rLevelId)
        {
          isLevelInScope = true;
          break;
        }
      }
      
      // Works out which of three reasons applies: the level is not in the base type at all, it is
      // a KQI level ruled out by the other slots, or the type has it but the KQI model does not.
      if (!isLevelInScope)
      {
        boolean isLevelInRT = false;
        RollupLevel[] baseLevels = ClauseProvisioningHelper.this.rt.getBaseTypes()[index].getLevels();
        for (RollupLevel level : baseLevels)
        {
          if (level.getId() == rLevelId)
          {
            isLevelInRT = true;
            break;
          }
        }
        
        boolean isLevelInKqi = false;
        if (isLevelInRT)
        {
          RollupLevel[] kqiBaseLevels = ClauseProvisioningHelper.this.rollupUtil.getLevelsAt(index);
          for (RollupLevel level : kqiBaseLevels)
          {
            if (level.getId() == rLevelId)
            {
              isLevelInKqi = true;
              break;
            }
          }
        }
        
        StringBuilder msg = new StringBuilder();
        msg.append("The rollup level '").append(rLevel.getName());
        msg.append("' of resource '").append(r.getName());
        
        if (!isLevelInRT)
        {
          msg.append(" is invalid for resource type '");
          msg.append(ClauseProvisioningHelper.this.rt.getName()).append("'");
        }
        else if (isLevelInKqi)
        {
          msg.append(" is invalidated by other choices in the clause element");
        }
        else
        {
          // the level exists in the RT but is not covered by this KQI Model
          msg.append(" is excluded from the rollup levels of the associated KQI model."); 
          msg.append(" Valid levels are ");
          msg.append(Arrays.asList(ClauseProvisioningHelper.this.rollupUtil.getLevelsAt(index)));
        }
        msg.append(". Remaining valid rollup levels are ");
        msg.append(Arrays.asList(levels)).append(".");
        throw new SlaProvisioningException(msg.toString());
      }
      
      // The probe uses a copy so the context's own array, and with it its registered hash, stay
      // unchanged if the duplicate check throws.
      SlaResourceArray tmp = new SlaResourceArray(copy(this.resources));
      tmp.resources[index] = r;
      if (resourceArrays.contains(tmp))
      {
        throw new SlaProvisioningException("Duplicate element in clause");
      }
      put(index, r);
      return true;
    }
    /**
     * The old entry must be removed before the slot is written: the wrapper shares this.resources,
     * so after the write its hash would no longer find it. A new wrapper over the same array is
     * then added.
     */
    private void put(int index, SlaResource r)
    {
      if (registered)
      {
        resourceArrays.remove(new SlaResourceArray(this.resources));
      }
      this.resources[index] = r;
      resourceArrays.add(new SlaResourceArray(this.resources));
      registered = true;
    }
    public void setResourceAt(int index, SlaResource r)
    {
      setResourceAt(index, r, false);
    }
    public SlaResource getResourceAt(int index)
    {
      return this.resources[index];
    }
    /**
     * isEmpty and isFull read only the working copy, not the wrapped element.
     */
    public boolean isEmpty()
    {
      for (SlaResource r: resources)
      {
        if (r != null)
        {
          return false;
        }
      }
      return true;
    }
    public boolean isFull()
    {
      for (SlaResource r: resources)
      {
        if (r == null)
        {
          return false;
        }
      }
      return true;
    }
    public int width()
    {
      return resources.length;
    }
    public ClauseElement provision()
    {
      // Fails on the first empty slot, naming its base type with a 1-based position.
      for (int i=0; i<resources.length; i++)
      {
        if (resources[i] == null)
        {
          String s = "The clause element is not fully specified. " + 
                     "The base resource type '" +
                     baseRTs[i].getName() + 
                     "' (at position " + (i+1) + ") is not defined";
          throw new SlaProvisioningException(s);
        }
      }

      // use a new element if an existing one's resources have changed
      ClauseElement ret = element;
      // When the wrapped element has a non-negative id and its resources differ from the
      // context's, a new element is returned and the wrapped one keeps its resources; otherwise
      // the wrapped element itself is updated and returned.
      if (element.getId() >= 0 && !Arrays.equals(resources, element.getResources()))
      {
        ret = new ClauseElement();
      }

      ret.setResources(copy(resources));
      // Unlike setRollupLevelOn there is no fallback to the resource type's full level list: a
      // combination outside the KQI model throws.
      RollupLevel rollupLevel = getRollupLevel(ret, true);
      
      if (rollupLevel == null)
      {
        throw new SlaProvisioningException("The resources selected do not correspond to a valid rollup level for the kqi model");
      }
      else
      {
        ret.setRollupLevel(rollupLevel);
        return ret;
      }
    }
    public ClauseElement getClauseElement()
    {
      return this.element;
    }
    /**
     * Empty slots become -1 instead of throwing.
     */
    int[] toRollupLevelIds()
    {
      return toRollupLevelIds(true);
    }
    /**
     * Lists the KQI base levels for the slot that remain compatible with the slots already filled.
     */
    public RollupLevel[] getRollupLevelsAt(int index)
    {
      int[] rollupLevelIds = toRollupLevelIds();
      return rollupUtil.getLevelsAt(index, rollupLevelIds);
    }
    /**
     * Equality and hash follow the current resources, which change through setResourceAt, so a
     * context must not be modified while it is held in a hash-based collection.
     */
    public boolean equals(Object o)
    {
      if (this == o) 
      {
          return true;
      }

      if (!(o instanceof ClauseElementContext))
      {
        return false;
      }

      return Arrays.equals(this.resources, ((ClauseElementContext)o).resources);
    }
    public int hashCode()
    {
      return Arrays.hashCode(resources);
    }
    public String toString()
    {
      return "resourceType " + rt.getName() + ", resources " + Arrays.asList(resources);
    }

    private int[] toRollupLevelIds(boolean acceptNulls)
    {
      return ClauseProvisioningHelper.this.toRollupLevelIds(resources, acceptNulls);
    }
  }
  
  /**
   * Wrapper around an array so that it can be held in a set, with
   * equality and hash code based on the array contents.
   */
  private static final class SlaResourceArray
  {
    /**
     * Holds the array it is given, not a copy, so a live array must have its entry removed from a
     * set before it is changed, as put does.
     */
    private final SlaResource[] resources;
    SlaResourceArray(SlaResource[] resources) 
    { 
      this.resources = resources; 
    }
    public boolean equals(Object o)
    {
      return Arrays.equals(this.resources, ((SlaResourceArray)o).resources);
    }
    public int hashCode()
    {
      return Arrays.hashCode(resources);
    }
  }
}
