package com.caldazo.om.support.relations.pdm;

import java.io.Serializable;

/**
 * Names where a managed relationship is kept: the relation (table) of the relationships, the
 * name of the managed relationship, and the relation its persistence session maps.
 */
public class ManagedRelationshipDescriptor implements Serializable
{
  private static final long serialVersionUID = 1L;

  private final String relationName;
  private final String managedName;
  private final String mappedRelation;

  public ManagedRelationshipDescriptor(String relationName, String managedName, String mappedRelation)
  {
    this.relationName = relationName;
    this.managedName = managedName;
    this.mappedRelation = mappedRelation;
  }

  public String getRelationName()
  {
    return relationName;
  }

  public String getManagedName()
  {
    return managedName;
  }

  public String getMappedRelation()
  {
    return mappedRelation;
  }
}
