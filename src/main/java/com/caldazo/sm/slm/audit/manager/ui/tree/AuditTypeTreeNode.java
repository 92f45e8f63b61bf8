package com.caldazo.sm.slm.audit.manager.ui.tree;

/*********************************************************************
 *
 * <p>TITLE: AuditTypeTreeNode </p>
 * <p>DESCRIPTION: The AuditTypeTreeNode provides the representation
 * of the different audited types. </p>
**********************************************************************
**/

public class AuditTypeTreeNode extends AuditTreeBaseNode {

    public AuditTypeTreeNode() {

        // activation code of an audited type node
        super(302);
    }

}
