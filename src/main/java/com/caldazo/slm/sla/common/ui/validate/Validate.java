/*
 * Service contract: validate the selected SLA nodes and return their results as a raw List.
 */
package com.caldazo.slm.sla.common.ui.validate;

import com.caldazo.slm.sla.common.ui.validate.treetable.SlaBaseValidateNode;

import java.util.List;

public interface Validate {
    public List validateSlaBase(SlaBaseValidateNode[] selSla);
}
