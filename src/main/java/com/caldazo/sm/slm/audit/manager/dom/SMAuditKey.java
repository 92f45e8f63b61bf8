/*
 * Entity key for audit records; its entity type is "SMAUDIT", the same string as
 * SMAuditConstants.ENTITY_NAME.
 */
package com.caldazo.sm.slm.audit.manager.dom;

import com.caldazo.om.exceptions.OMIllegalStateException;
import com.caldazo.om.support.common.EntityKeyBase;

/**
 * Key for an SMAuditRecord entity
 */

public final class SMAuditKey extends EntityKeyBase {

  private static final long serialVersionUID = -7120405189131354253L;
 
    @Override
    public String getEntityType() throws OMIllegalStateException {
      return "SMAUDIT";
    }

}
