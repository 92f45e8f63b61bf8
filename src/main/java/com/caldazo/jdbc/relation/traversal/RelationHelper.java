package com.caldazo.jdbc.relation.traversal;

import com.caldazo.jdbc.relation.extension.Extension;
import com.caldazo.jdbc.relation.extension.ExtensionException;

/**
 * This interface will define the Relation Helper. It will provide access to all the
 * non prvate methods of the Relation class.
 *
 */
public interface RelationHelper
{
  /**
   * This method will return an instance of the Extension sub class for the given name.
   * If the Extension is not defined in this Relation then the parents will be checked.
   * @param name The name that the Extension is mapped against.
   * @return The Extension subclass mapped against the given name.
   * @exception ExtensionException when unable to locate the Extension.
   */
  public Extension lookupExtension(String name) throws ExtensionException;
  
  /**
   * This method will provide the call back to the Relation coressponding to a field
   * based Visitor.
   */
  public void accept(FieldVisitor visitor) throws TraversalException;
  
  /**
   * This method will return an array of objects that represent the index field
   * information.
   * @return An array of objects that represent the index field information.
   */
  public Object[] getIndex();
  
  /**
   * This method will return the full name associated with a Relation.
   * @return The full name associated with the Relation.
   */
  public String getFullName();

  /**
   * This method will return the relation name associated with this Relation.
   * @return The relation name.
   */
  public String getRelationName();
}
