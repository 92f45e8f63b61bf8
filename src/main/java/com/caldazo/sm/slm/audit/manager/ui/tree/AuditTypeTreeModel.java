package com.caldazo.sm.slm.audit.manager.ui.tree;

import javax.swing.tree.DefaultTreeModel;

/***********************************************************************
 *
 * <p>TITLE: AuditTypeTreeModel </p>
 * <p>Description: The model of the audited type tree, rooted at an
 * AuditTreeRootNode. </p>
 **********************************************************************
**/

public class AuditTypeTreeModel extends DefaultTreeModel {

    public AuditTypeTreeModel() {

        // Each model creates its own root node, so every AuditTypeTree starts with a fresh root.
        super(new AuditTreeRootNode());

    }

}
