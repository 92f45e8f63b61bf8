package com.caldazo.jdbc.relation.traversal;

/**
 * This class will facilitate the task of locating the types that occur
 * in the FieldDescriptors of a Relation.
 *
 */
public abstract class LocateTypes implements TypeVisitor, FieldVisitor
{
  /**
   * Construct an instance of this class.
   */
  public LocateTypes()
  {
    super();
  }
  /**
   * This method will notify that the FieldHelper has been encountered.
   * @param helper The FieldHelper.
   * @exception TraversalException when unexpected event has occured.
   */
  public void visit(FieldHelper helper) throws TraversalException
  {
    // Handing this visitor back selects the TypeVisitor overload, so subclasses only implement the
    // per-type visit.
    helper.accept(this);
  }
}
