package com.caldazo.jdbc.relation.traversal;

/**
 * This class will facilitate the task of locating the keys that occur
 * in the FieldDescriptors of a Relation.
 *
 */
public abstract class LocateKeys implements KeyVisitor, FieldVisitor
{
  /**
   * The type of key that the visitor is concerned with.
   */
  protected int type = 0;
  
  /**
   * Construct an instance of this class.
   * @param kType The type of the key.
   */
  public LocateKeys(int kType)
  {
    super();
    type = kType;
  }
  
  /**
   * This method will notify that the FieldHelper has been encountered.
   * @param helper The FieldHelper.
   * @exception TraversalException when unexpected event has occured.
   */
  public void visit(FieldHelper helper) throws TraversalException
  {
    // Double dispatch: handing this visitor back to the field helper selects the KeyVisitor
    // overload, so subclasses only implement the per-key visit.
    helper.accept(this);
  }
}
