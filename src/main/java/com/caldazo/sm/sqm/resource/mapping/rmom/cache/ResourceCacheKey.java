/*
 * Identifies one resource cache by resource type key and rollup level id, and carries the initial
 * id and name map capacities for that cache. Equality and the precomputed hash use only the entity
 * key and the level id, so a key built from type and level objects matches one built from the raw
 * key and id. writeExternal writes only the key, level id and two sizes, so after readExternal the
 * resourceType and rollupLevel fields stay null.
 */
package com.caldazo.sm.sqm.resource.mapping.rmom.cache;

import com.caldazo.om.common.EntityKey;
import com.caldazo.sm.rm.dom.type.support.RollupLevel;
import com.caldazo.sm.shared.interfaces.resource.ResourceType;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

public class ResourceCacheKey implements Externalizable
{
  private static final long serialVersionUID = 1932414558135310365L;
    
  protected EntityKey key;
  protected final ResourceType resourceType;
  protected final RollupLevel rollupLevel;
  protected int rollupLevelId;
  /**
   * Computed once as key.hashCode()*31 + rollupLevelId by each constructor that sets the key and
   * by readExternal; it stays 0 after the no-argument constructor.
   */
  protected int hashCode;
  protected int idSize;
  protected int nameSize;

  public ResourceCacheKey(ResourceType resourceType, RollupLevel rollupLevel)
  {
    this.resourceType = resourceType;
    this.key = resourceType.getResourceTypeOMKey();
    this.rollupLevel = rollupLevel;
    this.rollupLevelId = rollupLevel.getId();
    hashCode = key.hashCode()*31 + rollupLevelId;
  }

  /**
   * A null level id is stored as 0.
   */
  public ResourceCacheKey(EntityKey key, Integer levelId)
  {
    this.resourceType = null;
    this.rollupLevel = null;
    this.key = key;
    this.rollupLevelId = levelId == null ? 0 : levelId.intValue();
    hashCode = key.hashCode()*31 + rollupLevelId;
  }

  /**
   * Required by Externalizable; readExternal fills in every field except the two final ones.
   */
  public ResourceCacheKey()
  {
    this.resourceType = null;
    this.rollupLevel = null;
  }
  
  @Override
  public boolean equals(Object o)
  {
    ResourceCacheKey key = (ResourceCacheKey) o;
    return key.key.equals(this.key) && key.rollupLevelId == rollupLevelId;
  }
  
  @Override
  public int hashCode()
  {
    return hashCode;
  }
  
  /**
   * ResourceCache uses the two sizes as its initial map capacities; both stay 0 until set.
   */
  public int getIdSize()
  {
    return idSize;
  }
  
  public void setIdSize(int idSize)
  {
    this.idSize = idSize;
  }
  
  public int getNameSize()
  {
    return nameSize;
  }
  
  public void setNameSize(int nameSize)
  {
    this.nameSize = nameSize;
  }
  
  public EntityKey getKey()
  {
    return key;
  }

  public int getRollupLevelId()
  {
    return rollupLevelId;
  }
  
  public ResourceType getResourceType()
  {
    return resourceType;
  }
  
  public RollupLevel getRollupLevel()
  {
    return rollupLevel;
  }

  /**
   * Reads in the same order writeExternal writes, rebuilding the hash once the level id is known.
   */
  public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException
  {
    key = (EntityKey) in.readObject();
    rollupLevelId = in.readInt();
    hashCode = key.hashCode()*31 + rollupLevelId;
    idSize = in.readInt();
    nameSize = in.readInt();
  }

  public void writeExternal(ObjectOutput out) throws IOException
  {
    out.writeObject(key);
    out.writeInt(rollupLevelId);
    out.writeInt(idSize);
    out.writeInt(nameSize);
  }
}
