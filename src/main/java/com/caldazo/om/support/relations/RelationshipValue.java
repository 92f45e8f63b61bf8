/*
 * An immutable triple read back from a relationship row. Two values are equal when source, target
 * and role all are, and the hash XORs all three, so equal values hash alike.
 */
package com.caldazo.om.support.relations;

import com.caldazo.om.common.EntityKey;

import java.io.Serializable;

/**
 * One relation: source entity, target entity and role.
 */
public class RelationshipValue implements Serializable
{
  private static final long serialVersionUID = 1L;

  private final EntityKey source;
  private final EntityKey target;
  private final String role;

  public RelationshipValue(EntityKey source, EntityKey target, String role)
  {
    this.source = source;
    this.target = target;
    this.role = role;
  }

  public EntityKey getSource()
  {
    return source;
  }

  public EntityKey getTarget()
  {
    return target;
  }

  public String getRole()
  {
    return role;
  }

  public boolean equals(Object o)
  {
    if (!(o instanceof RelationshipValue))
      return false;
    RelationshipValue v = (RelationshipValue) o;
    return source.equals(v.source) && target.equals(v.target) && role.equals(v.role);
  }

  public int hashCode()
  {
    return source.hashCode() ^ target.hashCode() ^ role.hashCode();
  }

  public String toString()
  {
    // For role "OWNER" this prints "source -OWNER-> target".
    return source + " -" + role + "-> " + target;
  }
}
