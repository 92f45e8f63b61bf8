package com.caldazo.om.support.common;

import com.caldazo.om.reflection.EntityDescriptor;
import com.caldazo.persist.util.Content;

/**
 * A value factory over an entity descriptor set by the subclass; content is made as an
 * entity value.
 */
public abstract class AbstractEntityValueFactory implements CombinedValueFactory
{
  private static final long serialVersionUID = 1L;

  /**
   * Null until the subclass sets it.
   */
  protected EntityDescriptor entityDescriptor = null;

  public EntityDescriptor getEntityDescriptor()
  {
    return entityDescriptor;
  }

  public Content makeContent()
  {
    // Holds only while makeEntityValue returns a Content; otherwise the cast throws
    // ClassCastException.
    return (Content) makeEntityValue();
  }
}
