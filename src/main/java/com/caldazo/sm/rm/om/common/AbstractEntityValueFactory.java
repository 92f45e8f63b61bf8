/*
 * Base class for factories that hand out an entity descriptor and build content by producing an
 * entity value and casting it to Content.
 */
package com.caldazo.sm.rm.om.common;

import com.caldazo.om.reflection.EntityDescriptor;
import com.caldazo.persist.util.Content;

@SuppressWarnings("serial")
public abstract class AbstractEntityValueFactory implements CombinedValueFactory {
  protected EntityDescriptor entityDescriptor = null;

  public EntityDescriptor getEntityDescriptor() {
    return this.entityDescriptor;
  }

  public Content makeContent() {
    return (Content)makeEntityValue();
  }
}
